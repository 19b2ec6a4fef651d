/*
 * Shows the splash layout for 1.5 seconds, then opens MainActivity and closes itself.
 */
package com.evvatec.tsxz.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.evvatec.tsxz.R;

/**
 * The launcher: a short start screen, then the main screen.
 */
public class Splash extends Activity {

	private Handler handler = new Handler();
	private Runnable toMain = new Runnable() {
		@Override
		public void run() {
			startActivity(new Intent(Splash.this, MainActivity.class));
			// Finishing after the start keeps this screen out of the back stack, so Back from the
			// main screen does not return here.
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		handler.postDelayed(toMain, 1500);
	}

	@Override
	protected void onDestroy() {
		// Removing the pending runnable stops MainActivity from opening after the user has already
		// left the splash screen.
		handler.removeCallbacks(toMain);
		super.onDestroy();
	}
}
