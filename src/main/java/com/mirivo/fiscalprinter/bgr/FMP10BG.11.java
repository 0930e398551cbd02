package com.mirivo.fiscalprinter.bgr;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

/**
 * Command wrappers for this printer model. Each method checks its inputs when checking is enabled,
 * builds the command data string with fixed separators, and sends it through customCommand. Field
 * order and separators are positional, so changing any appended character changes what the printer
 * receives.
 */
public class FMP10BG extends FPBase {

    /**
     Command 49: sends the fields separated by a tab and ';'.
     @param plucode Text, size up to 30
     @param uP Single symbol
     @param qty Number, up to 99999999
     @param dPrtOp Numeric value
     @return Result object {@link FiscalResponse}
     */
    public FiscalResponse cmd49v8b1( String plucode, String uP, String qty , String dPrtOp ) throws IOException {
        // These checks run only when getChkInputParams() is true. With checks off, no null, empty,
        // length or range rule is enforced before the string is built.
        if(getChkInputParams()){
            if (plucode==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (plucode.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (plucode.length()>30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (uP==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (uP.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (uP.length()>1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (qty==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (qty.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // 9.9999999E07 is 99999999, the "up to 99999999" limit in the doc. Only the upper
            // bound is tested here.
            if (toDouble(qty)>9.9999999E07)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if (dPrtOp==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (dPrtOp.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(dPrtOp))
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
        }
        String cmdData = "";
        // With checks on, a plucode over 30 characters has already been rejected, so this cut only
        // takes effect when checks are off. It keeps the first 30 characters, for example 35
        // characters become 30.
        if (getAutoCutInputParams())
            cmdData = (plucode.length()>30?cmdData + plucode.substring(0,30):cmdData + plucode);
        else cmdData = cmdData + plucode;
        cmdData = cmdData + "\t";
        // This truncates uP to its first symbol when auto-cut is on. That keeps qty at a fixed
        // offset after the tab.
        if (getAutoCutInputParams())
            cmdData = (uP.length()>1?cmdData + uP.substring(0,1):cmdData + uP);
        else cmdData = cmdData + uP;
        // No separator goes between uP and qty; the quantity starts right after the one-symbol uP.
        // For example, plucode "123", uP "A", qty "2.5" and dPrtOp "10" give "123\tA2.5;10". This
        // is why uP is limited to exactly one character.
        cmdData = cmdData + qty;
        cmdData = cmdData + ";";
        cmdData = cmdData + dPrtOp;
        // The reply from command 49 is not read. The returned response is always empty with
        // capacity 0, whatever the printer answered.
        customCommand( 49,cmdData);
        return new FiscalResponse(  0 );
    }

    /**
     * Same as cmd49v8b1, except the data starts with a line feed before plucode. For example,
     * "123", "A", "2.5" and "10" give "\n123\tA2.5;10".
     */
    public FiscalResponse cmd49v8b2( String plucode, String uP, String qty , String dPrtOp ) throws IOException {
        if(getChkInputParams()){
            if (plucode==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (plucode.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (plucode.length()>30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (uP==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (uP.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (uP.length()>1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (qty==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (qty.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(qty)>9.9999999E07)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if (dPrtOp==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (dPrtOp.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(dPrtOp))
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
        }
        String cmdData = "";
        // This leading line feed is the only difference from cmd49v8b1. Field order and the checks
        // are the same.
        cmdData = cmdData + "\n";
        if (getAutoCutInputParams())
            cmdData = (plucode.length()>30?cmdData + plucode.substring(0,30):cmdData + plucode);
        else cmdData = cmdData + plucode;
        cmdData = cmdData + "\t";
        if (getAutoCutInputParams())
            cmdData = (uP.length()>1?cmdData + uP.substring(0,1):cmdData + uP);
        else cmdData = cmdData + uP;
        cmdData = cmdData + qty;
        cmdData = cmdData + ";";
        cmdData = cmdData + dPrtOp;
        customCommand( 49,cmdData);
        return new FiscalResponse(  0 );
    }

    /**
     * Variant of command 49 without plucode. The data starts with a tab, so uP, qty and dPrtOp sit
     * in the same positions as in cmd49v8b1. For example, "A", "2.5" and "10" give "\tA2.5;10".
     */
    public FiscalResponse cmd49v8b3( String uP, String qty , String dPrtOp ) throws IOException {
        if(getChkInputParams()){
            if (uP==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (uP.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (uP.length()>1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (qty==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (qty.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(qty)>9.9999999E07)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if (dPrtOp==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (dPrtOp.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(dPrtOp))
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
        }
        String cmdData = "";
        cmdData = cmdData + "\t";
        if (getAutoCutInputParams())
            cmdData = (uP.length()>1?cmdData + uP.substring(0,1):cmdData + uP);
        else cmdData = cmdData + uP;
        cmdData = cmdData + qty;
        cmdData = cmdData + ";";
        cmdData = cmdData + dPrtOp;
        customCommand( 49,cmdData);
        return new FiscalResponse(  0 );
    }

    /**
     Command 49: sends the fields separated by a line feed and tabs.
     @param text1 Text, size up to 30
     @param text2 Text, size up to 30
     @param deptNo Number, 1 - 60
     @param amount Number, up to 99999999
     @return Result object {@link FiscalResponse}
     */
    public FiscalResponse cmd49v9b0( String text1, String text2, String deptNo, String amount ) throws IOException {
        if(getChkInputParams()){
            if (text1==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (text1.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (text1.length()>30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (text2==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (text2.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (text2.length()>30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (deptNo==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (deptNo.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // deptNo must be in 1 to 60 inclusive. Values above 60 give -10511 and values below 1
            // give -10512.
            if (toInt(deptNo)>60)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (toInt(deptNo)<1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if (amount==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (amount.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(amount)>9.9999999E07)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
        }
        String cmdData = "";
        if (getAutoCutInputParams())
            cmdData = (text1.length()>30?cmdData + text1.substring(0,30):cmdData + text1);
        else cmdData = cmdData + text1;
        // A line feed separates text1 from text2. Tabs then separate deptNo and amount, so "X",
        // "Y", "5" and "12.50" give "X\nY\t5\t12.50".
        cmdData = cmdData + "\n";
        if (getAutoCutInputParams())
            cmdData = (text2.length()>30?cmdData + text2.substring(0,30):cmdData + text2);
        else cmdData = cmdData + text2;
        cmdData = cmdData + "\t";
        // deptNo and amount are sent as given, with no auto-cut. Only the range checks above limit
        // them.
        cmdData = cmdData + deptNo;
        cmdData = cmdData + "\t";
        cmdData = cmdData + amount;
        customCommand( 49,cmdData);
        return new FiscalResponse(  0 );
    }

    /**
     * Variant with only text1. It sends text1, then tab, deptNo, tab, amount, for example
     * "X\t5\t12.50".
     */
    public FiscalResponse cmd49v9b1( String text1, String deptNo, String amount ) throws IOException {
        if(getChkInputParams()){
            if (text1==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (text1.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (text1.length()>30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (deptNo==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (deptNo.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toInt(deptNo)>60)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (toInt(deptNo)<1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if (amount==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (amount.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(amount)>9.9999999E07)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
        }
        String cmdData = "";
        if (getAutoCutInputParams())
            cmdData = (text1.length()>30?cmdData + text1.substring(0,30):cmdData + text1);
        else cmdData = cmdData + text1;
        cmdData = cmdData + "\t";
        cmdData = cmdData + deptNo;
        cmdData = cmdData + "\t";
        cmdData = cmdData + amount;
        customCommand( 49,cmdData);
        return new FiscalResponse(  0 );
    }

    /**
     * Variant with only text2. The leading line feed keeps text2 in the second-line position, for
     * example "\nY\t5\t12.50".
     */
    public FiscalResponse cmd49v9b2( String text2, String deptNo, String amount ) throws IOException {
        if(getChkInputParams()){
            if (text2==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (text2.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (text2.length()>30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (deptNo==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (deptNo.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toInt(deptNo)>60)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (toInt(deptNo)<1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if (amount==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (amount.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(amount)>9.9999999E07)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
        }
        String cmdData = "";
        cmdData = cmdData + "\n";
        if (getAutoCutInputParams())
            cmdData = (text2.length()>30?cmdData + text2.substring(0,30):cmdData + text2);
        else cmdData = cmdData + text2;
        cmdData = cmdData + "\t";
        cmdData = cmdData + deptNo;
        cmdData = cmdData + "\t";
        cmdData = cmdData + amount;
        customCommand( 49,cmdData);
        return new FiscalResponse(  0 );
    }

    /**
     * Variant with no texts. The data starts with a tab, for example "\t5\t12.50", so deptNo and
     * amount keep their tab-delimited positions.
     */
    public FiscalResponse cmd49v9b3( String deptNo, String amount ) throws IOException {
        if(getChkInputParams()){
            if (deptNo==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (deptNo.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toInt(deptNo)>60)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (toInt(deptNo)<1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if (amount==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (amount.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(amount)>9.9999999E07)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
        }
        String cmdData = "";
        cmdData = cmdData + "\t";
        cmdData = cmdData + deptNo;
        cmdData = cmdData + "\t";
        cmdData = cmdData + amount;
        customCommand( 49,cmdData);
        return new FiscalResponse(  0 );
    }

    /**
     Command 50
     @param cmDt First parameter, size up to 6
     @param tlX Second parameter, size up to 6
     @return Result object {@link FiscalResponse}
     */
    public FiscalResponse cmd50v0b0( String cmDt, String tlX ) throws IOException {
        if(getChkInputParams()){
            if(null==cmDt)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(cmDt.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(cmDt.length()>6)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

            if(null==tlX)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(tlX.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(tlX.length()>6)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
        }

        String cmdData = "";
        // With checks on, a cmDt over 6 characters is already rejected, so the cut to 6 matters
        // only when checks are off. The same holds for tlX below.
        if (getAutoCutInputParams())
            cmdData = (cmDt.length()>6?cmdData + cmDt.substring(0,6):cmdData + cmDt);
        else cmdData = cmdData + cmDt;
        // A comma separates the two parameters of command 50, for example "ABC,12".
        cmdData = cmdData + ",";
        if (getAutoCutInputParams())
            cmdData = (tlX.length()>6?cmdData + tlX.substring(0,6):cmdData + tlX);
        else cmdData = cmdData + tlX;
        // The reply must contain at least 9 comma-separated fields. With fewer, indexing tOperia
        // throws ArrayIndexOutOfBoundsException.
        String[]  tOperia = split(customCommand(  50, cmdData  ),new String[]{","});
        // The capacity 10 matches the ten keys put below: F_RESULT, AA through HH, and DDMMYY.
        FiscalResponse oNe = new FiscalResponse(  10  );
        // The first reply field holds two values. Its first character is F_RESULT and the rest is
        // AA. For example, "P123" gives F_RESULT "P" and AA "123". An empty first field makes
        // substring(0,1) throw.
        oNe.put( "F_RESULT",  tOperia[0].substring(0,1) );
        oNe.put( "AA",  tOperia[0].substring(1) );
        oNe.put( "BB",  tOperia[1].substring(0) );
        oNe.put( "CC",  tOperia[2].substring(0) );
        oNe.put( "DD",  tOperia[3].substring(0) );
        oNe.put( "EE",  tOperia[4].substring(0) );
        oNe.put( "FF",  tOperia[5].substring(0) );
        oNe.put( "GG",  tOperia[6].substring(0) );
        oNe.put( "HH",  tOperia[7].substring(0) );
        oNe.put( "DDMMYY",  tOperia[8].substring(0) );
        return oNe;
    }

    /**
     Command 51: returns the subtotal and the tax group values.
     @param cmDt Numeric symbol, 0 - 1
     @param tlX Numeric symbol, 0 - 1
     @return Result object {@link FiscalResponse}
     */
    public FiscalResponse cmd51v0b0( String cmDt, String tlX ) throws IOException {
        if(getChkInputParams()){
            if(null==cmDt)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(cmDt.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // Only values above 1 are rejected here with -10511. No lower-bound check is made.
            if(toInt(cmDt)>1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if(null==tlX)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(tlX.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toInt(tlX)>1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
        }

        String cmdData = "";
        // cmDt and tlX are joined with no separator. This relies on each being one digit, for
        // example "1" and "0" give "10".
        cmdData = cmdData + cmDt;
        cmdData = cmdData + tlX;

        // The reply must contain at least 9 comma-separated fields, the subtotal and then tax
        // groups A to H. Fewer fields throw ArrayIndexOutOfBoundsException.
        String[]  tOperia = split(customCommand(  51, cmdData  ),new String[]{","});
        // The capacity 9 matches the nine keys SubTotal and TaxA to TaxH.
        FiscalResponse oNe = new FiscalResponse(  9  );
        oNe.put( "SubTotal",  tOperia[0] );
        oNe.put( "TaxA",  tOperia[1] );
        oNe.put( "TaxB",  tOperia[2] );
        oNe.put( "TaxC",  tOperia[3] );
        oNe.put( "TaxD",  tOperia[4] );
        oNe.put( "TaxE",  tOperia[5] );
        oNe.put( "TaxF",  tOperia[6] );
        oNe.put( "TaxG",  tOperia[7] );
        oNe.put( "TaxH",  tOperia[8] );
        return oNe;
    }

    /**
     Command 51 with an extra value after ','.
     @param cmDt Numeric symbol, 0 - 1
     @param tlX Numeric symbol, 0 - 1
     @param tTail Extra value
     @return Result object {@link FiscalResponse}
     */
    public FiscalResponse cmd51v0b1( String cmDt, String tlX, String tTail ) throws IOException {
        if(getChkInputParams()){
            if(null==cmDt)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(cmDt.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toInt(cmDt)>1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if(null==tlX)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(tlX.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toInt(tlX)>1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if(null==tTail)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(tTail.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }

        String cmdData = "";
        cmdData = cmdData + cmDt;
        cmdData = cmdData + tlX;
        // A comma after the two digits separates tTail, for example "10,XYZ". The reply is parsed
        // exactly as in cmd51v0b0.
        cmdData = cmdData + ",";
        cmdData = cmdData + tTail;
        String[]  tOperia = split(customCommand(  51, cmdData  ),new String[]{","});
        FiscalResponse oNe = new FiscalResponse(  9  );
        oNe.put( "SubTotal",  tOperia[0] );
        oNe.put( "TaxA",  tOperia[1] );
        oNe.put( "TaxB",  tOperia[2] );
        oNe.put( "TaxC",  tOperia[3] );
        oNe.put( "TaxD",  tOperia[4] );
        oNe.put( "TaxE",  tOperia[5] );
        oNe.put( "TaxF",  tOperia[6] );
        oNe.put( "TaxG",  tOperia[7] );
        oNe.put( "TaxH",  tOperia[8] );
        return oNe;
    }

    /**
     Command 51 with an extra value after ';'.
     @param cmDt Numeric symbol, 0 - 1
     @param tlX Numeric symbol, 0 - 1
     @param tTail Extra value
     @return Result object {@link FiscalResponse}
     */
    public FiscalResponse cmd51v0b2( String cmDt, String tlX, String tTail ) throws IOException {
        if(getChkInputParams()){
            if(null==cmDt)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(cmDt.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toInt(cmDt)>1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if(null==tlX)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(tlX.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toInt(tlX)>1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if(null==tTail)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(tTail.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }

        String cmdData = "";
        cmdData = cmdData + cmDt;
        cmdData = cmdData + tlX;
        // A semicolon rather than a comma precedes tTail here, for example "10;XYZ". This is the
        // only difference from cmd51v0b1.
        cmdData = cmdData + ";";
        cmdData = cmdData + tTail;
        // The reply is still split on commas, independent of the separator sent before tTail.
        String[]  tOperia = split(customCommand(  51, cmdData  ),new String[]{","});
        FiscalResponse oNe = new FiscalResponse(  9  );
        oNe.put( "SubTotal",  tOperia[0] );
        oNe.put( "TaxA",  tOperia[1] );
        oNe.put( "TaxB",  tOperia[2] );
        oNe.put( "TaxC",  tOperia[3] );
        oNe.put( "TaxD",  tOperia[4] );
        oNe.put( "TaxE",  tOperia[5] );
        oNe.put( "TaxF",  tOperia[6] );
        oNe.put( "TaxG",  tOperia[7] );
        oNe.put( "TaxH",  tOperia[8] );
        return oNe;
    }
}
