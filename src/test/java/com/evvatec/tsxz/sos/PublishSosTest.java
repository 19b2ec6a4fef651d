/*
 * Tests the PublishSos screen reached from SosActivity, using SosCentreTest to open the centre,
 * find its shown list, read list contents and leave after each test. The @Before shows user 3's
 * own list once and keeps it in mine, then switches back to the public list. It then starts the
 * publish screen from the add button with request code 11. Photos are real PNG files in the cache
 * dir, fed back as album or camera results. What was sent is checked by reading the newest
 * Isos/mysos entry for user 3.
 */
package com.evvatec.tsxz.sos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.evvatec.tsxz.Backend;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.riding.MediaScan;
import com.evvatec.tsxz.ui.PhotoClumb;
import com.evvatec.tsxz.ui.PublishSos;
import com.evvatec.tsxz.ui.SosActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Publishing an SOS: text, album photos and the position, sent as the multipart upload. */
@RunWith(RobolectricTestRunner.class)
public class PublishSosTest {

	private SosActivity centre;
	private ActivityController<PublishSos> publishing;
	private PublishSos publish;
	/**
	 * User 3's own list, kept from when it was shown. It is checked again after publishing to see
	 * that it was refreshed as well.
	 */
	private ListView mine;

	@After
	public void tearDown() {
		SosCentreTest.leave();
	}

	@Before
	public void openPublishScreen() {
		Backend.start();
		Backend.login("13800000003", "654321");
		centre = SosCentreTest.openCentre(new Intent());
		// my own requests seen once, then back to the public list
		centre.findViewById(R.id.myhelpbtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		mine = SosCentreTest.shownList(centre);
		centre.findViewById(R.id.sosbtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		centre.findViewById(R.id.addhelp).performClick();
		IntentForResult started = shadowOf(centre).getNextStartedActivityForResult();
		assertEquals(11, started.requestCode);
		// Built from the started intent and kept as a controller, so one test can recreate the
		// screen.
		publishing = Robolectric.buildActivity(PublishSos.class, started.intent).setup();
		publish = publishing.get();
	}

	private static String photo(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		// A 60 by 40 PNG at quality 100; only a file that decodes as an image is needed.
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}

	@Test
	public void anSosWithPhotosAndThePositionShowsInBothLists() throws Exception {
		Backend.at(29.75, 101.95);

		// Four album picks against a limit of three: the fourth must be refused with a toast,
		// leaving three items in the adapter.
		for (int i = 0; i < 4; i++) {
			publish.findViewById(R.id.gotoclub).performClick();
			IntentForResult album = shadowOf(publish).getNextStartedActivityForResult();
			assertEquals(PhotoClumb.class.getName(), album.intent.getComponent().getClassName());
			shadowOf(publish).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra("imguri", photo("p" + i + ".png")));
		}
		assertEquals("图片限3张", ShadowToast.getTextOfLatestToast());
		assertEquals(3, ((RecyclerView) publish.findViewById(R.id.recylerview)).getAdapter().getItemCount());

		((EditText) publish.findViewById(R.id.edittext)).setText("318国道上摔车了，腿受伤");
		publish.findViewById(R.id.publishbtn).performClick();
		Backend.await(() -> publish.isFinishing());

		// num 1 with an empty sid reads user 3's newest SOS, the one just sent.
		JSONObject sent = Backend.post("Isos/mysos", "userid", "3", "num", "1", "sid", "").getJSONArray("msg").getJSONObject(0);
		assertEquals("318国道上摔车了，腿受伤", sent.getString("soscontent"));
		// Lat and lng must match the fix given by Backend.at to within 1e-9.
		assertEquals(29.75, sent.getDoubleValue("soslat"), 1e-9);
		assertEquals(101.95, sent.getDoubleValue("soslng"), 1e-9);
		assertEquals(3, sent.getJSONArray("sosimg").size());

		// back in the centre both lists show it
		shadowOf(centre).receiveResult(new Intent(centre, PublishSos.class), Activity.RESULT_CANCELED, null);
		final ListView list = SosCentreTest.shownList(centre);
		Backend.await(() -> SosCentreTest.contents(list).indexOf("318国道上摔车了，腿受伤") == 0
				&& SosCentreTest.contents(mine).indexOf("318国道上摔车了，腿受伤") == 0);
		centre.findViewById(R.id.myhelpbtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("318国道上摔车了，腿受伤", SosCentreTest.contents(SosCentreTest.shownList(centre)).get(0));
		assertEquals(View.VISIBLE, SosCentreTest.shownList(centre).getVisibility());
	}

	@Test
	public void aFailedSendKeepsTheScreenAndASendWithoutAFixHasNoPosition() throws Exception {
		((EditText) publish.findViewById(R.id.edittext)).setText("刹车坏了，在折多山下坡");
		// Backend.start returns the server setting, which the finally block restores after going
		// offline.
		String real = Backend.start();
		Backend.offline();
		try {
			publish.findViewById(R.id.publishbtn).performClick();
			// The publish button is enabled again once the failed send is answered, which marks
			// the end of the attempt.
			Backend.await(() -> publish.findViewById(R.id.publishbtn).isEnabled());
		} finally {
			System.setProperty("tsxz.server", real);
		}
		assertFalse(publish.isFinishing());
		assertEquals("发布失败，请检查网络", ShadowToast.getTextOfLatestToast());

		// sent again: no fix has come, so no position goes with it
		publish.findViewById(R.id.publishbtn).performClick();
		Backend.await(() -> publish.isFinishing());
		JSONObject sent = Backend.post("Isos/mysos", "userid", "3", "num", "1", "sid", "").getJSONArray("msg").getJSONObject(0);
		assertEquals("刹车坏了，在折多山下坡", sent.getString("soscontent"));
		// This test never calls Backend.at, so both coordinates come back as empty strings.
		assertEquals("", sent.getString("soslat"));
		assertEquals("", sent.getString("soslng"));
	}

	@Test
	public void aPhotoTakenWhileTheScreenWasRecreatedIsAdded() throws Exception {
		Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
		publish.findViewById(R.id.takephoto).performClick();
		IntentForResult camera = shadowOf(publish).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream out = new FileOutputStream(output.getPath());
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The screen is recreated between starting the camera and getting its result, so the new
		// instance must still know the output file.
		publishing.recreate();
		// The result carries no data. The photo must be found through the output uri, with
		// MediaScan set up beforehand as the MediaStore provider.
		shadowOf(publishing.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(1, ((RecyclerView) publishing.get().findViewById(R.id.recylerview)).getAdapter().getItemCount());
	}

	@Test
	public void anEmptyTextIsNotSent() {
		// Publishing with no text shows the empty-content toast and keeps the screen open.
		publish.findViewById(R.id.publishbtn).performClick();
		assertEquals("发布内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(publish.isFinishing());
	}
}
