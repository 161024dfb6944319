/*
 * A touch-driven A to Z index strip. onTouchEvent maps the finger's height to a letter index and
 * stores it in mChoose. It notifies the listener and overlay only when the index changes, then
 * invalidates so onDraw highlights that letter. Lifting or cancelling resets mChoose to -1, hides
 * the overlay and redraws every letter in the normal color.
 */
package com.dalronor.BillOfLade.ui.customer

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * 侧边字母索引栏 A–Z：按下或滑到某个字母时回调 OnLetterChangedListener，并在 overlay 上显示该字母，抬起后隐藏。
 */
class SideLetterBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val mLetters = ('A'..'Z').map { it.toString() }
    /**
     * The index of the highlighted letter; -1 means none.
     */
    private var mChoose = -1
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 12 * resources.displayMetrics.scaledDensity
    }
    private var mOverlay: TextView? = null
    private var mListener: OnLetterChangedListener? = null

    interface OnLetterChangedListener {
        fun onLetterChanged(letter: String)
    }

    fun setOnLetterChangedListener(listener: OnLetterChangedListener?) {
        mListener = listener
    }

    /** 触摸时显示当前字母的视图 */
    fun setOverlay(overlay: TextView?) {
        mOverlay = overlay
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val itemHeight = height.toFloat() / mLetters.size
        mLetters.forEachIndexed { i, letter ->
            mPaint.color = if (i == mChoose) Color.parseColor("#5C8FF5") else Color.parseColor("#8C8C8C")
            // Each letter is centred in an equal slot of height/26. Subtracting half of ascent
            // plus descent moves the baseline so the glyph's vertical middle sits on the slot's
            // middle.
            canvas.drawText(letter, width / 2f, itemHeight * i + itemHeight / 2 - (mPaint.ascent() + mPaint.descent()) / 2, mPaint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // For example, height 520 and y 130 give 130/520*26 = 6.5, truncated to 6, which is G.
        // coerceIn keeps drags above or below the view on A or Z.
        val index = (event.y / height * mLetters.size).toInt().coerceIn(0, mLetters.size - 1)
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> if (index != mChoose) {
                mChoose = index
                val letter = mLetters[index]
                mListener?.onLetterChanged(letter)
                mOverlay?.apply {
                    text = letter
                    visibility = VISIBLE
                }
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                mChoose = -1
                mOverlay?.visibility = GONE
                invalidate()
            }
        }
        // Returning true for every event keeps the move and up events coming to this view after
        // the down.
        return true
    }
}
