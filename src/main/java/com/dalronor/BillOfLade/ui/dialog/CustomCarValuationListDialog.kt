/*
 * An untitled single-choice dialog whose selection lives in the cars' own isChecked flags. Rows
 * are built from mCars in order, so a list position is also an index into mCars. Taps rewrite the
 * flags, and confirm passes the first checked car to the listener.
 */
package com.dalronor.BillOfLade.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.ArrayAdapter
import android.widget.ListView
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.Che300Car

/**
 * 一个车架号估出多个车型时的选择弹窗：单选列表（初始选中 isChecked 的一项），点确定把选中的车交给 DialogConfigListener。
 */
class CustomCarValuationListDialog(context: Context, private val mCars: List<Che300Car>) : Dialog(context) {

    private var mListener: DialogConfigListener? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.custom_car_valuation_list_dialog)
        val listView = findViewById<ListView>(R.id.custom_car_valuation_list_dialog_list)!!
        // Each row shows the model name, then on a second line the registration date (empty when
        // null) and the dealer price.
        val rows = mCars.map { "${it.model_name}\n${it.reg_date ?: ""}  车商收购价 ${it.dealer_price}万元" }
        listView.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_single_choice, rows)
        listView.choiceMode = ListView.CHOICE_MODE_SINGLE
        mCars.indexOfFirst { it.isChecked }.takeIf { it >= 0 }?.let { listView.setItemChecked(it, true) }
        listView.setOnItemClickListener { _, _, position, _ ->
            mCars.forEachIndexed { i, car -> car.isChecked = i == position }
        }
        findViewById<View>(R.id.custom_car_valuation_list_dialog_cancel)!!.setOnClickListener { dismiss() }
        findViewById<View>(R.id.custom_car_valuation_list_dialog_confirm)!!.setOnClickListener {
            // Confirm does not dismiss; with no car checked or no listener it does nothing.
            mCars.firstOrNull { it.isChecked }?.let { mListener?.setCarBeanData(it) }
        }
    }

    fun setDialogConfigListener(listener: DialogConfigListener?) {
        mListener = listener
    }

    interface DialogConfigListener {
        fun setCarBeanData(car: Che300Car)
    }
}
