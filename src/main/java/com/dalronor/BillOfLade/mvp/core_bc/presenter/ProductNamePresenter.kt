/*
 * Drives the product-name screen: it loads the product large categories and searches products by
 * keyword. Both queries are scoped by the provider id held in preferences and by the cooperation
 * mode of the application bean the view holds. Each method reads view.mApplyBean when it is
 * called, so the view must have that bean ready first. Lists go back to ProductNameActivity
 * together with a request-code constant, which tells the view which query produced them. Errors
 * are shown as a toast.
 */
package com.dalronor.BillOfLade.mvp.core_bc.presenter

import com.dalronor.BillOfLade.bean.create_apply.CreateAppBean
import com.dalronor.BillOfLade.bean.create_apply.ProductChildBean
import com.dalronor.BillOfLade.bean.create_apply.ProductSuperBean
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.core_bc.model.CreateContractModel
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.ProductNameActivity
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.utils.Preference
import com.trello.rxlifecycle2.android.ActivityEvent

/**产品名称
 */
class ProductNamePresenter : BasePresenter<ProductNameActivity, CreateContractModel>() {

    /**
     * The two codes are passed along with each result list, so that one view callback path can
     * tell category results from search results.
     */
    companion object {
        //获取产品大类
        const val QUERY_PRODUCT_BIG_TYPE_CODE = 21

        //搜索产品
        private const val SEARCH_PRODUCT_CODE = 22
    }

    /**
     * The Preference delegate reads this value under "providers_code_key" on each access, so every
     * request uses the value stored at the time of the call.
     */
    private val mProvidersId: String by Preference("providers_code_key", "")

    /** 获取产品大类*/
    fun getProductAllType() {

        val apply: CreateAppBean = view.mApplyBean
        // The cooperation mode decides whether the helper-credit company is added below, and it is
        // also sent as "ishelpcredit".
        val modeNumber = apply.putoutcooperationmode

        val params = HashMap<String, Any?>()
        params["customerid"] = mProvidersId
        params["ishelpcredit"] = modeNumber
        //如果是助贷，需要传助贷公司
        if (modeNumber == "3") {
            params["helpcreditcompany"] = apply.helpcreditcompany
        }
        // The multipleStatusViewTransformer lets the view's status layout follow the request, and
        // the subscription is bound until ActivityEvent.DESTROY from RxLifecycle.
        model.queryProductAllType(params)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(view.multipleStatusViewTransformer)
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<List<ProductSuperBean>>() {

                    override fun call(result: List<ProductSuperBean>) {
                        // The result list is handed on unchanged, tagged with
                        // QUERY_PRODUCT_BIG_TYPE_CODE.
                        view.queryProductBigTypeSuccess(result, QUERY_PRODUCT_BIG_TYPE_CODE)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })

    }

    /**
     * Searches products within the large category id by the typed keyword; either argument may be
     * null and is then sent as a null value.
     */
    fun searchProductName(id: String?, keyword: String?) {

        val mApply = view.mApplyBean
        val applyCustomertype = mApply.customertype
        val modeNumber = mApply.putoutcooperationmode

        val params = HashMap<String, Any?>()
        params["customerType"] = applyCustomertype   //申请人客户类型
        // The product type is a fixed literal and does not depend on the application.
        params["producttype"] = "01" // 产品类型
        params["productsupertype"] = id
        params["customerid"] = mProvidersId
        params["typename"] = keyword
        params["ishelpcredit"] = modeNumber
        // Only customer type "05" adds "isAnchored"; for any other type the key is left out
        // entirely rather than sent as null.
        if ("05" == applyCustomertype) {
            params["isAnchored"] = mApply.isAnchored() //是否锚定
        }
        //如果是助贷，需要传助贷公司
        if (modeNumber == "3") {
            params["helpcreditcompany"] = mApply.helpcreditcompany
        }

        model.searchProductName(params)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(view.multipleStatusViewTransformer)
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<List<ProductChildBean>>() {

                    override fun call(result: List<ProductChildBean>) {
                        // Search results are tagged with SEARCH_PRODUCT_CODE so the view can tell
                        // them from a category load.
                        view.searchProductSuccess(result, SEARCH_PRODUCT_CODE)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }
}
