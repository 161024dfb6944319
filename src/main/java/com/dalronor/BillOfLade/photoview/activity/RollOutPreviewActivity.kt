/*
 * Builds a full-screen image pager in code, with no layout file: a black frame holds a ViewPager
 * and a "current/total" label at the bottom. The images and start index come from Intent extras.
 * Each page is an ImageView loaded through Glide that closes the screen on tap, and when thumbnail
 * bounds are given, the pager grows from them to full size.
 */
package com.dalronor.BillOfLade.photoview.activity

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dalronor.BillOfLade.photoview.model.RollOutBDInfo
import com.dalronor.BillOfLade.photoview.model.RollOutInfo
import com.dalronor.BillOfLade.photoview.tools.RGlideUtil

/**
 * 大图预览：左右滑动查看 image_data 中的图片，从 select_index 那张开始，
 * 由被点击缩略图的位置（roll_out_bd_info）放大进入；点击图片关闭
 */
class RollOutPreviewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        val images = (intent.getSerializableExtra("image_data") as? List<RollOutInfo>).orEmpty()
        val selectIndex = intent.getIntExtra("select_index", 0)

        val pager = ViewPager(this)
        val indexText = TextView(this).apply {
            setTextColor(Color.WHITE)
            textSize = 16f
        }
        setContentView(FrameLayout(this).apply {
            setBackgroundColor(Color.BLACK)
            addView(pager, FrameLayout.LayoutParams(-1, -1))
            addView(indexText, FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        })

        pager.adapter = object : PagerAdapter() {
            override fun getCount() = images.size

            override fun isViewFromObject(view: View, item: Any) = view === item

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = ImageView(container.context).apply {
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    setOnClickListener { finish() }
                }
                RGlideUtil.setImage(container.context, images[position].url, imageView)
                container.addView(imageView, ViewGroup.LayoutParams(-1, -1))
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                container.removeView(item as View)
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                indexText.text = "${position + 1}/${images.size}"
            }
        })
        if (images.isNotEmpty()) {
            // Out-of-range indexes are clamped. With 3 images, 5 becomes 2 (label "3/3") and -1
            // becomes 0.
            pager.currentItem = selectIndex.coerceIn(0, images.size - 1)
            // The label is set directly because selecting the page that is already current, as at
            // index 0, fires no selection event.
            indexText.text = "${pager.currentItem + 1}/${images.size}"
        }

        // 从缩略图的位置与大小放大到全屏
        val from = intent.getSerializableExtra("roll_out_bd_info") as? RollOutBDInfo
        val screenWidth = resources.displayMetrics.widthPixels
        if (from != null && from.width > 0 && screenWidth > 0) {
            // The pivot is the thumbnail's centre, so the zoom appears to grow out of it.
            pager.pivotX = from.x + from.width / 2
            pager.pivotY = from.y + from.height / 2
            // Both axes use the width ratio, so the image keeps its proportions. For example, a
            // 270 px thumbnail on a 1080 px screen starts at scale 0.25 and reaches 1 in 250 ms.
            pager.scaleX = from.width / screenWidth
            pager.scaleY = from.width / screenWidth
            pager.animate().scaleX(1f).scaleY(1f).setDuration(250).start()
        }
    }
}
