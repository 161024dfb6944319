package com.dalronor.BillOfLade.mvp.preliminary_review.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import com.dalronor.BillOfLade.AccountFlow
import com.dalronor.BillOfLade.utils.Preference
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.backend.AppBackend

/** What the pre-review screen tests share: the logged-in state the app keeps, and waiting for io-thread results. */
object PreReviewScreens {

    /** Starts the backend stand-in and stores what login and the store choice store for user U1001. */
    fun loggedIn() {
        AppBackend.startAsProxy()
        AppBackend.reset() // 每个测试从数据文件的初始状态开始
        var phone by Preference("phone", "")
        var userId by Preference("applyUserId", "")
        var providersCode by Preference("providers_code_key", "")
        var providersName by Preference("providers_name_key", "")
        var scope by Preference("business_scope", "")
        phone = "13800000001"; userId = "U1001"; providersCode = "P001"; providersName = "上海浦东汽车销售有限公司"; scope = "01"
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    }

    fun waitFor(what: String, timeoutMillis: Long = 10000, done: () -> Boolean) = AccountFlow.waitFor(timeoutMillis, what, done)

    /** Waits for [from] to start an activity and starts it. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        var intent: Intent? = null
        waitFor("${type.simpleName} to start") { intent = shadowOf(from).nextStartedActivity; intent != null }
        check(intent!!.component!!.className == type.name) { "started ${intent!!.component}" }
        return Robolectric.buildActivity(type, intent).setup().get()
    }
}
