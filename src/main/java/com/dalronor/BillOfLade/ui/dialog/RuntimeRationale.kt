/*
 * Shows an explanation dialog before the permission library asks for runtime permissions. The
 * requested permissions are turned into readable names and listed inside a localized message, and
 * the user's answer either resumes or cancels the pending request through the supplied executor.
 */
package com.dalronor.BillOfLade.ui.dialog

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.utils.UIUtil
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RequestExecutor
import com.yanzhenjie.permission.runtime.Permission

/**
 * 权限使用提示会话框
 */
class RuntimeRationale : Rationale<List<String>> {

    override fun showRationale(context: Context, permissions: List<String>, executor: RequestExecutor) {
        val permissionNames = Permission.transformText(context, permissions)
        // Names are joined with newlines so that each permission appears on its own line of the
        // message.
        val message = context.getString(R.string.message_permission_rationale, TextUtils.join("\n", permissionNames))

        CustomHintDialog(context, R.style.CustomHintDialog, message, object : CustomHintDialog.OnCloseListener {
            override fun onClick(dialog: Dialog, confirm: Boolean) {
                if (confirm) {
                    dialog.dismiss()
                    // The request goes ahead only after the user confirms.
                    executor.execute()
                } else {
                    // Declining cancels the pending request, so the system permission prompt is
                    // not shown.
                    executor.cancel()
                }
            }
        })
            .setTitle(UIUtil.getString(R.string.settings_tips))
            .show()
    }
}
