/*
 * Holds one lazily created, process-wide stack of activities that callers push onto;
 * finishActivity removes the given activity from it and finishes that activity. The stack itself
 * is created only by the first push, so push must come before finishActivity.
 */
package com.ellezo.signvisa.util;

import android.app.Activity;

import java.util.Stack;

/**
 * 管理栈
 */
public class ActivityStack {
    private static ActivityStack instance;
    private static Stack<Activity> activities;

    private ActivityStack() {}

    public static ActivityStack getInstance() {
        if (null == instance) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void push(Activity activity) {
        if(activities == null){
            activities = new Stack<>();
        }
        activities.add(activity);
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            activity.finish();
        }
    }
}
