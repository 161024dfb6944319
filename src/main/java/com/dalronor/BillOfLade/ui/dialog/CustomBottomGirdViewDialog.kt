/*
 * Shows a full-width bottom dialog whose grid lists status filters parsed from the
 * compact_status.json asset, with the entry at mPosition already marked as selected. A tap reports
 * the position and then the tapped CompactStatus to OnCloseListener, along with the dialog. The
 * dialog stays open on a tap, so closing it is up to the listener.
 */
package com.dalronor.BillOfLade.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.AdapterView
import android.widget.GridView
import android.widget.TextView

import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.compact.CompactStatus
import com.dalronor.BillOfLade.mvp.main.ui.adapter.CompactFilterAdapter
import com.dalronor.BillOfLade.utils.GsonUtil
import com.dalronor.BillOfLade.utils.StringUtils

class CustomBottomGirdViewDialog(private val mContext: Context, private val mPosition: Int, private val listener: OnCloseListener) : Dialog(mContext, R.style.BottomDialog) {

    private lateinit var mAdapter: CompactFilterAdapter
    private var mCompactBeans: MutableList<CompactStatus>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_gird_view, null)
        setContentView(view)

        // Read after setContentView, since a view inflated with a null root has no layout params
        // until it is attached.
        val layoutParams = view.layoutParams
        layoutParams.width = mContext.resources.displayMetrics.widthPixels
        view.layoutParams = layoutParams

        // Anchors the window to the bottom of the screen so the full-width panel sits there.
        window!!.setGravity(Gravity.BOTTOM)
        window!!.setWindowAnimations(R.style.BottomDialog_Animation)
        setCanceledOnTouchOutside(true)
        initView()
    }

    private fun initView() {
        val gridView: GridView =findViewById(R.id.gv_compact_filter_layout)
        var jsonString:String =StringUtils.getAssetDirJson("compact_status.json", mContext)
        // The list is kept so that item clicks and the initial selection can index it by grid
        // position.
        mCompactBeans= GsonUtil.fromJsonList(jsonString, CompactStatus::class.java)
        mAdapter = CompactFilterAdapter(mContext, R.layout.item_contract_fiflter_layout, mCompactBeans!!)
        gridView.adapter= mAdapter
        gridView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val bean = mCompactBeans!![position]
            listener.onClick(position, this@CustomBottomGirdViewDialog)
            listener.onFilter(bean, this@CustomBottomGirdViewDialog)
        }
        findViewById<TextView>(R.id.cancel).setOnClickListener{ dismiss() }
        // Runs only after the list and adapter exist; mPosition must be a valid index into the
        // asset list or this throws.
        setItemBGColorBlue(mPosition)
    }

    private fun setItemBGColorBlue(pos: Int) {
        mCompactBeans!![pos].setSelect(true) //选中的pos修改状态
        mAdapter!!.notifyDataSetChanged()
    }

    interface OnCloseListener {
        fun onClick(position: Int, dialog: Dialog)
        fun onFilter(compactStatus: CompactStatus, dialog: Dialog)
    }
}
