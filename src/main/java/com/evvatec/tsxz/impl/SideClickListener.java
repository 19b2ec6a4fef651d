/*
 * Callback receiving one int position; callers define which values are valid.
 */
package com.evvatec.tsxz.impl;

public interface SideClickListener {
    void itemClick(int position);
}
