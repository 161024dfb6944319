/*
 * Renders CompactStatus items as tags. Each item's isSelect flag picks either the highlighted
 * background and text colour or the plain black-on-default style.
 */
package com.dalronor.BillOfLade.mvp.main.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.compact.CompactStatus
import com.dalronor.BillOfLade.utils.UIUtil

class CompactFilterAdapter(private val mContext: Context, private val mResource: Int, objects: List<CompactStatus>)
    : ArrayAdapter<CompactStatus>(mContext, mResource, objects) {


    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var filterStatus: CompactStatus? = getItem(position)
        // A new view is inflated for every position and convertView is never reused; with a null
        // parent, the root layout params in the resource are not applied.
        val itemView: View = LayoutInflater.from(mContext).inflate(mResource, null)

        val tv_status_name: TextView = itemView.findViewById(R.id.tv_status_name)

        // A null item at this position throws NullPointerException instead of rendering an empty
        // tag.
        filterStatus = filterStatus ?: throw NullPointerException()

        tv_status_name.text = filterStatus.statusName

        // The style is read from the item itself, so flipping isSelect and notifying the adapter
        // restyles the tag.
        if (filterStatus.isSelect) {
            tv_status_name.setBackgroundResource(R.drawable.drawable_compact_status_select_bg)
            tv_status_name.setTextColor(UIUtil.getColor(R.color.compact_status_text_approved))
        } else {
            tv_status_name.setBackgroundResource(R.drawable.normal_bg_tag_shape)
            tv_status_name.setTextColor(UIUtil.getColor(R.color.color_font_black))
        }

        return itemView
    }
}
