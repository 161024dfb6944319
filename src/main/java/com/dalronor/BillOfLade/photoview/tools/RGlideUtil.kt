/*
 * Single image-loading helper; Glide ties the request to the given context and fills the
 * ImageView.
 */
package com.dalronor.BillOfLade.photoview.tools

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

object RGlideUtil {
    /** 用 Glide 把图片地址（网络地址或本地路径）显示到 ImageView */
    fun setImage(context: Context, url: String?, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }
}
