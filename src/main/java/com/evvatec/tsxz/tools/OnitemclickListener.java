/*
 * Callback given the chosen picture's file path.
 */
package com.evvatec.tsxz.tools;

/**
 * Told the path of the picture the user picked.
 */
public interface OnitemclickListener {
	void onitemclick(String path);
}
