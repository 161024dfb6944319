/*
 * Shared constants for the personal-application screens. The int values are selection codes; each
 * is distinct, so a handler can tell the choices apart by code. The String values are names for
 * intent extras, a bundle key and actions, and sender and receiver must use these same constants
 * to match.
 */
package com.dalronor.BillOfLade.mvp.create_personal_apply.constant;

public interface ConstantCreateCompact {

    /**
     * 选择 客户类型
     */
    int SELECT_CUSTOMER_TYPE = 10;
    /**
     * 选择 婚姻状况
     */
    int SELECT_MARRIAGE_TYPE = 11;
    /**
     * 选择 营业执照状况
     */
    int SELECT_BUSINESS_TYPE = 12;
    /**
     * 选择 职务
     */
    int SELECT_JOB_TITLE_TYPE = 13;
    /**
     * 选择 是否有担保人
     */
    int SELECT_IS_HAVE_GUARANTOR_TYPE = 14;
    /**
     * 选择 担保人与申请人关系
     */
    int SELECT_BONDSMAN_WITH_APPLY_MAN_RELATION_TYPE = 16;
    /**
     * 选择 车辆类型
     */
    int SELECT_CAR_TYPE = 18;

    /**
     * The key strings are their own values, so a reader must use the same constant as the writer.
     */
    String INTENT_AUDIT_TYPE = "intent_audit_type";
    String INTENT_AUDIT_NO = "intent_audit_no";

    String GET_APPLY_BEAN_KEY = "get_apply_bean_key";

    String UPDATE_ID_CARD_ACTION = "update_IdCard_action";

    String RETURN_PRODUCT_CHILD_RESULT_ACTION = "return_product_child_result_action";

    String RETURN_CAR_MODEL_RESULT_ACTION = "return_car_model_result_action";

    /**
     * 选择 产品大类
     */
    int SELECT_PRODUCT_TYPE = 17;
}
