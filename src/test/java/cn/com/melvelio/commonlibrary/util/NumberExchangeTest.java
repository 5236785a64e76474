/*
 * Tests NumberExchange's conversion from ints to Chinese numerals, and back again.
 */
package cn.com.melvelio.commonlibrary.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The step numbers of an online task are shown in Chinese numerals. */
public class NumberExchangeTest {

    @Test
    public void numbersBecomeChineseNumerals() {
        assertEquals("零", NumberExchange.numberToChinese(0));
        assertEquals("三", NumberExchange.numberToChinese(3));
        // The leading 一 is written even before 十, and one 零 stands for each run of inner zeros, as
        // in 105 and 10001.
        assertEquals("一十二", NumberExchange.numberToChinese(12));
        assertEquals("一百零五", NumberExchange.numberToChinese(105));
        assertEquals("一万零一", NumberExchange.numberToChinese(10001));
        assertEquals("一亿", NumberExchange.numberToChinese(100000000));
    }

    @Test
    public void chineseNumeralsReadBackAlsoWithYiAndNoWan() {
        // 100000005 has an empty 万 group under 亿, so reading it back must handle both.
        assertEquals(100000005, NumberExchange.chineseToNumber(NumberExchange.numberToChinese(100000005)));
    }
}
