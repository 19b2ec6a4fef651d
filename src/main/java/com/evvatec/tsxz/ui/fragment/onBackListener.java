/*
 * One method, onback, with no arguments or result; the implementing activity decides what back
 * does.
 */
package com.evvatec.tsxz.ui.fragment;

/**
 * Back callback of TrajectoryFragment, implemented by JourneyActivity. A top-level type here
 * rather than nested in TrajectoryFragment, since nesting it there made the two classes inherit
 * each other's member types (javac: cyclic inheritance).
 */
public interface onBackListener {
	void onback();
}
