/*
 * Shows CarSeries names by carseries and filters them by substring, on the same lines as the car
 * detail list. The first search copies the current data into mOriginalValues. Each query then
 * builds a new list from that copy on the Filter worker thread. publishResults swaps the result in
 * as the adapter's data. A null or empty query restores every original item.
 */
package com.dalronor.BillOfLade.mvp.core_bc.ui.adapter

import android.widget.Filter
import android.widget.Filterable

import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.R.id as ViewIds
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.CarSeries
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CarSeriesAdapter(layoutResId: Int = R.layout.item_product_name, data: MutableList<CarSeries> = mutableListOf()) : BaseQuickAdapter<CarSeries, BaseViewHolder>(layoutResId, data), Filterable {
    /**
     * Snapshot made on the first search only; data set on the adapter later is not included.
     */
    private var mOriginalValues: ArrayList<CarSeries>? = null
    private var mSeriesFilter: SeriesFilter? = null
    /**
     * Used to lock creating and copying the snapshot across the worker and UI threads.
     */
    private val mLock = Any()

    override fun convert(helper: BaseViewHolder, item: CarSeries) {
        helper.setText(ViewIds.tv_show_product_name, item.carseries)
    }

    override fun getFilter(): Filter {
        if (mSeriesFilter == null) {
            mSeriesFilter = SeriesFilter()
        }
        return mSeriesFilter as SeriesFilter
    }

    inner class SeriesFilter : Filter() {

        override fun performFiltering(charSequence: CharSequence?): FilterResults {
            val results = FilterResults()

            if (mOriginalValues == null) {
                synchronized(mLock) { mOriginalValues = ArrayList(data) }
            }

            if (charSequence == null || charSequence.isEmpty()) {
                synchronized(mLock) {
                    val list = ArrayList<CarSeries>(mOriginalValues!!)
                    results.values = list
                    results.count = list.size
                }
            } else {
                val prefixString = charSequence.toString()
                //筛选操作
                val values = mOriginalValues!!
                val newValues = ArrayList<CarSeries>(values.size)

                for (series in values) {
                    val carSeries = series.carseries
                    // Case-sensitive and matches anywhere in the name.
                    if (carSeries.contains(prefixString)) newValues.add(series)
                }

                results.values = newValues
                results.count = newValues.size
            }

            return results
        }

        override fun publishResults(charSequence: CharSequence, filterResults: Filter.FilterResults) {
            // performFiltering sets values on both branches, so this always passes; no match gives
            // an empty list.
            if (filterResults.values != null) {
                setNewData(filterResults.values as ArrayList<CarSeries>)
            }
        }
    }


}
