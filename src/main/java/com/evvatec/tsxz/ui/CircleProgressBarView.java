/*
 * Draws a circular progress ring in fixed pixel coordinates inside a box about 180 pixels wide: a
 * gray circle of radius 80 centred at (90, 90), a coloured arc whose sweep is progress / max of a
 * full turn, a caption, and a status text. setProgress redraws at once; setMax takes effect only
 * on the next draw.
 */
package com.evvatec.tsxz.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

public class CircleProgressBarView extends View {
	private int progress;

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	private int max;
	private Paint paint = new Paint();
	private RectF oval = new RectF();
	private float x;
	private float y;

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public CircleProgressBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Integer division before storing as float, so a width of 1081 gives 540.0.
		x = wm.getDefaultDisplay().getWidth() / 2;
		y = wm.getDefaultDisplay().getHeight() / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 设置画笔相关属性
		paint.setAntiAlias(true);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(3);
		paint.setStyle(Paint.Style.STROKE);
		// 画出圆环
		canvas.drawCircle(90, 90, 80, paint);

		Paint paint1 = new Paint();
		paint1.setStrokeWidth(3);
		paint1.setStyle(Paint.Style.STROKE);
		paint1.setAntiAlias(true);
		paint1.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint1.setColor(Color.parseColor("#00A9BD"));
		// The circle's bounds shifted one pixel up and left: left and top 9, right and bottom 169.
		oval.set(90 - 80 - 1, 90 - 80 - 1, 90 + 80 - 1, 90 + 80 - 1);
		// 画圆弧，第二个参数是起始角度，第三个是进度比例*360
		float angle = (float) progress / max;
		canvas.drawArc(oval, -45, 360 * angle, false, paint1);
		paint.reset();// 重置
		paint.setStrokeWidth(4);
		paint.setTextSize(24);
		paint.setColor(Color.parseColor("#6BD7E5"));
		// 绘制文字
		Paint paint3 = new Paint();
		paint3.setColor(Color.parseColor("#CACACA"));
		paint3.setStrokeWidth(5);
		paint3.setTextSize(24);
		canvas.drawText("任务已完成", 35, 90 + 25, paint3);
		// Only exact equality shows "完成"; a progress above max falls through to the number.
		if (progress == max) {
			canvas.drawText("完成", 44, 58, paint);
		} else {
			// Prints the progress value itself, not the ratio: progress 30 gives "30%" whatever
			// max is.
			canvas.drawText(progress + "%", 70, 85, paint);
		}

	}

}
