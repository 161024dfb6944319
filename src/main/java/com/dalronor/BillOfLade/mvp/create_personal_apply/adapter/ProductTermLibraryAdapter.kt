/*
 * Builds the ListView rows of a product's cost items, each with a name and an amount that is
 * typed, shown read-only or picked. Items whose hasHide is "1" get a blank layout. Other rows get
 * a fresh ViewHolder-tagged layout, and calcumethod and termid decide which amount view is shown.
 * Focus loss and taps are passed with the row position to OnSelectCostMoneyListener; events are
 * dropped until a listener is set.
 */
package com.dalronor.BillOfLade.mvp.create_personal_apply.adapter

import android.app.Activity
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.ProductTermLibraryBean
import com.dalronor.BillOfLade.utils.StringUtils
import com.dalronor.BillOfLade.utils.UIUtil

class ProductTermLibraryAdapter(private val activity: Activity, private val resourceId: Int, data: List<ProductTermLibraryBean>) : ArrayAdapter<ProductTermLibraryBean>(activity, resourceId, data) {

    /**
     * This stays null until setOnSelectCostMoneyListener is called, and the row callbacks do
     * nothing while it is null.
     */
    private var onSelectCostMoneyListener: OnSelectCostMoneyListener? = null

    /**
     * 设置可选费用的点击监听
     */
    fun setOnSelectCostMoneyListener(onSelectCostMoneyListener: OnSelectCostMoneyListener) {
        this.onSelectCostMoneyListener = onSelectCostMoneyListener
    }

    /**
     * 费用输入与选择的回调接口
     */
    interface OnSelectCostMoneyListener {

        /**
         * Called when the amount edit field loses focus, so the receiver can read the value typed
         * for that position.
         */
        fun onFocusChange(editText: EditText?, position: Int)

        /**
         * 点击选择车管家选项
         */
        fun selectCostMoney(textView: TextView?, position: Int)

    }

    // 隐藏的费用项使用空布局
    override fun getItemViewType(position: Int): Int {
        // Type 1 is the blank layout and type 0 the normal row; together they match
        // getViewTypeCount of 2.
        return if (hideStatusCheck(position)) 1 else 0
    }

    private fun hideStatusCheck(position: Int): Boolean {
        val termLibraryBean: ProductTermLibraryBean? = getItem(position)
        // A null item, or any hasHide other than "1", counts as visible.
        return (!TextUtils.isEmpty(termLibraryBean?.hasHide) && "1" == termLibraryBean?.hasHide)
    }

    override fun getViewTypeCount(): Int {
        return 2
    }

    /**
     * 当前Item的view
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val data: ProductTermLibraryBean? = getItem(position)
        val view: View

        // convertView is ignored, and both branches inflate a new view on every call.
        if (hideStatusCheck(position)) {
            view = LayoutInflater.from(activity).inflate(R.layout.product_cost_item_null_item, parent, false)
        } else {
            view = inflateNormalView(parent)

            val viewHolder: ViewHolder = view.tag as ViewHolder
            viewHolder.llRootLayout = view.findViewById(R.id.llRootLayout) as LinearLayout?
            viewHolder.tvCostName = view.findViewById(R.id.tv_left_text) as TextView?
            viewHolder.mTvRightText = view.findViewById(R.id.tv_right_text) as TextView?
            viewHolder.mEtRightText = view.findViewById(R.id.et_right_text) as EditText?
            viewHolder.mIvToNextArrow = view.findViewById(R.id.iv_to_next_arrow) as ImageView?
            viewHolder.mEtRightText?.visibility = View.VISIBLE

            // For a null item, the row is returned with its edit field visible and no text bound.
            if (null == data) {
                return view
            }
            var termid: String? = data.termid
            var termName: String? = data.termname
            var amountString: String? = data.amountText

            viewHolder.tvCostName?.text = termName

            // For IsCarFee the raw text is kept. For other terms, empty text becomes "0.00" and
            // the value goes through StringUtils.decimalFormat.
            var displayAmountString: String?

            if (termid == "IsCarFee") {
                displayAmountString = amountString
            } else {
                var dealAmount: String = (if (TextUtils.isEmpty(amountString)) "0.00" else amountString!!)
                displayAmountString = StringUtils.decimalFormat(dealAmount.toDouble())
            }

            viewHolder.mTvRightText?.text = displayAmountString
            viewHolder.mEtRightText?.setText(amountString)


            // calcumethod "02" makes the amount editable by applying
            // UIUtil.inputFiltersTextLength(8), a decimal number keyboard and a hint, and by
            // hiding the read-only text. Any other value disables and hides the edit field.
            if(data.calcumethod == "02") {
                viewHolder.mEtRightText?.filters = UIUtil.inputFiltersTextLength(8)
                viewHolder.mEtRightText?.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                viewHolder.mEtRightText?.hint ="请输入$termName"
                viewHolder.mEtRightText?.visibility = View.VISIBLE
                viewHolder.mTvRightText?.visibility = View.GONE

                viewHolder.mEtRightText?.onFocusChangeListener = object : View.OnFocusChangeListener {
                    override fun onFocusChange(view: View?, hasForceFocus: Boolean) {
                        // Only loss of focus is reported, so the listener gets the finished input
                        // for this row.
                        if (!hasForceFocus) {
                            if (null != onSelectCostMoneyListener) {
                                onSelectCostMoneyListener?.onFocusChange(viewHolder.mEtRightText, position)
                            }
                        }
                    }
                }
            }else {
                viewHolder.mEtRightText?.isEnabled = false
                viewHolder.mEtRightText?.visibility = View.GONE
                viewHolder.mTvRightText?.visibility = View.VISIBLE
            }



            // This runs after the calcumethod branch and overrides it. C02, C03 and IsCarFee rows
            // hide the edit field and show selectCarStewardCost with an arrow, and a tap calls
            // selectCostMoney. For other terms the edit field is shown whatever calcumethod set.
            if (termid == "C02" || termid == "C03" || termid == "IsCarFee") {
                viewHolder.mIvToNextArrow?.visibility = View.VISIBLE
                viewHolder.mEtRightText?.visibility = View.GONE
                viewHolder.mTvRightText?.hint = "请选择$termName"
                viewHolder.mTvRightText?.text = data.selectCarStewardCost
                viewHolder.mTvRightText?.visibility = View.VISIBLE
                viewHolder.mTvRightText?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        //点击车管家费用
                        if (null != onSelectCostMoneyListener) {
                            onSelectCostMoneyListener?.selectCostMoney(viewHolder.mTvRightText, position)
                        }
                    }
                })
            } else {
                viewHolder.mIvToNextArrow?.visibility = View.GONE
                viewHolder.mEtRightText?.visibility = View.VISIBLE
                viewHolder.mTvRightText?.visibility = View.GONE
            }

            if (!TextUtils.isEmpty(data.hasHide) && "1" == data.hasHide) {
                viewHolder.llRootLayout?.visibility = View.GONE
            } else {
                viewHolder.llRootLayout?.visibility = View.VISIBLE
            }
        }
        return view
    }


    /**
     * Inflates the normal row from the constructor's resourceId and tags it with an empty
     * ViewHolder, which getView then fills.
     */
    private fun inflateNormalView(parent: ViewGroup): View {
        val view = LayoutInflater.from(activity).inflate(resourceId, parent, false)
        val holder = ViewHolder()
        assert(view != null)
        view.tag = holder
        return view
    }

    /**
     * Holds the row's views. getView looks them up again on every call, since it always builds a
     * new row.
     */
    class ViewHolder {
        var llRootLayout: LinearLayout? = null
        var tvCostName: TextView? = null
        var mTvRightText: TextView? = null
        var mEtRightText: EditText? = null
        var mIvToNextArrow: ImageView? = null
    }

}
