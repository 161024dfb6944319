/*
 * Holds stateless string helpers for display text, number formatting, asset reading and identity
 * card checks. Most helpers turn null or empty input into an empty string before any other work.
 * The gender helpers chain: getCarGender picks a rule by card length and genderIsEquals compares
 * two results.
 */
package com.dalronor.BillOfLade.utils

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.text.DecimalFormat
import java.util.Random
import java.util.regex.Pattern

object StringUtils {

    /**
     * 获取手机字符串中间用星号显示
     * @param phoneNumber 手机号码
     */
    fun getGoneCenterNumPhone(phoneNumber: String?): String {
        if (phoneNumber == null || phoneNumber.isEmpty()) {
            return ""
        }
        var finalPhone = phoneNumber
        // Only numbers accepted by RegexUtil.isLegalPhone are masked; indices 3 to 6 become stars,
        // so an 11-digit number keeps its first three and last four characters.
        if (RegexUtil.isLegalPhone(phoneNumber)) {
            val stringBuilder = StringBuilder()
            for (i in 0 until phoneNumber.length) {
                val phoneChar = phoneNumber[i]
                if (3 <= i && 6 >= i) {
                    stringBuilder.append('*')
                } else {
                    stringBuilder.append(phoneChar)
                }
            }
            finalPhone = stringBuilder.toString()
        }
        return finalPhone
    }


    /**
     * 将数字转换成 "###,###.##" 形式
     */
    fun getPriceNumber(oldNumber: Double): String {

        // Optional # digits drop the fraction of whole values, which then get .00 appended: 1234.0
        // becomes 1,234.00, but 1234.5 stays 1,234.5.
        val format = DecimalFormat("###,###.##")
        val finalNumber = format.format(oldNumber)

        if (TextUtils.isEmpty(finalNumber)) {
            return finalNumber
        }

        if (!finalNumber.contains(".")) {
            return "$finalNumber.00"
        }

        return finalNumber
    }


    fun getAssetDirJson(fileName: String, context: Context): String {
        val builder = StringBuilder()
        try {
            // readLine drops line ends, so lines are joined with no separator; on IOException the
            // text read so far is returned.
            val br = BufferedReader(InputStreamReader(context.assets.open(fileName), "UTF-8"))
            var line: String?
            while (true) {
                line = br.readLine()
                if (line == null) {
                    break
                }
                builder.append(line)
            }
            br.close()


        } catch (e: IOException) {
            e.printStackTrace()
        }

        return builder.toString()
    }

    /**
     * @param oldName image.png
     */
    fun getImageName(oldName: String?): String {
        if (oldName == null || oldName.isEmpty()) {
            return ""
        }

        var finalName = oldName
        // Only the first extension matched in this order is removed, though replace removes every
        // occurrence of it.
        if (finalName.contains(".jpeg")) {
            finalName = finalName.replace(".jpeg", "")
        } else if (finalName.contains(".JPEG")) {
            finalName = finalName.replace(".JPEG", "")
        } else if (finalName.contains(".jpg")) {
            finalName = finalName.replace(".jpg", "")
        } else if (finalName.contains(".png")) {
            finalName = finalName.replace(".png", "")
        }
        return finalName
    }

    fun decimalFormat(decimal: Double): String {
        // Two fixed decimals with at least one integer digit: 0.5 gives 0.50.
        val df = DecimalFormat("######0.00")
        val result = df.format(decimal)
        return result
    }

    fun decimalFormat(decimal: String?): String {
        var decimalTemp: String? = decimal
        if (TextUtils.isEmpty(decimal)) {
            decimalTemp = "0.0"
        }
        return decimalFormat(decimalTemp!!.toDouble())
    }

    fun decimalFormatStr(value: Double): String {
        val df = DecimalFormat("######0.00000")
        val retS = df.format(value)
        return retS
    }

    fun isNumeric(str: String): Boolean {
        // matches needs the whole string to fit, so 1., .5 and +1 fail.
        val pattern = Pattern.compile("-?[0-9]+(\\.[0-9]+)?")
        val match = pattern.matcher(str)
        return match.matches()
    }

    fun getNotNullString(string: String?): String {
        if (string == null || string.isEmpty()) {
            return ""
        }

        return string
    }

    /**
     * \n 替换为 -
     */
    fun replaceBackslashToHorizontalLine(text: String?): String {
        if (text == null || text.isEmpty()) {
            return ""
        }
        val currentText = text
        // The pattern is a backslash followed by n, not a newline character.
        if (currentText.contains("\\n")) {
            return currentText.replace("\\n", "-")
        }
        return currentText
    }

    fun getCarInfo18Gender(cardCode: String): String {
        var gender = "男"
        // Reads index 16: odd keeps 男, even gives 女; a non-digit there or a shorter string throws.
        val carInfo18 = cardCode.substring(16)
        val currentGender = carInfo18.substring(0, 1)
        if (currentGender.toInt() % 2 == 0) {
            gender = "女"
        }
        return gender
    }


    fun getCarInfo15Gender(card: String): String {
        var gender = "男"
        // Reads index 14 by the same odd/even rule; cards under 15 characters throw from
        // substring.
        val carInfo15 = card.substring(14, 15)
        if (carInfo15.toInt() % 2 == 0) {
            gender = "女"
        }
        return gender
    }

    fun getCarGender(card: String?): String {
        if (card == null || card.isEmpty()) {
            return ""
        }

        if (card.length <= 15) {
            return getCarInfo15Gender(card)
        }

        return getCarInfo18Gender(card)
    }

    fun genderIsEquals(applyCard: String?, spouseCard: String?): Boolean {
        // Two null or empty cards both give empty strings and count as equal.
        return getCarGender(applyCard) == getCarGender(spouseCard)
    }

    fun randomAlphabetic(length: Int): String {
        val randomArr = Random()
        val forRandom = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
        val randomChar = CharArray(length)
        for (i in randomChar.indices) {
            randomChar[i] = forRandom[randomArr.nextInt(forRandom.length)]
        }
        return String(randomChar)
    }

    fun formatCertDate(certDateEnd: String?): String {
        if (certDateEnd == null || certDateEnd.isEmpty()) {
            return ""
        }

        if (certDateEnd.length < 4) {
            return certDateEnd
        }

        var certDateEndTemp = certDateEnd
        val year = certDateEnd.substring(0, 4)
        // A leading year of 2099 or later gives 长期, a non-integer year gives an empty string,
        // other values return unchanged.
        if (RegexUtil.isInteger(year)) {
            val yearInt = year.toInt()
            if (yearInt >= 2099) {
                certDateEndTemp = "长期"
            }
        } else {
            certDateEndTemp = ""
        }
        return certDateEndTemp
    }

    /**
     * 去掉所有换行符，并去除首尾空白
     */
    fun clearTabSymbol(editable: Editable?): String {
        // Only \n is removed inside the text; trim then drops surrounding whitespace.
        var currentText = editable?.toString() ?: ""
        if (currentText.contains("\n")) {
            currentText = currentText.replace("\n", "")
        }
        return currentText.trim()
    }

}
