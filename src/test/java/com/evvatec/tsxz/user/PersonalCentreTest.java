/*
 * Covers the personal centre, opened from the avatar in the header by a freshly registered,
 * auto-logged-in user. openCentre, row and open lead from one screen to the next through the
 * intents each one starts. profileAndRide uses the backend directly to fill in the profile and
 * record a ride, so tasks and medals have data to show. The tests check the centre's rows, editing
 * the picture and profile, the task ring, and the medal list.
 */
package com.evvatec.tsxz.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvatec.tsxz.Backend;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.ui.CircleProgressBarView;
import com.evvatec.tsxz.ui.MainActivity;
import com.evvatec.tsxz.ui.MedalHonorActivity;
import com.evvatec.tsxz.ui.PersionCenterActivity;
import com.evvatec.tsxz.ui.PersonInfoActivity;
import com.evvatec.tsxz.ui.RouteListActivity;
import com.evvatec.tsxz.ui.TaskMangerActivity;
import com.evvatec.tsxz.util.LoginUserUtil;
import com.evvatec.tsxz.util.UserInfoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The personal centre from the header's avatar: the profile with its picture, tasks and medals. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {

	private String phone;
	private String userid;
	private MainActivity main;
	private PersionCenterActivity centre;

	@Before
	public void setUp() {
		Backend.start();
		Screens.reset();
		// Each test registers its own phone account, so server data left by other tests or runs
		// cannot affect it.
		phone = Screens.newPhone();
		userid = Screens.register(phone, "pc1234", "个人中心");
	}

	@After
	public void tearDown() {
		Screens.reset();
	}

	private void openCentre() {
		main = Screens.startLoggedIn(phone, "pc1234", "个人中心");
		// With a user logged in, the avatar starts the centre directly instead of showing the
		// login prompt.
		main.findViewById(R.id.userimg).performClick();
		centre = Robolectric.buildActivity(PersionCenterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Clicks the centre's row and returns the screen it starts. */
	private Intent row(int position) {
		ListView rows = (ListView) centre.findViewById(R.id.listview);
		// Works only for rows that are already laid out, since getChildAt indexes the visible
		// children.
		rows.performItemClick(rows.getChildAt(position), position, position);
		return shadowOf(centre).getNextStartedActivity();
	}

	private <T extends Activity> T open(Class<T> cls, Intent intent) {
		// Fails with both class names when the intent targets a different screen.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The profile filled in and a 15 km ride: two missions done (10 + 30 points) and the first medal. */
	private void profileAndRide() {
		Backend.post("User/setUserInfo", "userid", userid, "userage", "30", "userjob", "教师", "userlive", "成都");
		// The track id returned by begin is needed to close that same track in the next call.
		String track = Backend.post("TrackHistory/begin", "userid", userid).getJSONObject("msg").getString("trackhistoryid");
		Backend.post("TrackHistory/pause", "userid", userid, "trackhistoryid", track, "status", "2", "totalmileage", "15",
				"casttime", "1");
	}

	@Test
	public void theCentreShowsTheUserAndOpensItsRows() {
		openCentre();
		assertEquals("个人中心", Screens.text(centre.getWindow().getDecorView(), R.id.tv_username));
		Backend.await(Screens.pictureShown((ImageView) centre.findViewById(R.id.img)));

		assertEquals(RouteListActivity.class.getName(), row(0).getComponent().getClassName());
		assertEquals(TaskMangerActivity.class.getName(), row(1).getComponent().getClassName());
		assertEquals(MedalHonorActivity.class.getName(), row(2).getComponent().getClassName());
		centre.findViewById(R.id.make_sure).performClick();
		assertEquals(PersonInfoActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aNewPictureAndNameAreSavedAndShownAgain() throws Exception {
		UserInfo other = new UserInfo(1);
		other.setAcccount("13800000001");
		other.setPassword("123456");
		// latetime 1 is older than the current time that startLoggedIn saves. So auto-login still
		// picks the test's user, and the check on getLateUser below shows that saving kept it that
		// way.
		other.setLatetime(1);
		UserInfoUtil.getInstance(RuntimeEnvironment.getApplication()).insertOrUpdateUser(other);
		openCentre();
		centre.findViewById(R.id.make_sure).performClick();
		PersonInfoActivity info = open(PersonInfoActivity.class, shadowOf(centre).getNextStartedActivity());

		info.findViewById(R.id.iv_takephoto).performClick();
		// The button's click starts an activity for a result. Its intent is read back below to
		// answer it.
		ShadowDialog.getLatestDialog().findViewById(R.id.clumbbtn).performClick();
		File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "me.png");
		FileOutputStream out = new FileOutputStream(picture);
		// A real 40×40 PNG is written so the screen receives a file it can decode as a picture.
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Hands the activity a RESULT_OK with the file's Uri, as the picker would have returned
		// it.
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture)));
		View form = info.getWindow().getDecorView();
		Screens.type(form, R.id.editetxt_nickname, "改名骑友");
		Screens.type(form, R.id.editetxt_email, "me@example.com");
		Screens.type(form, R.id.editetxt_age, "30");
		form.findViewById(R.id.ib_make_sure).performClick();
		Backend.await(Screens.finishing(info));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		// The uploaded picture gets a server path that contains the user's id.
		assertTrue(LoginUserUtil.getUserInfo().getUserimg().contains("/img/user_" + userid + "_"));
		assertEquals(Long.parseLong(userid), UserInfoUtil.getInstance(RuntimeEnvironment.getApplication()).getLateUser().getUserid());
		// Built with no intent, the screen must load the saved nickname, e-mail and picture on its
		// own.
		PersonInfoActivity again = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
		assertEquals("改名骑友", Screens.text(again.getWindow().getDecorView(), R.id.editetxt_nickname));
		assertEquals("me@example.com", Screens.text(again.getWindow().getDecorView(), R.id.editetxt_email));
		Backend.await(Screens.pictureShown((ImageView) again.findViewById(R.id.iv_tupian_top)));
	}

	@Test
	public void tasksShowTheDoneShareOnTheRingAndThePoints() {
		profileAndRide();
		openCentre();
		final TaskMangerActivity tasks = open(TaskMangerActivity.class, row(1));
		Backend.await(new Callable<Boolean>() {
			public Boolean call() {
				// The tasks load from the server, so the test polls until the percentage text
				// appears.
				return "22%".equals(Screens.text(tasks.getWindow().getDecorView(), R.id.percent));
			}
		});
		assertEquals(22, ((CircleProgressBarView) tasks.findViewById(R.id.progressbar)).getProgress());
		assertEquals("当前任务获得积分:40分", Screens.text(tasks.getWindow().getDecorView(), R.id.jifen));
	}

	@Test
	public void medalsShowThePointsAndTheMedalsEarned() {
		profileAndRide();
		openCentre();
		final MedalHonorActivity medals = open(MedalHonorActivity.class, row(2));
		final ListView list = (ListView) medals.findViewById(R.id.listview);
		Backend.await(new Callable<Boolean>() {
			public Boolean call() {
				// Polls until both the row count and the points line have arrived, since they come
				// from separate server data.
				return list.getAdapter().getCount() == 2
						&& "当前积分40,+14分就是骑士勇士了".equals(((TextView) list.findViewById(R.id.my_jifen)).getText().toString());
			}
		});
		// Lays out the list rows, so the row views searched below exist.
		shadowOf(Looper.getMainLooper()).idle();
		// Screens.text finds the first view with this id, which is the first medal row. A 15 km
		// ride meets its 10 km condition.
		assertEquals("初出茅庐", Screens.text(list, R.id.hourname));
		assertEquals("累计骑行10公里", Screens.text(list, R.id.condition));
	}
}
