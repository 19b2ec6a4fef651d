package uk.co.senab.photoview.gestures;

import android.view.MotionEvent;

/**
 * Feeds touch events in and reports drag, fling and scale to the listener.
 */
public interface GestureDetector {

	/**
	 * Return true if detector is currently scaling
	 * 
	 * @return true if scaling
	 */
	boolean isScaling();

	boolean onTouchEvent(MotionEvent ev);

	void setOnGestureListener(OnGestureListener listener);

}
