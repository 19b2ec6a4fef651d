/*
 * Builds a WheelView over one city list from AddressData with three visible items. It is measured
 * at width 300 with unspecified height, so the view chooses its own height, and each visible row
 * is a third of that height. The test then checks that setCurrentItem, a drag and a tap each
 * report old and new indexes to a changing listener, and that repeated or out-of-range indexes
 * report nothing.
 */
package com.evvatec.tsxz.customview.wheelview;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	/**
	 * x is fixed at 50; only y varies in these gestures.
	 */
	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(now, now, action, 50, y, 0);
		view.dispatchTouchEvent(ev);
		ev.recycle();
	}

	@Test
	public void setCurrentItemAndDragsTellTheChangingListeners() {
		WheelView wheel = new WheelView(RuntimeEnvironment.getApplication(), null);
		final List<String> changes = new ArrayList<String>();
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView w, int oldValue, int newValue) {
				changes.add(oldValue + ">" + newValue);
			}
		});
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(RuntimeEnvironment.getApplication(),
				AddressData.CITIES[2]));
		wheel.setVisibleItems(3);
		wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int height = wheel.getMeasuredHeight();
		wheel.layout(0, 0, 300, height);
		int row = height / 3;

		wheel.setCurrentItem(1);
		wheel.setCurrentItem(1);
		wheel.setCurrentItem(AddressData.CITIES[2].length); // no such item
		// "0>0" comes before "0>1", so one report is made before the first real change. The
		// repeated index and the out-of-range index add nothing.
		assertEquals(Arrays.asList("0>0", "0>1"), changes);

		// dragging up by one row moves on to the next item
		touch(wheel, MotionEvent.ACTION_DOWN, height / 2);
		// Four moves of a quarter row each, so the release point is exactly one row above the
		// press.
		for (int i = 1; i <= 4; i++) {
			touch(wheel, MotionEvent.ACTION_MOVE, height / 2 - row * i / 4);
		}
		touch(wheel, MotionEvent.ACTION_UP, height / 2 - row);
		assertEquals(2, wheel.getCurrentItem());
		assertEquals(Arrays.asList("0>0", "0>1", "1>2"), changes);

		// a tap on the top row picks the item above the middle
		touch(wheel, MotionEvent.ACTION_DOWN, row / 2);
		touch(wheel, MotionEvent.ACTION_UP, row / 2);
		assertEquals(Arrays.asList("0>0", "0>1", "1>2", "2>1"), changes);
	}
}
