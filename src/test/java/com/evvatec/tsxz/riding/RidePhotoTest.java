/*
 * Covers photos taken during a journey, logged in as a known rider with MediaScan registered for
 * the camera start. A camera result creates a file that is then browsed, the riding album offers
 * that same file, and the watermark screen passes the chosen page and an image file on to
 * PublishLive. The second test recreates the journey while the camera is open and checks that the
 * answer still reaches the photo browser.
 */
package com.evvatec.tsxz.riding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.evvatec.tsxz.Backend;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.ui.BrowActivity;
import com.evvatec.tsxz.ui.PhotoClumb;
import com.evvatec.tsxz.ui.PublishLive;
import com.evvatec.tsxz.ui.activity.JourneyActivity;
import com.evvatec.tsxz.ui.activity.RoadLineActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/**
 * Photos in a ride: the camera or the riding album (PhotoClumb), the watermark pages (BrowActivity), the live post.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CityGeocoder.class)
public class RidePhotoTest {

	/** A journey of a logged-in rider, as the home screen starts it. */
	private JourneyActivity journey;

	@Before
	public void setUp() {
		Backend.start();
		Ride.loggedOut();
		// MediaScan is registered before the journey opens, so the app's camera start can resolve
		// its file.
		Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
		Backend.at(30.6586, 104.0647);
		// The login happens before the journey opens, so it is a logged-in rider's journey.
		Backend.login("13800000001", "123456");
		journey = Ride.journey();
	}

	@After
	public void tearDown() {
		Ride.close();
	}

	@Test
	public void aPhotoOfTheRideGetsAWatermarkAndGoesToALivePost() throws Exception {
		journey.findViewById(R.id.phone_photo_album_btn).performClick(); // the 轨迹 tab: the header button takes photos

		journey.findViewById(R.id.head_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.takephotobtn).performClick();
		IntentForResult camera = shadowOf(journey).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The app chooses the output path itself. Here a 64×48 JPEG is written there, as the
		// camera would, before the result is delivered.
		String photo = ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The result has no data, so the photo must be found through the path the app chose. The
		// browse start that follows carries that path as imguri.
		shadowOf(journey).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(photo, shadowOf(journey).getNextStartedActivity().getStringExtra("imguri"));

		// the photo is now in the riding album
		journey.findViewById(R.id.head_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.clumbbtn).performClick();
		IntentForResult album = shadowOf(journey).getNextStartedActivityForResult();
		PhotoClumb clumb = Ride.open(PhotoClumb.class, album.intent);
		// The first page of vp1 is the riding album, and its single item is the photo just taken.
		GridView ridingAlbum = (GridView) ((ViewPager) clumb.findViewById(R.id.vp1)).getChildAt(0).findViewById(R.id.gridview);
		assertEquals(1, ridingAlbum.getAdapter().getCount());
		// An item click with no view, at position 0, picks that photo.
		ridingAlbum.performItemClick(null, 0, 0);
		// The album's result code and intent are handed back to the journey, as the system would
		// do when the album finishes.
		shadowOf(journey).receiveResult(album.intent, shadowOf(clumb).getResultCode(), shadowOf(clumb).getResultIntent());
		Intent browse = shadowOf(journey).getNextStartedActivity();
		assertEquals(photo, browse.getStringExtra("imguri"));

		BrowActivity watermark = Ride.open(BrowActivity.class, browse);
		ViewPager pages = (ViewPager) watermark.findViewById(R.id.vp);
		// There are four watermark pages. Page 2 is chosen, and its index travels to PublishLive.
		assertEquals(4, pages.getAdapter().getCount());
		pages.setCurrentItem(2);
		watermark.findViewById(R.id.complite).performClick();
		Intent live = shadowOf(watermark).getNextStartedActivity();
		assertEquals(PublishLive.class.getName(), live.getComponent().getClassName());
		assertEquals(2, live.getIntExtra("index", -1));
		// The posted image must be a file with content, not an empty path.
		assertTrue(new File(live.getStringExtra("imguri")).length() > 0);
	}

	@Test
	public void aPhotoFromTheSwipedTrackPageOutlivesTheSystemRestoringTheJourney() {
		((ViewPager) journey.findViewById(R.id.journey_activity_viewpager)).setCurrentItem(1); // swiped to 轨迹
		journey.findViewById(R.id.head_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.takephotobtn).performClick();
		IntentForResult camera = shadowOf(journey).getNextStartedActivityForResult();
		String photo = ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();

		// ended by the system while the camera is open, restored with the tour's road book, then the camera's answer
		journey = Ride.restored(journey);
		final View pages = journey.findViewById(R.id.journey_activity_viewpager);
		// Waits until the restored journey has loaded the first day of the road book again.
		Backend.await(() -> "成都—雅安".equals(((TextView) pages.findViewById(R.id.road_book_activity_title)).getText().toString()));
		// Pending starts are cleared, so the check below sees only what the camera answer starts.
		shadowOf(journey).clearNextStartedActivities();
		// The answer goes straight to onActivityResult with request code 1, because the request
		// recorded earlier belongs to the screen that was ended. The assert checks that code 1 is
		// handled as the camera's answer.
		shadowOf(journey).callOnActivityResult(1, Activity.RESULT_OK, null);
		assertEquals(photo, shadowOf(journey).getNextStartedActivity().getStringExtra("imguri"));

		// swiped back to 路书, the header button opens the day list
		((ViewPager) pages).setCurrentItem(0);
		// On the road-book page the same header button opens RoadLineActivity instead of the photo
		// menu.
		journey.findViewById(R.id.head_right).performClick();
		assertEquals(RoadLineActivity.class.getName(), shadowOf(journey).getNextStartedActivity().getComponent().getClassName());
	}
}
