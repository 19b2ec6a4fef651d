/*
 * Gives Robolectric screen tests a backend and device inputs. start publishes the server address
 * in the tsxz.server system property, and offline overwrites it. post and login call that address
 * over HTTP the way the app does, and login then replays the login broadcast. await drives the
 * main looper until answers from other threads have landed.
 */
package com.evvatec.tsxz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvatec.tsxz.broadcast.LoginAction;
import com.evvatec.tsxz.broadcast.LoginBroadCast;
import com.evvatec.tsxz.dao.UserInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import server.Server;

/**
 * The backend stand-in for the screen tests: started once in this process unless the
 * system property tsxz.server already points the app at a running one.
 */
public final class Backend {

	/**
	 * Set only when start launched the server in this process; mail and sms require that.
	 */
	private static Server server;

	private Backend() {
	}

	/** Points the app at the stand-in, starting it on a free port the first time. */
	public static synchronized String start() {
		String url = System.getProperty("tsxz.server");
		if (url == null) {
			try {
				// Port 0 asks for any free port, which url() then reports.
				server = Server.start(0);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			url = server.url();
			// Stored so later calls find the same server instead of starting another.
			System.setProperty("tsxz.server", url);
		}
		return url;
	}

	/** The last mail the in-process stand-in sent to the address. */
	public static String mail(String address) {
		return server.mail(address);
	}

	/** The code of the last SMS the in-process stand-in sent to the phone. */
	public static String sms(String mobile) {
		return server.sms(mobile);
	}

	/** Feeds a GPS fix to the location stand-in and lets the app take it. */
	public static void at(double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(fix);
		// Idling the main looper delivers the fix to listeners before the method returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The network down: the app's server unreachable until set back to start()'s address. */
	public static void offline() {
		System.setProperty("tsxz.server", "http://127.0.0.1:1");
	}

	/** Runs the main looper until the condition holds (server answers arrive on other threads). */
	public static void await(Callable<Boolean> condition) {
		// Ten-second limit. Each round runs pending main-thread work, then sleeps 20 ms so the
		// other threads can progress.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				assertTrue("timed out waiting", System.currentTimeMillis() < end);
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// The timeout's AssertionError is an Error, so it passes this catch unchanged; only
			// exceptions from the condition or the sleep are wrapped.
			throw new IllegalStateException(e);
		}
	}

	/** Posts a form to the stand-in as the app does and returns the JSON answer. */
	public static JSONObject post(String action, String... keysAndValues) {
		try {
			StringBuilder form = new StringBuilder("token=dG9rZW4=");
			// Arguments come in key, value pairs. For example, "user", "a", "pwd", "b" appends
			// user=a&pwd=b after the token. Only values are URL-encoded, and an odd count fails on
			// the last key.
			for (int i = 0; i < keysAndValues.length; i += 2) {
				form.append('&').append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
			}
			// Going through start() means a post works before any test started the server. After
			// offline, start() returns the unreachable address instead.
			HttpURLConnection connection = (HttpURLConnection) new URL(start() + "/index.php/" + action).openConnection();
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = connection.getInputStream();
			// The \A delimiter makes next() return the whole body as one token.
			String answer = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			in.close();
			return JSON.parseObject(answer);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Logs the account in as the app does after a successful login: the login broadcast with its user. */
	public static UserInfo login(String account, String password) {
		String userid = post("User/login", "user", account, "pwd", password).getJSONObject("msg").getString("userid");
		UserInfo userInfo = JSON.parseObject(post("User/getUserInfo", "userid", userid).getString("msg"), UserInfo.class);
		// Account, password and a current login time are filled in before the broadcast.
		userInfo.setAcccount(account);
		userInfo.setPassword(password);
		userInfo.setLatetime(System.currentTimeMillis());
		Intent intent = new Intent(LoginAction.AC_LOGIN);
		intent.putExtra("userinfo", userInfo);
		// onReceive is called directly, so the broadcast's work happens synchronously on the test
		// thread.
		LoginBroadCast.getIntance().onReceive(RuntimeEnvironment.getApplication(), intent);
		return userInfo;
	}

	/** Ends the session as the logout broadcast does. */
	public static void logout() {
		Intent intent = new Intent(LoginAction.AC_LOGOUT);
		// Sends the current session user, which is null if nobody logged in.
		intent.putExtra("userinfo", com.evvatec.tsxz.util.LoginUserUtil.getUserInfo());
		LoginBroadCast.getIntance().onReceive(RuntimeEnvironment.getApplication(), intent);
	}
}
