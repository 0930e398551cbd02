package com.mirivo.fiscalprinter.tza;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalPrinterException;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Driver for the FMP-10 sold for Tanzania. Each cmd method builds the data of one numbered command
 * from its arguments, sends it through customCommand and maps the comma-separated reply onto named
 * response fields. Input checks run only while getChkInputParams() is true.
 */
public class FMP10TZA extends FPBase {

    private String defaultOpCode;
    private String defaultOpPass;
    private String defaultTillNumber;

    public FMP10TZA(InputStream in, OutputStream out) throws IOException {
        super(in, out, 1252);
        INIT(false, true);
    }

    @Override
    public void CHECK_STATUS() throws FiscalPrinterException {
        if ((mSB[0] & 0x20) > 0) {
            throw new FiscalPrinterException("General error OR of all errors marked with ‘#’", mSB);
        } else if ((mSB[0] & 0x02) > 0) {
            throw new FiscalPrinterException("# Code of incoming command is invalid", mSB);
        } else if ((mSB[0] & 0x01) > 0) {
            throw new FiscalPrinterException("# Incoming data has syntax error.", mSB);
        } else if ((mSB[1] & 0x02) > 0) {
            throw new FiscalPrinterException("# If command cannot be performed in the current fiscal mode", mSB);
        } else if ((mSB[1] & 0x01) > 0) {
            throw new FiscalPrinterException("# If during command some of the fields for the sums overflow", mSB);
        } else if ((mSB[2] & 0x01) > 0) {
            throw new FiscalPrinterException("# No paper", mSB);
        } else if ((mSB[4] & 0x20) > 0) {
            throw new FiscalPrinterException("OR of all mistakes marked by ‘*’ from bytes 4 and 5", mSB);
        } else if ((mSB[4] & 0x10) > 0) {
            throw new FiscalPrinterException("* Fiscal memory is fully engaged", mSB);
        } else if ((mSB[4] & 0x01) > 0) {
            throw new FiscalPrinterException("* There is an error during entry in the fiscal memory", mSB);
        } else if ((mSB[5] & 0x01) > 0) {
            throw new FiscalPrinterException("* The fiscal memory is in the “readonly” mode", mSB);
        }
    }

    @Override
    public void INIT(boolean chkInputParams, boolean autoCutInputParams) {
        setAutoCutInputParams(autoCutInputParams);
        setChkInputParams(chkInputParams);
        setLanguageIndex(0);
        this.defaultOpCode = "1";
        this.defaultOpPass = "0000";
        this.defaultTillNumber = "1";
    }

    /**
     * Reads the receipt state (command 76 "T"). An open fiscal receipt is cancelled, or paid in
     * cash and closed when the printer refuses to cancel it; an open non-fiscal receipt is closed.
     */
    public boolean checkAndResolve() throws IOException {
        boolean result = false;

        String[] fields = split(customCommand(76, "T"), new String[]{","});
        if (toInt(fields[0]) == 0) {
            result = true;
        }
        if (toInt(fields[0]) == 1) {
            if (getStatusBitBol(2, 3)) {
                try {
                    cmd60v0b0();
                } catch (FiscalPrinterException e) {
                    try {
                        totalInCash();
                    } catch (FiscalPrinterException ee) {
                    }
                    closeFiscalCheck();
                }
                result = true;
            }
            if (getStatusBitBol(2, 5)) {
                try {
                    cmd39v0b0();
                    result = true;
                } catch (FiscalPrinterException e) {
                }
            }
        }
        return result;
    }

    /** Opens a fiscal receipt with the default operator, password and till ("1,0000,1"). */
    public FiscalResponse openFiscalCheck() throws IOException {
        return cmd48v0b0(defaultOpCode, defaultOpPass, defaultTillNumber);
    }

    /** Command 53 with no data: the rest of the receipt is paid in cash. */
    public FiscalResponse totalInCash() throws IOException {
        String response = customCommand(53, "");
        FiscalResponse sr = new FiscalResponse(2);
        sr.put("PaidCode", response.substring(0, 1));
        sr.put("Amount", response.substring(1));
        return sr;
    }

    /** Command 56 closes the fiscal receipt. */
    public FiscalResponse closeFiscalCheck() throws IOException {
        String[] fields = split(customCommand(56, ""), new String[]{","});
        FiscalResponse sr = new FiscalResponse(2);
        sr.put("Allreceipt", fields[0]);
        sr.put("FiscReceipt", fields[1]);
        return sr;
    }

    /** Command 38 opens a non-fiscal receipt. */
    public FiscalResponse cmd38v0b0() throws IOException {
        FiscalResponse sr = new FiscalResponse(1);
        sr.put("Allreceipt", customCommand(38, ""));
        return sr;
    }

    /** Command 39 closes a non-fiscal receipt. */
    public FiscalResponse cmd39v0b0() throws IOException {
        FiscalResponse sr = new FiscalResponse(1);
        sr.put("Allreceipt", customCommand(39, ""));
        return sr;
    }

    /**
     * Command 48 opens a fiscal receipt: "OpCode,OpPwd,TillNmb". With checks on the operator is
     * 1 to 16, the password 4 to 8 characters and the till an integer.
     */
    public FiscalResponse cmd48v0b0(String OpCode, String OpPwd, String TillNmb) throws IOException {
        if (getChkInputParams()) {
            if (OpCode == null || OpCode.length() == 0 || OpPwd == null || OpPwd.length() == 0 || TillNmb == null || TillNmb.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(OpCode) || notInt(TillNmb)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(OpCode) > 16) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (toInt(OpCode) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (OpPwd.length() > 8) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (OpPwd.length() < 4) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10503)");
            }
        }

        String[] fields = split(customCommand(48, OpCode + "," + OpPwd + "," + TillNmb), new String[]{","});
        FiscalResponse sr = new FiscalResponse(2);
        sr.put("Allreceipt", fields[0]);
        if (fields.length > 1) {
            sr.put("FiscReceipt", fields[1]);
        }
        return sr;
    }

    /**
     * Command 49 registers a sale: "Text1 LF Text2 TAB TaxCd Price * Quantity", then ",Perc" and
     * ";Abs" when they are not blank. For example ("P01", "Milk", "A", "1.50", "2", "", "-3.0")
     * sends "P01\nMilk\tA1.50*2;-3.0".
     */
    public FiscalResponse cmd49v0b1(String Text1, String Text2, String TaxCd, String Price, String Quantity, String Perc, String Abs) throws IOException {
        customCommand(49, saleLine(Text1, Text2, TaxCd, Price, Quantity, Perc, Abs));
        return new FiscalResponse(0);
    }

    /**
     * The same sale as cmd49v0b1, led by a line feed so that the texts print from the second line,
     * as the free-good lines are printed.
     */
    public FiscalResponse cmd49v0b2(String Text1, String Text2, String TaxCd, String Price, String Quantity, String Perc, String Abs) throws IOException {
        customCommand(49, "\n" + saleLine(Text1, Text2, TaxCd, Price, Quantity, Perc, Abs));
        return new FiscalResponse(0);
    }

    private String saleLine(String Text1, String Text2, String TaxCd, String Price, String Quantity, String Perc, String Abs) {
        if (getChkInputParams()) {
            if (TaxCd == null || TaxCd.length() == 0 || Price == null || Price.length() == 0 || Quantity == null || Quantity.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (TaxCd.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (notDbl(Price) || notDbl(Quantity)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
            if (toDouble(Price) > 99999999.0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if (toDouble(Quantity) > 99999999.0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            }
        }

        String inputParam = cut(Text1, 22) + "\n" + cut(Text2, 22) + "\t";
        inputParam = inputParam + (getAutoCutInputParams() && TaxCd.length() > 1 ? TaxCd.substring(0, 1) : TaxCd);
        inputParam = inputParam + Price + "*" + Quantity;
        if (Perc != null && Perc.trim().length() > 0) {
            inputParam = inputParam + "," + Perc.trim();
        }
        if (Abs != null && Abs.trim().length() > 0) {
            inputParam = inputParam + ";" + Abs.trim();
        }
        return inputParam;
    }

    private String cut(String text, int max) {
        if (text == null) {
            return "";
        }
        return getAutoCutInputParams() && text.length() > max ? text.substring(0, max) : text;
    }

    /**
     * Command 51 prints the subtotal, "Print;Abs", e.g. ("11", "-5.0") sends "11;-5.0". The reply
     * holds the subtotal and the tax group sums.
     */
    public FiscalResponse cmd51v0b2(String Print, String Abs) throws IOException {
        String[] fields = split(customCommand(51, Print + ";" + Abs), new String[]{","});
        String[] keys = {"SubTotal", "TaxA", "TaxB", "TaxC", "TaxD", "TaxE"};
        FiscalResponse sr = new FiscalResponse(keys.length);
        for (int i = 0; i < keys.length && i < fields.length; i++) {
            sr.put(keys[i], fields[i]);
        }
        return sr;
    }

    /** Command 54 prints a line of fiscal text, up to 30 characters. */
    public FiscalResponse cmd54v0b0(String Text) throws IOException {
        if (getChkInputParams()) {
            if (Text == null || Text.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Text.length() > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }
        customCommand(54, cut(Text, 30));
        return new FiscalResponse(0);
    }

    /** Command 60 cancels the open fiscal receipt. */
    public FiscalResponse cmd60v0b0() throws IOException {
        customCommand(60, "");
        return new FiscalResponse(0);
    }

    /** Command 92 prints a separating line of type 1, 2 or 3. */
    public FiscalResponse cmd92v0b0(String Type) throws IOException {
        if (getChkInputParams()) {
            if (Type == null || Type.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (!Type.equals("1") && !Type.equals("2") && !Type.equals("3")) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }
        }
        customCommand(92, Type);
        return new FiscalResponse(0);
    }
}
