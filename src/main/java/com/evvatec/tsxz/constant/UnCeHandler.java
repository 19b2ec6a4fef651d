/*
 * Uncaught-exception handler that shows a toast instead of letting the app die. It then waits two
 * seconds, schedules the Splash screen to open one second later through AlarmManager, and calls
 * the application's finishActivity. The handler that was the default when this object was built is
 * kept and used only when handleException declines the throwable.
 */
package com.evvatec.tsxz.constant;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.evvatec.tsxz.ui.MyApplication;
import com.evvatec.tsxz.ui.Splash;

public class UnCeHandler implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public final String TAG = "CatchExcep";

	MyApplication application;

	public UnCeHandler(MyApplication application) {
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		this.application = application;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		// handleException returns false only for a null throwable, so the kept handler runs only
		// then. If that kept handler is null, the restart path runs even for a null throwable.
		if (!handleException(ex) && mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				// The pause gives the toast thread time to show its message before the app is shut
				// down.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				Log.e(TAG, "error : ", e);
			}

			Intent intent = new Intent(
					application.getApplicationContext(),Splash.class);
			PendingIntent restartIntent = PendingIntent.getActivity(
					application.getApplicationContext(), 0, intent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager mgr = (AlarmManager) application
					.getSystemService(Context.ALARM_SERVICE);

			// RTC fires on wall-clock time without waking the device, and FLAG_CANCEL_CURRENT
			// replaces any earlier pending restart intent.
			mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000,
					restartIntent);
			application.finishActivity();

		}

	}

	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		new Thread() {
			@Override
			public void run() {
				// A Toast needs a Looper on its thread, so this new thread prepares one and loops
				// to keep the toast shown.
				Looper.prepare();
				Toast.makeText(application.getApplicationContext(),
						"爹，我休息一下，马上回来哈", Toast.LENGTH_LONG).show();
				Looper.loop();
			}
		}.start();
		return true;
	}

}
