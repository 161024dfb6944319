/*
 * Turns Chinese text into pinyin forms with pinyin4j, using static methods and no shared state;
 * each call builds its own output format. getAlpha and converterToFirstSpell build upper-case
 * initials. getPingYin builds full lower-case pinyin without tones and calls isInName to choose
 * the second listed reading for characters inside a few fixed names. getFirstLetter only tests
 * whether the first character is a Latin letter.
 */
package com.dalronor.BillOfLade.mvp.create_personal_apply.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {

    /**
     * 获取字符串的首字母，首字符不是英文字母时返回 "A"
     *
     * @param name 字符串
     * @return 大写的首字母，为空时返回空串
     */
    public static String getFirstLetter(String name) {

        String letter;

        if (TextUtils.isEmpty(name)) {
            return "";
        }

        // Only the first character is checked, so "bob" gives "B" and "张三" gives "A".
        letter = name.substring(0, 1);
        Pattern p = Pattern.compile("^[A-Za-z]+$");
        if (p.matcher(letter).matches()) {
            return letter.toUpperCase();
        } else {
            return "A";
        }
    }

    /**
     * 获取中文姓名的首拼音字母
     *
     * @param chinese 汉字字符串
     * @return 相对应的汉字拼音的首字母
     */
    public static String getAlpha(String chinese) {

        // A null argument fails at toCharArray with a NullPointerException, so callers must pass a
        // non-null string.
        StringBuilder pybf = new StringBuilder();
        char[] arr = chinese.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (char value : arr) {
            // Characters at or below 128 are copied unchanged; higher ones are looked up.
            if (value > 128) {
                try {
                    String[] tempPy = PinyinHelper.toHanyuPinyinStringArray(value, defaultFormat);
                    // The library returns null for a character with no pinyin, and such characters
                    // are dropped from the result.
                    if (tempPy != null) {
                        // Only the first letter of the first listed reading is kept, so a
                        // character with several readings always uses its first one.
                        pybf.append(tempPy[0].charAt(0));
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                pybf.append(value);
            }
        }
        return pybf.toString();
    }

    /**
     * 返回汉字的拼音
     *
     * @param chinese 汉字字符串
     * @return 汉字拼音
     */
    public static String getPingYin(String chinese) {

        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // With WITH_V, ü is written as v, so 女 becomes "nv".
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        StringBuilder pidYin = new StringBuilder();

        // Null, empty or the literal text "null" give "*". A string of spaces passes this check,
        // trims to empty and gives "".
        if (chinese != null && chinese.length() > 0 && !"null".equals(chinese)) {

            // Conversion and the name checks below both use the trimmed text.
            String text = chinese.trim();
            char[] input_char = text.toCharArray();

            try {

                for (int i = 0; i < input_char.length; i++) {
                    char str = input_char[i];

                    // Only characters in the CJK range U+4E00–U+9FA5 are converted; letters,
                    // digits and other symbols are copied as they are.
                    if (Character.toString(str).matches("[\\u4E00-\\u9FA5]+")) {

                        String[] temp = PinyinHelper.toHanyuPinyinStringArray(str, format);

                        // The second reading is used only for a polyphonic character that lies
                        // inside one of these names.
                        if (temp.length > 1) {

                            // For "长安汽车" at i = 0, "长安" is found at 0 and 0 lies in [0, 2), so
                            // temp[1] is appended.
                            if (isInName(text, i, "长丰")) {

                                pidYin.append(temp[1]);

                            } else if (isInName(text, i, "长安")) {

                                pidYin.append(temp[1]);

                            } else if (isInName(text, i, "重庆")) {

                                pidYin.append(temp[1]);

                            } else if (isInName(text, i, "长城")) {

                                pidYin.append(temp[1]);

                            } else if (isInName(text, i, "厦门")) {

                                pidYin.append(temp[1]);

                            } else {

                                // Outside the listed names, a character with several readings uses
                                // its first one.
                                pidYin.append(temp[0]);

                            }
                        } else {

                            pidYin.append(temp[0]);
                        }

                    } else {

                        pidYin.append(str);

                    }
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {

                // The try wraps the whole loop, so a format error stops the conversion and the
                // text built so far is returned.
                e.printStackTrace();
            }

            return pidYin.toString();
        }
        return "*";
    }

    /**
     * 获取汉字的拼音首字母
     *
     * @param chinese 汉字字符串
     * @return 汉字拼音首字母
     */
    public static String converterToFirstSpell(String chinese) {

        // Follows the same steps as getAlpha and gives the same result, including the
        // NullPointerException on null.
        StringBuilder pybf = new StringBuilder();

        char[] arr = chinese.toCharArray();

        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (char value : arr) {

            if (value > 128) {

                try {

                    String[] tempPy = PinyinHelper.toHanyuPinyinStringArray(value, defaultFormat);
                    if (tempPy != null) {
                        pybf.append(tempPy[0].charAt(0));
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                pybf.append(value);
            }
        }
        return pybf.toString();
    }

    private static boolean isInName(String text, int index, String name) {
        // Every occurrence of name is checked, not only the first, so an index inside a later
        // repeat still counts.
        int start = text.indexOf(name);
        while (start >= 0) {
            if (index >= start && index < start + name.length()) {
                return true;
            }
            // Moving on by one finds overlapping occurrences too; the loop ends when indexOf
            // returns -1.
            start = text.indexOf(name, start + 1);
        }
        return false;
    }
}
