/*
 * Stores the index of the tapped dialog item in the shared IntRef, which the caller creates and
 * reads back later.
 */
package com.dalronor.BillOfLade.mvp.core_bc.ui.activity

import android.content.DialogInterface
import kotlin.jvm.internal.Ref

/**
 * 选择车型监听
 * */
internal class CarModelListDialogClickListener(private val selectItemId: Ref.IntRef) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, element: Int) {
        selectItemId.element = element
    }
}
