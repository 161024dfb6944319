/*
 * Shows product subcategory names and supports a substring search through the Filterable
 * interface. On the first search the current data is copied into mOriginalValues, and every later
 * search, including an empty one, works from that copy, so the full list can come back after
 * setNewData has replaced what is shown. As usual for an Android Filter, performFiltering runs off
 * the UI thread and publishResults then swaps the adapter data on it. mLock guards the snapshot
 * creation and the empty-query copy.
 */
package com.dalronor.BillOfLade.mvp.main.ui.adapter

import android.widget.Filter
import android.widget.Filterable

import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.ProductChildBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ProductChildAdapter(layoutRes: Int = R.layout.item_product_child, data: List<ProductChildBean> = ArrayList()) :
        BaseQuickAdapter<ProductChildBean, BaseViewHolder>(layoutRes, data), Filterable {
    private val mLock = Any()
    /**
     * Null until the first search; nothing here resets it, so later searches keep using that first
     * snapshot.
     */
    private var mOriginalValues: ArrayList<ProductChildBean>? = null
    private var mSeriesFilter: ProductChildFilter? = null

    override fun convert(helper: BaseViewHolder, item: ProductChildBean) {
        // 产品子类中可能存在"\n"
        val productName = item.productName
        // The name may contain a literal backslash followed by n, which becomes a real line break;
        // "A\\nB" shows on two lines. A null name is passed through unchanged.
        helper.setText(R.id.tvProductSuperName, if (productName?.contains("\\n") == true) productName.replace("\\n", "\n") else productName)

        // 增加点击事件
        helper.addOnClickListener(R.id.constraintLayoutView)
    }

    /**
     * Created lazily once, so every caller shares one filter instance.
     */
    override fun getFilter(): Filter {
        if (mSeriesFilter == null)
            mSeriesFilter = ProductChildFilter()
        return mSeriesFilter as ProductChildFilter

    }

    inner class ProductChildFilter : Filter() {
        /**
         * 根据名称模糊查询产品子类
         */
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val filterResults = FilterResults()
            if (mOriginalValues == null) {
                synchronized(mLock) { mOriginalValues = ArrayList(data) }
            }

            // An empty or null query returns a fresh copy of the whole snapshot, which resets the
            // list.
            if (constraint == null || constraint.isEmpty()) {
                synchronized(mLock) {
                    val list = ArrayList<ProductChildBean>(mOriginalValues!!)
                    filterResults.values = list
                    filterResults.count = list.size
                }
            } else {
                val prefixSeries = constraint.toString()

                val values = mOriginalValues!!
                val count = values.size

                val newValues = ArrayList<ProductChildBean>(count)

                for (i in 0 until count) {
                    val seriesItem = values[i]
                    val itemProductName = seriesItem.productName
                    // Case-sensitive match anywhere in the name, not only at the start: "ab"
                    // matches "cab" but not "AB". Items with null names never match.
                    if (itemProductName?.contains(prefixSeries) == true) {
                        newValues.add(seriesItem)
                    }
                }

                filterResults.values = newValues
                filterResults.count = newValues.size
            }

            return filterResults
        }

        override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
            if (filterResults.values != null) {
                // Both branches above set a list, so the adapter data is replaced by the result.
                setNewData(filterResults.values as ArrayList<ProductChildBean>)
            }
        }
    }
}
