/*
 * Checks the ID-number rule separately for each length: eighteen characters, fifteen digits and
 * anything else. Each case is a single true or false assertion.
 */
package cn.com.melvelio.commonlibrary.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The ID-number rule of the real-name form: StringUtil.isIDCard (IdCardUtil). */
public class IdCardTest {

    @Test
    public void eighteenDigitsNeedTheCheckCharacter() {
        assertTrue(StringUtil.isIDCard("350203200103150025"));
        // The last character may be a digit or X in either case. A wrong digit or any other letter
        // there fails the check.
        assertTrue(StringUtil.isIDCard("11010519900307005X"));
        assertTrue(StringUtil.isIDCard("11010519900307005x"));
        assertFalse(StringUtil.isIDCard("350203200103150021"));
        assertFalse(StringUtil.isIDCard("35020320010315002A"));
    }

    @Test
    public void eighteenDigitsNeedARealPastBirthDateAndRegion() {
        assertTrue(StringUtil.isIDCard("350203200002290029"));
        // The birth date must exist and be past: a leap day in a leap year passes, but one in a
        // non-leap year fails. So do a future year and an all-zero region.
        assertFalse(StringUtil.isIDCard("350203190002290022"));
        assertFalse(StringUtil.isIDCard("350203209901010028"));
        assertFalse(StringUtil.isIDCard("000203200103150025"));
    }

    @Test
    public void fifteenDigitsNeedADigitsOnlyDate() {
        assertTrue(StringUtil.isIDCard("350203010315002"));
        // Six date digits follow the region code. Month 13 and the thirtieth of February fail, and
        // so does a trailing X, since every character here must be a digit.
        assertFalse(StringUtil.isIDCard("350203011315002"));
        assertFalse(StringUtil.isIDCard("350203010230002"));
        assertFalse(StringUtil.isIDCard("35020301031500X"));
    }

    @Test
    public void otherLengthsAreRefused() {
        // Seventeen characters and null both give false rather than throwing.
        assertFalse(StringUtil.isIDCard("35020320010315002"));
        assertFalse(StringUtil.isIDCard(null));
    }
}
