/*
 * Callback with one no-argument method; callers decide when it fires.
 */
package com.evvatec.tsxz.impl;

public interface Right1ClickListener {
    void getClick1();
}
