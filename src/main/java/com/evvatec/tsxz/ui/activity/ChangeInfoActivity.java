/*
 * Lets the logged-in user edit profile fields (real name, sex, age, job, birthplace, phone and
 * emergency phone) and pick a travel day on a calendar, then posts the edits to the server.
 * onCreate reads the cached user and the intent extras, initView fills the form from that user,
 * initData builds the calendar from the chosen route's advised time ranges, and setLisener wires
 * the clicks. The picked day lives in date and goes back to the caller as the "time" result
 * whenever the screen closes, by back or after a successful save. sexStr and cityTxt hold the
 * radio and wheel choices until they are read.
 */
package com.evvatec.tsxz.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.bean.GetUserInfoBean;
import com.evvatec.tsxz.bean.GetWayInfoBean;
import com.evvatec.tsxz.bean.SetUserInfoBean;
import com.evvatec.tsxz.constant.HttpConfig;
import com.evvatec.tsxz.constant.MyUtil;
import com.evvatec.tsxz.customview.KCalendar;
import com.evvatec.tsxz.customview.wheelview.AbstractWheelTextAdapter;
import com.evvatec.tsxz.customview.wheelview.AddressData;
import com.evvatec.tsxz.customview.wheelview.ArrayWheelAdapter;
import com.evvatec.tsxz.customview.wheelview.MyAlertDialog;
import com.evvatec.tsxz.customview.wheelview.OnWheelChangedListener;
import com.evvatec.tsxz.customview.wheelview.WheelView;
import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.tools.DialogShowUtil;
import com.evvatec.tsxz.tools.SysPrintUtil;
import com.evvatec.tsxz.tools.TimeUtil;
import com.evvatec.tsxz.tools.ToastUtil;
import com.evvatec.tsxz.util.LoginUserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeInfoActivity extends Activity implements OnClickListener{
	private ImageButton back;
	private TextView title;
	private RelativeLayout sureBtn;
	private TextView sureBtn_text;
	private RelativeLayout rela1,rela2,rela3;
	private ImageView img1,img2,img3;
	private LinearLayout baseInfoLinear;
	private LinearLayout phoneLinear;
	private LinearLayout timeLinear;
	/**
	 * Each tag is true while its section is collapsed; a header click flips the tag together with
	 * the section's visibility and its arrow icon.
	 */
	private boolean baseInfoTag=true;
	private boolean phoneTag=true;
	private boolean timeTag=true;
	private GetUserInfoBean getUserInfoBeanTemp;
	private EditText trueName,age,work,tel,tel2;
	private TextView jiguan;
	private RadioGroup sexGroup;
	private RadioButton woman,man;
	/**
	 * Starts at the male value, so a stored sex matching neither radio still submits one; the
	 * group listener keeps it in step with the checked button.
	 */
	private String sexStr="男";
	private TextView travel_time_tv;
	private DialogShowUtil dialogShowUtil;
	private Context context;
	@Override
	protected void onCreate (Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_info_activity);
		context=this;
		// Must be read before initView, which fills every form field from this user.
		userInfo=LoginUserUtil.getUserInfo();
		if (getIntent()!=null) {
			getWayInfoBean=(GetWayInfoBean) getIntent().getSerializableExtra("getWayInfoBean");
			// position indexes getWayInfoBean's msg list in setTimeShow; date may be absent, and
			// setTimeShow then falls back to the first advised begin time.
			position = getIntent().getIntExtra("position", 0);
			date=getIntent().getStringExtra("date");
		}
		// Order matters: initView binds travel_time_tv before setTimeShow's click handler writes
		// to it, and it sets nativePlaces before the birthplace dialog can open.
		initView();
		initData();
		setLisener();
	}
	
	private void initView() {
		back=(ImageButton) findViewById(R.id.backimg);
		title=(TextView) findViewById(R.id.second_title_tv);
		title.setText(getResources().getString(R.string.bmxx));
		sureBtn = (RelativeLayout) findViewById(R.id.head_right_rel);
		sureBtn.setVisibility(View.VISIBLE);
		sureBtn_text = (TextView) findViewById(R.id.head_right_text_tv);
		sureBtn_text.setText(getResources().getString(R.string.compele));
		sureBtn_text.setTextColor(getResources().getColor(R.color.blue4));
		rela1=(RelativeLayout) findViewById(R.id.change_info_activity_rela1);
		rela2=(RelativeLayout) findViewById(R.id.change_info_activity_rela2);
		rela3=(RelativeLayout) findViewById(R.id.change_info_activity_rela3);
		baseInfoLinear=(LinearLayout) findViewById(R.id.change_info_activity_base_info);
		phoneLinear=(LinearLayout) findViewById(R.id.change_info_activity_phone);
		timeLinear=(LinearLayout) findViewById(R.id.change_info_activity_time);
		img1=(ImageView) findViewById(R.id.change_info_activity_img1);
		img2=(ImageView) findViewById(R.id.change_info_activity_img2);
		img3=(ImageView) findViewById(R.id.change_info_activity_img3);
		trueName=(EditText) findViewById(R.id.change_info_activity_trueName);
		sexGroup=(RadioGroup) findViewById(R.id.change_info_activity_group);
		woman=(RadioButton) findViewById(R.id.change_info_activity_woman);
		man=(RadioButton) findViewById(R.id.change_info_activity_man);
		travel_time_tv=(TextView) findViewById(R.id.travel_time_tv);
		age=(EditText) findViewById(R.id.change_info_activity_age);
		jiguan=(TextView) findViewById(R.id.change_info_activity_jiguan);
		work=(EditText) findViewById(R.id.change_info_activity_work);
		tel=(EditText) findViewById(R.id.change_info_activity_tel);
		tel2=(EditText) findViewById(R.id.change_info_activity_tel2);
		
		trueName.setText(userInfo.getUsertruename());
		if (userInfo.getSex().equals("女")) {
			woman.setChecked(true);
			sexStr="女";
		}else if (userInfo.getSex().equals("男")) {
			man.setChecked(true);
		}
		age.setText(userInfo.getUserage());
		String userbronlocation=userInfo.getUserbronlocation();
		jiguan.setText(userbronlocation);
		// The stored birthplace is split on the bar character, the same separator the wheel dialog
		// puts between province, city and county in cityTxt; the parts keep any spaces around the
		// bars.
		nativePlaces=userbronlocation.split("\\|");
		work.setText(userInfo.getUserjob());
		tel.setText(userInfo.getTel());
		tel2.setText(userInfo.getEmergencytel());
		travel_time_tv.setText(date);
		
	}
	private void initData() {
		setTimeShow(getWayInfoBean, position);
	}
	
	private void setLisener() {
		back.setOnClickListener(this);
		rela1.setOnClickListener(this);
		rela2.setOnClickListener(this);
		rela3.setOnClickListener(this);
		sureBtn.setOnClickListener(this);
		jiguan.setOnClickListener(this);
		
		sexGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId==R.id.change_info_activity_woman) {
					sexStr="女";
				}else if (checkedId==R.id.change_info_activity_man) {
					sexStr="男";
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Returns the current date as "time" with RESULT_OK even when nothing was saved, so the
		// caller always gets the latest picked day.
		case R.id.backimg:
			Intent intent=new Intent();
			intent.putExtra("time", date);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.change_info_activity_rela1:
			if(baseInfoTag){
				baseInfoLinear.setVisibility(View.VISIBLE);
				baseInfoTag=false;
				img1.setBackgroundResource(R.drawable.arrow_up);
			}else{
				baseInfoLinear.setVisibility(View.GONE);
				baseInfoTag=true;
				img1.setBackgroundResource(R.drawable.arrow_down);
			}
			break;
		case R.id.change_info_activity_rela2:
			if(phoneTag){
				phoneLinear.setVisibility(View.VISIBLE);
				phoneTag=false;
				img2.setBackgroundResource(R.drawable.arrow_up);
			}else{
				phoneLinear.setVisibility(View.GONE);
				phoneTag=true;
				img2.setBackgroundResource(R.drawable.arrow_down);
			}
			break;
		case R.id.change_info_activity_rela3:
			if(timeTag){
				timeLinear.setVisibility(View.VISIBLE);
				timeTag=false;
				img3.setBackgroundResource(R.drawable.arrow_up);
			}else{
				timeLinear.setVisibility(View.GONE);
				timeTag=true;
				img3.setBackgroundResource(R.drawable.arrow_down);
			}
			break;
		case R.id.head_right_rel:
			// Both numbers must pass isPhone or nothing is sent; an empty emergency phone also
			// fails the check.
			if(isPhone(tel.getText().toString().trim())&&isPhone(tel2.getText().toString().trim())){
				upDateUserData();
			}else{
				ToastUtil.showToast(context, "请按正确格式完善联系信息", Toast.LENGTH_SHORT);
			}
			break;
		case R.id.change_info_activity_jiguan:
			// The dialog title shows the current birthplace; Save copies cityTxt, which only the
			// wheel listeners in dialogm assign.
			View diaView=dialogm();
			MyAlertDialog dialog=new MyAlertDialog(context).builder().setTitle(jiguan.getText().toString()).setView(diaView)
					.setNegativeButton("取消", new OnClickListener() {
					
						@Override
						public void onClick(View v) {}
					});
			dialog.setPositiveButton("保存", new OnClickListener(){

					@Override
					public void onClick(View v) {
						jiguan.setText(cityTxt);
					}
				});
			dialog.show();
			break;
		default:
			break;
		}
		
	}

	private boolean isPhone(String inputText){
        // Accepts exactly 11 digits beginning 13, 14, 17, 19, 18, or 15 followed by any digit but
        // 4; for example 13812345678 matches, while 15412345678 and 10-digit input do not.
        Pattern p1= Pattern.compile("^((13[0-9])|(1[479][0-9])|(15[^4,\\D])|(18[0,0-9]))\\d{8}$");
        Matcher m= p1.matcher(inputText);
        return m.matches();
	 }
	
	//上传用户请求，包括用户ID，联系信息，个人信息---在初始隐藏信息的时候，用户编辑了隐藏的信息，并点击了确认修改按钮
	private void upDateUserData() {
		// Progress dialog that both the success and the error path dismiss.
		dialogShowUtil = new DialogShowUtil(context, "正在提交，请稍后");
		dialogShowUtil.dialogShow();
		// Takes a fresh copy of the cached user and overwrites only the form-backed fields; the
		// remaining set calls just write each field back to its own value.
		userInfo=LoginUserUtil.getUserInfo();
		userInfo.setUserid(userInfo.getUserid());
		userInfo.setUsertruename(trueName.getText().toString().trim());
		userInfo.setUserage(age.getText().toString().trim());
		userInfo.setSex(sexStr);
		userInfo.setUserjob(work.getText().toString().trim());
		userInfo.setUserbronlocation(jiguan.getText().toString().trim());
		userInfo.setTel(tel.getText().toString().trim());
		userInfo.setEmergencytel(tel2.getText().toString().trim());
		userInfo.setNickname(userInfo.getNickname());
		userInfo.setUserimg(userInfo.getUserimg());
		userInfo.setUseremail(userInfo.getUseremail());
		userInfo.setUserlive(userInfo.getUserlive());
		userInfo.setUserschool(userInfo.getUserschool());
		userInfo.setUserbirthday(userInfo.getUserbirthday());
		userInfo.setLat(userInfo.getLat());
		userInfo.setLng(userInfo.getLng());
		userInfo.setUdid(userInfo.getUdid());
		String url = HttpConfig.mergUrl("User/setUserInfo", null);
		
		StringRequest stringRequest=new StringRequest(Method.POST, url, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Only code 200 counts as success: the edited userInfo is then stored back
					// through LoginUserUtil and the screen closes with the picked date; any other
					// code shows the server msg plus a hint to change at least one field.
					if (jsonObject.getInt("code") == 200) {
						SetUserInfoBean setUserInfoBean = JSON.parseObject(
								response, SetUserInfoBean.class);
						Toast.makeText(ChangeInfoActivity.this, setUserInfoBean.getMsg(), Toast.LENGTH_SHORT).show();
						LoginUserUtil.setUserInfo(userInfo);
						Intent intent=new Intent();
						intent.putExtra("time", date);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						Toast.makeText(ChangeInfoActivity.this, jsonObject.getString("msg")+":请至少修改一条信息（不包括出行时间）", Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					// A body that is not JSON or lacks code is only logged; the finally block
					// still dismisses the progress dialog.
					e.printStackTrace();
				} finally {
					dialogShowUtil.dialogDismiss();
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Network or HTTP failure leaves the cached user unchanged and the screen open.
				Toast.makeText(ChangeInfoActivity.this, "连接服务器失败，请检查网络！", Toast.LENGTH_SHORT).show();
				dialogShowUtil.dialogDismiss();
			}
		}){

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", userInfo.getUserid() + "");	// 用户id
				map.put("tel", userInfo.getTel());
				map.put("sex", userInfo.getSex());
				map.put("userage", userInfo.getUserage());
				map.put("userjob", userInfo.getUserjob());
				map.put("usertruename", userInfo.getUsertruename());
				map.put("userbronlocation", userInfo.getUserbronlocation());
				map.put("emergencytel", userInfo.getEmergencytel());
				map.put("token", TimeUtil.getBase64("YOUR_TOKEN_KEY"));
				return map;
			}
		};
		// The tag lets onDestroy cancel a pending update so its callbacks are not delivered to a
		// finished activity.
		stringRequest.setTag("upDateUserData");
		MyUtil.getRequestQueen(this).add(stringRequest);

	}
	
	/**
	 * Shared by initView, upDateUserData and getParams; upDateUserData swaps it for a fresh copy
	 * from LoginUserUtil before editing.
	 */
	private UserInfo userInfo;
	private String[] nativePlaces;
	private GetWayInfoBean getWayInfoBean;
	private int position;
	/**
	 * Picked travel day as the calendar's date string; it is both the highlight cleared when
	 * another day is chosen and the value returned as "time".
	 */
	private String date;
	/**
	 * Opens the calendar on the month of date, highlights every day inside the route's advised
	 * ranges, and installs handlers that let the user pick only those highlighted days.
	 */
	private void setTimeShow(GetWayInfoBean getWayInfoBean,int position){
		// position must be a valid index into msg's list, or get throws here.
		GetWayInfoBean.Msg msg = getWayInfoBean.getMsg().get(position);
		List<GetWayInfoBean.Msg.Advisetime> advisetimeList = msg.getAdvisetime();
		final TextView popupwindow_calendar_month = (TextView) this.findViewById(R.id.popupwindow_calendar_month);
		final KCalendar calendar = (KCalendar) this.findViewById(R.id.popupwindow_calendar);
		popupwindow_calendar_month.setText(calendar
				.getCalendarYear() + "年"
				+ calendar.getCalendarMonth() + "月");
		// With no incoming date, the first advised range's begin time becomes both the opening
		// month and the focused day.
		if (date == null && advisetimeList.size() > 0) date = advisetimeList.get(0).getBegintime();
		if (null != date && !date.equals("")) {
			// date needs at least two hyphens: the year is the text before the first, the month
			// the text between first and last, so a Y-M-D string opens month M of year Y.
			int years = Integer.parseInt(date.substring(0, date.indexOf("-")));
			int month = Integer.parseInt(date.substring(date.
			indexOf("-") + 1, date.lastIndexOf("-")));
			popupwindow_calendar_month.setText(years + "年"
			+ month + "月");
			calendar.showCalendar(years, month);
			calendar.setCalendarDayBgColor(date, R.drawable.calendar_date_focused);
		}
		int i;
		listStr = new ArrayList<String>();
		if (advisetimeList != null && advisetimeList.size() > 0) {
			for (i = 0; i < advisetimeList.size(); i++) {
				GetWayInfoBean.Msg.Advisetime advisetime = advisetimeList.get(i);
				SysPrintUtil.pt("获取到的年份为111111===", advisetime.getBegintime() + "====" + advisetime.getEndtime());
				// getEveryDay expands each begin/end pair into day strings collected in listStr,
				// which also serves as the set of selectable days; painting inside the loop
				// recolours every day gathered so far on each pass.
				listStr.addAll(TimeUtil.getEveryDay(advisetime.getBegintime(), advisetime.getEndtime()));
				calendar.setCalendarDaysBgColor(listStr,getResources().getColor(R.color.title_bg));
				for(int j=0;j<listStr.size();j++){
					SysPrintUtil.pt("获取到的年份为===", listStr.get(j) + "====" + i);
				}
				
			}
		}
		//触发事件 1、点击日历 2、上一个月、下一个月
		calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {

			@Override
			public void onCalendarClick(int row, int col, String dateFormat) {
				// Taps on days outside the advised ranges do nothing.
				if(listStr.contains(dateFormat)){
					int month = Integer.parseInt(dateFormat.substring(
							dateFormat.indexOf("-") + 1,
							dateFormat.lastIndexOf("-")));
					// A tap on a day of the neighbouring month only turns the page; e.g. showing
					// month 1 and tapping a month-12 day gives 1 - 12 = -11, so lastMonth runs,
					// and showing month 5 with a month-6 day gives 6 - 5 = 1, so nextMonth runs.
					if (calendar.getCalendarMonth() - month == 1// 跨年跳转
							|| calendar.getCalendarMonth() - month == -11) {
						calendar.lastMonth();
					}

					else if (month - calendar.getCalendarMonth() == 1 || month
							- calendar.getCalendarMonth() == -11) {
						calendar.nextMonth();

					}

					else {
						// Unfocuses the previous pick and, when that day had the advised-day
						// colour before it was focused, paints that colour back.
						if (null != date) {
							calendar.removeCalendarDayBgColor(date);
							if(colorId == getResources().getColor(R.color.title_bg)){
								calendar.setCalendarDayBgColor(
										date, getResources().getColor(R.color.title_bg));
							}
						}
						// Remembered before focusing so the next pick can restore this day's
						// original background.
						colorId = calendar.getCalendarDayBgColor(dateFormat);
						calendar.setCalendarDayBgColor(dateFormat, R.drawable.calendar_date_focused);
						date = dateFormat;
						travel_time_tv.setText(dateFormat);
						SysPrintUtil.pt("用户选择的出行时间为", date);
					
					}
				}
			}

		});

		// Keeps the year/month header in step with every page turn, whether from the arrows or
		// from lastMonth/nextMonth in the click handler.
		calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {

			@Override
			public void onCalendarDateChanged(int year, int month) {
				popupwindow_calendar_month.setText(year + "年" + month
						+ "月");

			}

		});

		RelativeLayout backbtn = (RelativeLayout) this.findViewById(R.id.popupwindow_calendar_last_month);

		backbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {// 日历向左的按钮实现

				calendar.lastMonth();

			}

		});

		RelativeLayout nextbtn = (RelativeLayout) this.findViewById(R.id.popupwindow_calendar_next_month);

		nextbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				calendar.nextMonth();
			}

		});
		
	}
	/**
	 * Background the current pick had before it was focused, checked on the next pick.
	 */
	private int colorId;
	/**
	 * Last "province | city | county" text built by the wheel listeners, read by the Save button.
	 */
	private String cityTxt;
	/**
	 * Every day inside the advised ranges; filled by setTimeShow and consulted on each calendar
	 * tap.
	 */
	List<String> listStr;
	/**
	 * Adapter for countries
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter {
	    // Countries names
	    private String countries[] =AddressData.PROVINCES;
	 
	    /**
	     * Constructor
	     */
	    protected CountryAdapter(Context context) {
	        // Each row inflates wheelcity_country_layout and shows the province name in
	        // wheelcity_country_name.
	        super(context, R.layout.wheelcity_country_layout, 0);
	 
	        setItemTextResource(R.id.wheelcity_country_name);
	    }
	 
	    @Override
	    public View getItem(int index, View cachedView, ViewGroup parent) {
	        return super.getItem(index, cachedView, parent);
	    }
	 
	    @Override
	    public int getItemsCount() {
	        // Count follows PROVINCES, so the wheel only asks for indexes inside the array.
	        return countries.length;
	    }
	 
	    @Override
	    protected CharSequence getItemText(int index) {
	        return countries[index];
	    }
	}
	
	/**
	 * Updates the city wheel
	 */
	private void updateCities(WheelView city, String cities[][], int index) {
        // Swaps the city wheel's items for the cities of province index and resets it to the first
        // entry, so a position from the previous province cannot run past a shorter list; cities
        // must have a row for every province index.
        ArrayWheelAdapter<String> adapter = 
            new ArrayWheelAdapter<String>(this, cities[index]);
        adapter.setTextSize(18);
        city.setViewAdapter(adapter);
        city.setCurrentItem(0);
	}
	
	/**
	 * Updates the ccity wheel
	 */
	private void updatecCities(WheelView city, String ccities[][][], int index, int index2) {
        // Same as updateCities one level down: counties come from the province index and city
        // index2, and the wheel restarts at its first entry.
        ArrayWheelAdapter<String> adapter = 
            new ArrayWheelAdapter<String>(this, ccities[index][index2]);
        adapter.setTextSize(18);
        city.setViewAdapter(adapter);
        city.setCurrentItem(0);
	}

	private View dialogm() {
		// Builds three linked wheels for the birthplace: turning a province refills the cities,
		// turning a city refills the counties, and any change rebuilds cityTxt from all three
		// current positions.
		View view = LayoutInflater.from(this).inflate(
				R.layout.wheelcity_cities_layout, null);

		// Country
		final WheelView country = (WheelView) view.findViewById(R.id.wheelcity_country);
		country.setVisibleItems(3);
		country.setViewAdapter(new CountryAdapter(this));

		// City
		final String cities[][] =AddressData.CITIES;
		final String ccities[][][] =AddressData.COUNTIES;

		final WheelView city = (WheelView) view.findViewById(R.id.wheelcity_city);
		city.setVisibleItems(0);

		final WheelView ccity = (WheelView) view.findViewById(R.id.wheelcity_ccity);
		ccity.setVisibleItems(0);
		country.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The city wheel is reset before cityTxt is rebuilt, so the text uses the new
				// province's first city.
				updateCities(city, cities, newValue);
				cityTxt = AddressData.PROVINCES[country.getCurrentItem()] + " | "
						+ cities[country.getCurrentItem()][city.getCurrentItem()] + " | "
						+ ccities[country.getCurrentItem()][city.getCurrentItem()][ccity.getCurrentItem()];
			}
		});
		city.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updatecCities(ccity, ccities, country.getCurrentItem(),
						newValue);
				cityTxt = AddressData.PROVINCES[country.getCurrentItem()]+ " | "
						+ cities[country.getCurrentItem()][city.getCurrentItem()] + " | "
						+ ccities[country.getCurrentItem()][city.getCurrentItem()][ccity.getCurrentItem()];
			}
		});
		
		ccity.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Turning only the county wheel changes just the last part of cityTxt.
				cityTxt = AddressData.PROVINCES[country.getCurrentItem()]+ " | "
						+ cities[country.getCurrentItem()][city.getCurrentItem()]+" | "
						+ ccities[country.getCurrentItem()][city.getCurrentItem()][ccity.getCurrentItem()];
			}
		});
		
		for(int i=0;i<nativePlaces.length;i++){
			switch (i) {
			case 0:
				
				break;

			default:
				break;
			}
		}
		
	
		
		// Every wheel opens on its second entry rather than on the stored birthplace.
		country.setCurrentItem(1);
		city.setCurrentItem(1);
		ccity.setCurrentItem(1);
		return view;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back returns the picked date the same way as the back arrow.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent=new Intent();
			intent.putExtra("time", date);
			setResult(RESULT_OK, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a still-pending profile update tagged in upDateUserData.
		MyUtil.getRequestQueen(this).cancelAll("upDateUserData");
	}
	
}
