/*
 * Loads the contacts tied to the guarantor id that the screen supplies, deletes single contacts,
 * and reports each outcome back to the CompanyContactsListActivity. Both requests go through the
 * model, the shared network and progress transformers, and a lifecycle binding that ends the
 * subscription when the activity is destroyed, so no callback reaches a destroyed screen. Neither
 * method reloads the list itself; after a delete, the view's success callback decides what happens
 * next.
 */
package com.dalronor.BillOfLade.mvp.create_company_apply.presenter

import com.dalronor.BillOfLade.bean.base.BaseBean
import com.dalronor.BillOfLade.bean.create_apply.ContactsBean
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.core_bc.model.ContactsModel
import com.dalronor.BillOfLade.mvp.create_company_apply.activity.CompanyContactsListActivity
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.trello.rxlifecycle2.android.ActivityEvent

class CompanyContactsListPresenter: BasePresenter<CompanyContactsListActivity, ContactsModel>(){

    fun queryContactList() {
        val param = hashMapOf<String,Any?>()
        // The guarantor id is sent as objectId. A null id is still put into the map, because the
        // map is typed to accept null values.
        param["objectId"]= view.getGuarantorId()
        model.queryContactList(param)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(view.progressTransformer)
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object :RxSubscribe<ArrayList<ContactsBean>>(){
                    override fun call(result: ArrayList<ContactsBean>) {
                        view.queryContactsListSuccess(result)
                    }

                    override fun onError(e: Throwable) {
                        // Base error handling runs first. Then the view gets the message that
                        // ExceptionHandle derives from the throwable.
                        super.onError(e)
                        view.queryContactsListFailed(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    fun deleteContact(guarantorBean: ContactsBean) {
        val param = hashMapOf<String,Any?>()
        param["id"]= guarantorBean.id
        // With no DataTransformer here, the subscriber receives the whole BaseBean wrapper. Its
        // content is ignored, because only the success of the call matters.
        model.deleteContactsById(param)
                .compose(NetTransformer())
                .compose(view.progressTransformer)
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object :RxSubscribe<BaseBean<String>>(){
                    override fun call(result: BaseBean<String>) {
                        view.deleteContactsSuccess()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }
}
