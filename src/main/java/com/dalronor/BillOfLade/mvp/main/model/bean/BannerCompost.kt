/*
 * Pairs a single banner with a list of further banners.
 */
package com.dalronor.BillOfLade.mvp.main.model.bean

data class BannerCompost(
        val data1: BannerBean,
        val data2: List<BannerBean>
)
