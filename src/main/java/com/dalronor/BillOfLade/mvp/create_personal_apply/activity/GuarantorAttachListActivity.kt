/*
 * Lists an application's guarantors and lets the user open the image-group screen for one
 * guarantor's attachments. processLogic reads the apply bean and attach-type bean from the
 * launching intent's bundle, then asks the presenter for the guarantor list. The presenter hands
 * results back through queryGuarantorSuccess, which refills the adapter. Tapping a row copies that
 * guarantor's customer id and attachment list into the shared attach bean and launches
 * ImageGroupActivity; an OK result from it reloads the list. Both the title back button and the
 * back key go through backward, which returns RESULT_OK with the attach type.
 */
package com.dalronor.BillOfLade.mvp.create_personal_apply.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent

import androidx.recyclerview.widget.LinearLayoutManager

import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.CreateAppBean
import com.dalronor.BillOfLade.bean.create_apply.GuarantorBean
import com.dalronor.BillOfLade.bean.create_apply.ImageAttachTypeBean
import com.dalronor.BillOfLade.bean.create_apply.ImageAttachV3Bean
import com.dalronor.BillOfLade.mvp.base.MvpActivity
import com.dalronor.BillOfLade.mvp.core_bc.ui.activity.ImageGroupActivity
import com.dalronor.BillOfLade.mvp.create_personal_apply.adapter.GuarantorAttachListAdapter
import com.dalronor.BillOfLade.mvp.create_personal_apply.presenter.GuarantorAttachListPresenter
import com.dalronor.BillOfLade.ui.customer.CommItemDecoration
import com.dalronor.BillOfLade.utils.UIUtil

import kotlinx.android.synthetic.main.activity_guarantor_attach_list.*

class GuarantorAttachListActivity : MvpActivity<GuarantorAttachListPresenter>() {

    private var mGuarantorListAdapter  = GuarantorAttachListAdapter()
    private var mAttachBean: ImageAttachTypeBean? = null
    private var mApplyBean: CreateAppBean? = null

    companion object {
        private const val START_IMAGE_GROUP_ACTIVITY_REQUEST = 47
        const val IMAGE_ATTACH_TYPE = "image_attach_type"
    }

    // The presenter gets this activity as its view, so it can reach the public methods below.
    override fun getP(): GuarantorAttachListPresenter = GuarantorAttachListPresenter().apply { this.setView(this@GuarantorAttachListActivity) }

    override fun getLayoutId(): Int {
        return R.layout.activity_guarantor_attach_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        tvTitleText.setText(R.string.guarantor)

        // Vertical divider drawn in the background colour, size 2, between guarantor rows.
        val decoration = CommItemDecoration.createVertical(UIUtil.getColor(R.color.background_color), 2)

        mRecyclerView!!.addItemDecoration(decoration)
        mRecyclerView!!.layoutManager = LinearLayoutManager(this)
        mRecyclerView!!.adapter = mGuarantorListAdapter
    }

    override fun addListener() {
        super.addListener()
        rlTitleBackLayout.setOnClickListener { backward() }

        mGuarantorListAdapter.setOnItemClickListener { _, _, position ->
            val guarantorBean = mGuarantorListAdapter.data[position] as GuarantorBean
            // The same attach bean instance is reused, so each tap overwrites the customer id and
            // attachments from the previous tap. If no bean was passed in, a tap does nothing.
            mAttachBean?.let {
                it.customerId = guarantorBean.customerid
                it.docAttachmentDtos = guarantorBean.docAttachmentDtoList as ArrayList<ImageAttachV3Bean>?
                startImageGroupActivity(it)
            }

        }
    }

    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)

        // If the bundle is missing, both beans stay null, and getCompactNo and getAttachType
        // return null.
        intent.getBundleExtra("get_intent_bundle_type_key")?.let {
            mApplyBean = it.getSerializable("get_applyBean_key") as CreateAppBean
            mAttachBean = it.getSerializable("get_image_attach_list_type_key") as ImageAttachTypeBean
        }
        // The query is issued after the bundle is read, so the getters already return the passed
        // values.
        mPresenter!!.queryGuarantorList()
    }

    /**
     * 跳转图片组页面前的页面逻辑处理
     */
    private fun startImageGroupActivity(attachBean: ImageAttachTypeBean) {

        // Uses the same extra and bundle keys that processLogic reads here.
        val imgGroupBundle = Bundle()
        imgGroupBundle.putSerializable("get_applyBean_key", mApplyBean)
        imgGroupBundle.putSerializable("get_image_attach_list_type_key", attachBean)

        val startActivityIntent = Intent(this, ImageGroupActivity::class.java)
        startActivityIntent.putExtra("get_intent_bundle_type_key", imgGroupBundle)
        startActivityForResult(startActivityIntent, START_IMAGE_GROUP_ACTIVITY_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for the image-group request triggers a reload. Any other return keeps
        // the current list.
        if (Activity.RESULT_OK == resultCode && START_IMAGE_GROUP_ACTIVITY_REQUEST == requestCode) {
            mPresenter!!.queryGuarantorList()
        }
    }

    fun queryGuarantorSuccess(data: ArrayList<GuarantorBean>?) {
        // A null result leaves the list unchanged. Any non-null list, even an empty one, replaces
        // it.
        data?.let {
            mGuarantorListAdapter.setNewData(it)
        }
    }

    fun getCompactNo() = mApplyBean?.serialno

    fun getAttachType() = mAttachBean?.type

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key is routed through backward so the result is set before the screen closes.
        // Other keys keep their default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            backward()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun backward() {
        val backIntent = Intent()
        // The type is null when no attach bean was passed in.
        backIntent.putExtra(IMAGE_ATTACH_TYPE, mAttachBean?.type)
        setResult(Activity.RESULT_OK, backIntent)
        super.backward()
    }
}
