/*
 * Screen shown after a post succeeds, which offers to share the post's text and image to QQ Zone,
 * Sina Weibo or WeChat. Both come from the launching intent's liveContent and imguri extras and
 * are read at each click. The screen adds itself to LoginUserUtil's activity list, which lookat
 * clears before it sends the GOTO broadcast.
 */
package com.evvatec.tsxz.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import com.evvatec.tsxz.R;
import com.evvatec.tsxz.util.LoginUserUtil;
import com.evvatec.tsxz.util.ShareUtil;

//发布信息成功界面
public class PubulishSuccess extends Activity implements View.OnClickListener {
	private Button back_to_riding;
	private TextView second_title_tv;
	private ImageButton share_to_qq_ib;
	private ImageButton share_to_wechat_ib;
	private ImageButton share_to_weibo_ib;
	Context context;
	private String liveContent;
	private String imguri;
	/**
	 * Read in onCreate; the button check in initView uses the intent's fromWhere extra instead.
	 */
	private int fromWhere;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publishsuccess);
		LoginUserUtil.addActivity(this);
		context=this;
		fromWhere=LoginUserUtil.getFromWhere();
		initView();
		setlistener();
	}
	private void initView() {
		second_title_tv=(TextView)findViewById(R.id.second_title_tv);
		second_title_tv.setText("发布成功");
		back_to_riding=(Button)findViewById(R.id.back_to_riding);
		// When the screen is opened from NearQYFragment, the return-to-riding button is hidden.
		if("NearQYFragment".equals(getIntent().getStringExtra("fromWhere"))){
			back_to_riding.setVisibility(View.GONE);
		}
		share_to_qq_ib=(ImageButton)findViewById(R.id.share_to_qq_ib);
		share_to_wechat_ib=(ImageButton)findViewById(R.id.share_to_wechat_ib);
		share_to_weibo_ib=(ImageButton)findViewById(R.id.share_to_weibo_ib);
	}
	private void setlistener() {
		share_to_qq_ib.setOnClickListener(this);
		share_to_wechat_ib.setOnClickListener(this);
		share_to_weibo_ib.setOnClickListener(this);
	}
	public void back(View view){
		finish();
	}
	/**
	 * Clears the tracked activities, then sends the GOTO broadcast to any receiver registered for
	 * it.
	 */
	public void lookat(View view){
		LoginUserUtil.clearActivites();
		Intent intent=new Intent("GOTO");
		sendBroadcast(intent);
	}
	public void backtorun(View view){
		finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_to_qq_ib:
			ShareUtil.shareToQZone(context, getIntent().getStringExtra("liveContent"), getIntent().getStringExtra("imguri"));
			break;
		case R.id.share_to_weibo_ib:
			ShareUtil.shareToSinaWeibo(context, getIntent().getStringExtra("liveContent"), getIntent().getStringExtra("imguri"));
			
			break;
		case R.id.share_to_wechat_ib:
			// WeChat goes through the one-key share dialog fixed to that platform, with the same
			// extras plus a download link as the title, site and share URL.
			OnekeyShare oks = new OnekeyShare();
			
			oks.setPlatform(Wechat.NAME);
			oks.setTitle("奔驴骑行");
			oks.setText(getIntent().getStringExtra("liveContent"));
			oks.setImagePath(getIntent().getStringExtra("imguri"));
			
			String appDownUrl = "http://www.app-download.example/appdown";
			oks.setSite("奔驴骑行");
			oks.setUrl(appDownUrl);
			oks.setTitleUrl(appDownUrl);
			oks.setSiteUrl(appDownUrl);
			oks.setTitleUrl(appDownUrl);
			oks.show(context);

			break;
		default:
			break;
		}
		
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
}
