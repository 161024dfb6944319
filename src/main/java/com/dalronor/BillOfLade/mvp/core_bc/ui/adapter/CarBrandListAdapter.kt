/*
 * Backs a ListView of car brands grouped by first letter. The constructor scans the list once and
 * builds letterIndexes, which maps each letter to the index where its run begins.
 * getLetterPosition uses that map so a letter index can jump to a group. getView applies the same
 * previous-item comparison to decide which rows show a letter header. Taps on a brand name are
 * forwarded to an optional OnCarBrandClickListener.
 */
package com.dalronor.BillOfLade.mvp.core_bc.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.R.id as ViewIds
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.CarBrand
import com.dalronor.BillOfLade.mvp.create_personal_apply.util.PinyinUtils

/**
 * Description: 汽车品牌
 */
class CarBrandListAdapter (mContext: Context, carBrandList: List<CarBrand>) : BaseAdapter() {
    private var mCarBrandList: List<CarBrand>? = carBrandList
    private val inflater: LayoutInflater = LayoutInflater.from(mContext)
    private var onCarBrandClick: OnCarBrandClickListener? = null
    /**
     * Maps a letter, as returned by PinyinUtils.getFirstLetter, to the first list index of its
     * run.
     */
    private val letterIndexes: HashMap<String, Int>

    /**
     * Worked example: first letters A, A, B, C, C give {A=0, B=2, C=3}. The list is assumed to be
     * grouped by letter. If a letter's run appears twice, the later run's start overwrites the
     * earlier entry.
     */
    init {
        letterIndexes = HashMap()
        if (mCarBrandList == null)
            mCarBrandList = ArrayList()
        val size = mCarBrandList!!.size
        for (index in 0 until size) {
            // 当前字母
            val currentStr: String = PinyinUtils.getFirstLetter(mCarBrandList!![index].firstLetter)
            // 前面的字母
            val previewStr: String = if (index - 1 >= 0) {
                PinyinUtils.getFirstLetter(mCarBrandList!![index - 1].firstLetter)
            } else {
                ""
            }
            if (!TextUtils.equals(currentStr, previewStr)) {
                letterIndexes.put(currentStr, index)
            }
        }
    }

    /**
     * Returns -1 when no brand has that letter. The lookup is an exact key match against
     * getFirstLetter output.
     */
    fun getLetterPosition(letter: String): Int {
        return letterIndexes[letter] ?: return -1
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return if (mCarBrandList == null) 0 else mCarBrandList!!.size
    }

    override fun getItem(position: Int): CarBrand? {
        return if (mCarBrandList == null) null else mCarBrandList!![position]
    }


    /**
     * Uses the view-holder pattern: a layout is inflated only when there is no view to reuse, and
     * its holder is stored in the view's tag for later binds.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val carBrand: CarBrand = mCarBrandList!![position]
        val viewHolder: CarBrandViewHolder
        var retView = convertView
        if (retView == null) {
            retView = inflater.inflate(R.layout.item_car_brand_listview, parent, false)
            viewHolder = CarBrandViewHolder()
            viewHolder.letter = retView.findViewById(ViewIds.tv_item_city_listview_letter)
            viewHolder.name = retView.findViewById(ViewIds.tv_item_city_listview_name)
            retView.tag = viewHolder
        } else {
            viewHolder = retView.tag as CarBrandViewHolder
        }
        viewHolder.name?.text = carBrand.carbrand

        val currentStr: String = PinyinUtils.getFirstLetter(mCarBrandList!![position].firstLetter)
        val previewStr: String = if (position - 1 >= 0) {
            PinyinUtils.getFirstLetter(mCarBrandList!![position - 1].firstLetter)
        } else {
            ""
        }
        // Uses the same comparison as init, so a header appears exactly at the positions stored in
        // letterIndexes. Headers are set to GONE elsewhere so recycled rows lose any stale letter.
        if (!TextUtils.equals(currentStr, previewStr)) {
            viewHolder.letter?.visibility = View.VISIBLE
            viewHolder.letter?.text = currentStr
        } else {
            viewHolder.letter?.visibility = View.GONE
        }

        val text = viewHolder.name
        // The listener is reset on every bind so a recycled row reports its current brand.
        // onCarBrandClick is read at click time, so a listener set after binding still receives
        // clicks.
        text?.setOnClickListener { onCarBrandClick?.onCarBrandClick(carBrand) }
        return retView!!
    }


    /**
     * Caches the letter-header and name views of one row.
     */
    class CarBrandViewHolder {
        var letter: TextView? = null
        var name: TextView? = null
    }

    interface OnCarBrandClickListener {
        fun onCarBrandClick(carBrand: CarBrand)
    }

    fun setOnCarBrandClickListener(listener: OnCarBrandClickListener) {
        this.onCarBrandClick = listener
    }


}
