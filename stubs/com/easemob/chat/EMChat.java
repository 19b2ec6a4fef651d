// Stand-in for the Easemob chat SDK: the SDK entry; the in-process chat needs only the app context.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static EMChat instance = new EMChat();
	private Context appContext;

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		appContext = context.getApplicationContext();
	}
}
