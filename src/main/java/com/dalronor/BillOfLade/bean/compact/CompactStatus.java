package com.dalronor.BillOfLade.bean.compact;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * 合同状态筛选项（assets 中的 json 解析而来）
 */
public class CompactStatus implements IPickerViewData {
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

    @Override
    public String getPickerViewText() {
        return statusName;
    }
}
