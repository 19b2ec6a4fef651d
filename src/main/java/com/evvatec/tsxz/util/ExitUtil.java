/*
 * Holds a single, lazily created list that screens add themselves to. getInstance is synchronized,
 * so two threads asking at once still share one instance.
 */
package com.evvatec.tsxz.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 统一管理退出: keeps the main screens that register themselves.
 */
public class ExitUtil {

	private static ExitUtil instance;

	private List<Activity> activities = new LinkedList<Activity>();

	private ExitUtil() {
	}

	public static synchronized ExitUtil getInstance() {
		if (instance == null) {
			instance = new ExitUtil();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}
}
