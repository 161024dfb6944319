/*
 * A divider decoration that can only be built through its factory. getItemOffsets reserves
 * dividerHeight pixels under every item, including the last, and onDraw paints that reserved band
 * with one shared paint.
 */
package com.dalronor.BillOfLade.ui.customer

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 纵向列表的分割线：每个条目下方留出 dividerHeight 像素，并以 color 填充。
 */
class CommItemDecoration private constructor(color: Int, private val dividerHeight: Int) : RecyclerView.ItemDecoration() {

    private val mPaint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, dividerHeight)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // The band starts below the child's bottom margin, so it fills exactly the space
            // getItemOffsets reserved, and it spans the list's width minus its left and right
            // padding.
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
            c.drawRect(parent.paddingLeft.toFloat(), top.toFloat(), (parent.width - parent.paddingRight).toFloat(),
                (top + dividerHeight).toFloat(), mPaint)
        }
    }

    companion object {
        @JvmStatic
        fun createVertical(color: Int, dividerHeight: Int): CommItemDecoration = CommItemDecoration(color, dividerHeight)
    }
}
