/*
 * Detects the soft keyboard opening and closing by watching the visible height of an activity's
 * window on every global layout pass. The static setListener builds a helper, whose constructor
 * registers the layout callback on the decor view, then stores the listener that callback
 * notifies. The callback keeps the last accepted visible height as shared state and reports only
 * jumps of more than 200 pixels.
 */
package com.dalronor.BillOfLade.utils

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

class SoftKeyboardStateHelper private constructor(activity: Activity) {
    /**
     * Baseline visible height in pixels; zero means nothing has been measured yet, so the first
     * layout pass only records it.
     */
    private var rootViewVisibleHeight = 0

    private var onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener? = null

    init {
        val window = activity.window
        val rootView = window.decorView
        val viewTreeObserver = rootView.viewTreeObserver

        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                rootView.getWindowVisibleDisplayFrame(r)
                val visibleHeight = r.height()
                println("" + visibleHeight)
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight
                    return
                }

                //根视图显示高度没有变化，可以不看键盘高度
                if (rootViewVisibleHeight == visibleHeight) {
                    return
                }

                val keyBoardHeight: Int

                //根视图显示高度变小超过200，可以看作软键盘显示了
                if (rootViewVisibleHeight - visibleHeight > 200) {
                    keyBoardHeight = rootViewVisibleHeight - visibleHeight
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener!!.keyBoardShow(keyBoardHeight)
                    }
                    rootViewVisibleHeight = visibleHeight
                    return
                }

                //根视图显示高度变大超过200，可以看作软键盘隐藏了
                if (visibleHeight - rootViewVisibleHeight > 200) {
                    keyBoardHeight = visibleHeight - rootViewVisibleHeight

                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener!!.keyBoardHide(keyBoardHeight)
                    }
                    rootViewVisibleHeight = visibleHeight
                    return
                }
            }
        })

    }


    interface OnSoftKeyBoardChangeListener {
        fun keyBoardShow(height: Int)

        fun keyBoardHide(height: Int)
    }

    companion object {

        /**
         * Each call builds a new helper and registers another layout callback; the listener is set
         * after construction, which suits the first pass since it only records the baseline.
         */
        fun setListener(activity: Activity, onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener) {
            val softKeyboardStateHelper = SoftKeyboardStateHelper(activity)
            softKeyboardStateHelper.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener
        }
    }


}
