package com.mirivo.fiscalprinter.bgr;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

/**
 * Commands 107 to 114 for this printer. Each method builds a data string, sends it through
 * customCommand and maps the reply fields to named keys by fixed position. Input checks run only
 * when getChkInputParams() is true.
 */
public class BGRDP55KL extends FPBase {
    public FiscalResponse cmd107v5b0(String number) throws IOException {
        // Validation runs only when input checking is enabled; otherwise number is sent unchanged.
        // When checking is on, number must be a non-empty integer from 1 to 999999999.
        if(getChkInputParams()) {
            if (number == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (number.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(number)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(number) > 999999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (toInt(number) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }
        // The letter goes in front of the number with no separator, so number "15" is sent as
        // "R15". The other cmd107 methods differ in this letter and, for some, in the reply
        // layout.
        String strND = "";
        strND += "R";
        strND += number;
        String strRes = customCommand(107, strND);
        // Fields are read by fixed position. A reply with fewer than eight comma-separated fields
        // makes the indexing below throw ArrayIndexOutOfBoundsException.
        String[] strRes_tab = split(strRes, new String[]{","});
        // 9 matches the number of keys stored below.
        FiscalResponse resp = new FiscalResponse(9);
        // The first reply field packs a one-character error code and the PLU number with no comma
        // between them, so it is cut at index 1. For example, a first field of "0123" gives
        // ErrorCode "0" and ANSWER_PLU "123". The L, N and f variants below receive these as
        // separate fields.
        resp.put("ErrorCode", strRes_tab[0].substring(0, 1));
        resp.put("ANSWER_PLU", strRes_tab[0].substring(1));
        resp.put("TaxGr", strRes_tab[1].substring(0));
        resp.put("Group", strRes_tab[2].substring(0));
        resp.put("SPrice", strRes_tab[3].substring(0));
        resp.put("Total", strRes_tab[4].substring(0));
        resp.put("Sold", strRes_tab[5].substring(0));
        resp.put("Available", strRes_tab[6].substring(0));
        resp.put("ItemName", strRes_tab[7].substring(0));
        return resp;
    }

    public FiscalResponse cmd107v6b0(String number) throws IOException {
        if(getChkInputParams()) {
            if (number == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (number.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(number)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(number) > 999999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (toInt(number) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }
        // F prefix, with the same packed first reply field as the R variant.
        String strND = "";
        strND += "F";
        strND += number;
        String strRes = customCommand(107, strND);
        String[] strRes_tab = split(strRes, new String[]{","});
        FiscalResponse resp = new FiscalResponse(9);
        resp.put("ErrorCode", strRes_tab[0].substring(0, 1));
        resp.put("ANSWER_PLU", strRes_tab[0].substring(1));
        resp.put("TaxGr", strRes_tab[1].substring(0));
        resp.put("Group", strRes_tab[2].substring(0));
        resp.put("SPrice", strRes_tab[3].substring(0));
        resp.put("Total", strRes_tab[4].substring(0));
        resp.put("Sold", strRes_tab[5].substring(0));
        resp.put("Available", strRes_tab[6].substring(0));
        resp.put("ItemName", strRes_tab[7].substring(0));
        return resp;
    }

    public FiscalResponse cmd107v7b0(String number) throws IOException {
        if(getChkInputParams()) {
            if (number == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (number.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(number)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(number) > 999999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (toInt(number) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }
        // L prefix. From here on, the error code and the PLU number come back as separate fields.
        String strND = "";
        strND += "L";
        strND += number;
        String strRes = customCommand(107, strND);
        String[] strRes_tab = split(strRes, new String[]{","});
        FiscalResponse resp = new FiscalResponse(9);
        // Here the error code and the PLU number arrive as separate fields, so every index is one
        // higher than in the R and F variants. The reply must hold at least nine comma-separated
        // fields.
        resp.put("ErrorCode", strRes_tab[0].substring(0));
        resp.put("ANSWER_PLU", strRes_tab[1].substring(0));
        resp.put("TaxGr", strRes_tab[2].substring(0));
        resp.put("Group", strRes_tab[3].substring(0));
        resp.put("SPrice", strRes_tab[4].substring(0));
        resp.put("Total", strRes_tab[5].substring(0));
        resp.put("Sold", strRes_tab[6].substring(0));
        resp.put("Available", strRes_tab[7].substring(0));
        resp.put("ItemName", strRes_tab[8].substring(0));
        return resp;
    }

    public FiscalResponse cmd107v8b0() throws IOException {
        String strND = "";
        // The letter N is sent alone with no number, so this variant takes no argument and has
        // nothing to validate.
        strND += "N";
        String strRes = customCommand(107, strND);
        String[] strRes_tab = split(strRes, new String[]{","});
        FiscalResponse resp = new FiscalResponse(9);
        resp.put("ErrorCode", strRes_tab[0].substring(0));
        resp.put("ANSWER_PLU", strRes_tab[1].substring(0));
        resp.put("TaxGr", strRes_tab[2].substring(0));
        resp.put("Group", strRes_tab[3].substring(0));
        resp.put("SPrice", strRes_tab[4].substring(0));
        resp.put("Total", strRes_tab[5].substring(0));
        resp.put("Sold", strRes_tab[6].substring(0));
        resp.put("Available", strRes_tab[7].substring(0));
        resp.put("ItemName", strRes_tab[8].substring(0));
        return resp;
    }

    /**
     * Lower-case f, distinct from the F sent by cmd107v6b0. The reply layout matches the L and N
     * variants.
     */
    public FiscalResponse cmd107v9b0(String number) throws IOException {
        if(getChkInputParams()) {
            if (number == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (number.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(number)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(number) > 999999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (toInt(number) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }
        String strND = "";
        strND += "f";
        strND += number;
        String strRes = customCommand(107, strND);
        String[] strRes_tab = split(strRes, new String[]{","});
        FiscalResponse resp = new FiscalResponse(9);
        resp.put("ErrorCode", strRes_tab[0].substring(0));
        resp.put("ANSWER_PLU", strRes_tab[1].substring(0));
        resp.put("TaxGr", strRes_tab[2].substring(0));
        resp.put("Group", strRes_tab[3].substring(0));
        resp.put("SPrice", strRes_tab[4].substring(0));
        resp.put("Total", strRes_tab[5].substring(0));
        resp.put("Sold", strRes_tab[6].substring(0));
        resp.put("Available", strRes_tab[7].substring(0));
        resp.put("ItemName", strRes_tab[8].substring(0));
        return resp;
    }

    /**
     * With checks on, closure must be "0". Splits the reply into ten positional fields: the
     * closure number, an FM total and totals A to H.
     */
    public FiscalResponse cmd108v0b0(String closure, String sendRep) throws IOException {
        if(getChkInputParams()) {
            if (closure == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (closure.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // With checks on, "0" is the only accepted closure value.
            String[] closure_ACINTVALS = {"0"};
            boolean result_ACINTVALS = false;
            for (int i = 0; i < closure_ACINTVALS.length; i++) {
                if (closure_ACINTVALS[i].equals(closure)) {
                    result_ACINTVALS = true;
                    break;
                }
            }
            if (!result_ACINTVALS) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }
        }
        String strND = "";
        // closure and sendRep are joined with no separator, and sendRep is appended exactly as
        // given.
        strND += closure;
        strND += sendRep;
        String strRes = customCommand(108, strND);
        // The ten fields are read by position; a reply with fewer fields makes the indexing throw.
        String[] strRes_tab = split(strRes, new String[]{","});
        FiscalResponse resp = new FiscalResponse(10);
        resp.put("Closure", strRes_tab[0]);
        resp.put("FM_Total", strRes_tab[1]);
        resp.put("TotA", strRes_tab[2]);
        resp.put("TotB", strRes_tab[3]);
        resp.put("TotC", strRes_tab[4]);
        resp.put("TotD", strRes_tab[5]);
        resp.put("TotE", strRes_tab[6]);
        resp.put("TotF", strRes_tab[7]);
        resp.put("TotG", strRes_tab[8]);
        resp.put("TotH", strRes_tab[9]);
        return resp;
    }

    public FiscalResponse cmd109v0b0(String mode) throws IOException {
        if(getChkInputParams()) {
            if (mode == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (mode.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // Both bounds are 1, so with checks on the only accepted mode is 1.
            if (toInt(mode) > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (toInt(mode) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }
        String strND = "";
        strND += mode;
        // The reply is discarded, and the returned response holds no keys.
        customCommand(109, strND);
        return new FiscalResponse(0);
    }

    public FiscalResponse cmd110v0b0() throws IOException {
        String strND = "";
        // Command 110 takes no data. The reply must carry at least ten comma-separated fields,
        // read by position.
        String strRes = customCommand(110, strND);
        String[] strRes_tab = split(strRes, new String[]{","});
        FiscalResponse resp = new FiscalResponse(10);
        resp.put("Cash", strRes_tab[0]);
        resp.put("Credit", strRes_tab[1]);
        resp.put("Debit", strRes_tab[2]);
        resp.put("Cheque", strRes_tab[3]);
        resp.put("Pay1", strRes_tab[4]);
        resp.put("Pay2", strRes_tab[5]);
        resp.put("Pay3", strRes_tab[6]);
        resp.put("Pay4", strRes_tab[7]);
        resp.put("Closure", strRes_tab[8]);
        resp.put("Receipt", strRes_tab[9]);
        return resp;
    }

    /**
     * Sends report type S with a start and end number. With checks on, StartNumber must be an
     * integer of at least 1 and EndNumber an integer of at most 999999999.
     */
    public FiscalResponse cmd111v0b0(String ReportType, String StartNumber, String EndNumber) throws IOException {
        if(getChkInputParams()) {
            if (ReportType == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (ReportType.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (ReportType.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            // With checks on, "S" is the only accepted report type.
            String[] ReportType_ACINTVALS = {"S"};
            boolean result_ACINTVALS = false;
            for (int i = 0; i < ReportType_ACINTVALS.length; i++) {
                if (ReportType_ACINTVALS[i].equals(ReportType)) {
                    result_ACINTVALS = true;
                    break;
                }
            }
            if (!result_ACINTVALS) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }
            // Only a lower bound of 1 is enforced on StartNumber.
            if (StartNumber == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (StartNumber.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(StartNumber)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(StartNumber) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (EndNumber == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (EndNumber.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(EndNumber)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            // Only an upper bound of 999999999 is enforced on EndNumber.
            if (toInt(EndNumber) > 999999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
        }
        String strND = "";
        if (getAutoCutInputParams()) {
            // When input checks are on, a ReportType longer than one character has already been
            // rejected. This cut therefore only changes the data when checks are off, and it keeps
            // just the first character.
            if (ReportType.length() > 1) {
                strND += ReportType.substring(0, 1);
            } else {
                strND += ReportType;
            }
        } else {
            strND += ReportType;
        }
        // StartNumber follows the type letter directly with no comma, and a comma comes before
        // EndNumber. For example, "S", "1" and "10" are sent as "S1,10".
        strND += StartNumber;
        strND += ",";
        strND += EndNumber;
        String strRes = customCommand(111, strND);
        // The reply is stored whole, without splitting, under ErrorCode.
        FiscalResponse resp = new FiscalResponse(1);
        resp.put("ErrorCode", strRes);
        return resp;
    }

    public FiscalResponse cmd111v1b0(String ReportType, String StartNumber, String EndNumber, String EJFileType) throws IOException {
        if(getChkInputParams()) {
            if (ReportType == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (ReportType.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (ReportType.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            String[] ReportType_ACINTVALS = {"S"};
            boolean result_ACINTVALS = false;
            for (int i = 0; i < ReportType_ACINTVALS.length; i++) {
                if (ReportType_ACINTVALS[i].equals(ReportType)) {
                    result_ACINTVALS = true;
                    break;
                }
            }
            if (!result_ACINTVALS) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }
            if (StartNumber == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (StartNumber.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(StartNumber)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(StartNumber) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (EndNumber == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (EndNumber.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(EndNumber)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(EndNumber) > 999999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (EJFileType == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (EJFileType.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // With checks on, EJFileType must fall between 1 and 99.
            if (toInt(EJFileType) > 99) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (toInt(EJFileType) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }
        String strND = "";
        if (getAutoCutInputParams()) {
            if (ReportType.length() > 1) {
                strND += ReportType.substring(0, 1);
            } else {
                strND += ReportType;
            }
        } else {
            strND += ReportType;
        }
        // Same layout as cmd111v0b0 with EJFileType added as a third value, so "S", "1", "10" and
        // "2" are sent as "S1,10,2".
        strND += StartNumber;
        strND += ",";
        strND += EndNumber;
        strND += ",";
        strND += EJFileType;
        String strRes = customCommand(111, strND);
        FiscalResponse resp = new FiscalResponse(1);
        resp.put("ErrorCode", strRes);
        return resp;
    }

    public FiscalResponse cmd111v2b0(String ReportType) throws IOException {
        if(getChkInputParams()) {
            if (ReportType == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (ReportType.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (ReportType.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            String[] ReportType_ACINTVALS = {"S"};
            boolean result_ACINTVALS = false;
            for (int i = 0; i < ReportType_ACINTVALS.length; i++) {
                if (ReportType_ACINTVALS[i].equals(ReportType)) {
                    result_ACINTVALS = true;
                    break;
                }
            }
            if (!result_ACINTVALS) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }
        }
        String strND = "";
        if (getAutoCutInputParams()) {
            if (ReportType.length() > 1) {
                strND += ReportType.substring(0, 1);
            } else {
                strND += ReportType;
            }
        } else {
            strND += ReportType;
        }
        // Only the report type letter is sent, with no number range.
        String strRes = customCommand(111, strND);
        FiscalResponse resp = new FiscalResponse(1);
        resp.put("ErrorCode", strRes);
        return resp;
    }

    /**
     * Sends NumZ alone and reads eleven positional fields from a reply split on both commas and
     * semicolons.
     */
    public FiscalResponse cmd112v0b0(String NumZ) throws IOException {
        if(getChkInputParams()) {
            if (NumZ == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (NumZ.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(NumZ)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            // With checks on, NumZ must fall between 1 and 30.
            if (toInt(NumZ) > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (toInt(NumZ) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }
        String strND = "";
        strND += NumZ;
        String strRes = customCommand(112, strND);
        // Commas and semicolons both count as separators here, so the eleven values are taken in
        // order whichever separator comes before each one.
        String[] strRes_tab = split(strRes, new String[]{",", ";"});
        FiscalResponse resp = new FiscalResponse(11);
        resp.put("ReceiptsNumber", strRes_tab[0]);
        resp.put("RegisteredSalesNumber", strRes_tab[1]);
        resp.put("TotalAccumulatedSum", strRes_tab[2]);
        resp.put("DiscountsNumber", strRes_tab[3]);
        resp.put("TotalDiscounts", strRes_tab[4]);
        resp.put("SurchargeNumber", strRes_tab[5]);
        resp.put("TotalSurcharge", strRes_tab[6]);
        resp.put("VoidsNumber", strRes_tab[7]);
        resp.put("VoidsTotal", strRes_tab[8]);
        resp.put("OperatorName", strRes_tab[9]);
        resp.put("OperatorPassword", strRes_tab[10]);
        return resp;
    }

    public FiscalResponse cmd113v0b0() throws IOException {
        String strND = "";
        String strRes = customCommand(113, strND);
        FiscalResponse resp = new FiscalResponse(1);
        // The whole reply, without splitting, becomes DocNum.
        resp.put("DocNum", strRes);
        return resp;
    }

    /**
     * OpNum must be an integer when checks are on. The reply must hold at least nine fields.
     */
    public FiscalResponse cmd114v0b0(String OpNum) throws IOException {
        if(getChkInputParams()) {
            if (OpNum == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (OpNum.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(OpNum)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }
        String strND = "";
        strND += OpNum;
        strND += ",";
        // The trailing literal picks the reply layout. 0 here yields the nine fields read below,
        // while the other two cmd114 methods send 1 and read eleven fields.
        strND += "0";
        String strRes = customCommand(114, strND);
        String[] strRes_tab = split(strRes, new String[]{","});
        FiscalResponse resp = new FiscalResponse(9);
        resp.put("ErrorCode", strRes_tab[0]);
        resp.put("DecRec", strRes_tab[1]);
        resp.put("DecimalsCount", strRes_tab[2]);
        resp.put("VATEnabled", strRes_tab[3]);
        resp.put("PercA", strRes_tab[4]);
        resp.put("PercB", strRes_tab[5]);
        resp.put("PercC", strRes_tab[6]);
        resp.put("PercD", strRes_tab[7]);
        resp.put("DT", strRes_tab[8]);
        return resp;
    }

    public FiscalResponse cmd114v1b0(String NumZ) throws IOException {
        if(getChkInputParams()) {
            if (NumZ == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (NumZ.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(NumZ)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }
        String strND = "";
        strND += NumZ;
        strND += ",";
        // Flag 1 requests the eleven-field layout read below, which starts at Closure.
        strND += "1";
        String strRes = customCommand(114, strND);
        String[] strRes_tab = split(strRes, new String[]{","});
        FiscalResponse resp = new FiscalResponse(11);
        resp.put("ErrorCode", strRes_tab[0]);
        resp.put("Closure", strRes_tab[1]);
        resp.put("Receipts", strRes_tab[2]);
        resp.put("TotA", strRes_tab[3]);
        resp.put("TotB", strRes_tab[4]);
        resp.put("TotC", strRes_tab[5]);
        resp.put("TotD", strRes_tab[6]);
        resp.put("TotE", strRes_tab[7]);
        resp.put("TotF", strRes_tab[8]);
        resp.put("TotG", strRes_tab[9]);
        resp.put("TotH", strRes_tab[10]);
        return resp;
    }

    /**
     * Both NumZ and SerialNum must be integers when checks are on.
     */
    public FiscalResponse cmd114v1b1(String NumZ, String SerialNum) throws IOException {
        if(getChkInputParams()) {
            if (NumZ == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (NumZ.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(NumZ)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (SerialNum == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (SerialNum.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(SerialNum)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }
        // Same as cmd114v1b0 with SerialNum added as a third comma-separated value, so NumZ "5"
        // and SerialNum "123" are sent as "5,1,123".
        String strND = "";
        strND += NumZ;
        strND += ",";
        strND += "1";
        strND += ",";
        strND += SerialNum;
        String strRes = customCommand(114, strND);
        String[] strRes_tab = split(strRes, new String[]{","});
        FiscalResponse resp = new FiscalResponse(11);
        resp.put("ErrorCode", strRes_tab[0]);
        resp.put("Closure", strRes_tab[1]);
        resp.put("Receipts", strRes_tab[2]);
        resp.put("TotA", strRes_tab[3]);
        resp.put("TotB", strRes_tab[4]);
        resp.put("TotC", strRes_tab[5]);
        resp.put("TotD", strRes_tab[6]);
        resp.put("TotE", strRes_tab[7]);
        resp.put("TotF", strRes_tab[8]);
        resp.put("TotG", strRes_tab[9]);
        resp.put("TotH", strRes_tab[10]);
        return resp;
    }
}
