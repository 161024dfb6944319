/*
 * Lists contracts waiting for electronic signing, hands the tapped contract to the signing SDK and
 * reports the signed result back through the presenter. The presenter loads the list on start, on
 * pull-to-refresh and on retry, then answers through updateUI or getSignContractFailed. Tapping a
 * row stores it in mSelectedContract, asks for storage and phone-state permissions, then launches
 * the SDK with that contract's capitalSerialno. The SDK's answer comes back in onActivityResult,
 * which updates the sign state either at once or after checking the returned tasks.
 * updateSignResultSuccess removes the stored contract from the list, so mSelectedContract must
 * still point at the row being signed.
 */
package com.dalronor.BillOfLade.mvp.ocr.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.mvp.base.MvpActivity
import com.dalronor.BillOfLade.mvp.ocr.adapter.ElectronicSignAdapter
import com.dalronor.BillOfLade.mvp.ocr.model.entity.WaitSignContract
import com.dalronor.BillOfLade.mvp.ocr.presenter.BFCElectronicSignPresenter
import com.dalronor.BillOfLade.rx.transformer.MultipleStatusViewTransformer
import com.dalronor.BillOfLade.rx.transformer.SmartRefreshTransformer
import com.dalronor.BillOfLade.ui.customer.ItemDecorationX
import com.dalronor.BillOfLade.ui.dialog.RuntimeRationale
import com.dalronor.BillOfLade.utils.MLog
import com.dalronor.BillOfLade.utils.UIUtil
import com.ellezo.signvisa.entity.SignNameBean
import com.ellezo.signvisa.tools.EllezoBocSignEnter
import com.yanzhenjie.permission.AndPermission

import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.commit_recycle_view.*

/**
 * 电子对签
 */
class BFCElectronicSignActivity :
    MvpActivity<BFCElectronicSignPresenter>() {

    override fun getP(): BFCElectronicSignPresenter {
        return BFCElectronicSignPresenter().apply { setView(this@BFCElectronicSignActivity) }
    }

    override fun getLayoutId(): Int {
        return R.layout.commit_recycle_view
    }

    private val mSignAdapter = ElectronicSignAdapter()
    // Contract of the last tapped row. It is read again when the SDK returns and when the signed
    // row is removed, so it must not change in between.
    private var mSelectedContract: WaitSignContract? = null

    override fun initView(savedInstanceState: Bundle?) {
        tvTitleText.setText(R.string.electronic_signing)

        mRecyclerView.adapter = mSignAdapter
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.itemAnimator = DefaultItemAnimator()
        mRecyclerView.addItemDecoration(ItemDecorationX())

        smartRefreshLayout.setOnRefreshListener {
            mPresenter.getContractList()
        }

        // Load-more is off, and the listener only closes a load-more that starts anyway, so the
        // footer does not stay busy.
        smartRefreshLayout.setEnableLoadMore(false)
        smartRefreshLayout.setOnLoadMoreListener { smartRefreshLayout.finishLoadMore() }

        multipleStatusView.setOnRetryClickListener {
            mPresenter.getContractList()
        }
    }

    override fun addListener() {
        toolbar.setNavigationOnClickListener { backward() }

        // The contract is stored before the permission request, so the grant callback and the
        // later onActivityResult both use the same row.
        mSignAdapter.setOnItemClickListener { _, _, position ->
            mSelectedContract = mSignAdapter.getItem(position) as WaitSignContract?
            AndPermission.with(this)
                .runtime()
                .permission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE
                )
                .rationale(RuntimeRationale())

                .onGranted {
                    // Runs only once all three permissions are granted. It passes the stored
                    // contract's capitalSerialno, which is null if the adapter gave no item, and
                    // the app's package name.
                    EllezoBocSignEnter.launch(
                        this@BFCElectronicSignActivity,
                        mSelectedContract?.capitalSerialno,
                        "YOUR_CHANNEL_ID",
                        "https://cloud.bankofchina.com/gd/sign",
                        "http://signesb.ellezo.cn",
                        AppUtils.getAppPackageName()
                    )
                }

                .onDenied { permissions ->
                    if (AndPermission.hasAlwaysDeniedPermission(
                            this@BFCElectronicSignActivity,
                            permissions
                        )
                    ) {
                        // Only permissions that are denied for good get the settings dialog. After
                        // an ordinary denial nothing happens, and the user can tap the row again.
                        UIUtil.showPermissionDialog(this@BFCElectronicSignActivity, permissions)
                    }
                }
                .start()
        }
    }

    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)
        // Initial load. Refresh and retry reuse the same presenter call.
        mPresenter.getContractList()
    }

    // These base-class hooks return transformers tied to this screen's refresh layout and status
    // view.
    override fun <VT> getSmartRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(smartRefreshLayout)
    }

    override fun <VT> getMultipleStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(multipleStatusView)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // The branch depends only on resultCode, never on requestCode. 257 updates the stored
        // contract straight away. 255, 260 and every other code go through handleBocSDKResult,
        // which updates only if the returned tasks allow it.
        when (resultCode) {
            // 257 直接更新签署状态，其余结果码解析 SDK 返回的签署任务
            257 -> {
                mPresenter.updateSignState(mSelectedContract)
            }

            255,
            260 -> {
                handleBocSDKResult(data)
            }

            else -> {
                handleBocSDKResult(data)
            }
        }
    }

    private fun handleBocSDKResult(data: Intent?) {
        // When data is null the log shows null, the run block is skipped and nothing is updated.
        MLog.d("order == ${data?.getStringExtra("orderNo")}")

        data?.run {
            getSerializableExtra("data")?.let { it as ArrayList<SignNameBean> }
                ?.let { signResult ->
                    // 以最后一个任务的状态为准
                    var existSignCompleted = false
                    // The flag is overwritten for each task in turn, so only the last task of the
                    // last bean decides. For example, statuses 1 then 2 give false, 2 then 3 give
                    // true, and no tasks at all leave it false.
                    signResult.forEach { bocSignName ->
                        MLog.d(signResult.toString())
                        bocSignName.taskList.forEach { taskList ->
                            MLog.d(taskList.toString())
                            if (
                                "1" == taskList.status
                                || "3" == taskList.status
                            ) {
                                existSignCompleted = true
                                MLog.d(taskList.toString())
                            } else {
                                existSignCompleted = false
                            }
                        }
                    }

                    if (existSignCompleted) {
                        mPresenter.updateSignState(mSelectedContract)
                    }
                }
        }
    }

    /**
     * 网络请求合同成功
     */
    fun updateUI(result: ArrayList<WaitSignContract>) {
        smartRefreshLayout.finishRefresh()
        // An empty result shows the empty view but keeps the adapter's previous rows, because
        // setNewData is called only for a non-empty list.
        if (result.isEmpty()) {
            multipleStatusView.showEmpty()
        } else {
            multipleStatusView.showContent()
            mSignAdapter.setNewData(result)
        }
    }

    /**
     * 获取合同列表失败
     */
    fun getSignContractFailed(handleExceptionMsg: String) {
        ToastUtils.showShort(handleExceptionMsg)
        multipleStatusView.showError()
    }

    /**
     * 更新签名成功
     */
    fun updateSignResultSuccess() {
        // Removes the row that equals mSelectedContract and redraws the whole list. If it is null
        // or no longer in the list, nothing is removed.
        mSignAdapter.data.remove(mSelectedContract)
        mSignAdapter.notifyDataSetChanged()

    }

}
