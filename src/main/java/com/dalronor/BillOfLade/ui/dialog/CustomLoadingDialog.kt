/*
 * Builds a loading dialog from layout_dialog_loading in either constructor; touching outside it
 * does not close it.
 */
package com.dalronor.BillOfLade.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable

import com.dalronor.BillOfLade.R

class CustomLoadingDialog : Dialog {
    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context,  style:Int) : super(context, style) {
        initViews()
    }

    private fun initViews() {
        // Colour 0 is fully transparent, so only the layout's own drawing shows.
        window!!.setBackgroundDrawable(ColorDrawable(0))
        setContentView(R.layout.layout_dialog_loading)
        setCanceledOnTouchOutside(false)
    }
}
