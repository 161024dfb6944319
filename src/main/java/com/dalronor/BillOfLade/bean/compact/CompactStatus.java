package com.dalronor.BillOfLade.bean.compact;

/**
 * 合同状态筛选项（assets 中的 json 解析而来）
 */
public class CompactStatus {
    private String statusCode;
    private String statusName;
    private boolean select;

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusName() {
        return statusName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
