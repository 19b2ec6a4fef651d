package com.evvatec.tsxz.bean;

/**
 * 屏幕宽高类
 */
public class ScreenSize {
	/**
	 * 屏幕宽
	 */
	public int screenW = 0;
	/**
	 * 屏幕高
	 */
	public int screenH = 0;
}
