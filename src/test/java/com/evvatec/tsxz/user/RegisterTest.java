/*
 * Signs up a new account from the login screen. The phone path sends an SMS code; the e-mail path
 * needs no code. Each new account is then checked by logging in with it. The tests also cover a
 * phone number that is already registered, a wrong code, and a screen recreated while the form
 * holds typed input. registeScreen and tab find the Registe activity and its form fragments.
 */
package com.evvatec.tsxz.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evvatec.tsxz.Backend;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.ui.EmailRegisteFragment;
import com.evvatec.tsxz.ui.Login;
import com.evvatec.tsxz.ui.MainActivity;
import com.evvatec.tsxz.ui.PhoneRegisteFragment;
import com.evvatec.tsxz.ui.Registe;
import com.evvatec.tsxz.util.LoginUserUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Signing up from the login screen, by phone (with the SMS code) or by e-mail; the new account logs in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	private MainActivity main;
	private Login login;

	@Before
	public void setUp() {
		Backend.start();
		Screens.reset();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		login = Screens.openLogin(main);
	}

	@After
	public void tearDown() {
		Screens.reset();
	}

	private ActivityController<Registe> registeScreen() {
		// The sign-up button is found by its label, through Screens.click.
		Screens.click(login.getWindow().getDecorView(), "注册");
		Intent intent = shadowOf(login).getNextStartedActivity();
		return Robolectric.buildActivity(Registe.class, intent).setup();
	}

	private Registe openRegiste() {
		return registeScreen().get();
	}

	/**
	 * Searches every attached fragment for one of the class, because both tabs may be attached at
	 * once.
	 */
	private static View tab(Registe registe, Class<? extends Fragment> cls) {
		for (Fragment fragment : registe.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(fragment)) {
				return fragment.getView();
			}
		}
		// A missing tab fails the test with its class name, not with a null view.
		throw new AssertionError("no " + cls.getSimpleName());
	}

	private void newAccountLogsIn(String account, String password, String nickname) {
		// A Login built with no intent logs the new account in from scratch.
		Login again = Screens.logIn(Robolectric.buildActivity(Login.class).setup().get(), account, password);
		Backend.await(Screens.finishing(again));
		assertEquals(nickname, LoginUserUtil.getUserInfo().getNickname());
	}

	@Test
	public void registeringByPhoneSendsACodeThenCreatesTheAccount() {
		String phone = Screens.newPhone();
		Registe registe = openRegiste();
		View form = tab(registe, PhoneRegisteFragment.class);
		Screens.type(form, R.id.ed_number, phone);
		form.findViewById(R.id.yzms).performClick();
		// Waits for the server's answer, so the code Backend.sms reads in the next line has been
		// sent.
		Backend.await(Screens.toast("获取验证码成功,请稍等.."));

		Screens.type(form, R.id.getyzm, Backend.sms(phone));
		Screens.type(form, R.id.username, "新骑友");
		Screens.type(form, R.id.userpassword, "pass123");
		Screens.type(form, R.id.again_password, "pass123");
		form.findViewById(R.id.registebtn).performClick();
		Backend.await(Screens.finishing(registe));
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

		newAccountLogsIn(phone, "pass123", "新骑友");
	}

	@Test
	public void registeringByEmailCreatesTheAccount() {
		String email = "r" + Screens.newPhone() + "@example.com";
		Registe registe = openRegiste();
		registe.findViewById(R.id.emailregiste).performClick();
		View form = tab(registe, EmailRegisteFragment.class);
		Screens.type(form, R.id.et_input_email, email);
		Screens.type(form, R.id.et_input_name, "邮箱骑友");
		Screens.type(form, R.id.et_input_password, "mail123");
		Screens.type(form, R.id.et_input_againpass, "mail123");
		form.findViewById(R.id.registebtn).performClick();
		Backend.await(Screens.finishing(registe));
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

		newAccountLogsIn(email, "mail123", "邮箱骑友");
	}

	@Test
	public void aRegisteredPhoneOrAWrongCodeIsRefused() {
		Registe registe = openRegiste();
		View form = tab(registe, PhoneRegisteFragment.class);
		// The backend already holds this account, so asking for a code is refused.
		Screens.type(form, R.id.ed_number, "13800000001");
		form.findViewById(R.id.yzms).performClick();
		Backend.await(Screens.toast("该手机号已注册"));

		String phone = Screens.newPhone();
		Screens.type(form, R.id.ed_number, phone);
		form.findViewById(R.id.yzms).performClick();
		Backend.await(Screens.toast("获取验证码成功,请稍等.."));
		// Appending "0" keeps the real code but makes the typed one wrong.
		Screens.type(form, R.id.getyzm, Backend.sms(phone) + "0");
		Screens.type(form, R.id.username, "新骑友");
		Screens.type(form, R.id.userpassword, "pass123");
		Screens.type(form, R.id.again_password, "pass123");
		form.findViewById(R.id.registebtn).performClick();
		// the server checks the code: the app never holds it
		Backend.await(Screens.toast("验证码错误"));
		assertFalse(registe.isFinishing());
		// The login fails with code 301 rather than 200, so no account was created.
		assertEquals(301, Backend.post("User/login", "user", phone, "pwd", "pass123").getIntValue("code"));
	}

	@Test
	public void aRecreatedScreenShowsOneFormWithTheTypedNumber() {
		ActivityController<Registe> screen = registeScreen();
		Screens.type(tab(screen.get(), PhoneRegisteFragment.class), R.id.ed_number, "13912345678");
		screen.recreate();
		// Recreating must restore the two tabs, not add a second copy of each.
		assertEquals(2, screen.get().getSupportFragmentManager().getFragments().size());
		// The number typed before recreation is restored from the saved view state.
		assertEquals("13912345678", Screens.text(tab(screen.get(), PhoneRegisteFragment.class), R.id.ed_number));
	}
}
