/*
 * Reacts to the product-selection broadcast for the screen that created the receiver. A product
 * picker screen closes itself, while the financial calculator screen receives the chosen
 * ProductChildBean through a listener set beforehand.
 */
package com.dalronor.BillOfLade.ui.receiver

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.dalronor.BillOfLade.bean.create_apply.ProductChildBean
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.FinancialCalculatorActivity
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.ProductSuperActivity

/**
 * 选择产品页面的广播接收者
 *
 */
class SelectProductReceiver(val activity: Activity) : BroadcastReceiver() {

    /**
     * Stays null until setSelectProductListener is called, and a product that arrives before then
     * is dropped.
     */
    private var onSelectProductListener: OnSelectProductListener? = null

    interface OnSelectProductListener {
        fun setProductChild(productChildBean: ProductChildBean)
    }

    fun setSelectProductListener(onSelectProductListener: OnSelectProductListener) {
        this.onSelectProductListener = onSelectProductListener
    }

    override fun onReceive(context: Context, intent: Intent?) {
        if (activity is ProductSuperActivity) {
            activity.finish()
        }
        if (activity is FinancialCalculatorActivity && intent != null) {
            val productChildBean = intent.getSerializableExtra("product_detail_key")
            // Unlike the car model receiver, this branch ignores a missing or wrongly typed extra
            // instead of casting it.
            if (productChildBean != null && productChildBean is ProductChildBean) {
                onSelectProductListener?.setProductChild(productChildBean)
            }
        }
    }
}
