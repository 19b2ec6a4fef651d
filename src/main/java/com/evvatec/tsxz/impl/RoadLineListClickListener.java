/*
 * Callback passing one int position; its range depends on the caller.
 */
package com.evvatec.tsxz.impl;

public interface RoadLineListClickListener {
    void getClickPos(int pos);
}
