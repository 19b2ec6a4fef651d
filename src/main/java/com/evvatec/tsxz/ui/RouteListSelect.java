/*
 * Shows a screen with two route lists and returns the route the user picks. If a user is logged
 * in, it first posts to OrderFlow/getUserWay for routes they signed up for, dropping entries whose
 * isdelete is "1". It then posts to Way/getWayInfo for the general route list. It requests the
 * general list only after the first request ends, however that request ends. The two checkbox
 * callbacks share positionSelected, isUserWay and the two state arrays held by the adapters, so at
 * most one row across both lists is checked. Confirm turns that row into a GetIndexWayBean, saves
 * its wayid to the "isreadconfig" preferences and finishes with RESULT_OK. The calendar callback
 * opens a popup month view with the route's advised days marked, and its enter button hands the
 * route and the chosen day to SignWebActivity.
 */
package com.evvatec.tsxz.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.adapter.BmRouteListAdapter;
import com.evvatec.tsxz.adapter.NobmRouteListAdapter;
import com.evvatec.tsxz.bean.GetIndexWayBean;
import com.evvatec.tsxz.bean.GetUserWayBean;
import com.evvatec.tsxz.bean.GetWayInfoBean;
import com.evvatec.tsxz.constant.HttpConfig;
import com.evvatec.tsxz.constant.MyUtil;
import com.evvatec.tsxz.customview.KCalendar;
import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.tools.SysPrintUtil;
import com.evvatec.tsxz.tools.TimeUtil;
import com.evvatec.tsxz.ui.activity.SignWebActivity;
import com.evvatec.tsxz.util.ExitUtil;
import com.evvatec.tsxz.util.LoginUserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报名/路线列表类
 */
public class RouteListSelect extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener, NobmRouteListAdapter.calendarOnClickListener, NobmRouteListAdapter.nobmRouteCheckboxOnClickListener, 
												BmRouteListAdapter.bmRouteCheckboxOnClickListener {
	private List<String> data;
	private ListView listview_bg,listview_no;
	private TextView second_title_tv;
	private RelativeLayout head_right_rel;
	private TextView head_right_text_tv;
	private BmRouteListAdapter bmRouteListAdapter;
	private NobmRouteListAdapter NobmRouteListAdapter;
	/**
	 * True when positionSelected indexes the signed-up list (getUserWayBean), false when it
	 * indexes the general list (getWayInfoBean).
	 */
	private boolean isUserWay = false;
	/**
	 * Static handle to the live screen, set in onCreate and cleared in onDestroy.
	 */
	public static RouteListSelect mInstance;
	/**
	 * Starts at 0, which matches the general list's first row being checked by default in
	 * updateRouteData.
	 */
	private int positionSelected ; //已经被选中的checkBox的索引
	private GetWayInfoBean getWayInfoBean;
	private Context context;
	/**
	 * Background colour the currently focused calendar day had before it was focused, so it can be
	 * put back when another day is picked.
	 */
	private int colorId;
	/**
	 * Day currently picked in the popup calendar, in the same year-month-day text form as
	 * advisetime begintime.
	 */
	private String date;
	/**
	 * First advisetime begintime of the route shown in the popup, sent when no day is picked.
	 */
	private String dateFirst;
	/**
	 * Every day covered by the route's advisetime ranges; the popup only reacts to clicks on these
	 * days.
	 */
	List<String> listStr;
	/**
	 * Checked flags for the general list, shared with NobmRouteListAdapter; its length equals the
	 * number of routes it shows.
	 */
	private boolean[] getWayInfoBeanStates;
	private UserInfo userInfo;
	private GetUserWayBean getUserWayBean;
	/**
	 * Checked flags for the signed-up list, shared with BmRouteListAdapter and rebuilt whenever
	 * that list is rebuilt.
	 */
	private boolean[] getUserWayBeanStates;
	private Dialog dialog;
	private SharedPreferences sp;


	public RouteListSelect() {
		data = new ArrayList<String>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Preferences that submitOrder writes the chosen wayid into.
		sp = getSharedPreferences("isreadconfig", Context.MODE_PRIVATE);
		userInfo = LoginUserUtil.getUserInfo();
		ExitUtil.getInstance().addActivity(this);
		setContentView(R.layout.routelist_select);
		mInstance = this;
		userInfo = LoginUserUtil.getUserInfo();
		// Views must be found before initDate runs, because initDate sets the title and starts the
		// requests whose callbacks fill the lists.
		initView();
		initDialog();
		initDate();
		setListener();
	}

	private void initView() {
		second_title_tv = (TextView) findViewById(R.id.second_title_tv);
		listview_bg = (ListView) findViewById(R.id.listview_bg);
		
		listview_no = (ListView) findViewById(R.id.listview_no);
		
		head_right_rel = (RelativeLayout) findViewById(R.id.head_right_rel);
		head_right_text_tv = (TextView) findViewById(R.id.head_right_text_tv);
		head_right_rel.setVisibility(View.VISIBLE);
		head_right_text_tv.setText("确认");
		head_right_text_tv.setTextColor(getResources().getColor(R.color.blue4));
		head_right_text_tv.setTextSize(20f);
	}

	private void initDialog(){
		// Both dialog buttons are handled in onClick: confirm opens Login, cancle only dismisses.
		dialog = new Dialog(this, R.style.myDialogStyle);
		View dialogView = getLayoutInflater().inflate(R.layout.unlogin_dialog, null);
		Button confirm = (Button) dialogView.findViewById(R.id.confirm);
		Button cancle = (Button) dialogView.findViewById(R.id.cancle);
		cancle.setOnClickListener(this);
		confirm.setOnClickListener(this);
		dialog.setContentView(dialogView);
	}
 @Override
protected void onResume() {
     super.onResume();
      userInfo = LoginUserUtil.getUserInfo();
 }

	/**
	 * Stores the Activity as context for the popup and starts the chain of route requests.
	 */
	private void initDate() {
		context = this;
		second_title_tv.setText("路线选择");
		getSignRouteData();
		
	}

	private void setListener() {
		head_right_rel.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.confirm:
			//登录
			Intent intentToLogin =new Intent(RouteListSelect.this,Login.class);
			startActivity(intentToLogin);
			dialog.dismiss();
			break;
		case R.id.cancle:
			dialog.dismiss();
			break;
		case R.id.head_right_rel:
			
			//如果选择了路线
			if(getWayInfoBean!=null && !isUserWay || getUserWayBean!=null && isUserWay){
				submitOrder(getWayInfoBean,getUserWayBean,positionSelected,isUserWay);
			}
			
			break;
		}
	}
	
	/**
	 * Builds a GetIndexWayBean from the checked row of the list chosen by isUserWay. It returns
	 * that bean to the caller as a Serializable extra named "getIndexWayBean".
	 */
	private void submitOrder(GetWayInfoBean getWayInfoBean,GetUserWayBean getUserWayBean,int positionSelected,boolean isUserWay){
		GetIndexWayBean getIndexWayBean = new GetIndexWayBean();
		GetIndexWayBean.Msg msg = getIndexWayBean.new Msg();
		SharedPreferences.Editor ed = sp.edit();
		if(isUserWay){
			// Signed-up routes copy the user's own sign-up time, qxstatus and begin/end times.
			GetUserWayBean.Msg msg1 = getUserWayBean.getMsg().get(positionSelected);
			msg.setWayid(msg1.getWayid());
			msg.setBtime(msg1.getBmtime());
			msg.setQxstatus(msg1.getQxstatus());
			msg.setWayname(msg1.getWayname());
			msg.setWayimg(msg1.getWayimg());
			msg.setBegintime(msg1.getBegintime()); 
			msg.setEndtime(msg1.getEndtime());
			msg.setUserWay(true);
			ed.putString("wayid", msg1.getWayid());
		}else{
			// General routes take their departure, begin and end times from the first advisetime
			// entry and use a fixed qxstatus of "2".
			GetWayInfoBean.Msg msg2 = getWayInfoBean.getMsg().get(positionSelected);
			msg.setBtime(msg2.getAdvisetime().get(0).getBegintime()); //出发时间

			msg.setWayid(msg2.getWayid());
			msg.setQxstatus("2");
			msg.setWayname(msg2.getWayname());
			msg.setWayimg(msg2.getWayimg());
			msg.setBegintime(msg2.getAdvisetime().get(0).getBegintime()); 
			msg.setEndtime(msg2.getAdvisetime().get(0).getEndtime());
			msg.setUserWay(false);
			ed.putString("wayid", msg2.getWayid());
		}
		getIndexWayBean.setCode(200);
		getIndexWayBean.setMsg(msg);
		Bundle bundle = new Bundle();
		bundle.putSerializable("getIndexWayBean", getIndexWayBean);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		// commit writes synchronously, so the wayid is stored before finish returns control to the
		// caller.
		ed.commit();
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Both lists open RouteList_Detail the same way, with no extras attached.
		Intent intentToRouteList_Detail= new Intent(this, RouteList_Detail.class);			
		switch (adapterView.getId()) {
		case R.id.listview_bg:
			startActivity(intentToRouteList_Detail);
			break;
		case R.id.listview_no:
			startActivity(intentToRouteList_Detail);
			break;
		}

	}

	/**
	 * Without a logged-in user, only the general list is requested. With one, the general request
	 * is started from every exit of the signed-up request: success, non-200 code, JSON error or
	 * network error.
	 */
	private void getSignRouteData() {
		if (userInfo==null) {
			getRouteData();
		} else{
		String url =HttpConfig.mergUrl("OrderFlow/getUserWay",null);
		// The method is POST, so getParams supplies the form body.
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					int code = jsonObject.getInt("code");
					if(code==200){
						// 直接通过JSON.parseObject方法解析  
						getUserWayBean = JSON.parseObject(response,GetUserWayBean.class);  
					if(getUserWayBean!=null){
						// After a removal the next entry shifts into index i, so i-- makes the
						// loop check that index again. For isdelete values "1","1","0", both
						// leading entries are removed and one entry is left.
						for (int i = 0; i <getUserWayBean.getMsg().size(); i++) {
							if(getUserWayBean.getMsg().get(i).getIsdelete().equals("1")){
								getUserWayBean.getMsg().remove(i);
								i--;
							}
						}
					}
						updateSignRouteData(getUserWayBean);
					}else{
						Toast.makeText(RouteListSelect.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					// Runs even when the code is not 200 or parsing throws, so the general list is
					// still loaded.
					getRouteData();
				}
			
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(RouteListSelect.this, "连接服务器失败，请检查网络！", Toast.LENGTH_SHORT).show();
				getRouteData();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> keyvalues = new HashMap<String, String>();
				// userInfo is non-null here because this branch runs only when it was non-null.
				keyvalues.put("userid", userInfo.getUserid()+"");
				keyvalues.put("token", TimeUtil.getBase64("YOUR_API_TOKEN"));

				return keyvalues;
			}
		};
		stringRequest.setTag("getSignRouteData");
		MyUtil.getRequestQueen(this).add(stringRequest);
	}
	}

	/**
	 * Posts only the token and, on code 200, parses the reply into getWayInfoBean and builds the
	 * general list; other codes show the server's msg text.
	 */
	private void getRouteData() {
		String url =HttpConfig.mergUrl("Way/getWayInfo",null);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					int code = jsonObject.getInt("code");
					if(code==200){
						// 直接通过JSON.parseObject方法解析  
						getWayInfoBean = JSON.parseObject(response,GetWayInfoBean.class);  
						updateRouteData(getWayInfoBean);
					}else{
						Toast.makeText(RouteListSelect.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(RouteListSelect.this, "连接服务器失败，请检查网络！", Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> keyvalues = new HashMap<String, String>();

				keyvalues.put("token", TimeUtil.getBase64("YOUR_API_TOKEN"));

				return keyvalues;
			}
		};
		stringRequest.setTag("getRouteData");
		MyUtil.getRequestQueen(this).add(stringRequest);
	}

	/**
	 * Starts with no signed-up row checked, since a new boolean array is all false.
	 */
	private void updateSignRouteData(GetUserWayBean getUserWayBean) {
		getUserWayBeanStates = new boolean[getUserWayBean.getMsg().size()];
		bmRouteListAdapter = new BmRouteListAdapter(this, getUserWayBean, getUserWayBeanStates, R.layout.routelist_select_item,true);
		bmRouteListAdapter.setCheckboxOnClickListener(this);
		listview_bg.setAdapter(bmRouteListAdapter);
		// With more than two routes, the list is capped to the height of two rows so the general
		// list stays visible below it.
		if(getUserWayBean.getMsg().size()>2){
			//重新设置ListView的高度
			setHightForListView(listview_bg, 2);	
			}
	}
	
	/** 
	 * 这里是根据每个条目的高度，自定义这个listview设置固定多少条显示 
	 */ 
	private void setHightForListView(ListView listView, int sum){ 
		//获取该适配器
		ListAdapter listAdapter =listView.getAdapter(); 
		// Each row is measured unconstrained with measure(0, 0), and the rows are averaged. Rows
		// of 100, 120 and 140 px give 360/3 = 120, so a sum of 2 sets the height to 240 px.
		// updateSignRouteData calls this only with more than two rows, so the count is never zero
		// there.
		if(listAdapter !=null){ 
			int wholeHeight =0; 
			int count =listAdapter.getCount(); 
			for(int i =0 ; i<count; i++){ 
				//获取子项
				View listItem =listAdapter.getView(i, null, listView); 
				listItem.measure(0, 0); 
				//累加子项视图高度
				wholeHeight +=listItem.getMeasuredHeight(); 
			} 
			//子项的平均高度
			int divideHeight = wholeHeight/count ;
			// 高度设为sum条子项的高度
			ViewGroup.LayoutParams layoutParams =listview_bg.getLayoutParams(); 
			layoutParams.height = divideHeight*sum; 
			listView.setLayoutParams(layoutParams); 
			} 
		} 

	/**
	 * A null msg list leaves the general list without an adapter. An empty list gets an adapter
	 * with no checked row.
	 */
	private void updateRouteData(GetWayInfoBean getWayInfoBean) {
		List<GetWayInfoBean.Msg> gwimsg = getWayInfoBean.getMsg();
		if(gwimsg!=null){
			getWayInfoBeanStates = new boolean[gwimsg.size()];
			
			if(getWayInfoBeanStates.length>0){
				//默认选中第一条
				getWayInfoBeanStates[0] = true;
			}
			
			NobmRouteListAdapter = new NobmRouteListAdapter(this, getWayInfoBean, getWayInfoBeanStates, R.layout.routelist_select_item2,true);
			NobmRouteListAdapter.setOnClickListener(this);
			NobmRouteListAdapter.setCheckboxOnClickListener(this);
			listview_no.setAdapter(NobmRouteListAdapter);
			
		}
		
	}

	@Override
	public void calendaOnClick(View view,int position) {
		new PopupWindows(context, view,getWayInfoBean,position);
		
	}
	@Override
	public void bmRouteCheckboxOnClick(View view,int position) {
		isUserWay = true;
		if(getWayInfoBeanStates!=null){
			for (int i = 0; i < getWayInfoBeanStates.length; i++) {
				getWayInfoBeanStates[i] = false;
			}
		}
		positionSelected = position;
		for (int i = 0; i < getUserWayBeanStates.length; i++) {
			if (i == position) {
				getUserWayBeanStates[i] = true;
			} else {
				getUserWayBeanStates[i] = false;
			}
		}

		if (bmRouteListAdapter!= null) {
			bmRouteListAdapter.notifyDataSetChanged();
		}
		if (NobmRouteListAdapter != null) {
			NobmRouteListAdapter.notifyDataSetChanged();
		}
	}


	/**
	 * Full-screen popup that shows a KCalendar for one general route. The route's advised days are
	 * marked in title_bg and one day is focused. The user can pick another advised day and send
	 * the route with that day to SignWebActivity.
	 */
	public class PopupWindows extends PopupWindow {
		

		@SuppressWarnings("deprecation")
		public PopupWindows(final Context mContext, View parent,final GetWayInfoBean getWayInfoBean,final int position) {
			GetWayInfoBean.Msg msg = getWayInfoBean.getMsg().get(position);
			final List<GetWayInfoBean.Msg.Advisetime> advisetimeList = msg.getAdvisetime();
			View view = View
					.inflate(mContext, R.layout.popupwindow_calendar, null);

			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_in));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_1));

			setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			// A background drawable is set along with outside touchability, so PopupWindow
			// dismisses on touches outside its content.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			final TextView popupwindow_calendar_month = (TextView) view.findViewById(R.id.popupwindow_calendar_month);
			final KCalendar calendar = (KCalendar) view.findViewById(R.id.popupwindow_calendar);
			Button popupwindow_calendar_bt_enter= (Button) view.findViewById(R.id.popupwindow_calendar_bt_enter);
			popupwindow_calendar_month.setText(calendar.getCalendarYear() + "年"
					+ calendar.getCalendarMonth() + "月");
			// The first advisetime entry, if any (a route without one opens on the current month
			// and sends no day). The year is the text before the first '-' and the month the text
			// between the first and last '-'.
			date = dateFirst = null;
			if (advisetimeList.size() > 0) date = advisetimeList.get(0).getBegintime();
			if(date!=null){
				int years =Integer.parseInt(date.substring(0, date.indexOf("-")));
				int month = Integer.parseInt(date.substring(date.indexOf("-")+1,date.lastIndexOf("-")));
				popupwindow_calendar_month.setText(years + "年" + month+ "月");
				calendar.showCalendar(years, month);
				calendar.setCalendarDayBgColor(date, R.drawable.calendar_date_focused);
			}
			
			// Rebuilt on each popup so the days of a previously opened route do not carry over.
			listStr = new ArrayList<String>();
			if (advisetimeList!=null && advisetimeList.size()>0) {
				
				for (int i = 0; i < advisetimeList.size(); i++) {
					GetWayInfoBean.Msg.Advisetime advisetime = advisetimeList.get(i);
					if(i==0){
						dateFirst = advisetime.getBegintime();
					}
					SysPrintUtil.pt("获取到的年份为111111===", advisetime.getBegintime()+"===="+advisetime.getEndtime());
					// listStr gathers the days of every range; clicks are accepted only on those days.
					listStr.addAll(TimeUtil.getEveryDay(advisetime.getBegintime(), advisetime.getEndtime()));
					
					// Called inside the loop with the growing list, so after the last range every
					// advised day has been marked.
					calendar.setCalendarDaysBgColor(listStr,getResources().getColor(R.color.title_bg));
					
					for (int j = 0; j < listStr.size(); j++) {
						SysPrintUtil.pt("获取到的年份为===", listStr.get(j)+"===="+i);
					}
				}
			}
			// A tap on the popup's root view outside its children closes it.
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
			calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
				public void onCalendarClick(int row, int col, String dateFormat) {
					
					// Days outside the advised ranges are ignored.
					if (listStr.contains(dateFormat)) {
						
						int month = Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-")+1,dateFormat.lastIndexOf("-")));
							// An advised day from a neighbouring month shown in the grid turns the
							// page instead of being picked. The -11 cases cover the year wrap.
							// With January shown, a December day gives 1 - 12 = -11 and calls
							// lastMonth. With December shown, a January day gives 1 - 12 = -11 on
							// the second test and calls nextMonth.
							if(calendar.getCalendarMonth()-month==1||calendar.getCalendarMonth()-month==-11)  {
								//点击上个月图标引起日历日期发生变化
								calendar.lastMonth();
							}else if(month-calendar.getCalendarMonth()==1||month-calendar.getCalendarMonth()==-11){
								//点击下个月图标引起日历日期发生变化
								calendar.nextMonth();
							}else{
								
								// Clears the focus from the old day and puts title_bg back only if
								// that day had title_bg before it was focused, as recorded in
								// colorId.
								if(date!=null){
									calendar.removeCalendarDayBgColor(date);
									if (colorId==getResources().getColor(R.color.title_bg)) {
										calendar.setCalendarDayBgColor(date, getResources().getColor(R.color.title_bg));
									}
								}
								
								// Records the clicked day's colour before focusing it, so the next
								// pick can restore it.
								colorId = calendar.getCalendarDayBgColor(dateFormat);
								
								calendar.setCalendarDayBgColor(dateFormat, R.drawable.calendar_date_focused);
								date = dateFormat;
								SysPrintUtil.pt("用户选择的出行时间为", date);
							}
						
					}
				}
			});
			// Keeps the month label in step with the month shown, whether it was changed by arrows
			// or by spill-over clicks.
			calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
						public void onCalendarDateChanged(int year, int month) {
							popupwindow_calendar_month.setText(year + "年" + month+ "月");
						}
					});
			RelativeLayout popupwindow_calendar_last_month = (RelativeLayout) view.findViewById(R.id.popupwindow_calendar_last_month);
			popupwindow_calendar_last_month.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					calendar.lastMonth();
				}
			});

			RelativeLayout popupwindow_calendar_next_month = (RelativeLayout) view
					.findViewById(R.id.popupwindow_calendar_next_month);
			popupwindow_calendar_next_month.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					calendar.nextMonth();
				}
			});
			popupwindow_calendar_bt_enter.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//将路线信息和出行日期传给报名页面
					Bundle bundle = new Bundle();
					bundle.putSerializable("getWayInfoBean", getWayInfoBean);
					bundle.putInt("position", position);
					
					// Uses the picked day, falling back to the first advised begin time.
					if(date!=null){
						bundle.putString("date", date);
					} else {
						bundle.putString("date", dateFirst);
					}
					Intent intent = new Intent(context,SignWebActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
					dismiss();
				}
			});
		}
		
	}

	@Override
	public void nobmRouteCheckboxOnClick(View view,int position) {
		isUserWay = false;
		if(getUserWayBeanStates!=null){
			for (int i = 0; i <getUserWayBeanStates.length; i++) {
				getUserWayBeanStates[i] = false;
			}
		}

		
		positionSelected = position;

		for (int i = 0; i < getWayInfoBeanStates.length; i++) {
			if (i == position) {
				getWayInfoBeanStates[i] = true;
			} else {
				getWayInfoBeanStates[i] = false;
			}
		}
		
		if (bmRouteListAdapter!= null) {
			bmRouteListAdapter.notifyDataSetChanged();
		}
		if (NobmRouteListAdapter != null) {
			NobmRouteListAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Closes the screen without setting a result.
	 */
	public void back(View  v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling both tags keeps Volley from delivering late replies to this destroyed
		// Activity.
		MyUtil.getRequestQueen(this).cancelAll("getSignRouteData");
		MyUtil.getRequestQueen(this).cancelAll("getRouteData");
		if(mInstance != null){
			mInstance = null;
		}
		
	}

}
