/*
 * Validates user-entered strings: phone and landline numbers, passwords, unified social credit
 * codes, ID card numbers, bank cards, plate numbers, e-mail and numeric text. Most checks compile
 * a regular expression on each call and test the whole input. The ID card and bank card checks
 * also compute check characters. The tables below are read only by isLegalIdCardCode.
 * isMoreThanZero calls isNumeric before it parses a value.
 */
package com.dalronor.BillOfLade.utils

import android.text.TextUtils
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import java.util.regex.Pattern

object RegexUtil {
    /**
     * Maps each accepted region code to a name. The first two digits of an ID number must be a key
     * here. The map is filled once in init.
     */
    private val zoneNum: MutableMap<Int, String> = HashMap()
    /**
     * Holds the check characters for an 18-digit ID number, indexed by the weighted digit sum
     * modulo 11. For example, a sum of 68 gives index 2, so the last character must be 'X'.
     */
    private val PARITYBIT = charArrayOf(
        '1','0','X','9','8','7','6','5','4','3','2'
    )
    /**
     * Holds a weight for each of the first 17 digit positions. isLegalIdCardCode multiplies digit
     * i by POWER_LIST[i].
     */
    private val POWER_LIST = intArrayOf(
        7 , 9 , 10 , 5 , 8 , 4 , 2 , 1 , 6 , 3 ,7 , 9 , 10 , 5 , 8 , 4 , 2
    )
    init {
        zoneNum.put(11,"北京");
        zoneNum.put(12,"天津");
        zoneNum.put(13,"河北");
        zoneNum.put(14,"山西");
        zoneNum.put(15,"内蒙古");
        zoneNum.put(21,"辽宁");
        zoneNum.put(22,"吉林");
        zoneNum.put(23,"黑龙江");
        zoneNum.put(31,"上海");
        zoneNum.put(32,"江苏");
        zoneNum.put(33,"浙江");
        zoneNum.put(34,"安徽");
        zoneNum.put(35,"福建");
        zoneNum.put(36,"江西");
        zoneNum.put(37,"山东");
        zoneNum.put(41,"河南");
        zoneNum.put(42,"湖北");
        zoneNum.put(43,"湖南");
        zoneNum.put(44,"广东");
        zoneNum.put(45,"广西");
        zoneNum.put(46,"海南");
        zoneNum.put(50,"重庆");
        zoneNum.put(51,"四川");
        zoneNum.put(52,"贵州");
        zoneNum.put(53,"云南");
        zoneNum.put(54,"西藏");
        zoneNum.put(61,"陕西");
        zoneNum.put(62,"甘肃");
        zoneNum.put(63,"青海");
        zoneNum.put(64,"宁夏");
        zoneNum.put(65,"新疆");
        zoneNum.put(71,"台湾");
        zoneNum.put(81,"香港");
        zoneNum.put(82,"澳门");
        zoneNum.put(91,"外国");
    }

    /// 验证手机号合法性
    /// [phone] 手机号
    fun isLegalPhone(phone: String?): Boolean {
        // The number has eleven digits: a 1, then a digit from 3 to 9, then eight more, as in
        // 13912345678.
        val exp =
            "^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$"
        val p = Pattern.compile(exp)
        val m = p.matcher(phone)
        return m.matches()
    }
    //验证固定电话
    fun isOfficeTel(fixedPhone :String?):Boolean{
        // Accepts an area-code landline such as 010-12345678, with an optional extension like
        // -1234, or one of the listed mobile forms. Pattern.matches requires the whole string to
        // match.
        return Pattern.matches("^(0\\d{2,3}-\\d{7,8}(-\\d{1,4}){0,1})|(((13[0-9])|(15([0-3]|[5-9]))|(18[0,5-9])(13[0-9])|(15[0-9])|(16[0-9])|(18[0-9])|(19[0-9])|(17[0-9])|(14[0-9]))\\d{8})\$",fixedPhone)
    }

    /// 验证密码合法性(6-12字母数字组合)
    //  * 只能是字母或者数字组成
    //  * @param password 密码
    fun isLegalPassword(password: String): Boolean {
        // Any mix of 6 to 12 ASCII letters and digits passes, including all-digit or all-letter
        // passwords.
        val exp = "^[0-9A-Za-z]{6,12}$"
        val p = Pattern.compile(exp)
        val m = p.matcher(password)
        return m.matches()
    }

    /// 验证公司 社会信用代码
    /// [socialCreditCode] 社会信用代码
    fun isLegalSocialCreditCode(socialCreditCode: String?): Boolean {
        // The code has 18 characters: first 1, 5, 9 or Y, second 1, 2, 3 or 9, then 16 characters
        // from the listed set, which leaves out I, O, S, V and Z.
        val exp =
            "^([159Y])([1239])([0-9ABCDEFGHJKLMNPQRTUWXY]{6})([0-9ABCDEFGHJKLMNPQRTUWXY]{9})([0-90-9ABCDEFGHJKLMNPQRTUWXY])$"
        val p = Pattern.compile(exp)
        val m = p.matcher(socialCreditCode)
        return m.matches()
    }
    //三个车架码都不能输入字母 I O Q
    fun carFrameCode(str:String): Boolean {
        // Returns true when I, O or Q appears in either case, so true means the input holds a
        // forbidden letter.
        if(str.contains("o")||str.contains("O")||str.contains("I")||str.contains("i")
            ||str.contains("q")||str.contains("Q")){
            return true
        }
        return false
    }


    // 15位和18位身份证通用校验

    //  * 15位：省(2)+市(2)+县(2)+年(2)+月(2)+日(2)+校验位(1)
    //  * 18位：省(2)+市(2)+县(2)+年(4)+月(2)+日(2)+校验位(1)
    //  * @param certNo 需要校验的身份证号 字符串
    //  * @return 成功:true 错误:false
    fun isLegalIdCardCode(certNo: String?): Boolean {
        // Null input, or any length other than 15 or 18, fails before any parsing.
        if (certNo == null || certNo.length != 15 && certNo.length != 18) return false
        // Upper-casing lets a lowercase final x compare equal to 'X' from PARITYBIT.
        val nArray = certNo.uppercase(Locale.getDefault()).toCharArray()
        var tempSum = 0
        var n: Int
        var i = 0
        var n_length = nArray.size
        // Each character must be a digit, except that a final 'X' ends the loop. All characters
        // but the last are weighted into tempSum, so the check character is never summed.
        while (i < n_length && !(i == nArray.size - 1 && nArray[i] == 'X')) {
            // 验证是否有非法字符
            if (nArray[i] < '0' || nArray[i] > '9') return false
            if (i < nArray.size - 1) {
                n = (nArray[i].code - '0'.code) * POWER_LIST[i]
                tempSum += n
            }
            i++
        }
        // The first two digits must be a key of zoneNum: for example, 11 passes and 10 fails.
        val tempPID = certNo.substring(0, 2).toInt()
        if (!zoneNum.containsKey(tempPID)) return false


        // For 15 digits, the year is "19" followed by positions 6-7.
        // For 18 digits, it is positions 6-9.
        val tempBirthday:String = if (certNo.length == 15) {
            "19" + certNo.substring(6, 8)
        }else {
            certNo.substring(6, 10)
        }
        val tempYear = tempBirthday.toInt()
        // The year must lie between 1900 and the current calendar year. For example, a 15-digit
        // number with 85 at positions 6–7 gives 1985.
        if (tempYear < 1900 || tempYear > Calendar.getInstance()[Calendar.YEAR]) return false
        // The month follows the year: positions 8–9 for 15 digits, 10–11 for 18.
        val tempMonth:Int = if (certNo.length == 15) {
            certNo.substring(8, 10).toInt()
        }else {
            certNo.substring(10, 12).toInt()
        }
        if (tempMonth < 1 || tempMonth > 12) return false
        val tempDate:Int= if (certNo.length == 15) {
            certNo.substring(10, 12).toInt()
        }else {
            certNo.substring(12, 14).toInt()
        }
        if (tempDate < 1 || tempDate > 31) return false
        // A 15-digit number has no check character test, so passing the date checks is enough.
        if (certNo.length == 15) return true
        // Subtracting one Char from another gives an Int. Zero means the last character equals
        // PARITYBIT[tempSum % 11].
        n = nArray[nArray.size - 1] - PARITYBIT[tempSum % 11]
        return n == 0
    }

    /// 验证字符串是否包含中文
    /// [str] 校验字符串
    fun isContainChinese(str: String?): Boolean {
        // find() succeeds if any single character anywhere in the string lies in the range
        // U+4E00–U+9FA5.
        val exceptBillCodeMatch = Pattern.compile("[\u4e00-\u9fa5]").matcher(str)
        return exceptBillCodeMatch.find()
    }

    /// 验证字符串是否是短信验证码(且非数字大于6位)
    /// [str] 校验字符串
     fun isVerificationCode(str: String?): Boolean {
        // The lookarounds require exactly six digits with no digit on either side. For example,
        // "code 123456." matches but "1234567" does not.
        val exceptBillCodeMatch =
            Pattern.compile("(?<![0-9])([0-9]{6})(?![0-9])").matcher(str)
        return exceptBillCodeMatch.find()
    }
    /**
     * 银行卡合法性校验
     *
     * @param bankCard 银行卡号
     * @return Boolean
     */
    fun checkBankCard (bankCard: String):Boolean {
        // Only 15 to 19 characters are accepted, and the last one is the check digit.
        if (bankCard.length < 15 || bankCard.length > 19) {
            return false
        }
        // 'N' from the helper means the leading part was rejected.
        val bit:Char= getBankCardCheckCode(bankCard.substring(0, bankCard.length - 1))
        if (bit == 'N') {
            return false
        }
        return bankCard[bankCard.length - 1] == bit
    }
    /**
     * 从不含校验位的银行卡卡号采用 Luhm 校验算法获得校验位
     *
     * @param nonCheckCodeCardId 银行卡卡号(去除首尾空格)
     * @return 校验位字符，不合法时为 'N'
     */
    fun getBankCardCheckCode (nonCheckCodeCardId: String?):Char {
        // Returns 'N' for null, blank or non-digit text. The digit test runs on the untrimmed
        // string, so surrounding spaces also give 'N'.
        if (nonCheckCodeCardId == null || nonCheckCodeCardId.trim { it <= ' ' }.isEmpty()
            || !nonCheckCodeCardId.matches("\\d+".toRegex())) {
            //如果传的不是数据返回N
            return 'N'
        }
        val chars = nonCheckCodeCardId.trim { it <= ' ' }.toCharArray()
        var luhmSum = 0
        var i = chars.size - 1
        var j = 0
        // This is a Luhn pass starting from the rightmost digit. Digits at even j (first, third
        // and so on from the right) are doubled, and the two digits of the result are added: for
        // example, 8 becomes 16, which becomes 7.
        while (i >= 0) {
            var k = chars[i].code - '0'.toInt()
            if (j % 2 == 0) {
                k *= 2
                k = k / 10+k % 10
            }
            luhmSum += k
            i--
            j++
        }
        val verifyNum=luhmSum % 10
        // The check digit brings the total to a multiple of 10. For 7992739871 the sum is 67, so
        // the result is '3'.
        return if (verifyNum==0) '0' else (10- luhmSum % 10+'0'.toInt()).toChar()
    }

     fun isNumeric(str: String): Boolean {
        //首先判断是不是空
        return if (TextUtils.isEmpty(str)) {
            false
        } else if (str.contains(".") && str.indexOf(".") == 0) {
            //以"."开头的不行
            false
        } else {
            // Accepts 0 or an integer with no leading zero, with 1–5 decimals. Also accepts an
            // integer made only of the digits 1–9, with 1–8 decimals. So 10.12345 and 12.12345678
            // pass, but 10.123456 fails.
            val exceptBillCodeMatch =
                Pattern.compile("^(([1-9][0-9]+|0)\\.([0-9]{1,5})\$)|^(([1-9][0-9]+|0)\$)|^(([1-9]+)\\.([0-9]{1,8})\$)|^(([1-9]+)\$)").matcher(
                    str
                )
            exceptBillCodeMatch.matches()
        }
    }

     fun isPositiveInteger(str: String): Boolean {
        // The integer form here is the same as in isInteger, and the value must also be at most
        // 10. Text that toIntOrNull cannot parse gives false.
        val p = Pattern.compile("^(0|\\+?[1-9][0-9]*)\$")
        val m = p.matcher(str)
        return if (m.matches()){
            (str.toIntOrNull()?.let { it <= 10 } ?: false)
        }else{
            false
        }
    }

     fun isInteger(str: String): Boolean {
        // Accepts 0, or a positive integer with no leading zeros and an optional leading +.
        val p = Pattern.compile("^(0|\\+?[1-9][0-9]*)\$")
        val m = p.matcher(str)
        return m.matches()
    }

    fun isIntegerOneToNine(str: String?): Boolean {
        // Accepts a positive integer of any length with no sign and no leading zero: for example,
        // 10 passes and 05 fails.
        val p = Pattern.compile("^[1-9]\\d*")
        val m = p.matcher(str)
        return m.matches()

    }

    /**
     * 是否包含数字
     *
     * @param content 检测内容
     * @return 是否包含数字
     */
    fun hasDigit(content: String?): Boolean {
        var flag = false
        if (content == null || content.isEmpty()) return false
        val p = Pattern.compile(".*\\d+.*")
        val m = p.matcher(content)
        if (m.matches())
            flag = true
        return flag
    }
    /**
     * 判断字符串是否大于0
     */
    fun isMoreThanZero(value: String?): Boolean {
        if (value == null || value.isEmpty()) {
            return false
        }
        return if (isNumeric(value)) {
            value.toDouble() >0
        } else {
            false
        }
    }

    /**
     * 验证车牌号
     * @param carNumber
     * @return [Boolean]
     */
    fun isCarIdNumber(carNumber: String): Boolean {
        if (TextUtils.isEmpty(carNumber)) {
            return false
        }
        // The plate is a province character or letter, then a letter, an optional character from
        // the second set, four letters or digits, and a final letter, digit or listed suffix. That
        // makes seven or eight characters in all.
        val standardPlate =
            Regex("^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领A-Z][A-Z][警京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼]?[A-Z0-9]{4}[A-Z0-9挂学警港澳]\$")
        return standardPlate.matches(carNumber)
    }
    //验证邮箱
    fun isEmail(input: CharSequence): Boolean {
        // Word characters, optionally joined by -, + or ., come before the @. After it comes a
        // domain containing at least one dot.
        val matches = Pattern.matches("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$", input)
        return matches
    }
}
