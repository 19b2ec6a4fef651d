/*
 * Activity that only runs the base onCreate; it sets no layout and no views.
 */
package com.evvatec.tsxz.ui.activity;

import android.app.Activity;
import android.os.Bundle;

public class ImageChooseActivity extends Activity {

	@Override
	protected void onCreate (Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}
}
