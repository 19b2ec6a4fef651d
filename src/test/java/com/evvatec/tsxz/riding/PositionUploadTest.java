/*
 * Checks that turning on "visible to nearby riders" uploads the position the home page found. The
 * test logs in at a fixed position and walks from the home screen to settings and on to privacy.
 * It waits for the success toast and then reads the rider back from the server's nearby-riders
 * list. tearDown destroys the screens through Ride.
 */
package com.evvatec.tsxz.riding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.evvatec.tsxz.Backend;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.ui.InfosetNetsActivity;
import com.evvatec.tsxz.ui.MainActivity;
import com.evvatec.tsxz.ui.PrivateActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The position the home page found goes to the server (APPService) when the rider lets nearby riders see it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CityGeocoder.class)
public class PositionUploadTest {

	@After
	public void tearDown() {
		Ride.close();
	}

	@Test
	public void sharingThePositionUploadsIt() {
		Backend.start();
		Ride.loggedOut();
		// The home page picks up this position when it opens, so it must be set before
		// MainActivity starts.
		Backend.at(30.663, 104.071);
		MainActivity main = Ride.open(MainActivity.class, null);
		Backend.login("rider@example.com", "abcdef");

		main.findViewById(R.id.set).performClick();
		InfosetNetsActivity settings = Ride.open(InfosetNetsActivity.class, shadowOf(main).getNextStartedActivity());
		ListView items = (ListView) settings.findViewById(R.id.listview);
		// The settings row at position 2 opens PrivateActivity, which the next line takes from the
		// started intents.
		items.performItemClick(items.getChildAt(2), 2, 2);
		PrivateActivity privacy = Ride.open(PrivateActivity.class, shadowOf(settings).getNextStartedActivity());
		privacy.findViewById(R.id.iv_near_titile).performClick();
		Backend.await(() -> "位置更新成功".equals(ShadowToast.getTextOfLatestToast()));

		JSONObject me = Ride.rider("2");
		// The coordinates come back as strings and must match the position set above digit for
		// digit.
		assertEquals("30.663", me.getString("lat"));
		assertEquals("104.071", me.getString("lng"));
	}
}
