/*
 * Broadcast receiver whose onReceive ignores every intent it is given.
 */
package com.evvatec.tsxz.tools.thirdtools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
