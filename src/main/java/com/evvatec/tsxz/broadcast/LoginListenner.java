/*
 * Callbacks that LoginBroadCast calls after it has handled a login or logout broadcast.
 */
package com.evvatec.tsxz.broadcast;

public interface LoginListenner {

	public void onLogin();

	public void onLogout();

}
