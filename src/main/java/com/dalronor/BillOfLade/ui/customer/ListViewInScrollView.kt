/*
 * A ListView that reports its full content height so an enclosing ScrollView can scroll it.
 */
package com.dalronor.BillOfLade.ui.customer

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

/**
 * 放在 ScrollView 里的 ListView：按全部条目的高度测量，不再自己滚动，由外层 ScrollView 滚动。
 */
class ListViewInScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.listViewStyle
) : ListView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The size is shifted right by two because a MeasureSpec keeps its mode in the top two
        // bits. AT_MOST with that huge bound makes ListView measure every row and sum their
        // heights.
        val expandSpec = MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, expandSpec)
    }
}
