/*
 * Helpers for validating and formatting strings used across the app: input checks (phone number,
 * login password, payment password, ID card), date and timestamp formatting, distance formatting,
 * phone-number masking, joining lists with "|", and mapping status codes or 1-based indexes to
 * labels. Every method is static and builds its own Pattern, SimpleDateFormat or DecimalFormat on
 * each call, so no state is shared between calls. Dates are formatted and parsed in the device's
 * default time zone and locale. Several checks do not test for null or empty input, as noted on
 * each method.
 */
package cn.com.melvelio.commonlibrary.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil{
    /**
     * Null or empty input returns false without compiling the pattern. Otherwise the whole string
     * must be exactly 11 characters: a leading 1, one character from the bracketed set, then nine
     * digits. For example, "13812345678" passes and "12812345678" fails.
     */
    public static boolean isPhone(String phone){
        if (phone !=null &&!phone.equals("")){
            Pattern p = Pattern.compile("^[1][3,4,5,7,8,9][0-9]{9}$");
            Matcher m = p.matcher(phone);
            return m.matches();
        }
        else{
            return false;
        }
    }

    public static boolean isPassword(String password){
        boolean isMatched = false;
        if (password != null && !password.equals("")){
            // Accepts 6 to 12 ASCII letters or digits and nothing else, so "abc123" passes while
            // "abc12" (too short) and "abc_123" (underscore) fail.
            Pattern pattern = Pattern.compile("^[a-zA-Z0-9]{6,12}$");
            Matcher matcher = pattern.matcher(password);
            isMatched = matcher.matches();
        }
        return isMatched;
    }

    /**
     * A string that contains only spaces counts as non-empty here.
     */
    public static boolean isEmppty(String str){
        return str == null || str.equals("");
    }

    /**
     * Delegates entirely to IdCardUtil, so the accepted formats are defined there.
     */
    public static boolean isIDCard(String idcarStr){
        return IdCardUtil.isValidatedAllIdcard(idcarStr);
    }

    /**
     * Formats with dots, for example "2024.01.05"-style output; dateFormat1 uses the same layout
     * with hyphens.
     */
    public static String dateFormat(Date date){
        Format format = new SimpleDateFormat("yyyy.MM.dd");
        return format.format(date);
    }

    public static String dateFormat1(Date date){
        Format format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    public static String phoneSave(String phone){
        if (phone != null && phone.length() >=11){
            // Keeps the first three and last four digits of an 11-digit run and masks the middle
            // four, for example "13812345678" becomes "138****5678". Input shorter than 11
            // characters is returned unchanged, and null returns null.
            return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        }
        else
            return phone;
    }

    /**
     * The input is in metres. Below 1000 it is kept in metres with one decimal place. From 1000 up
     * it is divided by 1000 and shown in kilometres with two decimals. Both use HALF_UP rounding,
     * so 532.25 gives "532.3m" and 2500 gives "2.50km".
     */
    public static String distanceFormat(double distance){
        String result = "";
        /*单位:m*/
        if (distance < 1000){
            DecimalFormat df = new DecimalFormat("0.0");
            df.setRoundingMode(RoundingMode.HALF_UP);
            result = df.format(distance) + "m";
        }
        else{
            DecimalFormat df = new DecimalFormat("0.00");
            df.setRoundingMode(RoundingMode.HALF_UP);
            result = df.format(distance / 1000) + "km";
        }
        return result;
    }

    /**
     * Joins the elements with "|" between them, so ["a","b","c"] gives "a|b|c". A null or empty
     * list gives "". A null element is appended as "null".
     */
    public static String listToArray(List<String> checkList){
        String result = "";
        if (checkList != null && checkList.size() != 0){
            int i;
            StringBuffer stringBuffer = new StringBuffer();
            for (i = 0; i < checkList.size(); i++){
                if (i == 0){
                    stringBuffer.append(checkList.get(i));
                }
                else{
                    stringBuffer.append("|" + checkList.get(i));
                }
            }
            result = stringBuffer.toString();
        }
        return result;
    }


    /**
     * Picks a format by comparing year, month and day-of-month with the current time in the
     * default time zone. The same day shows only "HH:mm", the same year shows "MM-dd", and any
     * other year shows the full "yyyy-MM-dd".
     */
    public static String friendlyDate(long time) {
        Date d = new Date(time);
        Date now = new Date();
        String dateString = "";
        if (d.getYear() == now.getYear() && d.getMonth() == now.getMonth()
                && d.getDate() == now.getDate()) {// 同一天 今天
            dateString = new SimpleDateFormat("HH:mm").format(d);
        } else { // 非同天 or 非同年
            if (d.getYear() == now.getYear()) {// 非同天，同年
                dateString = new SimpleDateFormat("MM-dd").format(d);
            } else {// 非同年
                dateString = new SimpleDateFormat("yyyy-MM-dd").format(d);
            }
        }
        return dateString;
    }

    /**
     * Takes epoch milliseconds, so a null argument fails when it is unboxed. longToString1 and
     * longToString2 differ only in their output pattern.
     */
    public static String longToString(Long millSec) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(millSec);
        return sdf.format(date);
    }

    public static String longToString1(Long millSec) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(millSec);
        return sdf.format(date);
    }

    public static String longToString2(Long millSec) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        Date date = new Date(millSec);
        return sdf.format(date);
    }

    public static long stringToLong(String strTime){
        Date date = new Date();
        try {
            // The input must match "yyyy-MM-dd HH:mm:ss" exactly, including the seconds.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = formatter.parse(strTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If parsing fails, the exception is printed and date still holds the Date created on
        // entry, so the method returns the current time rather than throwing.
        return date.getTime();
    }

    /**
     * Maps the status codes "0" to "7" to their display labels. A null status throws when the
     * switch runs.
     */
    public static String getJobStatus(String status){
        String result = "";
        switch (status) {
            case "0":
                result = "待录用";
                break;
            case "1":
                result = "未录用";
                break;
            case "2":
                result = "已取消";
                break;
            case "3":
                result = "已录用";
                break;
            case "4":
                result = "已完结";
                break;
            case "5":
                result = "未签到";
                break;
            case "6":
                result = "已签到";
                break;
            case "7":
                result = "已结算";
                break;
            // Any unrecognised code gets the same label as "0".
            default:
                result = "待录用";
                break;
        }
        return result;
    }

    /**
     * 所有非正常字典的格式
     */
    public static boolean isPayPsd(String password){
        // Accepts a payment password only when it is not all one repeated character, not ascending
        // consecutive digits and not descending consecutive digits. So "111111", "123456" and
        // "654321" are rejected while "135790" is accepted. A null or empty password throws inside
        // equalStr.
        if (!equalStr(password) && !isOrderNumeric(password)
                && !isReverseOrderNumeric(password)){
            return true;
        }
        else{
            return false;
        }
    }


    /**
     * 是否全是相同的字符
     *
     * @param numStr 待检查的字符串
     */
    public static boolean equalStr(String numStr) {
        boolean flag = true;
        // The string must be non-empty, because charAt(0) throws on "". A one-character string
        // always returns true.
        char firstChar = numStr.charAt(0);
        for (int i = 0; i < numStr.length(); i++) {
            if (firstChar != numStr.charAt(i)) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    /**
     * 是否连续数字
     *
     * @param numOrStr 待检查的字符串
     */
    public static boolean isOrderNumeric(String numOrStr) {
        // Returns true only if every character is a digit and each digit is exactly one more than
        // the previous one. "1234" is true, "1243" is false and "12a3" is false. A single digit,
        // or an empty string, returns true because the comparison loop never runs.
        boolean flag = true;
        boolean isNumeric = true;
        for (int i = 0; i < numOrStr.length(); i++) {
            if (!Character.isDigit(numOrStr.charAt(i))) {
                isNumeric = false;
                break;
            }
        }
        // Starting at i = 0 with the i > 0 guard just skips the first digit, which has no
        // predecessor to compare with.
        if (isNumeric) {
            for (int i = 0; i < numOrStr.length(); i++) {
                if (i > 0) {
                    int a = Integer.parseInt(numOrStr.charAt(i) + "");
                    int b = Integer.parseInt(numOrStr.charAt(i - 1) + "");
                    if (a == b + 1) {
                        flag = true;
                    } else {
                        flag = false;
                        break;
                    }
                }
            }

        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * 是否连续递减数字
     *
     * @param numOrStr 带检验的字符串
     */
    public static boolean isReverseOrderNumeric(String numOrStr) {
        // Mirror of isOrderNumeric: each digit must be exactly one less than the one before it.
        // "4321" is true, "4320" is false, and an empty or single-digit string returns true.
        boolean flag = true;
        boolean isNumeric = true;
        for (int i = 0; i < numOrStr.length(); i++) {
            if (!Character.isDigit(numOrStr.charAt(i))) {
                isNumeric = false;
                break;
            }
        }
        if (isNumeric) {
            for (int i = 0; i < numOrStr.length(); i++) {
                if (i > 0) {
                    int a = Integer.parseInt(numOrStr.charAt(i) + "");
                    int b = Integer.parseInt(numOrStr.charAt(i - 1) + "");
                    if (a == b - 1) {
                        flag = true;
                    } else {
                        flag = false;
                        break;
                    }
                }
            }

        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Gives the same "|"-joined result as listToArray, including "" for a null or empty list.
     */
    public static String listFomatToString(List<String> strings) {
        StringBuffer str = new StringBuffer();
        if (strings != null && strings.size() > 0) {
            for (int i = 0; i < strings.size(); i++) {
                if (i == 0) {
                    str.append(strings.get(i));
                } else {
                    str.append("|" + strings.get(i));
                }
            }
        }

        return str.toString();
    }

    /**
     * code is 1-based: "2" selects schoolQuaArray[1]. Out-of-range indexes such as "0", or a code
     * one past the end, return "".
     */
    public static String getSchoolQua(String[] schoolQuaArray, String code){
        try{
            List<String> list = Arrays.asList(schoolQuaArray);
            // A non-numeric or null code throws here, and a null array throws at asList. The catch
            // turns both cases into "".
            int index = Integer.parseInt(code) - 1;
            if (index >= 0 && index < list.size())
                return list.get(index);
            else
                return "";
        }
        catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }
}
