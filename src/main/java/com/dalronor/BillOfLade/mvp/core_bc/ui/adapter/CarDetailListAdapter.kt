/*
 * Shows CarDetail items by fullName in a quick-adapter list and narrows them by substring search.
 * On the first filter pass, the inner filter copies the adapter's current data into
 * mOriginalValues. Every later query filters that copy, so the full list survives while matches
 * replace the displayed data through setNewData. A null or empty query shows a fresh copy of the
 * whole list. The filter is created on first request and reused.
 */
package com.dalronor.BillOfLade.mvp.core_bc.ui.adapter

import android.widget.Filter
import android.widget.Filterable

import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.R.id as ViewIds
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.CarDetail
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CarDetailListAdapter(layoutResId: Int = R.layout.item_product_name,
                           data: MutableList<CarDetail> = mutableListOf())
    : BaseQuickAdapter<CarDetail, BaseViewHolder>(layoutResId, data), Filterable {

    /**
     * Taken once and never reset here, so items given to the adapter after the first search are
     * not searched.
     */
    private var mOriginalValues: ArrayList<CarDetail> ? = null
    private var mSeriesFilter: CarDetailFilter?= null
    /**
     * Guards taking and copying the snapshot, because Filter runs performFiltering on a worker
     * thread.
     */
    private val mLock = Object()

    override fun convert(helper: BaseViewHolder, item: CarDetail) {
        helper.setText(ViewIds.tv_show_product_name, item.fullName)
    }

    override fun getFilter(): Filter {
        if (mSeriesFilter == null) {
            mSeriesFilter = CarDetailFilter()
        }
        return mSeriesFilter as CarDetailFilter
    }

    inner class CarDetailFilter : Filter() {

        override fun performFiltering(charSequence: CharSequence?): FilterResults {
            val results = FilterResults()

            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = ArrayList(data)
                }
            }

            // Returns a new copy so the displayed list never aliases the snapshot.
            if (charSequence == null || charSequence.isEmpty()) {
                synchronized (mLock) {
                    val list = ArrayList<CarDetail>(mOriginalValues!!)
                    results.values = list
                    results.count = list.size
                }
            } else {
                val prefixString = charSequence.toString()
                //筛选操作
                val values = mOriginalValues!!
                val newValues = ArrayList<CarDetail>(values.size)

                for (carDetail in values) {
                    val carSeries = carDetail.fullName
                    if (carSeries != null) {
                        // Case-sensitive match anywhere in the name, not only at its start: "A4"
                        // matches "Audi A4L".
                        if (carSeries.contains(prefixString)) {
                            newValues.add(carDetail)
                        }
                    }
                }

                results.values = newValues
                results.count = newValues.size
            }

            return results
        }

        override fun publishResults(charSequence: CharSequence, filterResults: Filter.FilterResults) {
            // Zero matches shows an empty list.
            if (filterResults.count > 0) {
                setNewData(filterResults.values as MutableList<CarDetail>)
            } else {
                setNewData(mutableListOf())
            }
        }
    }
}
