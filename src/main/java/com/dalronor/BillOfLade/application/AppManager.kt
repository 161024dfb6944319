package com.dalronor.BillOfLade.application

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.Stack

/**
 * Activity 栈管理
 */
class AppManager private constructor() {
    private val activityStack = Stack<Activity>()
    private var callbacksRegistered = false

    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {
            activityStack.remove(activity)
        }
    }

    fun addActivity(activity: Activity) {
        if (!callbacksRegistered) {
            activity.application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
            callbacksRegistered = true
        }
        activityStack.add(activity)
    }

    /** 结束栈中全部 Activity */
    fun finishAllActivity() {
        while (activityStack.isNotEmpty()) {
            val activity = activityStack.pop()
            if (!activity.isFinishing) activity.finish()
        }
    }

    companion object {
        private val instance = AppManager()

        fun getAppManager(): AppManager = instance
    }
}
