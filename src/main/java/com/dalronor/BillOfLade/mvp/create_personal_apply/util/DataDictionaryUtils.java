/*
 * Converts between the short codes stored for loan-application fields and the text shown to the
 * user, in both directions. The code-to-text lookups mostly fetch a string-array resource through
 * UIUtil and return the entry at a fixed position for each known code. Empty and unknown codes
 * give "" unless a method says otherwise. A few lookups return hard-coded labels, hex color
 * strings or drawable ids instead. The index-to-code methods getStateValue, getV3StateValue and
 * getV5StateValue take a picker position plus a type selector and return the code, so each array's
 * order must match both directions. The V5 helpers instead read code/name pairs from a JSON asset.
 */
package com.dalronor.BillOfLade.mvp.create_personal_apply.util;

import android.content.Context;
import android.text.TextUtils;

import com.dalronor.BillOfLade.R;
import com.dalronor.BillOfLade.bean.create_apply.CommonMapBean;
import com.dalronor.BillOfLade.utils.GsonUtil;
import com.dalronor.BillOfLade.utils.StringUtils;
import com.dalronor.BillOfLade.utils.UIUtil;

import java.util.List;

/**
 * The class has no fields, so nothing is shared between calls, and each lookup asks UIUtil for its
 * array again.
 */
public class DataDictionaryUtils {
    /**
     * 根据传过来的code值返回对应的汉字
     * <p>
     * 婚姻状况
     */
    public static String getMaritalTypeText(String code) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        // The marital_state array needs at least four entries; code "1".."4" selects position code
        // minus one, so "3" returns marital_state_arr[2].
        String[] marital_state_arr = UIUtil.INSTANCE.getStringArr(R.array.marital_state);
        switch (code) {
            case "1":
                return marital_state_arr[0];
            case "2":
                return marital_state_arr[1];
            case "3":
                return marital_state_arr[2];
            case "4":
                return marital_state_arr[3];
        }
        return "";
    }

    /**
     * 行业类别，代码 A-T
     */
    public static String getIndustryTypeText(String code) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        // The industry_type array must list twenty labels in letter order, because codes "A".."T"
        // map to positions 0..19; "C" returns industry_type_arr[2].
        String[] industry_type_arr = UIUtil.INSTANCE.getStringArr(R.array.industry_type);
        // Matching is exact and case-sensitive, so "c" or "C " falls through to "".
        switch (code) {
            case "A":
                return industry_type_arr[0];
            case "B":
                return industry_type_arr[1];
            case "C":
                return industry_type_arr[2];
            case "D":
                return industry_type_arr[3];
            case "E":
                return industry_type_arr[4];
            case "F":
                return industry_type_arr[5];
            case "G":
                return industry_type_arr[6];
            case "H":
                return industry_type_arr[7];
            case "I":
                return industry_type_arr[8];
            case "J":
                return industry_type_arr[9];
            case "K":
                return industry_type_arr[10];
            case "L":
                return industry_type_arr[11];
            case "M":
                return industry_type_arr[12];
            case "N":
                return industry_type_arr[13];
            case "O":
                return industry_type_arr[14];
            case "P":
                return industry_type_arr[15];
            case "Q":
                return industry_type_arr[16];
            case "R":
                return industry_type_arr[17];
            case "S":
                return industry_type_arr[18];
            case "T":
                return industry_type_arr[19];
        }
        return "";
    }

    /**
     * 借款申请人与担保人关系
     */
    public static String getRelationTypeText(String relationType) {
        if (TextUtils.isEmpty(relationType)) {
            return "";
        }
        // The array needs eight entries: "01".."07" take positions 0..6 and "99" takes position 7.
        String[] arrayId = UIUtil.INSTANCE.getStringArr(R.array.relationship_with_guarantor_type);
        // Codes keep their leading zero; "1" instead of "01" matches nothing and yields "".
        switch (relationType) {
            case "01":
                return arrayId[0];
            case "02":
                return arrayId[1];
            case "03":
                return arrayId[2];
            case "04":
                return arrayId[3];
            case "05":
                return arrayId[4];
            case "06":
                return arrayId[5];
            case "07":
                return arrayId[6];
            case "99":
                return arrayId[7];
        }
        return "";
    }

    /**
     * 获取车辆类别
     */
    public static String getCarTypeValue(String carCategoryValue) {
        if (TextUtils.isEmpty(carCategoryValue)) {
            return "";
        }
        String carCategory = "";
        // Only the first two car_type entries are reached: "01" gives position 0, "02" position 1,
        // and any other code gives "".
        String[] carCategoryList = UIUtil.INSTANCE.getStringArr(R.array.car_type);
        switch (carCategoryValue) {
            case "01":
                carCategory = carCategoryList[0];
                break;
            case "02":
                carCategory = carCategoryList[1];
                break;
            default:
                carCategory = "";
                break;
        }
        return carCategory;
    }

    /**
     * @return 贷款模式：1 租赁模式，其他 助贷模式
     */
    public static String getLoanPattoernName(String loanPattoern) {
        if (TextUtils.isEmpty(loanPattoern)) {
            return "";
        }
        // Only the exact value "1" selects the first label; every other non-empty value, such as
        // "0" or "2", gets "助贷模式".
        return loanPattoern.equals("1") ? "租赁模式" : "助贷模式";
    }

    /**
     * 获取文化程度相应的字段
     */
    public static String getEducationValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String typeName = "";
        // The education codes go in steps of ten: "10".."90" map to positions 0..8 (code / 10 −
        // 1), so "30" returns arrayId[2].
        String[] arrayId = UIUtil.INSTANCE.getStringArr(R.array.education_type);
        switch (value) {
            case "10":
                typeName = arrayId[0];
                break;
            case "20":
                typeName = arrayId[1];
                break;
            case "30":
                typeName = arrayId[2];
                break;
            case "40":
                typeName = arrayId[3];
                break;
            case "50":
                typeName = arrayId[4];
                break;
            case "60":
                typeName = arrayId[5];
                break;
            case "70":
                typeName = arrayId[6];
                break;
            case "80":
                typeName = arrayId[7];
                break;
            case "90":
                typeName = arrayId[8];
                break;
            default:
                typeName = "";
                break;
        }
        return typeName;
    }

    /**
     * 获取从事行业相应的字段
     */
    public static String getSlvProfessionValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String typeName = "";
        String[] arrayId = UIUtil.INSTANCE.getStringArr(R.array.profession_type);
        // No case exists for "2", so positions shift after "1": "3" returns arrayId[2] and "X"
        // returns arrayId[6], and getV3StateValue type 14 produces the same order.
        switch (value) {
            case "0":
                typeName = arrayId[0];
                break;
            case "1":
                typeName = arrayId[1];
                break;
            case "3":
                typeName = arrayId[2];
                break;
            case "4":
                typeName = arrayId[3];
                break;
            case "5":
                typeName = arrayId[4];
                break;
            case "6":
                typeName = arrayId[5];
                break;
            case "X":
                typeName = arrayId[6];
                break;

            default:
                typeName = "";
                break;
        }
        return typeName;
    }

    /**
     * 获取客户担任职务相应的字段
     */
    public static String getDutyValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String typeName = "";
        // Codes "1".."16" map to positions 0..15 (code − 1), so duty_type must hold sixteen
        // entries; "10" returns arrayId[9].
        String[] arrayId = UIUtil.INSTANCE.getStringArr(R.array.duty_type);
        switch (value) {
            case "1":
                typeName = arrayId[0];
                break;
            case "2":
                typeName = arrayId[1];
                break;
            case "3":
                typeName = arrayId[2];
                break;
            case "4":
                typeName = arrayId[3];
                break;
            case "5":
                typeName = arrayId[4];
                break;
            case "6":
                typeName = arrayId[5];
                break;
            case "7":
                typeName = arrayId[6];
                break;
            case "8":
                typeName = arrayId[7];
                break;
            case "9":
                typeName = arrayId[8];
                break;
            case "10":
                typeName = arrayId[9];
                break;
            case "11":
                typeName = arrayId[10];
                break;
            case "12":
                typeName = arrayId[11];
                break;
            case "13":
                typeName = arrayId[12];
                break;
            case "14":
                typeName = arrayId[13];
                break;
            case "15":
                typeName = arrayId[14];
                break;
            case "16":
                typeName = arrayId[15];
                break;
            default:
                typeName = "";
                break;
        }
        return typeName;
    }

    /**
     * 获取银行名称
     */
    public static String getBankName(String bank) {
        if (TextUtils.isEmpty(bank)) {
            return "";
        }
        String typeName = "";
        String[] arrayId = UIUtil.INSTANCE.getStringArr(R.array.bank_name_type);
        // The array order differs from the code order: the code ending in 02 is position 0, 03 is
        // position 1, and 01 is position 2. Codes ending 04..06 take positions 3..5.
        // getV3StateValue type 40 builds codes with the same positions.
        switch (bank) {
            case "2014081400000001":
                typeName = arrayId[2];
                break;
            case "2014081400000002":
                typeName = arrayId[0];
                break;
            case "2014081400000003":
                typeName = arrayId[1];
                break;
            case "2014081400000004":
                typeName = arrayId[3];
                break;
            case "2014081400000005":
                typeName = arrayId[4];
                break;
            case "2014081400000006":
                typeName = arrayId[5];
                break;
            default:
                break;
        }
        return typeName;
    }

    /**
     * 获取合同状态 status
     */
    public static String getCompactStatusName(String status) {
        // Unlike most lookups here, this one has no empty check and uses hard-coded labels. A null
        // status throws NullPointerException in the string switch, and "" or an unknown code
        // returns "".
        String statusName = "";
        switch (status) {
            case "010":
                statusName = "已否决";
                break;
            case "030":
                statusName = "已失效";
                break;
            case "060":
                statusName = "新发生";
                break;
            case "070":
                statusName = "审核中";
                break;
            case "080":
                statusName = "审批通过";
                break;
            case "100":
                statusName = "已取消";
                break;
            case "110":
                statusName = "已结清";
                break;
            case "160":
                statusName = "提前还款结清";
                break;
            case "180":
                statusName = "放款审核中";
                break;
            case "190":
                statusName = "已通知财务放款";
                break;
            case "200":
                statusName = "待撤销";
                break;
            case "210":
                statusName = "已撤销";
                break;
            case "230":
                statusName = "家访中";
                break;
            case "240":
                statusName = "放款退回";
                break;
            case "250":
                statusName = "放款审核通过";
                break;
            case "260":
                statusName = "核销结清";
                break;
            case "270":
                statusName = "逾期结清";
                break;
            case "280":
                statusName = "自动审批中";
                break;
            case "290":
                statusName = "待提交审批";
                break;
        }
        return statusName;
    }

    /**
     * 是否购买
     */
    public static String getIsBuyText(String isBuy) {
        if (TextUtils.isEmpty(isBuy)) {
            return "";
        }
        // select_yes_or_no is shared with several other methods here, with "1" as position 0 and
        // "2" as position 1. Changing its order changes all of them.
        String[] arrayId = UIUtil.INSTANCE.getStringArr(R.array.select_yes_or_no);
        switch (isBuy) {
            case "1":
                return arrayId[0];
            case "2":
                return arrayId[1];
        }
        return "";
    }

    /**
     * 获取（是否）反担保
     */
    public static String getIsBackLoanText(String isBackLoan) {
        if (TextUtils.isEmpty(isBackLoan)) {
            return "";
        }
        String[] arrayId = UIUtil.INSTANCE.getStringArr(R.array.select_back_loan);
        // The order is reversed compared with getIsBuyText: "2" is position 0 and "1" is position
        // 1. getV3StateValue type 39 and getStateValue type 18 return "2" for index 0 to match.
        switch (isBackLoan) {
            case "2":
                return arrayId[0];
            case "1":
                return arrayId[1];
            default:
                return "";
        }
    }

    /**
     * 居住性质转中文
     */
    public static String getResidentialTypeText(String code) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        String[] arrayId = UIUtil.INSTANCE.getStringArr(R.array.select_residential_type);
        // The code equals the array position, "0".."7", so the array needs eight entries;
        // getV3StateValue type 34 returns the same codes by index.
        switch (code) {
            case "0":
                return arrayId[0];
            case "1":
                return arrayId[1];
            case "2":
                return arrayId[2];
            case "3":
                return arrayId[3];
            case "4":
                return arrayId[4];
            case "5":
                return arrayId[5];
            case "6":
                return arrayId[6];
            case "7":
                return arrayId[7];
            default:
                return "";
        }
    }

    /**
     * 获取是否受抚养人
     */
    public static String getIsDependText(String isDepend) {
        if (TextUtils.isEmpty(isDepend)) {
            return "";
        }
        String[] arrayId = UIUtil.INSTANCE.getStringArr(R.array.select_whether_binding);
        // Any non-empty value other than "1", including "0" or "2", returns the second entry,
        // never "".
        if (isDepend.equals("1")) {
            return arrayId[0];
        } else {
            return arrayId[1];
        }
    }

    /**
     * 合同状态对应的文字颜色
     */
    public static String getCompactStatusTextColor(String code) {
        String statusTextColor = "";
        // A null code throws NullPointerException in the switch; there is no empty check. Codes
        // not listed, including "", take the default color.
        switch (code) {
            case "010":
            case "030":
            case "110":
            // "010020" has a color and background here but no label in getCompactStatusName, so it
            // shows an empty name.
            case "010020":
            case "160":
            case "100":
            case "200":
            case "210":
            case "230":
            case "250":
            case "260":
            case "270":
                statusTextColor = "#999999";
                break;
            case "080":
            case "190":
                statusTextColor = "#0089FC";
                break;
            case "070":
            case "180":
            case "280":
                statusTextColor = "#FBA770";
                break;
            case "240":
                statusTextColor = "#F84859";
                break;
            case "060":
            default:
                // "060" and any unrecognized code share this result; a new status code gets it
                // until a case is added.
                statusTextColor = "#35C7C5";
                break;
        }
        return statusTextColor;
    }

    /**
     * 合同状态对应的背景
     */
    public static int getCompactStatusBgColor(String code) {
        int statusBg = 0;
        // The groups here repeat getCompactStatusTextColor case by case; adding a status code to
        // one method without the other leaves its text color and background out of step.
        switch (code) {
            case "010":
            case "030":
            case "110":
            case "010020":
            case "160":
            case "100":
            case "200":
            case "210":
            case "230":
            case "250":
            case "260":
            case "270":
                statusBg = R.drawable.drawable_compact_status_other_bg;
                break;
            case "080":
            case "190":
                statusBg = R.drawable.drawable_compact_status_blue_bg;
                break;
            case "070":
            case "180":
            case "280":
                statusBg = R.drawable.drawable_compact_status_yellow_bg;
                break;
            case "240":
                statusBg = R.drawable.drawable_compact_status_red_bg;
                break;
            case "060":
            default:
                statusBg = R.drawable.drawable_compact_green_bg;
                break;
        }
        return statusBg;
    }

    //**********************v5接口*************************
    public static String getV5TextByCode(String code, String jsonPath, Context context) {
        // The asset is read and parsed on every call, since this class keeps no cache. A lookup in
        // a loop therefore repeats the file read for each item.
        String json = StringUtils.INSTANCE.getAssetDirJson(jsonPath, context);
        List<CommonMapBean> list = GsonUtil.INSTANCE.fromJsonList(json, CommonMapBean.class);
        for (CommonMapBean bean : list) {
            String tempCode = bean.getCode();
            // Entries with an empty code are skipped. A null code argument never equals a
            // non-empty code, so it returns "". The first matching entry wins when codes repeat.
            if (!TextUtils.isEmpty(tempCode) && tempCode.equals(code)) {
                return bean.getName();
            }
        }
        return "";
    }

    /**
     * Returns the parsed list as it is, without filtering entries that lack a code or name.
     */
    public static List<CommonMapBean> getCommonMapList(String jsonPath, Context context) {
        // Uses the same asset read and parse path as getV5TextByCode, so both see the same entries
        // in file order.
        String json = StringUtils.INSTANCE.getAssetDirJson(jsonPath, context);
        List<CommonMapBean> list = GsonUtil.INSTANCE.fromJsonList(json, CommonMapBean.class);
        return list;
    }

    //**************************v5接口***********************

    /**
     * 收入来源
     */
    public static String getIncomeSourcesText(String code) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        String[] arrayId = UIUtil.INSTANCE.getStringArr(R.array.income_sources);
        // "01".."03" map to positions 0..2 and "99" to position 3. getV5StateValue's income branch
        // returns these codes, with index 3 and above giving "99".
        switch (code) {
            case "01":
                return arrayId[0];
            case "02":
                return arrayId[1];
            case "03":
                return arrayId[2];
            case "99":
                return arrayId[3];
            default:
                return "";
        }
    }

    /**
     * 房屋产权
     */
    public static String getHouseRightText(String code) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        String[] arrayId = UIUtil.INSTANCE.getStringArr(R.array.house_right);
        // "11".."16" take positions 0..5 and "99" position 6, matching getV5StateValue type 40.
        switch (code) {
            case "11":
                return arrayId[0];
            case "12":
                return arrayId[1];
            case "13":
                return arrayId[2];
            case "14":
                return arrayId[3];
            case "15":
                return arrayId[4];
            case "16":
                return arrayId[5];
            case "99":
                return arrayId[6];
        }
        return "";
    }

    public static String getIsCommonBorrowerText(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String[] arrayId = UIUtil.INSTANCE.getStringArr(R.array.select_yes_or_no);
        // Any non-empty value other than "1" gives the second entry. getIsCommonBorrower instead
        // returns "" for values other than "1" and "2".
        switch (value) {
            case "1":
                return arrayId[0];
            default:
                return arrayId[1];
        }
    }

    /**
     * 参与社保
     */
    public static String getSocialSecurityText(String value) {
        if (TextUtils.isEmpty(value)) {
            // An empty or null value returns the literal "是" rather than "", so an unset field
            // displays as the affirmative label.
            return "是";
        }
        String[] arrayId = UIUtil.INSTANCE.getStringArr(R.array.select_yes_or_no);
        switch (value) {
            case "1":
                return arrayId[0];
            default:
                return arrayId[1];
        }
    }

    /**
     * 房产证明材料
     */
    public static String getProofAssetText(String value) {
        // Delegates to getSocialSecurityText, so an empty value also displays "是" here.
        return DataDictionaryUtils.getSocialSecurityText(value);
    }

    /**
     * 共同经营人与本人关系
     */
    public static String getCellPropertyText(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String[] arrayId = UIUtil.INSTANCE.getStringArr(R.array.cell_property);
        // Codes "1".."8" map to positions 0..7 (code − 1); getV5StateValue type 42 produces them
        // by index.
        switch (value) {
            case "1":
                return arrayId[0];
            case "2":
                return arrayId[1];
            case "3":
                return arrayId[2];
            case "4":
                return arrayId[3];
            case "5":
                return arrayId[4];
            case "6":
                return arrayId[5];
            case "7":
                return arrayId[6];
            case "8":
                return arrayId[7];
        }
        return "";
    }

    /**
     * 公司性质
     */
    public static String getNonGovernmentText(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        // Uses the same code set "1".."6" as getGovernmentText but a different array, so the
        // caller must pick the method that matches the company kind.
        String[] arrayId = UIUtil.INSTANCE.getStringArr(R.array.non_government);
        switch (value) {
            case "1":
                return arrayId[0];
            case "2":
                return arrayId[1];
            case "3":
                return arrayId[2];
            case "4":
                return arrayId[3];
            case "5":
                return arrayId[4];
            case "6":
                return arrayId[5];
        }
        return "";
    }

    /**
     * 公司性质
     */
    public static String getGovernmentText(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        // The government array needs six entries; "4" returns arrayId[3].
        String[] arrayId = UIUtil.INSTANCE.getStringArr(R.array.government);
        switch (value) {
            case "1":
                return arrayId[0];
            case "2":
                return arrayId[1];
            case "3":
                return arrayId[2];
            case "4":
                return arrayId[3];
            case "5":
                return arrayId[4];
            case "6":
                return arrayId[5];
        }
        return "";
    }

    /**
     * 配偶是否工作
     */
    public static String getSpouseIsWorkText(String value) {
        if (TextUtils.isEmpty(value)) {
            // An empty value returns the literal "有", not an array entry.
            return "有";
        }
        String[] arrayId = UIUtil.INSTANCE.getStringArr(R.array.select_hive_or_not);
        switch (value) {
            case "1":
                return arrayId[0];
            default:
                return arrayId[1];
        }
    }

    /**
     * 是否进口车
     */
    public static String getIsImportCarText(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String[] arrayId = UIUtil.INSTANCE.getStringArr(R.array.is_import_car);
        // Only "01" selects the first entry; every other non-empty value, such as "02" or "1",
        // gets the second.
        switch (value) {
            case "01":
                return arrayId[0];
            default:
                return arrayId[1];
        }
    }

    /**
     * 房产类型
     */
    public static String getHouseTypeText(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String[] arrayId = UIUtil.INSTANCE.getStringArr(R.array.House_type);
        // "01".."05" take positions 0..4 and "99" position 5, matching getV5StateValue type 53.
        switch (value) {
            case "01":
                return arrayId[0];
            case "02":
                return arrayId[1];
            case "03":
                return arrayId[2];
            case "04":
                return arrayId[3];
            case "05":
                return arrayId[4];
            case "99":
                return arrayId[5];
        }
        return "";
    }

    /**
     * 房屋来源
     */
    public static String getHouseSourceText(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String[] arrayId = UIUtil.INSTANCE.getStringArr(R.array.House_source);
        // "1".."5" map to positions 0..4 (code − 1).
        switch (value) {
            case "1":
                return arrayId[0];
            case "2":
                return arrayId[1];
            case "3":
                return arrayId[2];
            case "4":
                return arrayId[3];
            case "5":
                return arrayId[4];
        }
        return "";
    }

    /**
     * 当地居住类型
     */
    public static String getLocalLiveTypeText(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String[] arrayId = UIUtil.INSTANCE.getStringArr(R.array.LocalLiveType);
        // Code and position coincide for "0".."5".
        switch (value) {
            case "0":
                return arrayId[0];
            case "1":
                return arrayId[1];
            case "2":
                return arrayId[2];
            case "3":
                return arrayId[3];
            case "4":
                return arrayId[4];
            case "5":
                return arrayId[5];
        }
        return "";
    }

    /**
     * 是否有不动产
     */
    public static String getRealEstateText(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String[] arrayId = UIUtil.INSTANCE.getStringArr(R.array.Real_estate);
        // "0" is position 0 and "1" position 1; anything else gives "".
        switch (value) {
            case "0":
                return arrayId[0];
            case "1":
                return arrayId[1];
        }
        return "";
    }

    /**
     * 房产用途
     */
    public static String getHouseNatureText(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String[] arrayId = UIUtil.INSTANCE.getStringArr(R.array.House_nature);
        // Code and position coincide for "0".."2".
        switch (value) {
            case "0":
                return arrayId[0];
            case "1":
                return arrayId[1];
            case "2":
                return arrayId[2];
        }
        return "";
    }

    /**
     * 从事的行业
     */
    public static String getProfessionTypeText(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String[] arrayId = UIUtil.INSTANCE.getStringArr(R.array.Profession_type);
        // No case exists for "1", so "2" is position 1 and "3" is position 2; getV5StateValue type
        // 58 produces the same codes.
        switch (value) {
            case "0":
                return arrayId[0];
            case "2":
                return arrayId[1];
            case "3":
                return arrayId[2];
        }
        return "";
    }

    /**
     * 供电系统
     */
    public static String getPowerCteTypeText(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String[] arrayId = UIUtil.INSTANCE.getStringArr(R.array.power_system_type);
        switch (value) {
            case "01":
                return arrayId[0];
            case "02":
                return arrayId[1];
        }
        return "";
    }

    /**
     * 是否共同借款人
     */
    public static String getIsCommonBorrower(String value) {
        // Unlike getIsCommonBorrowerText, only "1" and "2" produce text; "0" returns "".
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String[] arrayId = UIUtil.INSTANCE.getStringArr(R.array.select_yes_or_no);
        switch (value) {
            case "1":
                return arrayId[0];
            case "2":
                return arrayId[1];
        }
        return "";
    }

    /**
     * Reads select_yes_or_no with the same codes as getIsBuyText; getIsCarFeeCodeByText inverts
     * it.
     */
    public static String getIsCarFeeTextByCode(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String[] arrayId = UIUtil.INSTANCE.getStringArr(R.array.select_yes_or_no);
        switch (value) {
            case "1":
                return arrayId[0];
            case "2":
                return arrayId[1];
        }
        return "";
    }

    public static String getIsCarFeeCodeByText(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String[] arrayId = UIUtil.INSTANCE.getStringArr(R.array.select_yes_or_no);
        // Compares against the displayed text, so it only round-trips if the value is exactly the
        // resource entry, e.g. text from getIsCarFeeTextByCode("2") gives back "2".
        if(value.equals(arrayId[0])){
            return "1";
        }else  if(value.equals(arrayId[1])){
            return "2";
        }
        return "";
    }


    /**
     * 学历
     */
    public static String getEducationalLevel(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String[] industry_type_arr = UIUtil.INSTANCE.getStringArr(R.array.educational_level);
        // The order is descending: "4" is position 0 down to "0" at position 4, with "9" last at
        // position 5. getV3StateValue type 9 returns the codes in this order.
        switch (value) {
            case "4":
                return industry_type_arr[0];
            case "3":
                return industry_type_arr[1];
            case "2":
                return industry_type_arr[2];
            case "1":
                return industry_type_arr[3];
            case "0":
                return industry_type_arr[4];
            case "9":
                return industry_type_arr[5];
        }
        return "";
    }

    /**
     * 担任职务
     */
    public static String getDutyJobTitle(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String[] industry_type_arr = UIUtil.INSTANCE.getStringArr(R.array.job_title);
        // The order is also descending: "3" is position 0 to "0" at position 3, and "9" is
        // position 4. This matches getV3StateValue type 60.
        switch (value) {
            case "3":
                return industry_type_arr[0];
            case "2":
                return industry_type_arr[1];
            case "1":
                return industry_type_arr[2];
            case "0":
                return industry_type_arr[3];
            case "9":
                return industry_type_arr[4];
        }
        return "";
    }


    /**
     * 通过index和type拿到对应的code
     */
    public static String getStateValue(int index, int type) {
        // Branches that return for every index end their case. Types 12 and 13 leave the switch
        // with break and take the 居住性质 code after it. Unknown types return "".
        switch (type) {
            case 10:
                //银行卡类型
                if (index == 0) {
                    return "03";
                } else {
                    // Any index other than 0, including a negative one, yields "05".
                    return "05";
                }
            case 11:
                // 付款项目类型
                if (index == 0) {
                    return "1";
                } else if (index == 1) {
                    return "2";
                } else if (index == 2) {
                    return "3";
                } else {
                    // Every index of 3 and above, and any negative index, yields "4".
                    return "4";
                }
            case 12:
                // 行业，下标超出范围时按居住性质处理
                switch (index) {
                    case 0:
                        return "A";
                    case 1:
                        return "B";
                    case 2:
                        return "C";
                    case 3:
                        return "D";
                    case 4:
                        return "E";
                    case 5:
                        return "F";
                    case 6:
                        return "G";
                    case 7:
                        return "H";
                    case 8:
                        return "I";
                    case 9:
                        return "J";
                    case 10:
                        return "K";
                    case 11:
                        return "L";
                    case 12:
                        return "M";
                    case 13:
                        return "N";
                    case 14:
                        return "O";
                    case 15:
                        return "P";
                    case 16:
                        return "Q";
                    case 17:
                        return "R";
                    case 18:
                        return "S";
                    case 19:
                        return "T";
                }
                // The break sends the call to the code after the switch, so an index outside 0..19
                // that lands there, such as 25 or −1, yields "99".
                break;
            case 13:
                // Type 13 always uses the 居住性质 mapping after the switch: index 0..2 give "1".."3",
                // 3 gives "0", and anything else "99", so getStateValue(3, 13) returns "0".
                break;
            case 14:
                // Index 0 and every index other than 1 give "0"; only index 1 gives "1".
                if (index == 0) {
                    return "0";
                } else if (index == 1) {
                    return "1";
                } else {
                    return "0";
                }
            case 16:
                //借款申请人与担保人的关系
                if (index == 0) {
                    // The positions mirror getRelationTypeText, so index 4 gives "05", which that
                    // method shows as arrayId[4].
                    return "01";
                } else if (index == 1) {
                    return "02";
                } else if (index == 2) {
                    return "03";
                } else if (index == 3) {
                    return "04";
                } else if (index == 4) {
                    return "05";
                } else if (index == 5) {
                    return "06";
                } else if (index == 6) {
                    return "07";
                } else {
                    //99-其他
                    return "99";
                }
            case 17:
                // Only two positions are valid, and they skip codes: index 1 gives "05". Other
                // indexes give "".
                if (index == 0) {
                    return "01";
                } else if (index == 1) {
                    return "05";
                }
                return "";
            case 18:
                // Index 0 gives "2", in the same reversed order as getIsBackLoanText.
                if (index == 0) {
                    return "2";
                } else if (index == 1) {
                    return "1";
                }
                return "";
            case 19:
                // Index 1 gives "3", not "2"; other indexes give "".
                if (index == 0) {
                    return "1";
                } else if (index == 1) {
                    return "3";
                }
                return "";
            default:
                return "";
        }
        //家庭信息:居住性质
        if (index == 0) {
            return "1";
        } else if (index == 1) {
            return "2";
        } else if (index == 2) {
            return "3";
        } else if (index == 3) {
            return "0";
        } else {
            return "99";
        }
    }


    /**
     * 根据控件类型返回对应的code
     * <p>
     * 下标超出当前分支范围时会继续落入下一个分支
     */
    public static String getV3StateValue(int index, int type) {
        // Only types 60, 18, 15, 10, 9 and the default end their own branch. Each earlier case
        // that finds no matching index runs into the next label in source order: 40, 38, 39,
        // 43/44, 33, 34, 37, 41, 42, then 60, which returns "" when nothing matched.
        switch (type) {
            case 40:
                //银行名称
                if (index == 0) {
                    // The positions mirror getBankName. Through fall-through, getV3StateValue(6,
                    // 40) passes 38, 39, 43/44 and 33 without a match and returns "6" from case
                    // 34.
                    return "2014081400000002";
                } else if (index == 1) {
                    return "2014081400000003";
                } else if (index == 2) {
                    return "2014081400000001";
                } else if (index == 3) {
                    return "2014081400000004";
                } else if (index == 4) {
                    return "2014081400000005";
                } else if (index == 5) {
                    return "2014081400000006";
                }
            case 38:
                if (index == 0) {
                    // An index above 1 keeps falling, so getV3StateValue(2, 38) returns "2" from
                    // case 34 rather than "".
                    return "1";
                } else if (index == 1) {
                    return "2";
                }
            case 39:
                if (index == 0) {
                    // Index 0 gives "2", in the same reversed order as getIsBackLoanText.
                    return "2";
                } else if (index == 1) {
                    return "1";
                }
            case 43:
            case 44:
                if (index == 0) {
                    return "01";
                } else if (index == 1) {
                    return "02";
                }
            case 33:
                if (index == 0) {
                    return "1";
                } else if (index == 1) {
                    return "2";
                }
            case 34:
                if (index == 0) {
                    // The codes equal the positions used by getResidentialTypeText; index 8 falls
                    // into case 37 and returns "090".
                    return "0";
                } else if (index == 1) {
                    return "1";
                } else if (index == 2) {
                    return "2";
                } else if (index == 3) {
                    return "3";
                } else if (index == 4) {
                    return "4";
                } else if (index == 5) {
                    return "5";
                } else if (index == 6) {
                    return "6";
                } else if (index == 7) {
                    return "7";
                }
            case 37:
                if (index == 0) {
                    // Index 11 or above falls through 41 and 42 unmatched and reaches case 60,
                    // which returns "".
                    return "010";
                } else if (index == 1) {
                    return "020";
                } else if (index == 2) {
                    return "030";
                } else if (index == 3) {
                    return "040";
                } else if (index == 4) {
                    return "050";
                } else if (index == 5) {
                    return "060";
                } else if (index == 6) {
                    return "070";
                } else if (index == 7) {
                    return "080";
                } else if (index == 8) {
                    return "090";
                } else if (index == 9) {
                    return "100";
                } else if (index == 10) {
                    return "105";
                }
            case 41:
                if (index == 0) {
                    return "01";
                } else if (index == 1) {
                    return "02";
                } else if (index == 2) {
                    return "03";
                } else if (index == 3) {
                    return "04";
                } else if (index == 4) {
                    return "99";
                }
            case 42:
                if (index == 0) {
                    return "1";
                } else if (index == 1) {
                    return "2";
                }
            case 60:
                //担任职务
                if (index == 0) {
                    // Mirrors getDutyJobTitle's descending order; this is where every chain from
                    // type 40 onward ends.
                    return "3";
                } else if (index == 1) {
                    return "2";
                } else if (index == 2) {
                    return "1";
                } else if (index == 3) {
                    return "0";
                } else if (index == 4) {
                    return "9";
                }
                return "";
            case 18:
                //车辆类别
                if (index == 0) {
                    // Mirrors getCarTypeValue; every index other than 0, including negative ones,
                    // gives "02".
                    return "01";
                } else {
                    return "02";
                }
            case 14:
                //从事行业
                if (index == 0) {
                    // Mirrors getSlvProfessionValue, which skips "2". Index 7 or above falls into
                    // case 15, so getV3StateValue(7, 14) returns "8".
                    return "0";
                } else if (index == 1) {
                    return "1";
                } else if (index == 2) {
                    return "3";
                } else if (index == 3) {
                    return "4";
                } else if (index == 4) {
                    return "5";
                } else if (index == 5) {
                    return "6";
                } else if (index == 6) {
                    return "X";
                }
            case 15:
                //客户担任职务
                if (index == 0) {
                    // Mirrors getDutyValue (code = index + 1); index 15 and above, and any
                    // negative index, give "16".
                    return "1";
                } else if (index == 1) {
                    return "2";
                } else if (index == 2) {
                    return "3";
                } else if (index == 3) {
                    return "4";
                } else if (index == 4) {
                    return "5";
                } else if (index == 5) {
                    return "6";
                } else if (index == 6) {
                    return "7";
                } else if (index == 7) {
                    return "8";
                } else if (index == 8) {
                    return "9";
                } else if (index == 9) {
                    return "10";
                } else if (index == 10) {
                    return "11";
                } else if (index == 11) {
                    return "12";
                } else if (index == 12) {
                    return "13";
                } else if (index == 13) {
                    return "14";
                } else if (index == 14) {
                    return "15";
                } else if (index == 15) {
                    return "16";
                } else {
                    return "16";
                }
            case 10:
                //文化程度
                if (index == 0) {
                    // Mirrors getEducationValue (code = (index + 1) × 10). Index 8, any higher
                    // index and any negative index all give "90".
                    return "10";
                } else if (index == 1) {
                    return "20";
                } else if (index == 2) {
                    return "30";
                } else if (index == 3) {
                    return "40";
                } else if (index == 4) {
                    return "50";
                } else if (index == 5) {
                    return "60";
                } else if (index == 6) {
                    return "70";
                } else if (index == 7) {
                    return "80";
                } else if (index == 8) {
                    return "90";
                }
                return "90";
            case 9:
                //学历
                if (index == 0) {
                    // Mirrors getEducationalLevel's descending order; any index outside 0..4 gives
                    // "9".
                    return "4";
                } else if (index == 1) {
                    return "3";
                } else if (index == 2) {
                    return "2";
                } else if (index == 3) {
                    return "1";
                } else if (index == 4) {
                    return "0";
                } else {
                    return "9";
                }
            default:
                return "";
        }
    }


    /**
     * v5 根据type拿到对应的value
     * <p>
     * 下标超出当前分支范围时会继续落入下一个分支
     */
    public static String getV5StateValue(int index, int type) {
        // Type 38, and type 40 with an index outside 0..6, leave by break and get the 收入来源 code
        // after the switch. Types 42, 51 and 52 run on into 44, which always returns. Types 53,
        // 55, 54, 56 and 57 run on, in that order, into 58, which returns "".
        switch (type) {
            case 38:
                // Type 38 always uses the 收入来源 mapping after the switch, so getV5StateValue(1, 38)
                // returns "02".
                break;
            case 40:
                //房屋产权
                if (index == 0) {
                    // Mirrors getHouseRightText. Index 7 breaks out to the income mapping and
                    // returns "99".
                    return "11";
                } else if (index == 1) {
                    return "12";
                } else if (index == 2) {
                    return "13";
                } else if (index == 3) {
                    return "14";
                } else if (index == 4) {
                    return "15";
                } else if (index == 5) {
                    return "16";
                } else if (index == 6) {
                    return "99";
                }
                break;
            case 41:
            case 47:
            case 59: {
                if (index == 0) {
                    // Index 0 gives "1", and any other index, including negative ones, gives "2".
                    return "1";
                }
                return "2";
            }
            case 42: {
                //共同经营人与本人关系
                if (index == 0) {
                    // Mirrors getCellPropertyText. Index 8 falls through 51 and 52 without a match
                    // and returns "2" from case 44.
                    return "1";
                } else if (index == 1) {
                    return "2";
                } else if (index == 2) {
                    return "3";
                } else if (index == 3) {
                    return "4";
                } else if (index == 4) {
                    return "5";
                } else if (index == 5) {
                    return "6";
                } else if (index == 6) {
                    return "7";
                } else if (index == 7) {
                    return "8";
                }
            }
            case 51: {
                // 公司性质
                if (index == 0) {
                    // Gives the codes getNonGovernmentText reads; index 6 falls through 52 to 44
                    // and returns "2".
                    return "1";
                } else if (index == 1) {
                    return "2";
                } else if (index == 2) {
                    return "3";
                } else if (index == 3) {
                    return "4";
                } else if (index == 4) {
                    return "5";
                } else if (index == 5) {
                    return "6";
                }
            }
            case 52: {
                // 公司性质
                if (index == 0) {
                    // Produces the same codes as type 51, in the positions used by
                    // getGovernmentText.
                    return "1";
                } else if (index == 1) {
                    return "2";
                } else if (index == 2) {
                    return "3";
                } else if (index == 3) {
                    return "4";
                } else if (index == 4) {
                    return "5";
                } else if (index == 5) {
                    return "6";
                }
            }
            case 44: {
                if (index == 0) {
                    // Also the end point for types 42, 51 and 52: index 0 gives "1" and every
                    // other index "2".
                    return "1";
                }
                return "2";
            }
            case 53:
                // 房产类型
                if (index == 0) {
                    // Mirrors getHouseTypeText. Index 6 passes 55, 54, 56 and 57 unmatched and
                    // returns "" from case 58.
                    return "01";
                } else if (index == 1) {
                    return "02";
                } else if (index == 2) {
                    return "03";
                } else if (index == 3) {
                    return "04";
                } else if (index == 4) {
                    return "05";
                } else if (index == 5) {
                    return "99";
                }
            case 55:
                //当地居住类型
                if (index == 0) {
                    // Mirrors getLocalLiveTypeText, where code equals index.
                    return "0";
                } else if (index == 1) {
                    return "1";
                } else if (index == 2) {
                    return "2";
                } else if (index == 3) {
                    return "3";
                } else if (index == 4) {
                    return "4";
                } else if (index == 5) {
                    return "5";
                }
            case 54:
                // 房屋来源
                if (index == 0) {
                    // Mirrors getHouseSourceText (code = index + 1); index 5 runs on to case 58
                    // and returns "".
                    return "1";
                } else if (index == 1) {
                    return "2";
                } else if (index == 2) {
                    return "3";
                } else if (index == 3) {
                    return "4";
                } else if (index == 4) {
                    return "5";
                }
            case 56:
                // 是否有不动产
                if (index == 0) {
                    // Index 2 or above keeps falling, so getV5StateValue(2, 56) returns "2" from
                    // case 57.
                    return "0";
                } else if (index == 1) {
                    return "1";
                }
            case 57:
                // 房产用途
                if (index == 0) {
                    // Mirrors getHouseNatureText; index 3 falls to case 58 and ends with "".
                    return "0";
                } else if (index == 1) {
                    return "1";
                } else if (index == 2) {
                    return "2";
                }
            case 58:
                // 从事的行业
                if (index == 0) {
                    return "0";
                } else if (index == 1) {
                    return "2";
                } else if (index == 2) {
                    return "3";
                }
                // Case 58 mirrors getProfessionTypeText, where index 1 gives "2" and no index
                // gives "1". It ends every chain from 53 onward with "" when nothing matched.
                return "";
            default:
                return "";
        }
        // 收入来源
        if (index == 0) {
            // Mirrors getIncomeSourcesText; index 3 or above, and any negative index, give "99".
            return "01";
        } else if (index == 1) {
            return "02";
        } else if (index == 2) {
            return "03";
        } else {
            return "99";
        }
    }
}
