/*
 * Shows sample images, each with its remark text, loading the picture from its url through
 * RGlideUtil.
 */
package com.dalronor.BillOfLade.mvp.core_bc.ui.adapter

import android.widget.ImageView

import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.R.id as ViewIds
import com.dalronor.BillOfLade.bean.create_apply.ImageAttachV3Bean
import com.dalronor.BillOfLade.photoview.tools.RGlideUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SampleImageAdapter(layoutResId: Int = R.layout.item_sample_image, data: MutableList<ImageAttachV3Bean> = mutableListOf())
    : BaseQuickAdapter<ImageAttachV3Bean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: ImageAttachV3Bean) {

        helper.setText(ViewIds.tvDes,item.remark)

        val iv = helper.getView<ImageView>(ViewIds.ivSampleImage)

        val url = item.url

        RGlideUtil.setImage(mContext, url, iv)

        // Makes image taps reach the adapter's item-child-click listener. The rest of the row does
        // not report child clicks.
        helper.addOnClickListener(ViewIds.ivSampleImage)
    }
}
