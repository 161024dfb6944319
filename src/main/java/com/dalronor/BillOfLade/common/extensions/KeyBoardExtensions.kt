@file:JvmName("KeyBoardExtensions")

package com.dalronor.BillOfLade.common.extensions

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * 关闭软键盘：有输入框时关闭它的键盘，否则关闭当前界面焦点所在的键盘
 */
fun Activity.closeKeyBoard(editText: EditText? = null) {
    val token = editText?.windowToken ?: currentFocus?.windowToken ?: return
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(token, 0)
}

fun closeKeyBoard(context: Context, editText: EditText) {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(editText.windowToken, 0)
}
