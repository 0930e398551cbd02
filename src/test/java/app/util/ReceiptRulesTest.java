/*
 * Pins the NumberWords and AppUtils helpers that receipt layout relies on, each with fixed inputs
 * and expected outputs; no database is opened.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that receipts rest on: amount in words, padding, number formatting, rounding and dates. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptRulesTest {
    @Test
    public void amountInWords() {
        assertEquals("Zero", NumberWords.toWords(0));
        assertEquals("Nineteen", NumberWords.toWords(19));
        // Groups are read as thousands and millions with no "and", and zero groups are skipped, so
        // 2,000,005 reads "Two Million Five".
        assertEquals("One Thousand Two Hundred Thirty Four", NumberWords.toWords(1234));
        assertEquals("Two Million Five", NumberWords.toWords(2000005));
        assertEquals("Minus Forty Two", NumberWords.toWords(-42));
    }

    @Test
    public void padsAndCutsReceiptColumns() {
        assertEquals("ab   ", AppUtils.padString("ab", 5, 'R'));
        assertEquals("   ab", AppUtils.padString("ab", 5, 'L'));
        // A text longer than the width is cut down to it.
        assertEquals("abc", AppUtils.padString("abcdef", 3, 'R'));
        // With 'C', 4 of the 7 spare columns go before the text and none after it.
        assertEquals("    abc", AppUtils.padString("abc", 10, 'C'));
        assertEquals("-----", AppUtils.repeatString("-", 5));
    }

    @Test
    public void formatsAmounts() {
        assertEquals("1,234.50", AppUtils.formatDecimal(2, 1234.5));
        assertEquals("3.14", AppUtils.convertDoubleToStrTrimZero(3.14159, 2));
        // Trailing zeros are dropped, and so is the decimal point when nothing follows it.
        assertEquals("12", AppUtils.convertDoubleToStrTrimZero(12.0, 2));
    }

    @Test
    public void roundsAndConvertsDates() {
        // 2.345 is expected to round up to 2.35, and 9.996 carries into the units as 10.0.
        assertEquals(2.35, AppUtils.roundDecimal(2.345, 2), 1e-9);
        assertEquals(10.0, AppUtils.roundDecimal(9.996, 2), 1e-9);
        assertEquals("15/12/2026", AppUtils.convertDateFormat("2026-12-15", "yyyy-MM-dd", "dd/MM/yyyy"));
    }
}
