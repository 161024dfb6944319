/*
 * Holds the four TextViews of the first kind of list item, looked up once in the constructor so an
 * adapter can fill them without calling findViewById again on each bind.
 */
package com.dalronor.BillOfLade.mvp.main.ui.view_holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalronor.BillOfLade.R

class FirstItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvLoanAmount: TextView = itemView.findViewById(R.id.tvLoanAmount)
    val tvLoanNum: TextView = itemView.findViewById(R.id.tvLoanNum)
    val tvWaitApplyNum: TextView = itemView.findViewById(R.id.tvWaitApplyNum)
    val tvApplyPassNum: TextView = itemView.findViewById(R.id.tvApplyPassNum)
}
