/*
 * Holds one image path string, set through the constructor or setter, with no key field of its
 * own.
 */
package com.evvatec.tsxz.dao;

/**
 * One row of IMG: the path of a photo taken in the app (the riding album).
 */
public class Img {

	// 图片路径
	private String imguri;

	public Img() {
	}

	public Img(String imguri) {
		this.imguri = imguri;
	}

	public String getImguri() {
		return imguri;
	}

	public void setImguri(String imguri) {
		this.imguri = imguri;
	}

}
