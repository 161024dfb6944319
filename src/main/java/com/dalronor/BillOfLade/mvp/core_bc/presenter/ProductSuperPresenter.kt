/*
 * Drives the product large-category screen: it loads every product category and hands the list to
 * the view sorted by initial letter. On success, each bean whose large-category name is non-empty
 * gets a first letter from PinyinUtils. The list is then sorted with ComparatorLetter and passed
 * to queryAllProductSuccess. On failure the view shows a toast built by ExceptionHandle.
 */
package com.dalronor.BillOfLade.mvp.core_bc.presenter

import android.text.TextUtils
import com.dalronor.BillOfLade.bean.create_apply.ComparatorLetter
import com.dalronor.BillOfLade.bean.create_apply.ProductSuperBean
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.ProductSuperActivity
import com.dalronor.BillOfLade.mvp.create_personal_apply.util.PinyinUtils
import com.dalronor.BillOfLade.mvp.main.model.ProductModel
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.trello.rxlifecycle2.android.ActivityEvent
import java.util.Collections

/**产品大分类
 */
class ProductSuperPresenter : BasePresenter<ProductSuperActivity, ProductModel>() {

    fun getProductAllType() {

        model.getAllProductList()
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(view.multipleStatusViewTransformer)
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<List<ProductSuperBean>>() {

                    override fun call(result: List<ProductSuperBean>) {

                        // Beans are changed in place, so the view later receives the same objects
                        // with firstLetter filled in.
                        for (bean in result) {

                            val productLargeName = bean.productLargeName
                            // TextUtils.isEmpty is true for both null and "", so substring(0, 1)
                            // below always has at least one character to take.
                            if (!TextUtils.isEmpty(productLargeName)) {
                                // Takes only the first character; for a name "ABC" this gives "A",
                                // which is then converted by PinyinUtils.
                                var letter: String? = productLargeName?.substring(0, 1)
                                letter = PinyinUtils.converterToFirstSpell(letter)
                                bean.firstLetter = letter
                            }
                        }

                        // Sorts the received list itself rather than a copy. Beans that were
                        // skipped above keep whatever firstLetter they already had when they are
                        // compared.
                        Collections.sort(result, ComparatorLetter())

                        view.queryAllProductSuccess(result)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }
}
