/*
 * Receives login and logout broadcasts, updates the stored user and the current-user holder, then
 * notifies every registered LoginListenner. A shared instance comes from getIntance. Listeners
 * added to it live only on that object, so only broadcasts delivered to that same receiver reach
 * them.
 */
package com.evvatec.tsxz.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.util.DatabaseUtil;
import com.evvatec.tsxz.util.LoginUserUtil;
import com.evvatec.tsxz.util.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class LoginBroadCast extends BroadcastReceiver {

	private static LoginBroadCast broadCast = null;

	public static LoginBroadCast getIntance() {
		if (broadCast == null) {
			broadCast = new LoginBroadCast();
		}
		return broadCast;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		UserInfo userInfo = (UserInfo) intent.getSerializableExtra("userinfo");
		String action = intent.getAction();
		// A null or empty action, or any action other than the two in LoginAction, does nothing.
		if (action != null && !"".equals(action)) {

			if (LoginAction.AC_LOGIN.equals(action)) {
				UserInfoUtil.getInstance(context).insertOrUpdateUser(userInfo);
				DatabaseUtil.exChange();
				LoginUserUtil.setUserInfo(userInfo);

				// The user is saved and the current user set before the listeners run, so onLogin
				// handlers see the new state.
				if (listenners != null) {
					for (LoginListenner item : listenners) {
						item.onLogin();
					}

				}

			}

			if (LoginAction.AC_LOGOUT.equals(action)) {
				UserInfoUtil.getInstance(context).deleteUser(userInfo);
				LoginUserUtil.setUserInfo(null);

				if (listenners != null) {
					for (LoginListenner item : listenners) {
						item.onLogout();
					}

				}
			}

		}

	}

	/**
	 * Created on the first addListener call; a listener added twice is notified twice.
	 */
	private List<LoginListenner> listenners = null;

	public void addListener(LoginListenner listenner) {

		if (listenners == null)
			listenners = new ArrayList<LoginListenner>();

		listenners.add(listenner);

	}

	public void removeListener(LoginListenner listenner) {
		if (listenners != null) {
			// Removes only the first entry equal to the listener; a listener that was never added
			// is ignored.
			int i = listenners.indexOf(listenner);
			if (i >= 0) {
				listenners.remove(i);
			}

		}

	}

}
