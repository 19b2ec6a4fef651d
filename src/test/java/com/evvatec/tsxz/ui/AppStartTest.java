/*
 * Starts the app the way a launcher does and checks the screens that follow. The splash screen
 * leads to the main screen. There the drawer menu lists its entries, the ride-start fragment is
 * shown, and a logged-out user is stopped by a login prompt. The test then runs the startup update
 * check with and without a newer version set in a system property.
 */
package com.evvatec.tsxz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.evvatec.tsxz.Backend;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.bean.MenuItem;
import com.evvatec.tsxz.util.LoginUserUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The app starts at its launcher and shows the main screen. Run alone, it prints what the main screen shows
 * (with -Dumeng.update.version above the app's versionCode, the update dialog over it).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	private String server;

	@Before
	public void setUp() {
		// The returned server address is only used in the printed summary. The login user is
		// cleared so the drawer shows the logged-out state.
		server = Backend.start();
		LoginUserUtil.setUserInfo(null);
	}

	@Test
	public void splashLeadsToTheMainScreenWithItsDrawer() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Moves the main looper's clock forward two seconds, so anything the splash posted with a
		// delay up to then runs before the started activity is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Runs the tasks queued during setup, so the menu adapter and any update dialog exist
		// before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView menu = (ListView) main.findViewById(R.id.meunlist);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			// Each title is trimmed and followed by one space. That is why the expected string at
			// the assertion below ends with a space.
			shown.append(((MenuItem) menu.getAdapter().getItem(i)).getTitle().trim()).append(' ');
		}
		TextView user = (TextView) main.findViewById(R.id.username);
		// This is null when no update dialog was shown. The printout and the assertSame further
		// down both allow for that.
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("服务器 " + server + " | 主界面 " + main.getTitle() + " | 侧边栏: " + shown + "| 用户: " + user.getText()
				+ (update != null ? " | 更新: " + shadowOf(update).getMessage() : ""));
		assertEquals("开始骑行 数据统计 历史轨迹 线路列表 骑行资讯 附近骑友 ", shown.toString());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.framlayout) instanceof StartravleFragment);

		// 数据统计 needs a logged-in user: the login prompt shows instead
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertTrue(prompt.findViewById(R.id.confirm) != null);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.framlayout) instanceof StartravleFragment);

		// the check at start: no newer version shows nothing, a newer one the update dialog over the main screen
		System.clearProperty("umeng.update.version");
		// A fresh MainActivity runs the startup check again. assertSame then shows that no new
		// alert dialog was created.
		Robolectric.buildActivity(MainActivity.class, next).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(update, ShadowAlertDialog.getLatestAlertDialog());
		// Once set, the property stays set for the rest of the JVM.
		System.setProperty("umeng.update.version", "2");
		Robolectric.buildActivity(MainActivity.class, next).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("最新版本：2", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
