/*
 * Covers the forgotten-password screen, reached by clicking the link on the login screen. setUp
 * builds ForgetPassword from the intent that Login started. shown() returns the fragment currently
 * inside R.id.container. resetForm prepares the phone form up to the submit click. The tests cover
 * a wrong and then a right SMS code, leaving the screen while a request is still running, and the
 * e-mail reset for a known and an unknown address. Passwords are checked afterwards with direct
 * login calls to the backend.
 */
package com.evvatec.tsxz.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.evvatec.tsxz.Backend;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.constant.MyUtil;
import com.evvatec.tsxz.ui.ForgetPassword;
import com.evvatec.tsxz.ui.Login;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The forgotten password, from the login screen: reset by phone with an SMS code, or by e-mail. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

	private ActivityController<ForgetPassword> screen;
	private ForgetPassword forget;

	@Before
	public void setUp() {
		Backend.start();
		Screens.reset();
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.login_forget_pwd).performClick();
		screen = Robolectric.buildActivity(ForgetPassword.class, shadowOf(login).getNextStartedActivity()).setup();
		forget = screen.get();
	}

	@After
	public void tearDown() {
		Screens.reset();
	}

	private View shown() {
		// Idles first so a fragment switch queued by a click is committed before the lookup.
		// Otherwise the old fragment, or none, would be found.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment fragment = forget.getSupportFragmentManager().findFragmentById(R.id.container);
		return fragment.getView();
	}

	/** Registers the phone, asks for its reset code and fills in the form with the code given and new456. */
	private View resetForm(String phone, String code) {
		Screens.register(phone, "old123", "忘记密码");
		View form = shown();
		Screens.type(form, R.id.forget_user_phone_email, phone);
		form.findViewById(R.id.forget_get_verification).performClick();
		// Waiting for the success toast means the server has answered, so Backend.sms can return
		// the code it sent.
		Backend.await(Screens.toast("发送验证码成功!"));
		// The suffix makes the typed code right or wrong: "" keeps the real code, and "0" spoils
		// it.
		Screens.type(form, R.id.forget_verification_code, Backend.sms(phone) + code);
		Screens.type(form, R.id.forget_new_pwd, "new456");
		Screens.type(form, R.id.forget_isok, "new456");
		return form;
	}

	@Test
	public void thePasswordIsResetByPhoneWithTheSmsCode() {
		String phone = Screens.newPhone();
		View form = resetForm(phone, "0");
		form.findViewById(R.id.forget_submit).performClick();
		// the server checks the code: the app never holds it
		Backend.await(Screens.toast("验证码错误"));
		assertFalse(forget.isFinishing());
		// The old password still logs in, so the refused reset changed nothing on the server.
		assertEquals(200, Backend.post("User/login", "user", phone, "pwd", "old123").getIntValue("code"));

		// Only the code field is retyped. The two password fields still hold new456 from
		// resetForm.
		Screens.type(form, R.id.forget_verification_code, Backend.sms(phone));
		form.findViewById(R.id.forget_submit).performClick();
		Backend.await(Screens.finishing(forget));
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(200, Backend.post("User/login", "user", phone, "pwd", "new456").getIntValue("code"));
	}

	@Test
	public void leavingBeforeTheAnswerComesIsNoCrash() {
		View form = resetForm(Screens.newPhone(), "");
		final AtomicBoolean done = new AtomicBoolean();
		// The listener fires when the submit request leaves the queue, whether it was answered or
		// failed. This lets the test wait for it after the screen is gone.
		MyUtil.getRequestQueen(forget).addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
			public void onRequestFinished(Request<Object> request) {
				done.set(true);
			}
		});
		form.findViewById(R.id.forget_submit).performClick();
		// Destroys the activity right after submitting, so the answer arrives at a destroyed
		// screen. The test passes if that delivery throws nothing and the wait ends.
		screen.pause().stop().destroy();
		Backend.await(new Callable<Boolean>() {
			public Boolean call() {
				return done.get();
			}
		});
	}

	@Test
	public void aKnownEmailIsMailedANewPasswordAnUnknownOneIsRefused() {
		// Prefixing a fresh phone number gives an address no earlier run has used.
		String email = "f" + Screens.newPhone() + "@example.com";
		Backend.post("User/register", "email", email, "name", "邮箱", "pwd", "mail123");
		forget.findViewById(R.id.emailregiste).performClick();
		View form = shown();

		Screens.type(form, R.id.forget_user_email, "nobody@example.com");
		form.findViewById(R.id.forget_email_submit).performClick();
		// An unknown address is refused, and the screen stays open.
		Backend.await(Screens.toast("该邮箱未注册"));
		assertFalse(forget.isFinishing());

		Screens.type(form, R.id.forget_user_email, email);
		form.findViewById(R.id.forget_email_submit).performClick();
		Backend.await(Screens.finishing(forget));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("重置密码的邮件已发送至" + email));
		String mail = Backend.mail(email);
		// The old password is refused after the mail is sent, so the password in the mail has
		// replaced it.
		assertEquals("密码错误", Backend.post("User/login", "user", email, "pwd", "mail123").getString("msg"));
		// The new password is everything after the full-width colon in the mail text.
		assertEquals(200, Backend.post("User/login", "user", email, "pwd", mail.substring(mail.indexOf('：') + 1)).getIntValue("code"));
	}
}
