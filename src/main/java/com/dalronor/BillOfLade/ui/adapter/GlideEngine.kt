/*
 * Glide-backed image engine for the picture selector. The private constructor and the lazy
 * companion field mean createGlideEngine always returns the same instance, created on first use.
 */
package com.dalronor.BillOfLade.ui.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.luck.picture.lib.engine.ImageEngine

/**
 * 图片选择器用 Glide 加载图片。
 */
class GlideEngine private constructor() : ImageEngine {

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    companion object {
        private val instance by lazy { GlideEngine() }

        @JvmStatic
        fun createGlideEngine(): GlideEngine = instance
    }
}
