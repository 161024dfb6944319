package com.dalronor.BillOfLade.mvp.main.ui.fragment

import android.view.View
import androidx.appcompat.app.AlertDialog
import cn.jpush.android.api.JPushInterface
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.application.AppManager
import com.dalronor.BillOfLade.application.QdbApplicationLike
import com.dalronor.BillOfLade.utils.CleanCacheUtil
import com.dalronor.BillOfLade.utils.Preference
import com.lzy.okgo.OkGo
import kotlinx.android.synthetic.main.fragment_me.*
import kotlin.jvm.internal.Ref
import kotlin.reflect.KProperty

internal class ChangeRunSettingListener(private val fragment: MeFragment, private val items: Array<String>,
                                        private val appRuntimeType: Preference<Int>,
                                        private val appRuntimeTypeMetadata: KProperty<*>,
                                        private val choice: Ref.IntRef) : View.OnClickListener {

    override fun onClick(view: View) {
        AlertDialog.Builder(fragment.activity!!).setIcon(R.mipmap.ic_launcher)
                .setTitle("切换测试环境后需要重新启动应用")
                .setSingleChoiceItems(items, appRuntimeType.getValue(null, appRuntimeTypeMetadata)) { di, which -> choice.element = which }
                .setPositiveButton(R.string.confirm) { di, i ->
                    if (choice.element != -1) {
                        appRuntimeType.setValue(null, appRuntimeTypeMetadata, choice.element)
                        fragment.slvChangeTestSetting.setTvRightText(items[choice.element])

                        // clear tag & alias
                        JPushInterface.cleanTags(fragment.activity, 10001)
                        JPushInterface.deleteAlias(fragment.activity, 10002)
                        // cancel pending network requests
                        OkGo.getInstance().cancelAll()
                        // clear cache
                        CleanCacheUtil.clearAllCache(QdbApplicationLike.getInstance())
                        // clear all activity
                        AppManager.getAppManager().finishAllActivity()
                    }
                }
                .setNegativeButton(R.string.cancel,DismissDialogListener)
                .show()
    }
}
