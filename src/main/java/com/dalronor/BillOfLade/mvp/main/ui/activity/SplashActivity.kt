/*
 * Runs the launch screen: it closes itself at once if it was only brought to the front, otherwise
 * it goes full screen, sets the API and H5 base addresses in AppConfig, and starts a 600 ms timer.
 * When the timer completes, a stored first-open flag decides between the welcome screen and login,
 * and the splash then finishes. The base addresses are chosen from the runType argument, or from a
 * stored runtime choice when runType is neither 0 nor 3.
 */
package com.dalronor.BillOfLade.mvp.main.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import com.dalronor.BillOfLade.application.AppConfig
import com.dalronor.BillOfLade.mvp.user.ui.activity.LoginActivity
import com.dalronor.BillOfLade.utils.MLog
import com.dalronor.BillOfLade.utils.Preference
import com.dalronor.BillOfLade.utils.StatusBarUtils
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 启动界面
 */
class SplashActivity : RxAppCompatActivity() {

    companion object {
        /**
         * Stored values under "runtime_type_key" that select a pair of base addresses when
         * initBaseUrl falls through to its last branch.
         */
        private const val SELECT_SIT_CODE = 0
        private const val SELECT_UAT_CODE = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //判断是否是被带到前台的
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            //关闭Activity
            finish()
            // Returning here skips the timer and the address setup, so a splash that was only
            // brought to the front never starts another screen.
            return
        }
        StatusBarUtils.setLightStatusBar(this, true)

        //设置全屏
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // The timer subscribes first, but the addresses below are set in this same onCreate call,
        // well before the 600 ms delay ends and the next screen starts.
        delayStartActivity()

        initBaseUrl(0)

    }

    private fun delayStartActivity() {

        //使用Observable计时600毫秒后进入下一个界面
        Observable.timer(600, TimeUnit.MILLISECONDS)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : Observer<Long> {

                // Keeps the subscription handed over in onSubscribe so that onError can dispose
                // it.
                var disposable: Disposable? = null

                override fun onSubscribe(disposable: Disposable) {
                    this.disposable = disposable
                }

                override fun onNext(num: Long) {
                    MLog.d("仟单宝_日志Observable.timer->onNext=$num")
                }

                override fun onError(e: Throwable) {
                    disposable!!.dispose()
                    MLog.e("仟单宝_日志", e)
                }

                override fun onComplete() {
                    //首次打开app是否显示引导页
                    val isFirstOpen: Boolean by Preference("firstOpenApp", false)
                    val intent = Intent()
                    if (!isFirstOpen) {
                        //第一次打开app
                        intent.setClass(this@SplashActivity, WelcomeActivity::class.java)
                    } else {
                        intent.setClass(this@SplashActivity, LoginActivity::class.java)
                    }
                    startActivity(intent)
                    // Finishing the splash keeps it out of the back stack once the next screen is
                    // open.
                    finish()
                }
            })
    }

    private  fun initBaseUrl(runType: Int) {
        // Read and logged on every call, but it only affects the result when runType is neither 0
        // nor 3.
        val userSelectRuntimeType: Int by Preference("runtime_type_key", -1)
        MLog.d("userSelectRuntimeType=$userSelectRuntimeType")
        //根据运行类型设置接口地址
        when (runType) {
            // runType 0 and 3 each set a fixed pair of addresses, with API and H5 sharing a host
            // and the API path adding "app/".
            0 -> {
                AppConfig.BASE_URL = "https://prod.example:8001/app/"
                AppConfig.BASE_URL_H5 = "https://prod.example:8001/"
            }
            3 -> {
                AppConfig.BASE_URL = "http://10.81.2.174:8087/app/"
                AppConfig.BASE_URL_H5 = "http://10.81.2.175:8087/"
            }
            else -> {
                // Value 0 picks the first pair and 1 the second; any other value, including the
                // default -1 when nothing is stored, gets the same pair as 0.
                when (userSelectRuntimeType) {

                    SELECT_SIT_CODE -> {
                        AppConfig.BASE_URL = "http://sit-api.example:81/app/"
                        AppConfig.BASE_URL_H5 = "http://sit-api.example:81/"
                    }
                    SELECT_UAT_CODE -> {
                        AppConfig.BASE_URL = "http://uat-api.example:81/app/"
                        AppConfig.BASE_URL_H5 = "http://uat-api.example:81/"
                    }
                    else -> {
                        AppConfig.BASE_URL = "http://sit-api.example:81/app/"
                        AppConfig.BASE_URL_H5 = "http://sit-api.example:81/"
                    }
                }
            }
        }

    }
}
