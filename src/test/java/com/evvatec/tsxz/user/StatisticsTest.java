/*
 * Checks the statistics screen against three rides stored before login: 1.0 h and 10 km plus 0.5 h
 * and 5 km today, and 2.0 h and 20 km two months back. The test opens drawer item 1, reads the
 * totals and the selected bar's labels in day view, switches to month and week views, selects a
 * bar by position, and follows the share button to its send intent. Bars run newest first, so
 * position 0 is today and position 1 the earlier ride.
 */
package com.evvatec.tsxz.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;

import com.evvatec.tsxz.Backend;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.tools.TimeUtil;
import com.evvatec.tsxz.ui.DataCollectFragment;
import com.evvatec.tsxz.ui.MainActivity;

import java.io.File;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 数据统计 from the drawer: totals and bars of the rides kept on this phone, the selected bar, share. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

	private MainActivity main;

	@Before
	public void setUp() {
		Backend.start();
		Screens.reset();
		String phone = Screens.newPhone();
		long userid = Long.parseLong(Screens.register(phone, "sta123", "统计骑友"));
		Calendar today = Calendar.getInstance();
		// Nine o'clock keeps the second ride, an hour later, on the same day.
		today.set(Calendar.HOUR_OF_DAY, 9);
		Screens.ride(userid, today.getTimeInMillis(), 1.0, 10);
		Screens.ride(userid, today.getTimeInMillis() + 3600000, 0.5, 5);
		Calendar earlier = (Calendar) today.clone();
		// Two months back is always another day and another month, so that ride makes a bar of its
		// own in each view.
		earlier.add(Calendar.MONTH, -2);
		Screens.ride(userid, earlier.getTimeInMillis(), 2.0, 20);
		main = Screens.startLoggedIn(phone, "sta123", "统计骑友");
	}

	@After
	public void tearDown() {
		Screens.reset();
	}

	@Test
	public void totalsBarsAndTheSelectedBarFollowDayWeekAndMonth() {
		ListView menu = (ListView) main.findViewById(R.id.meunlist);
		// Item 1 of the drawer menu is the statistics entry; idling lets the fragment change take
		// effect.
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.framlayout) instanceof DataCollectFragment);
		View screen = main.getWindow().getDecorView();
		Gallery bars = (Gallery) screen.findViewById(R.id.gallery);

		// Total mileage is 10 + 5 + 20 = 35 km.
		assertEquals("35.00", Screens.text(screen, R.id.tv_data_collect_num));
		// 35 km over the two days with riding
		assertEquals("日均骑行达到17.50km/天，建议进行2周集训", Screens.text(screen, R.id.tv_data_collect_adivce));
		// 3.50 h is 1.0 + 0.5 + 2.0 hours, and 10.00 km/h is 35 / 3.5.
		assertEquals("已经骑行:3.50h    均速:10.00km/h   最高海拔:2000km", Screens.text(screen, R.id.tv_data_collect_detail));
		// Day view has one bar per day with riding: today and the earlier day.
		assertEquals(2, bars.getAdapter().getCount());
		// The bar selected at first is today's, labelled with the date of now in seconds.
		assertEquals(TimeUtil.timeToStr(System.currentTimeMillis() / 1000), Screens.text(screen, R.id.tv_current_date));
		// Today's bar sums 10 + 5 = 15 km over 1.0 + 0.5 = 1.5 h, giving 15 / 1.5 = 10 km/h.
		assertEquals("里程\n15.00km", Screens.text(screen, R.id.tv_total_mileage));
		assertEquals("时间\n1.50h", Screens.text(screen, R.id.tv_total_time));
		assertEquals("平均\n10.00km/h", Screens.text(screen, R.id.tv_average_speed));

		screen.findViewById(R.id.btn_data_collect_month).performClick();
		// In month view bar 1 is the earlier ride's month, 20 km; Calendar months count from 0,
		// hence the + 1.
		bars.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		Calendar earlier = Calendar.getInstance();
		earlier.add(Calendar.MONTH, -2);
		assertEquals("第" + (earlier.get(Calendar.MONTH) + 1) + "月", Screens.text(screen, R.id.tv_current_date));
		assertEquals("里程\n20.00km", Screens.text(screen, R.id.tv_total_mileage));
		screen.findViewById(R.id.btn_data_collect_week).performClick();
		// Week view is checked only for its label pattern.
		assertTrue(Screens.text(screen, R.id.tv_current_date).matches("第\\d+周"));

		screen.findViewById(R.id.data_collect_share).performClick();
		// The share starts a chooser with the ACTION_SEND intent inside it as EXTRA_INTENT, and
		// its stream must point to a file that holds data.
		Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
	}
}
