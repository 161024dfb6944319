package com.dalronor.BillOfLade.bean.create_apply

import android.text.TextUtils
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.CarBrand
import java.util.Comparator

/**
 * 按首字母排序，首字母为 "#" 的排在最后
 */
class PinyinComparator : Comparator<CarBrand> {
    override fun compare(carBrand: CarBrand, t1: CarBrand): Int {
        // A "#" on either side pushes that brand toward the end of the list.
        return if ("#" == t1.firstLetter) {
            if ("#" == carBrand.firstLetter) 0 else -1
        } else if ("#" == carBrand.firstLetter) {
            1
        } else {
            val t1NameFirstLetter = carBrand.firstLetter
            val t2NameFirstLetter = t1.firstLetter
            // A null or empty letter sorts after any other letter (but before "#"), which also keeps
            // the !! below from throwing.
            if(TextUtils.isEmpty(t1NameFirstLetter) || TextUtils.isEmpty(t2NameFirstLetter)){
                return TextUtils.isEmpty(t1NameFirstLetter).compareTo(TextUtils.isEmpty(t2NameFirstLetter))
            }

            // Plain String ordering by character code, so uppercase letters sort before lowercase.
            t1NameFirstLetter!!.compareTo(t2NameFirstLetter!!)
        }
    }
}
