/*
 * Spells an int amount in Lao words. toLaoWords pads the number to twelve digits and cuts it into
 * a millions count, a hundred-thousands digit, a two-digit thousands group and a last three-digit
 * group. The millions count is spelled by calling toLaoWords again and the other groups by
 * groupToWords, each followed by its scale word, and then the spacing of the joined text is
 * tidied.
 */
package app.util;

import java.text.DecimalFormat;

public class LaoNumberWords {
    public static final String[] tensWords = {"", " ສິບ", " ຊາວ", " ສາມສິບ", " ສີ່ສິບ", " ຫ້າສິບ", " ຫົກສິບ", " ເຈັດສິບ", " ແປດສິບ", " ເກົ້າສິບ"};
    public static final String[] unitWords = {"", " ໜຶ່ງ", " ສອງ", " ສາມ", " ສີ່", " ຫ້າ", " ຫົກ", " ເຈັດ", " ແປດ", " ເກົ້າ", " ສິບ", " ສິບເອັດ", " ສິບສອງ", " ສິບສາມ", " ສິບສີ່", " ສິບຫ້າ", " ສິບຫົກ", " ສິບເຈັດ", " ສິບແປດ", " ສິບເກົ້າ"};


public static String toLaoWords(int kip) {

    if (kip == 0) {
        return "ສູນ";
    } else {
        String snumber = Double.toString(kip);   
        //pad with 0's
        DecimalFormat myFormatter = new DecimalFormat("000000000000");
        String formattedNo =  myFormatter.format(kip);       
     // splitting to corosponding groups
        int tlian = Integer.parseInt(formattedNo.substring(0, 6));        
        int saen = Integer.parseInt(formattedNo.substring(6,7));
       
        int phan = Integer.parseInt(formattedNo.substring(7, 9));
      
        int numberInt = Integer.parseInt(formattedNo.substring(9, 12));
       
        String tString = ""; 
        
       
        if (tlian == 0) {
            tString = "";
        } else if (tlian == 1) {
            tString = toLaoWords(tlian) + " ລ້ານ ";
        } else {
            tString = toLaoWords(tlian) + " ລ້ານ ";
        }

        //saen
        String sString = ""; 
        if (saen == 0) {
            sString = "";
        } else if (saen == 1) {
            sString = "ໜຶ່ງ" + " ແສນ  ";
        } else {
            sString = groupToWords(saen) + " ແສນ ";
        }
        //phan
        String pString = ""; 
        if (phan == 0) {
            pString = "";
        } else if (phan == 1) {
            pString = "ໜຶ່ງ" + " ພັນ  ";
        } else {
            // A thousands group such as 34 is spelled as a two-digit number before the thousands
            // word.
            pString = groupToWords(phan) + " ພັນ ";
        }
        //numbers
        String hString = groupToWords(numberInt);     
      
        String finalConvertedString = tString + sString + pString + hString;
        finalConvertedString = finalConvertedString.replaceAll("^\\s+", "");
        // Zero groups and the double-spaced forms above leave gaps, so runs of two or more
        // whitespace characters between word boundaries become one space; trailing space stays.
        finalConvertedString = finalConvertedString.replaceAll("\\b\\s{2,}\\b", " ");
        return finalConvertedString;
    }    
}

public static String groupToWords(int Number) {
    // very first scenario
    String soFar ="";
    if (Number % 100 < 20) {
        soFar = unitWords[Number % 100];
        Number /= 100;
    } else {
        // Above nineteen, a units digit of one takes its own form instead of the plain entry, as
        // in 21.
        soFar = (Number % 10 == 1) ? " ເອັດ" : unitWords[Number % 10];
        Number /= 10;
        soFar = tensWords[Number % 10] + soFar;
        Number /= 10;
    }
  
    if (Number == 0) {
        return soFar;
    }
       
    // Example 215: 15 takes the teen entry and leaves 2, which is spelled before the hundred word.
    // A zero input returns an empty string.
    return unitWords[Number] + " ຮ້ອຍ " + soFar;
}

}
