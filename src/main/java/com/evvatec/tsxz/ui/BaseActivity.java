package com.evvatec.tsxz.ui;

import android.app.Activity;

/**
 * Base of the plain screens.
 */
public class BaseActivity extends Activity {
}
