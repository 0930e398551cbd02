package app.util;

/**
 * Spells a whole amount in English words, e.g. 1250 gives "One Thousand Two Hundred Fifty" and
 * 0 gives "Zero". Callers add the currency names and the fraction themselves.
 */
public class NumberWords {
    /**
     * unitWords spells 0 to 19 directly, and tensWords is indexed by the tens digit. Entries start
     * with a space and index 0 is empty, so leftover spaces are trimmed afterwards.
     */
    public static final String[] tensWords = {"", " Ten", " Twenty", " Thirty", " Forty", " Fifty", " Sixty", " Seventy", " Eighty", " Ninety"};
    public static final String[] unitWords = {"", " One", " Two", " Three", " Four", " Five", " Six", " Seven", " Eight", " Nine", " Ten", " Eleven", " Twelve", " Thirteen", " Fourteen", " Fifteen", " Sixteen", " Seventeen", " Eighteen", " Nineteen"};
    public static final String[] scaleWords = {"", " Thousand", " Million", " Billion", " Trillion", " Quadrillion", " Quintillion"};

    public static String toWords(long number) {
        if (number == 0) {
            return "Zero";
        }
        if (number < 0) {
            return "Minus " + toWords(-number);
        }
        // Each group of three digits is spelled with its scale word, lowest group first.
        String words = "";
        for (int scale = 0; number > 0; scale++) {
            int group = (int) (number % 1000);
            if (group != 0) {
                words = groupToWords(group) + scaleWords[scale] + words;
            }
            number /= 1000;
        }
        return words.trim();
    }

    /**
     * Spells 0 to 999 as LaoNumberWords.groupToWords does: below 20 straight from unitWords,
     * otherwise the tens word and then the units word, with the hundreds before them.
     */
    public static String groupToWords(int number) {
        String soFar;
        if (number % 100 < 20) {
            soFar = unitWords[number % 100];
            number /= 100;
        } else {
            soFar = unitWords[number % 10];
            number /= 10;
            soFar = tensWords[number % 10] + soFar;
            number /= 10;
        }
        if (number == 0) {
            return soFar;
        }
        return unitWords[number] + " Hundred" + soFar;
    }
}
