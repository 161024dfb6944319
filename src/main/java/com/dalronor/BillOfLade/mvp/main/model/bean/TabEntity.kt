package com.dalronor.BillOfLade.mvp.main.model.bean

import com.flyco.tablayout.listener.CustomTabEntity

/**
 * 底部导航栏的一项：标题、选中图标、未选中图标
 */
class TabEntity(
    private val title: String,
    private val selectedIcon: Int,
    private val unSelectedIcon: Int
) : CustomTabEntity {
    override fun getTabTitle(): String = title

    override fun getTabSelectedIcon(): Int = selectedIcon

    override fun getTabUnselectedIcon(): Int = unSelectedIcon
}
