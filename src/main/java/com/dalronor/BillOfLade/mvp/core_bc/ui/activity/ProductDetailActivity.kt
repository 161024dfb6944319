/*
 * Shows the configuration of one product child passed in by intent: processLogic reads the bean
 * and asks the presenter for its config, and queryProductConfigSuccess turns that config into the
 * loan amount, term, down payment and car condition rows. Each of the five info rows asks the
 * presenter for images of one type flag, and getProductImageListSuccess either opens the preview
 * screen or shows a snackbar. The calculator row forwards the same bean to
 * FinancialCalculatorActivity. Every click handler reads mProductChild, so it has to have been set
 * in processLogic first.
 */
package com.dalronor.BillOfLade.mvp.core_bc.ui.activity

import android.content.Intent
import android.os.Bundle

import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.ProductChildBean
import com.dalronor.BillOfLade.bean.create_apply.ProductConfigNapeBean
import com.dalronor.BillOfLade.bean.create_apply.ProductImage
import com.dalronor.BillOfLade.mvp.base.MvpActivity
import com.dalronor.BillOfLade.mvp.core_bc.presenter.AttachUploadAndDeletePresenter
import com.dalronor.BillOfLade.mvp.core_bc.presenter.ProductDetailPresenter
import com.dalronor.BillOfLade.photoview.activity.RollOutPreviewActivity
import com.dalronor.BillOfLade.utils.StringUtils
import com.google.android.material.snackbar.Snackbar

import kotlinx.android.synthetic.main.activity_product_detail.*

class ProductDetailActivity : MvpActivity<ProductDetailPresenter>() {

    // Assigned only in processLogic when the extra is a ProductChildBean; reading it while
    // unassigned throws UninitializedPropertyAccessException.
    private lateinit var mProductChild: ProductChildBean

    override fun getP(): ProductDetailPresenter {
        return ProductDetailPresenter().apply { setView(this@ProductDetailActivity) }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_product_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        // This placeholder title is replaced by the config's typename once the config loads.
        tvTitleText.text = "车抵贷"
    }

    // The five info rows share one presenter method and differ only in the flag constant they
    // pass; all of their results arrive in getProductImageListSuccess.
    override fun addListener() {
        ivBackImage.setOnClickListener { backward() }

        // 产品详情
        slvProductDetail.setOnClickListener { mPresenter.getProductImageListByType(mProductChild, PRODUCT_DETAIL_FLAG) }

        // 使用条件
        slvUseCondition.setOnClickListener { mPresenter.getProductImageListByType(mProductChild, PRODUCT_USE_CONDITION_FLAG) }

        // 申请来源
        slvApplicationSource.setOnClickListener { mPresenter.getProductImageListByType(mProductChild, PRODUCT_APPLICATION_SOURCE_FLAG) }

        // 放贷来源
        slvLoanSource.setOnClickListener { mPresenter.getProductImageListByType(mProductChild, PRODUCT_LOAN_SOURCE_FLAG) }

        // 档案来源
        slvFileSource.setOnClickListener { mPresenter.getProductImageListByType(mProductChild, PRODUCT_FILE_SOURCE_FLAG) }

        // 计算款项
        slvToCalc.setOnClickListener {
            val intent = Intent(this, FinancialCalculatorActivity::class.java)
            // The bean goes under PRODUCT_DETAIL_KEY, the same key this screen reads its own input
            // from.
            intent.putExtra(PRODUCT_DETAIL_KEY, mProductChild)
            forward(intent)
        }
    }

    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)
        val productDetail = intent.getSerializableExtra(PRODUCT_DETAIL_KEY)
        // The is check smart-casts the extra; when the extra is missing or of another type, no
        // config is requested and mProductChild stays unassigned.
        if (productDetail is ProductChildBean) {
            mProductChild = productDetail

            mPresenter.getProductConfigData(mProductChild)
        }

    }

    // 查询产品配置成功
    fun queryProductConfigSuccess(result: ProductConfigNapeBean) {
        val businessTypeInfo = result.businessTypeInfo

        val termList = result.termList

        // Both strings stay empty when termList is null or empty, so their rows are set to blank
        // text.
        var loanPeriod = ""// 贷款期限
        var firstPaymentSale = ""// 首付比例
        if (!termList.isNullOrEmpty()) {
            // lastIndex leaves the last entry without a trailing slash: terms 12, 24 and 36 give
            // "12/24/36", and the down payment ratios, each formatted by
            // StringUtils.decimalFormat, are joined the same way.
            val lastIndex = termList.size - 1
            termList.forEachIndexed { index, it ->
                loanPeriod += "${it.term}${if (index == lastIndex) "" else "/"}"
                val afterDecimal = StringUtils.decimalFormat(it.shoufuratio)
                firstPaymentSale += "$afterDecimal${if (index == lastIndex) "" else "/"}"
            }
        }

        // 贷款额度
        val loanAmount = "${businessTypeInfo.lowprincipal}-${businessTypeInfo.tallprincipal}"

        // attribute9 车辆存量 ： 01 是新车，否则为二手车
        val attribute9 = businessTypeInfo.attribute9
        // Two or more codes show both kinds without checking their values; a single code means new
        // only when it is "01"; a null or empty list leaves the row unchanged.
        if (!attribute9.isNullOrEmpty()) {
            val carCondition = if (attribute9.size >= 2) "新车/二手车"
            else if (attribute9[0] == "01") "新车" else "二手车"
            slvCarCondition.setTvRightText(carCondition)
        }

        tvTitleText.text = businessTypeInfo.typename

        // The amount is the low and high principal joined by a dash, so 10000 and 50000 give
        // "10000-50000".
        slvLoanAmount.setTvRightText(loanAmount)// 贷款额度
        slvLoanPeriod.setTvRightText(loanPeriod)// 贷款期数
        slvFirstPaymentSale.setTvRightText(firstPaymentSale)// 首付比例
    }

    fun getProductImageListSuccess(result: List<ProductImage>) {
        if (result.isNotEmpty()) {
            // The preview info always comes from slvProductDetail, whichever row was tapped.
            val rollOutBDInfo = AttachUploadAndDeletePresenter.getRollOutBD(slvProductDetail)
            val rollOutInfoList = AttachUploadAndDeletePresenter.getProductImageUrlList(result)

            val intent = Intent(this, RollOutPreviewActivity::class.java)
            intent.putExtra("image_data", rollOutInfoList)
            intent.putExtra("roll_out_bd_info", rollOutBDInfo)
            // The preview opens on the first image.
            intent.putExtra("select_index", 0)// 从 0 开始
            intent.putExtra("show_type", 2)
            forward(intent)
        } else {
            // An empty list shows the message instead of opening the preview.
            showErrorMsg("获取产品附件信息为空，请联系管理员配置")
        }

    }

    fun showErrorMsg(msg: String) {
        // The snackbar is anchored to nestedScrollView.
        Snackbar.make(nestedScrollView, msg, Snackbar.LENGTH_LONG).show()
    }

    companion object {

        /**
         * Used by the list screen to read the parent id string, while PRODUCT_DETAIL_KEY carries
         * the bean into this screen, into the calculator, and in the list screen's broadcast.
         */
        const val PRODUCT_CHILD_KEY = "product_child_key"
        // 传递给产品详情页面的参数
        const val PRODUCT_DETAIL_KEY = "product_detail_key"

        // 产品详情的标识
        const val PRODUCT_DETAIL_FLAG = "101"

        // 使用条件的标识
        const val PRODUCT_USE_CONDITION_FLAG = "102"

        // 申请来源的标识
        const val PRODUCT_APPLICATION_SOURCE_FLAG = "103"

        // 放贷来源的标识
        const val PRODUCT_LOAN_SOURCE_FLAG = "104"

        // 档案来源的标识
        const val PRODUCT_FILE_SOURCE_FLAG = "105"

    }

}
