/*
 * Shows a QR code for a chosen financial manager and lets the user switch managers or save the
 * code to the gallery. On start the presenter is asked to query managers, and
 * queryFinancialManagerSuccess stores the list and draws the first entry. The update button opens
 * a picker over that same stored list. Each pick redraws the image through showQRCodeImage, which
 * also replaces the shared bitmap field. A long press offers to save whichever bitmap was drawn
 * last.
 */
package com.dalronor.BillOfLade.mvp.user.ui.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.blankj.utilcode.util.ToastUtils
import com.bigkoo.pickerview.OptionsPickerView
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.FinancialManagerBean
import com.dalronor.BillOfLade.mvp.base.MvpActivity
import com.dalronor.BillOfLade.mvp.user.presenter.ShowQRCodePresenter
import com.dalronor.BillOfLade.ui.dialog.CustomHintDialog
import com.dalronor.BillOfLade.utils.Preference
import com.dalronor.BillOfLade.utils.QRCodeUtil
import com.dalronor.BillOfLade.utils.UIUtil

import org.json.JSONObject

class ShowQRCodeActivity : MvpActivity<ShowQRCodePresenter>() {

    /**
     * Values read through Preference under these keys, each defaulting to an empty string; the
     * last three go into the QR payload.
     */
    private val storeName by Preference("store_code_name", "")
    private val dealerId by Preference("providers_code_key", "")
    private val storeId by Preference("store_code_key", "")
    private val userId by Preference("applyUserId", "")
    /**
     * Last rendered QR image; it stays null until a manager is drawn, and the save dialog uses it
     * as is.
     */
    private var bitmap: Bitmap? = null
    private val mQdbQRCodeFlag = "QdbApplication"

    /**
     * Stays null until the query result arrives; changeSalesManager treats null and empty the same
     * way.
     */
    private var mFinancialManagerList: List<FinancialManagerBean>? = null

    override fun getP(): ShowQRCodePresenter {
        return ShowQRCodePresenter().also { it.setView(this) }
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitleText).text = "金融经理二维码"
        findViewById<AppCompatTextView>(R.id.tvExhibitionHall).text = storeName
    }

    override fun addListener() {
        super.addListener()
        findViewById<RelativeLayout>(R.id.rlTitleBackLayout).setOnClickListener { this@ShowQRCodeActivity.finish() }
        findViewById<Button>(R.id.btnUpdateQRCode).setOnClickListener {
            changeSalesManager()
        }
        findViewById<ImageView>(R.id.ivQRCode).setOnLongClickListener {
            CustomHintDialog(
                this@ShowQRCodeActivity, R.style.CustomHintDialog,
                UIUtil.getString(R.string.is_save_QRCode_image),
                CustomHintDialog.OnCloseListener { dialog, confirm ->
                    if (confirm) {
                        // Runs even when no code has been drawn yet, so success is reported only
                        // when both the bitmap and the returned URI are non-null.
                        val savedUri = MediaStore.Images.Media.insertImage(
                            contentResolver, bitmap, "二维码", "动态二维码"
                        )
                        if (bitmap != null && savedUri != null) {
                            ToastUtils.showLong("二维码图片保存成功,请在相册中查看")
                        } else {
                            ToastUtils.showLong("二维码图片保存失败")
                        }
                    }
                    dialog.dismiss()
                }).setTitle(UIUtil.getString(R.string.save_text)).show()
            // Returning false leaves the long press unconsumed.
            false
        }
    }

    override fun processLogic(savedInstanceState: Bundle?) {
        super.processLogic(savedInstanceState)
        // Until a result is stored, the update button only shows the error toast and no code is
        // drawn.
        mPresenter.queryFinancialManager()
    }

    private fun showQRCodeImage(financialManager: FinancialManagerBean) {
        // Builds a flat JSON object such as
        // {"dealerid":"…","storeid":"…","inputuserid":"…","manageuserid":"…","from":"QdbApplication"},
        // and its string form is what gets encoded.
        val content = JSONObject()
        content.put("dealerid", dealerId)
        content.put("storeid", storeId)
        content.put("inputuserid", userId)
        content.put("manageuserid", financialManager.salesmanno)
        content.put("from", mQdbQRCodeFlag)

        // Overwrites the shared bitmap, so a later save stores this manager's code.
        bitmap = QRCodeUtil.createQRCodeBitmap(content.toString(), 800)
        findViewById<ImageView>(R.id.ivQRCode).setImageBitmap(bitmap)
        findViewById<AppCompatTextView>(R.id.tvFinancialManager).text = financialManager.salesmanname
    }

    /**
     * The first manager is shown by default when the result is non-empty. An empty list shows a
     * message instead.
     */
    fun queryFinancialManagerSuccess(result: List<FinancialManagerBean>) {
        // An empty result is still stored, so the picker later shows the same message instead of
        // opening.
        mFinancialManagerList = result
        if (result.isEmpty()) {
            showToast("获取金融经理失败,请联系运营人员配置金融经理")
            return
        }
        showQRCodeImage(result[0])
    }

    private fun changeSalesManager() {
        if (null == mFinancialManagerList || (mFinancialManagerList?.isEmpty() == true)) {
            showToast("获取金融经理失败,请联系运营人员配置金融经理")
            return
        }

        // options1 is the row index within the list given to setPicker, so list[options1] maps
        // straight back to the chosen bean; the other callback arguments are unused.
        val salesManagerDialog = OptionsPickerView.Builder(this
        ) { options1: Int, option2: Int, options3: Int, tv: View? ->
            mFinancialManagerList?.let { list ->
                showQRCodeImage(list[options1])
            }
        }.setTitleSize(16)
            .setCancelColor(UIUtil.getColor(R.color.login_btn_color))
            .setSubmitColor(UIUtil.getColor(R.color.login_btn_color))
            .setTextColorCenter(UIUtil.getColor(R.color.login_btn_color))
            .setTitleText(UIUtil.getString(R.string.hint_please_select_financial_manager)).build<FinancialManagerBean>()

        salesManagerDialog.setPicker(mFinancialManagerList)
        salesManagerDialog.show()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_show_qrcode
    }
}
