/*
 * Single no-argument callback; the caller chooses the moment to invoke it.
 */
package com.evvatec.tsxz.impl;

public interface RightClickListener {
    void getClick();
}
