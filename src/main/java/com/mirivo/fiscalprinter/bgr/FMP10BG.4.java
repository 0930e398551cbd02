package com.mirivo.fiscalprinter.bgr;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

/**
 * Wraps device commands for this printer model; each method builds a comma-based parameter string,
 * sends it with customCommand under a fixed command code, and copies the reply into named keys.
 * Checks run only when getChkInputParams() is true; otherwise arguments go out as given, and a
 * null is concatenated as the text "null". Error numbers used: -10500 null or empty, -10510 not an
 * integer, -10511 above the maximum, -10512 below the minimum, -10504 not in the allowed list.
 */
public class FMP10BG extends FPBase {


    /**
     * Command 0x72 with the fixed second parameter 5; for F_DATE "12" the device gets "12,5". The
     * reply must hold at least eight comma-separated fields, or indexing throws
     * ArrayIndexOutOfBoundsException.
     */
    public FiscalResponse cmd114v5b0(String F_DATE) throws IOException {
        if (this.getChkInputParams()) {
            // The null check must come before length() and notInt(), or a null argument would
            // throw NullPointerException instead of the -10500 error.
            if (F_DATE == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (F_DATE.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (this.notInt(F_DATE)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }
        String cmdParams = "";
        cmdParams += F_DATE;
        cmdParams += ",";
        cmdParams += "5";
        String resp = customCommand(0x72, cmdParams);
        String[] fields = split(resp, new String[]{","});
        // The size given to FiscalResponse matches the number of keys put below; keep them in step
        // when adding or removing a field.
        FiscalResponse fiscalResponse = new FiscalResponse(8);
        fiscalResponse.put("ErrorCode", fields[0]);
        fiscalResponse.put("DecimalsCount", fields[1]);
        fiscalResponse.put("VATEnabled", fields[2]);
        fiscalResponse.put("PercA", fields[3]);
        fiscalResponse.put("PercB", fields[4]);
        fiscalResponse.put("PercC", fields[5]);
        fiscalResponse.put("PercD", fields[6]);
        fiscalResponse.put("DT", fields[7]);
        return fiscalResponse;
    }

    /**
     * Same command 0x72 as cmd114v5b0 but with the fixed parameter 6; only the first two reply
     * fields are read.
     */
    public FiscalResponse cmd114v6b0(String F_DATE) throws IOException {
        if (this.getChkInputParams()) {
            if (F_DATE == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (F_DATE.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (this.notInt(F_DATE)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }
        String cmdParams = "";
        cmdParams += F_DATE;
        cmdParams += ",";
        cmdParams += "6";
        String resp = customCommand(0x72, cmdParams);
        String[] fields = split(resp, new String[]{","});
        FiscalResponse fiscalResponse = new FiscalResponse(2);
        fiscalResponse.put("ErrorCode", fields[0]);
        fiscalResponse.put("DT", fields[1]);
        return fiscalResponse;
    }


    /**
     * Command 0x73 sends J and F_TEXT as "J,F_TEXT", e.g. "3,abc". J must lie in 0..95 inclusive,
     * and F_TEXT is only checked for being non-empty. The reply is discarded.
     */
    public FiscalResponse cmd115v0b0(String J, String F_TEXT) throws IOException {
        if (this.getChkInputParams()) {
            if (J == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (J.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // toInt runs only after the null and empty checks, so it is never given an empty
            // string here.
            if (this.toInt(J) > 95) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (this.toInt(J) < 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (F_TEXT == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (F_TEXT.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
        }
        String cmdParams = "";
        cmdParams += J;
        cmdParams += ",";
        cmdParams += F_TEXT;
        customCommand(0x73, cmdParams);
        FiscalResponse fiscalResponse = new FiscalResponse(0);
        return fiscalResponse;
    }

    /**
     * Reads back with command 0x73 by sending "R" followed directly by J, e.g. J "7" gives "R7". J
     * has the same 0..95 range as cmd115v0b0. The whole reply is kept unsplit under RowData.
     */
    public FiscalResponse cmd115v1b0(String J) throws IOException {
        if (this.getChkInputParams()) {
            if (J == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (J.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (this.toInt(J) > 95) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (this.toInt(J) < 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }
        String cmdParams = "";
        cmdParams += "R";
        cmdParams += J;
        String resp = customCommand(0x73, cmdParams);
        FiscalResponse fiscalResponse = new FiscalResponse(1);
        fiscalResponse.put("RowData", resp);
        return fiscalResponse;
    }

    /**
     * Command 0x75. FISC is accepted only as "0". JAN is not checked and is appended right after
     * FISC with no separator, e.g. "0" + "1" gives "01". The reply must hold at least ten fields.
     */
    public FiscalResponse cmd117v0b0(String FISC, String JAN) throws IOException {
        if (this.getChkInputParams()) {
            if (FISC == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (FISC.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // A one-entry allow-list; any other FISC value fails with -10504.
            String[] FISC_list = new String[]{"0"};
            boolean FISC_list_flag = false;
            for (int i = 0; i < FISC_list.length; i++) {
                String tmp = FISC_list[i];
                if (tmp.equals(FISC)) {
                    FISC_list_flag = true;
                    break;
                }
            }
            if (!FISC_list_flag) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }
        }
        String cmdParams = "";
        cmdParams += FISC;
        cmdParams += JAN;
        String resp = customCommand(0x75, cmdParams);
        String[] fields = split(resp, new String[]{","});
        FiscalResponse fiscalResponse = new FiscalResponse(10);
        fiscalResponse.put("Closure", fields[0]);
        fiscalResponse.put("FM_Total", fields[1]);
        fiscalResponse.put("TotA", fields[2]);
        fiscalResponse.put("TotB", fields[3]);
        fiscalResponse.put("TotC", fields[4]);
        fiscalResponse.put("TotD", fields[5]);
        fiscalResponse.put("TotE", fields[6]);
        fiscalResponse.put("TotF", fields[7]);
        fiscalResponse.put("TotG", fields[8]);
        fiscalResponse.put("TotH", fields[9]);
        return fiscalResponse;
    }

    /**
     * Same layout as cmd117v0b0 but with command 0x76, and CONT in place of JAN, sent directly
     * after FISC with no separator.
     */
    public FiscalResponse cmd118v0b0(String FISC, String CONT) throws IOException {
        if (this.getChkInputParams()) {
            if (FISC == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (FISC.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            String[] FISC_list = new String[]{"0"};
            boolean FISC_list_flag = false;
            for (int i = 0; i < FISC_list.length; i++) {
                String tmp = FISC_list[i];
                if (tmp.equals(FISC)) {
                    FISC_list_flag = true;
                    break;
                }
            }
            if (!FISC_list_flag) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }
        }
        String cmdParams = "";
        cmdParams += FISC;
        cmdParams += CONT;
        String resp = customCommand(0x76, cmdParams);
        String[] fields = split(resp, new String[]{","});
        FiscalResponse fiscalResponse = new FiscalResponse(10);
        fiscalResponse.put("Closure", fields[0]);
        fiscalResponse.put("FM_Total", fields[1]);
        fiscalResponse.put("TotA", fields[2]);
        fiscalResponse.put("TotB", fields[3]);
        fiscalResponse.put("TotC", fields[4]);
        fiscalResponse.put("TotD", fields[5]);
        fiscalResponse.put("TotE", fields[6]);
        fiscalResponse.put("TotF", fields[7]);
        fiscalResponse.put("TotG", fields[8]);
        fiscalResponse.put("TotH", fields[9]);
        return fiscalResponse;
    }

    /**
     * Sends the fixed string "C,P" with command 0x77, takes no arguments and ignores the reply.
     */
    public FiscalResponse cmd119v0b0() throws IOException {
        String cmdParams = "";
        cmdParams += "C";
        cmdParams += ",";
        cmdParams += "P";
        customCommand(0x77, cmdParams);
        FiscalResponse fiscalResponse = new FiscalResponse(0);
        return fiscalResponse;
    }

    /**
     * Sends "C,R" followed directly by NumDoc, e.g. NumDoc "12" gives "C,R12". Reads four reply
     * fields.
     */
    public FiscalResponse cmd119v0b1(String NumDoc) throws IOException {
        if (this.getChkInputParams()) {
            if (NumDoc == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (NumDoc.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (this.notInt(NumDoc)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }
        String cmdParams = "";
        cmdParams += "C";
        cmdParams += ",";
        cmdParams += "R";
        cmdParams += NumDoc;
        String resp = customCommand(0x77, cmdParams);
        String[] fields = split(resp, new String[]{","});
        FiscalResponse fiscalResponse = new FiscalResponse(4);
        fiscalResponse.put("F_RESULT", fields[0]);
        fiscalResponse.put("FDocs", fields[1]);
        fiscalResponse.put("DT", fields[2]);
        fiscalResponse.put("SK", fields[3]);
        return fiscalResponse;
    }

    /**
     * Sends "C,Z" followed directly by M, e.g. M "3" gives "C,Z3". Same four-field reply shape as
     * cmd119v0b1, but the second field is stored as Doc_Num.
     */
    public FiscalResponse cmd119v0b2(String M) throws IOException {
        if (this.getChkInputParams()) {
            if (M == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (M.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (this.notInt(M)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }
        String cmdParams = "";
        cmdParams += "C";
        cmdParams += ",";
        cmdParams += "Z";
        cmdParams += M;
        String resp = customCommand(0x77, cmdParams);
        String[] fields = split(resp, new String[]{","});
        FiscalResponse fiscalResponse = new FiscalResponse(4);
        fiscalResponse.put("F_RESULT", fields[0]);
        fiscalResponse.put("Doc_Num", fields[1]);
        fiscalResponse.put("DT", fields[2]);
        fiscalResponse.put("SK", fields[3]);
        return fiscalResponse;
    }

    /**
     * Sends the single letter "I" with command 0x77 and reads seven reply fields.
     */
    public FiscalResponse cmd119v1b0() throws IOException {
        String cmdParams = "";
        cmdParams += "I";
        String resp = customCommand(0x77, cmdParams);
        String[] fields = split(resp, new String[]{","});
        FiscalResponse fiscalResponse = new FiscalResponse(7);
        fiscalResponse.put("F_RESULT", fields[0]);
        fiscalResponse.put("Tot_Size", fields[1]);
        fiscalResponse.put("Used_Size", fields[2]);
        fiscalResponse.put("C1", fields[3]);
        fiscalResponse.put("C2", fields[4]);
        fiscalResponse.put("D1", fields[5]);
        fiscalResponse.put("D2", fields[6]);
        return fiscalResponse;
    }

    /**
     * Sends "R,PNumC,DOC_No", e.g. "2" and "15" give "R,2,15". Only the first reply field is used.
     */
    public FiscalResponse cmd119v2b0(String PNumC, String DOC_No) throws IOException {
        if (this.getChkInputParams()) {
            if (PNumC == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (PNumC.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (this.notInt(PNumC)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (DOC_No == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (DOC_No.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (this.notInt(DOC_No)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }
        String cmdParams = "";
        cmdParams += "R";
        cmdParams += ",";
        cmdParams += PNumC;
        cmdParams += ",";
        cmdParams += DOC_No;
        String resp = customCommand(0x77, cmdParams);
        String[] fields = split(resp, new String[]{","});
        FiscalResponse fiscalResponse = new FiscalResponse(2);
        // F_RESULT is the first character of the first field, and THE_TEXT starts at index 2, so
        // the character at index 1 is dropped. For a first field "XYabc" this gives F_RESULT "X"
        // and THE_TEXT "abc". A first field shorter than two characters makes substring throw
        // StringIndexOutOfBoundsException.
        fiscalResponse.put("F_RESULT", fields[0].substring(0, 1));
        fiscalResponse.put("THE_TEXT", fields[0].substring(2));
        return fiscalResponse;
    }

    /**
     * Sends "R,*" followed by PNumC and PaymentCode with no separator between them, then
     * ",DOC_No". For "3", "1" and "10" this gives "R,*31,10", so the boundary between PNumC and
     * PaymentCode is carried only by their lengths.
     */
    public FiscalResponse cmd119v2b1(String PNumC, String PaymentCode, String DOC_No) throws IOException {
        if (this.getChkInputParams()) {
            if (PNumC == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (PNumC.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (this.notInt(PNumC)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (PaymentCode == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (PaymentCode.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (this.notInt(PaymentCode)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (DOC_No == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (DOC_No.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (this.notInt(DOC_No)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }
        String cmdParams = "";
        cmdParams += "R";
        cmdParams += ",";
        cmdParams += "*";
        cmdParams += PNumC;
        cmdParams += PaymentCode;
        cmdParams += ",";
        cmdParams += DOC_No;
        String resp = customCommand(0x77, cmdParams);
        String[] fields = split(resp, new String[]{","});
        FiscalResponse fiscalResponse = new FiscalResponse(2);
        fiscalResponse.put("F_RESULT", fields[0].substring(0, 1));
        fiscalResponse.put("THE_TEXT", fields[0].substring(2));
        return fiscalResponse;
    }

    /**
     * Sends "R,*" followed directly by PNumC, e.g. "4" gives "R,*4". The reply is parsed the same
     * way as in cmd119v2b0.
     */
    public FiscalResponse cmd119v2b2(String PNumC) throws IOException {
        if (this.getChkInputParams()) {
            if (PNumC == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (PNumC.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (this.notInt(PNumC)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }
        String cmdParams = "";
        cmdParams += "R";
        cmdParams += ",";
        cmdParams += "*";
        cmdParams += PNumC;
        String resp = customCommand(0x77, cmdParams);
        String[] fields = split(resp, new String[]{","});
        FiscalResponse fiscalResponse = new FiscalResponse(2);
        fiscalResponse.put("F_RESULT", fields[0].substring(0, 1));
        fiscalResponse.put("THE_TEXT", fields[0].substring(2));
        return fiscalResponse;
    }

    /**
     * REP_TYPE must be one of A, F, N, R, S or X. GROUP_NO and TEXT are only checked for being
     * non-empty; GROUP_NO is not checked as a number. GROUP_NO follows REP_TYPE with no separator,
     * so "A", "2" and "x" give "R,A2,x".
     */
    public FiscalResponse cmd119v2b3(String REP_TYPE, String GROUP_NO, String TEXT) throws IOException {
        if (this.getChkInputParams()) {
            if (REP_TYPE == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (REP_TYPE.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            String[] REP_TYPE_list = new String[]{"A", "F", "N", "R", "S", "X"};
            boolean REP_TYPE_list_flag = false;
            for (int i = 0; i < REP_TYPE_list.length; i++) {
                String tmp = REP_TYPE_list[i];
                if (tmp.equals(REP_TYPE)) {
                    REP_TYPE_list_flag = true;
                    break;
                }
            }
            if (!REP_TYPE_list_flag) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }
            if (GROUP_NO == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (GROUP_NO.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (TEXT == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (TEXT.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
        }
        String cmdParams = "";
        cmdParams += "R";
        cmdParams += ",";
        cmdParams += REP_TYPE;
        cmdParams += GROUP_NO;
        cmdParams += ",";
        cmdParams += TEXT;
        String resp = customCommand(0x77, cmdParams);
        String[] fields = split(resp, new String[]{","});
        FiscalResponse fiscalResponse = new FiscalResponse(2);
        fiscalResponse.put("F_RESULT", fields[0].substring(0, 1));
        fiscalResponse.put("THE_TEXT", fields[0].substring(2));
        return fiscalResponse;
    }

    /**
     * Sends the single letter "N". The reply is parsed as in cmd119v2b0.
     */
    public FiscalResponse cmd119v3b0() throws IOException {
        String cmdParams = "";
        cmdParams += "N";
        String resp = customCommand(0x77, cmdParams);
        String[] fields = split(resp, new String[]{","});
        FiscalResponse fiscalResponse = new FiscalResponse(2);
        fiscalResponse.put("F_RESULT", fields[0].substring(0, 1));
        fiscalResponse.put("THE_TEXT", fields[0].substring(2));
        return fiscalResponse;
    }

    /**
     * Sends "P,PNumC,DOC_No", e.g. "1" and "20" give "P,1,20". The reply is not split; all of it
     * is stored as PrintedCount.
     */
    public FiscalResponse cmd119v4b0(String PNumC, String DOC_No) throws IOException {
        if (this.getChkInputParams()) {
            if (PNumC == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (PNumC.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (this.notInt(PNumC)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (DOC_No == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (DOC_No.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (this.notInt(DOC_No)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }
        String cmdParams = "";
        cmdParams += "P";
        cmdParams += ",";
        cmdParams += PNumC;
        cmdParams += ",";
        cmdParams += DOC_No;
        String resp = customCommand(0x77, cmdParams);
        String[] fields = new String[]{resp};
        FiscalResponse fiscalResponse = new FiscalResponse(1);
        fiscalResponse.put("PrintedCount", fields[0]);
        return fiscalResponse;
    }

    /**
     * Same as cmd119v4b0 except that "<" is placed directly before PNumC, so "1" and "20" give
     * "P,<1,20".
     */
    public FiscalResponse cmd119v4b1(String PNumC, String DOC_No) throws IOException {
        if (this.getChkInputParams()) {
            if (PNumC == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (PNumC.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (this.notInt(PNumC)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (DOC_No == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (DOC_No.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (this.notInt(DOC_No)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }
        String cmdParams = "";
        cmdParams += "P";
        cmdParams += ",";
        cmdParams += "<";
        cmdParams += PNumC;
        cmdParams += ",";
        cmdParams += DOC_No;
        String resp = customCommand(0x77, cmdParams);
        String[] fields = new String[]{resp};
        FiscalResponse fiscalResponse = new FiscalResponse(1);
        fiscalResponse.put("PrintedCount", fields[0]);
        return fiscalResponse;
    }

    /**
     * Sends "P,*" followed by PNumC and PNumC1 with no separator between them, then ",DOC_No". For
     * "1", "5" and "20" this gives "P,*15,20". The whole reply is stored as PrintedCount.
     */
    public FiscalResponse cmd119v4b2(String PNumC, String PNumC1, String DOC_No) throws IOException {
        if (this.getChkInputParams()) {
            if (PNumC == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (PNumC.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (this.notInt(PNumC)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (PNumC1 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (PNumC1.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (this.notInt(PNumC1)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (DOC_No == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (DOC_No.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (this.notInt(DOC_No)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }
        String cmdParams = "";
        cmdParams += "P";
        cmdParams += ",";
        cmdParams += "*";
        cmdParams += PNumC;
        cmdParams += PNumC1;
        cmdParams += ",";
        cmdParams += DOC_No;
        String resp = customCommand(0x77, cmdParams);
        String[] fields = new String[]{resp};
        FiscalResponse fiscalResponse = new FiscalResponse(1);
        fiscalResponse.put("PrintedCount", fields[0]);
        return fiscalResponse;
    }

}
