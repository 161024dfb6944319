/*
 * Converts between epoch times, Date values and date strings in several fixed patterns, and
 * derives display text such as birthdays, expiry dates and relative times. Methods that take a
 * Long treat it as seconds since the epoch and multiply by 1000, which matches currentTime.
 * getStringToDate and getLongFromDateString instead return milliseconds. Each call builds its own
 * SimpleDateFormat in the default locale and time zone. The methods stand alone, except that
 * getBirthday and getExpiryDate reuse the conversion helpers below.
 */
package com.dalronor.BillOfLade.utils

import android.text.TextUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object DateUtil {
    /**
     * Both fields are overwritten with a new formatter right before each use, so nothing stored
     * here carries from one call to the next.
     */
    private var sdf: SimpleDateFormat? = null
    private var sf: SimpleDateFormat? = null

    val currentDate: String
        get() {
            val currentTime = Date()
            sf = SimpleDateFormat("yyyy年MM月dd日")
            return sf!!.format(currentTime)
        }

    val currentYear: String
        get() {
            val currentTime = Date()
            sf = SimpleDateFormat("yyyy")
            return sf!!.format(currentTime)
        }

    val currentMonth: String
        get() {
            val currentTime = Date()
            sf = SimpleDateFormat("MM")
            return sf!!.format(currentTime)
        }

    val currentDay: String
        get() {
            val currentTime = Date()
            sf = SimpleDateFormat("dd")
            return sf!!.format(currentTime)
        }

    val currentTime: Long
        get() {
            val currentTime = Date()
            // Integer division drops the milliseconds, giving whole seconds; for example 1,500 ms
            // since the epoch becomes 1.
            return currentTime.time / 1000
        }

    /**
     * Expects seconds, as returned by currentTime, so a time of 1 becomes Date(1000); the four
     * seconds-based formatters differ only in their pattern.
     */
    fun getDateToString(time: Long): String {
        val d = Date(time * 1000)
        sf = SimpleDateFormat("yyyy年MM月dd日")
        return sf!!.format(d)
    }

    fun getYearFromTime(time: Long): String {
        val d = Date(time * 1000)
        sf = SimpleDateFormat("yyyy")
        return sf!!.format(d)
    }

    fun getMonthFromTime(time: Long): String {
        val d = Date(time * 1000)
        sf = SimpleDateFormat("MM")
        return sf!!.format(d)
    }

    fun getDayFromTime(time: Long): String {
        val d = Date(time * 1000)
        sf = SimpleDateFormat("dd")
        return sf!!.format(d)
    }

    /**
     * Returns milliseconds, not seconds; if the text does not match yyyy年MM月dd日 the parse error is
     * printed and the current time is returned instead.
     */
    fun getStringToDate(time: String): Long {
        sdf = SimpleDateFormat("yyyy年MM月dd日")
        var date = Date()
        try {
            date = sdf!!.parse(time)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return date.time
    }

    fun getDateToString(time: Date?): String {
        sdf = SimpleDateFormat("yyyy-MM-dd")
        return sdf!!.format(time)
    }

    /**
     * Returns the millisecond value of local midnight on the given yyyy-MM-dd date, and 0 for
     * null, empty or unparseable input, so a caller cannot tell a failure from the epoch itself.
     */
    fun getLongFromDateString(date: String?): Long {
        if (date.isNullOrEmpty()) {
            return 0L
        }
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            val mCalendar = Calendar.getInstance()
            mCalendar.time = sdf.parse(date)
            return mCalendar.timeInMillis
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return 0L
    }

    /**
     * Both dates are truncated to local midnight before subtracting, so only the calendar day
     * matters: start 1 Jan 23:00 and end 3 Jan 01:00 give 2.0, and an end before the start gives a
     * negative count.
     */
    fun getGapCount(startDate: Date, endDate: Date): Double {
        val fromCal = Calendar.getInstance()
        fromCal.time = startDate
        fromCal.set(Calendar.HOUR_OF_DAY, 0)
        fromCal.set(Calendar.MINUTE, 0)
        fromCal.set(Calendar.SECOND, 0)
        fromCal.set(Calendar.MILLISECOND, 0)

        val toCal = Calendar.getInstance()
        toCal.time = endDate
        toCal.set(Calendar.HOUR_OF_DAY, 0)
        toCal.set(Calendar.MINUTE, 0)
        toCal.set(Calendar.SECOND, 0)
        toCal.set(Calendar.MILLISECOND, 0)
        return (toCal.time.time - fromCal.time.time).toDouble() / (1000 * 60 * 60 * 24)
    }

    /**
     * Turns yyyy/MM/dd into yyyy-MM-dd, for example 2020/03/05 into 2020-03-05; null or empty
     * gives an empty string, and a parse failure is not caught, so ParseException reaches the
     * caller.
     */
    fun handlerDateText(oldText: String?): String {
        val newText: String
        if (oldText.isNullOrEmpty()) {
            newText = ""
        } else {
            val oldFormat = SimpleDateFormat("yyyy/MM/dd")
            val newFormat = SimpleDateFormat("yyyy-MM-dd")
            val birDay = oldFormat.parse(oldText)
            newText = newFormat.format(birDay)
        }
        return newText
    }

    fun getBirthday(idCard: String?): String {
        if (idCard.isNullOrEmpty()) {
            return ""
        }
        // Characters 6 to 13 are read as yyyyMMdd, so input shorter than 14 characters throws
        // StringIndexOutOfBoundsException; a value with 19900102 at those positions yields
        // 1990-01-02 through getDateToString(Date).
        var birthday = idCard.substring(6, 14)
        val idCardDateString = "yyyyMMdd"
        val idCardDateFormat = SimpleDateFormat(idCardDateString)
        var date: Date? = null
        try {
            date = idCardDateFormat.parse(birthday)
            birthday = getDateToString(date)
        } catch (e: ParseException) {
            e.printStackTrace()
            birthday = ""
        }

        return birthday
    }

    /**
     * Uses the text between the first and second hyphen: 20200101-20300101 gives 2030/01/01, a
     * part containing 长期 is returned unchanged, and input with no hyphen or nothing after it gives
     * an empty string.
     */
    fun getExpiryDate(str: String): String {
        val textArray = getTextArrayByExpiryDate(str)
        return if (textArray == null || textArray.size < 2) {
            ""
        } else {
            if (textArray[1].contains("长期")) {
                textArray[1]
            } else {
                handlerIcCardDateText(textArray[1])
            }
        }
    }

    fun getTextArrayByExpiryDate(expiryDate: String): Array<String>? {
        var data: Array<String>? = null
        if (!TextUtils.isEmpty(expiryDate) && expiryDate.contains("-")) {
            // Trailing empty pieces are dropped, so 20200101- splits into one element and
            // getExpiryDate treats it as too short.
            val strings = expiryDate.split("-".toRegex()).dropLastWhile ({ it.isEmpty() }).toTypedArray()
            data = strings
        }
        return data
    }

    /**
     * Reformats yyyyMMdd as yyyy/MM/dd; empty input gives an empty string, and text that does not
     * parse is returned as it was.
     */
    fun handlerIcCardDateText(oldText: String): String {
        var newText = ""
        if (!TextUtils.isEmpty(oldText)) {
            val oldFormat = SimpleDateFormat("yyyyMMdd")
            val newFormat = SimpleDateFormat("yyyy/MM/dd")
            var birDay: Date? = null
            try {
                birDay = oldFormat.parse(oldText)
                newText = newFormat.format(birDay)
            } catch (e: ParseException) {
                e.printStackTrace()
                newText = oldText
            }

        }

        return newText
    }

    /**
     * Same conversion as handlerIcCardDateText, but it also accepts null, which yields an empty
     * string.
     */
    fun handlerIcCardDateSlashText(oldText: String?): String {
        var newText = ""
        if (!TextUtils.isEmpty(oldText)) {
            val oldFormat = SimpleDateFormat("yyyyMMdd")
            val newFormat = SimpleDateFormat("yyyy/MM/dd")
            var birDay: Date? = null
            try {
                birDay = oldFormat.parse(oldText)
                newText = newFormat.format(birDay)
            } catch (e: ParseException) {
                e.printStackTrace()
                newText = oldText!!
            }

        }

        return newText
    }

    /**
     * 格式化显示日期时间：<br></br>
     * 当日内按照["HH:mm"]格式显示，即：`17:50`；<br></br>
     * 当日外，同年内按照["MM月dd日"]格式显示，即：04月23日；<br></br>
     * 不同年内，按照["yyyy年MM月dd日"]格式显示，即：2017年09月28日。<br></br>
     *
     * @param time 日期时间
     * @param pat  时间格式
     * @return 格式化显示的时间
     */
    fun formatDisplayTime(time: String?, pat: String?): String {
        if (time == null) {
            return ""
        }
        // A null pattern falls back to yyyy-MM-dd HH:mm:ss.
        var pattern = pat
        if (pat == null) {
            pattern = "yyyy-MM-dd HH:mm:ss"
        }
        // Any exception from parsing or formatting, including text that does not match the
        // pattern, is caught and yields an empty string.
        try {
            val sdf = SimpleDateFormat(pattern)
            val datetime = sdf.parse(time)// 指定时间
            val cruDate = Date()// 当前时间

            val yearSdf = SimpleDateFormat("yyyy")// 年
            val ymdSdf = SimpleDateFormat("yyyy-MM-dd")// 年月日
            val hmSdf = SimpleDateFormat("HH:mm")// 时分

            // Formatting now down to just the year and parsing it back yields 1 January 00:00 of
            // the current year; the same round trip with yyyy-MM-dd below yields today's midnight.
            val currentYearDate = yearSdf.parse(yearSdf.format(cruDate))// 当前年份
            val firstDayOfCurrentYear = Date(currentYearDate.time)// 当年第一天

            val currentYMDDate = ymdSdf.parse(ymdSdf.format(cruDate))
            val firstTimeOfToday = Date(currentYMDDate.time)// 当日00:00
            val yesterDayDate = Date(firstTimeOfToday.time - 24 * 60 * 60 * 1000)// 前一天0：00

            var displayTime = ""
            if (datetime != null) {
                val mdSdf = SimpleDateFormat("MM月dd日")// 月日
                // Milliseconds between now and the given time; a time in the future gives a
                // negative value, which passes the one-minute check and is shown as HH:mm.
                val cruPoor = cruDate.time - datetime.time
                if (datetime.before(firstDayOfCurrentYear)) {// 不同年内，按照"yyyy年MM月dd日"格式显示
                    displayTime = SimpleDateFormat("yyyy年MM月dd日").format(datetime)
                } else if (cruPoor < 1 * 60 * 1000) {// 一分钟内
                    displayTime = hmSdf.format(datetime)
                } else if (cruPoor < 60 * 60 * 1000) {// 一小时内
                    displayTime = hmSdf.format(datetime)
                } else if (cruPoor < 24 * 60 * 60 * 1000 && datetime.after(firstTimeOfToday)) {// 当天内，按照"HH:mm"格式显示
                    displayTime = hmSdf.format(datetime)
                } else if (datetime.after(yesterDayDate) && datetime.before(firstTimeOfToday)) {// 最近一天，显示"昨天"
                    displayTime = "昨天"
                } else {// 同年内，按照"MM月dd日"格式显示
                    displayTime = mdSdf.format(datetime)
                }
            }
            return displayTime
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }

    }

    /**
     * Converts yyyy/MM/dd HH:mm:ss to yyyy-MM-dd HH:mm:ss; null or empty gives an empty string,
     * and unparseable text is returned unchanged.
     */
    fun handlerDateText6(oldText: String?): String {
        val newText: String
        if (oldText.isNullOrEmpty()) {
            newText = ""
        } else {
            val oldFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
            val newFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            newText = try {
                val birDay = oldFormat.parse(oldText)
                newFormat.format(birDay)
            } catch (e: ParseException) {
                e.printStackTrace()
                oldText
            }
        }
        return newText
    }
}
