/*
 * Shows each ProductChildBean's typename in a spinner or list backed by ArrayAdapter. It reuses
 * recycled row views through a tag-stored holder, so the text view is looked up only on inflation.
 */
package com.dalronor.BillOfLade.mvp.core_bc.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.dalronor.BillOfLade.R.id as ViewIds
import com.dalronor.BillOfLade.bean.create_apply.ProductChildBean

class ProductNameAdapter(context: Context, private val resourceId: Int, objects: MutableList<ProductChildBean>)
    : ArrayAdapter<ProductChildBean>(context, resourceId, objects) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)

        var convertView = convertView
        val holder: ViewHolder
        if (convertView == null) {
            // With a null parent, layout parameters on the XML root are ignored.
            convertView = LayoutInflater.from(context)
                    .inflate(resourceId, null)
            holder = ViewHolder()

            holder.productName = convertView!!.findViewById(ViewIds.tv_show_product_name)

            convertView.tag = holder

        } else {
            // Recycled views always carry the holder set on inflation.
            holder = convertView.tag as ViewHolder
        }

        // A null item shows blank text instead of keeping the recycled row's old name.
        holder.productName?.text = if (item != null) item.typename else ""

        return convertView
    }


    inner class ViewHolder {
        var productName: TextView? = null
    }

}
