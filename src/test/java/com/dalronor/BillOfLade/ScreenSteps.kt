package com.dalronor.BillOfLade

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** Steps the home/product/car/web job tests share beside AccountFlow's: tapping rows, reading texts. */
object ScreenSteps {

    /** Lays out the list and taps row [position] (on its view [childId] when the row listens for child clicks). */
    fun clickRow(list: RecyclerView, position: Int, childId: Int = View.NO_ID) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        val row = list.findViewHolderForAdapterPosition(position)!!.itemView
        (if (childId == View.NO_ID) row else row.findViewById(childId)).performClick()
    }

    /** Texts shown under [view]. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is android.widget.TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
