/*
 * Shows one SOS entry with its comment list and lets a logged-in user post comments on it. The
 * entry either arrives whole as a serialized SosBean.Msg in the "item" extra, so the header is
 * filled at once and comments are loaded, or, when the "from" extra matches a fixed string, only
 * its id and type arrive and getDetailData fetches the entry first, then builds the adapter and
 * loads comments. getData fills the shared data list behind Sos_Detail_Adapter, paging by the id
 * of the last loaded comment, and commit posts a comment and then reloads from the first page.
 * Login changes reach userInfo through LoginBroadCast, so the send button offers the login dialog
 * whenever userInfo is null.
 */
package com.evvatec.tsxz.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.adapter.PopuwindowPicAdapter;
import com.evvatec.tsxz.adapter.Sos_Detail_Adapter;
import com.evvatec.tsxz.bean.SosBean;
import com.evvatec.tsxz.bean.Sos_DetailBean;
import com.evvatec.tsxz.broadcast.LoginBroadCast;
import com.evvatec.tsxz.broadcast.LoginListenner;
import com.evvatec.tsxz.constant.HttpConfig;
import com.evvatec.tsxz.constant.MyUtil;
import com.evvatec.tsxz.customview.MyViewPager;
import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.tools.TimeUtil;
import com.evvatec.tsxz.util.LoginUserUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

public class Sos_Detail extends Activity implements XListView.IXListViewListener,LoginListenner{
	private RelativeLayout bom;
	private TextView username;
	private RoundImageView avtor;
	private Context context;
	private XListView listview;
	/**
	 * Shared list behind the adapter; getData clears it only on a successful refresh and appends
	 * on load-more, and the list view sees changes only after notifyDataSetChanged.
	 */
	private List<Sos_DetailBean.Msg> data=new ArrayList<Sos_DetailBean.Msg>();
	private Sos_Detail_Adapter adapter;
	private EditText edittext;
	private Button sendbtn;
	/**
	 * The entry on screen, taken from the intent or from the first element of getDetailData's
	 * response; commit and getData read its sos id from here.
	 */
	private SosBean.Msg msg;
	private SosBean.Msg sosbean;
	/**
	 * Page size sent as "num" with every comment-list request; the pull-load check in getData
	 * compares against the literal 10, which equals this value.
	 */
	private int num=10;
	private boolean flages=false;// true when the SOS item was passed in the intent
	private InputMethodManager inputMethodManager;
	
	private ImageView img1;
	private ImageView img2,img3;
	private TextView time;
	private TextView text;
	private UserInfo userInfo;
	private String sosid1;
	private Dialog dialog_unlogin;// shown when the user is not logged in
	private String from="";
	
	/**
	 * Captured once in onCreate; onLogin and onLogout refresh userInfo but not this string, so
	 * getDetailData sends the id from creation time.
	 */
	private String userid;
	private int type;// 1, 2 or 3 (3 is a user's SOS)
	/**
	 * Set only on the id-based path; getData uses it as "sid" whenever flages is false.
	 */
	private String sosid;
	private TextView second_title_tv;
	private SosBean msgs;
	
	private DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before anything else so a login made from the dialog updates userInfo while
		// this screen lives; onDestroy removes it again.
		LoginBroadCast.getIntance().addListener(this);
		setContentView(R.layout.sos_detail);
		userInfo = LoginUserUtil.getUserInfo();
		if(userInfo!=null){
			userid = userInfo.getUserid()+"";
		}
		context=this;
		// initOption must run before initView, because initView already displays images with
		// options.
		initOption();
		initView();
		initDialog();
		
	}
	@Override
	public void onLogin() {
		userInfo = LoginUserUtil.getUserInfo();
	}
	@Override
	public void onLogout() {
		userInfo = LoginUserUtil.getUserInfo();
	}
	private void initOption(){
		// Every image shown here uses appicon while loading, for an empty url and on failure, is
		// cached in memory and on disk, and is downsampled by powers of two.
		options = new DisplayImageOptions.Builder() 
		.showImageOnLoading(R.drawable.appicon) // resource or drawable
		.showImageForEmptyUri(R.drawable.appicon) // resource or drawable
		.showImageOnFail(R.drawable.appicon) // resource or drawable
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.build();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	private void initDialog(){
		dialog_unlogin = new Dialog(this,R.style.myDialogStyle);
		View content = this.getLayoutInflater().inflate(R.layout.unlogin_dialog, null);
		Button confirm = (Button) content.findViewById(R.id.confirm);
		Button cancle = (Button) content.findViewById(R.id.cancle);
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog_unlogin.dismiss();
			}
		});
		// Confirm opens Login; the login result comes back through onLogin, not through an
		// activity result.
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Sos_Detail.this,Login.class);
				startActivity(intent);
				dialog_unlogin.dismiss();
			}
		});
		dialog_unlogin.setContentView(content);
	}
	private void initView(){
		bom=(RelativeLayout)findViewById(R.id.bom);
		username=(TextView)findViewById(R.id.username);
		avtor=(RoundImageView)findViewById(R.id.avtor);

		sendbtn=(Button)findViewById(R.id.sendbtn);
		sendbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(userInfo==null){// not logged in
					dialog_unlogin.show();
				}else{
					// The keyboard is hidden before posting so the list is visible when it
					// reloads.
					InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					manager.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
					commit();
				}
			}
		});
		edittext=(EditText)findViewById(R.id.edittext);
		
		// A non-empty "from" extra only sets fields when it equals the fixed string; parseInt
		// throws NumberFormatException if "sostype" is missing or not numeric. Any other non-empty
		// value sets nothing, and flages stays false either way.
		if(getIntent().getStringExtra("from")!=null&&!getIntent().getStringExtra("from").equals("")){
			if("\u6d88\u606f".equals(getIntent().getStringExtra("from"))){
				from=getIntent().getStringExtra("from");
				sosid=getIntent().getStringExtra("sosid");
				type=Integer.parseInt(getIntent().getStringExtra("sostype"));
			}
		}else{
			// The serialized item carries sostype as text, for example "3" becomes type 3; flages
			// marks that msg is already available.
			msg=(com.evvatec.tsxz.bean.SosBean.Msg) getIntent().getSerializableExtra("item");
			type=Integer.parseInt(msg.getSostype());
			flages=true;
		}
		
		// With the item at hand the header is filled synchronously and the adapter exists before
		// the first getData call.
		if(flages){
			// Types 1 and 2 get fixed labels and have the avatar and the bom layout hidden; type 3
			// shows the poster's avatar and name and keeps bom visible.
			if(type!=3){
				avtor.setVisibility(View.GONE);
				bom.setVisibility(View.GONE);
				if(type==2){
					username.setText("\u7cfb\u7edf\u901a\u77e5");
				}
				if(type==1){
					username.setText("\u653f\u5e9c\u901a\u544a");
				}
			}else{
				bom.setVisibility(View.VISIBLE);
				if(msg!=null){
					ImageLoader.getInstance().displayImage(msg.getUserimg(), avtor,
							options);
					username.setText(msg.getUsername());
				}
			}
			
			second_title_tv=(TextView)findViewById(R.id.second_title_tv);
			if(type!=3){
				if(type==2){
					second_title_tv.setText("\u7cfb\u7edf\u901a\u77e5");
				}
				if(type==1){
					second_title_tv.setText("\u653f\u5e9c\u901a\u544a");
				}
			}else{
				if(msg!=null){
					second_title_tv.setText(msg.getUsername()+"\u7684\u6c42\u52a9");
				}
				
			}
			
			
			time=(TextView)findViewById(R.id.time);
			text=(TextView)findViewById(R.id.text);
			if(msg!=null){
				// addtime holds seconds since the epoch, so it is multiplied by 1000 for Date,
				// e.g. "1500000000" becomes 1500000000000 ms, formatted in the device's default
				// time zone.
				time.setText(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(Long.parseLong(msg.getAddtime())*1000)));
				text.setText(msg.getSoscontent());
			}
			
			img1=(ImageView)findViewById(R.id.img1);
			img2=(ImageView)findViewById(R.id.img2);
			img3=(ImageView)findViewById(R.id.img3);
			if(!msg.getSosimg().isEmpty()){
				// Only indexes 0 to 2 map onto img1 to img3; further urls fall to default and are
				// ignored. Each listener captures its own final url.
				for(int i=0;i<msg.getSosimg().size();i++){
					final String it=msg.getSosimg().get(i);
					// a bare server address means there is no image
					switch (i) {
					case 0:
						if("http://203.0.113.10:8060".equals(it)){
							img1.setVisibility(View.GONE);
						}else{
							ImageLoader.getInstance().displayImage(it, img1,
									options);
							img1.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											showBigImage(v,it);
										}
									});
						}
						break;
					case 1:
						if("http://203.0.113.10:8060".equals(it)){
							img2.setVisibility(View.GONE);
						}else{
							ImageLoader.getInstance().displayImage(it, img2,
									options);
							img2.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											showBigImage(v,it);
										}
									});
						}
						break;
					case 2:
						if("http://203.0.113.10:8060".equals(it)){
							img3.setVisibility(View.GONE);
						}else{
							ImageLoader.getInstance().displayImage(it, img3,
									options);
							img3.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											showBigImage(v,it);
										}
									});
						}
						break;
					default:
						break;
					}
				}
			}
			
			listview=(XListView)findViewById(R.id.listview);
			// Pull-to-load stays off until getData learns there are at least 10 comments.
			listview.setPullLoadEnable(false);
			listview.setXListViewListener(this);
			// The handler is passed so the adapter can hand reply requests back to this activity.
			adapter=new Sos_Detail_Adapter(data,R.layout.sos_detail_item, this, handler);
			listview.setAdapter(adapter);
			
			getData(true);
			
		}else{
			// On the id path only the views are bound here; the adapter is created in
			// getDetailData once the entry arrives, so it stays null until then.
			second_title_tv=(TextView)findViewById(R.id.second_title_tv);
			time=(TextView)findViewById(R.id.time);
			text=(TextView)findViewById(R.id.text);
			img1=(ImageView)findViewById(R.id.img1);
			img2=(ImageView)findViewById(R.id.img2);
			img3=(ImageView)findViewById(R.id.img3);
			listview=(XListView)findViewById(R.id.listview);
			listview.setPullLoadEnable(false);
			listview.setXListViewListener(this);

			getDetailData(sosid);// the SOS item has to be loaded by id
		}
		
		
	}
	
	// posts a comment
	private void commit(){
		// Only an exactly empty field is rejected; text made of spaces is sent.
		if("".equals(edittext.getText().toString())){
			Toast.makeText(this, "\u53d1\u9001\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
		}else{
			// Disabled to stop a second post while one is in flight; both listeners here and
			// getData's listeners turn it back on.
			sendbtn.setEnabled(false);
			
			String url=HttpConfig.mergUrl("Isos/soscomment",null);
			StringRequest request = new StringRequest(Request.Method.POST,url,
					new Listener<String>() {
						@Override
						public void onResponse(String arg0) {
							Toast.makeText(Sos_Detail.this, "\u8bc4\u8bba\u6210\u529f", Toast.LENGTH_SHORT).show();
							edittext.setText("");
							// Reloads from the first page so the new comment appears in the list.
							getData(true);
							sendbtn.setEnabled(true);
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							Log.i("Log1", "onErrorResponsearg0=" + arg0);
							sendbtn.setEnabled(true);
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> keyvalues = new HashMap<String, String>();
					// getParams runs only when Volley builds the request body, so the text is read
					// at send time, and the sos id comes from msg as set by the intent or by
					// getDetailData.
					keyvalues.put("sid",msg.getSosid());
					keyvalues.put("soscomment",edittext.getText().toString());
					keyvalues.put("userid",userInfo.getUserid()+"");
					keyvalues.put("token", TimeUtil.getBase64("YOUR_API_TOKEN"));
					return keyvalues;
				}
			};
			MyUtil.getRequestQueen(this).add(request);
		}
		
		
		
	}
	
	// loads the comment list
	private void getData(final boolean isrefresh){
		String url=HttpConfig.mergUrl("Isos/commentlist",null);
		StringRequest request = new StringRequest(Request.Method.POST,url,
				new Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						Log.i("Log1", "commentlist==="+arg0);
						// A refresh clears the old list only after a successful parse, so a failed
						// refresh leaves the previous comments on screen.
						Sos_DetailBean bean=JSON.parseObject(arg0,Sos_DetailBean.class);
						if(bean.getMsg()!=null){
							if(isrefresh) data.clear();
							data.addAll(bean.getMsg());
							// opened by id, the adapter comes with the SOS itself (getDetailData)
							if(adapter!=null) adapter.notifyDataSetChanged();
						}
						// Re-enabled here too because commit's success path ends in a call to
						// getData.
						sendbtn.setEnabled(true);
						onLoad();
						// Compares the total list size, not the page just received: a refresh
						// returning 10 enables load-more, and a later page of 5 makes 15, so it
						// stays enabled.
						if(data.size()<10){
							listview.setPullLoadEnable(false);
						}else{
							listview.setPullLoadEnable(true);
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.i("Log1", "onErrorResponsearg0=" + arg0);
						sendbtn.setEnabled(true);
						onLoad();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> keyvalues = new HashMap<String, String>();
				keyvalues.put("num",num+"");
				// The sid comes from msg when the item came through the intent, otherwise from the
				// id extra.
				if(flages){
					keyvalues.put("sid",msg.getSosid());
				}else{
					keyvalues.put("sid",sosid);
				}
				
				// Paging cursor: empty on refresh, and on load-more the id of the last comment
				// held, e.g. a last comment with id "57" sends soscommentid=57.
				String soscommentid="";
				if(!isrefresh&&data.size()!=0){
					soscommentid=data.get(data.size()-1).getSoscommentid();
				}
				keyvalues.put("soscommentid",soscommentid);
				keyvalues.put("token", TimeUtil.getBase64("YOUR_API_TOKEN"));
				return keyvalues;
			}
		};
		MyUtil.getRequestQueen(this).add(request);
	}
	
	// shows the image in a popup
		private void showBigImage(View v,String it){
			
			
			
			// The popup holds a pager whose adapter gets a one-element list with the tapped url.
			PopupWindow window=new PopupWindow(context);
			View view = LayoutInflater.from(context).inflate(
					R.layout.popuwindows_pic_viewpager, null);
			MyViewPager viewPager=(MyViewPager)view.findViewById(R.id.pop_viewpager);
			window.setContentView(view);
			ArrayList<String> picList=new ArrayList<String>();
			picList.add(it);
			PopuwindowPicAdapter adapter=new PopuwindowPicAdapter(context, picList);
			viewPager.setAdapter(adapter);

			// A background drawable is what lets a focusable PopupWindow close on an outside touch
			// or back press on older platform versions.
			window.setBackgroundDrawable(new BitmapDrawable());
			
			setWindowBG(1.0f);
			
			window.setFocusable(true);
			WindowManager wm = (WindowManager) ((Activity)context)
					.getSystemService(Context.WINDOW_SERVICE);
			// The popup is the display size minus 100 wide and 200 high, e.g. 1080x1920 gives
			// 980x1720.
			int w=wm.getDefaultDisplay().getWidth();
			int h=wm.getDefaultDisplay().getHeight();
			window.setWidth(w-100);
			window.setHeight(h-200);

			
			
			// On dismissal the window alpha is set back to 1.0.
			window.setOnDismissListener(new PopListener());
			
			
			View p=LayoutInflater.from(context).inflate(
					R.layout.sos_listitem, null);
			
			window.showAtLocation(p, Gravity.CENTER, 0, 30);
		}
		
		/**
		 * Sets the alpha of the whole activity window; 1.0 is fully opaque.
		 */
		public void setWindowBG(float f) {
			WindowManager.LayoutParams lp = ((Activity)context).getWindow()
					.getAttributes();
			lp.alpha = f;
			((Activity)context).getWindow().setAttributes(lp);
		}
		class PopListener implements PopupWindow.OnDismissListener {
			@Override
			public void onDismiss() {
				setWindowBG(1.0f);
			}
		}
		
	public void back(View view) {
		this.finish();
		
	}
	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads the first page and replaces the list.
		getData(true);
		
	}

	@Override
	public void onLoadMore() {
		// Load-more asks for the page after the last comment held.
		getData(false);
		
	}
	
	/**
	 * Both indicators are stopped whichever one started, and this runs on success and on error
	 * alike.
	 */
	private void onLoad(){
		listview.stopRefresh();
		listview.stopLoadMore();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering keeps the broadcast singleton from holding this finished activity.
		LoginBroadCast.getIntance().removeListener(this);
	}
	
	// loads the SOS item by id, then its comments
		public void getDetailData(String sosid){
			String url = HttpConfig.mergUrl("Isos/getsoscomment", null);
			StringRequest request = new StringRequest(Request.Method.POST,url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject b = new JSONObject(response);
								// The status code is read with org.json first; a missing "code"
								// throws JSONException, which is caught below, so nothing is
								// shown.
								int code = b.getInt("code");
								if(code==200){
									// The full parse with fastjson happens only for code 200, and
									// the first element of the list becomes the shown entry.
									msgs=JSON.parseObject(response, SosBean.class);
									msg=msgs.getMsg().get(0);
									if(msg!=null){
										ImageLoader.getInstance().displayImage(msg.getUserimg(), avtor,
												options);
										second_title_tv.setText(msg.getUsername()+"\u7684\u6c42\u52a9");
										username.setText(msg.getUsername());
										time.setText(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(Long.parseLong(msg.getAddtime())*1000)));
										text.setText(msg.getSoscontent());
										
										// Calling getData before the adapter exists is fine here:
										// Volley delivers its response on the main thread after
										// this callback returns, by which time the adapter is set.
										getData(true);
										adapter=new Sos_Detail_Adapter(data,R.layout.sos_detail_item, Sos_Detail.this.getApplicationContext(), handler);
										listview.setAdapter(adapter);
										
										if(!msg.getSosimg().isEmpty()){
											for(int i=0;i<msg.getSosimg().size();i++){
												final String it=msg.getSosimg().get(i);
												// The first three urls go to img1 to img3, each with
												// a listener bound to its own url.
												switch (i) {
												case 0:
													
														ImageLoader.getInstance().displayImage(it, img1,
																options);
														img1.setOnClickListener(new OnClickListener() {
																	
																	@Override
																	public void onClick(View v) {
																		showBigImage(v,it);
																	}
																});
													
													break;
												case 1:
														ImageLoader.getInstance().displayImage(it, img2,
																options);
														img2.setOnClickListener(new OnClickListener() {
																	
																	@Override
																	public void onClick(View v) {
																		showBigImage(v,it);
																	}
																});
													
													break;
												case 2:
														ImageLoader.getInstance().displayImage(it, img3,
																options);
														img3.setOnClickListener(new OnClickListener() {
																	
																	@Override
																	public void onClick(View v) {
																		showBigImage(v,it);
																	}
																});
													
													break;
												default:
													break;
												}
											}
										}
									}
									
									
									
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {	
							// The toast includes the sosid that failed, to tell apart which
							// request was lost.
							Toast.makeText(getApplicationContext(), "\u83b7\u53d6\u6570\u636e\u5931\u8d25\uff01sosid\uff1a"+sosid, Toast.LENGTH_SHORT).show();
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> keyvalues = new HashMap<String, String>();
					// userid is the value captured in onCreate, not the current login.
					keyvalues.put("sosid", sosid);
					keyvalues.put("userid", userid);
					
					keyvalues.put("token", TimeUtil.getBase64("YOUR_API_TOKEN"));
					return keyvalues;
				}
			};
			MyUtil.getRequestQueen(this).add(request);
		}

	// opens the keyboard for a reply to the comment with id msg.what
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			edittext.setFocusable(true);
			inputMethodManager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput shows the keyboard if hidden and hides it if already shown.
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			// Acts only when the field already has text and tv_replecontent is INVISIBLE: it shows
			// that text in tv_replecontent, stores msg.what as text in sosid1 and posts through
			// commit. Because the view is made VISIBLE, later messages skip this block until
			// something sets it back to INVISIBLE.
			if(!"".equals(edittext.getText().toString())){
				TextView tv_replecontent=(TextView)findViewById(R.id.tv_replecontent);
				if(tv_replecontent.getVisibility()==View.INVISIBLE){
					tv_replecontent.setVisibility(View.VISIBLE);
					tv_replecontent.setText(edittext.getText().toString());
					sosid1=msg.what+"";
					commit();
				}
			}
			
			
		}
	};
	
	
	
	
}
