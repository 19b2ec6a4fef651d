/*
 * Exercises the 附近骑友 page of MainActivity and its NearQYFragment. What the server holds for user 1
 * is checked through User/getNearlyFri, and what the page shows is checked through the AMap
 * markers. Fixes are fed with Backend.at through at(), and @Config installs CityGeocoder as a
 * shadow. setUp logs user 1 in to the app and to chat, and clears the static
 * MainActivity.hasNewInfo so that one test's new-message dot does not carry into the next.
 * openNearPage must run before near is used; it creates main when a test has not.
 */
package com.evvatec.tsxz.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.evvatec.tsxz.Backend;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.riding.CityGeocoder;
import com.evvatec.tsxz.ui.Activity_MyMessage;
import com.evvatec.tsxz.ui.MainActivity;
import com.evvatec.tsxz.ui.NearQYFragment;
import com.evvatec.tsxz.ui.activity.ChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 附近骑友: my position sent, the riders within the chosen distance as markers, a rider's info window
 * and chat with that rider, the new-message dot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CityGeocoder.class)
public class NearbyRidersTest {

	private static final LatLng ME = new LatLng(30.659, 104.065);
	/**
	 * ME2 differs from ME so that the fix sent after returning to the page can be told apart by
	 * its lat, 30.6595.
	 */
	private static final LatLng ME2 = new LatLng(30.6595, 104.0655);
	private static final LatLng RIDER = new LatLng(30.662, 104.07);

	private MainActivity main;
	private NearQYFragment near;

	@Before
	public void setUp() {
		Backend.start();
		Screens.login("13800000001", "123456");
		Screens.chatLogin("13800000001");
		MainActivity.hasNewInfo = false;
	}

	@After
	public void tearDown() throws Exception {
		Screens.closeAll();
	}

	@Test
	public void ridersAroundMeOnTheMapAndTheDistancePopup() {
		Backend.post("User/updateLocation", "userid", "2", "lat", "30.662", "lng", "104.07", "location", "成都市");
		// where I was last seen, 50 m away
		Backend.post("User/updateLocation", "userid", "1", "lat", "30.6586", "lng", "104.0647", "location", "成都市");
		ActivityController<MainActivity> screen = Screens.open(Robolectric.buildActivity(MainActivity.class));
		main = screen.get();
		at(ME);
		openNearPage();
		final AMap map = ((MapView) main.findViewById(R.id.near_mapview)).getMap();
		// not shown to nearby riders until 同意: my position is sent empty
		Backend.await(() -> nearby() == 307 && ShadowAlertDialog.getLatestAlertDialog() != null);
		// Pressing the latest dialog's positive button turns the answer from code 307 into 200.
		// The lat read back for user 1 must then be ME's 30.659, not the earlier 30.6586.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Backend.await(() -> nearby() == 200);
		assertEquals("30.659", rider("1").getString("lat"));

		// away (to Login) and back: a new fix is sent
		screen.pause().stop().restart().resume();
		at(ME2);
		// The test also waits for the rider's marker, because onMarkerClick below needs a non-null
		// Marker.
		Backend.await(() -> "30.6595".equals(rider("1").getString("lat")) && marker(map, RIDER) != null);

		// the rider's marker: nickname, total km and the chat button
		near.onMarkerClick(marker(map, RIDER));
		// Idling the main looper runs the posted work that fills the info window before its texts
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("阿兰", text(R.id.infowindow_nickname));
		// The total distance is checked only for its shape: 总骑行： followed by digits and dots, then
		// km.
		assertTrue(text(R.id.infowindow_hxname).matches("总骑行：[0-9.]+km"));
		main.findViewById(R.id.infowindow_chat).performClick();
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("riderexample.com", chat.getStringExtra("userId"));

		// 筛选 100 m: the rider 600 m away goes, I stay where I am now
		main.findViewById(R.id.near_set_election).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.pop_election_100).performClick();
		// After 100 m is chosen, the rider's marker must go and a marker at ME2 must appear. This
		// shows the list was fetched again with the latest fix.
		Backend.await(() -> marker(map, RIDER) == null && marker(map, ME2) != null);

		// my own marker: no chat with oneself
		near.onMarkerClick(marker(map, ME2));
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.infowindow_chat).performClick();
		assertEquals("不能与自己对话", ShadowToast.getTextOfLatestToast());
		// The chat button on the own marker shows only a toast and starts no activity.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		// on to 骑行资讯: the nearby page is left
		Screens.choose(main, 4);
	}

	@Test
	public void aFixAfterLeavingTheHomePageForTheNearbyPage() {
		// the home page had no fix yet when it was left
		openNearPage();
		at(ME);
		// A fix that arrives after the switch must leave the nearby fragment in the frame.
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.framlayout) instanceof NearQYFragment);
	}

	@Test
	public void chatWithARiderAndTheNewMessageDot() {
		openNearPage();
		final View dot = main.findViewById(R.id.near_myemail_text_point);
		// The dot starts hidden because setUp cleared hasNewInfo.
		assertTrue(dot.getVisibility() != View.VISIBLE);

		Intent intent = new Intent(main, ChatActivity.class).putExtra("userId", "riderexample.com");
		final ChatActivity chat = Screens.open(Robolectric.buildActivity(ChatActivity.class, intent)).get();
		String run = " #" + System.nanoTime();
		((EditText) chat.findViewById(R.id.chat_content)).setText("一起骑车吗？" + run);
		chat.findViewById(R.id.chat_send).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Screens.rows((ListView) chat.findViewById(R.id.chat_list)).endsWith("我 一起骑车吗？" + run + " "));
		assertTrue(dot.getVisibility() != View.VISIBLE);

		// the rider answers from another device
		Screens.chatLogin("riderexample.com");
		EMMessage answer = EMMessage.createSendMessage(EMMessage.Type.TXT);
		answer.addBody(new TextMessageBody("好啊，明早八点" + run));
		answer.setReceipt("13800000001");
		EMChatManager.getInstance().sendMessage(answer, Screens.NOTHING);
		Screens.chatLogin("13800000001");
		// The rider's answer reaches the chat list, and makes the dot visible, only after chat is
		// logged in as user 1 again and the main looper has run.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Screens.rows((ListView) chat.findViewById(R.id.chat_list)).endsWith("我 一起骑车吗？" + run + " riderexample.com 好啊，明早八点" + run + " "));
		assertEquals(View.VISIBLE, dot.getVisibility());

		// opening the message centre clears it
		main.findViewById(R.id.near_myemail).performClick();
		assertEquals(Activity_MyMessage.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Opening the centre resets the static flag as well as hiding the dot.
		assertEquals(false, MainActivity.hasNewInfo);
		assertTrue(dot.getVisibility() != View.VISIBLE);
	}

	@Test
	public void theNewMessageDotListensOnceAndNotAfterLeaving() {
		ActivityController<MainActivity> screen = Screens.open(Robolectric.buildActivity(MainActivity.class));
		main = screen.get();
		openNearPage();
		// away (to a chat) and back, twice
		screen.pause().stop().restart().resume();
		screen.pause().stop().restart().resume();
		// However many times the screen resumes, exactly one receiver for the fragment's action
		// must be registered. Leaving the page for another menu item must bring the count to 0.
		assertEquals(1, dotListeners());
		// on to 骑行资讯
		Screens.choose(main, 4);
		assertEquals(0, dotListeners());
	}

	/**
	 * Counts the receivers the shadow application holds for the action NearQYFragment listens on.
	 */
	private static int dotListeners() {
		return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("com.evvatec.tsxz.ui.NearQYFragment")).size();
	}

	private void openNearPage() {
		if (main == null) {
			main = Screens.open(Robolectric.buildActivity(MainActivity.class)).get();
		}
		// Menu item 5 is the nearby page, and the fragment is read from the frame the menu swaps.
		Screens.choose(main, 5);
		near = (NearQYFragment) main.getSupportFragmentManager().findFragmentById(R.id.framlayout);
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private void at(LatLng position) {
		Backend.at(position.latitude, position.longitude);
	}

	/**
	 * Returns only the response code of getNearlyFri for user 1: 307 before the consent dialog is
	 * answered, 200 after.
	 */
	private static int nearby() {
		return Backend.post("User/getNearlyFri", "userid", "1").getIntValue("code");
	}

	/** The rider as User/getNearlyFri lists him for user 1 (empty when not within the radius). */
	private static JSONObject rider(String userid) {
		JSONArray riders = Backend.post("User/getNearlyFri", "userid", "1").getJSONArray("msg");
		// A null msg array gives the empty object, whose getString is null. The lat comparisons
		// above then simply fail until user 1 is listed.
		for (int i = 0; riders != null && i < riders.size(); i++) {
			if (userid.equals(riders.getJSONObject(i).getString("userid"))) {
				return riders.getJSONObject(i);
			}
		}
		return new JSONObject();
	}

	/**
	 * Positions must be exactly equal, so a marker matches only at the very LatLng the test fed or
	 * posted. Returns null when no marker is on screen there, which the awaits test for.
	 */
	private static Marker marker(AMap map, LatLng at) {
		for (Marker m : map.getMapScreenMarkers()) {
			if (at.equals(m.getPosition())) {
				return m;
			}
		}
		return null;
	}
}
