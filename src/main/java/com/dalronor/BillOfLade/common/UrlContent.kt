/*
 * Holds, in one singleton, the app's web addresses: H5 page addresses built on
 * AppConfig.BASE_URL_H5, server endpoints built on AppConfig.BASE_URL, and fixed per-environment
 * base and download addresses. Each non-const value is computed once, when the object is first
 * touched, by joining whatever base AppConfig holds at that moment with a relative path. AppConfig
 * must therefore hold the right base before first use, and a later change there is not seen by
 * these fields. The const values are compile-time literals that depend on nothing else. Fields
 * ending in '=' or '?' expect the caller to append the query value.
 */
package com.dalronor.BillOfLade.common

import com.dalronor.BillOfLade.application.AppConfig

/**
 * @描述：文件存储所有的和网络相关的字段
 */
object UrlContent {
    /**
     * Ends in 'userId=', so the caller appends the id. With id 42 the result is the H5 base
     * followed by 'myPerformance.html?userId=42'. Nothing here encodes the appended text.
     */
    val PERSONAL_ACHIEVEMENT = AppConfig.BASE_URL_H5 + "myPerformance.html?userId="
    /**
     * A plain page with no query part, meant to be loaded as it is.
     */
    val VERSION_EXPLAIN = AppConfig.BASE_URL_H5 + "imprint.html"
    /**
     * Same shape as the performance page: the message id is appended right after 'id='.
     */
    val MESSAGE_DETAIL = AppConfig.BASE_URL_H5 + "messageDetails.html?id="
    /**
     * The product type value goes straight after 'productType='.
     */
    val PRODUCT_TYPE_DETAILS = AppConfig.BASE_URL_H5 + "productTypeDetails.html?productType="
    /**
     * Ends in a bare '?', so the caller supplies the whole query, with names and '&' separators,
     * for example 'a=1&b=2'.
     */
    val COMPACT_DETAIL_H5 = AppConfig.BASE_URL_H5 + "contractDetails.html?"
    /**
     * Company counterpart of the contract detail page, with the same bare '?' ending, so the
     * caller supplies the full query string.
     */
    val COMPANY_COMPACT_DETAIL_H5 = AppConfig.BASE_URL_H5 + "contractDetailsCompany.html?"
    /**
     * The object number is appended after 'objectNo='.
     */
    val CONTACT_MSG_DETAIL = AppConfig.BASE_URL_H5 + "loanScheduleDetails.html?objectNo="
    /**
     * The audit number is appended after 'auditNo='.
     */
    val AUDIT_MSG_DETAIL = AppConfig.BASE_URL_H5 + "approvalDetails.html?auditNo="
    /**
     * The authorization letter pages from here on carry no query part; they differ only by the
     * file-name suffix (_per, _bh, _third, with or without _guarantor).
     */
    val PERSON_CREDIT_INVESTIGATION = AppConfig.BASE_URL_H5 + "letterAuthorization_per.html"
    val HUNDRED_BANK_CREDIT_INVESTIGATION = AppConfig.BASE_URL_H5 + "letterAuthorization_bh.html"
    /**
     * A fixed page at the H5 root, with no parameters.
     */
    val PERSONAL_INFORMATION_INQUIRY = AppConfig.BASE_URL_H5 + "personalInfo_file.html"
    val GUARANTOR_AUTHORIZATION_PER_HTML_PATH = AppConfig.BASE_URL_H5 + "letterAuthorization_per_guarantor.html"
    val GUARANTOR_AUTHORIZATION_BH_HTML_PATH = AppConfig.BASE_URL_H5 + "letterAuthorization_bh_guarantor.html"
    /**
     * Unlike the letter pages above, this one sits under the 'document/' folder of the H5 base.
     */
    val PERSONAL_CREDIT_REPORTING = AppConfig.BASE_URL_H5 + "document/PersonalCreditReportingC.html"
    /**
     * Points at the same riskWarning.html page as ANTI_FRAUD_REMINDER, but without the 'name='
     * parameter.
     */
    val PICC_SHEN_ZHEN_AUTHORIZATION_BH_HTML_PATH =
        AppConfig.BASE_URL_H5 + "document/riskWarning.html"
    /**
     * Ends in a bare '?', like the contract pages, so the caller adds the full query string.
     */
    val XING_BANG_AUTHORIZATION_HTML_PATH = AppConfig.BASE_URL_H5 + "document/QHXBPersonalCreditReporting.html?"
    /**
     * Same page family as the field above; only the '2' in the file name differs. The caller again
     * supplies the whole query after '?'.
     */
    val XING_BANG_AUTHORIZATION2_HTML_PATH =
        AppConfig.BASE_URL_H5 + "document/QHXBPersonalCreditReporting2.html?"
    /**
     * The name is appended directly after 'name='. Nothing here encodes it, so any special
     * characters reach the URL unchanged.
     */
    val ANTI_FRAUD_REMINDER = AppConfig.BASE_URL_H5 + "document/riskWarning.html?name="
    /**
     * Third-party letter page; its guarantor variant follows on the next line.
     */
    val THIRD_PARTY_CREDIT_INVESTIGATION = AppConfig.BASE_URL_H5 + "letterAuthorization_third.html"
    val GUARANTOR_AUTHORIZATION_THIRD_HTML_PATH = AppConfig.BASE_URL_H5 + "letterAuthorization_third_guarantor.html"
    /**
     * API bases keep the 'bqtd/' context path and end in '/'. The endpoint paths below are joined
     * with no separator, so that slash is what keeps host and path apart. Being const, these are
     * inlined where they are used and do not depend on AppConfig.
     */
    const val BASE_URL_SIT = "http://sit-api.example:81/bqtd/"
    const val BASE_URL_UAT = "http://uat-api.example:81/bqtd/"
    /**
     * Only the production base uses https, on its own port.
     */
    const val BASE_URL_PRO = "https://pro-api.example:8001/bqtd/"
    /**
     * In the dev environment the API and H5 addresses are on different hosts, while in the other
     * environments the two share a host and port.
     */
    const val BASE_URL_DEV = "http://10.81.2.174:8087/bqtd/"
    /**
     * H5 bases match the API host and port of the same environment but stop at the root, without
     * 'bqtd/'. The page file names above are appended to them directly.
     */
    const val BASE_URL_SIT_H5 = "http://sit-api.example:81/"
    const val BASE_URL_UAT_H5 = "http://uat-api.example:81/"
    const val BASE_URL_PRO_H5 = "https://pro-api.example:8001/"
    const val BASE_URL_DEV_H5 = "http://10.81.2.175:8087/"
    /**
     * One fixed download page per environment. These are const literals, not built from AppConfig,
     * so they do not follow a change of base.
     */
    const val DOWNLOAD_SIT_APK_URL = "https://www.pgyer.com/YOUR_SIT_APP_ID"
    const val DOWNLOAD_UAT_APK_URL = "https://www.pgyer.com/YOUR_UAT_APP_ID"
    const val DOWNLOAD_PRO_APK_URL = "https://www.pgyer.com/YOUR_PRO_APP_ID"
    /**
     * A fixed external page; it is the same in every environment because no base is prepended.
     */
    const val CAR_ACCESS_HTML = "https://m.che300.com/example"
    val LOGIN = AppConfig.BASE_URL + "login.do"
    /**
     * The user-related paths share the 'user/' prefix and, unlike login, have no '.do' suffix.
     */
    val MODIFY_PASSWORD = AppConfig.BASE_URL + "user/editPassword"
    /**
     * The explicit String type changes nothing. Like the others, this value is fixed when the
     * object is initialized.
     */
    val SELECT_USER_INFO: String = AppConfig.BASE_URL + "user/selectUserInfo"
    /**
     * Older banner-list endpoint; the welcome-box endpoint on the next line uses the 'v5/' path
     * family instead.
     */
    val HOME_BANNER = AppConfig.BASE_URL + "product/getIndexBannerList.do"
    //首页欢迎框
    val HOME_BANNER_V5 = AppConfig.BASE_URL + "v5/getTrialSingle"
    /**
     * The feedback save endpoint. It is unversioned and has no '.do' suffix.
     */
    val FEEDBACK = AppConfig.BASE_URL + "feedback/save"
    /**
     * The v5 contract list query. The 'v3/BusinessContract/' paths further down share the same
     * controller name under an older version prefix.
     */
    val QUERY_CONTRACT_LIST = AppConfig.BASE_URL + "v5/BusinessContract/queryContractList"
    /**
     * A v3 store-information lookup. Its input is whatever the request sends; this field only
     * fixes the address.
     */
    val GET_SALESMAN = AppConfig.BASE_URL + "v3/StoreInfo/getStoreRelativeSalesManBySno"
    /**
     * Shares the 'v3/docAttachment/' controller with the next field; the two differ only in the
     * final action name (uploadFiles versus uploadImgs).
     */
    val UPLOAD_ID_CARD_IMAGE: String = AppConfig.BASE_URL + "v3/docAttachment/uploadFiles"
    /**
     * The image-upload action of the same attachment controller. Delete and update of attachments
     * appear later under that prefix.
     */
    val UPLOAD_APPLY_FILE = AppConfig.BASE_URL + "v3/docAttachment/uploadImgs"

    //保存身份证信息
    val SAVE_USER_ID_CARD_INFO = AppConfig.BASE_URL + "cardInfo/save"

    //获取车辆品牌列表
    val GET_CAR_BRAND = AppConfig.BASE_URL + "v3/vehicle/queryVehicleBrand"

    //获取车辆系列列表
    val GET_CAR_SERIES = AppConfig.BASE_URL + "v3/vehicle/queryVehicleSeries"

    //获取车辆型号
    val GET_CAR_DESCRIPTION = AppConfig.BASE_URL + "v3/vehicle/queryVehicleModel"

    //获取车辆车型
    val GET_CAR_MODELS = AppConfig.BASE_URL + "v3/vehicle/queryLikeVehicleModel"

    //根据车架号获取车型
    val GET_MODEL_BY_CAR_FRAME = AppConfig.BASE_URL + "v3/vehicleValuation/getModelByVin"

    //获取附件类型列表
    val GET_IMAGE_ATTACH_TYPE_LIST = AppConfig.BASE_URL + "v3/contractVerification/queryAppendageUploadList"

    //删除已上传的图片
    val DELETE_IMAGE_ATTACH = AppConfig.BASE_URL + "v3/docAttachment/deleteDocAttachmentByDocno"

    //修改上传的图片片 例如旋转角度等
    val UPDATE_IMAGE_ATTACH = AppConfig.BASE_URL + "v3/docAttachment/updateDocAttachmentByDocno"

    //附件示例图
    val ATTACH_SAMPLE_IMAGE = AppConfig.BASE_URL + "/v5/getExampleImg"

    //提交审核前检测
    val CONTRACT_SUBMIT_CHECK: String = AppConfig.BASE_URL + "v3/contractVerification/submitCheck"

    //获取版本号
    val GET_VERSION_NAME: String = AppConfig.BASE_URL + "appVersion/getAppVersionToAndroid"

    //保存通讯录
    val SAVE_PHONE_CONTACTS: String = AppConfig.BASE_URL + "user/contacts/insertList"

    //获取个人业绩
    val GET_USER_BUSINESS: String = AppConfig.BASE_URL + "v3/personalperformance/getPersonalPerformance"

    //保存初审申请
    val PRELIMINARY_SAVE_APPLY_ID: String = AppConfig.BASE_URL + "v3/AuditApply/saveAudit.do"

    //查询初审结果
    val QUERY_PRELIMINARY_RESULT: String = AppConfig.BASE_URL + "v3/AuditApply/queryAuditApplyByAuditNo"

    //权限点查询
    val GET_BASIC_AUTHORITY_LIST: String = AppConfig.BASE_URL + "basicAuthority/getBasicAuthorityList"

    //系统消息分页
    val GET_SYSTEM_MSG_LIST_PAGE: String = AppConfig.BASE_URL + "information/getSysMsgListPage.do"

    //签约放款
    val GET_CONTACT_MSG_LIST_PAGE: String = AppConfig.BASE_URL + "v3/contractApply/getPushMsgList"

    //初审消息
    val GET_PRELIMINARY_MSG_LIST_PAGE: String = AppConfig.BASE_URL + "v3/AuditApply/findAuditApplyByInputUser"

    //系统消息个数
    val GET_UNREAD_MSG_COUNT: String = AppConfig.BASE_URL + "userMessage/getMsgNumber.do"

    //系统消息列表
    val GET_ALL_MSG_LIST: String = AppConfig.BASE_URL + "userMessage/getUnreadMsg.do"

    //更改系统消息状态
    val UPDATE_UNREAD_MSG_STATUS: String = AppConfig.BASE_URL + "userMessage/readUserUnreadMsg.do"

    //申请工作台 新建申请
    val ADD_NEW_APPLY: String = AppConfig.BASE_URL + "v3/CreateApply/addNewApply"

    //保存联系人信息
    val SAVE_LINKMAN_INFO: String = AppConfig.BASE_URL + "v3/customerParticipant/saveLinkmanInfo"

    //获取手机验证码
    val SEND_MSG_YZ: String = AppConfig.BASE_URL + "send/sendMsgYz"

    //产品父级分类
    val PRODUCT_SUPER_TYPE: String = AppConfig.BASE_URL + "v3/businessType/getAllProductSuperType"

    //产品子集分类
    val PRODUCT_SMALL_TYPE: String = AppConfig.BASE_URL + "v3/businessType/getSelectList"

    //产品列表 热门推荐 v5
    val PRODUCT_HOT_LIST: String = AppConfig.BASE_URL + "v5/getSellwellBusiness"

    //产品列表 获取所有大类产品 v5
    val PRODUCT_ALL_LIST: String = AppConfig.BASE_URL + "v5/getLargeBusiness"

    //获取产品id列表
    val PRODUCT_LIST_BY_ID: String = AppConfig.BASE_URL + "v5/getSellwellBusinessById"

    //获取产品大类图片列表
    val PRODUCT_IMAGE_LIST_BY_TYPE: String = AppConfig.BASE_URL + "v5/getProductImg"

    //保存或修改主申请人
    val SAVE_OR_UPDATE_MAIN_APPLICANT: String = AppConfig.BASE_URL + "v3/SaveCustomerInfo/saveOrUpdateIndInfo"

    //查询所有省市区
    val QUERY_ALL_AREA: String = AppConfig.BASE_URL + "v3/QueryBCSArea/getArea"

    //新增或修改联系人通讯地址
    val SAVE_CUSTOMER_ADDRESS: String = AppConfig.BASE_URL + "v3/SaveCustomerInfo/saveCustomerAddInfo"

    //联系人 家庭/公司联系人查询
    val QUERY_LINKMAN_INFO: String = AppConfig.BASE_URL + "v3/customerParticipant/getListByUser"

    //保存贷款信息
    val SAVE_LOAN_INFO: String = AppConfig.BASE_URL + "v3/BusinessContract/updateBC"

    //查询主申请人
    val QUERY_MAIN_APPLICANT_DATA: String = AppConfig.BASE_URL + "v3/SaveCustomerInfo/queryIndInfo"

    //联系人通讯信息查询
    val QUERY_CONTACTS_BY_ID: String = AppConfig.BASE_URL + "v3/QueryBCSArea/queryCustomerAddInfo"

    //查询车辆交易类型/车辆状况
    val QUERY_CAR_STATUS: String = AppConfig.BASE_URL + "v3/businessType/getCarStatus"

    //贷款基本信息 一二级产品回显
    val QUERY_PRODUCT_LOAN_INFO: String = AppConfig.BASE_URL + "v3/businessType/getInfo"

    //查询费用标准数据
    val CALCULATE_COST_STANDARD: String = AppConfig.BASE_URL + "v3/amountCalculate/standardAmount"

    //费用试算
    val CALCULATE_COST_AMOUNT: String = AppConfig.BASE_URL + "v3/amountCalculate/calculateAmount"

    //基本信息保存检测
    val COST_INFO_SAVE_CHECK: String = AppConfig.BASE_URL + "v3/contractVerification/check"

    //前置认证状态查询
    val CHECK_PREPOSE_LOAN_DATA: String = AppConfig.BASE_URL + "v3/contractVerification/checkPreposeInfo"

    //车辆信息变更检测
    val CHECK_CAR_INFO_CHANGE: String = AppConfig.BASE_URL + "v3/contractVerification/checkCarInfo"

    //贷款信息点击下一步检测
    val VERIFY_LOAN_ONE_PAGE_DATA: String = AppConfig.BASE_URL + "v3/contractVerification/checkOne"

    //查询车辆评估信息
    val QUERY_CAR_VALUATION: String = AppConfig.BASE_URL + "v3/vehicleValuation/queryEvalPriceinfo"

    //查询车300城市列表
    val QUERY_CHE300_CITY_LIST: String = AppConfig.BASE_URL + "v3/vehicleValuation/getCheCityListService"

    //四要素认证
    val FOUR_ELEMENTS_CHECK: String = AppConfig.BASE_URL + "v3/contractVerification/fourElementsCheck"

    //签批意见查询
    val QUERY_SIGN_FEED: String = AppConfig.BASE_URL + "v3/signOpinion/queryFlowOpinionBySerialNo"

    //合同作废申请
    val CONTRACT_CANCEL: String = AppConfig.BASE_URL + "v3/BusinessContract/contractCancel"

    //贷款信息详情查询 根据流水号查询
    val QUERY_CONTRACT_DETAIL: String = AppConfig.BASE_URL + "v3/contractDetailed/queryContractDetailed"

    //父节点查询
    val QUERY_OLD_PHASE_NO: String = AppConfig.BASE_URL + "v3/signOpinion/queryFlowOpinionList"

    //签批退回提交
    val SUBMIT_SIGN_FEED: String = AppConfig.BASE_URL + "v3/signOpinion/saveFlowOpinion"

    //流转退回及提交
    val FLOW_RETURN_SUBMIT: String = AppConfig.BASE_URL + "v3/BusinessContract/flowReturnSubmit"

    //提交审核点击上传检测
    val SUBMIT_DOC_ATTACHMENT_CHECK: String = AppConfig.BASE_URL + "v3/contractVerification/submitDocAttachmentCheck"

    //---------------------------------------------------------------------------
    //担保人列表
    val QUERY_GUARANTOR_LIST: String = AppConfig.BASE_URL + "v3/guarantor/getGuarantorList"

    //提交担保人列表
    val SAVE_GUARANTOR_LIST: String = AppConfig.BASE_URL + "v3/guarantor/saveGuarantorList"

    //保存担保人详情
    val SAVE_GUARANTOR_DETAIL: String = AppConfig.BASE_URL + "v3/guarantor/saveGuarantor"

    //保存担保人身份证图片信息
    val SAVE_GUARANTOR_ID_CARD_IMAGE: String = AppConfig.BASE_URL + "v3/guarantor/saveGuarantorIdCardImage"

    //删除担保人
    val DELETE_GUARANTOR: String = AppConfig.BASE_URL + "v3/guarantor/deleteGuarantor"

    //查询配偶信息
    val QUERY_GUARANTOR_SPOUSE: String = AppConfig.BASE_URL + "v3/guarantor/querySpouse"

    //话代授权/征信问题 人脸识别token获取
    val QUERY_TENCENT_TOKEN: String = AppConfig.BASE_URL + "v3/tencentFaceRecognition/getTencentOcrData"

    //话代授权/征信问题
    //---------------------------------------------------------------------------

    //查询经销商列表
    val GET_DEALER_LIST: String = AppConfig.BASE_URL + "getDealerList"

    //保存默认经销商
    val SAVE_DEFAULT_DEALER: String = AppConfig.BASE_URL + "saveDefaultDealer"

    //查询合作模式
    val QUERY_TEAMWORK_MODE: String = AppConfig.BASE_URL + "v3/businessType/getPatternByDistributorId"

    //获取银行列表
    val GET_BANK_LIST: String = AppConfig.BASE_URL + "v3/queryWithholdBank"

    //新初审 融资记录
    //---------------------------------------------------------------------------

    //发起新初审
    val ADD_AUDIT_APPLY: String = AppConfig.BASE_URL + "v5/auditRecord/addAuditApply"

    //根据审核流水号查询结果
    val QUERY_AUDIT_RESULT_BY_ID: String = AppConfig.BASE_URL + "v5/auditRecord/queryAuditApplyByAuditNo"

    //查询初审记录分页
    val QUERY_AUDIT_LIMIT_PAGE: String = AppConfig.BASE_URL + "v5/auditRecord/findAuditApplyByInputUser"

    //新初审 融资记录
    //---------------------------------------------------------------------------

    //保存信贷申请信息
    val SAVE_APPLY_INFO: String = AppConfig.BASE_URL + "v5/applyInfo/save"

    //查询信贷申请信息
    val QUERY_APPLY_INFO: String = AppConfig.BASE_URL + "v5/applyInfo/query"

    //公司 主体申请人
    //---------------------------------------------------------------------------

    //查询+保存(修改)主体申请人
    val QUERY_CP_MAIN_APPLICANT: String = AppConfig.BASE_URL + "v5/entInfo/find"
    /**
     * Pairs with QUERY_CP_MAIN_APPLICANT above. Both sit under 'v5/entInfo/': 'find' reads the
     * company main applicant and 'save' writes it.
     */
    val SAVE_CP_MAIN_APPLICANT: String = AppConfig.BASE_URL + "v5/entInfo/save"

    //公司 担保人
    //---------------------------------------------------------------------------

    //查询担保人列表
    val QUERY_CP_GUARANTOR_LIST: String = AppConfig.BASE_URL + "v5/guarantor/getGuarantorList"

    //删除担保人
    val DELETE_CP_GUARANTOR: String = AppConfig.BASE_URL + "v5/guarantor/deleteGuarantor"

    //担保人详情信息完善检测
    val CHECK_CP_GUARANTOR_INFO_COMPLETE: String = AppConfig.BASE_URL + "v5/guarantor/checkGuarantor"

    //查询公司担保人详情
    val QUERY_CP_GUARANTOR_DETAIL = AppConfig.BASE_URL + "v5/guarantor/queryCompanyGuarantor"

    //保存公司担保人详情
    val SAVE_CP_GUARANTOR_DETAIL = AppConfig.BASE_URL + "v5/guarantor/saveCompanyDetails"

    //保存个人担保人详情
    val SAVE_PERSONAL_GUARANTOR_DETAIL: String = AppConfig.BASE_URL + "v5/guarantor/saveDetails"

    //公司 家庭联系人
    //---------------------------------------------------------------------------

    //家庭联系人/公司联系人 分页查询
    val QUERY_CONTACT_LIST = AppConfig.BASE_URL + "v5/contactsInfo/getList"

    //家庭联系人/公司联系人 删除
    val DELETE_CONTACT_BY_ID: String = AppConfig.BASE_URL + "v5/contactsInfo/delete"

    //家庭联系人/公司联系人 新增+修改
    val SAVE_OR_UPDATE_CONTACT: String = AppConfig.BASE_URL + "v5/contactsInfo/saveOrUpdate"

    //新担保人 个人
    //---------------------------------------------------------------------------

    //个人担保人详情查询
    val QUERY_PERSONAL_GUARANTOR_DETAIL: String = AppConfig.BASE_URL + "v5/guarantor/queryIndInfo"

    //新担保人 个人
    //---------------------------------------------------------------------------

    //查询担保人或配偶姓名列表
    val QUERY_PERSONAL_GUARANTOR_NAME_LIST: String = AppConfig.BASE_URL + "v5/guarantor/queryName"

    //配偶信息检测
    val SPOUSE_INFO_CHECK: String = AppConfig.BASE_URL + "v5/idVerify/verifyName"

    //二次驳回 人员再确认
    //---------------------------------------------------------------------------

    //二次驳回 人员再确认
    val SECOND_REJECTION_VERIFY: String = AppConfig.BASE_URL + "v5/moveDelegate/saveInfo"

    //---------------------------------------------------------------------------

    //根据车架号获取行驶证注册日期
    val CAR_REGISTER_DATE_BY_VIN: String = AppConfig.BASE_URL + "v3/vehicleValuation/getChaInfoByVin"

    //营业执照识别
    //---------------------------------------------------------------------------
    //营业执照识别
    val DISCERN_BUSINESS_LICENSE: String = AppConfig.BASE_URL + "v3/ocr/queryBizLicenseOcrInfo"

    //驾驶证识别
    val DISCERN_DRIVER_LICENSE: String = AppConfig.BASE_URL + "v3/ocr/queryDriveOcrInfo"

    //待签约页面
    //---------------------------------------------------------------------------
    //获取待签约合同列表
    val WAIT_SIGN_CONTRACT: String = AppConfig.BASE_URL + "v5/DetermineInfo/getSerialnoList"

    //修改待签约状态
    val UPDATE_WAIT_SIGN_CONTRACT: String = AppConfig.BASE_URL + "v5/DetermineInfo/updateDzqStatus"

    //融资主页面 角色数据项
    //---------------------------------------------------------------------------
    //SP角色大区列表 多
    val ROLE_TYPE_SP: String = AppConfig.BASE_URL + "v5/largeArea/getDrmSPTabList"
    // DRM 角色大区列表 多
    val ROLE_TYPE_DRM: String = AppConfig.BASE_URL + "v5/largeArea/getDrmTabInfo"
    // LEGAL 省区列表
    val ROLE_TYPE_PROVINCE: String = AppConfig.BASE_URL + "v5/largeArea/getProvinceTabList"
    // DRM 大区列表 获取省区列表
    val ROLE_TYPE_AREA_DRM: String = AppConfig.BASE_URL + "v5/largeArea/getDrmTabList"
    //SP 大区列表
    val ROLE_TYPE_AREA_SP: String = AppConfig.BASE_URL + "v5/largeArea/getSPTabList"
}
