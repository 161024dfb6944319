package com.dalronor.BillOfLade.bean.compact

import com.dalronor.BillOfLade.bean.create_apply.CreateAppBean
import com.dalronor.BillOfLade.bean.create_apply.ProductTermLibraryBean
import com.dalronor.BillOfLade.mvp.core_bc.model.bean.LoanInfoBean

import java.io.Serializable

/**
 * 合同界面一进来时所需要的详细内容数据类
 */
data class CompactDetailBean(
        /** 放款信息*/
        var bcInfo: LoanInfoBean,
        /** 合同信息*/
        var businessContractInfo: CreateAppBean,
        /** 信息列表中的费用信息*/
        var feeList: ArrayList<ProductTermLibraryBean>) : Serializable
