/*
 * Lays out a grid of attached images followed by one extra "add" tile. Rows below dataList.size
 * show a thumbnail and an editable name. The last row shows the add icon. Taps, long presses, add
 * requests and finished name edits are passed to an optional OnAttachOperationListener. Positions
 * are indices into dataList. Name edits are written straight back into the bound ImageAttachV3Bean
 * before the listener hears of them.
 */
package com.dalronor.BillOfLade.mvp.core_bc.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.blankj.utilcode.util.ToastUtils
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.R.id as ViewIds
import com.dalronor.BillOfLade.bean.create_apply.ImageAttachV3Bean
import com.dalronor.BillOfLade.ui.adapter.ListBaseAdapterX
import com.dalronor.BillOfLade.ui.customer.CleanableEditText
import com.dalronor.BillOfLade.utils.KeyBoardUtil
import com.dalronor.BillOfLade.utils.StringUtils
import com.bumptech.glide.Glide

class ImageAttachAdapterX : ListBaseAdapterX<ImageAttachV3Bean> {
    /**
     * Raw pixel padding that shrinks the add icon inside its tile.
     */
    private val mImagePaddingValue: Int = 40

    private var mAttachOperationListener: OnAttachOperationListener? = null

    fun setOnAttachOperationListener(attachOperationListener: OnAttachOperationListener?) {
        this.mAttachOperationListener = attachOperationListener
    }

    constructor(context: Context) : super(context) {

    }

    override fun getItemCount(): Int {
        // The extra row is the trailing add tile, so an empty list still shows one tile.
        return dataList.size + 1

    }

    override fun getLayoutId(): Int {
        return R.layout.item_image_cird_view_layout
    }

    override fun onBindItemHolder(holder: ViewHolder, position: Int) {

        val etImageName = holder.getView<CleanableEditText>(ViewIds.et_image_name)
        val ivShowPhoto = holder.getView<ImageView>(ViewIds.iv_show_photo)

        // Any row at index dataList.size (the last) is the add tile. An empty list always falls to
        // the add branch.
        if (dataList.isNotEmpty() && holder.layoutPosition != dataList.size) {

            val item = dataList[position]
            etImageName.visibility = View.VISIBLE
            etImageName.setText(StringUtils.getImageName(item.fileName))
            ivShowPhoto.scaleType = ImageView.ScaleType.CENTER_CROP
            // Resets padding that a recycled add tile may have left.
            ivShowPhoto.setPadding(0, 0, 0, 0)
            Glide.with(mContext).load(item.shrinkUrl).into(ivShowPhoto)

            // Listeners capture the position at bind time.
            ivShowPhoto.setOnClickListener { mAttachOperationListener?.onImageItemClick(position) }
            ivShowPhoto.setOnLongClickListener {
                mAttachOperationListener?.onImageItemLongClick(position)
                // Returning false leaves the long press unconsumed, so the tap handler may also
                // run.
                false
            }

            etImageName.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    val strImageName = etImageName.text.toString().trim()
                    // An empty name shows "image name cannot be empty" and keeps the previous
                    // fileName. The field text is not restored.
                    if(TextUtils.isEmpty(strImageName)){
                        ToastUtils.showShort("图片名称不能为空")
                        return@setOnFocusChangeListener
                    }else{
                        item.fileName = strImageName
                        KeyBoardUtil.closeKeyboard(etImageName)
                        mAttachOperationListener?.onEditorImageName(position)


                    }


                }
            }
        } else {
            //add添加
            Glide.with(mContext).clear(ivShowPhoto)
            // Clearing Glide first stops a pending thumbnail load from a recycled row overwriting
            // this icon.
            ivShowPhoto.setImageResource(R.mipmap.ic_add_image)
            ivShowPhoto.setPadding(mImagePaddingValue, mImagePaddingValue, mImagePaddingValue, mImagePaddingValue)
            etImageName.visibility = View.GONE
            // Drops a long-press handler left by a recycled image row.
            ivShowPhoto.setOnLongClickListener(null)
            ivShowPhoto.setOnClickListener {
                KeyBoardUtil.closeKeyboard(etImageName)
                mAttachOperationListener?.onAddImageFile()
            }
        }
    }


    /**
     * Host callbacks. Every position passed is an index into dataList, never the add tile's index.
     */
    interface OnAttachOperationListener {

        fun onImageItemClick(position: Int)

        fun onImageItemLongClick(position: Int)

        fun onAddImageFile()

        fun onEditorImageName(position: Int)
    }
}
