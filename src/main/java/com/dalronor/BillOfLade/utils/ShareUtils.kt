/*
 * Opens the Umeng share panel for a web page or a mini program and shows a short toast with the
 * outcome. Each method builds a ShareAction on the given activity, limits the panel to the passed
 * platforms, attaches the media and a listener, and then calls open(). Each callback other than
 * onStart posts its toast through runOnUiThread, so the message is shown on the main thread.
 */
package com.dalronor.BillOfLade.utils

import android.app.Activity
import android.util.Log
import android.widget.Toast
import com.blankj.utilcode.util.ToastUtils
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMMin
import com.umeng.socialize.media.UMWeb

object ShareUtils {
    /**
     * Only wx goes into the display list, so the panel offers just that platform.
     */
    fun shareWeb(activity:Activity, umWeb:UMWeb, wx: SHARE_MEDIA, weixin_circle: SHARE_MEDIA?){
        ShareAction(activity).setDisplayList(wx).withMedia(umWeb).setCallback(object :UMShareListener{
            // A result from any platform other than SHARE_MEDIA.WEIXIN shows the Moments success
            // message.
            override fun onResult(share_media: SHARE_MEDIA) {
                activity.runOnUiThread(kotlinx.coroutines.Runnable {
                    if (share_media === SHARE_MEDIA.WEIXIN) {
                        ToastUtils.showShort("分享微信成功")
                    }else{
                        ToastUtils.showShort("分享朋友圈成功")
                    }
                })
            }

            // The error message is logged when a throwable is present, and the failure toast
            // includes it.
            override fun onError(share_media: SHARE_MEDIA, throwable: Throwable?) {
                if (throwable != null) {
                    Log.d("Throwable", "throw:" + throwable.message)
                }
                activity.runOnUiThread(kotlinx.coroutines.Runnable {
                    ToastUtils.showShort("分享失败"+throwable?.message)
                })
            }

            override fun onCancel(share_media: SHARE_MEDIA) {
                activity.runOnUiThread(kotlinx.coroutines.Runnable {
                    ToastUtils.showShort("分享取消")
                })
            }

            // Nothing is shown when sharing starts.
            override fun onStart(share_media: SHARE_MEDIA) {
            }
        }).open()
    }
    /**
     * Both passed platforms appear in the panel. Unlike shareWeb, the failure and cancel toasts
     * here use Toast.makeText with the activity as context.
     */
    fun shareMini(activity:Activity, umMin:UMMin, wx: SHARE_MEDIA, weixin_circle: SHARE_MEDIA) {
        ShareAction(activity).setDisplayList(wx, weixin_circle ).withMedia(umMin).setCallback(object :
            UMShareListener {
            override fun onResult(share_media: SHARE_MEDIA) {
                activity.runOnUiThread(kotlinx.coroutines.Runnable {
                    if (share_media === SHARE_MEDIA.WEIXIN) {
                        ToastUtils.showShort("分享微信成功")
                    }else{
                        ToastUtils.showShort("分享朋友圈成功")
                    }
                })
            }

            override fun onError(share_media: SHARE_MEDIA, throwable: Throwable?) {
                if (throwable != null) {
                    Log.d("throw", "throw:" + throwable.message)
                }
                activity.runOnUiThread(kotlinx.coroutines.Runnable {
                    // This failure toast leaves out the throwable's message, which is only logged
                    // above.
                    Toast.makeText(activity, " 分享失败", Toast.LENGTH_SHORT).show()
                })
            }

            override fun onCancel(share_media: SHARE_MEDIA) {
                activity.runOnUiThread(kotlinx.coroutines.Runnable {
                    Toast.makeText(activity, " 分享取消", Toast.LENGTH_SHORT).show()
                })
            }

            override fun onStart(share_media: SHARE_MEDIA) {

            }
        }).open()
    }
}
