package com.mirivo.fiscalprinter.bgr;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

/**
 * Fiscal printer FMP10 for Bulgarian market.
 */
public class FMP10BG extends FPBase {

    /**
     * Every method here follows the same pattern. Checks run only when getChkInputParams() is
     * true, and a failed check throws IllegalArgumentException with a number that names the broken
     * rule: -10500 null or empty, -10502 longer than one character, -10504 not among the allowed
     * options, -10510 not an integer, -10511 above the maximum, -10512 below the minimum. Each
     * reply is read by fixed index, so it must hold at least as many fields as the method reads.
     */
    public FiscalResponse cmd108v0b0(String s1, String s2) throws IOException {

        if (getChkInputParams()) {
            if (s1 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (s1.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // value must be one of the allowed options
            boolean found = false;
            String[] allowed = {"0"};
            // The bound 1 equals the length of allowed. Adding an option to allowed also means
            // raising this bound.
            for (int i = 0; i < 1; i++) {
                if (allowed[i].equals(s1)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }
        }

        // s2 goes straight after the option with no separator, and the checks never look at it, so
        // s1 "0" and s2 "5" send "05".
        s1 += s2;
        s2 = customCommand(108, s1);

        String[] resStr = split(s2, new String[]{","});

        // The argument matches the ten keys put below, which are read from reply indexes 0 to 9.
        FiscalResponse rez = new FiscalResponse(10);
        rez.put("Closure", resStr[0]);
        rez.put("FM_Total", resStr[1]);
        rez.put("TotA", resStr[2]);
        rez.put("TotB", resStr[3]);
        rez.put("TotC", resStr[4]);
        rez.put("TotD", resStr[5]);
        rez.put("TotE", resStr[6]);
        rez.put("TotF", resStr[7]);
        rez.put("TotG", resStr[8]);
        rez.put("TotH", resStr[9]);
        return rez;
    }

    public FiscalResponse cmd109v0b0(String s1) throws IOException {

        if (getChkInputParams()) {
            if (s1 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (s1.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // With checks on, only the value 1 passes. Anything above it fails with -10511 and
            // anything below with -10512.
            if (toInt(s1) > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (toInt(s1) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }

        // Prefixing an empty string leaves a non-null s1 as it is, so the payload is just the
        // value, for example "1".
        s1 = "" + s1;
        customCommand(109, s1);

        // The reply from the printer is not kept, and the returned response has no fields.
        FiscalResponse rez = new FiscalResponse(0);
        return rez;
    }

    public FiscalResponse cmd110v0b0() throws IOException {
        String s1 = "";
        s1 = customCommand(110, s1);

        String[] resStr = split(s1, new String[]{","});

        // The ten payment and counter fields come from reply indexes 0 to 9 in this order.
        FiscalResponse rez = new FiscalResponse(10);
        rez.put("Cash", resStr[0]);
        rez.put("Credit", resStr[1]);
        rez.put("Debit", resStr[2]);
        rez.put("Cheque", resStr[3]);
        rez.put("Pay1", resStr[4]);
        rez.put("Pay2", resStr[5]);
        rez.put("Pay3", resStr[6]);
        rez.put("Pay4", resStr[7]);
        rez.put("Closure", resStr[8]);
        rez.put("Receipt", resStr[9]);
        return rez;
    }

    public FiscalResponse cmd111v0b0(String gr, String qwe, String rty) throws IOException {

        if (getChkInputParams()) {
            if (gr == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (gr.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (gr.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            // value must be one of the allowed options
            boolean found = false;
            String[] allowed = {"S"};
            // The loop bound matches the one-entry allowed array, the same as in the other option
            // checks.
            for (int i = 0; i < 1; i++) {
                if (allowed[i].equals(gr)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }
            if (qwe == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (qwe.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(qwe)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            // qwe has only a lower bound of 1, while rty below has only an upper bound of
            // 999999999, so any non-negative nine-digit number passes.
            if (toInt(qwe) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (rty == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (rty.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(rty)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(rty) > 999999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
        }

        String s1 = gr;
        // Auto-cut keeps only the first character of gr. With checks on, gr is already at most one
        // character long, so the cut only changes anything when checks are off.
        s1 = getAutoCutInputParams() ? (s1.length() > 1 ? s1.substring(0, 1) : s1) : s1;
        // No separator goes between gr and qwe, only between qwe and rty, so gr "S", qwe "5" and
        // rty "100" send "S5,100".
        s1 += qwe;
        s1 += ",";
        s1 += rty;
        s1 = customCommand(111, s1);

        FiscalResponse rez = new FiscalResponse(1);
        // The whole reply is stored as ErrorCode without splitting.
        rez.put("ErrorCode", s1);
        return rez;
    }

    public FiscalResponse cmd111v1b0(String f1, String f2, String f3, String f4) throws IOException {

        if (getChkInputParams()) {
            if (f1 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (f1.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (f1.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            // value must be one of the allowed options
            boolean found = false;
            String[] allowed = {"S"};
            for (int i = 0; i < 1; i++) {
                if (allowed[i].equals(f1)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }
            if (f2 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (f2.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(f2)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(f2) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (f3 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (f3.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(f3)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            // f3 has the same nine-digit ceiling as rty in the three-argument form and no lower
            // bound.
            if (toInt(f3) > 999999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (f4 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (f4.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // f4 must lie between 1 and 99 inclusive.
            if (toInt(f4) > 99) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (toInt(f4) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }

        String s1 = f1;
        s1 = getAutoCutInputParams() ? (s1.length() > 1 ? s1.substring(0, 1) : s1) : s1;
        // As in the three-argument form, f1 and f2 are joined directly and the later fields are
        // comma-separated, so "S", "5", "100" and "3" send "S5,100,3".
        s1 += f2;
        s1 += ",";
        s1 += f3;
        s1 += ",";
        s1 += f4;
        s1 = customCommand(111, s1);

        FiscalResponse rez = new FiscalResponse(1);
        rez.put("ErrorCode", s1);
        return rez;
    }

    public FiscalResponse cmd111v2b0(String f1) throws IOException {

        if (getChkInputParams()) {
            if (f1 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (f1.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (f1.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            // value must be one of the allowed options
            boolean found = false;
            String[] allowed = {"S"};
            for (int i = 0; i < 1; i++) {
                if (allowed[i].equals(f1)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }
        }

        String s1 = f1;
        // Both branches give the same text for a one-character f1, so the payload is the flag
        // alone, for example "S".
        s1 = getAutoCutInputParams() ? (s1.length() > 1 ? s1.substring(0, 1) : s1) : "" + s1;
        s1 = customCommand(111, s1);

        FiscalResponse rez = new FiscalResponse(1);
        rez.put("ErrorCode", s1);
        return rez;
    }

    public FiscalResponse cmd112v0b0(String s1) throws IOException {

        if (getChkInputParams()) {
            if (s1 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (s1.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(s1)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            // The accepted range is 1 to 16 inclusive.
            if (toInt(s1) > 16) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (toInt(s1) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }

        s1 = "" + s1;
        s1 = customCommand(112, s1);

        // This reply is split on both commas and semicolons, so either one ends a field. Eleven
        // fields are read, indexes 0 to 10.
        String[] resStr = split(s1, new String[]{",", ";"});

        FiscalResponse rez = new FiscalResponse(11);
        rez.put("ReceiptsNumber", resStr[0]);
        rez.put("RegisteredSalesNumber", resStr[1]);
        rez.put("TotalAccumulatedSum", resStr[2]);
        rez.put("DiscountsNumber", resStr[3]);
        rez.put("TotalDiscounts", resStr[4]);
        rez.put("SurchargeNumber", resStr[5]);
        rez.put("TotalSurcharge", resStr[6]);
        rez.put("VoidsNumber", resStr[7]);
        rez.put("VoidsTotal", resStr[8]);
        rez.put("OperatorName", resStr[9]);
        rez.put("OperatorPassword", resStr[10]);
        return rez;
    }

    public FiscalResponse cmd113v0b0() throws IOException {
        String s1 = "";
        s1 = customCommand(113, s1);

        FiscalResponse rez = new FiscalResponse(1);
        // The whole reply is stored as DocNum without splitting.
        rez.put("DocNum", s1);
        return rez;
    }

    public FiscalResponse cmd114v0b0(String s1) throws IOException {

        if (getChkInputParams()) {
            if (s1 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (s1.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(s1)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }

        // Each variant of command 114 appends its own selector digit (0 to 4) and reads its own
        // set of field names. For example, s1 "15" sends "15,0".
        s1 += ",";
        // The selector is fixed here, and the caller supplies only the leading number, which must
        // be an integer when checks are on.
        s1 += "0";
        s1 = customCommand(114, s1);

        String[] resStr = split(s1, new String[]{","});

        // Selector "0" yields the longest layout here, thirteen fields read from indexes 0 to 12.
        FiscalResponse rez = new FiscalResponse(13);
        rez.put("ErrorCode", resStr[0]);
        rez.put("DecRec", resStr[1]);
        rez.put("DecimalsCount", resStr[2]);
        rez.put("VATEnabled", resStr[3]);
        rez.put("PercA", resStr[4]);
        rez.put("PercB", resStr[5]);
        rez.put("PercC", resStr[6]);
        rez.put("PercD", resStr[7]);
        rez.put("PercE", resStr[8]);
        rez.put("PercF", resStr[9]);
        rez.put("PercG", resStr[10]);
        rez.put("PercH", resStr[11]);
        rez.put("DT", resStr[12]);
        return rez;
    }

    public FiscalResponse cmd114v1b0(String s1) throws IOException {

        if (getChkInputParams()) {
            if (s1 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (s1.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(s1)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }

        s1 += ",";
        s1 += "1";
        s1 = customCommand(114, s1);

        String[] resStr = split(s1, new String[]{","});

        // The first three fields are the error code, closure and receipt count, and indexes 3 to
        // 10 hold one total per letter A to H.
        FiscalResponse rez = new FiscalResponse(11);
        rez.put("ErrorCode", resStr[0]);
        rez.put("Closure", resStr[1]);
        rez.put("Receipts", resStr[2]);
        rez.put("TotA", resStr[3]);
        rez.put("TotB", resStr[4]);
        rez.put("TotC", resStr[5]);
        rez.put("TotD", resStr[6]);
        rez.put("TotE", resStr[7]);
        rez.put("TotF", resStr[8]);
        rez.put("TotG", resStr[9]);
        rez.put("TotH", resStr[10]);
        return rez;
    }

    public FiscalResponse cmd114v1b1(String f1, String f2) throws IOException {

        if (getChkInputParams()) {
            if (f1 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (f1.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(f1)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (f2 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (f2.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(f2)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }

        // The payload is f1, the fixed selector "1", then f2, so f1 "15" and f2 "20" send
        // "15,1,20". The reply is read exactly as in the one-argument form.
        String s1 = f1;
        s1 += ",";
        s1 += "1";
        s1 += ",";
        s1 += f2;
        s1 = customCommand(114, s1);

        String[] resStr = split(s1, new String[]{","});

        FiscalResponse rez = new FiscalResponse(11);
        rez.put("ErrorCode", resStr[0]);
        rez.put("Closure", resStr[1]);
        rez.put("Receipts", resStr[2]);
        rez.put("TotA", resStr[3]);
        rez.put("TotB", resStr[4]);
        rez.put("TotC", resStr[5]);
        rez.put("TotD", resStr[6]);
        rez.put("TotE", resStr[7]);
        rez.put("TotF", resStr[8]);
        rez.put("TotG", resStr[9]);
        rez.put("TotH", resStr[10]);
        return rez;
    }

    public FiscalResponse cmd114v2b0(String s1) throws IOException {

        if (getChkInputParams()) {
            if (s1 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (s1.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(s1)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }

        s1 += ",";
        s1 += "2";
        s1 = customCommand(114, s1);

        String[] resStr = split(s1, new String[]{","});

        // The layout is the same as for selector "1", but indexes 3 to 10 are stored under Net
        // keys.
        FiscalResponse rez = new FiscalResponse(11);
        rez.put("ErrorCode", resStr[0]);
        rez.put("Closure", resStr[1]);
        rez.put("Receipts", resStr[2]);
        rez.put("NetA", resStr[3]);
        rez.put("NetB", resStr[4]);
        rez.put("NetC", resStr[5]);
        rez.put("NetD", resStr[6]);
        rez.put("NetE", resStr[7]);
        rez.put("NetF", resStr[8]);
        rez.put("NetG", resStr[9]);
        rez.put("NetH", resStr[10]);
        return rez;
    }

    public FiscalResponse cmd114v2b1(String f1, String f2) throws IOException {

        if (getChkInputParams()) {
            if (f1 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (f1.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(f1)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (f2 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (f2.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(f2)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }

        // The layout matches the other two-argument form with selector "2", so "15" and "20" send
        // "15,2,20". The reply is read as in cmd114v2b0.
        String s1 = f1;
        s1 += ",";
        s1 += "2";
        s1 += ",";
        s1 += f2;
        s1 = customCommand(114, s1);

        String[] resStr = split(s1, new String[]{","});

        FiscalResponse rez = new FiscalResponse(11);
        rez.put("ErrorCode", resStr[0]);
        rez.put("Closure", resStr[1]);
        rez.put("Receipts", resStr[2]);
        rez.put("NetA", resStr[3]);
        rez.put("NetB", resStr[4]);
        rez.put("NetC", resStr[5]);
        rez.put("NetD", resStr[6]);
        rez.put("NetE", resStr[7]);
        rez.put("NetF", resStr[8]);
        rez.put("NetG", resStr[9]);
        rez.put("NetH", resStr[10]);
        return rez;
    }

    public FiscalResponse cmd114v3b0(String s1) throws IOException {

        if (getChkInputParams()) {
            if (s1 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (s1.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(s1)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }

        s1 += ",";
        s1 += "3";
        s1 = customCommand(114, s1);

        String[] resStr = split(s1, new String[]{","});

        // The layout is the same as for selector "1", but indexes 3 to 10 are stored under Tax
        // keys.
        FiscalResponse rez = new FiscalResponse(11);
        rez.put("ErrorCode", resStr[0]);
        rez.put("Closure", resStr[1]);
        rez.put("Receipts", resStr[2]);
        rez.put("TaxA", resStr[3]);
        rez.put("TaxB", resStr[4]);
        rez.put("TaxC", resStr[5]);
        rez.put("TaxD", resStr[6]);
        rez.put("TaxE", resStr[7]);
        rez.put("TaxF", resStr[8]);
        rez.put("TaxG", resStr[9]);
        rez.put("TaxH", resStr[10]);
        return rez;
    }

    public FiscalResponse cmd114v3b1(String f1, String f2) throws IOException {

        if (getChkInputParams()) {
            if (f1 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (f1.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(f1)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (f2 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (f2.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(f2)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }

        // The layout uses selector "3", so "15" and "20" send "15,3,20". The reply is read as in
        // cmd114v3b0.
        String s1 = f1;
        s1 += ",";
        s1 += "3";
        s1 += ",";
        s1 += f2;
        s1 = customCommand(114, s1);

        String[] resStr = split(s1, new String[]{","});

        FiscalResponse rez = new FiscalResponse(11);
        rez.put("ErrorCode", resStr[0]);
        rez.put("Closure", resStr[1]);
        rez.put("Receipts", resStr[2]);
        rez.put("TaxA", resStr[3]);
        rez.put("TaxB", resStr[4]);
        rez.put("TaxC", resStr[5]);
        rez.put("TaxD", resStr[6]);
        rez.put("TaxE", resStr[7]);
        rez.put("TaxF", resStr[8]);
        rez.put("TaxG", resStr[9]);
        rez.put("TaxH", resStr[10]);
        return rez;
    }

    public FiscalResponse cmd114v4b0(String s1) throws IOException {

        if (getChkInputParams()) {
            if (s1 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (s1.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(s1)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }

        s1 += ",";
        s1 += "4";
        s1 = customCommand(114, s1);

        String[] resStr = split(s1, new String[]{","});

        // Selector "4" yields only six fields, read from indexes 0 to 5.
        FiscalResponse rez = new FiscalResponse(6);
        rez.put("ErrorCode", resStr[0]);
        rez.put("Closure", resStr[1]);
        rez.put("DecRec", resStr[2]);
        rez.put("ResetRec", resStr[3]);
        rez.put("KLEN_NUM", resStr[4]);
        rez.put("DT", resStr[5]);
        return rez;
    }

}
