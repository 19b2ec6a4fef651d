/*
 * Drives LoginBroadCast.onReceive directly with login and logout intents and checks four effects:
 * the current user held by LoginUserUtil, the users stored through UserInfoUtil, the listener
 * callbacks, and which DatabaseUtil rides are visible. Before each test, setUp clears the current
 * user and every stored user, so counts start from nothing. It also registers one listener that
 * appends "in " or "out " to heard, so the order of callbacks can be compared as one string. Every
 * test sends its intents through send, which puts the user under the "userinfo" extra.
 */
package com.evvatec.tsxz.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.Intent;

import com.evvatec.tsxz.dao.DetialRoad;
import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.util.DatabaseUtil;
import com.evvatec.tsxz.util.LoginUserUtil;
import com.evvatec.tsxz.util.UserInfoUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginBroadCastTest {

	private Context context;
	private LoginBroadCast broadCast;
	/**
	 * Holds the callbacks in arrival order. JUnit builds a new test object for each method, so
	 * each test starts with an empty builder.
	 */
	private final StringBuilder heard = new StringBuilder();

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Clears the current user first, so a user left by an earlier test cannot decide what the
		// broadcast does.
		LoginUserUtil.setUserInfo(null);
		UserInfoUtil users = UserInfoUtil.getInstance(context);
		// Deleting every stored user makes the loadAll sizes in the tests count only the users
		// that test added.
		for (UserInfo userInfo : users.loadAll()) {
			users.deleteUser(userInfo);
		}
		broadCast = new LoginBroadCast();
		broadCast.addListener(new LoginListenner() {
			@Override
			public void onLogin() {
				heard.append("in ");
			}

			@Override
			public void onLogout() {
				heard.append("out ");
			}
		});
	}

	/**
	 * Builds a stored-user row; latetime is what getLateUser ranks by in these tests. For example,
	 * user 8 at 3000 beats user 7 at 1000.
	 */
	private static UserInfo user(long userid, String account, long latetime) {
		UserInfo userInfo = new UserInfo(userid);
		userInfo.setAcccount(account);
		userInfo.setPassword("secret");
		userInfo.setLatetime(latetime);
		return userInfo;
	}

	/**
	 * Calls onReceive synchronously instead of going through the system broadcast, so every effect
	 * is visible as soon as send returns.
	 */
	private void send(String action, UserInfo userInfo) {
		Intent intent = new Intent(action);
		intent.putExtra("userinfo", userInfo);
		broadCast.onReceive(context, intent);
	}

	@Test
	public void loginMakesTheUserLoggedInAndLatestWithoutDoubling() {
		// User 7 is stored beforehand with the older latetime 1000, so it competes with the
		// logged-in user for latest.
		UserInfoUtil.getInstance(context).insertOrUpdateUser(user(7, "old@test.cn", 1000));
		UserInfo userInfo = user(8, "rider@test.cn", 2000);

		send(LoginAction.AC_LOGIN, userInfo);
		// A second login with the same userid and latetime 3000 must update the stored row, not
		// add one. loadAll then stays at 2 (users 7 and 8), and the latest time reads 3000.
		send(LoginAction.AC_LOGIN, user(8, "rider@test.cn", 3000));

		assertEquals(8, LoginUserUtil.getUserInfo().getUserid());
		UserInfo late = UserInfoUtil.getInstance(context).getLateUser();
		assertEquals(8, late.getUserid());
		assertEquals("rider@test.cn", late.getAcccount());
		assertEquals(3000, late.getLatetime());
		assertEquals(2, UserInfoUtil.getInstance(context).loadAll().size());
		// The repeated login still fires onLogin, so two "in " entries are expected.
		assertEquals("in in ", heard.toString());
	}

	@Test
	public void logoutForgetsTheUserAndTheOlderAccountBecomesLatest() {
		UserInfoUtil.getInstance(context).insertOrUpdateUser(user(7, "old@test.cn", 1000));
		UserInfo userInfo = user(8, "rider@test.cn", 2000);
		send(LoginAction.AC_LOGIN, userInfo);

		// Logging out with the same user removes user 8. Only user 7 remains, so it becomes latest
		// with its latetime of 1000.
		send(LoginAction.AC_LOGOUT, userInfo);

		assertNull(LoginUserUtil.getUserInfo());
		assertEquals(7, UserInfoUtil.getInstance(context).getLateUser().getUserid());
		assertEquals(1, UserInfoUtil.getInstance(context).loadAll().size());
		assertEquals("in out ", heard.toString());
	}

	@Test
	public void eachLoginReachesThatUsersOwnRides() {
		// Each login must switch DatabaseUtil to that user's rides. User 21's ride of 12.5 is
		// hidden once user 22 logs in (count 0) and is visible again when 21 logs back in.
		DatabaseUtil db = DatabaseUtil.getInstance(context);
		send(LoginAction.AC_LOGIN, user(21, "a@test.cn", 1000));
		db.insertDetailRoad(ride(12.5));

		send(LoginAction.AC_LOGIN, user(22, "b@test.cn", 2000));
		assertEquals(0, db.getTotalCount());
		db.insertDetailRoad(ride(3.0));

		send(LoginAction.AC_LOGIN, user(21, "a@test.cn", 3000));
		// The instance captured before the logins must still be the one getInstance returns, so
		// the switch happens inside it rather than by replacing it.
		assertSame(db, DatabaseUtil.getInstance(context));
		assertEquals(1, db.getTotalCount());
		assertEquals(12.5, db.getTotalMileage(), 1e-9);
	}

	/**
	 * Builds a ride in which only the mileage varies; the track id, times, empty track set, cost
	 * time and type are fixed.
	 */
	private static DetialRoad ride(double km) {
		DetialRoad road = new DetialRoad();
		road.setTrackhistoryid(1L);
		road.setStarttime(System.currentTimeMillis());
		road.setEndtime(System.currentTimeMillis());
		road.setTrackset("");
		road.setCasttime(1.0);
		road.setTotalmileage(km);
		road.setType(2);
		return road;
	}

}
