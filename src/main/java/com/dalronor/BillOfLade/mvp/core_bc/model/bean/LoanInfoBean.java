package com.dalronor.BillOfLade.mvp.core_bc.model.bean;

import java.io.Serializable;

/**
 * Every value is a public String, amounts and dates included, so any parsing or arithmetic falls
 * to callers. Names differing only in case, such as openbankname and openbankName or cartype and
 * carType, are separate fields. There is no explicit serialVersionUID, so changing the field list
 * changes the computed one. Data serialized before such a change then no longer reads back.
 */
public class LoanInfoBean  implements Serializable{
    public String creditrates;//信用评级
    public String carnumber;//车牌号
    public String carguideprice;//车价
    public String maketype;
    public String customername;//借款人
    public String certid;//借款人身份证
    public String businesssum;
    public String businesstype;//业务品种
    public String entryNo;//报单ID
    public String monthrepayment;//每月还款
    public String monthrepayment2;
    public String assessprice;//评估价格
    public String creditrate;//评级及利率
    public String paymentrate;//首付比例
    public String paymentsum;//首付金额
    public String loansum;//贷款金额
    public String periods;//贷款期数
    public String monthgroup;//贷款期数
    public String customerexpenses;//客户费用
    public String accountexpenses;//金账户收费
    public String yeargroup;//交易期数
    public String helpcreditcompany;//信用评估公司
    public String finalProportion;//最终买断比例
    public String buyyears;//购入年
    public String loanPurpose;//贷款用途
    public String payCertId;//收款方账号
    public String customertype;//客户类型
    public String productsupertype;//产品大类
    public String productsupertypename;//产品名称
    public String productversion;
    public String typename;//车辆大类
    public String typeid;//车辆小类
    public String cartotal;//车辆数量
    public String suborganization;//分公司
    public String suborganizationsale;//分公司联系人
    public String suborganizationsalephone;//分公司联系人电话
    public String powerCteType;//动力参数
    public String vehicleprice;//车辆贷款总价
    public String vehicleinvoicevalue;//车辆发票总价
    public String putoutcooperationmode;//业务品种种类
    public String isimportcar;
    public String carstatus;//车辆状态
    public String carresult;
    public String caryear;//车辆年份
    public String productdate;//产品日期
    public String carinputdate;//车辆录入信息日期
    public String isCarFee;
    public String uncreditflag;//是否不查征信
    public String activityType;//等级
    public String replaceaccounttype;//收款户名类型
    public String openbank;//开户行
    public String openbankname;//收款户名
    public String brandid;//品牌id
    public String seriesid;//车系id
    public String carbrand;//车辆品牌
    public String carseries;//车系
    public String cartype;//车型款式
    public String carframe;//车架号
    public String carcolour;//外观颜色
    public String hangUpFlag;//寄车状态
    public String prePhone;
    public String updateuserid;//业务支持生成
    public String isRequired;
    public String serialno;//业务支持生成
    public String transfertimes;
    public String journey;//行驶公里数
    public String finalrate;//最终费率
    public String accrecamount;//应收总额
    public String exhaust;
    public String cataloguenumber;
    public String enginenumber;
    public String mfrname;
    public String selectflag;
    public String carType;
    public String openbankName;//收款户名
    public String replaceaccount;//收款账号
    public String replacename;//收款户名
    public String emission;
}
