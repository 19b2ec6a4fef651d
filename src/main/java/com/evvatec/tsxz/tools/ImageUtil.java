/*
 * Draws watermark layers with Canvas: each public draw method takes a writable ARGB_8888 bitmap
 * from canvasBitmap, derives its margin and text sizes from that bitmap's width so the layout
 * scales with the picture, draws with paints from textPaint and returns the new bitmap. Strings
 * passed in go through text, so a null shows as nothing.
 */
package com.evvatec.tsxz.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.evvatec.tsxz.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 水印: the text layers laid over a photo. Each one is drawn on the given bitmap, or on a new
 * transparent bitmap the size of the screen when it is null. White text with a dark shadow, so
 * it reads on light and dark photos.
 */
public class ImageUtil {

	/**
	 * Time and place at the top left, weather at the top right, the total distance at the bottom.
	 */
	public static Bitmap draw01(Context context, Bitmap bitmap, String time, String city, String mileage,
			String weather) {
		Bitmap water = canvasBitmap(context, bitmap);
		Canvas canvas = new Canvas(water);
		int width = water.getWidth();
		int height = water.getHeight();
		// drawText places text by its baseline. Example for width 1080: margin 54, big text 90 and
		// small 45 pixels, so the first line's baseline is at 99 and the city's at 99 + 22.5 + 90
		// = 211.5.
		float margin = width / 20f;

		Paint big = textPaint(width / 12f);
		Paint small = textPaint(width / 24f);
		float firstLine = margin + small.getTextSize();
		canvas.drawText(text(time), margin, firstLine, small);
		canvas.drawText(text(city), margin, firstLine + small.getTextSize() * 0.5f + big.getTextSize(), big);
		// Right alignment makes x the right end of the text, so the weather ends one margin from
		// the edge; the paint is set back to left before its next use.
		small.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(text(weather), width - margin, firstLine, small);

		small.setTextAlign(Paint.Align.LEFT);
		canvas.drawText("累计骑行", margin, height - margin - big.getTextSize() * 1.3f, small);
		canvas.drawText(text(mileage) + " KM", margin, height - margin, big);
		return water;
	}

	/**
	 * The app's name and today's date in the bottom right corner.
	 */
	public static Bitmap draw02(Context context, Bitmap bitmap) {
		Bitmap water = canvasBitmap(context, bitmap);
		Canvas canvas = new Canvas(water);
		int width = water.getWidth();
		int height = water.getHeight();
		float margin = width / 20f;

		Paint big = textPaint(width / 10f);
		Paint small = textPaint(width / 24f);
		big.setTextAlign(Paint.Align.RIGHT);
		small.setTextAlign(Paint.Align.RIGHT);
		String date = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
		canvas.drawText(context.getString(R.string.app_name), width - margin,
				height - margin - small.getTextSize() * 1.5f, big);
		canvas.drawText(date, width - margin, height - margin, small);
		return water;
	}

	/**
	 * A frame round the picture with the app's name centred at the bottom.
	 */
	public static Bitmap draw03(Context context, Bitmap bitmap) {
		Bitmap water = canvasBitmap(context, bitmap);
		Canvas canvas = new Canvas(water);
		int width = water.getWidth();
		int height = water.getHeight();
		float margin = width / 30f;

		Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
		frame.setStyle(Paint.Style.STROKE);
		frame.setStrokeWidth(width / 120f);
		frame.setColor(Color.WHITE);
		frame.setShadowLayer(2, 1, 1, Color.DKGRAY);
		// The rounded frame is inset one margin on every side and uses the margin as corner
		// radius; width 1080 gives margin 36 and a 9 pixel stroke.
		canvas.drawRoundRect(new RectF(margin, margin, width - margin, height - margin), margin, margin, frame);

		Paint name = textPaint(width / 14f);
		name.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(context.getString(R.string.app_name), width / 2f, height - margin * 2.5f, name);
		return water;
	}

	private static Bitmap canvasBitmap(Context context, Bitmap bitmap) {
		if (bitmap != null) {
			// Drawing needs a mutable bitmap; copying leaves the caller's bitmap as it was and
			// keeps the photo's size.
			return bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// With no photo, the layer takes the screen's pixel size and starts fully transparent, so
		// only what is drawn shows when it is laid over something.
		Bitmap water = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
		water.eraseColor(Color.TRANSPARENT);
		return water;
	}

	private static Paint textPaint(float size) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(size);
		paint.setShadowLayer(3, 1, 1, Color.DKGRAY);
		return paint;
	}

	/** An unknown value (null) is left blank. */
	private static String text(String value) {
		return value == null ? "" : value;
	}
}
