/*
 * Lets the user pick between phone and email recovery, each shown as a fragment in R.id.container.
 * Both fragments are created once in onCreate and reused by every toggle. toggle replaces the
 * container's content and moves the selection indicator: drawable qp under the chosen button and
 * qp1 under the other. The phone tab is selected on start.
 */
package com.evvatec.tsxz.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvatec.tsxz.R;

public class ForgetPassword extends FragmentActivity implements View.OnClickListener {

	// 手机号注册和邮箱注册
	private Button phoneregiste, emailregiste;
	private FragmentManager fragmentManager;

	// 手机注册Fragment和邮箱注册Fragment
	private Phone_Get_Fragment phone_Get_Fragment;
	private Email_Get_Fragment email_Get_Fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpassword);

		phoneregiste = (Button) findViewById(R.id.phoneregiste);
		emailregiste = (Button) findViewById(R.id.emailregiste);

		phoneregiste.setOnClickListener(this);
		emailregiste.setOnClickListener(this);

		fragmentManager = getSupportFragmentManager();
		phone_Get_Fragment = new Phone_Get_Fragment();
		email_Get_Fragment = new Email_Get_Fragment();
		toggle(phoneregiste);
	}

	/**
	 * A view id other than the two buttons commits an empty transaction and changes nothing.
	 */
	private void toggle(View v) {
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		switch (v.getId()) {

		case R.id.phoneregiste:
			fragmentTransaction.replace(R.id.container, phone_Get_Fragment);
			setCheck(v);
			clearCheck(emailregiste);
			break;

		case R.id.emailregiste:
			setCheck(v);
			clearCheck(phoneregiste);
			fragmentTransaction.replace(R.id.container, email_Get_Fragment);
			break;
		}

		fragmentTransaction.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The cast works because Button is a TextView. setBounds is needed because
	 * setCompoundDrawables draws with the drawable's current bounds, which start out empty.
	 */
	private void setCheck(View textview) {
		Drawable drawable = getResources().getDrawable(R.drawable.qp);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight()); // 设置边界
		((TextView) textview).setCompoundDrawables(null, null, null, drawable);

	}

	private void clearCheck(TextView textview) {
		Drawable drawable = getResources().getDrawable(R.drawable.qp1);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight()); // 设置边界
		textview.setCompoundDrawables(null, null, null, drawable);
	}

	/**
	 * Finishes the activity; the View argument is ignored.
	 */
	public void back(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		toggle(v);
	}
}
