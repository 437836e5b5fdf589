/*
 * Keeps a process-wide stack of open activities, so any code can get the top one, finish one by
 * instance or by class, finish all of them, or end the process. The single instance is created
 * lazily with double-checked locking. The stack itself is a static field: the private constructor
 * assigns it, and addActivity creates it if it is absent. The finish methods can only reach
 * activities that were passed to addActivity.
 */
package com.app.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.Stack;

public class AppManager {

	private static Stack<Activity> activityStack;

	private static AppManager instance;

	private AppManager() {
		activityStack = new Stack<Activity>();
	}

	public static AppManager getInstance() {
		if (null == instance) {
			synchronized (AppManager.class) {
				if (null == instance) {
					instance = new AppManager();
				}
			}
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		// Duplicates are ignored, so an activity is held at most once and a single remove takes it
		// out completely.
		if (!activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	public Activity currentActivity() {
		if(activityStack == null){
			return null;
		}
		// null is returned only when the stack was never created. On an empty stack, lastElement
		// throws NoSuchElementException.
		Activity activity = activityStack.lastElement();
		return activity;
	}

	public void finishCurrentActivity() {
		if(activityStack == null){
			return ;
		}
		Activity activity = activityStack.lastElement();
		finishActivity(activity);
	}

	public void finishActivity(Activity activity) {
		if(activityStack == null || activity == null){
			return ;
		}
		activityStack.remove(activity);
		activity.finish();
	}

	public void finishActivityByClass(Class<?> cls) {
		if(activityStack == null || cls == null){
			return ;
		}
		// Searches from the bottom of the stack and finishes only the first activity whose class
		// matches exactly (not a subclass). Unlike finishActivity, it leaves that activity in the
		// stack.
		for (int i = 0;i < activityStack.size(); i++) {
			if (activityStack.get(i) != null && cls.equals(activityStack.get(i).getClass())) {
				activityStack.get(i).finish();
				break;
			}
		}
	}

	public void finishAllActivity() {
		if(activityStack == null){
			return ;
		}
		// Activities are finished without being removed during the loop. The stack is cleared once
		// afterwards, so it is never modified while being iterated.
		for (Activity activity : activityStack) {
			if (activity != null) {
				activity.finish();
				LogUtils.logError("finishAllActivity",""+activity.getClass().getSimpleName());

			}
		}
		LogUtils.logError("finishAllActivity",""+activityStack.size());

		activityStack.clear();
	}

	public Stack<Activity> getActivityStack() {
		return activityStack;
	}

	/**
	 * Finishes and clears every tracked activity, then asks the system to stop the package and
	 * exits the process. Any exception along the way is printed, and the process keeps running.
	 */
	public void exitApp(Context context) {
		try {
			finishAllActivity();
			ActivityManager activityMgr = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			activityMgr.restartPackage(context.getPackageName());
			System.exit(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
