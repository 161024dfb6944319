/*
 * Shows read-only details for a single CarDetail. startCarDetail serializes the CarDetail into a
 * Bundle under the key "HomeFragment", and initView reads it back and fills each labelled row.
 * Fields that are null or empty are shown as "无".
 */
package com.dalronor.BillOfLade.mvp.core_bc.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.mvp.base.MvcActivity
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.CarDetail
import kotlinx.android.synthetic.main.activity_car_model_detail.*

/**
 * @Description 车型信息描述
 */
class CarModelDetailActivity : MvcActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_car_model_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        tvTitleText.text = "车型信息"
        val arguments: Bundle? = intent.extras
        if (arguments != null) {
            // If there are extras but none under "HomeFragment", this cast fails on null and
            // throws.
            val carDetail = arguments.getSerializable("HomeFragment") as CarDetail
            // 获取页面车型全名称
            val carModelFullName: String =
                "${carDetail.carbrand}${carDetail.carseries}${carDetail.cartype}"

            with(carDetail) {
                mSlvCarModelName.setTvRightText(carModelFullName)
                mSlvCarGuidePrice.setTvRightText(notEmpty(carguideprice))
                mSlvProductionYear.setTvRightText(notEmpty(productionyear))
                mSlvYearGroup.setTvRightText(notEmpty(yeargroup))
                mSlvCatalogueNumber.setTvRightText(notEmpty(cataloguenumber))
                mSlvExhaust.setTvRightText(notEmpty(exhaust))
            }
        }
    }

    override fun addListener() {
        super.addListener()
        // The back icon returns through backward() in the base class.
        ivBackImage.setOnClickListener { backward() }
    }

    /**
     * 车辆信息为空时返回“无”
     *
     * @param strInfo String?
     * @return String
     */
    private fun notEmpty(strInfo: String?): String = if (TextUtils.isEmpty(strInfo)) "无" else strInfo!!

    companion object {

        /**
         * 跳转到 CarModelDetailActivity 页面
         *
         * @param content Context
         * @param carDetail CarDetail
         */
        fun startCarDetail(content: Context, carDetail: CarDetail): Unit {
            val intent: Intent = Intent(content, CarModelDetailActivity::class.java)
            // run returns the bundle itself, so the value assigned is the filled Bundle.
            val bundle = Bundle().run {
                putSerializable("HomeFragment", carDetail)
                this
            }
            intent.putExtras(bundle)
            // A plain context that is not an activity would need the new-task flag to start an
            // activity. The list screen passes itself here.
            content.startActivity(intent)
        }
    }
}
