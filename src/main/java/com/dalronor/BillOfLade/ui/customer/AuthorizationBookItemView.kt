/*
 * A compound list item that inflates its layout into itself, fills its name label from a styled
 * XML attribute read once at construction, and can switch to a checked look that reveals a check
 * image and recolors the label.
 */
package com.dalronor.BillOfLade.ui.customer

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.R.id as ViewIds

class AuthorizationBookItemView @JvmOverloads constructor(
        context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var bookName: String? = ""

    init {
        val typedArray =
                context?.obtainStyledAttributes(attrs, R.styleable.AuthorizationBookItemView)
        // Index 0 is the first attribute of the styleable array; when attrs does not set it the
        // name is null and the label shows empty.
        bookName = typedArray?.getString(0)
        typedArray?.recycle()
        initView(context)
    }

    private fun initView(context: Context?) {
        val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with this view as root attaches the layout's children directly to it, which
        // lets the later findViewById calls find them.
        inflater.inflate(R.layout.author_item_view, this)
        setDefaultValue()
    }

    private fun setDefaultValue() {
        val mTvBookName = findViewById<TextView>(ViewIds.mTvBookName)
        mTvBookName.text = bookName
    }

    fun showCheckedImageAndTextColor() {
        val mIvChecked = findViewById<ImageView>(ViewIds.mIvChecked)
        mIvChecked.visibility = View.VISIBLE
        val mTvBookName = findViewById<TextView>(ViewIds.mTvBookName)
        mTvBookName.setTextColor(Color.parseColor("#9d9d9d"))
    }
}
