/*
 * Covers two behaviours of the main screen. On start, it logs in with the most recently saved
 * account and shows that user's nickname and avatar in the header. A first back press only warns;
 * a second one finishes the screen and clears the login user.
 */
package com.evvatec.tsxz.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.ImageView;

import com.evvatec.tsxz.Backend;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.ui.MainActivity;
import com.evvatec.tsxz.util.LoginUserUtil;
import com.evvatec.tsxz.util.UserInfoUtil;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The main screen: auto-login with the last saved account, and pressing back twice to leave. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Before
	public void setUp() {
		Backend.start();
		Screens.reset();
	}

	@After
	public void tearDown() {
		Screens.reset();
	}

	@Test
	public void startLogsTheLastSavedAccountInAndTheHeaderShowsIt() {
		UserInfo older = new UserInfo(3);
		older.setAcccount("13800000003");
		older.setPassword("654321");
		// latetime orders the saved accounts. User 2 has the larger value, 2000 against 1000, so
		// it is the one chosen at start.
		older.setLatetime(1000);
		UserInfo last = new UserInfo(2);
		last.setAcccount("rider@example.com");
		last.setPassword("abcdef");
		last.setLatetime(2000);
		UserInfoUtil.getInstance(RuntimeEnvironment.getApplication()).insertOrUpdateUser(older);
		UserInfoUtil.getInstance(RuntimeEnvironment.getApplication()).insertOrUpdateUser(last);

		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.await(new Callable<Boolean>() {
			public Boolean call() {
				// The nickname comes from the server's answer for user 2, so the header is polled
				// until it appears.
				return "阿兰".equals(Screens.text(main.getWindow().getDecorView(), R.id.username));
			}
		});
		Backend.await(Screens.pictureShown((ImageView) main.findViewById(R.id.userimg)));
		assertEquals(2, LoginUserUtil.getUserInfo().getUserid());
		// The avatar address comes from the server, and pictureShown above waits until that
		// picture is in the view.
		assertTrue(LoginUserUtil.getUserInfo().getUserimg().endsWith("/img/avatar_2.png"));
	}

	@Test
	public void backTwiceLeavesAndEndsTheSession() {
		Backend.login("13800000003", "654321");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// After the first press, the warning toast shows and the activity stays open.
		assertEquals("再按一次 保证退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		// Leaving also clears the login user.
		assertNull(LoginUserUtil.getUserInfo());
	}
}
