/*
 * Shared helpers for the riding and road-book tests. open records each ActivityController so that
 * close can destroy the screens in reverse order and then log out, and restored recreates a screen
 * through the same controller. loggedOut clears the login listeners, the current user and every
 * saved account, then switches the database. journey builds the route card that starts route 51,
 * and rider reads one rider from the server's nearby-riders list.
 */
package com.evvatec.tsxz.riding;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvatec.tsxz.Backend;
import com.evvatec.tsxz.bean.GetIndexWayBean;
import com.evvatec.tsxz.broadcast.LoginBroadCast;
import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.ui.activity.JourneyActivity;
import com.evvatec.tsxz.util.DatabaseUtil;
import com.evvatec.tsxz.util.LoginUserUtil;
import com.evvatec.tsxz.util.UserInfoUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The screens, positions and logins of the ride tests, and what the backend stand-in keeps of a rider. */
final class Ride {

	/**
	 * Controllers in the order their screens were opened; close walks this list backwards and then
	 * empties it.
	 */
	private static final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	private Ride() {
	}

	/**
	 * Logged out, with no account kept on the phone. Screens of other test classes may never be
	 * destroyed, so their login listeners are dropped: they would still hear this test's logins.
	 */
	static void loggedOut() {
		try {
			// The field is reached by reflection under its spelling in LoginBroadCast. If it is
			// missing or cannot be set, the test fails with an IllegalStateException.
			Field listeners = LoginBroadCast.class.getDeclaredField("listenners");
			listeners.setAccessible(true);
			listeners.set(LoginBroadCast.getIntance(), null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		LoginUserUtil.setUserInfo(null);
		UserInfoUtil users = UserInfoUtil.getInstance(RuntimeEnvironment.getApplication());
		for (UserInfo saved : users.loadAll()) {
			users.deleteUser(saved);
		}
		// The database is switched only after the accounts are deleted, and getInstance then opens
		// it again for the application.
		DatabaseUtil.exChange();
		DatabaseUtil.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Opens the screen as the app starts it (null: as the launcher starts it); close() destroys it. */
	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() takes the screen through create, start and resume, and makes it visible.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		screens.add(controller);
		return controller.get();
	}

	/** The system ends the screen (as on low memory) and restores it from its saved state; the new one. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T restored(T screen) {
		for (ActivityController<?> controller : screens) {
			if (controller.get() == screen) {
				// The controller now holds the recreated screen, so close destroys that one and
				// not the old one.
				return (T) controller.recreate().get();
			}
		}
		throw new IllegalArgumentException("not opened by Ride.open");
	}

	/** Destroys the screens the test opened, newest first, so no ride timer or listener outlives it. */
	static void close() {
		for (int i = screens.size() - 1; i >= 0; i--) {
			// Each screen is paused and stopped before it is destroyed, matching the order the
			// system uses.
			screens.get(i).pause().stop().destroy();
		}
		screens.clear();
		// The next test always starts logged out, even if this one logged in.
		loggedOut();
	}

	/** A journey on route 51 as the home page's route card starts it. */
	static JourneyActivity journey() {
		GetIndexWayBean card = new GetIndexWayBean();
		// Msg is an inner class, so it needs an existing card to be created.
		GetIndexWayBean.Msg msg = card.new Msg();
		msg.setWayid("51");
		msg.setWayname("川藏线·成都至拉萨");
		msg.setBtime("2026-12-01");
		card.setMsg(msg);
		return open(JourneyActivity.class, new Intent().putExtra("wayid", "51").putExtra("getIndexWayBean", card));
	}

	/** The rider as the nearby-riders list shows it: position and ridden kilometres ("distance"). */
	static JSONObject rider(String userid) {
		// Returns null when the list lacks the rider, and callers then fail on the null.
		JSONArray riders = Backend.post("User/getNearlyFri", "userid", userid).getJSONArray("msg");
		for (int i = 0; i < riders.size(); i++) {
			if (userid.equals(riders.getJSONObject(i).getString("userid"))) {
				return riders.getJSONObject(i);
			}
		}
		return null;
	}
}
