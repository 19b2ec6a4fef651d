/*
 * Simulates JPush broadcasts to the app under Robolectric and checks what they cause: the
 * notification and what tapping it opens, the stored unread flag and sostype, and the dots on the
 * home screen and the centre tabs. setUp starts Backend, clears the static isOnline flag and sets
 * flag to false, so each test begins with nothing unread. push builds the custom-message broadcast
 * by hand and idles the main looper, so its effects are visible as soon as it returns. The centre
 * and prefs helpers come from SosCentreTest.
 */
package com.evvatec.tsxz.sos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evvatec.tsxz.Backend;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.ui.MainActivity;
import com.evvatec.tsxz.ui.SosActivity;
import com.evvatec.tsxz.ui.SosFragment;
import com.evvatec.tsxz.ui.Sos_Detail;
import com.evvatec.tsxz.util.LoginUserUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URLEncoder;

import me.maxwin.view.XListView;

/** An SOS push as MyReceiver gets it: the notification, the unread flag and the dots it lights. */
@RunWith(RobolectricTestRunner.class)
public class SosPushTest {

	/**
	 * Broadcasts go through the application, and the notification manager is read from it too.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		SosCentreTest.leave();
	}

	@Before
	public void setUp() {
		Backend.start();
		SosFragment.isOnline = false;
		SosCentreTest.prefs().edit().putBoolean("flag", false).commit();
	}

	/** The custom message JPush hands to the app: its extras hold the SOS id, type and URL-encoded text. */
	private void push(String sostype, String text) throws Exception {
		Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		// The extras JSON is built by hand; the text is URL-encoded because it is sent that way,
		// and sosid is always 3.
		intent.putExtra(JPushInterface.EXTRA_EXTRA, "{\"sosid\":\"3\",\"sostype\":\"" + sostype + "\",\"msg\":\""
				+ URLEncoder.encode(text, "UTF-8") + "\"}");
		app.sendBroadcast(intent);
		// The broadcast is delivered only when the main looper runs, so idling here makes its
		// effects visible to the caller.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aPushNotifiesLightsTheHomeDotAndOpensTheApp() throws Exception {
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		View dot = home.get().findViewById(R.id.iv_newsdot);
		assertEquals(View.INVISIBLE, dot.getVisibility());

		push("3", "阿兰 在二郎山求助!");
		// The custom message is shown as notification id 100 with the decoded text.
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100);
		assertEquals("阿兰 在二郎山求助!", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The unread flag is stored in preferences and lights the home dot at once.
		assertTrue(SosCentreTest.prefs().getBoolean("flag", false));
		assertEquals(View.VISIBLE, dot.getVisibility());

		// opening it shows that SOS with its comments; opening a notification JPush showed itself opens the app
		Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(Sos_Detail.class.getName(), tapped.getComponent().getClassName());
		Backend.login("13800000003", "654321");
		Sos_Detail detail = Robolectric.buildActivity(Sos_Detail.class, tapped).setup().get();
		final ListView comments = (ListView) detail.findViewById(R.id.listview);
		// Logged in, the detail loads both the SOS and its comments.
		Backend.await(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 4);
		assertEquals("在二郎山隧道附近爆胎，没有备胎，求助！", ((TextView) detail.findViewById(R.id.text)).getText().toString());
		// A notification that JPush showed itself opens MainActivity instead of a detail.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		home.pause().stop().destroy();
	}

	@Test
	public void aPushOpenedLoggedOutRefreshesItsComments() throws Exception {
		// Logged out: the detail gets its intent but, as the comment below says, the SOS itself
		// never comes.
		LoginUserUtil.setUserInfo(null);
		push("3", "阿兰 在二郎山求助!");
		Intent tapped = shadowOf(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(100).contentIntent).getSavedIntent();
		Sos_Detail detail = Robolectric.buildActivity(Sos_Detail.class, tapped).setup().get();
		// pulled before the SOS itself has come (logged out, it does not come at all)
		final XListView comments = (XListView) detail.findViewById(R.id.listview);
		SosCentreTest.drag(comments, 20, 20 + comments.getResources().getDimensionPixelSize(R.dimen.xlistview_header_height) * 3);
		assertTrue(comments.ismPullRefreshing());
		// The pull refresh must finish even though no SOS has been loaded.
		Backend.await(() -> !comments.ismPullRefreshing());
	}

	@Test
	public void theCentreTabDotsLightByTypeAndClearWhenThePublicListIsSeen() throws Exception {
		Backend.login("13800000003", "654321");
		SosActivity centre = SosCentreTest.openCentre(new Intent());
		centre.findViewById(R.id.myhelpbtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View publicDot = centre.findViewById(R.id.iv_public_sos);
		View myDot = centre.findViewById(R.id.iv_my_sos);

		// a notification JPush showed itself, its type in the extras
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 6)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"sosid\":\"3\",\"sostype\":\"3\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, myDot.getVisibility());
		assertEquals(View.INVISIBLE, publicDot.getVisibility());
		assertEquals("3", SosCentreTest.prefs().getString("sostype", null));
		// A custom message of the same type leaves the dots as they were.
		push("3", "有人回复了你的求助");
		assertEquals(View.VISIBLE, myDot.getVisibility());
		assertEquals(View.INVISIBLE, publicDot.getVisibility());
		// a notification JPush showed itself carries no type
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7)
				.putExtra(JPushInterface.EXTRA_ALERT, "\u653f\u5e9c\u901a\u544a"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, publicDot.getVisibility());

		// Switching to the public tab clears both dots and sets the stored flag to false.
		centre.findViewById(R.id.sosbtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, myDot.getVisibility());
		assertEquals(View.INVISIBLE, publicDot.getVisibility());
		assertFalse(SosCentreTest.prefs().getBoolean("flag", true));
	}
}
