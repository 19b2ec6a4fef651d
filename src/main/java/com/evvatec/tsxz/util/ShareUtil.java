/*
 * Builds a fresh OnekeyShare for every share request, fills in title, text and image, and shows
 * it, so no settings carry over between shares. One method leaves the platform to the user; the
 * other two fix it to QZone or Sina Weibo.
 */
package com.evvatec.tsxz.util;

import android.content.Context;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

/**
 * 分享: a local picture with text, through the one-key share.
 */
public class ShareUtil {

	/**
	 * Used as the share title and, for QZone, as the site name too.
	 */
	private static final String TITLE = "奔驴骑行";
	private static final String APP_DOWN_URL = "http://www.app-download.example/appdown";

	/**
	 * Shares the picture at imagePath. platform null lets the user pick where to; silent false
	 * and captureView false (the picture is given, not taken from a view) are the ways it is
	 * called.
	 */
	public static void showShare(Context context, boolean silent, String platform, boolean captureView,
			String imagePath) {
		OnekeyShare oks = new OnekeyShare();
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setTitle(TITLE);
		oks.setImagePath(imagePath);
		oks.show(context);
	}

	/**
	 * QZone needs a title with its link and the site with its link besides the text.
	 */
	public static void shareToQZone(Context context, String text, String imagePath) {
		OnekeyShare oks = new OnekeyShare();
		oks.setPlatform(QZone.NAME);
		oks.setTitle(TITLE);
		oks.setTitleUrl(APP_DOWN_URL);
		oks.setText(text);
		oks.setImagePath(imagePath);
		oks.setSite(TITLE);
		oks.setSiteUrl(APP_DOWN_URL);
		oks.show(context);
	}

	/**
	 * Weibo gets only the text and picture, with no title or link.
	 */
	public static void shareToSinaWeibo(Context context, String text, String imagePath) {
		OnekeyShare oks = new OnekeyShare();
		oks.setPlatform(SinaWeibo.NAME);
		oks.setText(text);
		oks.setImagePath(imagePath);
		oks.show(context);
	}
}
