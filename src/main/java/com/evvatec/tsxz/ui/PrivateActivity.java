/*
 * Shows and edits two settings kept in the "config" SharedPreferences: a nearby-visibility toggle
 * stored as "stadus", and a nearby range. Each tap on the toggle reads the stored flag, flips it,
 * and sends the new location state in a bundle to an APPService instance before writing the flag
 * back. Three views open one shared dialog. Its confirm button stores the typed range under
 * "Rangevalues" and calls printnear, which validates it and saves the accepted value as "near".
 * initdata shows that saved value when the screen opens.
 */
package com.evvatec.tsxz.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvatec.tsxz.APPService;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.constant.UserDetailedInfoUtil;
import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.util.LoginUserUtil;

@SuppressWarnings({"deprecation", "unchecked"})
public class PrivateActivity extends Activity implements View.OnClickListener {
	private ImageButton backimg;
	private ImageView iv_near_titile;
	private ImageView iv_private_setting;
	private Boolean flag = false;
	private SharedPreferences sp;
	private SharedPreferences.Editor ed;
	private RelativeLayout rl_42;
	private APPService service;
	private TextView yn_allow, friend_near, near_juli;
	private Context context;
	private Button btsure, btn_nosure;
	private EditText ed_show;
	private String Rangevalues, Rangeofvalues;
	private Dialog dialog;
	private Boolean stadus = false;
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.private_activity_layout);
		userInfo = LoginUserUtil.getUserInfo();
		yn_allow = (TextView) findViewById(R.id.yn_allow);
		friend_near = (TextView) findViewById(R.id.friend_near);
		near_juli = (TextView) findViewById(R.id.near_juli);
		backimg = (ImageButton) findViewById(R.id.backimg);
		iv_near_titile = (ImageView) findViewById(R.id.iv_near_titile);
		iv_private_setting = (ImageView) findViewById(R.id.iv_private_setting);
		rl_42 = (RelativeLayout) findViewById(R.id.rl_42);
		context = PrivateActivity.this;
		service = new APPService(this);// new service对象
		iv_near_titile.setOnClickListener(this);
		friend_near.setOnClickListener(this);
		backimg.setOnClickListener(this);
		iv_private_setting.setOnClickListener(this);
		rl_42.setOnClickListener(this);
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		ed = sp.edit();
        // The toggle image follows the stored flag, which counts as off when nothing has been
        // saved.
        if (sp.getBoolean("stadus", false)) {
			iv_near_titile.setImageResource(R.drawable.choose_yes);
		}else{
			iv_near_titile.setImageResource(R.drawable.choose_no);
		}
		initdata();
		// The dialog branches of onClick use the dialog, buttons and text field that initdialog
		// creates, so it has to run before any click reaches them.
		initdialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backimg:
			finish();
			break;
		case R.id.iv_near_titile:
			Bundle bundle = new Bundle();
			// The choice rests on the saved flag rather than the field, so the toggle state
			// carries over when the activity is recreated.
			if (sp.getBoolean("stadus", false)) {
				iv_near_titile.setImageResource(R.drawable.choose_no);
				flag = false;
				stadus = false;
				// Turning the setting off sends null coordinates; turning it on sends the current
				// lat and lng from UserDetailedInfoUtil. cityName is sent either way.
				bundle.putString("lat", null);
				bundle.putString("lng", null);
			} else{
			    iv_near_titile.setImageResource(R.drawable.choose_yes);
			    flag = true;
			    stadus = true;
			    bundle.putString("lat", UserDetailedInfoUtil.getLat(context));
			    bundle.putString("lng", UserDetailedInfoUtil.getLng(context));
			  }
				bundle.putString("cityName", UserDetailedInfoUtil.getCityName(context));
				bundle.putString("", "");
			Intent intent = new Intent("com.evvatec.service.myservice");
			intent.putExtra("bundle", bundle);
			// The intent goes straight to onStartCommand of the APPService object built in
			// onCreate, not through startService.
			service.onStartCommand(intent, 10,
			Service.START_STICKY);
			SharedPreferences.Editor ed1 = sp.edit();
			// userid is written only when a user is logged in. For example, turning the setting on
			// stores stadus true and isFirst false.
			if (userInfo != null)
				ed1.putLong("userid", userInfo.getUserid());
			ed1.putBoolean("stadus", stadus);
			ed1.putBoolean("isFirst", !stadus);
			ed1.commit();
			break;
		case R.id.rl_42:
			// Each of the three range entries installs the same two listeners on the one dialog as
			// it opens, replacing the previous ones. Empty input shows a toast and stores nothing.
			// Any non-empty input is stored before printnear checks it. Confirm keeps the typed
			// text for the next opening, while cancel clears it.
			btsure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Rangevalues = ed_show.getText().toString().trim();
					if (!"".equals(Rangevalues)) {// 提醒用户
						ed.putString("Rangevalues", Rangevalues);
						ed.commit();
						printnear();
					} else {
						Toast.makeText(getApplicationContext(), "范围值至少大于1km",
								Toast.LENGTH_SHORT).show();
					}
					dialog.dismiss();
				}
			});
			btn_nosure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					ed_show.setText("");
				}
			});
			dialog.show();
			break;

		case R.id.friend_near:
			btsure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Rangevalues = ed_show.getText().toString().trim();
					if (!"".equals(Rangevalues)) {// 提醒用户
						ed.putString("Rangevalues", Rangevalues);
						ed.commit();
						printnear();
					} else {
						Toast.makeText(getApplicationContext(), "范围值至少大于1km",
								Toast.LENGTH_SHORT).show();
					}
					dialog.dismiss();
				}
			});
			btn_nosure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					ed_show.setText("");
				}
			});
			dialog.show();
			break;
		case R.id.iv_private_setting:
			btsure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Rangevalues = ed_show.getText().toString().trim();
					if (!"".equals(Rangevalues)) {// 提醒用户
						ed.putString("Rangevalues", Rangevalues);
						ed.commit();
						printnear();
					} else {
						Toast.makeText(getApplicationContext(), "范围值至少大于1km",
								Toast.LENGTH_SHORT).show();
					}
					dialog.dismiss();
				}
			});
			btn_nosure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					ed_show.setText("");
				}
			});
			dialog.show();
			break;
		default:
			break;
		}
	}

	public void initdialog() {
		dialog = new Dialog(PrivateActivity.this, R.style.TANCStyle);
		dialog.setContentView(R.layout.dialog_private_setting);
		btsure = (Button) dialog.findViewById(R.id.btn_sure);
		btn_nosure = (Button) dialog.findViewById(R.id.btn_nosure);
		ed_show = (EditText) dialog.findViewById(R.id.ed_show);
	}

	private void printnear() {
		// Reads the value the dialog just stored; "2km" is used only if nothing is stored under
		// "Rangevalues".
		Rangeofvalues = sp.getString("Rangevalues", "2km");
		if (!"".equals(Rangeofvalues) && Rangeofvalues != null) {
			// "5 km" leaves "5 " after the suffix is cut, and "5Km" matches neither suffix check;
			// both fail in parseInt and end in the toast below, leaving "near" unchanged.
			try {
				// A km or KM suffix is cut off before parsing: "5km" gives 5, within the 100
				// limit, so "5km" is shown and saved as "near". A bare "50" is parsed whole and
				// saved as "50km"; "150km" or "150" only shows a toast.
				if (Rangeofvalues.contains("km") || Rangeofvalues.contains("KM")) {
					String ss = Rangeofvalues.substring(0,
							Rangeofvalues.length() - 2);
					if (Integer.parseInt(ss) > 100) {
						Toast.makeText(this, "你输入的范围值过大", Toast.LENGTH_LONG)
								.show();
					} else {
						near_juli.setText(Rangeofvalues);
						SharedPreferences.Editor ed = sp.edit();
						ed.putString("near", Rangeofvalues);
						ed.commit();
					}
				} else if (!Rangeofvalues.contains("km")) {
					if (Integer.parseInt(Rangeofvalues) > 100) {
						Toast.makeText(this, "你输入的范围值过大", Toast.LENGTH_LONG)
								.show();
					} else {
						near_juli.setText(Rangeofvalues + "km");
						SharedPreferences.Editor ed = sp.edit();
						ed.putString("near", Rangeofvalues + "km");
						ed.commit();
					}
				}
			} catch (NumberFormatException e) {
				// 非整数输入
				Toast.makeText(this, "请输入正确的范围值", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "请输入正确的范围值", Toast.LENGTH_LONG).show();
		}
	}

	// A saved "near" replaces the text of near_juli only when it is non-empty; otherwise the
	// layout's text stays.
	public void initdata() {
		if (sp.getString("near", null) != null
				&& !"".equals(sp.getString("near", null)))
			near_juli.setText(sp.getString("near", null));
	}
}
