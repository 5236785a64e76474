/*
 * Converts between non-negative ints and Chinese numerals in four-digit sections. numberToChinese
 * splits the number into sections of 10000, spells each one with eachSection(int) and appends 万 or
 * 亿 by position. chineseToNumber removes 零, splits the text at 亿 and 万, and adds up the parts that
 * eachSection(String) reads.
 */
package cn.com.melvelio.commonlibrary.util;

import java.util.HashMap;
import java.util.Map;

public class NumberExchange {

    public static String numberToChinese(int num) {
        int section = 0;
        int chnUnitPos = 0;
        String[] chnUnitChar = {"", "万", "亿", "万亿"};
        String sectionTrans = "";
        String chnStrValue = new String();

        // Expects num >= 0. Zero returns here because the loop below would not run and would leave
        // nothing to read.
        if (num == 0) {
            return "零";
        }

        // Sections are built from the lowest up and prepended. For 10500, section 500 gives 零五百,
        // and section 1 gives 零一 plus 万; joined they form 零一万零五百, and removing the leading 零
        // leaves 一万零五百.
        while (num > 0) {
            section = num % 10000;
            sectionTrans = eachSection(section);
            if (section != 0) {
                sectionTrans = sectionTrans + chnUnitChar[chnUnitPos];
            }
            num = num / 10000;
            chnStrValue = sectionTrans + chnStrValue;

            chnUnitPos = chnUnitPos + 1;
        }
        //去掉最前面多余的零
        char firstWord = '零';
        if (firstWord == chnStrValue.charAt(0)) {
            chnStrValue = chnStrValue.substring(1);
        }
        return chnStrValue;
    }

    //把中文数字转换成数字
    public static int chineseToNumber(String chinese) {
        String dh = new String();
        String dhs = new String();
        String ds = new String();

        //去掉所有的零,以减少情况的种类
        for (int i = 0; i < chinese.length(); i++) {
            if ('零' == chinese.charAt(i)) {
                chinese = chinese.substring(0, i) + chinese.substring(i + 1);
            }
        }

        boolean deal = true;//最简单（最后四位）的情况,其他的都是由此衍生出来的
        //亿上的数字
        int k = 0;
        String str = chinese;

        //对单位亿、万进行相应的切割
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == '亿') {
                deal = false;
                dh = str.substring(0, i);
                k = i + 1;
                ds = str.substring(k);
            }
            if (str.charAt(i) == '万') {
                deal = false;
                dhs = str.substring(k, i);
                ds = str.substring(i + 1);
            }
        }

        if (deal) {
            ds = str;
        }

        // For example, 三万零五 loses its 零 and becomes 三万五, and 万 splits it into 三 and 五, giving
        // 3*10000+5=30005. Text with no 亿 or 万 is read whole as the lowest section.
        return eachSection(dh) * 100000000 + eachSection(dhs) * 10000 + eachSection(ds);
    }

    //将一个int数转为汉字的方法
    public static String eachSection(int num) {
        String[] chnNumChar = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
        String[] chnUnitChar = {"", "十", "百", "千"};

        String chnStrValue = new String();
        boolean zero = true;

        //每节固定处理四位
        for (int unitPos = 0; unitPos < 4; unitPos++) {
            int v = num % 10;
            if (v == 0) {
                if (!zero) {
                    zero = true;
                    chnStrValue = chnNumChar[0] + chnStrValue;
                }
            } else {
                zero = false;
                chnStrValue = chnNumChar[v] + chnUnitChar[unitPos] + chnStrValue;
            }
            num = num / 10;
        }
        return chnStrValue;
    }

    /**
     * Holds each digit until a unit multiplies it, and adds a digit in the last place as ones, so
     * 三百二十五 gives 3*100 + 2*10 + 5 = 325. A character outside the map makes map.get return null,
     * which throws when it is unboxed.
     */
    public static int eachSection(String str) {
        Map<Character, Integer> map = new HashMap<Character, Integer>();

        char[] ch = {'零', '一', '二', '三', '四', '五', '六', '七', '八', '九'};
        for (int i = 0; i < ch.length; i++)
            map.put(ch[i], i);
        map.put('十', 10);
        map.put('百', 100);
        map.put('千', 1000);

        //记录非十百千的数
        int otherDigit = 0;
        //最后的值
        int eachSectionValue = 0;

        for (int i = 0; i < str.length(); i++) {
            //v现在的值
            int v = map.get(str.charAt(i));
            switch (v) {
                case 10:
                case 100:
                case 1000: {
                    eachSectionValue += otherDigit * v;
                    break;
                }
                default:
                    //判断是否是最低位
                    if (i == str.length() - 1) {
                        eachSectionValue += v;
                    } else
                        otherDigit = v;

            }
        }
        return eachSectionValue;
    }
}
