/*
 * Shared UI helpers: resource lookups through the application instance, input filters and
 * listeners for edit texts, and alert dialogs. The edit text helpers return or install objects the
 * caller attaches, and the dialog helpers show immediately.
 */
package com.dalronor.BillOfLade.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.dalronor.BillOfLade.application.QdbApplicationLike
import com.yanzhenjie.permission.runtime.Permission

/**
 * 资源读取、输入框限制与通用提示框
 */
object UIUtil {

    /**
     * This is a getter, so every call resolves the application instance afresh rather than caching
     * it.
     */
    private val context: Context get() = QdbApplicationLike.getInstance()

    fun getString(id: Int): String = context.getString(id)

    fun getColor(id: Int): Int = ContextCompat.getColor(context, id)

    fun getStringArr(id: Int): Array<String> = context.resources.getStringArray(id)

    /**
     * This falls back to the application's display metrics when no context is given.
     */
    fun getDisplayWidth(context: Context?): Int = (context ?: this.context).resources.displayMetrics.widthPixels

    /** 限制最多输入 maxLength 个字符 */
    fun inputFiltersTextLength(maxLength: Int): Array<InputFilter> = arrayOf(InputFilter.LengthFilter(maxLength))

    /** 禁止输入空格，并限制最多 maxLength 个字符 */
    fun setEditTextInhibitInputSpace(editText: EditText, maxLength: Int) {
        // Returning null keeps the input as typed; otherwise the spaces are stripped, so pasting
        // "ab c" inserts "abc".
        val noSpace = InputFilter { source, _, _, _, _, _ -> if (source.contains(" ")) source.toString().replace(" ", "") else null }
        // This replaces any filters the edit text already had. The space filter runs first, so the
        // length limit counts the text after spaces are removed.
        editText.filters = arrayOf(noSpace, InputFilter.LengthFilter(maxLength))
    }

    /** 金额输入框失去焦点时去掉末尾多余的小数点 */
    fun getOnFocusChangeListener(editText: EditText): View.OnFocusChangeListener =
        View.OnFocusChangeListener { _, hasFocus ->
            val text = editText.text.toString()
            // Only one trailing dot is dropped, so "12." becomes "12".
            if (!hasFocus && text.endsWith(".")) editText.setText(text.dropLast(1))
        }

    /** 身份证号输入时把小写 x 转为大写 X */
    fun getTextChangeListener(editText: EditText): TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable) {
            val index = s.indexOf('x')
            // Replacing inside afterTextChanged calls the watcher again, so each lowercase x is
            // converted in turn until none remains.
            if (index >= 0) s.replace(index, index + 1, "X")
        }
    }

    /** 单按钮提示框 */
    fun showHintDialog(context: Context, message: String) {
        // A null button listener means the button just closes the dialog.
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton("确定", null)
            .show()
    }

    /** 权限被永久拒绝时，提示到系统设置中打开 */
    fun showPermissionDialog(context: Context, permissions: List<String>) {
        val names = Permission.transformText(context, permissions).joinToString("、")
        // The dialog is not cancelable, so the user must pick one of the buttons. The settings
        // button opens this app's details page via a package URI.
        AlertDialog.Builder(context)
            .setCancelable(false)
            .setMessage("请在设置中打开以下权限：$names")
            .setPositiveButton("去设置") { _, _ ->
                context.startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
                )
            }
            .setNegativeButton("取消", null)
            .show()
    }
}
