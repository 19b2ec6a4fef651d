/*
 * Runs once per process before any activity. It installs the crash handler first, so later setup
 * failures are caught, then starts the image loader, chat and push. A chat listener raises a flag
 * and sends a broadcast when a message arrives for the logged-in user. A lifecycle callback keeps
 * a list of live activities, so finishActivity can close them all before ending the process.
 */
package com.evvatec.tsxz.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.evvatec.tsxz.constant.UnCeHandler;
import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.util.LoginUserUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: installs the crash handler and sets up the image loader, chat and push before any screen.
 */
public class MyApplication extends Application {

	/**
	 * Filled on each create and emptied on each destroy by the lifecycle callbacks.
	 */
	private List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		Thread.setDefaultUncaughtExceptionHandler(new UnCeHandler(this));
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		EMChat.getInstance().init(this);
		EMChatManager.getInstance().addNewMessageListener(new EMChatManager.NewMessageListener() {
			@Override
			public void onNewMessage(EMMessage message) {
				// 发给本人的新私信：点亮附近骑友页的消息红点
				UserInfo userInfo = LoginUserUtil.getUserInfo();
				// Messages arriving while nobody is logged in, or meant for another chat account,
				// are ignored.
				if (userInfo != null && message.getTo().equals(userInfo.getHxname())) {
					MainActivity.hasNewInfo = true;
					// Sets the static MainActivity flag and tells listeners for this action to
					// show the unread mark.
					sendBroadcast(new Intent("com.evvatec.tsxz.ui.NearQYFragment"));
				}
			}
		});
		JPushInterface.init(this);
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				activities.add(activity);
			}

			public void onActivityDestroyed(Activity activity) {
				activities.remove(activity);
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityResumed(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	/** Finishes every screen and ends the process, so that the crash handler's restart begins anew. */
	public void finishActivity() {
		// Iterates over a copy, because destroy callbacks remove activities from the original
		// list.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		// Ends the process after the finish calls, without waiting for the screens to be
		// destroyed.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
