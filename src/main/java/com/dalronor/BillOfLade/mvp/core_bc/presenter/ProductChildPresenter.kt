/*
 * Fetches the child products of one large product for ProductChildActivity and passes the list to
 * the view. The request runs through DataTransformer and NetTransformer, then the view's
 * multiple-status transformer, and is bound to end when the activity is destroyed.
 */
package com.dalronor.BillOfLade.mvp.core_bc.presenter

import com.dalronor.BillOfLade.bean.create_apply.ProductChildBean
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.ProductChildActivity
import com.dalronor.BillOfLade.mvp.main.model.ProductModel
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.trello.rxlifecycle2.android.ActivityEvent

class ProductChildPresenter : BasePresenter<ProductChildActivity, ProductModel>() {


    fun getProductChild(id:String?){
        val map = HashMap<String, String?>()
        // The id may be null and is put into the map as is under productLargeId.
        map.put("productLargeId", id)
        model.getProductListById(map)
                .compose(DataTransformer<List<ProductChildBean>>())
                .compose(NetTransformer<List<ProductChildBean>>())
                .compose(view.multipleStatusViewTransformer)
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<List<ProductChildBean>>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // Errors only show a toast; getProductChildSuccess is not called, so the
                        // view gets no list.
                        view.showToast(message = ExceptionHandle.handleExceptionMsg(e))
                    }
                    override fun call(result: List<ProductChildBean>) {
                        view.getProductChildSuccess(result)
                    }
                })
    }
}
