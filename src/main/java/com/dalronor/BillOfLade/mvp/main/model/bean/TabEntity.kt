package com.dalronor.BillOfLade.mvp.main.model.bean

import com.flyco.tablayout.listener.CustomTabEntity

/**
 * 首页底部 Tab：标题、选中/未选中图标
 */
class TabEntity(
    private val title: String,
    private val selectedIcon: Int,
    private val unSelectedIcon: Int
) : CustomTabEntity {
    override fun getTabTitle() = title

    override fun getTabSelectedIcon() = selectedIcon

    override fun getTabUnselectedIcon() = unSelectedIcon
}
