// Stand-in for the face SDK's ID-number check (com.webank.facelight.tools.IdentifyCardValidate):
// checks an 18-digit resident ID number (GB 11643: birth date and check digit) and returns the
// number when it is valid, else a message saying what is wrong.
package com.webank.facelight.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class IdentifyCardValidate {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    public static String validate_effective(String id) {
        if (id == null || !id.matches("\\d{17}[0-9X]")) {
            return "身份证号码应为18位，前17位为数字";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            Date birth = format.parse(id.substring(6, 14));
            if (birth.after(new Date())) {
                return "身份证出生日期无效";
            }
        } catch (ParseException e) {
            return "身份证出生日期无效";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        if (CHECK_CODES.charAt(sum % 11) != id.charAt(17)) {
            return "身份证校验码无效";
        }
        return id;
    }
}
