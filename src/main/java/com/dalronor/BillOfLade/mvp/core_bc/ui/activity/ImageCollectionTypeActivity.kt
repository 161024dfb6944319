/*
 * Shows the image attachment types of a loan application in a list, opens a capture screen for the
 * tapped type, collects a sign opinion and submits the application. processLogic reads the
 * CreateAppBean from the intent and then starts the presenter's phase and image-count queries. The
 * presenter reports back through the public callbacks, which fill the adapter and set the shared
 * fields signFeedBean, compactBean and isNewAddSignFeed. checkDocAttachPass reads those fields
 * later to choose the submission path. receiveIntent must run before anything reads createAppBean.
 */
package com.dalronor.BillOfLade.mvp.core_bc.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.R.id as ViewIds
import com.dalronor.BillOfLade.bean.compact.CompactBean
import com.dalronor.BillOfLade.bean.compact.SignFeedBean
import com.dalronor.BillOfLade.bean.create_apply.CreateAppBean
import com.dalronor.BillOfLade.bean.create_apply.ImageAttachTypeBean
import com.dalronor.BillOfLade.mvp.base.MvpActivity
import com.dalronor.BillOfLade.mvp.core_bc.presenter.AttachTypePresenter
import com.dalronor.BillOfLade.mvp.core_bc.ui.adapter.AttachTypeAdapter
import com.dalronor.BillOfLade.mvp.create_personal_apply.activity.GuarantorAttachListActivity
import com.dalronor.BillOfLade.mvp.create_personal_apply.activity.LastApprovalResultActivity
import com.dalronor.BillOfLade.rx.transformer.MultipleStatusViewTransformer
import com.dalronor.BillOfLade.rx.transformer.SmartRefreshTransformer
import com.dalronor.BillOfLade.ui.customer.CommItemDecoration
import com.dalronor.BillOfLade.ui.dialog.CustomHintDialog
import com.dalronor.BillOfLade.ui.dialog.CustomSignFeedDialog
import com.dalronor.BillOfLade.utils.UIUtil
import com.classic.common.MultipleStatusView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.ObservableTransformer

/**
 *
 *  Description:影像采集类型页
 */
class ImageCollectionTypeActivity : MvpActivity<AttachTypePresenter>() {

    companion object {
        // 影像附件采集类型到 影像采集结果页面 请求码
        private val START_IMAGE_GROUP_ACTIVITY_REQUEST = 45
        /**
         * The guarantor screen uses its own request code. onActivityResult does not tell the two
         * codes apart, so any OK result from either screen triggers a recount.
         */
        private val START_GUARANTOR_ATTACH_ACTIVITY_REQUEST = 46
    }

    /**
     * Assigned only when the intent carries extras. Reading it before that, in a tap handler or a
     * submit callback, throws UninitializedPropertyAccessException.
     */
    lateinit var createAppBean: CreateAppBean
    /**
     * Its phaseOpinion pre-fills the dialog. It is replaced by querySignedSuccess when the server
     * has an opinion, and by submitSignFeedSuccess after a submit.
     */
    var signFeedBean: SignFeedBean? = null
    /**
     * Starts as the copy inside createAppBean and is overwritten by queryOldPhaseNoSuccess. Its
     * oldPhaseNo decides the submit path in checkDocAttachPass.
     */
    var compactBean: CompactBean? = null
    // 标识需不需要发起新的签署意见
    var isNewAddSignFeed = false
    /**
     * Holds the text from the last dialog submit. It is stored just before the presenter's
     * submitSignFeed is called.
     */
    var signFeedContent: String? = ""

    private var mSignFeedDialog: CustomSignFeedDialog? = null
    private var mAttachTypeAdapter: AttachTypeAdapter = AttachTypeAdapter()


    /**
     * Each call builds a new presenter and attaches this activity as its view.
     */
    override fun getP(): AttachTypePresenter {
        val presenter = AttachTypePresenter()
        presenter.setView(this)
        return presenter
    }

    override fun getLayoutId() = R.layout.activity_image_collection_type

    override fun initView(savedInstanceState: Bundle?) {

        findViewById<TextView>(ViewIds.tvTitleText).setText(R.string.new_apply_image_acquisition)
        findViewById<TextView>(ViewIds.tvCommonRightText).setText(R.string.sign_feed_text)
        findViewById<TextView>(ViewIds.tvCommonRightText).visibility = View.VISIBLE
        findViewById<TextView>(ViewIds.tvNextPage).setText(R.string.me_submit)

        findViewById<RecyclerView>(ViewIds.mRecyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(ViewIds.mRecyclerView).itemAnimator = DefaultItemAnimator()
        // Row separator in the background colour, built with a size argument of 2.
        val decoration = CommItemDecoration.createVertical(
            UIUtil.getColor(R.color.background_color),
            2
        )
        findViewById<RecyclerView>(ViewIds.mRecyclerView).addItemDecoration(decoration)
        findViewById<RecyclerView>(ViewIds.mRecyclerView).adapter = mAttachTypeAdapter
    }


    override fun <VT> getMultipleStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(findViewById<MultipleStatusView>(ViewIds.multipleStatusView))
    }

    override fun <VT> getSmartRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(findViewById<SmartRefreshLayout>(ViewIds.smartRefreshLayout))
    }

    /**
     * Chooses where loading progress is shown. true gives the pull-to-refresh layout's
     * transformer; false gives the status view's transformer, which covers first loads and
     * retries.
     */
    fun <VT> getPullDownOrMultipleStatusViewTransformer(isPullDownRefresh: Boolean): ObservableTransformer<VT, VT> {
       return if(isPullDownRefresh) getSmartRefreshTransformer() else getMultipleStatusViewTransformer()
    }

    /**
     * receiveIntent has to come before initData so createAppBean and compactBean exist before the
     * queries start.
     */
    public override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)
        receiveIntent()
        initData()
    }

    /**
     * 接收意图携带的数据
     */

    private fun receiveIntent() {
        val intent = intent
        val extras = intent.extras
        if (extras != null) {

            //含有影像采集的bean类
            createAppBean = extras.getSerializable("get_loan_bean_key") as CreateAppBean
            // Seeds compactBean so checkDocAttachPass has a phase value even if
            // queryOldPhaseNoSuccess has not arrived yet.
            compactBean = createAppBean.compactBean
        }
    }

    override fun addListener() {
        super.addListener()

        findViewById<RelativeLayout>(ViewIds.rlTitleBackLayout).setOnClickListener {
            backward()
        }
        //提交签署意见
        findViewById<TextView>(ViewIds.tvCommonRightText).setOnClickListener {
            showSignFeedDialog()
        }
        //上一页:返回
        findViewById<TextView>(ViewIds.tvPreviousPage).setOnClickListener {
            backward()
        }

        //下一页:提交影像
        findViewById<TextView>(ViewIds.tvNextPage).setOnClickListener {
            // Submission does not start directly. The presenter's must-upload check runs first.
            mPresenter.docAttachMustUploadCheck()
        }
        //失败重试
        findViewById<MultipleStatusView>(ViewIds.multipleStatusView).setOnRetryClickListener{
            // A retry reruns both initial queries, just as the first load does.
            initData()
        }
        //子项点击
        mAttachTypeAdapter.setOnItemClickListener { _, _, position ->
            val attachTypeBean=mAttachTypeAdapter.getItem(position)
            // getItem can return null, and a null item means the tap is ignored.
            attachTypeBean?.let {
                // Guarantor types open GuarantorAttachListActivity with request 46. Every other
                // type opens ImageGroupActivity with request 45.
                if(AttachTypePresenter.isGuarantorType(it.type)){
                    startImageGroupActivity(it,GuarantorAttachListActivity::class.java,START_GUARANTOR_ATTACH_ACTIVITY_REQUEST)
                }else{
                    startImageGroupActivity(it,ImageGroupActivity::class.java,START_IMAGE_GROUP_ACTIVITY_REQUEST)
                }
            }
        }

        findViewById<SmartRefreshLayout>(ViewIds.smartRefreshLayout).setOnRefreshListener {
            // queryAttachTypeSuccess calls finishRefresh, which ends the pull-to-refresh
            // animation.
            mPresenter.refreshData()
        }
    }

    private fun initData() {

        mPresenter.queryOldPhaseNo()
        mPresenter.queryExistImageCount()

    }

    /**
     * 显示签署意见框
     */
    private fun showSignFeedDialog() {
        // A new dialog is built on every tap and replaces the reference, so submitSignFeedSuccess
        // dismisses the latest one. It is pre-filled with the existing opinion, or with an empty
        // string when there is none.
        mSignFeedDialog = CustomSignFeedDialog(this, if (signFeedBean == null) "" else signFeedBean?.phaseOpinion)
        mSignFeedDialog?.setOnSubmitBtnListener(object : CustomSignFeedDialog.OnSubmitBtnListener {
            override fun setEditContent(content: String) {
                // The dialog is not dismissed here. It stays open until submitSignFeedSuccess, so
                // a failed submit leaves the text in place for another try.
                signFeedContent = content
                mPresenter.submitSignFeed()
            }
        })
    }

    /**
     * 显示确认对话框（有条件的）
     */
    private fun showConfirmDialog(){
        val feedContent: String = UIUtil.getString(R.string.hint_submit_apply_confirm_text)
        CustomHintDialog(this, R.style.CustomHintDialog, feedContent) { dialog, confirm ->
            if (confirm) {

                // Disabling Next blocks repeat submits while the request runs. Only
                // submitCompleteContractFailed enables it again; on success the activity finishes.
                findViewById<TextView>(ViewIds.tvNextPage).isEnabled=false
                mPresenter.submitCompleteContract()
                dialog.dismiss()
            }
        }.setTitle(UIUtil.getString(R.string.settings_tips)).show()
    }

    /**
     * 跳转
     * @param attachTypeBean 要采集的类型的bean类
     */
    private fun startImageGroupActivity(attachTypeBean:ImageAttachTypeBean,clz: Class<*>,requestCode:Int) {
        val bundle = Bundle()
        // The child screen gets the whole application bean plus the tapped type, all wrapped in
        // one bundle under get_intent_bundle_type_key.
        bundle.putSerializable("get_applyBean_key", createAppBean)



        bundle.putSerializable("get_image_attach_list_type_key", attachTypeBean)
        val intent = Intent(this, clz)
        intent.putExtra("get_intent_bundle_type_key", bundle)
        startActivityForResult(intent, requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled child leaves the counts unchanged. Only RESULT_OK triggers a fresh
        // image-count query.
        if (resultCode == Activity.RESULT_OK) {
            mPresenter.queryExistImageCount()
        }
    }

    /**
     * 提交补全合同成功
     * */
    fun submitCompactForReturnPersonSuccess(){
        // This re-enables the sign-opinion text, not Next. It then opens the result screen and
        // closes this one.
        findViewById<TextView>(ViewIds.tvCommonRightText).isEnabled=true
        LastApprovalResultActivity.startApplyCompleteActivity(this,createAppBean)
        finish()
    }

    /**
     * 提交合同成功
     * */
    fun submitCompleteContractSuccess(){
        // Both submit paths end the same way, on the result screen.
        submitCompactForReturnPersonSuccess()
    }

    /**
     * 提交合同失败
     * @param msg 失败描述
     * */
    fun submitCompleteContractFailed(msg:String){
        findViewById<TextView>(ViewIds.tvNextPage).isEnabled=true
        ToastUtils.showShort(msg)
    }
    /**
     * 提交签署意见成功
     * @param oldSignFeedBean:返回的JSON中给的signFeedBean
     * @param newSignFeedBean:提交的signFeedBean
     * */
    fun submitSignFeedSuccess(oldSignFeedBean: SignFeedBean?,newSignFeedBean: SignFeedBean?){
        // The server's bean is kept, but its serialNo and opinionNo come from the submitted bean.
        // If the server's bean is null, signFeedBean stays null and both copies do nothing.
        signFeedBean=oldSignFeedBean
        signFeedBean?.serialNo=newSignFeedBean?.serialNo
        signFeedBean?.opinionNo=newSignFeedBean?.opinionNo
        // Clearing the flag lets the "5000" branch of checkDocAttachPass submit next time.
        isNewAddSignFeed=false
        ToastUtils.showShort(UIUtil.getString(R.string.add_sign_feed_success))
        mSignFeedDialog?.dismiss()
    }

    /**
     * 查询是否具有签署意见成功
     * @param signBean 返回的JSON中给的signFeedBean
     * */
    fun querySignedSuccess(signBean: SignFeedBean?){
        // A non-null bean leaves isNewAddSignFeed unchanged. A null bean sets the flag, which
        // blocks submission on the "5000" path until an opinion is added.
        if(signBean!=null){//有初始签署意见
            signFeedBean=signBean
        }else{//发起新的签署意见

            isNewAddSignFeed=true
        }
    }



    /**
     * 查询上笔阶段处理成功
     * */
    fun queryOldPhaseNoSuccess(compactBean:CompactBean){
        this.compactBean=compactBean
    }

    fun queryAttachTypeSuccess(attachTypeBeans:List<ImageAttachTypeBean>){
        // setNewData replaces the whole list rather than appending to it.
        mAttachTypeAdapter.setNewData(attachTypeBeans)
        findViewById<SmartRefreshLayout>(ViewIds.smartRefreshLayout).finishRefresh()
    }


    /**
     * 验证是否缺单
     * */
    fun checkDocAttachPass(){

        //上笔阶段为 5000 的退补处理
        if ("5000" == compactBean?.oldPhaseNo) {
            // Example: oldPhaseNo "5000" with no opinion yet shows a toast. "5000" with an opinion
            // submits through submitCompactForReturnPerson. Any other value, including a null
            // compactBean, opens the confirm dialog, which leads to submitCompleteContract.
            if (isNewAddSignFeed) {//需要添加签署意见
                ToastUtils.showShort(UIUtil.getString(R.string.please_add_sign_feed_text))
            } else { //继续提交
                mPresenter.submitCompactForReturnPerson()
            }
        } else {//提交二次关单
            showConfirmDialog()
        }
    }
}
