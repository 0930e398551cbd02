package com.mirivo.fiscalprinter.bgr;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

/**
 * Each method sends one numbered command through customCommand and splits the reply on ',' into
 * named fields. When checks are on, bad input throws IllegalArgumentException with these codes:
 * -10500 for null or empty, -10502 for too long, -10504 for a value not in the allowed list,
 * -10505 for not a double, -10510 for not an integer, -10511 for above the maximum and -10512 for
 * below the minimum.
 */
public class FMP10BG extends FPBase {

    public FiscalResponse cmd65v0b0(String POSID) throws IOException {
        // Every check is skipped when getChkInputParams() is false, and the argument is passed as
        // is. Because of the "" + concatenation, a null value becomes the text "null".
        if (getChkInputParams()) {
            if (POSID == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (POSID.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            {
                // Only the listed values are accepted
                String[] allowedValues = { "0" };
                // The comparison uses equals, so it is exact and case-sensitive. "00", " 0" and "0
                // " are all rejected with -10504.
                int allowedCount = allowedValues.length;
                boolean found = false;
                for (int i = 0; i < allowedCount; i++) {
                    if (allowedValues[i].equals(POSID)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
                }
            }
        }
        // The reply must hold at least eight comma-separated fields. With fewer, the indexing
        // below throws ArrayIndexOutOfBoundsException instead of returning a partial response.
        String[] output = split(customCommand(65, "" + POSID), new String[] {","});
        FiscalResponse response = new FiscalResponse(8);
        response.put("TotA", output[0]);
        response.put("TotB", output[1]);
        response.put("TotC", output[2]);
        response.put("TotD", output[3]);
        response.put("TotE", output[4]);
        response.put("TotF", output[5]);
        response.put("TaxG", output[6]);
        response.put("TaxH", output[7]);
        return response;
    }

    public FiscalResponse cmd66v0b0(String W_PLU, String W_VAT) throws IOException {
        if (getChkInputParams()) {
            if (W_PLU == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (W_PLU.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // W_PLU must be an integer; both values are sent as "PLU,VAT".
            if (notInt(W_PLU)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (W_VAT == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (W_VAT.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(W_VAT)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }
        // The device reply is discarded, and the caller always gets an empty response.
        customCommand(66, ("" + W_PLU) + "," + W_VAT);
        return new FiscalResponse(0);
    }

    /**
     * Sending command 66 with an empty argument reads back three values. cmd66v0b0 sends a PLU and
     * VAT pair with the same command code and returns nothing.
     */
    public FiscalResponse cmd66v0b1() throws IOException {
        String[] output = split(customCommand(66, ""), new String[] {","});
        FiscalResponse response = new FiscalResponse(3);
        response.put("START_NUM", output[0]);
        response.put("END_NUM", output[1]);
        response.put("CURRENT", output[2]);
        return response;
    }

    public FiscalResponse cmd68v0b0() throws IOException {
        // The whole reply is returned as one value without splitting, so any commas in it stay in
        // the text.
        String output = customCommand(68, "");
        FiscalResponse response = new FiscalResponse(1);
        response.put("Logical", output);
        return response;
    }

    public FiscalResponse cmd69v0b0(String Option, String Password) throws IOException {
        if (getChkInputParams()) {
            if (Option == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Option.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            {
                // Only the listed values are accepted
                String[] allowedValues = { "0" };
                int allowedCount = allowedValues.length;
                boolean found = false;
                for (int i = 0; i < allowedCount; i++) {
                    if (allowedValues[i].equals(Option)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
                }
            }
        }
        // Option and Password are joined with no comma between them, so "0" and "1234" are sent as
        // "01234". Password gets no check of any kind, and a null Password is sent as "0null".
        String[] output = split(customCommand(69, "" + Option + Password), new String[] {","});
        FiscalResponse response = new FiscalResponse(10);
        response.put("Closure", output[0]);
        response.put("FM_Total", output[1]);
        response.put("TotA", output[2]);
        response.put("TotB", output[3]);
        response.put("TotC", output[4]);
        response.put("TotD", output[5]);
        response.put("TotE", output[6]);
        response.put("TotF", output[7]);
        response.put("TotG", output[8]);
        response.put("TotH", output[9]);
        return response;
    }

    public FiscalResponse cmd70v0b0(String Type) throws IOException {
        if (getChkInputParams()) {
            // Type is only passed through notDbl; unlike the other parameters it has no separate
            // null or empty check before being sent.
            if (notDbl(Type)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
        }
        String[] output = split(customCommand(70, "" + Type), new String[] {","});
        FiscalResponse response = new FiscalResponse(4);
        response.put("ExitCode", output[0]);
        response.put("CashSum", output[1]);
        response.put("ServIn", output[2]);
        response.put("ServOut", output[3]);
        return response;
    }

    /**
     * The command takes no argument and its reply is ignored.
     */
    public FiscalResponse cmd71v0b0() throws IOException {
        customCommand(71, "");
        return new FiscalResponse(0);
    }

    public FiscalResponse cmd73v0b0(String DepNum, String PLU) throws IOException {
        if (getChkInputParams()) {
            if (DepNum == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (DepNum.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // DepNum and PLU must both be integers and are sent as "DepNum,PLU".
            if (notInt(DepNum)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (PLU == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (PLU.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(PLU)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }
        customCommand(73, ("" + DepNum) + "," + PLU);
        return new FiscalResponse(0);
    }

    public FiscalResponse cmd76v0b0() throws IOException {
        // The argument is always the fixed text "T"; the caller cannot choose it.
        String[] output = split(customCommand(76, "" + "T"), new String[] {","});
        FiscalResponse response = new FiscalResponse(4);
        response.put("FT_Opened", output[0]);
        response.put("Sales_Num", output[1]);
        response.put("Amount", output[2]);
        response.put("Tender", output[3]);
        return response;
    }

    public FiscalResponse cmd79v0b0(String Username, String Password) throws IOException {
        if (getChkInputParams()) {
            if (Username == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Username.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // Username and Password must each be 1 to 6 characters long.
            if (Username.length() > 6) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (Password == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Password.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Password.length() > 6) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }
        // With checks on, names longer than 6 characters were already rejected, so this cut only
        // takes effect when getChkInputParams() is false. In that case a null Username throws
        // NullPointerException if auto-cut is on; with auto-cut off it is sent as the text "null".
        String adjustedUserName = (getAutoCutInputParams() ? (Username.length() > 6 ? "" + Username.substring(0, 6) : "" + Username) : "" + Username);
        customCommand(79, (adjustedUserName + ",") + (getAutoCutInputParams() ? (Password.length() > 6 ? Password.substring(0, 6) : Password) : Password));
        return new FiscalResponse(0);
    }

    public FiscalResponse cmd80v0b0(String NewLine) throws IOException {
        // NewLine is never checked. A null value is sent as "null", and an empty one sends an
        // empty argument.
        customCommand(80, "" + NewLine);
        return new FiscalResponse(0);
    }

    public FiscalResponse cmd83v0b0(String InputOption, String Didits, String MinPLU, String MaxPLU, String PriceLevelA, String PriceLevelB, String PriceLevelC, String Tax1, String Tax2, String Tax3, String Tax4, String Logic1) throws IOException {
        if (getChkInputParams()) {
            if (InputOption == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (InputOption.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // InputOption must be in the range 0 to 3 inclusive. Values below the range give
            // -10512 and values above it give -10511.
            if (toInt(InputOption) < 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (toInt(InputOption) > 3) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (Didits == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Didits.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            {
                // Only the listed values are accepted
                String[] allowedValues = { "0" };
                int allowedCount = allowedValues.length;
                boolean found = false;
                for (int i = 0; i < allowedCount; i++) {
                    if (allowedValues[i].equals(Didits)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
                }
            }
            if (MinPLU == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (MinPLU.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // MinPLU is limited by character count, not by numeric value, and may be at most 6
            // characters long. MaxPLU may be up to 8.
            if (MinPLU.length() > 6) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (MaxPLU == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (MaxPLU.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (MaxPLU.length() > 8) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (PriceLevelA == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (PriceLevelA.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(PriceLevelA)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
            if (PriceLevelB == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (PriceLevelB.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(PriceLevelB)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
            if (PriceLevelC == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (PriceLevelC.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(PriceLevelC)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
            if (Tax1 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Tax1.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(Tax1)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
            if (Tax2 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Tax2.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(Tax2)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
            if (Tax3 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Tax3.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(Tax3)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
            if (Tax4 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Tax4.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(Tax4)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
            if (Logic1 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Logic1.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(Logic1)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
        }
        // The 6 and 8 character cuts match the length limits checked above. With checks on, longer
        // values never reach this point, so the cut only matters when checks are off.
        String adjustedMinPLU = (getAutoCutInputParams() ? (MinPLU.length() > 6 ? "" + MinPLU.substring(0, 6) : "" + MinPLU) : "" + MinPLU);
        String adjustedMaxPLU = (getAutoCutInputParams() ? (MaxPLU.length() > 8 ? MaxPLU.substring(0, 8) : MaxPLU) : MaxPLU);
        // The twelve values are joined with commas in this fixed order. Reordering the parameters
        // changes which field the device reads each one as. The reply is read into the same twelve
        // keys as cmd83v0b1.
        String[] output = split(customCommand(83, "" + InputOption + "," + Didits + "," + adjustedMinPLU + "," + adjustedMaxPLU + "," + PriceLevelA + "," + PriceLevelB + "," + PriceLevelC + "," + Tax1 + "," + Tax2 + "," + Tax3 + "," + Tax4 + "," + Logic1), new String[] {","});
        FiscalResponse response = new FiscalResponse(12);
        response.put("OUTPUT_Multiplier", output[0]);
        response.put("OUTPUT_Decimals", output[1]);
        response.put("OUTPUT_Currency", output[2]);
        response.put("OUTPUT_EnabledT", output[3]);
        response.put("OUTPUT_TaxA", output[4]);
        response.put("OUTPUT_TaxB", output[5]);
        response.put("OUTPUT_TaxC", output[6]);
        response.put("OUTPUT_TaxD", output[7]);
        response.put("OUTPUT_TaxE", output[8]);
        response.put("OUTPUT_TaxF", output[9]);
        response.put("OUTPUT_TaxG", output[10]);
        response.put("OUTPUT_TaxH", output[11]);
        return response;
    }

    /**
     * This is the read-only form of command 83. It sends an empty argument and returns the same
     * twelve fields as cmd83v0b0.
     */
    public FiscalResponse cmd83v0b1() throws IOException {
        String[] output = split(customCommand(83, ""), new String[] {","});
        FiscalResponse response = new FiscalResponse(12);
        response.put("OUTPUT_Multiplier", output[0]);
        response.put("OUTPUT_Decimals", output[1]);
        response.put("OUTPUT_Currency", output[2]);
        response.put("OUTPUT_EnabledT", output[3]);
        response.put("OUTPUT_TaxA", output[4]);
        response.put("OUTPUT_TaxB", output[5]);
        response.put("OUTPUT_TaxC", output[6]);
        response.put("OUTPUT_TaxD", output[7]);
        response.put("OUTPUT_TaxE", output[8]);
        response.put("OUTPUT_TaxF", output[9]);
        response.put("OUTPUT_TaxG", output[10]);
        response.put("OUTPUT_TaxH", output[11]);
        return response;
    }

    public FiscalResponse cmd84v0b0(String MsgNum, String MsgText) throws IOException {
        if (getChkInputParams()) {
            if (MsgNum == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (MsgNum.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // Every listed value is one character long, so the list check below would also reject
            // longer input. This separate length check makes such input fail with -10502 instead
            // of -10504.
            if (MsgNum.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            {
                // Only the listed values are accepted
                String[] allowedValues = { "1", "2", "3", "4" };
                int allowedCount = allowedValues.length;
                boolean found = false;
                for (int i = 0; i < allowedCount; i++) {
                    if (allowedValues[i].equals(MsgNum)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
                }
            }
            if (MsgText == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (MsgText.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // MsgText must be 1 to 32 characters long.
            if (MsgText.length() > 32) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }
        // With checks on, MsgNum is already exactly one character long, so this cut only changes
        // the value when checks are off.
        String adjustedMsgNum = (getAutoCutInputParams() ? (MsgNum.length() > 1 ? "" + MsgNum.substring(0, 1) : "" + MsgNum) : "" + MsgNum);
        customCommand(84, (adjustedMsgNum + ",") + (getAutoCutInputParams() ? (MsgText.length() > 32 ? MsgText.substring(0, 32) : MsgText) : MsgText));
        return new FiscalResponse(0);
    }

    public FiscalResponse cmd84v0b1(String MsgNum, String MsgText) throws IOException {
        if (getChkInputParams()) {
            if (MsgNum == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (MsgNum.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (MsgNum.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            {
                // Only the listed values are accepted
                String[] allowedValues = { "1", "2", "3", "4" };
                int allowedCount = allowedValues.length;
                boolean found = false;
                for (int i = 0; i < allowedCount; i++) {
                    if (allowedValues[i].equals(MsgNum)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
                }
            }
            if (MsgText == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (MsgText.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (MsgText.length() > 32) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }
        String adjustedMsgNum = (getAutoCutInputParams() ? (MsgNum.length() > 1 ? "" + MsgNum.substring(0, 1) : "" + MsgNum) : "" + MsgNum);
        // This sends the same command 84 as cmd84v0b0, with the same checks. The only difference
        // is that the number and the text are separated by ';' instead of ','.
        customCommand(84, (adjustedMsgNum + ";") + (getAutoCutInputParams() ? (MsgText.length() > 32 ? MsgText.substring(0, 32) : MsgText) : MsgText));
        return new FiscalResponse(0);
    }

    public FiscalResponse cmd85v0b0(String Command, String Data) throws IOException {
        if (getChkInputParams()) {
            if (Command == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Command.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // Like MsgNum in cmd84, a value longer than one character is reported as -10502 before
            // the list check can report -10504. "I", "J" and "K" are upper case only.
            if (Command.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            {
                // Only the listed values are accepted
                String[] allowedValues = { "I", "J", "K" };
                int allowedCount = allowedValues.length;
                boolean found = false;
                for (int i = 0; i < allowedCount; i++) {
                    if (allowedValues[i].equals(Command)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
                }
            }
            if (Data == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Data.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // Data must be 1 to 24 characters long.
            if (Data.length() > 24) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }
        String adjustedCommand = (getAutoCutInputParams() ? (Command.length() > 1 ? "" + Command.substring(0, 1) : "" + Command) : "" + Command);
        // Data longer than 24 characters is cut to 24 only when auto-cut is on; otherwise it is
        // sent in full.
        String[] output = split(customCommand(85, (adjustedCommand + ",") + (getAutoCutInputParams() ? (Data.length() > 24 ? Data.substring(0, 24) : Data) : Data)), new String[] {","});
        FiscalResponse response = new FiscalResponse(1);
        // Only the first character of the first field is kept, so "1,xyz" gives "1". An empty
        // first field makes substring throw StringIndexOutOfBoundsException.
        response.put("FP_RESULT", output[0].substring(0, 1));
        return response;
    }
}
