/*
 * Tests RomanNumber's conversion between numbers and numerals in the range 1 to 3999, and its
 * refusal of out-of-range values and malformed numerals. It also tests that the same value built
 * from an int and from a numeral counts as one HashSet key, which needs equals and hashCode to
 * agree.
 */
package net.renvovel.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class RomanNumberTest {

    @Test public void convertsBothWays() {
        // 1994 is M + CM + XC + IV.
        assertEquals("MCMXCIV", new RomanNumber(1994).toString());
        assertEquals("MMMCMXCIX", new RomanNumber(3999L).toString());
        assertEquals(1994, new RomanNumber("MCMXCIV").intValue());
        assertEquals(4, RomanNumber.parseInt("IV"));
        assertEquals(84, RomanNumber.parseInt("LXXXIV"));
    }

    @Test public void refusesOutOfRangeAndBadNumerals() {
        // 4294967297 is 2^32 + 1, which would become 1, a valid value, if cut to an int; expecting
        // an exception checks that the whole long is range-tested.
        long[] out = { 0, 4000, -1, 4294967297L };
        for (int i = 0; i < out.length; i++) {
            try { new RomanNumber(out[i]); fail("" + out[i]); }
            catch (IllegalArgumentException expected) { }
        }
        // These are refused: four repeated I's, the pair IL, lower case, and an embedded space.
        String[] bad = { "IIII", "IL", "xiv", "X V" };
        for (int i = 0; i < bad.length; i++) {
            try { RomanNumber.parseInt(bad[i]); fail(bad[i]); }
            catch (NumberFormatException expected) { }
        }
    }

    /**
     * Both objects hold 5 and are built differently, so the set keeps one only if equals and
     * hashCode agree across both constructors.
     */
    @Test public void equalNumbersAreOneKey() {
        Set set = new HashSet();
        set.add(new RomanNumber(5));
        set.add(new RomanNumber("V"));
        assertEquals(1, set.size());
    }
}
