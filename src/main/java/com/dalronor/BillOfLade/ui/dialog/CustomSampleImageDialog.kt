/*
 * Builds and at once shows a full-width bottom dialog with a two-column grid of sample images, so
 * the caller only has to construct it. Tapping an item child opens RollOutPreviewActivity with
 * every image URL, position data taken from the grid and the tapped index. The close icon
 * dismisses the dialog.
 */
package com.dalronor.BillOfLade.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.bean.create_apply.ImageAttachV3Bean
import com.dalronor.BillOfLade.mvp.core_bc.presenter.AttachUploadAndDeletePresenter
import com.dalronor.BillOfLade.mvp.core_bc.ui.adapter.SampleImageAdapter
import com.dalronor.BillOfLade.photoview.activity.RollOutPreviewActivity
import com.dalronor.BillOfLade.utils.UIUtil

import java.io.Serializable

class CustomSampleImageDialog(
    mContext: Context,
    themeResId: Int,
    private val imageList: List<ImageAttachV3Bean>
) : Dialog(mContext, themeResId) {
    private lateinit var ivCloseDialog: ImageView
    private lateinit var mRecyclerView: RecyclerView

    /**
     * Declared before the init block because property initialisers and init blocks run in
     * declaration order; below init it would still be unset inside initViews.
     */
    private val mAdapter: SampleImageAdapter =SampleImageAdapter()
    init {
        initViews(mContext)
    }

    private fun initViews(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_upload_sample,null)
        mRecyclerView  = view.findViewById(R.id.mRecyclerViewSampleImage)
        val  layoutManager =GridLayoutManager(context,2)
        mAdapter.setOnItemChildClickListener { adapter, view, i -> startRollOutPreviewActivity(i, context) }
        mRecyclerView.layoutManager=layoutManager
        mRecyclerView.adapter=mAdapter
        mAdapter.setNewData(imageList)
        ivCloseDialog = view.findViewById(R.id.ivCloseDialog)
        ivCloseDialog.setOnClickListener(View.OnClickListener { dismiss() })
        setContentView(view)
        // Layout params exist only once setContentView has attached the view, so the width is set
        // after that call.
        val layoutParams = view.layoutParams
        layoutParams.width = UIUtil.getDisplayWidth(context)
        view.layoutParams = layoutParams
        window!!.setGravity(Gravity.BOTTOM)
        window!!.setWindowAnimations(R.style.BottomDialog_Animation)
        // The context must be an Activity or this cast throws; showing is skipped while it is
        // finishing, so no window is added to a closing activity.
        if ((context as Activity).isFinishing){
            return
        }
        show()
    }

    private fun startRollOutPreviewActivity(position: Int, context: Context) {
        val imageUrlList = AttachUploadAndDeletePresenter.getImageUrlList(imageList)
        // Computed from mRecyclerView at tap time, so it reflects the grid's current layout.
        val rollOutBD = AttachUploadAndDeletePresenter.getRollOutBD(position, mRecyclerView)
        val intent = Intent(context, RollOutPreviewActivity::class.java)
        // Both values are cast to Serializable for the extras; the cast throws if the returned
        // object is not serializable.
        intent.putExtra("image_data", imageUrlList as Serializable)
        intent.putExtra("roll_out_bd_info", rollOutBD as Serializable)
        intent.putExtra("select_index", position)
        intent.putExtra("show_type", 2)
        context.startActivity(intent)
    }

}
