/*
 * Drives a fiscal printer through the command exchange inherited from FPBase: each public method
 * optionally validates its string arguments, optionally truncates them to a field width, joins
 * them into one data string, sends it with a one-byte command code through customCommand and
 * splits the reply into named entries of a FiscalResponse. The constructor runs INIT, which stores
 * default operator values and probes the device with command 0x5a. The probe sets modelType and
 * deviceType, and CHECK_STATUS later uses them to pick which status bits raise a
 * FiscalPrinterException. checkAndResolve chains several of the single-command methods to close
 * whatever receipt the printer reports as open.
 */
package com.mirivo.fiscalprinter.ken;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalPrinterException;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Each commandNNVariantXVersionY method wraps one command code, NN being the code in decimal
 * (command90 sends 0x5a), while the variant and version suffixes separate differently shaped data
 * strings for the same code. Two flags held by the base class, set in INIT, steer every method:
 * getChkInputParams turns argument validation on, and getAutoCutInputParams turns on truncation to
 * each field's width.
 */
public class FMP10KEN extends FPBase {

    /**
     * detectDevice sets BuildNumber and MajorVersion to -1, and that is the only value this class
     * assigns to them, so their getters return -1 after construction.
     */
    private int BuildNumber;
    private int MajorVersion;

    /**
     * detectDevice first sets all three to -1. It then sets modelType to 200001 or 100002 and
     * deviceType to 2 when the reported name contains "FMP" or "DP". countryCode keeps -1. Before
     * detectDevice first runs, each holds Java's default of 0.
     */
    private int countryCode;
    private int deviceType;
    private int modelType;

    /**
     * Taken from the first field of the 0x5a reply. An older device sends no reply here, so the
     * name is empty.
     */
    private String deviceName;
    private String serialNumber;

    /**
     * Like the version fields, this is only ever set to -1, in detectDevice.
     */
    private int deviceDealerCode;

    /**
     * True when the 0x5a probe was rejected with the invalid-command or syntax-error status bit.
     * In that case detectDevice fills every identity field with an empty string instead of parsing
     * a reply.
     */
    private boolean isOldDevice;

    /**
     * Operator code, operator password and till number that openFiscalCheckWithDefaultValues joins
     * into the data of command 0x30. INIT sets them to "1", "0000" and "1".
     */
    private String defaultOpCode;
    private String defaultOpPass;
    private String defaultTillNumber;

    /**
     * Passes the two streams and the number 1252 to the base constructor, then runs INIT with
     * validation off and auto-cut on. The device is probed before the constructor returns.
     */
    public FMP10KEN(InputStream in, OutputStream out) throws IOException {
        super(in, out, 1252);
        try {
            // With these flags, arguments are not checked by default but are still cut to their
            // field widths, so a 30-character text given to command42Variant0Version0 is sent as
            // its first 26 characters.
            INIT(false, true);
        } catch (IOException e) {
            // Closing before rethrowing means a failed probe leaves no open streams behind,
            // because the caller never receives the object and so cannot close it.
            this.close();
            throw e;
        }
    }

    /**
     * Sends the identity request 0x5a with data "1", sorts out older devices by the error they
     * return, and derives model and device type from the reported name. It returns the parsed
     * reply, which INIT discards.
     */
    private FiscalResponse detectDevice() throws IOException {
        // Reset on every call so a repeated INIT does not keep a stale result from an earlier
        // probe.
        this.isOldDevice = false;
        FiscalResponse sr = new FiscalResponse(8);
        String response = "";
        try {
            // The same request that command90Variant0Version0 sends.
            response = customCommand(0x5a, "1");
        } catch (FiscalPrinterException e) {
            // Byte 0 bit 0x02 is the invalid-command bit and 0x01 the syntax-error bit. These are
            // the only two bits CHECK_STATUS tests while deviceType is still 0.
            byte[] statusBytes = e.getStatusBytes();

            // An invalid command code or a syntax error means an older device
            if ((statusBytes[0] & 0x02) > 0) {
                this.isOldDevice = true;
            } else if ((statusBytes[0] & 0x01) > 0) {
                this.isOldDevice = true;
            } else {
                // Any other status error is not taken as a sign of an older device, so it leaves
                // INIT and, through the constructor, the object construction.
                throw e;
            }

        } catch (IOException e) {
            // A transport failure during the probe closes the streams here as well. The
            // constructor then closes a second time before rethrowing.
            close();
            throw e;
        }
        // The reply is split on both commas and spaces, and eight fields are expected in this
        // fixed order. The same layout is read by command90Variant0Version0 under different key
        // names.
        // An older device sends no reply here, so every field is left empty.
        String[] fields = this.isOldDevice
                ? new String[]{"", "", "", "", "", "", "", ""}
                : split(response, new String[]{",", " "});

        // The keys here are short names, while command90Variant0Version0 stores the same positions
        // as printerName, firmwareRevision and so on. Callers must use the key set of the method
        // they called.
        sr.put("DeviceName", fields[0]);
        sr.put("FwRev", fields[1]);
        sr.put("FwDate", fields[2]);
        sr.put("FwTime", fields[3]);
        sr.put("Chk", fields[4]);
        sr.put("Sw", fields[5]);
        sr.put("Serial", fields[6]);
        sr.put("FM", fields[7]);
        // All identity numbers are reset before classification, so a name that matches neither
        // pattern leaves modelType and deviceType at -1.
        this.modelType = -1;
        this.deviceType = -1;
        this.countryCode = -1;
        this.deviceName = sr.get("DeviceName");

        this.deviceDealerCode = -1;

        this.MajorVersion = -1;
        this.BuildNumber = -1;

        this.serialNumber = sr.get("Serial");

        // Plain substring tests on the reported name. An empty name from an older device matches
        // neither, so modelType stays -1.
        if (deviceName.contains("FMP")) {
            this.modelType = 200001;
            this.deviceType = 2;
        }
        // Checked after the "FMP" test, so a name containing both strings ends up as model 100002.
        if (deviceName.contains("DP")) {
            this.modelType = 100002;
            this.deviceType = 2;
        }

        // INIT ignores this return value. Callers that need the parsed identity fields must use
        // command90Variant0Version0.
        return sr;
    }

    /**
     * Only model 200001 has an entry. Its values are the same three defaults INIT has just stored,
     * so the stored defaults stay unchanged for that model.
     */
    private void setModelRestrictions() {
        if (this.modelType == 200001) {
            this.defaultOpCode = "1";
            this.defaultOpPass = "0000";
            this.defaultTillNumber = "1";
        }
    }

    /**
     * Converts the status bytes in the inherited mSB array into a FiscalPrinterException, or
     * returns quietly. Which bits are tested depends on deviceType and modelType, so results
     * differ before and after detectDevice has run.
     */
    @Override
    public void CHECK_STATUS() throws FiscalPrinterException {
        // deviceType 0 only exists before detectDevice has assigned it. In that state, only the
        // invalid-command and syntax-error bits of byte 0 raise an exception.
        if (getDeviceType() == 0) {
            if ((mSB[0] & 0x02) > 0) {
                throw new FiscalPrinterException("Code of incoming command is invalid", mSB);
            } else if ((mSB[0] & 0x01) > 0) {
                throw new FiscalPrinterException("Incoming data has syntax error.", mSB);
            }
        } else if (this.modelType == 200001) {
            // The summary bit 0x20 is tested before the specific bits, so with 0x20 and 0x02 both
            // set the exception carries the general-error text and not the invalid-command text.
            // Reordering the chain changes which message callers see.
            if ((mSB[0] & 0x20) > 0) {
                throw new FiscalPrinterException("General error OR of all errors marked with ‘#’", mSB);
            } else if ((mSB[0] & 0x04) > 0) {
                throw new FiscalPrinterException("The clock needs setting", mSB);
            } else if ((mSB[0] & 0x02) > 0) {
                throw new FiscalPrinterException("# Code of incoming command is invalid", mSB);
            } else if ((mSB[0] & 0x01) > 0) {
                throw new FiscalPrinterException("# Incoming data has syntax error.", mSB);
            } else if ((mSB[1] & 0x04) > 0) {
                throw new FiscalPrinterException("# Operational memory was cleared", mSB);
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
            } else if ((mSB[5] & 0x04) > 0) {
                throw new FiscalPrinterException("The last record in the fiscal memory is not successful", mSB);
            } else if ((mSB[5] & 0x01) > 0) {
                throw new FiscalPrinterException("* The fiscal memory is in the “readonly” mode", mSB);
            }
        }
    }

    /**
     * Stores the two flags and language index 0, sets the operator defaults, probes the device,
     * and then applies model-specific defaults. The defaults are written before the probe, so they
     * are already in place even if the model stays unknown.
     */
    @Override
    public void INIT(boolean p_new_Chkparam, boolean p_cutTxtParam) throws IOException {
        setAutoCutInputParams(p_cutTxtParam);

        setChkInputParams(p_new_Chkparam);

        setLanguageIndex(0);

        this.defaultOpCode = "1";
        this.defaultOpPass = "0000";
        this.defaultTillNumber = "1";

        // A probe failure propagates out of INIT, after detectDevice has closed the streams for
        // transport errors.
        this.detectDevice();

        // modelType is -1 when the name matched neither pattern, which skips the restrictions.
        // Only 200001 and 100002 pass this test.
        if (this.getModelType() > 0) {
            setModelRestrictions();
        }
    }

    /**
     * Returns true when the printer ends with no receipt left open, or after trying to close an
     * open one. The state comes from query 0x4C "T", the same request as
     * command76Variant0Version0. A receiptIsOpened value other than 0 or 1 returns false without
     * further action.
     */
    public boolean checkAndResolve() throws IOException {
        boolean result = false;

        String response = customCommand(0x4C, "" + "T");
        String[] fields = split(response, new String[]{","});
        FiscalResponse sr = new FiscalResponse(4);
        sr.put("receiptIsOpened", fields[0]);
        sr.put("countOfRegisteredSales", fields[1]);
        sr.put("lastFiscalReceiptAmount", fields[2]);
        sr.put("lastFiscalReceiptTender", fields[3]);

        // 0 means nothing is open, so there is nothing to resolve.
        if (toInt(sr.get("receiptIsOpened")) == 0) {
            result = true;
        }

        if (toInt(sr.get("receiptIsOpened")) == 1) {
            boolean isopen_fiscal = false;
            boolean isopen_nonfiscal = false;

            // Both branches read status byte 2, bit 3 for an open fiscal receipt and bit 5 for an
            // open non-fiscal receipt, matching the texts of getStatusBitEnStr, so the model makes
            // no difference here.
            if (this.modelType != 200001) {
                isopen_fiscal = getStatusBitBol(2, 3);
                isopen_nonfiscal = getStatusBitBol(2, 5);
            } else {
                isopen_fiscal = getStatusBitBol(2, 3);
                isopen_nonfiscal = getStatusBitBol(2, 5);
            }

            // Both flags can be set, and then the fiscal receipt is handled first and the
            // non-fiscal one afterwards.
            if (isopen_fiscal) {
                try {
                    // Command 0x3c is tried first. Only when it raises a FiscalPrinterException
                    // does the code fall back to paying and closing.
                    command60Variant0Version0();
                } catch (FiscalPrinterException ee) {
                    try {
                        // The payment error is swallowed on purpose in this flow, so
                        // closeFiscalCheck is still attempted even when paying fails. An error
                        // from closeFiscalCheck itself is not caught and leaves the method.
                        totalInCash();
                    } catch (FiscalPrinterException e) {
                    }
                    closeFiscalCheck();
                }
                // Set after either path, so true here means a closing path completed without an
                // uncaught exception, not that 0x3c succeeded.
                result = true;
            }

            // Unlike the fiscal case, result becomes true only if 0x27 succeeds. A printer error
            // leaves result as it was.
            if (isopen_nonfiscal) {
                try {
                    command39Variant0Version0();
                    result = true;
                } catch (FiscalPrinterException e) {
                }
            }
        }

        return result;
    }

    /**
     * Sends 0x38 with no data and names the first two comma fields allReceipt and fiscalReceipt.
     * command56Variant0Version0 sends the same command and parses it the same way.
     */
    public FiscalResponse closeFiscalCheck() throws IOException {
        String response = customCommand(0x38, "");
        String[] fields = split(response, new String[]{","});
        FiscalResponse sr = new FiscalResponse(2);
        sr.put("allReceipt", fields[0]);
        sr.put("fiscalReceipt", fields[1]);
        return sr;
    }

    /**
     * Sends the password as the data of 0x6d.
     */
    public FiscalResponse command109Variant0Version0(String PassFromOp) throws IOException {

        // Shared error numbers across this class: -10500 for null or empty, -10502 for too long,
        // -10504 for a value outside the allowed letters, -10505 for not a decimal, -10506 above
        // the maximum amount, -10507 negative, -10508 quantity too large, -10510 not an integer,
        // -10511 above 99 and -10512 below 1.
        if (getChkInputParams()) {
            if (PassFromOp == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (PassFromOp.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(PassFromOp)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }

        customCommand(0x6d, "" + PassFromOp);

        return new FiscalResponse(0);
    }

    /**
     * The whole 0x71 reply is stored unsplit as lastDocumentNumber.
     */
    public FiscalResponse command113Variant0Version0() throws IOException {

        String response = customCommand(0x71, "");
        FiscalResponse sr = new FiscalResponse(1);
        sr.put("lastDocumentNumber", response);
        return sr;
    }

    /**
     * Sends 0x78 with "I" and expects at least six fields in the reply.
     */
    public FiscalResponse command120Variant0Version0() throws IOException {

        String response = customCommand(0x78, "" + "I");
        // The reply is split on any of five separators, so a single reply mixing commas,
        // semicolons and spaces still yields its fields in order.
        String[] fields = split(response, new String[]{",", ";", "#10", "#9", " "});
        FiscalResponse sr = new FiscalResponse(6);
        sr.put("journalNumber", fields[0]);
        sr.put("jnumberAfterLastZ", fields[1]);
        sr.put("nextJournalNumber", fields[2]);
        sr.put("totalJLinesAfterErase", fields[3]);
        sr.put("freeBytesCount", fields[4]);
        sr.put("totalBytesCount", fields[5]);

        return sr;
    }

    /**
     * Sends 0x78 with "F". The first character of the reply is stored as errorCode, and the text
     * is taken from index 2 on, skipping the separator at index 1. For a reply "P,ABC" this gives
     * errorCode "P" and journalLineText "ABC".
     */
    public FiscalResponse command120Variant1Version0() throws IOException {

        String first_line = customCommand(0x78, "" + "F");

        FiscalResponse sr = new FiscalResponse(2);

        // An empty reply makes substring(0, 1) throw StringIndexOutOfBoundsException.
        sr.put("errorCode", first_line.substring(0, 1));

        // With a two-character reply such as "P,", substring(2) returns "" and no exception is
        // thrown.
        if (first_line.length() > 1) {
            sr.put("journalLineText", first_line.substring(2));
        } else {
            sr.put("journalLineText", "");
        }

        return sr;
    }

    /**
     * Same parsing as command120Variant1Version0 for data "N", except that the text is only taken
     * when the reply is longer than two characters.
     */
    public FiscalResponse command120Variant1Version1() throws IOException {

        String line_by_number = customCommand(0x78, "" + "N");

        FiscalResponse sr = new FiscalResponse(2);
        sr.put("errorCode", line_by_number.substring(0, 1));

        if (line_by_number.length() > 2) {
            sr.put("journalLineText", line_by_number.substring(2));
        } else {
            sr.put("journalLineText", "");
        }

        return sr;
    }

    /**
     * Sends 0x78 with data "E," followed by the line number, for example "E,15". Only presence is
     * checked, not whether the value is numeric.
     */
    public FiscalResponse command120Variant2Version0(String JournalLineNumber) throws IOException {

        if (getChkInputParams()) {
            if (JournalLineNumber == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (JournalLineNumber.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
        }
        String inputParam = "" + "E";
        inputParam = inputParam + (",") + JournalLineNumber;

        customCommand(0x78, "" + inputParam);

        return new FiscalResponse(0);
    }

    /**
     * The raw 0x7a reply is returned under fiscalPrinterAnswer.
     */
    public FiscalResponse command122Variant0Version0() throws IOException {

        String FPanswer = customCommand(0x7a, "");
        FiscalResponse sr = new FiscalResponse(1);
        sr.put("fiscalPrinterAnswer", FPanswer);
        return sr;
    }

    /**
     * Stores the 0x26 reply under "Allreceipt" with a lower-case r, while
     * command39Variant0Version0 uses "AllReceipt". Keys are looked up exactly as written.
     */
    public FiscalResponse command38Variant0Version0() throws IOException {

        String Allreceipt = customCommand(0x26, "");

        FiscalResponse sr = new FiscalResponse(1);
        sr.put("Allreceipt", Allreceipt);
        return sr;
    }

    /**
     * checkAndResolve calls this to deal with an open non-fiscal receipt.
     */
    public FiscalResponse command39Variant0Version0() throws IOException {

        String Allreceipt = customCommand(0x27, "");

        FiscalResponse sr = new FiscalResponse(1);
        sr.put("AllReceipt", Allreceipt);
        return sr;
    }

    /**
     * Text field of command 0x2a, 1 to 26 characters.
     */
    public FiscalResponse command42Variant0Version0(String Text) throws IOException {

        if (getChkInputParams()) {
            if (Text == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Text.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // Validation runs before truncation, so with checks on, a 27-character text throws and
            // the auto-cut branch never sees it. Truncation only applies when checks are off.
            if (Text.length() > 26) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }

        String inputParam = "";
        // With auto-cut on, a 30-character text is sent as its first 26 characters. With it off,
        // the text is passed through whole.
        if (getAutoCutInputParams()) {
            if (Text.length() > 26) {
                inputParam = inputParam + Text.substring(0, 26);
            } else {
                inputParam = inputParam + Text;
            }
        } else {
            inputParam = inputParam + Text;
        }

        customCommand(0x2a, "" + inputParam);

        return new FiscalResponse(0);
    }

    /**
     * Sends Val unchanged as the data of 0x2c.
     */
    public FiscalResponse command44Variant0Version0(String Val) throws IOException {

        if (getChkInputParams()) {
            if (Val == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Val.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // Val must convert through toInt to a number between 1 and 99 inclusive.
            if (toInt(Val) > 99) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (toInt(Val) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }

        String inputParam = "" + Val;

        customCommand(0x2c, "" + inputParam);

        return new FiscalResponse(0);
    }

    /**
     * The command51 methods all send 0x33. The data starts with "1" for variant 0 or "2" for
     * variant 1, and the reply's comma fields are read as a subtotal followed by tax groups A to
     * E.
     */
    public FiscalResponse command51Variant0Version0() throws IOException {

        String response = customCommand(0x33, "" + 1);

        String[] fields = split(response, new String[]{","});
        FiscalResponse sr = new FiscalResponse(6);
        sr.put("subTotal", fields[0]);
        sr.put("taxGroupA", fields[1]);
        sr.put("taxGroupB", fields[2]);
        sr.put("taxGroupC", fields[3]);
        sr.put("taxGroupD", fields[4]);
        sr.put("taxGroupE", fields[5]);

        return sr;
    }

    /**
     * Appends TotalType after a comma, giving data such as "1,X". TotalType is neither validated
     * nor truncated in any command51 method.
     */
    public FiscalResponse command51Variant0Version1(String TotalType) throws IOException {

        String inputParam = "" + 1;
        inputParam = inputParam + (",") + TotalType;

        String response = customCommand(0x33, "" + inputParam);

        String[] fields = split(response, new String[]{","});
        FiscalResponse sr = new FiscalResponse(6);
        sr.put("subTotal", fields[0]);
        sr.put("taxGroupA", fields[1]);
        sr.put("taxGroupB", fields[2]);
        sr.put("taxGroupC", fields[3]);
        sr.put("taxGroupD", fields[4]);
        sr.put("taxGroupE", fields[5]);

        return sr;
    }

    /**
     * Same as Version1 but joins TotalType with a semicolon, for example "1;X".
     */
    public FiscalResponse command51Variant0Version2(String TotalType) throws IOException {

        String inputParam = "" + 1;
        inputParam = inputParam + (";") + TotalType;

        String response = customCommand(0x33, "" + inputParam);

        String[] fields = split(response, new String[]{","});

        FiscalResponse sr = new FiscalResponse(6);
        sr.put("subTotal", fields[0]);
        sr.put("taxGroupA", fields[1]);
        sr.put("taxGroupB", fields[2]);
        sr.put("taxGroupC", fields[3]);
        sr.put("taxGroupD", fields[4]);
        sr.put("taxGroupE", fields[5]);

        return sr;
    }

    /**
     * Variant 1 sends "2" as the first part of the data.
     */
    public FiscalResponse command51Variant1Version0() throws IOException {

        String response = customCommand(0x33, "" + 2);

        String[] fields = split(response, new String[]{","});
        FiscalResponse sr = new FiscalResponse(6);
        sr.put("subTotal", fields[0]);
        sr.put("taxGroupA", fields[1]);
        sr.put("taxGroupB", fields[2]);
        sr.put("taxGroupC", fields[3]);
        sr.put("taxGroupD", fields[4]);
        sr.put("taxGroupE", fields[5]);

        return sr;
    }

    public FiscalResponse command51Variant1Version1(String TotalType) throws IOException {

        String inputParam = "" + 2;
        inputParam = inputParam + (",") + TotalType;

        String response = customCommand(0x33, "" + inputParam);

        String[] fields = split(response, new String[]{","});
        FiscalResponse sr = new FiscalResponse(6);
        sr.put("subTotal", fields[0]);
        sr.put("taxGroupA", fields[1]);
        sr.put("taxGroupB", fields[2]);
        sr.put("taxGroupC", fields[3]);
        sr.put("taxGroupD", fields[4]);
        sr.put("taxGroupE", fields[5]);

        return sr;
    }

    /**
     * This version alone reads a seventh field, specialTax, so the reply must carry at least seven
     * comma fields.
     */
    public FiscalResponse command51Variant1Version2(String TotalType) throws IOException {

        String inputParam = "" + 2;
        inputParam = inputParam + (";") + TotalType;

        String response = customCommand(0x33, "" + inputParam);

        String[] fields = split(response, new String[]{","});

        FiscalResponse sr = new FiscalResponse(7);
        sr.put("subTotal", fields[0]);
        sr.put("taxGroupA", fields[1]);
        sr.put("taxGroupB", fields[2]);
        sr.put("taxGroupC", fields[3]);
        sr.put("taxGroupD", fields[4]);
        sr.put("taxGroupE", fields[5]);
        sr.put("specialTax", fields[6]);
        return sr;
    }

    /**
     * Sends a payment with 0x35 as a tab, the payment letter, "+" and the amount. Type "P" with
     * SumToPay "12.50" gives "\tP+12.50".
     */
    public FiscalResponse command53Variant0Version0(String Type, String SumToPay) throws IOException {

        if (getChkInputParams()) {
            if (Type == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Type.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            boolean checkPaidCode = false;
            // The allowed payment letters. Matching uses equals, so it is case-sensitive and "p"
            // is rejected with -10504.
            String[] PaidCodes = new String[]{"P", "N", "C", "D", "I", "J", "K"};
            for (int i = 0; i < PaidCodes.length; i++) {
                if (PaidCodes[i].equals(Type)) {
                    checkPaidCode = true;
                    break;
                }

            }
            if (checkPaidCode == false) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }
            if (SumToPay == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (SumToPay.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // 9.99999999E08 is 999,999,999, so "1000000000" fails with -10506 while "999999999"
            // passes.
            if (toDouble(SumToPay) > 9.99999999E08) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if (toDouble(SumToPay) < 0.0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
            }
            if (notDbl(SumToPay)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
        }

        // SumToPay is sent as the caller's own string, not reformatted, unlike
        // sellThisWithQuantity.
        String inputParam = "" + "\t";
        inputParam = inputParam + (Type);
        inputParam = inputParam + ("+");
        inputParam = inputParam + SumToPay;

        String response = customCommand(0x35, "" + inputParam);

        String[] fields = split(response, new String[]{","});
        FiscalResponse sr = new FiscalResponse(2);

        // The first reply field holds the payment letter followed by the amount. "P0.00" splits
        // into paidCode "P" and amountOut "0.00". An empty first field makes substring(0, 1)
        // throw.
        sr.put("paidCode", fields[0].substring(0, 1));
        sr.put("amountOut", fields[0].substring(1));
        return sr;
    }

    /**
     * Same as command53Variant0Version0, with a line feed and an extra line before the tab, giving
     * "\n" + name + "\tP+12.50".
     */
    public FiscalResponse command53Variant0Version1(String PosNameAndout, String Type, String SumToPay) throws IOException {

        if (getChkInputParams()) {
            // PosNameAndout gets only a length check, so an empty name is accepted and produces
            // "\n\tP+12.50".
            if (PosNameAndout.length() > 26) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (Type == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Type.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            boolean checkPaidCode = false;
            String[] PaidCodes = new String[]{"P", "N", "C", "D", "I", "J", "K"};
            for (int i = 0; i < PaidCodes.length; i++) {
                if (PaidCodes[i].equals(Type)) {
                    checkPaidCode = true;
                    break;
                }

            }
            if (checkPaidCode == false) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }
            if (SumToPay == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (SumToPay.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (toDouble(SumToPay) > 9.99999999E08) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if (toDouble(SumToPay) < 0.0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
            }

            if (notDbl(SumToPay)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
        }

        String inputParam = "" + "\n";

        if (getAutoCutInputParams()) {
            if (PosNameAndout.length() > 26) {
                inputParam = inputParam + PosNameAndout.substring(0, 26);
            } else {
                inputParam = inputParam + PosNameAndout;
            }
        } else {
            inputParam = inputParam + PosNameAndout;
        }

        inputParam = inputParam + ("\t");
        inputParam = inputParam + (Type);
        inputParam = inputParam + ("+");
        inputParam = inputParam + SumToPay;

        String response = customCommand(0x35, "" + inputParam);
        String[] fields = split(response, new String[]{","});
        FiscalResponse sr = new FiscalResponse(2);

        sr.put("paidCode", fields[0].substring(0, 1));
        sr.put("amountOut", fields[0].substring(1));
        return sr;
    }

    /**
     * Like command53Variant0Version1 but without the leading line feed, giving name + "\tP+12.50".
     */
    public FiscalResponse command53Variant0Version2(String PosNameAndout, String Type, String SumToPay) throws IOException {

        if (getChkInputParams()) {
            if (PosNameAndout.length() > 26) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (Type == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Type.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            boolean checkPaidCode = false;
            String[] PaidCodes = new String[]{"P", "N", "C", "D", "I", "J", "K"};
            for (int i = 0; i < PaidCodes.length; i++) {
                if (PaidCodes[i].equals(Type)) {
                    checkPaidCode = true;
                    break;
                }
            }
            if (checkPaidCode == false) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }
            if (SumToPay == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (SumToPay.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (toDouble(SumToPay) > 9.99999999E08) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if (toDouble(SumToPay) < 0.0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
            }

            if (notDbl(SumToPay)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
        }

        String inputParam = "";

        if (getAutoCutInputParams()) {
            if (PosNameAndout.length() > 26) {
                inputParam = inputParam + PosNameAndout.substring(0, 26);
            } else {
                inputParam = inputParam + PosNameAndout;
            }
        } else {
            inputParam = inputParam + PosNameAndout;
        }

        inputParam = inputParam + ("\t");
        inputParam = inputParam + (Type);
        inputParam = inputParam + ("+");
        inputParam = inputParam + SumToPay;

        String response = customCommand(0x35, "" + inputParam);

        String[] fields = split(response, new String[]{","});
        FiscalResponse sr = new FiscalResponse(2);

        sr.put("paidCode", fields[0].substring(0, 1));
        sr.put("amountOut", fields[0].substring(1));
        return sr;
    }

    /**
     * Two lines before the payment: name, a line feed, text, then the tab, letter, "+" and amount.
     * For example "A\nB\tC+5.00".
     */
    public FiscalResponse command53Variant0Version4(String PosNameAndout, String Text, String Type, String SumToPay) throws IOException {

        if (getChkInputParams()) {
            if (PosNameAndout.length() > 26) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (Text.length() > 26) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (Type == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Type.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            boolean checkPaidCode = false;
            String[] PaidCodes = new String[]{"P", "N", "C", "D", "I", "J", "K"};
            for (int i = 0; i < PaidCodes.length; i++) {
                if (PaidCodes[i].equals(Type)) {
                    checkPaidCode = true;
                    break;
                }

            }
            if (checkPaidCode == false) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }
            if (SumToPay == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (SumToPay.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(SumToPay)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
            if (toDouble(SumToPay) < 0.0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
            }
            if (toDouble(SumToPay) > 9.99999999E08) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
        }

        String inputParam = "";

        if (getAutoCutInputParams()) {
            if (PosNameAndout.length() > 26) {
                inputParam = inputParam + PosNameAndout.substring(0, 26);
            } else {
                inputParam = inputParam + PosNameAndout;
            }
        } else {
            inputParam = inputParam + PosNameAndout;
        }

        inputParam = inputParam + ("\n");

        if (getAutoCutInputParams()) {
            if (Text.length() > 26) {
                inputParam = inputParam + Text.substring(0, 26);
            } else {
                inputParam = inputParam + Text;
            }
        } else {
            inputParam = inputParam + Text;
        }

        inputParam = inputParam + ("\t");
        inputParam = inputParam + (Type);
        inputParam = inputParam + ("+");
        inputParam = inputParam + SumToPay;

        String response = customCommand(0x35, "" + inputParam);

        String[] fields = split(response, new String[]{","});
        FiscalResponse sr = new FiscalResponse(2);

        sr.put("paidCode", fields[0].substring(0, 1));
        sr.put("amountOut", fields[0].substring(1));
        return sr;
    }

    /**
     * Sends just a tab, with no payment letter or amount.
     */
    public FiscalResponse command53Variant1Version0() throws IOException {

        String inputParam = "" + "\t";

        String response = customCommand(0x35, "" + inputParam);

        String[] fields = split(response, new String[]{","});
        FiscalResponse sr = new FiscalResponse(2);

        sr.put("paidCode", fields[0].substring(0, 1));
        sr.put("amountOut", fields[0].substring(1));
        return sr;
    }

    /**
     * Data is a line feed, the text and a tab, with no payment letter or amount.
     */
    public FiscalResponse command53Variant1Version1(String Text) throws IOException {

        if (getChkInputParams()) {
            if (Text.length() > 26) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }

        String inputParam = "";

        inputParam = inputParam + ("\n");

        if (getAutoCutInputParams()) {
            if (Text.length() > 26) {
                inputParam = inputParam + Text.substring(0, 26);
            } else {
                inputParam = inputParam + Text;
            }
        } else {
            inputParam = inputParam + Text;
        }

        inputParam = inputParam + ("\t");

        String response = customCommand(0x35, "" + inputParam);

        String[] fields = split(response, new String[]{","});
        FiscalResponse sr = new FiscalResponse(2);

        sr.put("paidCode", fields[0].substring(0, 1));
        sr.put("amountOut", fields[0].substring(1));
        return sr;
    }

    /**
     * Data is the text followed by a tab, without a leading line feed.
     */
    public FiscalResponse command53Variant1Version2(String Text) throws IOException {

        if (getChkInputParams()) {
            if (Text.length() > 26) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }

        String inputParam = "";

        if (getAutoCutInputParams()) {
            if (Text.length() > 26) {
                inputParam = inputParam + Text.substring(0, 26);
            } else {
                inputParam = inputParam + Text;
            }
        } else {
            inputParam = inputParam + Text;
        }

        inputParam = inputParam + ("\t");

        String response = customCommand(0x35, "" + inputParam);
        String[] fields = split(response, new String[]{","});
        FiscalResponse sr = new FiscalResponse(2);

        sr.put("paidCode", fields[0].substring(0, 1));
        sr.put("amountOut", fields[0].substring(1));
        return sr;
    }

    /**
     * Data is the name, a line feed, the text and a tab.
     */
    public FiscalResponse command53Variant1Version3(String PosNameAndout, String Text) throws IOException {

        if (getChkInputParams()) {
            if (PosNameAndout.length() > 26) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (Text.length() > 26) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }

        String inputParam = "";

        if (getAutoCutInputParams()) {
            if (PosNameAndout.length() > 26) {
                inputParam = inputParam + PosNameAndout.substring(0, 26);
            } else {
                inputParam = inputParam + PosNameAndout;
            }
        } else {
            inputParam = inputParam + PosNameAndout;
        }

        inputParam = inputParam + ("\n");

        if (getAutoCutInputParams()) {
            if (Text.length() > 26) {
                inputParam = inputParam + Text.substring(0, 26);
            } else {
                inputParam = inputParam + Text;
            }
        } else {
            inputParam = inputParam + Text;
        }

        inputParam = inputParam + ("\t");

        String response = customCommand(0x35, "" + inputParam);
        String[] fields = split(response, new String[]{","});
        FiscalResponse sr = new FiscalResponse(2);

        sr.put("paidCode", fields[0].substring(0, 1));
        sr.put("amountOut", fields[0].substring(1));
        return sr;
    }

    /**
     * Text field of command 0x36, 1 to 30 characters, cut to 30 when auto-cut is on.
     */
    public FiscalResponse command54Variant0Version0(String Text) throws IOException {

        if (getChkInputParams()) {
            if (Text == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Text.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Text.length() > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }

        String inputParam = "";
        if (getAutoCutInputParams()) {
            if (Text.length() > 30) {
                inputParam = inputParam + Text.substring(0, 30);
            } else {
                inputParam = inputParam + Text;
            }
        } else {
            inputParam = inputParam + Text;
        }

        customCommand(0x36, "" + inputParam);

        return new FiscalResponse(0);
    }

    /**
     * Identical request and parsing to closeFiscalCheck.
     */
    public FiscalResponse command56Variant0Version0() throws IOException {

        String response = customCommand(0x38, "");

        String[] fields = split(response, new String[]{","});
        FiscalResponse sr = new FiscalResponse(2);
        sr.put("allReceipt", fields[0]);
        sr.put("fiscalReceipt", fields[1]);
        return sr;
    }

    /**
     * Sends 0x3c with no data. checkAndResolve tries this first when a fiscal receipt is open.
     */
    public FiscalResponse command60Variant0Version0() throws IOException {

        customCommand(0x3c, "");

        return new FiscalResponse(0);
    }

    /**
     * Operator code and password, each 1 to 8 characters, joined by a single space. "1" and "0000"
     * give "1 0000".
     */
    public FiscalResponse command61Variant0Version0(String opCode, String Password) throws IOException {

        if (getChkInputParams()) {
            if (opCode == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (opCode.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (opCode.length() > 8) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (Password == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Password.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Password.length() > 8) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }

        String inputParam = "";

        if (getAutoCutInputParams()) {
            if (opCode.length() > 8) {
                inputParam = inputParam + opCode.substring(0, 8);
            } else {
                inputParam = inputParam + opCode;
            }
        } else {
            inputParam = inputParam + opCode;
        }

        inputParam = inputParam + (" ");
        if (getAutoCutInputParams()) {
            if (Password.length() > 8) {
                inputParam = inputParam + Password.substring(0, 8);
            } else {
                inputParam = inputParam + Password;
            }
        } else {
            inputParam = inputParam + Password;
        }

        customCommand(0x3d, "" + inputParam);

        return new FiscalResponse(0);
    }

    /**
     * The raw 0x3e reply is returned as outputText.
     */
    public FiscalResponse command62Variant0Version0() throws IOException {

        String Text = customCommand(0x3e, "");

        FiscalResponse sr = new FiscalResponse(1);
        sr.put("outputText", Text);
        return sr;
    }

    /**
     * Sends Text unchanged to 0x45 and reads seven comma fields: a record number, a day total and
     * totals for tax groups A to E.
     */
    public FiscalResponse command69Variant0Version0(String Text) throws IOException {

        if (getChkInputParams()) {
            if (Text == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Text.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
        }

        String inputParam = "" + Text;

        String response = customCommand(0x45, inputParam);

        String[] fields = split(response, new String[]{","});
        FiscalResponse sr = new FiscalResponse(7);
        sr.put("fiscalRecordNumber", fields[0]);
        sr.put("totalSumForTheDay", fields[1]);
        sr.put("totalSumInTaxGroupA", fields[2]);
        sr.put("totalSumInTaxGroupB", fields[3]);
        sr.put("totalSumInTaxGroupC", fields[4]);
        sr.put("totalSumInTaxGroupD", fields[5]);
        sr.put("totalSumInTaxGroupE", fields[6]);

        return sr;
    }

    /**
     * With checks on, AmountToExchange only has to pass notDbl. It is sent as given with 0x46, and
     * four reply fields are read.
     */
    public FiscalResponse command70Variant0Version0(String AmountToExchange) throws IOException {

        if (getChkInputParams()) {
            if (notDbl(AmountToExchange)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
        }

        String response = customCommand(0x46, "" + AmountToExchange);

        String[] fields = split(response, new String[]{","});
        FiscalResponse sr = new FiscalResponse(4);
        sr.put("exitCode", fields[0]);
        sr.put("sumInCashRegister", fields[1]);
        sr.put("totalForAllInputs", fields[2]);
        sr.put("totalForOutputs", fields[3]);

        return sr;
    }

    /**
     * Same command with empty data and the same four-field parsing.
     */
    public FiscalResponse command70Variant0Version1() throws IOException {

        String response = customCommand(0x46, "");

        String[] fields = split(response, new String[]{","});
        FiscalResponse sr = new FiscalResponse(4);
        sr.put("exitCode", fields[0]);
        sr.put("sumInCashRegister", fields[1]);
        sr.put("totalForAllInputs", fields[2]);
        sr.put("totalForOutputs", fields[3]);

        return sr;
    }

    /**
     * Sends 0x47 with no data and returns an empty response.
     */
    public FiscalResponse command71Variant0Version0() throws IOException {

        customCommand(0x47, "");

        return new FiscalResponse(0);
    }

    /**
     * Both values must be non-empty integers. They are joined with a comma and sent with 0x49.
     */
    public FiscalResponse command73Variant0Version0(String passNum0, String parPassNum1) throws IOException {

        if (getChkInputParams()) {
            if (passNum0 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (passNum0.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(passNum0)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (parPassNum1 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (parPassNum1.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(parPassNum1)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }

        String inputParam = "" + passNum0;
        inputParam = inputParam + (",") + parPassNum1;

        customCommand(0x49, "" + inputParam);

        return new FiscalResponse(0);
    }

    /**
     * Same query as the first step of checkAndResolve, returning the four fields instead of acting
     * on them.
     */
    public FiscalResponse command76Variant0Version0() throws IOException {

        String response = customCommand(0x4c, "" + "T");
        String[] fields = split(response, new String[]{","});
        FiscalResponse sr = new FiscalResponse(4);
        sr.put("receiptIsOpened", fields[0]);
        sr.put("countOfRegisteredSales", fields[1]);
        sr.put("lastFiscalReceiptAmount", fields[2]);
        sr.put("lastFiscalReceiptTender", fields[3]);

        return sr;
    }

    /**
     * Name and password, each 1 to 6 characters, joined with a comma for 0x4f.
     */
    public FiscalResponse command79Variant0Version0(String bossName, String password) throws IOException {

        if (getChkInputParams()) {
            if (bossName == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (bossName.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (bossName.length() > 6) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (password == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (password.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (password.length() > 6) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }

        String inputParam = "";
        if (getAutoCutInputParams()) {
            if (bossName.length() > 6) {
                inputParam = inputParam + bossName.substring(0, 6);
            } else {
                inputParam = inputParam + bossName;
            }
        } else {
            inputParam = inputParam + bossName;
        }

        inputParam = inputParam + (",");
        if (getAutoCutInputParams()) {
            if (password.length() > 6) {
                inputParam = inputParam + password.substring(0, 6);
            } else {
                inputParam = inputParam + password;
            }
        } else {
            inputParam = inputParam + password;
        }

        customCommand(0x4f, "" + inputParam);

        return new FiscalResponse(0);
    }

    /**
     * day must be exactly one character. month only has to be present and is sent without length
     * check or truncation, for example "3,12".
     */
    public FiscalResponse command84Variant0Version0(String day, String month) throws IOException {

        if (getChkInputParams()) {
            if (day == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (day.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (day.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (month == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (month.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
        }

        String inputParam = "";
        if (getAutoCutInputParams()) {
            if (day.length() > 1) {
                inputParam = inputParam + day.substring(0, 1);
            } else {
                inputParam = inputParam + day;
            }
        } else {
            inputParam = inputParam + day;
        }

        inputParam = inputParam + (",");

        inputParam = inputParam + month;

        customCommand(0x54, "" + inputParam);

        return new FiscalResponse(0);
    }

    /**
     * number must be one of "I", "J" or "K". val is 1 to 24 characters, and the data is for
     * example "I,Voucher". Only the first character of the first reply field is kept.
     */
    public FiscalResponse command85Variant0Version0(String number, String val) throws IOException {

        if (getChkInputParams()) {
            if (number == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (number.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // The single-character rule is checked before the letter list. Either check would
            // reject a longer value, but this one reports -10502 instead of -10504.
            if (number.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            boolean checkPaidCode = false;
            String[] PaidCodes = new String[]{"I", "J", "K"};
            for (int i = 0; i < PaidCodes.length; i++) {
                if (PaidCodes[i].equals(number)) {
                    checkPaidCode = true;
                    break;
                }
            }
            if (checkPaidCode == false) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }
            if (val == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (val.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (val.length() > 24) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }

        String inputParam = "";
        if (getAutoCutInputParams()) {
            if (number.length() > 1) {
                inputParam = inputParam + number.substring(0, 1);
            } else {
                inputParam = inputParam + number;
            }
        } else {
            inputParam = inputParam + number;
        }

        inputParam = inputParam + (",");

        if (getAutoCutInputParams()) {
            if (val.length() > 24) {
                inputParam = inputParam + val.substring(0, 24);
            } else {
                inputParam = inputParam + val;
            }
        } else {
            inputParam = inputParam + val;
        }

        String response = customCommand(0x55, "" + inputParam);

        String[] fields = split(response, new String[]{","});
        FiscalResponse sr = new FiscalResponse(1);
        sr.put("outputText", fields[0].substring(0, 1));
        return sr;
    }

    /**
     * Sends one of "I", "J" or "K" alone with 0x55 and keeps the whole reply unsplit, unlike
     * command85Variant0Version0.
     */
    public FiscalResponse command85Variant0Version1(String PayCode) throws IOException {

        if (getChkInputParams()) {
            if (PayCode == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (PayCode.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (PayCode.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            boolean checkPaidCode = false;
            String[] PaidCodes = new String[]{"I", "J", "K"};
            for (int i = 0; i < PaidCodes.length; i++) {
                if (PaidCodes[i].equals(PayCode)) {
                    checkPaidCode = true;
                    break;
                }
            }

            if (checkPaidCode == false) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }
        }

        String inputParam = "";
        if (getAutoCutInputParams()) {
            if (PayCode.length() > 1) {
                inputParam = inputParam + PayCode.substring(0, 1);
            } else {
                inputParam = inputParam + PayCode;
            }
        } else {
            inputParam = inputParam + PayCode;
        }

        String response = customCommand(0x55, "" + inputParam);

        FiscalResponse sr = new FiscalResponse(1);
        sr.put("outputAdditionalPaymentName", response);
        return sr;
    }

    /**
     * The raw 0x56 reply is returned as lastFiscalMemoryDate.
     */
    public FiscalResponse command86Variant0Version0() throws IOException {

        String response = customCommand(0x56, "");
        FiscalResponse sr = new FiscalResponse(1);
        sr.put("lastFiscalMemoryDate", response);
        return sr;
    }

    /**
     * Same request as the device probe. The same eight positions are stored under descriptive
     * keys.
     */
    public FiscalResponse command90Variant0Version0() throws IOException {
        String response = customCommand(0x5a, "" + "1");

        String[] fields = split(response, new String[]{",", " "});
        FiscalResponse sr = new FiscalResponse(8);
        sr.put("printerName", fields[0]);
        sr.put("firmwareRevision", fields[1]);
        sr.put("firmwareDate", fields[2]);
        sr.put("firmwareTime", fields[3]);
        sr.put("checkSum", fields[4]);
        sr.put("softwareSwitches", fields[5]);
        sr.put("serialNumber", fields[6]);
        sr.put("fiscalMemoryNumber", fields[7]);

        return sr;
    }

    /**
     * Both values are 1 to 6 characters, joined with a comma for 0x5e. They are not checked to be
     * numeric.
     */
    public FiscalResponse command94Variant0Version0(String TaxCorectionAmount, String AmountToLeaveUndefiened) throws IOException {

        if (getChkInputParams()) {
            if (TaxCorectionAmount == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (TaxCorectionAmount.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (TaxCorectionAmount.length() > 6) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (AmountToLeaveUndefiened == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (AmountToLeaveUndefiened.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (AmountToLeaveUndefiened.length() > 6) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }

        String inputParam = "";
        if (getAutoCutInputParams()) {
            if (TaxCorectionAmount.length() > 6) {
                inputParam = inputParam + TaxCorectionAmount.substring(0, 6);
            } else {
                inputParam = inputParam + TaxCorectionAmount;
            }
        } else {
            inputParam = inputParam + TaxCorectionAmount;
        }

        inputParam = inputParam + (",");
        if (getAutoCutInputParams()) {
            if (AmountToLeaveUndefiened.length() > 6) {
                inputParam = inputParam + AmountToLeaveUndefiened.substring(0, 6);
            } else {
                inputParam = inputParam + AmountToLeaveUndefiened;
            }
        } else {
            inputParam = inputParam + AmountToLeaveUndefiened;
        }

        customCommand(0x5e, "" + inputParam);

        return new FiscalResponse(0);
    }

    /**
     * Both values must be non-empty integers, joined with a comma for 0x5f.
     */
    public FiscalResponse command95Variant0Version0(String passNumber, String num) throws IOException {

        if (getChkInputParams()) {
            if (passNumber == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (passNumber.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(passNumber)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (num == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (num.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(num)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }

        String inputParam = "" + passNumber;
        inputParam = inputParam + (",") + num;

        customCommand(0x5f, "" + inputParam);

        return new FiscalResponse(0);
    }

    /**
     * Reads four comma fields as tax groups A to D, one fewer than the command51 replies.
     */
    public FiscalResponse command97Variant0Version0() throws IOException {

        String response = customCommand(0x61, "");

        String[] fields = split(response, new String[]{","});

        FiscalResponse sr = new FiscalResponse(4);
        sr.put("taxGroupA", fields[0]);
        sr.put("taxGroupB", fields[1]);
        sr.put("taxGroupC", fields[2]);
        sr.put("taxGroupD", fields[3]);

        return sr;
    }

    /**
     * This and the getters for country code, dealer code and major version return the -1 set by
     * detectDevice.
     */
    public int getBuildNumber() {
        return BuildNumber;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public int getDealerCode() {
        return deviceDealerCode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * 2 after a recognised name, -1 otherwise. CHECK_STATUS takes its narrow branch only while
     * this is still 0.
     */
    public int getDeviceType() {
        return deviceType;
    }

    public int getMajorVersion() {
        return MajorVersion;
    }

    /**
     * 200001 or 100002 after a recognised name, -1 otherwise. INIT applies setModelRestrictions
     * only when this is positive.
     */
    public int getModelType() {
        return modelType;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * Sends the stored defaults as code, password and till joined by commas, so after INIT the
     * data is "1,0000,1". The reply's first two comma fields are stored as RecCnt and GlobRecCnt.
     */
    public FiscalResponse openFiscalCheckWithDefaultValues() throws IOException {

        String inputParam = "" + defaultOpCode;
        inputParam = inputParam + (",") + defaultOpPass;
        inputParam = inputParam + (",") + defaultTillNumber;

        String response = customCommand(0x30, "" + inputParam);

        String[] fields = split(response, new String[]{","});
        FiscalResponse sr = new FiscalResponse(2);

        sr.put("RecCnt", fields[0]);
        sr.put("GlobRecCnt", fields[1]);

        return sr;
    }

    /**
     * Registers a sale with 0x31 as text, a tab, the one-character group, the price with two
     * decimals, "*" and the quantity with three decimals. "Milk", "A", "12.5" and "2" give
     * "Milk\tA12.50*2.000".
     */
    public FiscalResponse sellThisWithQuantity(String text, String groupNumber, String PriceNet, String Quantity) throws IOException {

        if (getChkInputParams()) {
            if (groupNumber == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (groupNumber.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (groupNumber.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (PriceNet == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (PriceNet.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // 9.9999999E07 is 99,999,999. Price and quantity share this upper limit but fail with
            // different error numbers. No lower bound is checked.
            if (toDouble(PriceNet) > 9.9999999E07) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if (Quantity == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Quantity.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (toDouble(Quantity) > 9.9999999E07) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            }
        }

        // text is neither validated nor truncated.
        String inputParam = "" + text;
        inputParam = inputParam + ("\t");

        if (getAutoCutInputParams()) {
            if (groupNumber.length() > 1) {
                inputParam = inputParam + groupNumber.substring(0, 1);
            } else {
                inputParam = inputParam + groupNumber;
            }
        } else {
            inputParam = inputParam + groupNumber;
        }

        // The price is reformatted whether or not checks are on, so the sent string never keeps
        // the caller's own number of decimals.
        double PriceNet1 = toDouble(PriceNet);

        // Locale.ROOT fixes the decimal separator as a dot, whatever the default locale would
        // produce.
        PriceNet = String.format(Locale.ROOT, "%.2f", PriceNet1);

        inputParam = inputParam + PriceNet;

        double Quantity1 = toDouble(Quantity);

        inputParam = inputParam + ("*");
        // Three decimals, so a quantity of "0.5" is sent as "0.500".
        Quantity = String.format(Locale.ROOT, "%.3f", Quantity1);
        inputParam = inputParam + Quantity;

        customCommand(0x31, inputParam);

        return new FiscalResponse(0);
    }

    /**
     * Sends 0x35 with empty data, the shortest form of the payment command, and parses the reply
     * as the command53 methods do. checkAndResolve calls it and ignores its errors.
     */
    public FiscalResponse totalInCash() throws IOException {
        String inputParam = "";
        String response = customCommand(0x35, "" + inputParam);

        String[] fields = split(response, new String[]{","});
        FiscalResponse sr = new FiscalResponse(2);

        sr.put("paidCode", fields[0].substring(0, 1));
        sr.put("amountOut", fields[0].substring(1));
        return sr;
    }

    /**
     * Returns the English meaning of a status bit, for byte 0 to 5 and bit 0 to 7. Bit n
     * corresponds to mask 1 << n in CHECK_STATUS, so byte 0 bit 5 is the 0x20 general-error test.
     * Any other byte or bit number returns "".
     */
    public String getStatusBitEnStr(int byteNum, int bitNum) {

        String result = "";

        switch (byteNum) {
            case 0:
                switch (bitNum) {
                    // Putting default first in the switch does not change matching. An unlisted
                    // bit number leaves result as "".
                    default:
                        break;
                    case 0x00:
                        result = "# Incoming data has syntax error.";
                        break;
                    case 0x01:
                        result = "# Code of incoming command is invalid.";
                        break;
                    case 0x02:
                        result = "The clock needs setting.";
                        break;
                    case 0x03:
                        result = "Not used.";
                        break;
                    case 0x04:
                        result = "Not used.";
                        break;
                    case 0x05:
                        result = "General error OR of all errors marked with ‘#’.";
                        break;
                    case 0x06:
                        result = "Over 24 hours after last fiscal receipt";
                        break;
                    case 0x07:
                        result = "Reserved.";
                        break;
                }
                break;

            case 1:
                switch (bitNum) {
                    default:
                        break;
                    case 0x00:
                        result = "# If during command some of the fields for the sums overflow";
                        break;
                    case 0x01:
                        result = "# If command cannot be performed in the current fiscal mode";
                        break;
                    case 0x02:
                        result = "# Operational memory was cleared";
                        break;
                    case 0x03:
                        result = "Electronic journal is not empty";
                        break;
                    case 0x04:
                        result = "Battery is low";
                        break;
                    case 0x05:
                        result = "Rotated non-fiscal receipt is open";
                        break;
                    case 0x06:
                        result = "Reserved";
                        break;
                    case 0x07:
                        result = "Reserved";
                        break;
                }
                break;
            case 2:
                switch (bitNum) {
                    default:
                        break;
                    case 0x00:
                        result = "No paper";
                        break;
                    case 0x01:
                        result = "Not used.";
                        break;
                    case 0x02:
                        result = "Electronic journal end";
                        break;
                    case 0x03:
                        result = "A fiscal receipt is opened";
                        break;
                    case 0x04:
                        result = "Electronic journal near end";
                        break;
                    case 0x05:
                        result = "A non fiscal receipt is opened";
                        break;
                    case 0x06:
                        result = "Reserved";
                        break;
                    case 0x07:
                        result = "Reserved";
                        break;
                }
                break;
            // Byte 3 bits 0 to 6 only name the switch states SW1 to SW7. CHECK_STATUS never tests
            // this byte.
            case 3:
                switch (bitNum) {
                    default:
                        break;
                    case 0x00:
                        result = "SW1 state";
                        break;
                    case 0x01:
                        result = "SW2 state";
                        break;
                    case 0x02:
                        result = "SW3 state";
                        break;
                    case 0x03:
                        result = "SW4 state";
                        break;
                    case 0x04:
                        result = "SW5 state";
                        break;
                    case 0x05:
                        result = "SW6 state";
                        break;
                    case 0x06:
                        result = "SW7 state";
                        break;
                    case 0x07:
                        result = "Reserved";
                        break;
                }
                break;
            case 4:
                switch (bitNum) {
                    default:
                        break;
                    case 0x00:
                        result = "* When there is an error during entry in the fiscal memory";
                        break;
                    case 0x01:
                        result = "Fiscal memory format invalid";
                        break;
                    case 0x02:
                        result = "Tax number programmed";
                        break;
                    case 0x03:
                        result = "If there is space for not more than 30 entries in the FM";
                        break;
                    case 0x04:
                        result = "* Fiscal memory is fully engaged";
                        break;
                    case 0x05:
                        result = "OR of all mistakes marked by ‘*’ from bytes 4 and 5";
                        break;
                    case 0x06:
                        result = "Reserved";
                        break;
                    case 0x07:
                        result = "Reserved";
                        break;
                }
                break;
            case 5:
                switch (bitNum) {
                    default:
                        break;
                    case 0x00:
                        result = "* If the fiscal memory is in read-only mode";
                        break;
                    case 0x01:
                        result = "If the fiscal memory has been formatted";
                        break;
                    case 0x02:
                        result = "Last fiscal closure not OK";
                        break;
                    case 0x03:
                        result = "The printer is in a fiscal mode";
                        break;
                    case 0x04:
                        result = "Tax rates have been entered at least once";
                        break;
                    case 0x05:
                        result = "Serial number is programmed";
                        break;
                    case 0x06:
                        result = "Reserved";
                        break;
                    case 0x07:
                        result = "Reserved";
                        break;
                }
                // A byte number outside 0 to 5 matches no case and falls through to return "".
                break;
        }
        return result;
    }

}
