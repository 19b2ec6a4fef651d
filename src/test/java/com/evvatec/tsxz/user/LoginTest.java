/*
 * Logs in from the main screen's header through the login screen. The test then checks what the
 * header and the stored user state show afterwards. A ride saved on the phone beforehand must show
 * up in the header's totals. The broadcast that announces the login must be limited to the app's
 * own package. A wrong password must leave the user logged out, with the server's message shown.
 */
package com.evvatec.tsxz.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evvatec.tsxz.Backend;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.broadcast.LoginAction;
import com.evvatec.tsxz.ui.Login;
import com.evvatec.tsxz.ui.MainActivity;
import com.evvatec.tsxz.util.LoginUserUtil;
import com.evvatec.tsxz.util.UserInfoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Logging in from the main screen's header; the login broadcast reaches every listening screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private MainActivity main;

	@Before
	public void setUp() {
		Backend.start();
		Screens.reset();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		Screens.reset();
	}

	@Test
	public void loggingInShowsTheUserOnTheMainScreenAndItsRides() {
		// One ride for user 3 of 12.5 km over one hour. The header shows it below as two decimals
		// and a count of 1.
		Screens.ride(3, System.currentTimeMillis(), 1.0, 12.5);

		Login login = Screens.logIn(Screens.openLogin(main), "13800000003", "654321");
		Backend.await(Screens.finishing(login));
		// Runs the queued handlers of the login broadcast, so the header has been updated before
		// it is read.
		shadowOf(Looper.getMainLooper()).idle();

		View home = main.getWindow().getDecorView();
		assertEquals("老王", Screens.text(home, R.id.username));
		assertEquals("12.50KM . 1次", Screens.text(home, R.id.times_textview));
		assertEquals(3, LoginUserUtil.getUserInfo().getUserid());
		// The account is also saved as the latest one on the phone, so the next start can log in
		// with it.
		assertEquals(3, UserInfoUtil.getInstance(RuntimeEnvironment.getApplication()).getLateUser().getUserid());
		// the login broadcast carries the user with the password: it is for this app alone
		Intent sent = null;
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// Keeps the last login broadcast among all the broadcasts the application sent.
			sent = LoginAction.AC_LOGIN.equals(intent.getAction()) ? intent : sent;
		}
		assertEquals(main.getPackageName(), sent.getPackage());
	}

	@Test
	public void aWrongPasswordShowsTheServersMessage() {
		Login login = Screens.logIn(Screens.openLogin(main), "13800000003", "000000");
		Backend.await(Screens.toast("密码错误"));
		assertFalse(login.isFinishing());
		// The header still shows the logged-out text.
		assertEquals("尚未登录", Screens.text(main.getWindow().getDecorView(), R.id.username));
	}
}
