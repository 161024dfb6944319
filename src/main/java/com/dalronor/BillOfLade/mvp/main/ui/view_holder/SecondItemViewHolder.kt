/*
 * Holds the banner ImageView of the second kind of list item, looked up once in the constructor
 * for direct use when binding.
 */
package com.dalronor.BillOfLade.mvp.main.ui.view_holder

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dalronor.BillOfLade.R

class SecondItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val ivBanner : ImageView = itemView.findViewById(R.id.ivBannerUrl)


}
