/*
 * Shared helpers for the account tests. They click by visible label, type into fields, read text,
 * and build wait conditions for Backend.await. They also create accounts, rides and saved logins.
 * reset is meant to run before and after every test, so that static login, listener, request and
 * database state never carries over between tests. ride and reset both switch the login user and
 * then call DatabaseUtil.exChange, so the ride database follows whichever user is current.
 */
package com.evvatec.tsxz.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvatec.tsxz.Backend;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.broadcast.LoginBroadCast;
import com.evvatec.tsxz.constant.MyUtil;
import com.evvatec.tsxz.dao.DetialRoad;
import com.evvatec.tsxz.dao.DetialRoad_Detaile;
import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.ui.Login;
import com.evvatec.tsxz.ui.MainActivity;
import com.evvatec.tsxz.util.DatabaseUtil;
import com.evvatec.tsxz.util.LoginUserUtil;
import com.evvatec.tsxz.util.UserInfoUtil;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the account tests do as a user does: click by label, type, and make an account of their own. */
final class Screens {

	/**
	 * Seeding from nanoTime makes separate runs start at different numbers. Incrementing keeps the
	 * numbers within one run distinct.
	 */
	private static long next = System.nanoTime() % 10000000;

	private Screens() {
	}

	/** Clicks the clickable view under root whose text is the label (buttons that only have android:onClick). */
	static void click(View root, String label) {
		View view = find(root, label);
		assertNotNull("no button " + label, view);
		view.performClick();
	}

	private static View find(View view, String label) {
		// TextView covers buttons. Views that are not clickable are skipped, and labels are
		// compared after trimming.
		if (view instanceof TextView && view.isClickable() && label.equals(((TextView) view).getText().toString().trim())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			// Depth-first in child order: the first match wins, and null means no match anywhere
			// below.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** True once the image loader has put a downloaded picture into the view. */
	static Callable<Boolean> pictureShown(final ImageView view) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// This relies on the view not holding a BitmapDrawable before the loader finishes.
				return view.getDrawable() instanceof BitmapDrawable;
			}
		};
	}

	/** A phone number no one has registered yet. */
	static String newPhone() {
		// Eight zero-padded digits after "139": a counter value of 1234567 gives "13901234567".
		// The modulo wraps past 10^8, so that the number always keeps eleven digits.
		return "139" + String.format("%08d", next++ % 100000000);
	}

	/** Registers a phone account on the server as the sign-up screens do and returns its userid. */
	static String register(String phone, String password, String nickname) {
		// The code must be requested before register, so Backend.sms has one to return.
		Backend.post("User/sendCode", "mobile", phone, "type", "0");
		Backend.post("User/register", "mobile", phone, "name", nickname, "pwd", password, "code", Backend.sms(phone));
		// Logs in only to read the new account's userid from the answer.
		return Backend.post("User/login", "user", phone, "pwd", password).getJSONObject("msg").getString("userid");
	}

	/**
	 * Logged out, with no account saved on this phone; run before and after each test. Screens and
	 * requests of other tests live on in static state: their login listeners would hear this test's
	 * broadcasts (and open the ride database of a finished test), and a request whose answer was never
	 * delivered holds back every later one to the same address. All of that is dropped.
	 */
	static void reset() {
		Context context = RuntimeEnvironment.getApplication();
		try {
			Field listeners = LoginBroadCast.class.getDeclaredField("listenners");
			listeners.setAccessible(true);
			// Nulling the singleton's listener field drops every screen that registered with it
			// before.
			listeners.set(LoginBroadCast.getIntance(), null);
			// The old queue is stopped before its static field is cleared, because after that
			// getRequestQueen can no longer reach it.
			MyUtil.getRequestQueen(context).stop();
			Field queue = MyUtil.class.getDeclaredField("queenUtil");
			queue.setAccessible(true);
			queue.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		LoginUserUtil.setUserInfo(null);
		// Follows the change of login user, as ride does after each switch.
		DatabaseUtil.exChange();
		// Deletes every account saved on this phone, so no auto-login happens on the next start.
		for (UserInfo saved : UserInfoUtil.getInstance(context).loadAll()) {
			UserInfoUtil.getInstance(context).deleteUser(saved);
		}
	}

	/** A finished ride kept on this phone for the user: its track and its one riding session. */
	static void ride(long userid, long start, double hours, double km) {
		UserInfo current = LoginUserUtil.getUserInfo();
		// The user is switched only so exChange points the database at this user's data. The
		// caller's user is restored at the end.
		LoginUserUtil.setUserInfo(new UserInfo(userid));
		DatabaseUtil.exChange();
		DatabaseUtil db = DatabaseUtil.getInstance(RuntimeEnvironment.getApplication());
		DetialRoad road = new DetialRoad();
		road.setTrackhistoryid(start);
		road.setStarttime(start);
		// The end is one second after the start. Duration and distance are set directly, not
		// derived from these times.
		road.setEndtime(start + 1000);
		road.setTrackset("");
		road.setCasttime(hours);
		road.setTotalmileage(km);
		road.setType(2);
		db.insertDetailRoad(road);
		DetialRoad_Detaile session = new DetialRoad_Detaile();
		session.setTrackhistoryid(start);
		session.setStarttime(start);
		session.setEndtime(start + 1000);
		session.setTrackset("");
		session.setCasttime(hours);
		session.setTotalmileage(km);
		db.insertDetailRoad_Detaile(session);
		// Restores the caller's user, and then the database, in the same order as the switch at
		// the start.
		LoginUserUtil.setUserInfo(current);
		DatabaseUtil.exChange();
	}

	/** Saves the account on this phone as its last login, starts the main screen and waits for its auto-login. */
	static MainActivity startLoggedIn(String account, String password, final String nickname) {
		UserInfo saved = new UserInfo(Long.parseLong(Backend.post("User/login", "user", account, "pwd", password)
				.getJSONObject("msg").getString("userid")));
		saved.setAcccount(account);
		saved.setPassword(password);
		// Stamped with the current time, so it is newer than any account saved earlier in the test
		// and is picked for auto-login.
		saved.setLatetime(System.currentTimeMillis());
		UserInfoUtil.getInstance(RuntimeEnvironment.getApplication()).insertOrUpdateUser(saved);
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Polls until the header shows the server's nickname, which proves the auto-login
		// finished.
		Backend.await(new Callable<Boolean>() {
			public Boolean call() {
				return nickname.equals(text(main.getWindow().getDecorView(), R.id.username));
			}
		});
		return main;
	}

	/** From the main screen's header: the avatar asks to log in first, its confirm opens the login screen. */
	static Login openLogin(MainActivity main) {
		main.findViewById(R.id.userimg).performClick();
		// With no user logged in, the avatar shows a prompt dialog. Its confirm button starts the
		// login screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Login.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(Login.class, intent).setup().get();
	}

	/** Types the account and password into the login screen and presses 登录. */
	static Login logIn(Login login, String account, String password) {
		View root = login.getWindow().getDecorView();
		type(root, R.id.phoneedittext, account);
		type(root, R.id.passwordeditext, password);
		click(root, "登录");
		return login;
	}

	static Callable<Boolean> finishing(final Activity activity) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// A condition for Backend.await that holds once finish() has been called.
				return activity.isFinishing();
			}
		};
	}

	static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest toast is compared, so a toast replaced before the next poll is
				// never matched.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}
}
