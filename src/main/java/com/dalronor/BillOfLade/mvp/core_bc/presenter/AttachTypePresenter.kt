/*
 * Drives the image collection screen for an application: it reads request values from the view
 * (createAppBean, compactBean, signFeedBean), builds string maps, calls ImageAttachModel and
 * passes each result back to ImageCollectionTypeActivity. Every request goes through
 * NetTransformer, then a progress or pull-down transformer, and is bound to the activity's DESTROY
 * event. Most failures become a toast; submitCompleteContract reports them through its own failure
 * callback instead. querySignFeed is started from queryOldPhaseNo's success handler, after the
 * view has received the CompactBean. The companion object holds attachment type codes and a check
 * for guarantor-related codes.
 */
package com.dalronor.BillOfLade.mvp.core_bc.presenter

import com.dalronor.BillOfLade.bean.base.BaseBean
import com.dalronor.BillOfLade.bean.compact.CompactBean
import com.dalronor.BillOfLade.bean.compact.SignFeedBean
import com.dalronor.BillOfLade.bean.create_apply.CreateAppBean
import com.dalronor.BillOfLade.bean.create_apply.ImageAttachTypeBean
import com.dalronor.BillOfLade.common.exception.ExceptionHandle
import com.dalronor.BillOfLade.mvp.base.BasePresenter
import com.dalronor.BillOfLade.mvp.core_bc.model.ImageAttachModel
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.ImageCollectionTypeActivity
import com.dalronor.BillOfLade.rx.RxSubscribe
import com.dalronor.BillOfLade.rx.transformer.DataTransformer
import com.dalronor.BillOfLade.rx.transformer.NetTransformer
import com.dalronor.BillOfLade.utils.Preference
import com.trello.rxlifecycle2.android.ActivityEvent

class AttachTypePresenter : BasePresenter<ImageCollectionTypeActivity, ImageAttachModel>() {
    fun queryOldPhaseNo() {
        // Local delegated property: each read goes through Preference for the stored "applyUserId"
        // value and falls back to the given default.
        val mUserId: String by Preference("applyUserId", "")
        val createAppBean = view.createAppBean
        val map1 = HashMap<String, String?>()
        map1["inputuserId"] = mUserId
        map1["objectNo"] = createAppBean.serialno
        // DataTransformer is composed here, so the subscriber receives CompactBean itself;
        // querySignFeed leaves it out and receives the BaseBean wrapper.
        model.queryOldPhaseNo(map1)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(view.progressTransformer)
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<CompactBean>() {
                    override fun call(result: CompactBean) {
                        view.queryOldPhaseNoSuccess(result)
                        // The sign feed query runs only after the old phase result has been handed
                        // to the view, and never after an error.
                        querySignFeed()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    fun querySignFeed() {
        val compactBean = view.compactBean
        // With no compactBean on the view, no request is sent and no view callback fires.
        if (compactBean != null) {
            val serialNo: String? = compactBean.serialNo
            val map1 = HashMap<String, String?>()
            map1["serialNo"] = serialNo
            model.querySignFeed(map1)
                    .compose(NetTransformer())
                    .compose(view.progressTransformer)
                    .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(object : RxSubscribe<BaseBean<SignFeedBean>>() {
                        override fun call(result: BaseBean<SignFeedBean>) {
                            // result.data is passed on as is and may be null.
                            view.querySignedSuccess(result.data)
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            view.showToast(ExceptionHandle.handleExceptionMsg(e))
                        }
                    })
        }
    }

    fun submitSignFeed() {
        val newAddSignFeed = view.isNewAddSignFeed
        val signFeedContent = view.signFeedContent
        val createAppBean: CreateAppBean = view.createAppBean
        val compactBean = view.compactBean
        // A var, because a new feedback entry replaces the view's bean before sending.
        var signFeedBean = view.signFeedBean
        // 新增意见反馈
        if (newAddSignFeed) {
            // A new entry is marked by setting both serialNo and opinionNo to the "W" flag.
            signFeedBean = SignFeedBean()
            signFeedBean.serialNo = NEW_SIGN_FEED_FLAG
            signFeedBean.opinionNo = NEW_SIGN_FEED_FLAG
        }
        // Copied into a val so Kotlin can smart-cast it to non-null inside the block.
        val element = signFeedBean
        // If this is not a new entry and the view holds no bean, no field is filled and null is
        // passed to the model.
        if (element != null) {
            // Both the update user and the input user are the application's manageuserid, not the
            // stored login user.
            element.updateUser = createAppBean.manageuserid
            element.inputUser = createAppBean.manageuserid
            // When compactBean is null, objectNo and the phase fields below are set to null.
            element.objectNo = compactBean?.objectno
            element.phaseOpinion = signFeedContent
            element.phaseNo = compactBean?.oldPhaseNo
            element.phaseName = compactBean?.phaseName
            element.objectType = compactBean?.objectType
        }
        model.submitSignFeed(signFeedBean)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose(view.progressTransformer)
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<SignFeedBean?>() {
                    override fun call(result: SignFeedBean?) {
                        // Gives the view both the bean that was sent and the bean returned by the
                        // server, which may be null.
                        view.submitSignFeedSuccess(signFeedBean, result)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    fun refreshData() {
        // Pull-down mode: the list transformer picked by the view is for a pull-to-refresh load.
        queryAttachTypeList(true)
    }

    private fun queryAttachTypeList(isPullDownRefresh: Boolean) {
        val mapParam = getMapParam("objectno")
        // The map's serial number goes under "objectno" here, while docAttachMustUploadCheck sends
        // the same value under "serialno".
        model.queryExistImageCount(mapParam)
                .compose(DataTransformer())
                .compose(NetTransformer())
                .compose<List<ImageAttachTypeBean>>(view.getPullDownOrMultipleStatusViewTransformer(isPullDownRefresh))
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<List<ImageAttachTypeBean>>() {
                    override fun call(result: List<ImageAttachTypeBean>) {
                        view.queryAttachTypeSuccess(result)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    fun queryExistImageCount() {
        // Non-pull-down mode, so the view picks its multiple-status transformer for this load.
        queryAttachTypeList(false)
    }

    fun submitCompactForReturnPerson() {
        val userId: String by Preference("applyUserId", "")
        val createAppBean = view.createAppBean
        val compactBean = view.compactBean
        val map1 = HashMap<String, String?>()
        map1["objectNo"] = compactBean?.objectno
        map1["objectType"] = compactBean?.objectType
        map1["oldPhaseNo"] = compactBean?.oldPhaseNo
        // userId is the application's manager id, while loginUserId below comes from the stored
        // preference.
        map1["userId"] = createAppBean.manageuserid
        map1["loginUserId"] = userId
        model.submitCompactForReturnPerson(map1)
                .compose(NetTransformer())
                .compose(view.progressTransformer)
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<BaseBean<String?>>() {
                    override fun call(result: BaseBean<String?>) {
                        // The response body is ignored; any successful response counts as success.
                        view.submitCompactForReturnPersonSuccess()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    /**合同影像资料上传完毕提交*/
    fun submitCompleteContract() {
        val userId: String by Preference("applyUserId", "")
        val createAppBean = view.createAppBean
        val map1 = HashMap<String, String?>()
        map1["serialno"] = createAppBean.serialno
        map1["replaceName"] = createAppBean.customername
        map1["userId"] = createAppBean.manageuserid
        map1["loginUserId"] = userId
        // The status is always sent as the fixed value "N".
        map1["status"] = "N"
        model.submitCompleteContract(map1)
                .compose(NetTransformer())
                .compose(view.progressTransformer)
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<BaseBean<String?>>() {
                    override fun call(result: BaseBean<String?>) {
                        view.submitCompleteContractSuccess()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // Unlike the other requests, the failure message goes to a dedicated view
                        // callback rather than a toast.
                        view.submitCompleteContractFailed(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    /***检查电子影像资料必传项是否已上传*/
    fun docAttachMustUploadCheck() {
        val mapParam = getMapParam("serialno")
        model.docAttachMustUploadCheck(mapParam)
                .compose(NetTransformer())
                .compose(view.progressTransformer)
                .compose(bindActivityUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : RxSubscribe<BaseBean<String?>>() {
                    override fun call(result: BaseBean<String?>) {
                        // Any successful response is treated as a pass, whatever its body holds.
                        view.checkDocAttachPass()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showToast(ExceptionHandle.handleExceptionMsg(e))
                    }
                })
    }

    /**
     * @param paramKey serialno  或者 objectno
     */
    private fun getMapParam(paramKey: String): HashMap<String, String?> {
        val createAppBean = view.createAppBean
        val map1 = HashMap<String, String?>()
        // Whichever key is given, its value is always createAppBean.serialno; for example,
        // "objectno" yields {objectno=serialno, businesscategory, type, customertype}.
        map1[paramKey] = createAppBean.serialno
        map1["businesscategory"] = createAppBean.businesscategory
        map1["type"] = createAppBean.businesstype
        map1["customertype"] = createAppBean.customertype
        return map1
    }

    companion object {
        const val IMAGE_ATTACH_TYPE_A0017 = "A0017"
        /**
         * Both ID card codes are also included in isGuarantorType.
         */
        const val BOC_ID_CARD_BACK_TYPE = "A0065" // 身份证反面
        const val BOC_ID_CARD_FRONT_TYPE = "A0064" // 身份证正面

        /** 新增签批意见反馈类型 */
        private const val NEW_SIGN_FEED_FLAG = "W"
        /**
         * Returns true for exactly eleven codes: A0017, A0028, A0029, A0041 to A0045, A0056, A0064
         * and A0065. The comparison is exact and case-sensitive, so "A0064" returns true and
         * "a0064" returns false.
         */
        fun isGuarantorType(docType: String): Boolean {
            return (docType == IMAGE_ATTACH_TYPE_A0017 || docType == "A0028" || docType == "A0029"
                    || docType == "A0041" || docType == "A0042" || docType == "A0043" || docType == "A0044"
                    || docType == "A0045" || docType == "A0056" || docType == BOC_ID_CARD_FRONT_TYPE || docType == BOC_ID_CARD_BACK_TYPE)
        }
    }
}
