package com.evvatec.tsxz.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evvatec.tsxz.Backend;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.ui.ForgetPassword;
import com.evvatec.tsxz.ui.Login;
import com.evvatec.tsxz.ui.Phone_Get_Fragment;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The forgotten password, from the login screen: reset by phone with an SMS code, or by e-mail. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

	private ForgetPassword forget;

	@Before
	public void setUp() {
		Backend.start();
		Screens.reset();
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.login_forget_pwd).performClick();
		forget = Robolectric.buildActivity(ForgetPassword.class, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	@After
	public void tearDown() {
		Screens.reset();
	}

	private View shown() {
		shadowOf(Looper.getMainLooper()).idle();
		Fragment fragment = forget.getSupportFragmentManager().findFragmentById(R.id.container);
		return fragment.getView();
	}

	@Test
	public void thePasswordIsResetByPhoneWithTheSmsCode() throws Exception {
		String phone = Screens.newPhone();
		Screens.register(phone, "old123", "忘记密码");
		View form = shown();
		Screens.type(form, R.id.forget_user_phone_email, phone);
		form.findViewById(R.id.forget_get_verification).performClick();
		Backend.await(Screens.toast("发送验证码成功!"));

		Field code = Phone_Get_Fragment.class.getDeclaredField("numcode");
		code.setAccessible(true);
		Screens.type(form, R.id.forget_verification_code, (String) code.get(forget.getSupportFragmentManager().findFragmentById(R.id.container)));
		Screens.type(form, R.id.forget_new_pwd, "new456");
		Screens.type(form, R.id.forget_isok, "new456");
		form.findViewById(R.id.forget_submit).performClick();
		Backend.await(Screens.finishing(forget));
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(200, Backend.post("User/login", "user", phone, "pwd", "new456").getIntValue("code"));
	}

	@Test
	public void aKnownEmailIsMailedANewPasswordAnUnknownOneIsRefused() {
		String email = "f" + Screens.newPhone() + "@example.com";
		Backend.post("User/register", "email", email, "name", "邮箱", "pwd", "mail123");
		forget.findViewById(R.id.emailregiste).performClick();
		View form = shown();

		Screens.type(form, R.id.forget_user_email, "nobody@example.com");
		form.findViewById(R.id.forget_email_submit).performClick();
		Backend.await(Screens.toast("该邮箱未注册"));
		assertFalse(forget.isFinishing());

		Screens.type(form, R.id.forget_user_email, email);
		form.findViewById(R.id.forget_email_submit).performClick();
		Backend.await(Screens.finishing(forget));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("重置密码的邮件已发送至" + email));
		String mail = Backend.mail(email);
		assertEquals("密码错误", Backend.post("User/login", "user", email, "pwd", "mail123").getString("msg"));
		assertEquals(200, Backend.post("User/login", "user", email, "pwd", mail.substring(mail.indexOf('：') + 1)).getIntValue("code"));
	}
}
