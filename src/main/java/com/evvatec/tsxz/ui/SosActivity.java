/*
 * Hosts two tabs, SosFragment and MyHelpFragment, and a bottom dialog that lists help phone
 * numbers to call. onCreate reads wayid from the intent and a stored wayid from preferences,
 * builds the views and the phone dialog, starts the phone request, registers a broadcast receiver,
 * then builds the login prompt. The my-help tab and the add button need the userInfo that onResume
 * reloads; without it the login dialog opens. Each activity result is passed to every registered
 * MyBackListern. Broadcasts show or hide the dots on the two tabs.
 */
package com.evvatec.tsxz.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.adapter.DialogAdapter;
import com.evvatec.tsxz.bean.GetSosHelpPhone;
import com.evvatec.tsxz.bean.GetSosHelpPhone.Msg;
import com.evvatec.tsxz.constant.HttpConfig;
import com.evvatec.tsxz.constant.MyUtil;
import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.tools.TimeUtil;
import com.evvatec.tsxz.util.LoginUserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SosActivity extends FragmentActivity implements OnClickListener {
	/**
	 * The receiver reacts only to an intent that carries this exact action string.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "MESSAGE_RECEIVED_ACTION";
    
	private Button sosbtn, myhelpbtn;
    private SharedPreferences sp;
	/**
	 * Stays null unless the isreadconfig preferences hold a wayid. getHelpPhone uses it to decide
	 * whether to parse the reply and sends it as the wayid field.
	 */
	private String roidwayid;
	    private SosFragment sosFragment;
    private MyHelpFragment helpFragment;
    private FragmentManager fragmentManager;
    private ImageButton addhelp;
    private MessageReceiver mMessageReceivers;
    /**
     * The route id from the starting intent, passed on to PublishSos.
     */
    private String wayid="";
    private ImageView iv_public_sos,iv_my_sos;
    
    /**
     * Listeners are only ever added. A listener registered twice is called twice on each result.
     */
    private List<MyBackListern> backListern=new ArrayList<MyBackListern>();  
    
    public void setBackListern(MyBackListern backListern) {
		this.backListern.add(backListern);
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sos);
        iv_public_sos= (ImageView) findViewById(R.id.iv_public_sos);
        iv_my_sos= (ImageView) findViewById(R.id.iv_my_sos);
        
        sp = getSharedPreferences("isreadconfig", MODE_PRIVATE);
		wayid=getIntent().getStringExtra("wayid");
		if (sp.getString("wayid", null) != null) {
			roidwayid = sp.getString("wayid", null);
		}
        intiView();
        registerMessageReceiver();
        initDialog();
    }

	//对选项操作的方法
	private void setCheck(View textView)
    {
        // setCompoundDrawables draws a drawable with the bounds it already has, so the bounds must
        // be set first or nothing would show. qp marks the selected tab and qp1 the other.
        Drawable drawable= getResources().getDrawable(R.drawable.qp);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        ((TextView)textView).setCompoundDrawables(null, null, null, drawable);  
    }
    private void clearCheck(TextView textView)
    {
    	Drawable drawable= getResources().getDrawable(R.drawable.qp1);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, null, drawable);  
    	
    }
    
	private UserInfo userInfo;
	private Dialog dialog_unlogin;
    @Override
    protected void onResume() {
    	super.onResume();
    	// Reloaded on every resume, so a user who comes back from Login after signing in is seen
    	// at once.
    	userInfo=LoginUserUtil.getUserInfo();
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Pairs with the registration done in onCreate. The receiver is registered only once, so
    	// it must be unregistered only once.
    	unregisterReceiver(mMessageReceivers);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	super.onActivityResult(requestCode, resultCode, intent);
    	// Every result, whatever its request code, goes to all registered listeners.
    	if (!backListern.isEmpty()) {
    		for (MyBackListern item : backListern) {
    			item.onPublishBakc();
    		}
    		return;
    	}
    }

	private void initDialog() {
		// Built once and reused by the add button and the my-help tab.
		dialog_unlogin = new Dialog(SosActivity.this, R.style.myDialogStyle);
		// 填充对话框的布局
		View inflate = getLayoutInflater().inflate(R.layout.unlogin_dialog, null);
		//初始化控件
		Button confirm= (Button) inflate.findViewById(R.id.confirm);
		Button cancle= (Button) inflate.findViewById(R.id.cancle);
		//添加点击从事件
		cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog_unlogin.dismiss();
			}
		});
		confirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
	            // Login is started without waiting for a result; onResume reloads userInfo when
	            // the user returns.
	            Intent intent = new Intent(SosActivity.this, Login.class);
	            startActivity(intent);
	            dialog_unlogin.dismiss();
			}
		});
		// 将布局设置给Dialog
        dialog_unlogin.setContentView(inflate);
	}
	private ListView listview;
	private Dialog dialog_phone;
	private void intiView() {
		sosbtn = (Button) findViewById(R.id.sosbtn);
		addhelp = (ImageButton) findViewById(R.id.addhelp);
		addhelp.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(userInfo==null){
					dialog_unlogin.show();
				}else{					
					Intent intentNearby = new Intent(SosActivity.this, PublishSos.class);
					intentNearby.putExtra("wayid", wayid);
					// Request code 11 is sent, but onActivityResult does not check the code.
					startActivityForResult(intentNearby, 11);
				}
			}
		});
		View inflate = getLayoutInflater().inflate(R.layout.dialog_sos, null);
		listview = (ListView) inflate.findViewById(R.id.listview);
		// getHelpPhone fills this list from its callbacks; in each path the last entry is the
		// cancel label.
		data = new ArrayList<>();
		// Volley delivers callbacks on the main thread after onCreate returns, so listview and
		// dialog_phone exist by the time the reply arrives.
		getHelpPhone();
		
		OnItemClickListener listener=new OnItemClickListener() {
			

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=null;
				// 最后一项是“取消”
				if(position!=data.size()-1){
					intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+data.get(position)));
				}
				if(intent!=null)
					startActivity(intent);
				dialog_phone.dismiss();
			}
		};
		listview.setOnItemClickListener(listener);
		//对话框
		dialog_phone = new Dialog(SosActivity.this, R.style.myDialogStyle);
		//对话框设置view
		dialog_phone.setContentView(inflate);
		//1.得到对话框
		Window window = dialog_phone.getWindow();
		//位于底部
		window.setGravity(Gravity.BOTTOM);		
		//获取屏幕的宽高
		DisplayMetrics dm = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(dm);
		//水平充满屏幕
		int widthPixels = dm.widthPixels;
		// The dialog's window attributes are set to the full screen width, so the dialog spans the
		// screen at the bottom.
		window.getAttributes().width =  widthPixels;						
		sosFragment = new SosFragment();
		helpFragment = new MyHelpFragment();

		fragmentManager = getSupportFragmentManager(); // 因为从v4 这个包导入的getSupportFragmentManager();所以继承的父类要改为FragmentActivity
		myhelpbtn = (Button) findViewById(R.id.myhelpbtn);

		ImageButton phonebtn = (ImageButton) findViewById(R.id.phonebtn);
		phonebtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog_phone.show();
			}
		});
		sosbtn.setOnClickListener(this);
		myhelpbtn.setOnClickListener(this);
		// performClick shows SosFragment first. initDialog runs after this, which works because
		// the sosbtn branch of toggle never uses dialog_unlogin.
		sosbtn.performClick();
	}
   
	@Override
	public void onClick(View v) {
		toggle(v);
	}

	private void toggle(View v) {
		// Each click uses a new transaction. A logged-out tap on my-help commits one with no
		// changes in it.
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		switch (v.getId()) {
		case R.id.sosbtn:
			fragmentTransaction.replace(R.id.container, sosFragment);
			break;
		case R.id.myhelpbtn:
			if(userInfo==null){
				dialog_unlogin.show();
			}else{				
				fragmentTransaction.replace(R.id.container, helpFragment);
			}
			break;
		default:
			break;
		}
		fragmentTransaction.commit();
		// The tab marks change only when a fragment was swapped in, so a logged-out tap on my-help
		// leaves the sos tab marked.
		switch (v.getId()) {
		case R.id.sosbtn:
			setCheck(sosbtn);
			clearCheck(myhelpbtn);
			break;
		case R.id.myhelpbtn:
			if(userInfo!=null){				
				setCheck(myhelpbtn);
				clearCheck(sosbtn);
			}
			break;
		default:
			break;
		}
	}

	public void back(View view) {
		finish();
	}

	private List<String> data;
	GetSosHelpPhone getsoshelpphone;
	// 获取求助电话并填充对话框列表
	public void getHelpPhone() {
		String url = HttpConfig.mergUrl("Way/getSosPhone", null);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,// 请求的类型，请求的路径，请求成功的回调，请求失败的回调
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("wqeqw", response);
						System.out.println(response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							int code = jsonObject.getInt("code");

							if (code == 200) {

								// 解析数据
								
								if(roidwayid==null||"".equals(roidwayid)){
									data.add("110");
									data.add("取消");
									DialogAdapter dialogAdapter = new DialogAdapter(data,SosActivity.this,getsoshelpphone);
									listview.setAdapter(dialogAdapter);
								}else{
									getsoshelpphone=JSON.parseObject(response, GetSosHelpPhone.class);
									System.out.println("getsoshelpphone"+getsoshelpphone);
									// For example, two Msg entries give [tel1, tel2, "取消"], and an
									// empty msg list gives ["110", "取消"].
									if(getsoshelpphone.getMsg().size()>=1){
										List<Msg> list=getsoshelpphone.getMsg();
										for(int i=0;i<list.size();i++){
											Msg msg = list.get(i);
											data.add(msg.getTelephone());
										}
										
									}else{
										data.add("110");
									}
										data.add("取消");
										DialogAdapter dialogAdapter = new DialogAdapter(data, SosActivity.this,getsoshelpphone);
										listview.setAdapter(dialogAdapter);

								}

							} else {

								// On a non-200 code only the server's msg is shown and the list
								// gets no adapter.
								Toast.makeText(getApplicationContext(),
										jsonObject.optString("msg"),
										Toast.LENGTH_SHORT).show();

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("wqeqw", error.toString());
						System.out.println(error.toString());
						// When the network fails, 110 and the cancel entry are still offered.
						data.add("110");
						data.add("取消");
						DialogAdapter dialogAdapter = new DialogAdapter(data, SosActivity.this,getsoshelpphone);
						listview.setAdapter(dialogAdapter);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> keyvalues = new HashMap<String, String>();
				keyvalues.put("wayid", roidwayid);
				keyvalues.put("token", TimeUtil.getBase64("YOUR_TOKEN_KEY"));
				return keyvalues;
			}
		};
		MyUtil.getRequestQueen(this).add(stringRequest); // 请求创建好 添加请求到单例队列中
	}
	
	/**
	 * Each registered listener is called back from onActivityResult, for example after PublishSos
	 * returns.
	 */
	public interface MyBackListern{
		public void onPublishBakc();
	}
	/**
	 * With flag true, sostype "3" shows the dot on my-help and any other value shows the public
	 * dot; a missing sostype counts as public. With flag false, both
	 * dots are hidden.
	 */
	public class MessageReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter registers only this action, so the check matters only if the intent is
			// delivered to the receiver some other way.
			if(MESSAGE_RECEIVED_ACTION.equals(intent.getAction())){
				boolean flag=intent.getBooleanExtra("flag", false);
					if(flag){
						String sostype=intent.getStringExtra("sostype");
						if("3".equals(sostype)){
							// Only an INVISIBLE dot is made visible; a dot set to GONE stays
							// hidden.
							if(iv_my_sos.getVisibility()==View.INVISIBLE){
								iv_my_sos.setVisibility(View.VISIBLE);
							}
						}else{								
							if(iv_public_sos.getVisibility()==View.INVISIBLE){
								iv_public_sos.setVisibility(View.VISIBLE);
							}
						}
					}else{
						iv_my_sos.setVisibility(View.INVISIBLE);
						iv_public_sos.setVisibility(View.INVISIBLE);
					}
			}
		}
		
	}
	
	public void registerMessageReceiver() {
		mMessageReceivers = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// The priority only orders delivery of ordered broadcasts; normal broadcasts ignore it.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);// 设置广播优先权
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceivers, filter);
	}
}
