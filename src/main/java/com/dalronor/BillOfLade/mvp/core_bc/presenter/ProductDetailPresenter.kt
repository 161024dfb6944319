/*
 * Drives the product detail screen by loading a product's configuration and its images of a given
 * type, each with one request keyed by the product's id. Both requests go through the same chain:
 * DataTransformer, NetTransformer, the view's progressTransformer and bindUntilOnDestroyEvent. A
 * result goes to a ProductDetailActivity callback, and a failure becomes a message from
 * ExceptionHandle shown through showErrorMsg. The two methods share no state and may be called in
 * either order.
 */
package com.dalronor.BillOfLade.mvp.core_bc.presenter

import com.dalronor.BillOfLade.bean.create_apply.ProductChildBean
import com.dalronor.BillOfLade.bean.create_apply.ProductConfigNapeBean
import com.dalronor.BillOfLade.bean.create_apply.ProductImage
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.core_bc.model.LoansDataModel
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.ProductDetailActivity
import com.dalronor.BillOfLade.mvp.main.model.ProductModel
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer

/** 产品详情
 */
class ProductDetailPresenter : BasePresenter<ProductDetailActivity, ProductModel>() {

    /**
     * 查询产品详情信息
     * @param productChildBean 获取产品的id
     */
    fun getProductConfigData(productChildBean: ProductChildBean?) {
        // A null bean returns before any request is made, so the view gets neither a success nor
        // an error callback.
        if (productChildBean == null) return

        val params = HashMap<String, String?>()
        // The product id is sent under "typeno" here, while the image query sends it under
        // "productId".
        params["typeno"] = productChildBean.productId

        // This request goes through a new LoansDataModel made for this call, not through the
        // presenter's own ProductModel.
        LoansDataModel().queryLoanInfoInfo(params)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(view.progressTransformer)
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<ProductConfigNapeBean>() {
                    override fun call(result: ProductConfigNapeBean) {
                        view.queryProductConfigSuccess(result)
                    }

                    // The base onError runs first, and then the mapped message is shown.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showErrorMsg(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    /**
     * 按类型查询产品图片列表
     * @param productChildBean 获取产品的id
     * @param type 图片类型
     */
    fun getProductImageListByType(productChildBean: ProductChildBean?, type: String) {
        // Unlike getProductConfigData, a null bean is not rejected: "productId" is put as null and
        // the request is still sent.
        val params = HashMap<String, String?>()
        params["productId"] = productChildBean?.productId
        params["imgType"] = type
        // The type string is passed through unchanged as "imgType".
        model.getProductImageListByType(params)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(view.progressTransformer)
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<List<ProductImage>>() {
                    override fun call(result: List<ProductImage>) {
                        view.getProductImageListSuccess(result)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showErrorMsg(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }


}
