/*
 * Shared helpers for the social tests. open registers every activity controller it sets up, and
 * closeAll, run from each tearDown, walks that list. closeAll detaches each activity and its
 * fragments from LoginBroadCast, then idles the main looper repeatedly. login and chatLogin put
 * the app in the logged-in state the screens expect, and texts and rows flatten views into one
 * string of texts for assertions.
 */
package com.evvatec.tsxz.social;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.evvatec.tsxz.Backend;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.broadcast.LoginBroadCast;
import com.evvatec.tsxz.broadcast.LoginListenner;
import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.ui.MainActivity;
import com.evvatec.tsxz.util.UserInfoUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Small steps the social screen tests share. After each test the screens opened here stop
 * listening to logins, so that no page of an old test sends requests on a later login, and the
 * answers still on their way are let in (the app's request queue holds back a request while one
 * to the same address waits for its answer, so an answer never taken in would block that address).
 */
final class Screens {

	/**
	 * Callback that ignores every result, for chat calls whose outcome the tests check in other
	 * ways.
	 */
	static final EMCallBack NOTHING = new EMCallBack() {
		public void onSuccess() {
		}

		public void onError(int code, String message) {
		}

		public void onProgress(int progress, String status) {
		}
	};

	/**
	 * The list is static, so it spans test instances; closeAll clears it after each test.
	 */
	private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	private Screens() {
	}

	static <T extends Activity> ActivityController<T> open(ActivityController<T> controller) {
		opened.add(controller);
		return controller.setup();
	}

	/** The main screen with the side menu's item (4 骑行资讯, 5 附近骑友) chosen. */
	static ActivityController<MainActivity> main(int menuItem) {
		ActivityController<MainActivity> controller = open(Robolectric.buildActivity(MainActivity.class));
		choose(controller.get(), menuItem);
		return controller;
	}

	static void choose(MainActivity main, int menuItem) {
		ListView menu = (ListView) main.findViewById(R.id.meunlist);
		menu.performItemClick(menu.getChildAt(menuItem), menuItem, menuItem);
		// Idling after the click lets the pending fragment work run, so the chosen page is in the
		// frame when this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void closeAll() throws InterruptedException {
		for (ActivityController<?> controller : opened) {
			Activity activity = controller.get();
			if (activity instanceof LoginListenner) {
				LoginBroadCast.getIntance().removeListener((LoginListenner) activity);
			}
			if (activity instanceof FragmentActivity) {
				for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
					if (fragment instanceof LoginListenner) {
						LoginBroadCast.getIntance().removeListener((LoginListenner) fragment);
					}
				}
			}
		}
		opened.clear();
		// 25 rounds of idling, each followed by a 20 ms sleep, give answers coming from other
		// threads time to be posted and run.
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/**
	 * Logs in as the app does after a successful login; the account is not kept for the main
	 * screen's own login at its start, which would log in again while a test goes on.
	 */
	static void login(String account, String password) {
		Backend.login(account, password);
		UserInfoUtil users = UserInfoUtil.getInstance(RuntimeEnvironment.getApplication());
		// Deleting every saved UserInfo is what keeps the main screen from logging in again.
		for (UserInfo saved : users.loadAll()) {
			users.deleteUser(saved);
		}
	}

	/** The chat login the login screen makes (chat name = account without "@"). */
	static void chatLogin(String name) {
		EMChatManager.getInstance().login(name, name, NOTHING);
	}

	/** The texts a view shows, in order, each followed by a space. */
	static String texts(View view) {
		// A hidden or gone view adds nothing, and neither do its children.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			// A TextView, buttons included, ends the descent: its text plus one space.
			return ((TextView) view).getText() + " ";
		}
		StringBuilder b = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				b.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return b.toString();
	}

	/** The texts of all the list's rows (built by its adapter). */
	static String rows(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh by the adapter with no convertView, so rows outside the
			// visible area are included too.
			b.append(texts(list.getAdapter().getView(i, null, list)));
		}
		return b.toString();
	}
}
