package cn.com.melvelio.commonlibrary.util;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 居民身份证号码校验 (GB 11643): 15-digit old numbers and 18-digit numbers with check character.
 */
public final class IdCardUtil {

    /**
     * Weights of the first 17 digits for the ISO 7064 MOD 11-2 check.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Check character for each value of (weighted sum mod 11).
     */
    private static final String CHECK_CHARS = "10X98765432";
    /**
     * Valid first two digits (province-level region codes).
     */
    private static final String[] PROVINCE_CODES = {
            "11", "12", "13", "14", "15",
            "21", "22", "23",
            "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46",
            "50", "51", "52", "53", "54",
            "61", "62", "63", "64", "65",
            "71", "81", "82", "91"};

    private IdCardUtil() {
    }

    /**
     * True for a valid 15- or 18-character ID number (a trailing lower-case x is accepted); null
     * or any other length gives false.
     */
    public static boolean isValidatedAllIdcard(String idcard) {
        if (idcard == null) {
            return false;
        }
        // Length is checked after trimming, so blanks around the number are allowed.
        idcard = idcard.trim();
        if (idcard.length() == 15) {
            return isValidate15Idcard(idcard);
        }
        if (idcard.length() == 18) {
            return isValidate18Idcard(idcard);
        }
        return false;
    }

    /**
     * 18 位: 17 digits, a valid birth date yyyyMMdd at positions 7-14 (not in the future), and the
     * MOD 11-2 check character at the end.
     */
    private static boolean isValidate18Idcard(String idcard) {
        String body = idcard.substring(0, 17);
        // Upper-casing here is what lets a trailing lower-case x pass.
        char check = Character.toUpperCase(idcard.charAt(17));
        // Digits and region are checked first, so the parseInt calls below cannot throw.
        if (!isDigits(body) || !isProvince(body.substring(0, 2))) {
            return false;
        }
        if (!((check >= '0' && check <= '9') || check == 'X')) {
            return false;
        }
        int year = Integer.parseInt(body.substring(6, 10));
        int month = Integer.parseInt(body.substring(10, 12));
        int day = Integer.parseInt(body.substring(12, 14));
        if (!isValidDate(year, month, day)) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * WEIGHTS[i];
        }
        // e.g. a weighted sum of 189: 189 % 11 = 2, so the check character must be 'X'.
        return CHECK_CHARS.charAt(sum % 11) == check;
    }

    /**
     * 15 位 (old form): all digits with a valid birth date yyMMdd (19yy) at positions 7-12.
     */
    private static boolean isValidate15Idcard(String idcard) {
        if (!isDigits(idcard) || !isProvince(idcard.substring(0, 2))) {
            return false;
        }
        // e.g. "85" gives 1985; birth years from 2000 on cannot be written in this form.
        int year = 1900 + Integer.parseInt(idcard.substring(6, 8));
        int month = Integer.parseInt(idcard.substring(8, 10));
        int day = Integer.parseInt(idcard.substring(10, 12));
        return isValidDate(year, month, day);
    }

    private static boolean isValidDate(int year, int month, int day) {
        if (month < 1 || month > 12 || day < 1) {
            return false;
        }
        GregorianCalendar calendar = new GregorianCalendar(year, month - 1, 1);
        // GregorianCalendar is lenient and would roll 30 February into March; checking against the
        // month's own maximum rejects it, and allows 29 February only in leap years.
        if (day > calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return false;
        }
        calendar.set(Calendar.DAY_OF_MONTH, day);
        // The built date is at midnight, so a birth date of today still passes; only future dates
        // fail.
        return !calendar.after(Calendar.getInstance());
    }

    private static boolean isProvince(String code) {
        for (String province : PROVINCE_CODES) {
            if (province.equals(code)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isDigits(String str) {
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }
}
