package com.dalronor.BillOfLade.mvp.core_bc.model.bean;

import java.io.Serializable;

/**
 * Field names match those in LoanInfoBean, so values carry over one-to-one by name. The same
 * serialization note applies.
 */
public class LoanInfoTempBean  implements Serializable{
    public String carinputdate;//车辆录入信息日期
    public String putoutcooperationmode;//业务品种种类
    public String typeid;//车辆小类
    public String carframe;//车架号
    public String carcolour;//外观颜色
    public String vehicleinvoicevalue;//车辆发票总价
    public String assessprice;//评估价格
    public String helpcreditcompany;//信用评估公司
    public String productdate;//产品日期
    public String carstatus;//车辆状态
    public String vehicleprice;//车辆贷款总价
    public String businesstype;//业务品种
    public String journey;//行驶公里数
    public String serialno;//业务支持生成
}
