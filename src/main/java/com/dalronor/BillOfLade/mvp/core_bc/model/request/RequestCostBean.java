/*
 * Holds the inputs for a cost request as public fields with no logic of its own, so callers fill
 * them directly. Most values, including prices, rates and yes/no choices, stay as text; only the
 * chosen term and the list of selected variable fees are typed objects.
 */
package com.dalronor.BillOfLade.mvp.core_bc.model.request;

import com.dalronor.BillOfLade.bean.create_apply.ProductTermLibraryBean;
import com.dalronor.BillOfLade.bean.create_apply.TermBean;

import java.util.List;

public class RequestCostBean {

    /**
     * Kept as a String like the other flags; no value is checked or converted here.
     */
    public String isCarFee;

    /**
     * 车辆状态 旧车 新车
     */
    public String carstatus;

    /**
     * 车辆指导价
     */
    public String carguideprice;

    /**
     * 版本ID
     */
    public String versionid;

    /**
     * 客户协商后车款价格
     */
    public String vehicleprice;

    /**
     * 二手车估定价
     */
    public String assessprice;

    /**
     * 发票价格
     */
    public String vehicleinvoicevalue;

    /**
     * 期限
     */
    public TermBean term;

    /**
     * 选择费用期限变更期限
     */
    public String feechangetermid;

    /**
     * 车款借款比率
     */
    public String paymentrate;

    /**
     * 利率日利率、月利率
     */
    public String rateType;

    /**
     * 还款方式
     */
    public String repaymentmethod;

    /**
     * 信用方式 无担保 追偿质押
     */
    public String creditrate;

    /**
     * 是否支持担保过供应链公司
     */
    public String helpcreditcompany;

    /**
     * 车辆类型
     */
    public String typeNo;

    /**
     * 选择的可变费用列表
     */
    public List<ProductTermLibraryBean> feeList;

    /**
     * 产品超类型
     */
    public String productsupertype;

    /**
     * 投放运作模式
     */
    public String putoutcooperationmode;

}
