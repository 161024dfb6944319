/*
 * A one-pixel divider between rows. getItemOffsets reserves a pixel under each item except the
 * last adapter position, and onDraw paints only the rows that got that pixel.
 */
package com.dalronor.BillOfLade.ui.customer

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表条目之间的细分割线（1 像素浅灰），最后一项下方不画。
 */
class ItemDecorationX : RecyclerView.ItemDecoration() {

    private val mPaint = Paint().apply { color = 0xFFE5E5E5.toInt() }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // With itemCount 5, positions 0 to 3 get a 1px bottom offset and position 4 gets none.
        outRect.set(0, 0, 0, if (position < state.itemCount - 1) 1 else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // This uses the same last-position test as getItemOffsets, so no line is drawn into
            // space that was not reserved.
            if (parent.getChildAdapterPosition(child) >= state.itemCount - 1) continue
            val top = child.bottom.toFloat()
            c.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), top + 1, mPaint)
        }
    }
}
