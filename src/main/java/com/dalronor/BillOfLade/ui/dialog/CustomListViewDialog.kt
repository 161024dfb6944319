/*
 * Shows a dialog that lists the given strings one per row through a simple inflate-per-row
 * adapter; rows have no click handling, and the cancel text only dismisses the dialog.
 */
package com.dalronor.BillOfLade.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView

import com.dalronor.BillOfLade.R

class CustomListViewDialog(private val mContext: Context, private val stringList: MutableList<String>) : Dialog(mContext, R.style.CustomHintDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_car_list_view, null)
        setContentView(view)
        setCanceledOnTouchOutside(true)
        initView()
    }

    private fun initView() {
        // Uses the same id name as the grid dialog, here resolved inside dialog_car_list_view.
        val listView: ListView =findViewById(R.id.gv_compact_filter_layout)
        val mAdapter = CarFrameAdapter(mContext, R.layout.item_textview_layout, stringList)
        listView.adapter=mAdapter
        findViewById<TextView>(R.id.cancel).setOnClickListener { dismiss() }
    }

    inner class CarFrameAdapter(private val mContext: Context, private val mRes: Int, objects: MutableList<String>) : ArrayAdapter<String>(mContext, mRes, objects) {
        /**
         * Inflates a new row on every call without reusing convertView; the root of
         * item_textview_layout must be a TextView or the cast fails.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val item = getItem(position)
            val textView = LayoutInflater.from(mContext).inflate(mRes, null) as TextView
            textView.text = item
            return textView
        }
    }
}
