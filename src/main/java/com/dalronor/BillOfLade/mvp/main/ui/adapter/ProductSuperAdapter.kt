/*
 * Lists product major categories grouped by initial letter. Each row shows the category name, and
 * a letter header appears only when the row's letter differs from the previous row's. Headers are
 * therefore correct only when rows sharing a letter are adjacent. Filtering by name substring
 * follows the same snapshot scheme: the data is copied on the first search, an empty query copies
 * it back, and results replace the data through setNewData. Headers are then recomputed against
 * the narrowed list's neighbours.
 */
package com.dalronor.BillOfLade.mvp.main.ui.adapter

import android.text.TextUtils
import android.view.View
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.ProductSuperBean
import com.dalronor.BillOfLade.mvp.create_personal_apply.util.PinyinUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ProductSuperAdapter(layoutRes: Int = R.layout.item_product_super, data: List<ProductSuperBean> = ArrayList()) :
        BaseQuickAdapter<ProductSuperBean, BaseViewHolder>(layoutRes, data), Filterable {

    private val mLock = Any()
    /**
     * Snapshot of the full list taken on the first search and never refreshed here.
     */
    private var mOriginalValues: ArrayList<ProductSuperBean>? = null
    private var mSeriesFilter: ProductSuperFilter? = null

    /**
     * Example: letters "A", "A", "B" show a header on rows 0 and 2 and hide it on row 1. Row 0 has
     * no predecessor and is compared with "", so it shows its letter unless getFirstLetter returns
     * an empty string.
     */
    override fun convert(helper: BaseViewHolder, item: ProductSuperBean) {
        // 产品大类名称
        helper.setText(R.id.tvItemProductName, item.productLargeName)
        // 中文名第一个字的大写字母
        val tvLetter = helper.getView<TextView>(R.id.tvItemLetter)
        // 获取当前位置
        val position = helper.adapterPosition
        // 首字母分组，未处理格式的类型 如："A"
        val letter = data[position].firstLetter
        // 首字母分组，处理后的类型 如："A"
        val auscultation = PinyinUtils.getFirstLetter(letter)
        // 上一个item的首字母，第一个item没有上一个
        val auscultationPre = if (position >= 1) PinyinUtils.getFirstLetter(data[position - 1].firstLetter) else ""
        // 判断上一个item是否与此item 首字母相同，如果相同则隐藏当前item的，如果不相同则显示
        if (!TextUtils.equals(auscultation, auscultationPre)) {
            tvLetter.visibility = View.VISIBLE
            tvLetter.text = auscultation
        } else
            tvLetter.visibility = View.GONE

        // 增加点击事件
        helper.addOnClickListener(R.id.tvItemProductName)
    }

    /**
     * Created lazily and reused, so all searches share one filter and one snapshot.
     */
    override fun getFilter(): Filter {
        if (mSeriesFilter == null)
            mSeriesFilter = ProductSuperFilter()
        return mSeriesFilter as ProductSuperFilter
    }

    inner class ProductSuperFilter : Filter() {
        /**
         * 根据名称模糊查询产品大类
         */
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val filterResults = FilterResults()
            if (mOriginalValues == null) {
                synchronized(mLock) { mOriginalValues = ArrayList(data) }
            }

            // An empty or null query returns a copy of the full snapshot, restoring every
            // category.
            if (constraint == null || constraint.isEmpty()) {
                synchronized(mLock) {
                    val list = ArrayList<ProductSuperBean>(mOriginalValues!!)
                    filterResults.values = list
                    filterResults.count = list.size
                }
            } else {
                val prefixSeries = constraint.toString()

                val values = mOriginalValues!!
                val count = values.size

                val newValues = ArrayList<ProductSuperBean>(count)

                for (i in 0 until count) {
                    val seriesItem = values[i]
                    val itemProductLargeName = seriesItem.productLargeName
                    // Case-sensitive substring match on productLargeName; a null name never
                    // matches, and an empty result yields an empty list rather than null.
                    if (itemProductLargeName?.contains(prefixSeries) == true) {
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
                // Replacing the data makes convert run again, so letter headers reflect the
                // filtered order.
                setNewData(filterResults.values as ArrayList<ProductSuperBean>)
            }
        }
    }
}
