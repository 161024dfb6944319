/*
 * Feeds a banner carousel with two kinds of pages, chosen by each BannerBean's viewType. One shows
 * performance figures (loan sum, approvals passed, loan count, pending approvals) and the other
 * shows an advertisement image loaded with Glide. getItemViewType maps the banner position to a
 * data index, onCreateHolder builds the matching holder, and onBindView fills it. updateData
 * replaces the contents and refreshes.
 */
package com.dalronor.BillOfLade.mvp.main.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalronor.BillOfLade.R
import com.dalronor.BillOfLade.application.AppConfig
import com.dalronor.BillOfLade.mvp.main.model.bean.BannerBean
import com.dalronor.BillOfLade.mvp.main.ui.view_holder.FirstItemViewHolder
import com.dalronor.BillOfLade.mvp.main.ui.view_holder.SecondItemViewHolder
import com.dalronor.BillOfLade.utils.StringUtils
import com.bumptech.glide.Glide
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils

class HomeBannerAdapter(bannerList: MutableList<BannerBean>) :
    BannerAdapter<BannerBean, RecyclerView.ViewHolder>(bannerList) {

    companion object {
        const val TYPE_PERFORMANCE = 0   //业绩数据显示
        const val TYPE_FORCE = 1   //广告显示
    }

    override fun getItemViewType(position: Int): Int {
        // The adapter position is converted by getRealPosition to a data index before viewType is
        // read, so the type always comes from the bean actually shown.
        return getData(getRealPosition(position)).viewType
    }


    // 更新数据
    fun updateData(data: List<BannerBean>) {
        // 这里的代码是为了更新数据后可以正常使用 notifyDataSetChanged 方法，更新 UI
        mDatas.clear()
        // Clearing and refilling the list keeps the same list object that the base adapter holds,
        // rather than replacing it.
        mDatas.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_PERFORMANCE -> {
                FirstItemViewHolder(
                    BannerUtils.getView(parent, R.layout.banner_first)
                )
            }
            TYPE_FORCE -> {
                SecondItemViewHolder(
                    BannerUtils.getView(parent, R.layout.banner_second)
                )
            }

            else -> {
                // Any unknown view type falls back to the performance layout, so every position
                // still gets a holder.
                FirstItemViewHolder(
                    BannerUtils.getView(parent, R.layout.banner_first)
                )
            }


        }


    }

    override fun onBindView(holder: RecyclerView.ViewHolder, data: BannerBean, position: Int, size: Int) {

        // A viewType that is neither constant matches no branch, so its fallback holder is left
        // unbound and shows the layout's default content.
        when (data.viewType){

            TYPE_PERFORMANCE->{

                if (holder is FirstItemViewHolder) {
                    val firstViewHolder = holder


                    // loanSum is converted to a Double and formatted by
                    // StringUtils.getPriceNumber, while the three counts are shown as they come.
                    firstViewHolder.tvLoanAmount.text = StringUtils.getPriceNumber(data.loanSum.toDouble())
                    firstViewHolder.tvApplyPassNum.text = data.approvalAdopt
                    firstViewHolder.tvLoanNum.text = data.loansingle
                    firstViewHolder.tvWaitApplyNum.text = data.approval
                }
            }

            TYPE_FORCE->{

                if (holder is SecondItemViewHolder) {
                    val secondHolder = holder
                    // bannerImage is treated as a path relative to AppConfig.BASE_URL; for
                    // example, "/img/a.png" loads BASE_URL followed by that path.
                    val url:String = AppConfig.BASE_URL+data.bannerImage
                    Glide.with(holder.itemView).load(url).into(secondHolder.ivBanner)
                }
            }

        }





    }


}
