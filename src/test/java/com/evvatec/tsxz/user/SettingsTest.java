/*
 * Drives the settings screens under Robolectric. setUp registers accounts A and B through Screens,
 * and openSettings logs in as A and builds InfosetNetsActivity from the intent the header's set
 * button started. Each test then picks a settings row by position: 0 accounts, 1 notifications, 2
 * privacy, 3 cache, 4 update. No screen starts on its own; each is built from the last started
 * intent, so click and open must run in that order. Backend.await waits on a condition for work
 * that finishes later, and Screens.reset runs in both setUp and tearDown so no state passes
 * between tests.
 */
package com.evvatec.tsxz.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvatec.tsxz.Backend;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.constant.UserDetailedInfoUtil;
import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.ui.CountsetActivity;
import com.evvatec.tsxz.ui.InfosetNetsActivity;
import com.evvatec.tsxz.ui.Login;
import com.evvatec.tsxz.ui.MainActivity;
import com.evvatec.tsxz.ui.NewsSetActivity;
import com.evvatec.tsxz.ui.PrivateActivity;
import com.evvatec.tsxz.util.LoginUserUtil;
import com.evvatec.tsxz.util.UserInfoUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings from the main screen's header: accounts, notifications, privacy, cache and update. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * The application context serves the saved-user table, the stored location, the cache folder
	 * and the manifest lookup in switchesTo.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private String phoneA;
	private String phoneB;
	/**
	 * Userids are kept as text, as register returns them; they are parsed to long for a UserInfo
	 * and compared with getUserid() + "" elsewhere.
	 */
	private String useridA;
	private String useridB;
	/**
	 * Both are set by openSettings and stay null until a test calls it; the first test rebuilds
	 * settings after switching accounts but keeps the same main.
	 */
	private MainActivity main;
	private InfosetNetsActivity settings;

	@Before
	public void setUp() {
		// Started before any account is registered; the reset here and again in tearDown keeps
		// what one test leaves from reaching the next.
		Backend.start();
		Screens.reset();
		phoneA = Screens.newPhone();
		phoneB = Screens.newPhone();
		// The passwords given here are the ones openSettings and the login steps use again.
		useridA = Screens.register(phoneA, "aaa111", "账号甲");
		useridB = Screens.register(phoneB, "bbb222", "账号乙");
	}

	@After
	public void tearDown() {
		Screens.reset();
	}

	/** Logged in as A (with B saved too when asked), the settings opened from the header. */
	private void openSettings(boolean withB) {
		// B goes straight into the saved-user table instead of through a login, with a time of
		// 1000 ms, far in the past; the tests then expect A, logged in afterwards, in row 0 and B
		// in row 1.
		if (withB) {
			UserInfo b = new UserInfo(Long.parseLong(useridB));
			b.setAcccount(phoneB);
			b.setPassword("bbb222");
			b.setLatetime(1000);
			UserInfoUtil.getInstance(context).insertOrUpdateUser(b);
		}
		main = Screens.startLoggedIn(phoneA, "aaa111", "账号甲");
		// The click only records the intent and starts nothing, so the settings screen is built
		// from it, and setup takes it through create, start and resume.
		main.findViewById(R.id.set).performClick();
		settings = Robolectric.buildActivity(InfosetNetsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static Intent click(Activity activity, int position) {
		// The notification screen keeps its rows under a different id, chosen here by type;
		// getChildAt counts only laid-out rows, so the position must be on screen.
		ListView rows = (ListView) activity.findViewById(activity instanceof NewsSetActivity ? R.id.listview_new : R.id.listview);
		rows.performItemClick(rows.getChildAt(position), position, position);
		// Runs the work the click posted, so the started intent or the dialog exists when the
		// caller looks; getNextStartedActivity also takes the intent off Robolectric's queue and
		// gives null when nothing was started.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// Fails with both class names when a row opens another screen; a null intent from a row
		// that started nothing ends in a NullPointerException here.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static boolean checked(ListView accounts, int position) {
		// A row counts as checked only when its imgcheck icon is VISIBLE; GONE and INVISIBLE both
		// read as unchecked.
		return accounts.getChildAt(position).findViewById(R.id.imgcheck).getVisibility() == View.VISIBLE;
	}

	private void switchesTo(CountsetActivity accounts, int position, final String userid) {
		click(accounts, position);
		// The switch happens only after the confirm button in the dialog the row click opened;
		// clicking a row alone logs nobody in, as the first test shows.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		// Waits until the logged-in user is the target, comparing ids as text, e.g. 12345 + ""
		// against "12345".
		Backend.await(new Callable<Boolean>() {
			public Boolean call() {
				return LoginUserUtil.getUserInfo() != null && userid.equals(LoginUserUtil.getUserInfo().getUserid() + "");
			}
		});
		Intent started = shadowOf(accounts).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		// brings the one main screen forward and closes the settings screens above it
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, context.getPackageManager().resolveActivity(started, 0).activityInfo.launchMode);
	}

	@Test
	public void anotherSavedAccountIsSwitchedTo() {
		openSettings(true);
		CountsetActivity accounts = open(CountsetActivity.class, click(settings, 0));
		ListView list = (ListView) accounts.findViewById(R.id.listview);
		// Before the switch the logged-in A holds row 0 with the check and B row 1 without.
		assertTrue(checked(list, 0));
		assertFalse(checked(list, 1));
		// a row scrolled away and bound again to another account loses the check
		View reused = list.getAdapter().getView(1, list.getChildAt(0), list);
		assertEquals(View.GONE, reused.findViewById(R.id.imgcheck).getVisibility());

		switchesTo(accounts, 1, useridB);
		// Lets main run the posted work that redraws its header with B's nickname.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("账号乙", Screens.text(main.getWindow().getDecorView(), R.id.username));

		// The same main object serves again, since the singleTask start brought it forward instead
		// of making a new one.
		main.findViewById(R.id.set).performClick();
		settings = Robolectric.buildActivity(InfosetNetsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		accounts = open(CountsetActivity.class, click(settings, 0));
		list = (ListView) accounts.findViewById(R.id.listview);
		// Now B, the logged-in account, is listed first and checked.
		assertEquals(phoneB, Screens.text(list.getChildAt(0), R.id.textView1));
		assertTrue(checked(list, 0));
		// Logs B out through the text row and its confirm1 button; logout forgets the account, so
		// A is left alone in row 0.
		Screens.click(accounts.getWindow().getDecorView(), "退出当前帐号");
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm1).performClick();
		// Clicking A without confirming the dialog leaves nobody logged in, while A is still the
		// latest saved user.
		click(accounts, 0);
		assertNull(LoginUserUtil.getUserInfo());
		assertEquals(useridA, UserInfoUtil.getInstance(context).getLateUser().getUserid() + "");
	}

	@Test
	public void anAddedAccountIsListedAndPickModeHidesTheCheck() {
		// C is registered but not saved on this phone; only the login below adds it.
		String phoneC = Screens.newPhone();
		Screens.register(phoneC, "ccc333", "账号丙");
		openSettings(true);
		CountsetActivity accounts = open(CountsetActivity.class, click(settings, 0));
		ListView list = (ListView) accounts.findViewById(R.id.listview);
		// Row 2, after A and B, starts Login to add an account.
		list.getChildAt(2).performClick();
		Intent add = shadowOf(accounts).getNextStartedActivity();
		Login login = Screens.logIn(open(Login.class, add), phoneC, "ccc333");
		// Waits until the login screen is finishing, then hands its result back by hand, since
		// Robolectric delivers no activity result on its own.
		Backend.await(Screens.finishing(login));
		shadowOf(accounts).receiveResult(add, Activity.RESULT_OK, shadowOf(login).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		// Four rows with C added; row 0 is still checked, so adding an account does not switch to
		// it.
		assertEquals(4, list.getAdapter().getCount());
		assertTrue(checked(list, 0));

		Screens.click(accounts.getWindow().getDecorView(), "退出当前帐号");
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Once logged out no row shows the check; switchesTo then needs the confirm dialog from
		// row 2, where B is expected.
		assertFalse(checked(list, 0));
		switchesTo(accounts, 2, useridB);
	}

	@Test
	public void loggingOutEndsTheSessionAndForgetsTheAccount() {
		openSettings(false);
		CountsetActivity accounts = open(CountsetActivity.class, click(settings, 0));
		Screens.click(accounts.getWindow().getDecorView(), "退出当前帐号");
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm1).performClick();
		// Logout work is posted, so the looper is idled before any of the checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(LoginUserUtil.getUserInfo());
		// Logout both ends the session and removes A from the saved users, so no latest user is
		// left and the header falls back to its not-logged-in text.
		assertNull(UserInfoUtil.getInstance(context).getLateUser());
		assertEquals("尚未登录", Screens.text(main.getWindow().getDecorView(), R.id.username));
		Login login = open(Login.class, shadowOf(accounts).getNextStartedActivity());
		// Logout starts Login with A's number already filled in.
		assertEquals(phoneA, Screens.text(login.getWindow().getDecorView(), R.id.phoneedittext));
	}

	@Test
	public void aNotificationStyleIsKeptPerCategory() {
		openSettings(false);
		// Row 1 of settings opens the notification screen; its row 2 opens the style dialog, where
		// item 1 is the style shown as 无.
		NewsSetActivity news = open(NewsSetActivity.class, click(settings, 1));
		click(news, 2);
		ListView styles = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog);
		styles.performItemClick(styles.getChildAt(1), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("无", Screens.text(((ListView) news.findViewById(R.id.listview_new)).getChildAt(2), R.id.notystyle));

		// A fresh NewsSetActivity reads the choice back: row 2 keeps 无 and row 0 keeps 振动, so each
		// category is stored apart.
		ListView again = (ListView) open(NewsSetActivity.class, new Intent(context, NewsSetActivity.class)).findViewById(R.id.listview_new);
		assertEquals("振动", Screens.text(again.getChildAt(0), R.id.notystyle));
		assertEquals("无", Screens.text(again.getChildAt(2), R.id.notystyle));
	}

	/** Whether the stand-in lists this user among the riders near this user. */
	private Callable<Boolean> onTheMap(final boolean shown) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// A non-200 answer counts as not listed, so awaiting false also passes on an error
				// answer; A's userid is looked for as a quoted string in the JSON text of msg.
				JSONObject answer = Backend.post("User/getNearlyFri", "userid", useridA);
				return shown == (answer.getIntValue("code") == 200
						&& answer.getJSONArray("msg").toString().contains("\"userid\":\"" + useridA + "\""));
			}
		};
	}

	private void range(PrivateActivity privacy, String value) {
		// Opens the range dialog; the value goes in as typed text and is judged only on btn_sure.
		// The dialog is taken as whichever opened last, so nothing else may open between.
		privacy.findViewById(R.id.rl_42).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.ed_show)).setText(value);
		dialog.findViewById(R.id.btn_sure).performClick();
	}

	@Test
	public void privacyShowsOrHidesMeToNearbyRidersAndKeepsTheRange() {
		// Position and city are stored before openSettings, so the privacy screen finds them when
		// A is shown to nearby riders.
		UserDetailedInfoUtil.setLat(context, "30.6600");
		UserDetailedInfoUtil.setLng(context, "104.0650");
		UserDetailedInfoUtil.setCityName(context, "成都市");
		openSettings(false);
		PrivateActivity privacy = open(PrivateActivity.class, click(settings, 2));
		// The first click shows A on the nearby list and the second hides A again; each is awaited
		// because the change lands later.
		privacy.findViewById(R.id.iv_near_titile).performClick();
		Backend.await(onTheMap(true));
		privacy.findViewById(R.id.iv_near_titile).performClick();
		Backend.await(onTheMap(false));

		// 30 is accepted and shown with km after it.
		range(privacy, "30");
		assertEquals("30km", Screens.text(privacy.getWindow().getDecorView(), R.id.near_juli));
		// 150 is refused with the too-large toast and does not replace the stored 30.
		range(privacy, "150");
		assertEquals("你输入的范围值过大", ShadowToast.getTextOfLatestToast());
		// A new instance reads the range back from storage.
		PrivateActivity again = open(PrivateActivity.class, new Intent(context, PrivateActivity.class));
		assertEquals("30km", Screens.text(again.getWindow().getDecorView(), R.id.near_juli));
	}

	@Test
	public void theCacheSizeIsShownThenCleared() throws Exception {
		// A file of 2 × 1024 × 1024 = 2097152 bytes gives a known cache size; setLength grows it
		// without writing data.
		File cached = new File(context.getCacheDir(), "pictures.tmp");
		RandomAccessFile file = new RandomAccessFile(cached, "rw");
		file.setLength(2 * 1024 * 1024);
		file.close();
		openSettings(false);
		// Row 3 asks before clearing; the pattern accepts 2.00 to 2.09 MB, leaving room for other
		// cached files.
		click(settings, 3);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) ask.findViewById(R.id.yesorno)).getText().toString().matches("是否清除缓存\\(2\\.0\\dMB\\) \\?"));

		// Confirming deletes the file, closes the question and opens a second dialog holding
		// ok_btn.
		ask.findViewById(R.id.surebtn).performClick();
		assertFalse(cached.exists());
		assertFalse(ask.isShowing());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn) != null);
	}

	@Test
	public void theUpdateCheckOffersANewerVersionOrSaysItIsTheLatest() {
		openSettings(false);
		// The property is set only around the first click and cleared right after, so it must be
		// read while the click runs, and only the first check sees version 2.
		System.setProperty("umeng.update.version", "2");
		click(settings, 4);
		System.clearProperty("umeng.update.version");
		// A newer version is named in an AlertDialog; without the property the second click shows
		// the custom dialog with surebtnyes instead.
		assertEquals("最新版本：2", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		click(settings, 4);
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		assertTrue(notice.findViewById(R.id.surebtnyes) != null);
	}
}
