/*
 * Orders ProductSuperBean items by firstLetter and puts "#" entries after all others.
 */
package com.dalronor.BillOfLade.bean.create_apply

import android.text.TextUtils
import java.util.Comparator

/**
 * 按首字母比较，# 排在最后
 */
class ComparatorLetter : Comparator<ProductSuperBean> {
    override fun compare(carBrand: ProductSuperBean, t1: ProductSuperBean): Int {
        val firstLetter = carBrand.firstLetter
        val letter = t1.firstLetter

        // For example, a="A" and b="#" give -1, so "#" sorts last, and two "#" values compare as
        // equal.
        if ("#" == letter) {
            return if ("#" == firstLetter) 0 else -1
        } else if ("#" == firstLetter) {
            return 1
        }


        // A null or empty letter on either side counts as equal to anything.
        return if (TextUtils.isEmpty(firstLetter) || TextUtils.isEmpty(letter)) {
            0
        } else firstLetter!!.compareTo(letter!!)

    }
}
