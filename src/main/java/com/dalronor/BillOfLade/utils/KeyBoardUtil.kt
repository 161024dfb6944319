/*
 * An on-screen key grid bound to one activity and one edit text. The constructor builds a
 * ten-column grid of buttons inside a popup, and key presses edit the text at the cursor. The
 * show, hide and isShow methods only toggle that popup. hideSoftInputMethod is the separate step
 * that stops the system keyboard from also appearing.
 */
package com.dalronor.BillOfLade.utils

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.GridLayout
import android.widget.PopupWindow

/**
 * 车牌号 / 车架号自定义键盘：数字与大写字母，输入到指定输入框；另提供关闭系统软键盘
 */
class KeyBoardUtil(private val activity: Activity, private val editText: EditText) {

    private val keyboard: PopupWindow

    init {
        // The 36 keys fill three rows of ten. The fourth row holds the last six letters followed
        // by the delete button.
        val grid = GridLayout(activity).apply { columnCount = 10 }
        val keys = "1234567890QWERTYUIOPASDFGHJKLZXCVBNM"
        for (key in keys) {
            grid.addView(Button(activity).apply {
                text = key.toString()
                // With no cursor, selectionStart is -1, so the character goes to the start of the
                // text.
                setOnClickListener { editText.text.insert(editText.selectionStart.coerceAtLeast(0), key.toString()) }
            })
        }
        grid.addView(Button(activity).apply {
            text = "删除"
            setOnClickListener {
                val start = editText.selectionStart
                // This removes the character before the cursor; at position 0 or with no cursor,
                // nothing happens.
                if (start > 0) editText.text.delete(start - 1, start)
            }
        })
        keyboard = PopupWindow(grid, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /** 不弹出系统软键盘 */
    fun hideSoftInputMethod() {
        // This stops focus from opening the system keyboard later, while closeKeyboard hides one
        // already showing.
        editText.showSoftInputOnFocus = false
        closeKeyboard(editText)
    }

    fun showKeyboard() {
        // The isShowing check prevents a second showAtLocation on the same popup.
        if (!keyboard.isShowing) keyboard.showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
    }

    fun hideKeyboard() {
        keyboard.dismiss()
    }

    fun isShow(): Boolean = keyboard.isShowing

    companion object {
        /** 关闭输入框的系统软键盘 */
        fun closeKeyboard(editText: EditText) {
            val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(editText.windowToken, 0)
        }
    }
}
