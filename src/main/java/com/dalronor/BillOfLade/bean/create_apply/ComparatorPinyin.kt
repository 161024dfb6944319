/*
 * Orders CarBrand items by firstLetter. "#" goes last, null or empty letters tie, and the rest
 * compare with String.compareTo.
 */
package com.dalronor.BillOfLade.bean.create_apply

import android.text.TextUtils
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.CarBrand
import java.util.Comparator

/**
 * 品牌比较拼音器
 */
class ComparatorPinyin : Comparator<CarBrand> {
    override fun compare(carBrand: CarBrand, t1: CarBrand): Int {
        val word = carBrand.firstLetter
        val word2 = t1.firstLetter
        if ("#" == word2) {
            return if ("#" == word) 0 else -1
        } else {
            // String.compareTo is case-sensitive, so "a" sorts after "Z".
            if ("#" != word) {
                return if (TextUtils.isEmpty(word) || TextUtils.isEmpty(word2)) {
                    0
                } else word!!.compareTo(word2!!)
            } else {
                // Only the left item is "#" here, so it sorts after the right one.
                return 1
            }
        }
    }
}
