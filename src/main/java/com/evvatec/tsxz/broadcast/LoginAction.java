/*
 * Holds the two broadcast action strings that LoginBroadCast matches on for login and logout.
 */
package com.evvatec.tsxz.broadcast;

public class LoginAction {

	public static final String AC_LOGIN = "com.evvatec.broadcast.onlogin";

	public static final String AC_LOGOUT = "com.evvatec.broadcast.onlogout";

}
