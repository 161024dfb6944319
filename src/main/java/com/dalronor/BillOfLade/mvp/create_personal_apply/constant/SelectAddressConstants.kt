/*
 * Holds the integer codes for four selections: business address, registered address, enterprise
 * nature and organization nature. The values are distinct, so each code names exactly one
 * selection.
 */
package com.dalronor.BillOfLade.mvp.create_personal_apply.constant

class SelectAddressConstants{

    companion object {
        /**
         * 选择营业地址
         * */
        const val COMPANY_WORK_ADDRESS_CODE = 36
        /**
         * 选择注册地址
         * */
        const val COMPANY_REGISTER_ADDRESS_CODE = 35
        /**
         * 选择企业性质
         * */
        const val COMPANY_REGISTER_TYPE_CODE = 37
        /**
         * 选择组织机构性质
         * */
        const val COMPANY_ORGANIZATION_NATURE_CODE = 41
    }
}
