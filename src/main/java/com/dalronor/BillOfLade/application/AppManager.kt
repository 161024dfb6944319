package com.dalronor.BillOfLade.application

import android.app.Activity
import java.util.Stack

/**
 * Activity 栈管理
 */
class AppManager private constructor() {
    private val activityStack = Stack<Activity>()

    fun addActivity(activity: Activity) {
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
