/*
 * Wraps the text command set of one fiscal printer model on top of FPBase. Each cmd method
 * optionally validates its string arguments when getChkInputParams() is true and optionally
 * truncates over-long text when getAutoCutInputParams() is true. It then joins the values into one
 * payload with fixed separators and hands that payload, together with the command number from its
 * name, to customCommand. Methods that read data split the returned string with split and copy the
 * parts by position into a FiscalResponse under fixed keys; the rest return an empty
 * FiscalResponse. INIT sets the two flags, CHECK_STATUS throws on selected status bits in mSB, and
 * getStatusBitEnStr gives each bit's text.
 */
package com.mirivo.fiscalprinter.bgr;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalPrinterException;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BGRDP55KL extends FPBase
{
    /**
     * Constructor assign input and output stream for communication with
     * fiscal printer device.
     *
     * @param is Input stream.
     * @param os Output stream.
     * @param codePage Not used; code page 1251 is always used.
     */
    public BGRDP55KL(InputStream is, OutputStream os, int codePage)
    {
        super(is, os, 1251);
    }

    /**
     * Tests selected bits of mSB[0], mSB[1], mSB[2] and mSB[4] in a fixed order. It throws a
     * FiscalPrinterException for the first set bit it finds, carrying the message and the whole
     * mSB array, and returns normally when none of the tested bits is set. Byte 3, byte 5 and
     * informational bits such as an open receipt are not examined. Order matters: with mSB[0] =
     * 0x23 (bits 5, 1 and 0 set) only the general-error message is reported.
     */
    @Override
    public void CHECK_STATUS() throws FiscalPrinterException
    {
        // Check for general error.
        if ((this.mSB[0] & 0x20) > 0)
        { 
            // 0x20 is bit 5 of byte 0, the same bit getStatusBitEnStr(0, 5) describes. Because it
            // is tested first, it masks the more specific bits 1 and 0 of the same byte whenever
            // they are set together.
            throw new FiscalPrinterException("General error OR of all errors marked with \u2018#\u2019", this.mSB); 
        }
        // Check for invalid command.
        if ((this.mSB[0] & 2) > 0)
        { 
            // Mask 2 selects bit 1 of byte 0 and is only reached when bit 5 is clear, as for
            // mSB[0] = 0x02.
            throw new FiscalPrinterException("Code of incoming command is invalid", this.mSB); 
        }
        // Check for syntax error.
        if ((this.mSB[0] & 1) > 0)
        { 
            // Mask 1 selects bit 0 of byte 0; for mSB[0] = 0x01 this is the first and only test
            // that fires.
            throw new FiscalPrinterException("Incoming data has syntax error", this.mSB); 
        }
        // Check whether the internal tax terminal responds.
        if ((this.mSB[1] & 0x40) > 0)
        { 
            // Byte 1 is looked at only after every tested byte-0 bit is clear; 0x40 is bit 6,
            // matching getStatusBitEnStr(1, 6).
            throw new FiscalPrinterException("The internal tax terminal does not respond", this.mSB); 
        }
        // Check for command not permitted.
        if ((this.mSB[1] & 2) > 0)
        { 
            // Mask 2 is bit 1 of byte 1. It is tested after bit 6, so a missing terminal is
            // reported in preference to a mode refusal.
            throw new FiscalPrinterException("If command cannot be performed in the current fiscal mode", this.mSB); 
        }
        // Check for overflow.
        if ((this.mSB[1] & 1) > 0)
        { 
            // Mask 1 is bit 0 of byte 1, the last byte-1 test.
            throw new FiscalPrinterException("If during command some of the fields for the sums overflow.", this.mSB); 
        }
        // Check for end of KLEN (less than 1 MB of KLEN free).
        if ((this.mSB[2] & 4) > 0)
        { 
            // Mask 4 is bit 2 of byte 2. Bit 4 of the same byte, which getStatusBitEnStr describes
            // as the earlier 10MB warning, is not tested and so never throws here.
            throw new FiscalPrinterException("End of KLEN (less than 1 MB of KLEN free)", this.mSB); 
        }
        // Check for end of paper.
        if ((this.mSB[2] & 1) > 0)
        { 
            // Mask 1 is bit 0 of byte 2. It is tested after bit 2, so with mSB[2] = 0x05 the KLEN
            // message is reported rather than the paper one.
            throw new FiscalPrinterException("No paper.", this.mSB); 
        }
        // Check for OR of all mistakes marked by ‘*’ from bytes 4 and 5.
        if ((this.mSB[4] & 0x20) > 0)
        { 
            // 0x20 is bit 5 of byte 4, the combined flag. It is tested before the full-memory bit
            // below, so when both are set the combined message is the one thrown.
            throw new FiscalPrinterException("OR of all mistakes marked by \u2018*\u2019 from bytes 4 and 5", this.mSB); 
        }
        // Check for full fiscal memory.
        if ((this.mSB[4] & 0x10) > 0)
        { 
            // 0x10 is bit 4 of byte 4. Bit 3 of the same byte, the near-full warning in
            // getStatusBitEnStr, is not tested.
            throw new FiscalPrinterException("Fiscal memory is full.", this.mSB); 
        }
    }

    /**
     * Stores the two caller choices that the command methods read on every call. chkInParams turns
     * on the validation blocks that throw IllegalArgumentException, and cutInParams turns on
     * truncation of over-long text fields. The language index is reset to 0 each time INIT runs.
     */
    @Override
    public void INIT(boolean chkInParams, boolean cutInParams)
    {
        // Save check and cut input params
        setAutoCutInputParams(cutInParams);
        // The two flags are independent. With checking on, over-long values are rejected before
        // the cutting code is reached; with checking off and cutting on, they are shortened
        // instead. With both off, values are sent exactly as given.
        setChkInputParams(chkInParams);
        setLanguageIndex(0);
    }

    /**
     * 
     * @param Text40
     * @return FiscalResponse
     * @throws IOException
     */
    public FiscalResponse cmd100v0b0(String Text40) throws IOException
    {
        // Check input parameters
        if (getChkInputParams())
        {
            // Sends the text alone as the payload of command 100 and drops the reply. The checks
            // use the message numbering found throughout this class: -10500 for null or empty,
            // -10502 too long, -10503 too short, -10504 not an allowed value, -10505 and -10510
            // not a number, -10506, -10508 and -10511 above a limit, -10507 and -10512 below one.
            // The null test comes first so that a null gives -10500 instead of a
            // NullPointerException from length().
            if (Text40 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (Text40.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            // A 40-character text passes; 41 characters fail with -10502.
            if (Text40.length() > 40) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); }

        }

        // Payloads throughout this class are built by string concatenation starting from the empty
        // string.
        String fpCommand = "";

        // Cut input parameter if needed
        if (getAutoCutInputParams())
        {
        	// Only reached with more than 40 characters when checking is off, because checking on
        	// rejects such text above. A 45-character text is cut to its first 40. With checking
        	// off, a null text makes length() throw NullPointerException here.
        	if (Text40.length() > 40) { Text40 = Text40.substring(0, 40); }
        	fpCommand += Text40;
        }
        else
        {
            // Without cutting, the text goes out at whatever length it has, and the device decides
            // how to treat it.
            fpCommand += Text40;
        }

        // The string returned by customCommand is discarded, so the caller learns of problems only
        // through exceptions raised by that call.
        this.customCommand(100, fpCommand);
        // FiscalResponse(0) is the empty result used by the methods that copy no reply fields.
        return new FiscalResponse(0);
    }

    /**
     * 
     * @param LineText
     * @param PrintNumber
     * @param Barcode
     * @return FiscalResponse
     * @throws IOException
     */
    public FiscalResponse cmd101v0b0(String LineText, String PrintNumber, String Barcode) throws IOException
    {
        // Check input parameters
        if (getChkInputParams())
        {
            // LineText is checked as a number from 1 to 30 through toInt, while PrintNumber and
            // Barcode are checked by length, 1 to 8 characters. The checks run in written order
            // and the first failure throws.
            if (LineText == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (LineText.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            // LineText is not passed through notInt first, so how non-numeric text is treated
            // depends on toInt.
            if (toInt(LineText) > 30) { throw new IllegalArgumentException("Wrong input data. Error number(-10511)"); }
            if (toInt(LineText) < 1) { throw new IllegalArgumentException("Wrong input data. Error number(-10512)"); }
            if (PrintNumber == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (PrintNumber.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            // PrintNumber longer than 8 characters fails with -10502; 8 passes.
            if (PrintNumber.length() > 8) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); }
            if (PrintNumber.length() < 1) { throw new IllegalArgumentException("Wrong input data. Error number(-10503)"); }
            if (Barcode == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (Barcode.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            // Barcode has the same 8-character limit as PrintNumber.
            if (Barcode.length() > 8) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); }
            if (Barcode.length() < 1) { throw new IllegalArgumentException("Wrong input data. Error number(-10503)"); }

        }

        String fpCommand = "";

        // Payload layout is LineText,PrintNumber,Barcode. For example 5, 1234 and 77 give
        // "5,1234,77". LineText is never cut, only the two text fields.
        fpCommand += LineText;
        fpCommand += ",";

        // Cut input parameter if needed
        if (getAutoCutInputParams())
        {
        	// A 10-character PrintNumber becomes its first 8 characters when cutting is on.
        	if (PrintNumber.length() > 8) { PrintNumber = PrintNumber.substring(0, 8); }
        	fpCommand += PrintNumber;
        }
        else
        {
            fpCommand += PrintNumber;
        }

        // The comma between the second and third field is written whether or not cutting happened,
        // so the field count stays at three.
        fpCommand += ",";

        // Cut input parameter if needed
        if (getAutoCutInputParams())
        {
        	// Barcode is cut to 8 characters in the same way as PrintNumber.
        	if (Barcode.length() > 8) { Barcode = Barcode.substring(0, 8); }
        	fpCommand += Barcode;
        }
        else
        {
            fpCommand += Barcode;
        }

        // The reply is ignored and an empty response returned.
        this.customCommand(101, fpCommand);
        return new FiscalResponse(0);
    }

    /**
     * 
     * @param LineText
     * @param BarcodeType
     * @param BarcodeText
     * @return FiscalResponse
     * @throws IOException
     */
    public FiscalResponse cmd102v0b0(String LineText, String BarcodeType, String BarcodeText) throws IOException
    {
        // Check input parameters
        if (getChkInputParams())
        {
            // Same pattern as cmd101v0b0, but the third field allows up to 24 characters while
            // BarcodeType keeps the 8-character limit.
            if (LineText == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (LineText.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (toInt(LineText) > 30) { throw new IllegalArgumentException("Wrong input data. Error number(-10511)"); }
            if (toInt(LineText) < 1) { throw new IllegalArgumentException("Wrong input data. Error number(-10512)"); }
            if (BarcodeType == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (BarcodeType.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (BarcodeType.length() > 8) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); }
            if (BarcodeType.length() < 1) { throw new IllegalArgumentException("Wrong input data. Error number(-10503)"); }
            if (BarcodeText == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (BarcodeText.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            // BarcodeText has an upper limit of 24 but no separate minimum beyond the empty check.
            if (BarcodeText.length() > 24) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); }

        }

        String fpCommand = "";

        // Layout is LineText,BarcodeType,BarcodeText; for example 3, 2 and 12345 give "3,2,12345".
        fpCommand += LineText;
        fpCommand += ",";

        // Cut input parameter if needed
        if (getAutoCutInputParams())
        {
        	// BarcodeType is cut to 8 characters when cutting is on.
        	if (BarcodeType.length() > 8) { BarcodeType = BarcodeType.substring(0, 8); }
        	fpCommand += BarcodeType;
        }
        else
        {
            fpCommand += BarcodeType;
        }

        fpCommand += ",";

        // Cut input parameter if needed
        if (getAutoCutInputParams())
        {
        	// BarcodeText is cut to 24 characters; a 30-character value loses its last 6.
        	if (BarcodeText.length() > 24) { BarcodeText = BarcodeText.substring(0, 24); }
        	fpCommand += BarcodeText;
        }
        else
        {
            fpCommand += BarcodeText;
        }

        // Command 102 is sent and its reply is not read.
        this.customCommand(102, fpCommand);
        return new FiscalResponse(0);
    }

    /**
     * 
     * @return FiscalResponse
     * @throws IOException
     */
    public FiscalResponse cmd103v0b0() throws IOException
    {
        // Command 103 is sent with an empty payload; only the reply matters here.
        String fpCommand = "";

        // Parse result
        String [] fpResult = split(this.customCommand(103, fpCommand), new String [] {","});

        // The size given to FiscalResponse equals the number of keys put below, 11.
        FiscalResponse resp = new FiscalResponse(11);
        resp.put("CanVd", fpResult[0]);
        // Parts 1 to 8 go to TaxA through TaxH in letter order.
        resp.put("TaxA", fpResult[1]);
        resp.put("TaxB", fpResult[2]);
        resp.put("TaxC", fpResult[3]);
        resp.put("TaxD", fpResult[4]);
        resp.put("TaxE", fpResult[5]);
        resp.put("TaxF", fpResult[6]);
        resp.put("TaxG", fpResult[7]);
        resp.put("TaxH", fpResult[8]);
        // Parts 9 and 10 are stored under Inv and InvNmb.
        resp.put("Inv", fpResult[9]);
        resp.put("InvNmb", fpResult[10]);
        return resp;
    }

    /**
     * 
     * @return FiscalResponse
     * @throws IOException
     */
    public FiscalResponse cmd105v0b0() throws IOException
    {
        // Command 105 is sent with an empty payload and no reply field is read.
        String fpCommand = "";

        this.customCommand(105, fpCommand);
        return new FiscalResponse(0);
    }

    /**
     * 
     * @param Number5p2
     * @return FiscalResponse
     * @throws IOException
     */
    public FiscalResponse cmd106v0b0(String Number5p2) throws IOException
    {
        // Check input parameters
        if (getChkInputParams())
        {
            // Number5p2 must give a value from 5 to 100 through toInt; there is no length limit
            // and no cutting.
            if (Number5p2 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (Number5p2.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            // The upper bound 100 is tested before the lower bound 5, so 101 fails with -10511 and
            // 4 with -10512.
            if (toInt(Number5p2) > 100) { throw new IllegalArgumentException("Wrong input data. Error number(-10511)"); }
            if (toInt(Number5p2) < 5) { throw new IllegalArgumentException("Wrong input data. Error number(-10512)"); }

        }

        String fpCommand = "";

        // The value is sent exactly as given, so "05" and "5" reach the device as different text
        // even though both pass the range check.
        fpCommand += Number5p2;

        this.customCommand(106, fpCommand);
        return new FiscalResponse(0);
    }

    /**
     * 
     * @return FiscalResponse
     * @throws IOException
     */
    public FiscalResponse cmd107v0b0() throws IOException
    {
        String fpCommand = "";

        // The single letter "I" is the whole payload. The cmd107 methods differ by their leading
        // letter (I, l, n, X, x, P, A, D, R, F, L, N, f) and by the reply layout they parse.
        fpCommand += "I";

        // Parse result
        String [] fpResult = split(this.customCommand(107, fpCommand), new String [] {","});

        // Keys ErrorCode, Total, Progr and Len are filled from parts 0 to 3 in order.
        FiscalResponse resp = new FiscalResponse(4);
        resp.put("ErrorCode", fpResult[0]);
        resp.put("Total", fpResult[1]);
        resp.put("Progr", fpResult[2]);
        resp.put("Len", fpResult[3]);
        return resp;
    }

    /**
     * 
     * @param Plu_n
     * @return FiscalResponse
     * @throws IOException
     */
    public FiscalResponse cmd107v10b0(String Plu_n) throws IOException
    {
        // Check input parameters
        if (getChkInputParams())
        {
            // Checks run in order null, empty, notInt, upper, lower. The notInt test comes before
            // toInt is used, so non-numeric text is rejected with -10510 before any range
            // comparison.
            if (Plu_n == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (Plu_n.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (notInt(Plu_n)) { throw new IllegalArgumentException("Wrong input data. Error number(-10510)"); }
            // Valid numbers are 1 to 999999999; 0 fails with -10512.
            if (toInt(Plu_n) > 999999999) { throw new IllegalArgumentException("Wrong input data. Error number(-10511)"); }
            if (toInt(Plu_n) < 1) { throw new IllegalArgumentException("Wrong input data. Error number(-10512)"); }

        }

        String fpCommand = "";

        // Lowercase "l" followed by the number, so Plu_n 42 gives "l42".
        fpCommand += "l";
        fpCommand += Plu_n;

        // Parse result
        String [] fpResult = split(this.customCommand(107, fpCommand), new String [] {","});

        FiscalResponse resp = new FiscalResponse(9);
        resp.put("ErrorCode", fpResult[0]);
        resp.put("ANSWER_PLU", fpResult[1]);
        resp.put("TaxGr", fpResult[2]);
        resp.put("Group", fpResult[3]);
        resp.put("SPrice", fpResult[4]);
        resp.put("Total", fpResult[5]);
        resp.put("Sold", fpResult[6]);
        resp.put("Available", fpResult[7]);
        resp.put("ItemName", fpResult[8]);
        return resp;
    }

    /**
     * 
     * @return FiscalResponse
     * @throws IOException
     */
    public FiscalResponse cmd107v11b0() throws IOException
    {
        String fpCommand = "";

        // Lowercase "n" alone forms the payload; no argument is needed.
        fpCommand += "n";

        // Parse result
        String [] fpResult = split(this.customCommand(107, fpCommand), new String [] {","});

        FiscalResponse resp = new FiscalResponse(9);
        resp.put("ErrorCode", fpResult[0]);
        resp.put("ANSWER_PLU", fpResult[1]);
        resp.put("TaxGr", fpResult[2]);
        resp.put("Group", fpResult[3]);
        resp.put("SPrice", fpResult[4]);
        resp.put("Total", fpResult[5]);
        resp.put("Sold", fpResult[6]);
        resp.put("Available", fpResult[7]);
        resp.put("ItemName", fpResult[8]);
        return resp;
    }

    /**
     * 
     * @param Plu_n
     * @return FiscalResponse
     * @throws IOException
     */
    public FiscalResponse cmd107v12b0(String Plu_n) throws IOException
    {
        // Check input parameters
        if (getChkInputParams())
        {
            // Same validation as cmd107v10b0: an integer from 1 to 999999999.
            if (Plu_n == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (Plu_n.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (notInt(Plu_n)) { throw new IllegalArgumentException("Wrong input data. Error number(-10510)"); }
            if (toInt(Plu_n) > 999999999) { throw new IllegalArgumentException("Wrong input data. Error number(-10511)"); }
            if (toInt(Plu_n) < 1) { throw new IllegalArgumentException("Wrong input data. Error number(-10512)"); }

        }

        String fpCommand = "";

        // Uppercase "X" plus the number, e.g. 7 gives "X7".
        fpCommand += "X";
        fpCommand += Plu_n;

        // Parse result
        String [] fpResult = split(this.customCommand(107, fpCommand), new String [] {","});

        FiscalResponse resp = new FiscalResponse(2);
        resp.put("ErrorCode", fpResult[0]);
        resp.put("ANSWER_PLU", fpResult[1]);
        return resp;
    }

    /**
     * 
     * @param Plu_n
     * @return FiscalResponse
     * @throws IOException
     */
    public FiscalResponse cmd107v12b1(String Plu_n) throws IOException
    {
        // Check input parameters
        if (getChkInputParams())
        {
            if (Plu_n == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (Plu_n.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (notInt(Plu_n)) { throw new IllegalArgumentException("Wrong input data. Error number(-10510)"); }
            if (toInt(Plu_n) > 999999999) { throw new IllegalArgumentException("Wrong input data. Error number(-10511)"); }
            if (toInt(Plu_n) < 1) { throw new IllegalArgumentException("Wrong input data. Error number(-10512)"); }

        }

        String fpCommand = "";

        // Lowercase "x" plus the number, otherwise identical to cmd107v12b0.
        fpCommand += "x";
        fpCommand += Plu_n;

        // Parse result
        String [] fpResult = split(this.customCommand(107, fpCommand), new String [] {","});

        FiscalResponse resp = new FiscalResponse(2);
        resp.put("ErrorCode", fpResult[0]);
        resp.put("ANSWER_PLU", fpResult[1]);
        return resp;
    }

    /**
     * 
     * @param Plu_n
     * @param AnswerPlu
     * @param TaxGroup
     * @param SPrice
     * @param SPToChange
     * @param Total
     * @param Name
     * @return FiscalResponse
     * @throws IOException
     */
    public FiscalResponse cmd107v1b0(String Plu_n, String AnswerPlu, String TaxGroup, String SPrice, String SPToChange, String Total, String Name) throws IOException
    {
        // Check input parameters
        if (getChkInputParams())
        {
            if (Plu_n == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (Plu_n.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            // Here Plu_n is at most one character, unlike the numeric Plu_n parameters of the
            // other cmd107 methods, because it sits directly after "P" in the payload.
            if (Plu_n.length() > 1) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); }
            if (AnswerPlu == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (AnswerPlu.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            // AnswerPlu must lie in 1 to 999999999.
            if (toInt(AnswerPlu) > 999999999) { throw new IllegalArgumentException("Wrong input data. Error number(-10511)"); }
            if (toInt(AnswerPlu) < 1) { throw new IllegalArgumentException("Wrong input data. Error number(-10512)"); }
            if (TaxGroup == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (TaxGroup.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            // TaxGroup must lie in 1 to 99.
            if (toInt(TaxGroup) > 99) { throw new IllegalArgumentException("Wrong input data. Error number(-10511)"); }
            if (toInt(TaxGroup) < 1) { throw new IllegalArgumentException("Wrong input data. Error number(-10512)"); }
            if (SPrice == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (SPrice.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            // SPrice above 999999.99 fails with -10506; there is no lower limit.
            if (toDouble(SPrice) > 999999.99) { throw new IllegalArgumentException("Wrong input data. Error number(-10506)"); }
            // SPToChange is only tested for length; a length of 0 passes, so an empty value leaves
            // nothing between SPrice's comma and Total.
            if (SPToChange.length() > 1) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); }
            if (Total == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (Total.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            // Total must pass notDbl; no range is applied.
            if (notDbl(Total)) { throw new IllegalArgumentException("Wrong input data. Error number(-10505)"); }
            if (Name == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (Name.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            // Name may have up to 22 characters.
            if (Name.length() > 22) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); }

        }

        String fpCommand = "";

        // Layout is "P" + Plu_n + AnswerPlu + "," + TaxGroup + "," + SPrice + "," + SPToChange +
        // Total + "," + Name. For example C, 15, 2, 3.40, A, 10 and Tea give
        // "PC15,2,3.40,A10,Tea". There is no comma after the two one-character fields; each is
        // joined to the following value.
        fpCommand += "P";

        // Cut input parameter if needed
        if (getAutoCutInputParams())
        {
        	// A longer Plu_n is cut to its first character so the following AnswerPlu still starts
        	// at the same position.
        	if (Plu_n.length() > 1) { Plu_n = Plu_n.substring(0, 1); }
        	fpCommand += Plu_n;
        }
        else
        {
            fpCommand += Plu_n;
        }

        // AnswerPlu, TaxGroup and SPrice are written without cutting, each followed by a comma.
        fpCommand += AnswerPlu;
        fpCommand += ",";
        fpCommand += TaxGroup;
        fpCommand += ",";
        fpCommand += SPrice;
        fpCommand += ",";

        // Cut input parameter if needed
        if (getAutoCutInputParams())
        {
        	// SPToChange is cut to one character, keeping the boundary to Total predictable.
        	if (SPToChange.length() > 1) { SPToChange = SPToChange.substring(0, 1); }
        	fpCommand += SPToChange;
        }
        else
        {
            fpCommand += SPToChange;
        }

        // Total is followed by a comma; Name is the last field.
        fpCommand += Total;
        fpCommand += ",";

        // Cut input parameter if needed
        if (getAutoCutInputParams())
        {
        	// Name is cut to 22 characters when cutting is on.
        	if (Name.length() > 22) { Name = Name.substring(0, 22); }
        	fpCommand += Name;
        }
        else
        {
            fpCommand += Name;
        }

        // The whole answer is the error code
        String fpResult = this.customCommand(107, fpCommand);

        FiscalResponse resp = new FiscalResponse(1);
        resp.put("ErrorCode", fpResult);
        return resp;
    }

    /**
     * 
     * @param Plu_n
     * @param Quantity
     * @return FiscalResponse
     * @throws IOException
     */
    public FiscalResponse cmd107v2b0(String Plu_n, String Quantity) throws IOException
    {
        // Check input parameters
        if (getChkInputParams())
        {
            // Plu_n is range-checked through toInt for 1 to 999999999 without a notInt step;
            // Quantity must pass notDbl.
            if (Plu_n == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (Plu_n.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (toInt(Plu_n) > 999999999) { throw new IllegalArgumentException("Wrong input data. Error number(-10511)"); }
            if (toInt(Plu_n) < 1) { throw new IllegalArgumentException("Wrong input data. Error number(-10512)"); }
            if (Quantity == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (Quantity.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            // Quantity has no range limit, only the notDbl test.
            if (notDbl(Quantity)) { throw new IllegalArgumentException("Wrong input data. Error number(-10505)"); }

        }

        String fpCommand = "";

        // Layout "A" + Plu_n + "," + Quantity; Plu_n 12 with Quantity 1.5 gives "A12,1.5".
        fpCommand += "A";
        fpCommand += Plu_n;
        fpCommand += ",";
        fpCommand += Quantity;

        // The whole answer is the error code
        String fpResult = this.customCommand(107, fpCommand);

        FiscalResponse resp = new FiscalResponse(1);
        resp.put("ErrorCode", fpResult);
        return resp;
    }

    /**
     * 
     * @return FiscalResponse
     * @throws IOException
     */
    public FiscalResponse cmd107v4b0() throws IOException
    {
        String fpCommand = "";

        // The fixed two-letter payload "DA" is sent; no argument is involved.
        fpCommand += "D";
        fpCommand += "A";

        // The whole answer is the error code
        String fpResult = this.customCommand(107, fpCommand);

        FiscalResponse resp = new FiscalResponse(1);
        resp.put("ErrorCode", fpResult);
        return resp;
    }

    /**
     * 
     * @param PLU
     * @return FiscalResponse
     * @throws IOException
     */
    public FiscalResponse cmd107v4b1(String PLU) throws IOException
    {
        // Check input parameters
        if (getChkInputParams())
        {
            // PLU must pass notInt but has no range limit here.
            if (PLU == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (PLU.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (notInt(PLU)) { throw new IllegalArgumentException("Wrong input data. Error number(-10510)"); }

        }

        String fpCommand = "";

        // "D" followed by the number, e.g. 5 gives "D5". With checking on, notInt keeps PLU
        // numeric, so the payload cannot equal the fixed "DA" of cmd107v4b0; with checking off,
        // PLU "A" would produce exactly that payload.
        fpCommand += "D";
        fpCommand += PLU;

        // The whole answer is the error code
        String fpResult = this.customCommand(107, fpCommand);

        FiscalResponse resp = new FiscalResponse(1);
        resp.put("ErrorCode", fpResult);
        return resp;
    }

    /**
     * 
     * @param Line_n
     * @param Plu_n
     * @return FiscalResponse
     * @throws IOException
     */
    public FiscalResponse cmd107v4b2(String Line_n, String Plu_n) throws IOException
    {
        // Check input parameters
        if (getChkInputParams())
        {
            // Both numbers must pass notInt; no ranges are applied.
            if (Line_n == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (Line_n.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (notInt(Line_n)) { throw new IllegalArgumentException("Wrong input data. Error number(-10510)"); }
            if (Plu_n == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (Plu_n.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (notInt(Plu_n)) { throw new IllegalArgumentException("Wrong input data. Error number(-10510)"); }

        }

        String fpCommand = "";

        // Layout "D" + Line_n + "," + Plu_n; 2 and 30 give "D2,30".
        fpCommand += "D";
        fpCommand += Line_n;
        fpCommand += ",";
        fpCommand += Plu_n;

        // The whole answer is the error code
        String fpResult = this.customCommand(107, fpCommand);

        FiscalResponse resp = new FiscalResponse(1);
        resp.put("ErrorCode", fpResult);
        return resp;
    }

    /**
     * Sends "R" plus a number from 1 to 999999999 and parses a reply whose first part holds the
     * error code and the number together. Its first character becomes ErrorCode and the rest
     * ANSWER_PLU. Parts 1 to 7 fill the remaining seven keys, so eight parts are needed.
     */
    public FiscalResponse cmd107v5b0(String number) throws IOException {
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
        // Payload is "R" followed by the number, e.g. "R100".
        String strND = "";
        strND += "R";
        strND += number;
        String strRes = customCommand(107, strND);
        // Split on commas only.
        String[] strRes_tab = split(strRes, new String[]{","});
        FiscalResponse resp = new FiscalResponse(9);
        // If part 0 is empty, substring(0, 1) throws StringIndexOutOfBoundsException.
        resp.put("ErrorCode", strRes_tab[0].substring(0, 1));
        // For part 0 "0125" this gives ErrorCode "0" and ANSWER_PLU "125".
        resp.put("ANSWER_PLU", strRes_tab[0].substring(1));
        // substring(0) returns the whole part; the remaining keys take parts 1 to 7 unchanged.
        resp.put("TaxGr", strRes_tab[1].substring(0));
        resp.put("Group", strRes_tab[2].substring(0));
        resp.put("SPrice", strRes_tab[3].substring(0));
        resp.put("Total", strRes_tab[4].substring(0));
        resp.put("Sold", strRes_tab[5].substring(0));
        resp.put("Available", strRes_tab[6].substring(0));
        resp.put("ItemName", strRes_tab[7].substring(0));
        return resp;
    }

    /**
     * Same input checks and reply layout as cmd107v5b0, but the payload starts with "F".
     */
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
        String strND = "";
        // Uppercase "F" plus the number, e.g. "F100".
        strND += "F";
        strND += number;
        String strRes = customCommand(107, strND);
        String[] strRes_tab = split(strRes, new String[]{","});
        FiscalResponse resp = new FiscalResponse(9);
        // As in cmd107v5b0, the first character of part 0 is the error code and the rest the
        // number.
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

    /**
     * Same checks as cmd107v5b0, but the reply has the error code as its own part, so nine parts
     * are read, at indexes 0 to 8.
     */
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
        String strND = "";
        // Uppercase "L" plus the number.
        strND += "L";
        strND += number;
        String strRes = customCommand(107, strND);
        String[] strRes_tab = split(strRes, new String[]{","});
        FiscalResponse resp = new FiscalResponse(9);
        // Unlike cmd107v5b0, part 0 is stored whole as ErrorCode and ANSWER_PLU comes from part 1.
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
     * Sends the single letter "N" and reads the same nine-part layout as cmd107v7b0.
     */
    public FiscalResponse cmd107v8b0() throws IOException {
        String strND = "";
        // No number follows "N"; the payload is one character.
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
     * Same checks and nine-part layout as cmd107v7b0, with lowercase "f" as the leading letter.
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
        // Lowercase "f", distinct from the uppercase "F" of cmd107v6b0, which parses a different
        // reply layout.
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
     * Sends closure followed immediately by sendRep and reads ten comma-separated totals. With
     * checking on, closure must be exactly "0"; sendRep is not validated.
     */
    public FiscalResponse cmd108v0b0(String closure, String sendRep) throws IOException {
        if(getChkInputParams()) {
            if (closure == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (closure.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // The allowed set has a single entry, so the loop below is an equality test with "0".
            String[] closure_ACINTVALS = {"0"};
            boolean result_ACINTVALS = false;
            // equals is case- and length-exact: "00" or " 0" fails with -10504.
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
        // No separator between the two values: closure "0" and sendRep "1" give "01".
        strND += closure;
        strND += sendRep;
        String strRes = customCommand(108, strND);
        // Ten parts are read: Closure, FM_Total and TotA to TotH.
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

    /**
     * mode must give exactly 1 through toInt: above 1 fails with -10511, below 1 with -10512.
     */
    public FiscalResponse cmd109v0b0(String mode) throws IOException {
        if(getChkInputParams()) {
            if (mode == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (mode.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (toInt(mode) > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (toInt(mode) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }
        String strND = "";
        // Sent as given, so "1" and "01" are different payloads even though both pass the range
        // check.
        strND += mode;
        customCommand(109, strND);
        return new FiscalResponse(0);
    }

    /**
     * Empty payload; reads ten comma-separated parts into the payment and counter keys.
     */
    public FiscalResponse cmd110v0b0() throws IOException {
        String strND = "";
        String strRes = customCommand(110, strND);
        // Parts 8 and 9 hold Closure and Receipt after the eight payment fields.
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
     * Sends a report request of the form "S" + StartNumber + "," + EndNumber and stores the whole
     * reply as ErrorCode. With checking on, ReportType must be exactly "S"; the length test
     * precedes the set test, so "SS" fails with -10502 and "X" with -10504.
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
            // The allowed set has one entry, "S".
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
            // StartNumber must be at least 1; no upper limit is applied to it.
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
            // EndNumber has an upper limit of 999999999 but no lower limit, and the code does not
            // compare it with StartNumber.
            if (toInt(EndNumber) > 999999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
        }
        String strND = "";
        // Only ReportType can be cut, to its first character; with checking on it is already one
        // character.
        if (getAutoCutInputParams()) {
            if (ReportType.length() > 1) {
                strND += ReportType.substring(0, 1);
            } else {
                strND += ReportType;
            }
        } else {
            strND += ReportType;
        }
        // StartNumber follows the letter directly: "S", 1 and 20 give "S1,20".
        strND += StartNumber;
        strND += ",";
        strND += EndNumber;
        // The reply is not split.
        String strRes = customCommand(111, strND);
        FiscalResponse resp = new FiscalResponse(1);
        resp.put("ErrorCode", strRes);
        return resp;
    }

    /**
     * Like cmd111v0b0 with a fourth value EJFileType from 1 to 99, appended after another comma.
     */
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
            // EJFileType is range-checked through toInt only, without notInt.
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
        // "S", 1, 20 and 3 give "S1,20,3".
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

    /**
     * Sends only the one-letter report type, which must be "S" when checking is on, and stores the
     * whole reply as ErrorCode.
     */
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
        // The payload is the cut or uncut ReportType and nothing else.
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
        String strRes = customCommand(111, strND);
        FiscalResponse resp = new FiscalResponse(1);
        resp.put("ErrorCode", strRes);
        return resp;
    }

    /**
     * NumZ must be an integer from 1 to 30; the reply is split on both "," and ";", and 11 parts
     * are read.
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
            // 31 fails with -10511 and 0 with -10512.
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
        // Both separators are passed to split, so a reply mixing commas and semicolons still
        // yields one flat array of parts.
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
        // Parts 9 and 10 hold the operator name and password.
        resp.put("OperatorName", strRes_tab[9]);
        resp.put("OperatorPassword", strRes_tab[10]);
        return resp;
    }

    /**
     * Empty payload; the whole reply is stored under DocNum without splitting.
     */
    public FiscalResponse cmd113v0b0() throws IOException {
        String strND = "";
        String strRes = customCommand(113, strND);
        FiscalResponse resp = new FiscalResponse(1);
        resp.put("DocNum", strRes);
        return resp;
    }

    /**
     * Sends OpNum followed by ",0" and reads nine parts. The second value is fixed by each cmd114
     * method (0 to 6) and selects which reply layout is parsed.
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
        // OpNum only has to pass notInt; no range is applied.
        String strND = "";
        strND += OpNum;
        strND += ",";
        // For OpNum 3 the payload is "3,0".
        strND += "0";
        String strRes = customCommand(114, strND);
        // Nine parts are read: error code, two counters, the VAT flag, four percentages and DT.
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

    /**
     * NumZ followed by ",1"; the reply carries Closure, Receipts and eight totals, 11 parts in
     * all.
     */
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
        // For NumZ 10 the payload is "10,1".
        strND += "1";
        String strRes = customCommand(114, strND);
        String[] strRes_tab = split(strRes, new String[]{","});
        // Parts 3 to 10 fill TotA to TotH.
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
     * Like cmd114v1b0, with an extra third value SerialNum after another comma; both numbers must
     * pass notInt.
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
        // NumZ 10 and SerialNum 25 give "10,1,25".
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

	/**
	 * Sends TaxGroup followed by ",2"; despite the parameter name, the value only has to pass
	 * notInt. The reply gives Closure, Receipts and NetA to NetH, 11 parts.
	 */
	public FiscalResponse cmd114v2b0(String TaxGroup) throws IOException
    {
        if (getChkInputParams())
        {
            if (TaxGroup == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (TaxGroup.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(TaxGroup)) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
        }

        //Send command to printer
        String commandResponse = customCommand(114, ""+TaxGroup+","+"2");

        //Split the response parameters by SYMBOLS
        String[] result = split(commandResponse, new String[]{","});

        //Set values
        FiscalResponse response = new FiscalResponse(11);

        // Parts are copied in order; fewer than 11 cause ArrayIndexOutOfBoundsException.
        response.put("ErrorCode", result[0]);
        response.put("Closure", result[1]);
        response.put("Receipts", result[2]);
        response.put("NetA", result[3]);
        response.put("NetB", result[4]);
        response.put("NetC", result[5]);
        response.put("NetD", result[6]);
        response.put("NetE", result[7]);
        response.put("NetF", result[8]);
        response.put("NetG", result[9]);
        response.put("NetH", result[10]);

        return response;
    }

	/**
	 * Like cmd114v2b0 with a third value F_NUMBER; TaxGroup 4 and F_NUMBER 9 give "4,2,9".
	 */
	public FiscalResponse cmd114v2b1(String TaxGroup,String F_NUMBER) throws IOException
    {
        if (getChkInputParams())
        {
            if (TaxGroup == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (TaxGroup.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(TaxGroup)) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            if (F_NUMBER == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (F_NUMBER.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(F_NUMBER)) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
        }

        //Send command to printer
        String commandResponse = customCommand(114, ""+TaxGroup+","+"2"+","+F_NUMBER);

        //Split the response parameters by SYMBOLS
        String[] result = split(commandResponse, new String[]{","});

        //Set values
        FiscalResponse response = new FiscalResponse(11);

        // Same eleven-key layout as cmd114v2b0.
        response.put("ErrorCode", result[0]);
        response.put("Closure", result[1]);
        response.put("Receipts", result[2]);
        response.put("NetA", result[3]);
        response.put("NetB", result[4]);
        response.put("NetC", result[5]);
        response.put("NetD", result[6]);
        response.put("NetE", result[7]);
        response.put("NetF", result[8]);
        response.put("NetG", result[9]);
        response.put("NetH", result[10]);

        return response;
    }

	/**
	 * Selector 3 after the first value; the reply is read with TaxA to TaxH instead of NetA to
	 * NetH.
	 */
	public FiscalResponse cmd114v3b0(String TaxGroup) throws IOException
    {
        if (getChkInputParams())
        {
            if (TaxGroup == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (TaxGroup.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(TaxGroup)) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
        }

        //Send command to printer
        String commandResponse = customCommand(114, ""+TaxGroup+","+"3");

        //Split the response parameters by SYMBOLS
        String[] result = split(commandResponse, new String[]{","});

        //Set values
        FiscalResponse response = new FiscalResponse(11);

        // Parts 3 to 10 fill TaxA to TaxH.
        response.put("ErrorCode", result[0]);
        response.put("Closure", result[1]);
        response.put("Receipts", result[2]);
        response.put("TaxA", result[3]);
        response.put("TaxB", result[4]);
        response.put("TaxC", result[5]);
        response.put("TaxD", result[6]);
        response.put("TaxE", result[7]);
        response.put("TaxF", result[8]);
        response.put("TaxG", result[9]);
        response.put("TaxH", result[10]);

        return response;
    }

	/**
	 * Selector 3 with a third value F_NUMBER, e.g. "4,3,9".
	 */
	public FiscalResponse cmd114v3b1(String TaxGroup,String F_NUMBER) throws IOException
    {
        if (getChkInputParams())
        {
            if (TaxGroup == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (TaxGroup.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(TaxGroup)) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            if (F_NUMBER == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (F_NUMBER.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(F_NUMBER)) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
        }

        //Send command to printer
        String commandResponse = customCommand(114, ""+TaxGroup+","+"3"+","+F_NUMBER);

        //Split the response parameters by SYMBOLS
        String[] result = split(commandResponse, new String[]{","});

        //Set values
        FiscalResponse response = new FiscalResponse(11);

        // Same eleven-key layout as cmd114v3b0.
        response.put("ErrorCode", result[0]);
        response.put("Closure", result[1]);
        response.put("Receipts", result[2]);
        response.put("TaxA", result[3]);
        response.put("TaxB", result[4]);
        response.put("TaxC", result[5]);
        response.put("TaxD", result[6]);
        response.put("TaxE", result[7]);
        response.put("TaxF", result[8]);
        response.put("TaxG", result[9]);
        response.put("TaxH", result[10]);

        return response;
    }

	/**
	 * Selector 4; a shorter six-part reply is read.
	 */
	public FiscalResponse cmd114v4b0(String TaxGroup) throws IOException
    {
        if (getChkInputParams())
        {
            if (TaxGroup == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (TaxGroup.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(TaxGroup)) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
        }

        //Send command to printer
        String commandResponse = customCommand(114, ""+TaxGroup+","+"4");

        //Split the response parameters by SYMBOLS
        String[] result = split(commandResponse, new String[]{","});

        //Set values
        FiscalResponse response = new FiscalResponse(6);

        // Keys ErrorCode, Closure, DecRec, ResetRec, KLEN_NUM and DT come from parts 0 to 5.
        response.put("ErrorCode", result[0]);
        response.put("Closure", result[1]);
        response.put("DecRec", result[2]);
        response.put("ResetRec", result[3]);
        response.put("KLEN_NUM", result[4]);
        response.put("DT", result[5]);

        return response;
    }

	/**
	 * Selector 5; eight parts are read, starting with ErrorCode and DecimalsCount.
	 */
	public FiscalResponse cmd114v5b0(String TaxGroup) throws IOException
    {
        if (getChkInputParams())
        {
            if (TaxGroup == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (TaxGroup.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(TaxGroup)) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
        }

        //Send command to printer
        String commandResponse = customCommand(114, ""+TaxGroup+","+"5");

        //Split the response parameters by SYMBOLS
        String[] result = split(commandResponse, new String[]{","});

        //Set values
        FiscalResponse response = new FiscalResponse(8);

        // This layout matches parts 2 to 8 of cmd114v0b0 without the DecRec field.
        response.put("ErrorCode", result[0]);
        response.put("DecimalsCount", result[1]);
        response.put("VATEnabled", result[2]);
        response.put("PercA", result[3]);
        response.put("PercB", result[4]);
        response.put("PercC", result[5]);
        response.put("PercD", result[6]);
        response.put("DT", result[7]);

        return response;
    }

	/**
	 * Selector 6; only ErrorCode and DT are read.
	 */
	public FiscalResponse cmd114v6b0(String TaxGroup) throws IOException
    {
        if (getChkInputParams())
        {
            if (TaxGroup == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (TaxGroup.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(TaxGroup)) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
        }

        //Send command to printer
        String commandResponse = customCommand(114, ""+TaxGroup+","+"6");

        //Split the response parameters by SYMBOLS
        String[] result = split(commandResponse, new String[]{","});

        //Set values
        FiscalResponse response = new FiscalResponse(2);

        // Two parts are expected.
        response.put("ErrorCode", result[0]);
        response.put("DT", result[1]);

        return response;
    }

	/**
	 * Sends TaxGroup, a comma and F_DATA; TaxGroup must lie in 0 to 95 and F_DATA only has to be
	 * non-empty. The reply is ignored.
	 */
	public FiscalResponse cmd115v0b0(String TaxGroup,String F_DATA) throws IOException
    {
        if (getChkInputParams())
        {
            if (TaxGroup == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (TaxGroup.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // 0 is accepted here, unlike most ranges in this class, which start at 1.
            if (toInt(TaxGroup) > 95) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (toInt(TaxGroup) < 0) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if (F_DATA == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (F_DATA.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }

        //Send command to printer
        customCommand(115, ""+TaxGroup+","+F_DATA);

        // No reply field is copied.
        return new FiscalResponse(0);
    }

	/**
	 * Sends "R" followed by TaxGroup in 0 to 95 and stores the whole reply under RowData.
	 */
	public FiscalResponse cmd115v1b0(String TaxGroup) throws IOException
    {
        if (getChkInputParams())
        {
            if (TaxGroup == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (TaxGroup.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toInt(TaxGroup) > 95) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (toInt(TaxGroup) < 0) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
        }

        //Send command to printer
        String commandResponse = customCommand(115, ""+"R"+TaxGroup);

        //Set values
        FiscalResponse response = new FiscalResponse(1);

        // Not split; the caller receives the reply string unchanged.
        response.put("RowData", commandResponse);

        return response;
    }

	/**
	 * Sends TaxGroup followed directly by F_DATA and reads ten totals. With checking on, TaxGroup
	 * must be exactly "0", while F_DATA is neither checked nor separated.
	 */
	public FiscalResponse cmd117v0b0(String TaxGroup,String F_DATA) throws IOException
    {
        if (getChkInputParams())
        {
            if (TaxGroup == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (TaxGroup.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // The one-element array and the loop bound of 1 together amount to an equality test
            // with "0".
            boolean F_RESULT=false;
            String[] F_ARRAY={"0"};
            for(int i = 0; i < 1; i=i + 1) {
                if (F_ARRAY[i].equals(TaxGroup))
                {
                    F_RESULT = true;
                    break;
                }
            }
            if (F_RESULT == false) throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
        }

        //Send command to printer
        String commandResponse = customCommand(117, ""+TaxGroup+F_DATA);

        //Split the response parameters by SYMBOLS
        String[] result = split(commandResponse, new String[]{","});

        //Set values
        FiscalResponse response = new FiscalResponse(10);

        // Same ten-key layout as cmd108v0b0: Closure, FM_Total, TotA to TotH.
        response.put("Closure", result[0]);
        response.put("FM_Total", result[1]);
        response.put("TotA", result[2]);
        response.put("TotB", result[3]);
        response.put("TotC", result[4]);
        response.put("TotD", result[5]);
        response.put("TotE", result[6]);
        response.put("TotF", result[7]);
        response.put("TotG", result[8]);
        response.put("TotH", result[9]);

        return response;
    }

	/**
	 * Same shape as cmd117v0b0 but sent as command 118.
	 */
	public FiscalResponse cmd118v0b0(String TaxGroup,String F_DATA) throws IOException
    {
        if (getChkInputParams())
        {
            if (TaxGroup == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (TaxGroup.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            boolean F_RESULT=false;
            String[] F_ARRAY={"0"};
            for(int i = 0; i < 1; i=i + 1) {
                if (F_ARRAY[i].equals(TaxGroup))
                {
                    F_RESULT = true;
                    break;
                }
            }
            if (F_RESULT == false) throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
        }

        //Send command to printer
        String commandResponse = customCommand(118, ""+TaxGroup+F_DATA);

        //Split the response parameters by SYMBOLS
        String[] result = split(commandResponse, new String[]{","});

        //Set values
        FiscalResponse response = new FiscalResponse(10);

        // Ten parts read in the same order as cmd117v0b0.
        response.put("Closure", result[0]);
        response.put("FM_Total", result[1]);
        response.put("TotA", result[2]);
        response.put("TotB", result[3]);
        response.put("TotC", result[4]);
        response.put("TotD", result[5]);
        response.put("TotE", result[6]);
        response.put("TotF", result[7]);
        response.put("TotG", result[8]);
        response.put("TotH", result[9]);

        return response;
    }

	/**
	 * Sends "R," + F_DETAILED + F_FROM + "," + F_TO and reads two parts. F_DETAILED must be one of
	 * A, F, N, R, S or X; F_FROM and F_TO only need to be non-empty.
	 */
	public FiscalResponse cmd119v2b3(String F_DETAILED,String F_FROM,String F_TO) throws IOException
    {
        if (getChkInputParams())
        {
            if (F_DETAILED == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (F_DETAILED.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            boolean F_RESULT=false;
            // The loop bound 6 equals the array length, so every allowed letter is compared.
            String[] F_ARRAY={"A","F","N","R","S","X"};
            for(int i = 0; i < 6; i=i + 1) {
                if (F_ARRAY[i].equals(F_DETAILED))
                {
                    F_RESULT = true;
                    break;
                }
            }
            if (F_RESULT == false) throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            if (F_FROM == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (F_FROM.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (F_TO == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (F_TO.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }

        //Send command to printer
        String commandResponse = customCommand(119, ""+"R"+","+F_DETAILED+F_FROM+","+F_TO);

        //Split the response parameters by SYMBOLS
        String[] result = split(commandResponse, new String[]{","});

        //Set values
        FiscalResponse response = new FiscalResponse(2);

        // "A", "1" and "5" give "R,A1,5"; parts 0 and 1 of the reply go to F_RESULT and THE_TEXT.
        response.put("F_RESULT", result[0]);
        response.put("THE_TEXT", result[1]);

        return response;
    }

	/**
	 * Sends the single letter "N" and reads two parts, F_RESULT and THE_TEXT.
	 */
	public FiscalResponse cmd119v3b0() throws IOException
    {
        //Send command to printer
        String commandResponse = customCommand(119, ""+"N");

        //Split the response parameters by SYMBOLS
        String[] result = split(commandResponse, new String[]{","});

        //Set values
        FiscalResponse response = new FiscalResponse(2);

        // Fewer than two parts cause ArrayIndexOutOfBoundsException.
        response.put("F_RESULT", result[0]);
        response.put("THE_TEXT", result[1]);

        return response;
    }

	/**
	 * Command 33 with an empty payload; the reply is ignored.
	 */
	public FiscalResponse cmd33v0b0() throws IOException
    {

        //Send command to printer
        customCommand(33, "");

        return new FiscalResponse(0);
    }

	/**
	 * Sends text of up to 20 characters; the reply is ignored.
	 */
	public FiscalResponse cmd35v0b0(String F_INT_STR) throws IOException
    {
        if (getChkInputParams())
        {
            if (F_INT_STR == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (F_INT_STR.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (F_INT_STR.length() > 20) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
        }

        // Copied so the cut below leaves the parameter untouched.
        String F_TEXT = F_INT_STR;
        // The nested if only shortens when cutting is on and the text exceeds 20 characters; 25
        // characters become 20.
        if (getAutoCutInputParams()) if (F_TEXT.length() > 20) F_TEXT = F_TEXT.substring(0,(20));

        //Send command to printer
        customCommand(35, ""+F_TEXT);

        return new FiscalResponse(0);
    }

	/**
	 * Empty payload; reads two comma-separated parts.
	 */
	public FiscalResponse cmd38v0b0() throws IOException
    {

        //Send command to printer
        String commandResponse = customCommand(38, "");

        //Split the response parameters by SYMBOLS
        String[] result = split(commandResponse, new String[]{","});

        //Set values
        FiscalResponse response = new FiscalResponse(2);

        // Part 0 goes to Allreceipt and part 1 to ErrCode.
        response.put("Allreceipt", result[0]);
        response.put("ErrCode", result[1]);

        return response;
    }

	/**
	 * Empty payload; the whole reply is stored as AllReceipt.
	 */
	public FiscalResponse cmd39v0b0() throws IOException
    {

        //Send command to printer
        String commandResponse = customCommand(39, "");

        //Set values
        FiscalResponse response = new FiscalResponse(1);

        response.put("AllReceipt", commandResponse);

        return response;
    }

	/**
	 * Sends text of up to 46 characters with the same check-then-cut pattern as cmd35v0b0.
	 */
	public FiscalResponse cmd42v0b0(String F_INT_STR) throws IOException
    {
        if (getChkInputParams())
        {
            if (F_INT_STR == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (F_INT_STR.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (F_INT_STR.length() > 46) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
        }

        String F_TEXT = F_INT_STR;
        // Text over 46 characters is cut to 46 only when cutting is on.
        if (getAutoCutInputParams()) if (F_TEXT.length() > 46) F_TEXT = F_TEXT.substring(0,(46));

        //Send command to printer
        customCommand(42, ""+F_TEXT);

        return new FiscalResponse(0);
    }

	/**
	 * Sends the password followed directly by F_INT_STR with no separator. Only the password is
	 * validated, and neither value is cut.
	 */
	public FiscalResponse cmd43v0b0(String Operator_Password,String F_INT_STR) throws IOException
    {
        if (getChkInputParams())
        {
            if (Operator_Password == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Operator_Password.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }

        // F_INT_STR is passed through unchanged; with password 1 and text ABC the payload is
        // "1ABC".
        String F_TEXT = F_INT_STR;

        //Send command to printer
        customCommand(43, ""+Operator_Password+F_TEXT);

        return new FiscalResponse(0);
    }

	/**
	 * Sends "I" followed by the password and stores the whole reply as OUTP_STR.
	 */
	public FiscalResponse cmd43v0b1(String Operator_Password) throws IOException
    {
        if (getChkInputParams())
        {
            if (Operator_Password == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Operator_Password.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }

        //Send command to printer
        String commandResponse = customCommand(43, ""+"I"+Operator_Password);

        //Set values
        FiscalResponse response = new FiscalResponse(1);

        // The reply is not split.
        response.put("OUTP_STR", commandResponse);

        return response;
    }

	/**
	 * F_DEVIDER must lie in 1 to 99; it is sent unchanged.
	 */
	public FiscalResponse cmd44v0b0(String F_DEVIDER) throws IOException
    {
        if (getChkInputParams())
        {
            if (F_DEVIDER == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (F_DEVIDER.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // Range is checked through toInt only, without notInt.
            if (toInt(F_DEVIDER) > 99) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (toInt(F_DEVIDER) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
        }

        //Send command to printer
        customCommand(44, ""+F_DEVIDER);

        return new FiscalResponse(0);
    }

	/**
	 * Sends text of up to 20 characters; the cut is done inline in the argument.
	 */
	public FiscalResponse cmd47v0b0(String F_TEXT) throws IOException
    {
        if (getChkInputParams())
        {
            if (F_TEXT == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (F_TEXT.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // The nested conditional sends the first 20 characters only when cutting is on and the
            // text is longer; otherwise it sends the text unchanged.
            if (F_TEXT.length() > 20) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
        }

        //Send command to printer
        customCommand(47, getAutoCutInputParams() ? (F_TEXT.length() > 20 ? ""+F_TEXT.substring(0,(20)) : ""+F_TEXT) : ""+F_TEXT);

        return new FiscalResponse(0);
    }

	
	/**
	 * Sends command 48 and returns the "Allreceipt" and "FiscReceipt" fields of the reply.
	 */
	public FiscalResponse cmd48v0b0(String recLine, String ReceiptString, String DisplayString) throws IOException {
		// recLine must lie in 1 to 16, while ReceiptString and DisplayString have only upper
		// limits, 99999999 and 99999, through toInt. None of them is cut.
		if (getChkInputParams()){
			if (recLine == null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (recLine.length() == 0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// The recLine range is 1 to 16 inclusive.
			if (toInt(recLine) > 16)throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (toInt(recLine) < 1)throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			
			if (ReceiptString == null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (ReceiptString.length() == 0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// No lower limit is applied to ReceiptString.
			if (toInt(ReceiptString) > 99999999)throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			
			if (DisplayString == null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (DisplayString.length() == 0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// DisplayString is likewise only capped, at 99999.
			if (toInt(DisplayString) > 99999)throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			
		}
		
				// Although named cmdResponse, this variable collects the outgoing payload.
				String cmdResponse = "";
				String[] cmdParts = null;
				FiscalResponse fpResponse = null;
                // (char)44 is the comma, so the payload is recLine,ReceiptString,DisplayString; 1,
                // 5 and 2 give "1,5,2".
                cmdResponse += recLine +((char)44);
				cmdResponse += ReceiptString +((char)44);
				cmdResponse += DisplayString;
                String cmd48Data = cmdResponse;
				// The reply goes into a separately named variable and is split below.
				String cmdReposne = customCommand(48, cmd48Data);
				// The single separator is again the comma, built from (char)44.
				String cmdSplitters[] = { ((char)44)+"" };
				cmdParts = split(cmdReposne, cmdSplitters);
				fpResponse = new FiscalResponse(2);
				// Parts 0 and 1 become Allreceipt and FiscReceipt; fewer than two parts cause
				// ArrayIndexOutOfBoundsException.
				fpResponse.put("Allreceipt", cmdParts[0]);
	fpResponse.put("FiscReceipt", cmdParts[1]);
				
				return fpResponse;
	}

	/**
	 * Sends command 48 with the trailing ",I" flag and returns the "Allreceipt" and "FiscReceipt" fields of the reply.
	 */
	public FiscalResponse cmd48v0b1(String recLine, String ReceiptString, String DisplayString) throws IOException {
		// Identical checks to cmd48v0b0; only the payload gains a trailing ",I".
		if (getChkInputParams()){
			if (recLine == null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (recLine.length() == 0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toInt(recLine) > 16)throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (toInt(recLine) < 1)throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			
			if (ReceiptString == null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (ReceiptString.length() == 0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toInt(ReceiptString) > 99999999)throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			
			if (DisplayString == null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (DisplayString.length() == 0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toInt(DisplayString) > 99999)throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			
		}
		
				String cmdResponse = "";
				String[] cmdParts = null;
				FiscalResponse fpResponse = null;
                cmdResponse += recLine +((char)44);
				cmdResponse += ReceiptString +((char)44);
				cmdResponse += DisplayString;
                // 1, 5 and 2 give "1,5,2,I".
                String cmd48Data = cmdResponse+",I";
				String cmdReposne = customCommand(48, cmd48Data);
				String cmdSplitters[] = { ((char)44)+"" };
				cmdParts = split(cmdReposne, cmdSplitters);
				fpResponse = new FiscalResponse(2);
				fpResponse.put("Allreceipt", cmdParts[0]);
	fpResponse.put("FiscReceipt", cmdParts[1]);
				
				return fpResponse;
	}

	/**
	 * Sends command 49 with two text lines.
	 */
	public FiscalResponse cmd49v0b0(String chLine1, String chLine2, String autIntoLine, String chLetSize, String chLineSize, String chStartNo) throws IOException {
		// Two text lines of up to 30 characters, a one-character autIntoLine and three numbers.
		// chLetSize and chLineSize are capped at 99999999, and chStartNo must lie in -99 to 99.
		if (getChkInputParams()){
			if (chLine1 == null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (chLine1.length() == 0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (chLine1.length() > 30)throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			if (chLine2 == null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (chLine2.length() == 0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (chLine2.length() > 30)throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			if (autIntoLine == null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (autIntoLine.length() == 0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (autIntoLine.length() > 1)throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			if (chLetSize == null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (chLetSize.length() == 0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// chLetSize has an upper limit only, reported as -10506.
			if (toDouble(chLetSize) > 99999999.0)throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			
			if (chLineSize == null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (chLineSize.length() == 0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// chLineSize uses -10508 for the same kind of upper limit.
			if (toDouble(chLineSize) > 99999999.0)throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
			
			if (chStartNo == null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (chStartNo.length() == 0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// chStartNo is the only value here with a lower limit, -99.
			if (toDouble(chStartNo) > 99.0)throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			if (toDouble(chStartNo) < -99.0)throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
			
		}
		
				String cmdResponse = "";
				FiscalResponse fpResponse = null;
                // (char)10 is the line feed: the first line is followed by a newline.
                cmdResponse += (getAutoCutInputParams()?chLine1.length()>30?chLine1.substring(0,30):chLine1:chLine1)+((char)10);
				// (char)9 is the tab that ends the second line.
				cmdResponse += (getAutoCutInputParams()?chLine2.length()>30?chLine2.substring(0,30):chLine2:chLine2)+((char)9);
				// The one-character field is joined directly to chLetSize, then "*". Tea, Green,
				// B, 2.50, 3 and -10 give "Tea\nGreen\tB2.50*3,-10".
				cmdResponse += (getAutoCutInputParams()?autIntoLine.length()>1?autIntoLine.substring(0,1):autIntoLine:autIntoLine)+chLetSize+"*";
				// A comma separates chLineSize from chStartNo in this variant; cmd49v1b0 uses ";"
				// instead.
				cmdResponse += chLineSize +",";
				cmdResponse += chStartNo;
                String cmd49Data = cmdResponse;
				// The reply is ignored.
				customCommand(49, cmd49Data);
				
				fpResponse = new FiscalResponse(0);
				return fpResponse;
	}

	/**
	 * Sends command 49 with one text line.
	 */
	public FiscalResponse cmd49v0b1(String PrintString, String PrintMode, String TextFontSize, String TextLine, String TextLineSize) throws IOException {
		// One-line form of cmd49v0b0: PrintString, a tab, then PrintMode joined to TextFontSize,
		// "*", TextLine, "," and TextLineSize.
		if (getChkInputParams()){
			if (PrintString == null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (PrintString.length() == 0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (PrintString.length() > 30)throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			if (PrintMode == null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (PrintMode.length() == 0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (PrintMode.length() > 1)throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			if (TextFontSize == null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (TextFontSize.length() == 0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(TextFontSize) > 99999999.0)throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			
			if (TextLine == null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (TextLine.length() == 0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(TextLine) > 99999999.0)throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
			
			if (TextLineSize == null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (TextLineSize.length() == 0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(TextLineSize) > 99.0)throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			if (toDouble(TextLineSize) < -99.0)throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
			
		}
		
				String cmdResponse = "";
				FiscalResponse fpResponse = null;
                // With PrintString Tea the payload starts "Tea\t".
                cmdResponse += (getAutoCutInputParams()?PrintString.length()>30?PrintString.substring(0,30):PrintString:PrintString)+((char)9);
				// PrintMode B and TextFontSize 2.50 give "B2.50*".
				cmdResponse += (getAutoCutInputParams()?PrintMode.length()>1?PrintMode.substring(0,1):PrintMode:PrintMode)+TextFontSize+"*";
				cmdResponse += TextLine +",";
				cmdResponse += TextLineSize;
                String cmd49Data = cmdResponse;
				customCommand(49, cmd49Data);
				
				fpResponse = new FiscalResponse(0);
				return fpResponse;
	}

	/**
	 * Sends command 49 with an empty first line and one text line.
	 */
	public FiscalResponse cmd49v0b2(String PrintString, String PrintMode, String TextFontSize, String TextLine, String TextLineSize) throws IOException {
		// Same as cmd49v0b1 but the payload starts with a newline, so the text lands after an
		// empty first line.
		if (getChkInputParams()){
			if (PrintString == null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (PrintString.length() == 0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (PrintString.length() > 30)throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			if (PrintMode == null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (PrintMode.length() == 0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (PrintMode.length() > 1)throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			if (TextFontSize == null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (TextFontSize.length() == 0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(TextFontSize) > 99999999.0)throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			
			if (TextLine == null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (TextLine.length() == 0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(TextLine) > 99999999.0)throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
			
			if (TextLineSize == null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (TextLineSize.length() == 0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(TextLineSize) > 99.0)throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			if (toDouble(TextLineSize) < -99.0)throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
			
		}
		
				String cmdResponse = "";
				FiscalResponse fpResponse = null;
                // The leading (char)10 is the only difference from cmd49v0b1.
                cmdResponse += ((char)10);
				cmdResponse += (getAutoCutInputParams()?PrintString.length()>30?PrintString.substring(0,30):PrintString:PrintString)+((char)9);
				cmdResponse += (getAutoCutInputParams()?PrintMode.length()>1?PrintMode.substring(0,1):PrintMode:PrintMode)+TextFontSize+"*";
				cmdResponse += TextLine +",";
				cmdResponse += TextLineSize;
                String cmd49Data = cmdResponse;
				customCommand(49, cmd49Data);
				
				fpResponse = new FiscalResponse(0);
				return fpResponse;
	}

	/**
	 * Sends command 49 with two text lines; the last value follows a ';' separator.
	 */
	public FiscalResponse cmd49v1b0(String chLine1, String chLine2, String autIntoLine, String chLetSize, String chLineSize, String chStartNo) throws IOException {
		// Like cmd49v0b0, except the last value only has to pass notDbl and follows ";".
		if (getChkInputParams()){
			if (chLine1 == null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (chLine1.length() == 0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (chLine1.length() > 30)throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			if (chLine2 == null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (chLine2.length() == 0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (chLine2.length() > 30)throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			if (autIntoLine == null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (autIntoLine.length() == 0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (autIntoLine.length() > 1)throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			if (chLetSize == null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (chLetSize.length() == 0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(chLetSize) > 99999999.0)throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			
			if (chLineSize == null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (chLineSize.length() == 0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(chLineSize) > 99999999.0)throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
			
			if (chStartNo == null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (chStartNo.length() == 0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// chStartNo has no range here, unlike the -99 to 99 limit of the comma form.
			if (notDbl(chStartNo))throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
		}
		
				String cmdResponse = "";
				FiscalResponse fpResponse = null;
                cmdResponse += (getAutoCutInputParams()?chLine1.length()>30?chLine1.substring(0,30):chLine1:chLine1)+((char)10);
				cmdResponse += (getAutoCutInputParams()?chLine2.length()>30?chLine2.substring(0,30):chLine2:chLine2)+((char)9);
				cmdResponse += (getAutoCutInputParams()?autIntoLine.length()>1?autIntoLine.substring(0,1):autIntoLine:autIntoLine)+chLetSize+"*";
				// The separator before the last value is ";".
				cmdResponse += chLineSize +";";
				cmdResponse += chStartNo;
                String cmd49Data = cmdResponse;
				customCommand(49, cmd49Data);
				
				fpResponse = new FiscalResponse(0);
				return fpResponse;
	}

	/**
	 * Sends command 49 with one text line; the last value follows a ';' separator.
	 */
	public FiscalResponse cmd49v1b1(String PrintString, String PrintMode, String TextFontSize, String TextLine, String TextLineSize) throws IOException {
		// One-line form of cmd49v1b0 with ";" before the last value.
		if (getChkInputParams()){
			if (PrintString == null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (PrintString.length() == 0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (PrintString.length() > 30)throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			if (PrintMode == null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (PrintMode.length() == 0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (PrintMode.length() > 1)throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			if (TextFontSize == null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (TextFontSize.length() == 0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(TextFontSize) > 99999999.0)throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			
			if (TextLine == null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (TextLine.length() == 0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(TextLine) > 99999999.0)throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
			
			if (TextLineSize == null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (TextLineSize.length() == 0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// TextLineSize only has to pass notDbl.
			if (notDbl(TextLineSize))throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
		}
		
				String cmdResponse = "";
				FiscalResponse fpResponse = null;
                cmdResponse += (getAutoCutInputParams()?PrintString.length()>30?PrintString.substring(0,30):PrintString:PrintString)+((char)9);
				cmdResponse += (getAutoCutInputParams()?PrintMode.length()>1?PrintMode.substring(0,1):PrintMode:PrintMode)+TextFontSize+"*";
				// TextLine is followed by ";", then TextLineSize.
				cmdResponse += TextLine +";";
				cmdResponse += TextLineSize;
                String cmd49Data = cmdResponse;
				customCommand(49, cmd49Data);
				
				fpResponse = new FiscalResponse(0);
				return fpResponse;
	}

	/**
	 * Builds the text payloads for command 49 in several layouts and hands each one to customCommand.
	 * Every method keeps the same order: optional checks when getChkInputParams() is on, then optional
	 * cutting to the field limits when getAutoCutInputParams() is on, then the send.
	 */
	//*******Start functions for Command_49***
	/**
    *	Command 49 subvariant 1 bulletin 2
    */
    public FiscalResponse  cmd49v1b2(String NameArticle, String TaxGroup, String Price, String Qty, String Discount_Addition ) throws IOException
    {
    	// Sends a newline, then NameArticle, a tab, TaxGroup joined to Price, "*", Qty, ";" and
    	// Discount_Addition. NameArticle may have 30 characters and TaxGroup one; Price and Qty
    	// are capped at 99999999; Discount_Addition only has to pass notDbl.
    	if (getChkInputParams()){	
			if (NameArticle == null){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	        if (NameArticle.length()==0){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	        if (NameArticle.length()>30){throw new IllegalArgumentException("Wrong input data. Error number(-10502)");};
			
	 		if (TaxGroup == null){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	 		if (TaxGroup.length()==0){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	        // TaxGroup is a single character, not a number, here.
	        if (TaxGroup.length()>1){throw new IllegalArgumentException("Wrong input data. Error number(-10502)");};
        
	 		if (Price == null){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	 		if (Price.length()==0){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	 		if (toDouble(Price)>99999999D){throw new IllegalArgumentException("Wrong input data. Error number(-10506)");};
        
	 		if (Qty == null){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	 		if (Qty.length()==0){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	 		if (toDouble(Qty)>99999999D){throw new IllegalArgumentException("Wrong input data. Error number(-10508)");};
			if (Discount_Addition == null){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
					if (Discount_Addition.length()==0){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	 		// No range limit applies to Discount_Addition.
	 		if (notDbl(Discount_Addition)){throw new IllegalArgumentException("Wrong input data. Error number(-10505)");};
        }
    	// The buffer name is reused for the whole payload, not just the article name.
    	String NameArticle1 = "";
    	// The payload starts with a newline, so the article text follows an empty first line.
    	NameArticle1 += "\n";
    	if (getAutoCutInputParams()){
    		if (NameArticle.length()>30){NameArticle1+= NameArticle.substring(0, 30);}
    		else {
    			NameArticle1 +=NameArticle;
    		}
    	}else{
    		NameArticle1 += NameArticle;
    	}
    	// The tab closes the article text.
    	NameArticle1 += "\t";
    	if (getAutoCutInputParams()){
    		if (TaxGroup.length()>1){
    			NameArticle1+= TaxGroup.substring(0, 1);
    		}
    		else {
    			NameArticle1+=TaxGroup;
    		}
    	}else{
    		NameArticle1+=TaxGroup;
    	}
    	// Price follows TaxGroup with no separator: B and 2.50 give "B2.50".
    	NameArticle1+=Price;
    	NameArticle1+="*";
    	NameArticle1+=Qty;
    	// Tea, B, 2.50, 3 and 5 give "\nTea\tB2.50*3;5".
    	NameArticle1+=";";
    	NameArticle1+=Discount_Addition;
    	// The reply is ignored.
    	customCommand(49,NameArticle1);
    	return new FiscalResponse(0);
    }
    
    /**
    *	Command 49 subvariant 2 bulletin 0
    */
    public FiscalResponse  cmd49v2b0(String NameArticle, String NameArticle_1, String TaxGroup, String Price, String Quantity ) throws IOException
    {
    	// Two article lines of up to 30 characters each, a one-character TaxGroup, Price and
    	// Quantity; the layout is line1\nline2\tTaxGroupPrice*Quantity.
    	if (getChkInputParams()){	
			if (NameArticle == null){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	        if (NameArticle.length()==0){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	        if (NameArticle.length()>30){throw new IllegalArgumentException("Wrong input data. Error number(-10502)");};
	        if (NameArticle_1 == null){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	        if (NameArticle_1.length()==0){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	        if (NameArticle_1.length()>30){throw new IllegalArgumentException("Wrong input data. Error number(-10502)");};        
	 		if (TaxGroup == null){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	 		if (TaxGroup.length()==0){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	        if (TaxGroup.length()>1){throw new IllegalArgumentException("Wrong input data. Error number(-10502)");};
	 		if (Price == null){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	 		if (Price.length()==0){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	 		if (toDouble(Price)>99999999D){throw new IllegalArgumentException("Wrong input data. Error number(-10506)");};
	 		if (Quantity == null){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	 		if (Quantity.length()==0){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	 		if (toDouble(Quantity)>99999999D){throw new IllegalArgumentException("Wrong input data. Error number(-10508)");};
        }

    	// The first line is placed without a leading newline.
    	String NameArticle_2 = "";
    	if (getAutoCutInputParams()){
    		if (NameArticle.length()>30){NameArticle_2+= NameArticle.substring(0, 30);}
    		else {
    			NameArticle_2 +=NameArticle;
    		}
    	}else{
    		NameArticle_2 += NameArticle;
    	}
    	// Newline between the two article lines.
    	NameArticle_2 += "\n";

    	if (getAutoCutInputParams()){
    		if (NameArticle_1.length()>30){NameArticle_2+= NameArticle_1.substring(0, 30);}
    		else {
    			NameArticle_2 +=NameArticle_1;
    		}
    	}else{
    		NameArticle_2 += NameArticle_1;
    	}
    	// Tab after the second line, then TaxGroup and Price joined: Tea, Green, B, 2.50 and 3
    	// give "Tea\nGreen\tB2.50*3".
    	NameArticle_2 += "\t";
    	if (getAutoCutInputParams()){
    		if (TaxGroup.length()>1){
    			NameArticle_2+= TaxGroup.substring(0, 1);
    		}
    		else {
    			NameArticle_2+=TaxGroup;
    		}
    	}else{
    		NameArticle_2+=TaxGroup;
    	}
    	NameArticle_2+=Price;
    	NameArticle_2+="*";
    	NameArticle_2+=Quantity;   	
    	// Nothing follows Quantity in this variant.
    	customCommand(49,NameArticle_2);
    	return new FiscalResponse(0);
    }
    
    /**
    *	Command 49 subvariant 2 bulletin 1
    */
    public FiscalResponse  cmd49v2b1(String NameArticle, String TaxGroup, String Price, String Quantity ) throws IOException
    {
    	// Single-line form: NameArticle\tTaxGroupPrice*Quantity.
    	if (getChkInputParams()){	
			if (NameArticle == null){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	        if (NameArticle.length()==0){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	        if (NameArticle.length()>30){throw new IllegalArgumentException("Wrong input data. Error number(-10502)");};;
	 		if (TaxGroup == null){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	 		if (TaxGroup.length()==0){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	        if (TaxGroup.length()>1){throw new IllegalArgumentException("Wrong input data. Error number(-10502)");};
	 		if (Price == null){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	 		if (Price.length()==0){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	 		if (toDouble(Price)>99999999D){throw new IllegalArgumentException("Wrong input data. Error number(-10506)");};
	 		if (Quantity == null){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	 		if (Quantity.length()==0){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	 		if (toDouble(Quantity)>99999999D){throw new IllegalArgumentException("Wrong input data. Error number(-10508)");};
        }
    	// Starts directly with the article text, with no newline.
    	String NameArticle_1 = "";
    	if (getAutoCutInputParams()){
    		if (NameArticle.length()>30){NameArticle_1+= NameArticle.substring(0, 30);}
    		else {
    			NameArticle_1 +=NameArticle;
    		}
    	}else{
    		NameArticle_1 += NameArticle;
    	}
    	NameArticle_1 += "\t";
    	if (getAutoCutInputParams()){
    		if (TaxGroup.length()>1){
    			NameArticle_1+= TaxGroup.substring(0, 1);
    		}
    		else {
    			NameArticle_1+=TaxGroup;
    		}
    	}else{
    		NameArticle_1+=TaxGroup;
    	}
    	NameArticle_1+=Price;
    	NameArticle_1+="*";
    	NameArticle_1+=Quantity;  	
    	// Tea, B, 2.50 and 3 give "Tea\tB2.50*3".
    	customCommand(49,NameArticle_1);
    	return new FiscalResponse(0);
    }
    
    /**
    *	Command 49 subvariant 2 bulletin 2
    */
    public FiscalResponse  cmd49v2b2(String NameArticle, String TaxGroup, String Price, String Quantity ) throws IOException
    {
    	// Same as cmd49v2b1 but with a leading newline.
    	if (getChkInputParams()){	
			if (NameArticle == null){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	        if (NameArticle.length()==0){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	        if (NameArticle.length()>30){throw new IllegalArgumentException("Wrong input data. Error number(-10502)");};;
	 		if (TaxGroup == null){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	 		if (TaxGroup.length()==0){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	        if (TaxGroup.length()>1){throw new IllegalArgumentException("Wrong input data. Error number(-10502)");};
	 		if (Price == null){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	 		if (Price.length()==0){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	 		if (toDouble(Price)>99999999D){throw new IllegalArgumentException("Wrong input data. Error number(-10506)");};
	 		if (Quantity == null){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	 		if (Quantity.length()==0){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	 		if (toDouble(Quantity)>99999999D){throw new IllegalArgumentException("Wrong input data. Error number(-10508)");};
        }
    	String NameArticle_2 = "";
    	// The newline makes the article text the second line.
    	NameArticle_2 += "\n";
    	if (getAutoCutInputParams()){
    		if (NameArticle.length()>30){NameArticle_2+= NameArticle.substring(0, 30);}
    		else {
    			NameArticle_2 +=NameArticle;
    		}
    	}else{
    		NameArticle_2 += NameArticle;
    	}
    	NameArticle_2 += "\t";
    	if (getAutoCutInputParams()){
    		if (TaxGroup.length()>1){
    			NameArticle_2+= TaxGroup.substring(0, 1);
    		}
    		else {
    			NameArticle_2+=TaxGroup;
    		}
    	}else{
    		NameArticle_2+=TaxGroup;
    	}
    	NameArticle_2+=Price;
    	NameArticle_2+="*";
    	NameArticle_2+= Quantity;   	
    	customCommand(49,NameArticle_2);
    	return new FiscalResponse(0);
    }
    
    /**
    *	Command 49 subvariant 3 bulletin 0
    */
    public FiscalResponse  cmd49v3b0(String NameArticle, String NameArticle_1, String Qty, String Price, String TaxGroup, String Disc_Add_Addition_Value ) throws IOException
    {
    	// Two article lines, then Qty as an integer from 1 to 60 between tabs, Price "*" TaxGroup
    	// and "," with a value from -99 to 99. Here TaxGroup is checked as a number capped at
    	// 99999999 and comes after "*".
    	if (getChkInputParams()){	
			if (NameArticle == null){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	        if (NameArticle.length()==0){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	        if (NameArticle.length()>30){throw new IllegalArgumentException("Wrong input data. Error number(-10502)");};
	        if (NameArticle_1 == null){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	        if (NameArticle_1.length()==0){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	        if (NameArticle_1.length()>30){throw new IllegalArgumentException("Wrong input data. Error number(-10502)");};
	        if (Qty == null){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	        if (Qty.length()==0){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	        // Qty must lie in 1 to 60 through toInt.
	        if (toInt(Qty)>60){throw new IllegalArgumentException("Wrong input data. Error number(-10511)");};
	        if (toInt(Qty)<1){throw new IllegalArgumentException("Wrong input data. Error number(-10512)");};    
	 		if (Price == null){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	 		if (Price.length()==0){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	 		if (toDouble(Price)>99999999D){throw new IllegalArgumentException("Wrong input data. Error number(-10506)");};
	 		if (TaxGroup == null){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	 		if (TaxGroup.length()==0){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	 		// TaxGroup is tested as a double, not as one character as in the v2 forms.
	 		if (toDouble(TaxGroup)>99999999D){throw new IllegalArgumentException("Wrong input data. Error number(-10508)");};
			if (Disc_Add_Addition_Value == null){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
			if (Disc_Add_Addition_Value.length()==0){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	 		// Disc_Add_Addition_Value must lie in -99 to 99.
	 		if (toDouble(Disc_Add_Addition_Value)>99D){throw new IllegalArgumentException("Wrong input data. Error number(-10506)");};
	 		if (toDouble(Disc_Add_Addition_Value)<-99D){throw new IllegalArgumentException("Wrong input data. Error number(-10507)");};
        }
		
    	// The first article line is written without a leading newline.
    	String NameArticle_2 = "";
    	if (getAutoCutInputParams()){
    		if (NameArticle.length()>30){NameArticle_2+= NameArticle.substring(0, 30);}
    		else {
    			NameArticle_2 +=NameArticle;
    		}
    	}else{
    		NameArticle_2 += NameArticle;
    	}
    	NameArticle_2 += "\n";

    	if (getAutoCutInputParams()){
    		if (NameArticle_1.length()>30){NameArticle_2+= NameArticle_1.substring(0, 30);}
    		else {
    			NameArticle_2 +=NameArticle_1;
    		}
    	}else{
    		NameArticle_2 += NameArticle_1;
    	}
    	// After the second line come tab, Qty, tab.
    	NameArticle_2 += "\t";
    	// Qty is not cut and is placed between two tabs.
    	NameArticle_2+=Qty;
    	NameArticle_2 += "\t";
    	NameArticle_2+=Price;
    	NameArticle_2+="*";
    	// TaxGroup follows "*" rather than preceding Price.
    	NameArticle_2+=TaxGroup;
    	// Tea, Green, 2, 1.50, 3 and -10 give "Tea\nGreen\t2\t1.50*3,-10".
    	NameArticle_2+=",";
    	NameArticle_2+=Disc_Add_Addition_Value;
    	customCommand(49,NameArticle_2);
    	return new FiscalResponse(0);
    }
    
    /**
    *	Command 49 subvariant 3 bulletin 1
    */
    public FiscalResponse  cmd49v3b1(String NameArticle, String Qty, String Price, String TaxGroup, String Disc_Add_Addition_Value ) throws IOException
    {
    	// Single-line form of cmd49v3b0.
    	if (getChkInputParams()){	
			if (NameArticle == null){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	        if (NameArticle.length()==0){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	        if (NameArticle.length()>30){throw new IllegalArgumentException("Wrong input data. Error number(-10502)");};
	        if (Qty == null){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	        if (Qty.length()==0){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	        if (toInt(Qty)>60){throw new IllegalArgumentException("Wrong input data. Error number(-10511)");};
	        if (toInt(Qty)<1){throw new IllegalArgumentException("Wrong input data. Error number(-10512)");};    
	 		if (Price == null){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	 		if (Price.length()==0){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	 		if (toDouble(Price)>99999999D){throw new IllegalArgumentException("Wrong input data. Error number(-10506)");};
	 		if (TaxGroup == null){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	 		if (TaxGroup.length()==0){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	 		if (toDouble(TaxGroup)>99999999D){throw new IllegalArgumentException("Wrong input data. Error number(-10508)");};
			if (Disc_Add_Addition_Value == null){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
			if (Disc_Add_Addition_Value.length()==0){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	 		if (toDouble(Disc_Add_Addition_Value)>99D){throw new IllegalArgumentException("Wrong input data. Error number(-10506)");};
	 		if (toDouble(Disc_Add_Addition_Value)<-99D){throw new IllegalArgumentException("Wrong input data. Error number(-10507)");};
        }		
    	// Starts with the article text.
    	String NameArticle_1 = "";
    	if (getAutoCutInputParams()){
    		if (NameArticle.length()>30){NameArticle_1+= NameArticle.substring(0, 30);}
    		else {
    			NameArticle_1 +=NameArticle;
    		}
    	}else{
    		NameArticle_1 += NameArticle;
    	}
    	// Tea, 2, 1.50, 3 and -10 give "Tea\t2\t1.50*3,-10".
    	NameArticle_1 += "\t";
    	NameArticle_1+=Qty;
    	NameArticle_1 += "\t";
    	NameArticle_1+=Price;
    	NameArticle_1+="*";
    	NameArticle_1+=TaxGroup;
    	NameArticle_1+=",";
    	NameArticle_1+=Disc_Add_Addition_Value;
    	customCommand(49,NameArticle_1);
    	return new FiscalResponse(0);
    }
    
    /**
    *	Command 49 subvariant 3 bulletin 2
    */
    public FiscalResponse  cmd49v3b2(String NameArticle, String Qty, String Price, String TaxGroup, String Disc_Add_Addition_Value ) throws IOException
    {
    	// Like cmd49v3b1 but with a leading newline.
    	if (getChkInputParams()){	
			if (NameArticle == null){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	        if (NameArticle.length()==0){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	        if (NameArticle.length()>30){throw new IllegalArgumentException("Wrong input data. Error number(-10502)");};
	        if (Qty == null){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	        if (Qty.length()==0){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	        if (toInt(Qty)>60){throw new IllegalArgumentException("Wrong input data. Error number(-10511)");};
	        if (toInt(Qty)<1){throw new IllegalArgumentException("Wrong input data. Error number(-10512)");};    
	 		if (Price == null){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	 		if (Price.length()==0){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	 		if (toDouble(Price)>99999999D){throw new IllegalArgumentException("Wrong input data. Error number(-10506)");};
	 		if (TaxGroup == null){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	 		if (TaxGroup.length()==0){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	 		if (toDouble(TaxGroup)>99999999D){throw new IllegalArgumentException("Wrong input data. Error number(-10508)");};
			if (Disc_Add_Addition_Value == null){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
			if (Disc_Add_Addition_Value.length()==0){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	 		if (toDouble(Disc_Add_Addition_Value)>99D){throw new IllegalArgumentException("Wrong input data. Error number(-10506)");};
	 		if (toDouble(Disc_Add_Addition_Value)<-99D){throw new IllegalArgumentException("Wrong input data. Error number(-10507)");};
        }
		
    	String NameArticle_2 = "";
    	// The leading newline leaves an empty first line before the article.
    	NameArticle_2 += "\n";
    	if (getAutoCutInputParams()){
    		if (NameArticle.length()>30){NameArticle_2+= NameArticle.substring(0, 30);}
    		else {
    			NameArticle_2 +=NameArticle;
    		}
    	}else{
    		NameArticle_2 += NameArticle;
    	}
    	NameArticle_2 += "\t";
    	NameArticle_2+=Qty;
    	NameArticle_2 += "\t";
    	NameArticle_2+=Price;
    	NameArticle_2+="*";
    	NameArticle_2+=TaxGroup;
    	NameArticle_2+=",";
    	NameArticle_2+=Disc_Add_Addition_Value;
    	customCommand(49,NameArticle_2);
    	return new FiscalResponse(0);
    }
	

  /**
   * Two text lines of up to 30 characters, qty from 1 to 60, price, taxCode and barcode. The
   * payload is textZone\nitem\tqty\tprice*taxCode;barcode.
   */
  public FiscalResponse cmd49v4b0(String textZone, String item, String qty, String price, String taxCode, String barcode) throws IOException {

    String param;

    // The else-if chains stop at the first failing test for each parameter.
    if (this.getChkInputParams()) {

      if (textZone == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (textZone.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (textZone.length() > 30) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
      }

      if (item == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (item.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (item.length() > 30) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
      }

      if (qty == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (qty.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (toInt(qty) > 60) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
      } else if (toInt(qty) < 1) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
      }

      if (price == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (price.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (toDouble(price) > 99999999) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
      }

      if (taxCode == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (taxCode.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (toDouble(taxCode) > 99999999) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
      }

      // barcode only has to pass notDbl.
      if (barcode == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (barcode.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (notDbl(barcode))
        throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
    }

    // Building starts again from the empty string after validation.
    param = "";
    if (this.getAutoCutInputParams()) {
      if (textZone.length() > 30) {
        param += textZone.substring(0, 30);
      } else {
        param += textZone;
      }
    } else {
      param += textZone;
    }
    // Newline between the text zone and the item line.
    param += "\n";
    if (this.getAutoCutInputParams()) {
      if (item.length() > 30) {
        param += item.substring(0, 30);
      } else {
        param += item;
      }
    } else {
      param += item;
    }

    // Tab, qty, tab, then price.
    param += "\t";
    param += qty;
    param += "\t";
    param += price;
    param += "*";
    param += taxCode;
    // ";" separates taxCode from barcode: Tea, Item, 2, 1.50, 3 and 123 give
    // "Tea\nItem\t2\t1.50*3;123".
    param += ";";
    param += barcode;

    // The reply is ignored.
    customCommand(49, param);

    FiscalResponse res = new FiscalResponse(0);
    return (res);
  }

  /**
   * Single-line form of cmd49v4b0 starting with the item text.
   */
  public FiscalResponse cmd49v4b1(String item, String qty, String price, String taxCode, String barcode) throws IOException {

    String param;

    if (this.getChkInputParams()) {

      if (item == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (item.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (item.length() > 30) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
      }

      if (qty == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (qty.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (toInt(qty) > 60) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
      } else if (toInt(qty) < 1) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
      }

      if (price == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (price.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (toDouble(price) > 99999999) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
      }

      if (taxCode == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (taxCode.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (toDouble(taxCode) > 99999999) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
      }

      if (barcode == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (barcode.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (notDbl(barcode))
        throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
    }

    // Item, 2, 1.50, 3 and 123 give "Item\t2\t1.50*3;123".
    param = "";
    if (this.getAutoCutInputParams()) {
      if (item.length() > 30) {
        param += item.substring(0, 30);
      } else {
        param += item;
      }
    } else {
      param += item;
    }

    param += "\t";
    param += qty;
    param += "\t";
    param += price;
    param += "*";
    param += taxCode;
    param += ";";
    param += barcode;

    customCommand(49, param);

    FiscalResponse res = new FiscalResponse(0);
    return (res);
  }

  /**
   * Like cmd49v4b1 but the one text line is textZone and the payload begins with a newline.
   */
  public FiscalResponse cmd49v4b2(String textZone, String qty, String price, String taxCode, String barcode) throws IOException {

    String param;

    if (this.getChkInputParams()) {

      if (textZone == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (textZone.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (textZone.length() > 30) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
      }

      if (qty == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (qty.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (toInt(qty) > 60) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
      } else if (toInt(qty) < 1) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
      }

      if (price == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (price.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (toDouble(price) > 99999999) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
      }

      if (taxCode == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (taxCode.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (toDouble(taxCode) > 99999999) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
      }

      if (barcode == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (barcode.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (notDbl(barcode))
        throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
    }

    param = "";
    // The newline before textZone leaves the first line empty.
    param += "\n";
    if (this.getAutoCutInputParams()) {
      if (textZone.length() > 30) {
        param += textZone.substring(0, 30);
      } else {
        param += textZone;
      }
    } else {
      param += textZone;
    }

    param += "\t";
    param += qty;
    param += "\t";
    param += price;
    param += "*";
    param += taxCode;
    param += ";";
    param += barcode;

    customCommand(49, param);

    FiscalResponse res = new FiscalResponse(0);
    return (res);
  }

  /**
   * Same as cmd49v4b0 without the trailing ";" and barcode.
   */
  public FiscalResponse cmd49v5b0(String textZone, String item, String qty, String price, String taxCode) throws IOException {

    String param;

    if (this.getChkInputParams()) {

      if (textZone == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (textZone.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (textZone.length() > 30) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
      }

      if (item == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (item.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (item.length() > 30) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
      }

      if (qty == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (qty.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (toInt(qty) > 60) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
      } else if (toInt(qty) < 1) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
      }

      if (price == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (price.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (toDouble(price) > 99999999) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
      }

      if (taxCode == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (taxCode.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (toDouble(taxCode) > 99999999) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
      }
    }

    // Layout textZone\nitem\tqty\tprice*taxCode.
    param = "";
    if (this.getAutoCutInputParams()) {
      if (textZone.length() > 30) {
        param += textZone.substring(0, 30);
      } else {
        param += textZone;
      }
    } else {
      param += textZone;
    }
    param += "\n";
    if (this.getAutoCutInputParams()) {
      if (item.length() > 30) {
        param += item.substring(0, 30);
      } else {
        param += item;
      }
    } else {
      param += item;
    }

    param += "\t";
    param += qty;
    param += "\t";
    param += price;
    param += "*";
    // The payload ends with taxCode.
    param += taxCode;

    customCommand(49, param);

    FiscalResponse res = new FiscalResponse(0);
    return (res);
  }

  /**
   * Single-line form of cmd49v5b0 starting with item.
   */
  public FiscalResponse cmd49v5b1(String item, String qty, String price, String taxCode) throws IOException {

    String param;

    if (this.getChkInputParams()) {

      if (item == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (item.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (item.length() > 30) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
      }

      if (qty == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (qty.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (toInt(qty) > 60) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
      } else if (toInt(qty) < 1) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
      }

      if (price == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (price.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (toDouble(price) > 99999999) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
      }

      if (taxCode == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (taxCode.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (toDouble(taxCode) > 99999999) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
      }
    }

    // Item, 2, 1.50 and 3 give "Item\t2\t1.50*3".
    param = "";
    if (this.getAutoCutInputParams()) {
      if (item.length() > 30) {
        param += item.substring(0, 30);
      } else {
        param += item;
      }
    } else {
      param += item;
    }

    param += "\t";
    param += qty;
    param += "\t";
    param += price;
    param += "*";
    param += taxCode;

    customCommand(49, param);

    FiscalResponse res = new FiscalResponse(0);
    return (res);
  }

  /**
   * Like cmd49v5b1 with textZone as the line and a leading newline.
   */
  public FiscalResponse cmd49v5b2(String textZone, String qty, String price, String taxCode) throws IOException {

    String param;

    if (this.getChkInputParams()) {

      if (textZone == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (textZone.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (textZone.length() > 30) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
      }

      if (qty == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (qty.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (toInt(qty) > 60) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
      } else if (toInt(qty) < 1) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
      }

      if (price == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (price.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (toDouble(price) > 99999999) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
      }

      if (taxCode == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (taxCode.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (toDouble(taxCode) > 99999999) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
      }
    }

    param = "";
    // The newline leaves an empty first line.
    param += "\n";
    if (this.getAutoCutInputParams()) {
      if (textZone.length() > 30) {
        param += textZone.substring(0, 30);
      } else {
        param += textZone;
      }
    } else {
      param += textZone;
    }

    param += "\t";
    param += qty;
    param += "\t";
    param += price;
    param += "*";
    param += taxCode;

    customCommand(49, param);

    FiscalResponse res = new FiscalResponse(0);
    return (res);
  }

  /**
   * Sends num and date, each up to 6 characters, as "num,date" and reads nine reply parts. The
   * first character of part 0 is F_RESULT, and the rest of part 0 and parts 1 to 8 fill AA to HH
   * and DDMMYY.
   */
  public FiscalResponse cmd50v0b0(String num, String date) throws IOException {

    String param, response[];
    FiscalResponse fr;

    if (this.getChkInputParams()) {

      if (num == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (num.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (num.length() > 6) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
      }

      if (date == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (date.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (date.length() > 6) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
      }
    }

    // Both values can be cut to 6 characters when cutting is on.
    param = "";
    if (this.getAutoCutInputParams()) {
      if (num.length() > 6) {
        param += num.substring(0, 6);
      } else {
        param += num;
      }
    } else {
      param += num;
    }
    // A comma separates the two values, e.g. 1 and 010203 give "1,010203".
    param += ",";
    if (this.getAutoCutInputParams()) {
      if (date.length() > 6) {
        param += date.substring(0, 6);
      } else {
        param += date;
      }
    } else {
      param += date;
    }

    // 0x32 is 50, matching the method name.
    response = split(customCommand(0x32, param), new String[]{","});

    fr = (new FiscalResponse(10));
    // If part 0 is empty, substring(0, 1) throws StringIndexOutOfBoundsException.
    fr.put("F_RESULT", response[0].substring(0, 1));
    // For part 0 "X123", F_RESULT is "X" and AA is "123".
    fr.put("AA", response[0].substring(1));
    fr.put("BB", response[1].substring(0));
    fr.put("CC", response[2].substring(0));
    fr.put("DD", response[3].substring(0));
    fr.put("EE", response[4].substring(0));
    fr.put("FF", response[5].substring(0));
    fr.put("GG", response[6].substring(0));
    fr.put("HH", response[7].substring(0));
    // Part 8 is the last read; fewer than nine parts cause ArrayIndexOutOfBoundsException.
    fr.put("DDMMYY", response[8].substring(0));
    return (fr);
  }

  /**
   * Two flags with an upper limit of 1 are concatenated without a separator, and nine reply parts
   * are read.
   */
  public FiscalResponse cmd51v0b0(String type, String detailed) throws IOException {

    String param, response[];
    FiscalResponse fr;

    if (this.getChkInputParams()) {

      if (type == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (type.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (toInt(type) > 1) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
      }

      if (detailed == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (detailed.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (toInt(detailed) > 1) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
      }
    }

    // 1 and 0 give "10".
    param = "";
    param += type;
    // With no separator, the device sees the two flags as consecutive characters.
    param += detailed;

    // 0x33 is 51; parts 0 to 8 go to SubTotal and TaxA to TaxH.
    response = split(customCommand(0x33, param), new String[]{","});

    fr = (new FiscalResponse(9));
    fr.put("SubTotal", response[0]);
    fr.put("TaxA", response[1]);
    fr.put("TaxB", response[2]);
    fr.put("TaxC", response[3]);
    fr.put("TaxD", response[4]);
    fr.put("TaxE", response[5]);
    fr.put("TaxF", response[6]);
    fr.put("TaxG", response[7]);
    fr.put("TaxH", response[8]);
    return (fr);

  }

    /**
     * Command 51, variant 0, block 1: the two flags are followed by the
     * description, separated by ','.
     *
     * @param loadCurrentSubtotal flag 0 / 1
     * @param printSubtotal       flag 0 / 1
     * @param description         trailing value of the request
     * @return SubTotal,TaxA,TaxB,TaxC,TaxD,TaxE,TaxF,TaxG,TaxH
     * @throws java.io.IOException
     */
    public FiscalResponse cmd51v0b1(String loadCurrentSubtotal, String printSubtotal, String description)
            throws IOException {
        // Same flags as cmd51v0b0 plus a required non-empty description after a comma.
        if (getChkInputParams()) {
            if (loadCurrentSubtotal == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (loadCurrentSubtotal.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    // The nested else blocks mean the upper-bound test runs only after the null
                    // and empty tests pass.
                    if (toInt(loadCurrentSubtotal) > 1) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
                    }
                }
            }
            if (printSubtotal == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (printSubtotal.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (toInt(printSubtotal) > 1) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
                    }
                }
            }
            if (description == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (description.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                }
            }
        }

        String tmp;

        // Prefixing "" turns a null flag into the text "null" when checking is off; with checking
        // on, null has already been rejected.
        tmp = "" + loadCurrentSubtotal;

        tmp = tmp + printSubtotal;

        // 1, 0 and Sub give "10,Sub".
        tmp = tmp + ",";

        tmp = tmp + description;

        String resp = customCommand(51, tmp);

        // Nine parts are read, as in cmd51v0b0.
        String[] arr = split(resp, new String[] {
                ","
        });

        FiscalResponse fPResp = new FiscalResponse(9);
        fPResp.put("SubTotal", arr[0]);
        fPResp.put("TaxA", arr[1]);
        fPResp.put("TaxB", arr[2]);
        fPResp.put("TaxC", arr[3]);
        fPResp.put("TaxD", arr[4]);
        fPResp.put("TaxE", arr[5]);
        fPResp.put("TaxF", arr[6]);
        fPResp.put("TaxG", arr[7]);
        fPResp.put("TaxH", arr[8]);

        return fPResp;
    }

    /**
     * Command 51, variant 0, block 2: the two flags are followed by the
     * description, separated by ';'.
     *
     * @param loadCurrentSubtotal flag 0 / 1
     * @param printSubtotal       flag 0 / 1
     * @param description         trailing value of the request
     * @return SubTotal,TaxA,TaxB,TaxC,TaxD,TaxE,TaxF,TaxG,TaxH
     * @throws java.io.IOException
     */
    public FiscalResponse cmd51v0b2(String loadCurrentSubtotal, String printSubtotal, String description)
            throws IOException {
        // Same as cmd51v0b1 but with ";" before the description.
        if (getChkInputParams()) {
            if (loadCurrentSubtotal == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (loadCurrentSubtotal.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (toInt(loadCurrentSubtotal) > 1) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
                    }
                }
            }
            if (printSubtotal == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (printSubtotal.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (toInt(printSubtotal) > 1) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
                    }
                }
            }
            if (description == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (description.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                }
            }
        }

        String tmp;

        tmp = "" + loadCurrentSubtotal;

        tmp = tmp + printSubtotal;

        // 1, 0 and Sub give "10;Sub".
        tmp = tmp + ";";

        tmp = tmp + description;

        String resp = customCommand(51, tmp);

        String[] arr = split(resp, new String[] {
                ","
        });

        FiscalResponse fPResp = new FiscalResponse(9);
        fPResp.put("SubTotal", arr[0]);
        fPResp.put("TaxA", arr[1]);
        fPResp.put("TaxB", arr[2]);
        fPResp.put("TaxC", arr[3]);
        fPResp.put("TaxD", arr[4]);
        fPResp.put("TaxE", arr[5]);
        fPResp.put("TaxF", arr[6]);
        fPResp.put("TaxG", arr[7]);
        fPResp.put("TaxH", arr[8]);

        return fPResp;
    }

    /**
     * Command 52, variant 0, block 0: description, tab, one-character flag,
     * price '*' quantity, then ',' and a value between -99 and 99.
     *
     * @param description item description, at most 20 characters
     * @param flag        one character
     * @param price       item price
     * @param quantity    item quantity
     * @param taxLetter   value between -99 and 99
     * @return an empty response
     * @throws java.io.IOException
     */
    public FiscalResponse cmd52v0b0(String description, String flag, String price, String quantity, String taxLetter)
            throws IOException {
        // Description of up to 20 characters, a one-character flag, price and quantity capped at
        // 99999999, and taxLetter from -99 to 99.
        if (getChkInputParams()) {
            if (description == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (description.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (description.length() > 20) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
                    }
                }
            }
            if (flag == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (flag.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    // flag must be exactly one character; two characters fail with -10502.
                    if (flag.length() > 1) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
                    }
                }
            }
            if (price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (price.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (toDouble(price) > 99999999.0) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
                    }
                }
            }
            if (quantity == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (quantity.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (toDouble(quantity) > 99999999.0) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
                    }
                }
            }
            if (taxLetter == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (taxLetter.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    // taxLetter is checked as a number despite its name, with an upper limit of 99
                    // and a lower one of -99.
                    if (toDouble(taxLetter) > 99.0) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
                    }
                    if (toDouble(taxLetter) < -99.0) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
                    }
                }
            }
        }

        String tmp;

        // Only description and flag can be cut; price, quantity and taxLetter are sent as given.
        if (getAutoCutInputParams()) {
            if (description.length() > 20) {
                tmp = "" + description.substring(0, 20);
            } else {
                tmp = "" + description;
            }
        } else {
            tmp = "" + description;
        }

        // A tab ends the description.
        tmp = tmp + "\t";

        // flag is cut to one character so that price starts right after it.
        if (getAutoCutInputParams()) {
            if (flag.length() > 1) {
                tmp = tmp + flag.substring(0, 1);
            } else {
                tmp = tmp + flag;
            }
        } else {
            tmp = tmp + flag;
        }

        // price follows flag with no separator.
        tmp = tmp + price;

        tmp = tmp + "*";

        tmp = tmp + quantity;

        // Tea, B, 2.50, 3 and -10 give "Tea\tB2.50*3,-10".
        tmp = tmp + ",";

        tmp = tmp + taxLetter;

        // The reply is ignored.
        customCommand(52, tmp);

        FiscalResponse fPResp = new FiscalResponse(0);

        return fPResp;
    }

    /**
     * Command 52, variant 0, block 1: description, tab, one-character flag,
     * price '*' quantity, then ';' and a numeric value.
     *
     * @param description item description, at most 20 characters
     * @param flag        one character
     * @param price       item price
     * @param quantity    item quantity
     * @param taxValue    numeric value
     * @return an empty response
     * @throws java.io.IOException
     */
    public FiscalResponse cmd52v0b1(String description, String flag, String price, String quantity, String taxValue)
            throws IOException {
        // Same as cmd52v0b0 but the last value only has to pass notDbl and follows ";".
        if (getChkInputParams()) {
            if (description == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (description.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (description.length() > 20) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
                    }
                }
            }
            if (flag == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (flag.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (flag.length() > 1) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
                    }
                }
            }
            if (price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (price.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (toDouble(price) > 99999999.0) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
                    }
                }
            }
            if (quantity == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (quantity.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (toDouble(quantity) > 99999999.0) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
                    }
                }
            }
            if (taxValue == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (taxValue.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    // No range applies to taxValue.
                    if (notDbl(taxValue)) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
                    }
                }
            }
        }

        String tmp;

        if (getAutoCutInputParams()) {
            if (description.length() > 20) {
                tmp = "" + description.substring(0, 20);
            } else {
                tmp = "" + description;
            }
        } else {
            tmp = "" + description;
        }

        tmp = tmp + "\t";

        if (getAutoCutInputParams()) {
            if (flag.length() > 1) {
                tmp = tmp + flag.substring(0, 1);
            } else {
                tmp = tmp + flag;
            }
        } else {
            tmp = tmp + flag;
        }

        tmp = tmp + price;

        tmp = tmp + "*";

        tmp = tmp + quantity;

        // Tea, B, 2.50, 3 and 5 give "Tea\tB2.50*3;5".
        tmp = tmp + ";";

        tmp = tmp + taxValue;

        customCommand(52, tmp);

        FiscalResponse resp = new FiscalResponse(0);

        return resp;
    }

    /**
     * Command 52, variant 0, block 2: description, tab, one-character flag,
     * then price '*' quantity.
     *
     * @param description item description, at most 20 characters
     * @param flag        one character
     * @param price       item price
     * @param quantity    item quantity
     * @return an empty response
     * @throws java.io.IOException
     */
    public FiscalResponse cmd52v0b2(String description, String flag, String price, String quantity) throws IOException {
        // Same as cmd52v0b0 without the trailing value.
        if (getChkInputParams()) {
            if (description == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (description.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (description.length() > 20) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
                    }
                }
            }
            if (flag == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (flag.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (flag.length() > 1) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
                    }
                }
            }
            if (price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (price.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (toDouble(price) > 99999999.0) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
                    }
                }
            }
            if (quantity == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (quantity.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (toDouble(quantity) > 99999999.0) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
                    }
                }
            }
        }

        String tmp;

        if (getAutoCutInputParams()) {
            if (description.length() > 20) {
                tmp = "" + description.substring(0, 20);
            } else {
                tmp = "" + description;
            }
        } else {
            tmp = "" + description;
        }

        tmp = tmp + "\t";

        if (getAutoCutInputParams()) {
            if (flag.length() > 1) {
                tmp = tmp + flag.substring(0, 1);
            } else {
                tmp = tmp + flag;
            }
        } else {
            tmp = tmp + flag;
        }

        tmp = tmp + price;

        tmp = tmp + "*";

        // Tea, B, 2.50 and 3 give "Tea\tB2.50*3".
        tmp = tmp + quantity;

        customCommand(52, tmp);

        FiscalResponse fPResp = new FiscalResponse(0);

        return fPResp;
    }

    /**
     * Command 52, variant 1, block 0: description, tab, number from 1 to 60,
     * tab, price '*' quantity, then ',' and a value between -99 and 99.
     *
     * @param description item description, at most 20 characters
     * @param flag        number from 1 to 60
     * @param price       unit price
     * @param quantity    quantity
     * @param taxLetter   value between -99 and 99
     * @return an empty response
     * @throws java.io.IOException
     */
    public FiscalResponse cmd52v1b0(String description, String flag, String price, String quantity, String taxLetter)
            throws IOException {
        // Like cmd52v0b0, but flag is a number from 1 to 60 placed between two tabs instead of a
        // letter joined to price.
        if (getChkInputParams()) {
            if (description == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (description.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (description.length() > 20) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
                    }
                }
            }
            if (flag == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (flag.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    // flag is range-checked through toInt, 1 to 60.
                    if (toInt(flag) > 60) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
                    }
                    if (toInt(flag) < 1) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
                    }
                }
            }
            if (price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (price.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (toDouble(price) > 99999999.0) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
                    }
                }
            }
            if (quantity == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (quantity.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (toDouble(quantity) > 99999999.0) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
                    }
                }
            }
            if (taxLetter == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (taxLetter.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (toDouble(taxLetter) > 99.0) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
                    }
                    if (toDouble(taxLetter) < -99.0) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
                    }
                }
            }
        }

        String tmp;

        if (getAutoCutInputParams()) {
            if (description.length() > 20) {
                tmp = "" + description.substring(0, 20);
            } else {
                tmp = "" + description;
            }
        } else {
            tmp = "" + description;
        }

        tmp = tmp + "\t";

        // flag is not cut and is followed by a second tab.
        tmp = tmp + flag;

        // Tea, 5, 2.50, 3 and -10 give "Tea\t5\t2.50*3,-10".
        tmp = tmp + "\t";

        tmp = tmp + price;

        tmp = tmp + "*";

        tmp = tmp + quantity;

        tmp = tmp + ",";

        tmp = tmp + taxLetter;

        customCommand(52, tmp);

        FiscalResponse resp = new FiscalResponse(0);

        return resp;
    }

    /**
     * Command 52, variant 1, block 1: description, tab, number from 1 to 60,
     * tab, price '*' quantity, then ';' and a numeric value.
     *
     * @param description item description, at most 20 characters
     * @param flag        number from 1 to 60
     * @param price       unit price
     * @param quantity    quantity
     * @param taxValue    numeric value
     * @return an empty response
     * @throws java.io.IOException
     */
    public FiscalResponse cmd52v1b1(String description, String flag, String price, String quantity, String taxValue)
            throws IOException {
        // Same as cmd52v1b0 with ";" and an unbounded numeric last value.
        if (getChkInputParams()) {
            if (description == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (description.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (description.length() > 20) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
                    }
                }
            }
            if (flag == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (flag.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (toInt(flag) > 60) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
                    }
                    if (toInt(flag) < 1) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
                    }
                }
            }
            if (price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (price.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (toDouble(price) > 99999999.0) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
                    }
                }
            }
            if (quantity == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (quantity.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (toDouble(quantity) > 99999999.0) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
                    }
                }
            }
            if (taxValue == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (taxValue.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (notDbl(taxValue)) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
                    }
                }
            }
        }

        String tmp;

        if (getAutoCutInputParams()) {
            if (description.length() > 20) {
                tmp = "" + description.substring(0, 20);
            } else {
                tmp = "" + description;
            }
        } else {
            tmp = "" + description;
        }

        tmp = tmp + "\t";

        // Tea, 5, 2.50, 3 and 7 give "Tea\t5\t2.50*3;7".
        tmp = tmp + flag;

        tmp = tmp + "\t";

        tmp = tmp + price;

        tmp = tmp + "*";

        tmp = tmp + quantity;

        tmp = tmp + ";";

        tmp = tmp + taxValue;

        customCommand(52, tmp);

        FiscalResponse resp = new FiscalResponse(0);

        return resp;
    }

    /**
     * Command 52, variant 1, block 2: description, tab, number from 1 to 60,
     * tab, then price '*' quantity.
     *
     * @param description item description, at most 20 characters
     * @param flag        number from 1 to 60
     * @param price       unit price
     * @param quantity    quantity
     * @return an empty response
     * @throws java.io.IOException
     */
    public FiscalResponse cmd52v1b2(String description, String flag, String price, String quantity) throws IOException {
        // Same as cmd52v1b0 without the trailing value.
        if (getChkInputParams()) {
            if (description == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (description.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (description.length() > 20) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
                    }
                }
            }
            if (flag == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (flag.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (toInt(flag) > 60) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
                    }
                    if (toInt(flag) < 1) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
                    }
                }
            }
            if (price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (price.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (toDouble(price) > 99999999.0) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
                    }
                }
            }
            if (quantity == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (quantity.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (toDouble(quantity) > 99999999.0) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
                    }
                }
            }
        }

        String tmp;

        if (getAutoCutInputParams()) {
            if (description.length() > 20) {
                tmp = "" + description.substring(0, 20);
            } else {
                tmp = "" + description;
            }
        } else {
            tmp = "" + description;
        }

        tmp = tmp + "\t";

        // Tea, 5, 2.50 and 3 give "Tea\t5\t2.50*3".
        tmp = tmp + flag;

        tmp = tmp + "\t";

        tmp = tmp + price;

        tmp = tmp + "*";

        tmp = tmp + quantity;

        customCommand(52, tmp);

        FiscalResponse fPResp = new FiscalResponse(0);

        return fPResp;
    }

	/**
	 * Sends text\nzerotext\tpaidmode+sum and reads the first reply part, whose first character is
	 * PaidCode and whose rest is Amount_Out. paidmode must be one of P, N, C, D, I, J or K, and
	 * sum must not exceed 999999999.
	 */
	public FiscalResponse cmd53v0b0(String text, String zerotext, String paidmode, String sum) throws IOException {
	    if (getChkInputParams()) {
	        // Both text fields have a 36-character limit.
	        if (text.length() > 36) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
	        if (zerotext.length() > 36) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
	        if (paidmode == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (paidmode.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        boolean ok = false;
	        // Seven single-letter codes are allowed; the comparison is exact and case-sensitive.
	        String[] allowed = new String[]{"P","N","C","D","I","J","K"};

	        // The loop stops at the first match.
	        for (int i = 0; i < allowed.length; i++) {
	            if (allowed[i].equals(paidmode)) { ok = true; break; }
	        }

	        if (!ok) throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
	        if (sum == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (sum.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        // 9.99999999E8 equals 999999999.
	        if ((toDouble(sum)) > 9.99999999E8) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
	        if (notDbl(sum)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
	    }

	    String atext = "";

	    if (getAutoCutInputParams()) {
	        atext += (text.length() > 36) ? text.substring(0,36) : text;
	    } else {
	        atext += text;
	    }

	    // A newline separates the two text lines.
	    atext += "\n";

	    if (getAutoCutInputParams()) {
	        atext += (zerotext.length() > 36) ? zerotext.substring(0,36) : zerotext;
	    } else {
	        atext += zerotext;
	    }
	    // A tab starts the payment part.
	    atext += "\t";
	    atext += paidmode;
	    // "+" joins the payment letter to the amount: Total, Thanks, P and 12.50 give
	    // "Total\nThanks\tP+12.50".
	    atext += "+";
	    atext += sum;

	    // Only part 0 of the split reply is used.
	    String s = customCommand(53, atext);
	    String[] a = split(s, new String[]{","});

	    FiscalResponse r = new FiscalResponse(2);
	    // For part 0 "F0.00", PaidCode is "F" and Amount_Out is "0.00"; an empty part 0 makes
	    // substring(0, 1) throw StringIndexOutOfBoundsException.
	    r.put("PaidCode", a[0].substring(0,1));
	    r.put("Amount_Out", a[0].substring(1));

	    return r;
	}

	/**
	 * Payment-only form of cmd53v0b0 without the two text lines.
	 */
	public FiscalResponse cmd53v0b1(String paidmode, String sum) throws IOException {
	    if (getChkInputParams()) {
	        if (paidmode == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (paidmode.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        boolean ok = false;
	        String[] allowed = new String[]{"P","N","C","D","I","J","K"};

	        for (int i = 0; i < allowed.length; i++) {
	            if (allowed[i].equals(paidmode)) { ok = true; break; }
	        }

	        if (!ok) throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
	        if (sum == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (sum.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if ((toDouble(sum)) > 9.99999999E8) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
	        if (notDbl(sum)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
	    }

	    String atext = "";
	    // The payload starts with the tab: P and 10 give "\tP+10".
	    atext += "\t";
	    atext += paidmode;

	    atext += "+";
	    atext += sum;

	    String s = customCommand(53, atext);
	    String[] a = split(s, new String[]{","});

	    FiscalResponse r = new FiscalResponse(2);
	    // Parsed as in cmd53v0b0.
	    r.put("PaidCode", a[0].substring(0,1));
	    r.put("Amount_Out", a[0].substring(1));

	    return r;
	}

	/**
	 * Sends text of up to 42 characters and ignores the reply.
	 */
	public FiscalResponse cmd54v0b0(String text) throws IOException {
	    if (getChkInputParams()) {
	        if (text == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (text.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (text.length() > 42) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
	    }

	    String atext = "";

	    if (getAutoCutInputParams()) {
	        // Text over 42 characters is cut only when cutting is on.
	        atext += (text.length() > 42) ? text.substring(0,42) : text;
	    } else {
	        atext += text;
	    }

	    customCommand(54, atext);

	    FiscalResponse r = new FiscalResponse(0);

	    return r;
	}

	/**
	 * Empty payload; reads parts 0 and 1 as Allreceipt and FiscReceipt.
	 */
	public FiscalResponse cmd56v0b0() throws IOException {
	    String s = customCommand(56, "");
	    String[] a = split(s, new String[]{","});

	    FiscalResponse r = new FiscalResponse(2);
	    // Fewer than two parts cause ArrayIndexOutOfBoundsException.
	    r.put("Allreceipt", a[0]);
	    r.put("FiscReceipt", a[1]);

	    return r;
	}

	/**
	 * Sends six tab-separated fields. number must have 9 to 14 characters, taxnumber 10 to 14, and
	 * the other four 1 to 36.
	 */
	public FiscalResponse cmd57v0b0(String number, String section, String proc, String tax, String taxnumber, String money) throws IOException {
	    if (getChkInputParams()) {
	        if (number == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (number.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (number.length() > 14) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
	        // Both a maximum and a minimum length are tested, so an 8-character number fails with
	        // -10503.
	        if (number.length() < 9) throw new IllegalArgumentException("Wrong input data. Error number(-10503)");
	        if (section == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (section.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (section.length() > 36) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
	        if (proc == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (proc.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (proc.length() > 36) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
	        if (tax == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (tax.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (tax.length() > 36) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
	        if (taxnumber == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (taxnumber.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (taxnumber.length() > 14) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
	        // taxnumber needs at least 10 characters here, while cmd57v0b1 accepts 9.
	        if (taxnumber.length() < 10) throw new IllegalArgumentException("Wrong input data. Error number(-10503)");
	        if (money == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (money.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (money.length() > 36) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
	    }

	    // Each field can be cut to its upper limit; the minimum lengths are not enforced by
	    // cutting.
	    String atext = "";

	    if (getAutoCutInputParams()) {
	        atext += (number.length() > 14) ? number.substring(0,14) : number;
	    } else {
	        atext += number;
	    }

	    // A tab follows each field except the last.
	    atext += "\t";

	    if (getAutoCutInputParams()) {
	        atext += (section.length() > 36) ? section.substring(0,36) : section;
	    } else {
	        atext += section;
	    }
	    atext += "\t";

	    if (getAutoCutInputParams()) {
	        atext += (proc.length() > 36) ? proc.substring(0,36) : proc;
	    } else {
	        atext += proc;
	    }
	    atext += "\t";

	    if (getAutoCutInputParams()) {
	        atext += (tax.length() > 36) ? tax.substring(0,36) : tax;
	    } else {
	        atext += tax;
	    }
	    atext += "\t";

	    if (getAutoCutInputParams()) {
	        atext += (taxnumber.length() > 14) ? taxnumber.substring(0,14) : taxnumber;
	    } else {
	        atext += taxnumber;
	    }

	    atext += "\t";

	    if (getAutoCutInputParams()) {
	        atext += (money.length() > 36) ? money.substring(0,36) : money;
	    } else {
	        atext += money;
	    }

	    // The reply is ignored.
	    customCommand(57, atext);

	    FiscalResponse r = new FiscalResponse(0);

	    return r;
	}

	/**
	 * Sends taxnumber alone, 9 to 14 characters long.
	 */
	public FiscalResponse cmd57v0b1(String taxnumber) throws IOException {
	    if (getChkInputParams()) {
	        if (taxnumber == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (taxnumber.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (taxnumber.length() > 14) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
	        // An 8-character value fails with -10503.
	        if (taxnumber.length() < 9) throw new IllegalArgumentException("Wrong input data. Error number(-10503)");
	    }

	    String atext = "";

	    if (getAutoCutInputParams()) {
	        atext += (taxnumber.length() > 14) ? taxnumber.substring(0,14) : taxnumber;
	    } else {
	        atext += taxnumber;
	    }

	    customCommand(57, atext);

	    FiscalResponse r = new FiscalResponse(0);

	    return r;
	}

	/**
	 * Sends "D" + icType + quantity, tab, months, tab, "*" + price + "," + monthPrice. quantity
	 * lies in 1 to 999999999, months in 1 to 60, and monthPrice in -99 to 99.
	 */
	public FiscalResponse cmd58v0b0(String icType, String quantity, String months, String price, String monthPrice) throws IOException {
	    if (getChkInputParams()) {
	        // icType is only tested for length; a value of 0 or 1 characters passes.
	        if (icType.length() > 1) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
	        if (quantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (notInt(quantity)) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
	        // Lower bound first: 0 fails with -10512.
	        if ((toInt(quantity)) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
	        if ((toInt(quantity)) > 999999999) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
	        if (months == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (months.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (notInt(months)) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
	        if ((toInt(months)) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
	        // months above 60 fail with -10511.
	        if ((toInt(months)) > 60) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
	        if (price == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (price.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (notDbl(price)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
	        if (monthPrice == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (monthPrice.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (notDbl(monthPrice)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
	        // monthPrice is checked with notDbl, then the -99 to 99 range.
	        if ((toDouble(monthPrice)) < -99.0) throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
	        if ((toDouble(monthPrice)) > 99.0) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
	    }

	    String atext = "";
	    // The letter "D" starts every payload of this method.
	    atext += "D";

	    if (getAutoCutInputParams()) {
	        atext += (icType.length() > 1) ? icType.substring(0,1) : icType;
	    } else {
	        atext += icType;
	    }

	    // quantity follows icType with no separator.
	    atext += quantity;
	    atext += "\t";
	    atext += months;
	    atext += "\t";
	    // The "*" comes right after the second tab.
	    atext += "*";
	    atext += price;
	    // A, 5, 3, 2 and 10 give "DA5\t3\t*2,10".
	    atext += ",";

	    atext += monthPrice;

	    customCommand(58, atext);

	    FiscalResponse r = new FiscalResponse(0);

	    return r;
	}

	/**
	 * Same shape as cmd58v0b0 with ";" before an unbounded amount.
	 */
	public FiscalResponse cmd58v0b1(String icType, String quantity, String months, String monthPrice, String amount) throws IOException {
	    if (getChkInputParams()) {
	        if (icType.length() > 1) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
	        if (quantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (notInt(quantity)) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
	        if ((toInt(quantity)) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
	        if ((toInt(quantity)) > 999999999) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
	        if (months == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (months.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (notInt(months)) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
	        if ((toInt(months)) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
	        if ((toInt(months)) > 60) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
	        if (monthPrice == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (monthPrice.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (notDbl(monthPrice)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
	        if (amount == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (amount.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (notDbl(amount)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
	    }

	    String atext = "";
	    atext += "D";

	    if (getAutoCutInputParams()) {
	        atext += (icType.length() > 1) ? icType.substring(0,1) : icType;
	    } else {
	        atext += icType;
	    }

	    atext += quantity;
	    atext += "\t";
	    atext += months;
	    atext += "\t";
	    atext += "*";
	    atext += monthPrice;
	    // A, 5, 3, 2 and 10 give "DA5\t3\t*2;10".
	    atext += ";";

	    atext += amount;

	    customCommand(58, atext);

	    FiscalResponse r = new FiscalResponse(0);

	    return r;
	}

	/**
	 * Same as cmd58v0b0 without the trailing value.
	 */
	public FiscalResponse cmd58v0b2(String icType, String quantity, String months, String price) throws IOException {
	    if (getChkInputParams()) {
	        if (icType.length() > 1) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
	        if (quantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (notInt(quantity)) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
	        if ((toInt(quantity)) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
	        if ((toInt(quantity)) > 999999999) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
	        if (months == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (months.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (notInt(months)) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
	        if ((toInt(months)) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
	        if ((toInt(months)) > 60) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
	        if (price == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (price.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (notDbl(price)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
	    }

	    String atext = "";
	    atext += "D";

	    if (getAutoCutInputParams()) {
	        atext += (icType.length() > 1) ? icType.substring(0,1) : icType;
	    } else {
	        atext += icType;
	    }

	    atext += quantity;
	    atext += "\t";
	    atext += months;
	    atext += "\t";
	    atext += "*";

	    // A, 5, 3 and 2 give "DA5\t3\t*2".
	    atext += price;

	    customCommand(58, atext);

	    FiscalResponse r = new FiscalResponse(0);

	    return r;
	}

	/**
	 *  Command 58 with "D" prefix, code, quantity and percentage value (-99..99) after ","
	 */
	public FiscalResponse cmd58v1b0(String comportParams, String code, String quantity, String discount) throws IOException 
	{ 
		// Sends "D" + comportParams + code + "*" + quantity + "," + discount. code lies in 1 to
		// 999999999, quantity passes notDbl, and discount lies in -99 to 99.
		if (getChkInputParams())
		{
			// checking input parameters
   		if (comportParams.length() > 1) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10502)");  
   		if (code == null) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (code.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (notInt(code)) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10510)");
   		// code is tested with notInt before either range comparison.
   		if (toInt(code) < 1) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10512)");  
   		if (toInt(code) > 999999999) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10511)");  
   		if (quantity == null) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (notDbl(quantity)) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10505)"); 
   		if (discount == null) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (discount.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (notDbl(discount)) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10505)"); 
   		// discount is range-checked after the notDbl test.
   		if (toDouble(discount) < -99.0) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10507)");  
    	if (toDouble(discount) > 99.0) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10506)");  
		}
		
		// forming command string
      String dt = "" + "D"; 
		// Only the one-character comportParams can be cut.
		if (getAutoCutInputParams()) {
	      if (comportParams.length() > 1) { dt += comportParams.substring(0, 1); } else { dt += comportParams; }
		} 
		else { dt +=  comportParams; } 
      // code follows comportParams with no separator.
      dt += code;
      dt += "*";
      dt += quantity;		
      // B, 12, 2 and -5 give "DB12*2,-5".
      dt += ",";
      dt += discount;
      customCommand(58, dt); 
		FiscalResponse r = new FiscalResponse(0);
		return r;
	}			
	/**
	 * Same as cmd58v1b0 with ";" and no range on discount.
	 */
	public FiscalResponse cmd58v1b1(String comportParams, String code, String quantity, String discount) throws IOException 
	{ 
		if (getChkInputParams())
		{
			// checking input parameters
   		if (comportParams.length() > 1) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10502)");  
   		if (code == null) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (code.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (notInt(code)) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10510)");
   		if (toInt(code) < 1) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10512)");  
   		if (toInt(code) > 999999999) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10511)");  
   		if (quantity == null) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (notDbl(quantity)) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10505)"); 
   		if (discount == null) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (discount.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (notDbl(discount)) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10505)"); 
		}
		
		// forming command string
      String dt = "" + "D"; 
		if (getAutoCutInputParams()) {
	      if (comportParams.length() > 1) { dt += comportParams.substring(0, 1); } else { dt += comportParams; }
		} 
		else { dt +=  comportParams; } 
      dt += code;
      dt += "*";
      dt += quantity;		
      // B, 12, 2 and 7 give "DB12*2;7".
      dt += ";";
      dt += discount;
      customCommand(58, dt); 
		FiscalResponse r = new FiscalResponse(0);
		return r;
	}			
	/**
	 * Same as cmd58v1b0 without the trailing value; quantity is appended inside the call.
	 */
	public FiscalResponse cmd58v1b2(String comportParams, String code, String quantity) throws IOException 
	{ 
		if (getChkInputParams())
		{
			// checking input parameters
   		if (comportParams.length() > 1) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10502)");  
   		if (code == null) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (code.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (notInt(code)) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10510)");
   		if (toInt(code) < 1) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10512)");  
   		if (toInt(code) > 999999999) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10511)");  
   		if (quantity == null) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (notDbl(quantity)) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10505)"); 
		}
		
		// forming command string
      String dt = "" + "D"; 
		if (getAutoCutInputParams()) {
	      if (comportParams.length() > 1) { dt += comportParams.substring(0, 1); } else { dt += comportParams; }
		} 
		else { dt +=  comportParams; } 
      dt += code;
      dt += "*";
      // B, 12 and 2 give "DB12*2".
      customCommand(58, dt  + quantity ); 
		FiscalResponse r = new FiscalResponse(0);
		return r;
	}			
	/**
	 * Unlike the v0 and v1 forms, this payload has no leading "D": comportParams + code, tab,
	 * group, tab, "*" + quantity + "," + discount. group lies in 1 to 60.
	 */
	public FiscalResponse cmd58v2b0(String comportParams, String code, String group, String quantity, String discount) throws IOException 
	{ 
		if (getChkInputParams())
		{
			// checking input parameters
   		if (comportParams.length() > 1) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10502)");  
   		if (code == null) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (code.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (notInt(code)) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10510)");
   		if (toInt(code) < 1) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10512)");  
   		if (toInt(code) > 999999999) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10511)");  
   		if (group == null) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (group.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (notInt(group)) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10510)");
   		// group is checked with notInt and then the range 1 to 60.
   		if (toInt(group) < 1) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10512)");  
   		if (toInt(group) > 60) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10511)");  
   		if (quantity == null) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (notDbl(quantity)) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10505)"); 
   		if (discount == null) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (discount.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (notDbl(discount)) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10505)"); 
   		if (toDouble(discount) < -99.0) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10507)");  
    	if (toDouble(discount) > 99.0) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10506)");  
		}
		
		// forming command string
      String dt = ""; 
		// The payload starts with the one-character field itself.
		if (getAutoCutInputParams()) {
	      if (comportParams.length() > 1) { dt += comportParams.substring(0, 1); } else { dt += comportParams; }
		} 
		else { dt +=  comportParams; } 
      dt += code;
      // Tabs separate code, group and the starred quantity.
      dt += "\t";
      dt += group;
      dt += "\t";
      dt += "*";
      dt += quantity;		
      dt += ",";
      // discount is appended inside the call: B, 12, 3, 2 and -5 give "B12\t3\t*2,-5".
      customCommand(58, dt +discount); 
		FiscalResponse r = new FiscalResponse(0);
		return r;
	}			
	/**
	 * Same as cmd58v2b0 with ";" and no range on discount.
	 */
	public FiscalResponse cmd58v2b1(String comportParams, String code, String group, String quantity, String discount) throws IOException 
	{ 
		if (getChkInputParams())
		{
			// checking input parameters
   		if (comportParams.length() > 1) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10502)");  
   		if (code == null) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (code.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (notInt(code)) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10510)");
   		if (toInt(code) < 1) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10512)");  
   		if (toInt(code) > 999999999) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10511)");  
   		if (group == null) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (group.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (notInt(group)) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10510)");
   		if (toInt(group) < 1) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10512)");  
   		if (toInt(group) > 60) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10511)");  
   		if (quantity == null) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (notDbl(quantity)) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10505)"); 
   		if (discount == null) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (discount.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (notDbl(discount)) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10505)"); 
		}
		
		// forming command string
      String dt = ""; 
		if (getAutoCutInputParams()) {
	      if (comportParams.length() > 1) { dt += comportParams.substring(0, 1); } else { dt += comportParams; }
		} 
		else { dt +=  comportParams; } 
      dt += code;
      dt += "\t";
      dt += group;
      dt += "\t";
      dt += "*";
      dt += quantity;		
      dt += ";";
      // B, 12, 3, 2 and 7 give "B12\t3\t*2;7".
      customCommand(58, dt +discount); 
		FiscalResponse r = new FiscalResponse(0);
		return r;
	}			
	/**
	 * Same as cmd58v2b0 without the trailing value.
	 */
	public FiscalResponse cmd58v2b2(String comportParams, String code, String group, String quantity) throws IOException 
	{ 
		if (getChkInputParams())
		{
			// checking input parameters
   		if (comportParams.length() > 1) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10502)");  
   		if (code == null) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (code.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (notInt(code)) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10510)");
   		if (toInt(code) < 1) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10512)");  
   		if (toInt(code) > 999999999) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10511)");  
   		if (group == null) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (group.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (notInt(group)) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10510)");
   		if (toInt(group) < 1) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10512)");  
   		if (toInt(group) > 60) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10511)");  
   		if (quantity == null) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (notDbl(quantity)) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10505)"); 
		}
		
		// forming command string
      String dt = ""; 
		if (getAutoCutInputParams()) {
	      if (comportParams.length() > 1) { dt += comportParams.substring(0, 1); } else { dt += comportParams; }
		} 
		else { dt +=  comportParams; } 
      dt += code;
      dt += "\t";
      dt += group;
      dt += "\t";
      dt += "*";
      // B, 12, 3 and 2 give "B12\t3\t*2".
      customCommand(58, dt  + quantity ); 
		FiscalResponse r = new FiscalResponse(0);
		return r;
	}			
	/**
	 * Like cmd58v1b0 but without the leading "D": comportParams + code + "*" + quantity + "," +
	 * discount.
	 */
	public FiscalResponse cmd58v3b0(String comportParams, String code, String quantity, String discount) throws IOException 
	{ 
		if (getChkInputParams())
		{
			// checking input parameters
   		if (comportParams.length() > 1) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10502)");  
   		if (code == null) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (code.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (notInt(code)) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10510)");
   		if (toInt(code) < 1) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10512)");  
   		if (toInt(code) > 999999999) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10511)");  
   		if (quantity == null) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (notDbl(quantity)) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10505)"); 
   		if (discount == null) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (discount.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (notDbl(discount)) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10505)"); 
   		if (toDouble(discount) < -99.0) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10507)");  
    	if (toDouble(discount) > 99.0) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10506)");  
		}
		
		// forming command string
      String dt = ""; 
		if (getAutoCutInputParams()) {
	      if (comportParams.length() > 1) { dt += comportParams.substring(0, 1); } else { dt += comportParams; }
		} 
		else { dt +=  comportParams; } 
      dt += code;
      dt += "*";
      dt += quantity;		
      dt += ",";
      // B, 12, 2 and -5 give "B12*2,-5".
      customCommand(58, dt +discount); 
		FiscalResponse r = new FiscalResponse(0);
		return r;
	}			
	/**
	 * Same as cmd58v3b0 with ";" and no range on discount.
	 */
	public FiscalResponse cmd58v3b1(String comportParams, String code, String quantity, String discount) throws IOException 
	{ 
		if (getChkInputParams())
		{
			// checking input parameters
   		if (comportParams.length() > 1) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10502)");  
   		if (code == null) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (code.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (notInt(code)) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10510)");
   		if (toInt(code) < 1) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10512)");  
   		if (toInt(code) > 999999999) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10511)");  
   		if (quantity == null) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (notDbl(quantity)) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10505)"); 
   		if (discount == null) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (discount.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (notDbl(discount)) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10505)"); 
		}
		
		// forming command string
      String dt = ""; 
		if (getAutoCutInputParams()) {
	      if (comportParams.length() > 1) { dt += comportParams.substring(0, 1); } else { dt += comportParams; }
		} 
		else { dt +=  comportParams; } 
      dt += code;
      dt += "*";
      dt += quantity;		
      dt += ";";
      // B, 12, 2 and 7 give "B12*2;7".
      customCommand(58, dt +discount); 
		FiscalResponse r = new FiscalResponse(0);
		return r;
	}			
	

    /**
     * Sends opNum (one character), opPassw and "*" + workplace. opPassw must be an integer from 1
     * to 999999999, and workplace must pass notDbl.
     */
    public FiscalResponse cmd58v3b2(String opNum, String opPassw, String workplace) throws IOException {

        if( getChkInputParams() ) {
      // opNum is only tested for length.
      if( opNum.length()>1 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)");}

             if( opPassw==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( opPassw.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        // notInt runs before the two toInt comparisons.
        if( notInt( opPassw ) == true ) { throw new IllegalArgumentException("Wrong input data. Error number(-10510)");}
        if( toInt( opPassw ) < 1 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10512)");}
        if( toInt( opPassw ) > 999999999 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10511)");}

             if( workplace==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( workplace.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
      // workplace has no range limit.
      if( notDbl( workplace ) == true ) { throw new IllegalArgumentException("Wrong input data. Error number(-10505)");}
        }

        String params="";
        // The conditional cuts opNum only when cutting is on and it is longer than one character.
        params=params+((getAutoCutInputParams()) && (opNum.length()>1) ? opNum.substring(0,1) : opNum );
        params=params+opPassw;
        // A, 5 and 1 give "A5*1".
        params=params+"*";
        params=params+workplace;

        customCommand(58,params);
        return new FiscalResponse(0);
    }

    /**
     * Command 60 with an empty payload; the reply is ignored.
     */
    public FiscalResponse cmd60v0b0() throws IOException {

        customCommand(60,"");
        return new FiscalResponse(0);
    }

    /**
     * Sends a name and a value of up to 8 characters each, separated by one space.
     */
    public FiscalResponse cmd61v0b0(String paramName, String paramVal) throws IOException {

        if( getChkInputParams() ) {
             if( paramName==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( paramName.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
      if( paramName.length()>8 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)");}

             if( paramVal==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( paramVal.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
      if( paramVal.length()>8 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)");}
        }

        String params="";
        // Each value is cut to 8 characters only when cutting is on and it is longer.
        params=params+((getAutoCutInputParams()) && (paramName.length()>8) ? paramName.substring(0,8) : paramName );
        // A space, not a comma, separates the two values: abc and 12 give "abc 12".
        params=params+" ";
        params=params+((getAutoCutInputParams()) && (paramVal.length()>8) ? paramVal.substring(0,8) : paramVal );

        customCommand(61,params);
        return new FiscalResponse(0);
    }

    /**
     * Empty payload; the reply is stored whole as FP_ANSWER.
     */
    public FiscalResponse cmd62v0b0() throws IOException {

        String ret_str = (customCommand(62,""));
        FiscalResponse response = new FiscalResponse(1);
        // No splitting is done.
        response.put("FP_ANSWER",ret_str);
        return response;    }

    /**
     * Empty payload; part 0 of the reply is cut at fixed character positions into six
     * two-character fields. Characters 0-1, 3-4, 6-7, 9-10, 12-13 and 15-16 are taken and the
     * separators at 2, 5, 8, 11 and 14 are skipped.
     */
    public FiscalResponse cmd62v0b1() throws IOException {

        String ret_str = (customCommand(62,""));
        String[] strArrayList = split(ret_str,new String[]{","});
        FiscalResponse response = new FiscalResponse(6);
        // Part 0 needs at least 17 characters or the last substring throws
        // StringIndexOutOfBoundsException.
        response.put("DD",strArrayList[0].substring(0,2));
        response.put("MM",strArrayList[0].substring(3,5));
        response.put("YY",strArrayList[0].substring(6,8));
        // Positions 9 to 10 follow the separator at position 8.
        response.put("HH",strArrayList[0].substring(9,11));
        response.put("MMM",strArrayList[0].substring(12,14));
        response.put("SS",strArrayList[0].substring(15,17));
        return response;    }

    /**
     * Command 63 with an empty payload; the reply is ignored.
     */
    public FiscalResponse cmd63v0b0() throws IOException {

        customCommand(63,"");
        return new FiscalResponse(0);
    }

    /**
     * Empty payload; eleven comma-separated parts are read.
     */
    public FiscalResponse cmd64v0b0() throws IOException {

        String ret_str = (customCommand(64,""));
        String[] strArrayList = split(ret_str,new String[]{","});
        // Parts 0 and 1 are ErrCode and LastFiscNum, parts 2 to 9 the eight totals under the keys
        // written below, and part 10 ClosureDate.
        FiscalResponse response = new FiscalResponse(11);
        response.put("ErrCode",strArrayList[0]);
        response.put("LastFiscNum",strArrayList[1]);
        response.put("TotA",strArrayList[2]);
        response.put("TotB",strArrayList[3]);
        response.put("TotC",strArrayList[4]);
        response.put("TotD",strArrayList[5]);
        response.put("TotE",strArrayList[6]);
        response.put("TotF",strArrayList[7]);
        response.put("TaxG",strArrayList[8]);
        response.put("TaxH",strArrayList[9]);
        response.put("ClosureDate",strArrayList[10]);
        return response;    }

    /**
     * reportType must be exactly "0" when checking is on; the reply is read as eight totals.
     */
    public FiscalResponse cmd65v0b0(String reportType) throws IOException {

        if( getChkInputParams() ) {
             if( reportType==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( reportType.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}

         // A one-element allowed set, so the loop below is an equality test with "0".
         String[] ALLOWED_reportType_VALUES = {"0", };
        boolean allowedForreportType = false;
        // The loop bound 1 matches the array length.
        for (int i = 0; i < 1; ++i) { if (ALLOWED_reportType_VALUES[i].equals(reportType)) {allowedForreportType = true;break;}}
        if( !allowedForreportType ) { throw new IllegalArgumentException("Wrong input data. Error number(-10504)");}
        }

        String params="";
        params=params+reportType;

        String ret_str = (customCommand(65,params));
        String[] strArrayList = split(ret_str,new String[]{","});
        FiscalResponse response = new FiscalResponse(8);

        // Parts 0 to 7 are copied under the keys written below, in order.
        response.put("TotA",strArrayList[0]);
        response.put("TotB",strArrayList[1]);
        response.put("TotC",strArrayList[2]);
        response.put("TotD",strArrayList[3]);
        response.put("TotE",strArrayList[4]);
        response.put("TotF",strArrayList[5]);
        response.put("TaxG",strArrayList[6]);
        response.put("TaxH",strArrayList[7]);

        return response;
    }

    /**
     * Sends two integers separated by a comma; both must pass notInt, and no range is applied.
     */
    public FiscalResponse cmd66v0b0(String paramId, String InpParam) throws IOException {

        if( getChkInputParams() ) {
             if( paramId==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( paramId.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( notInt( paramId ) == true ) { throw new IllegalArgumentException("Wrong input data. Error number(-10510)");}
             if( InpParam==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( InpParam.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( notInt( InpParam ) == true ) { throw new IllegalArgumentException("Wrong input data. Error number(-10510)");}
        }

        // 3 and 7 give "3,7".
        String params="";
        params=params+paramId;
        params=params+",";
        params=params+InpParam;

        customCommand(66,params);
        return new FiscalResponse(0);
    }

    /**
     * Empty payload; three parts are read as START_NUM, END_NUM and CURRENT.
     */
    public FiscalResponse cmd66v0b1() throws IOException {

        String ret_str = (customCommand(66,""));
        String[] strArrayList = split(ret_str,new String[]{","});
        FiscalResponse response = new FiscalResponse(3);
        response.put("START_NUM",strArrayList[0]);
        response.put("END_NUM",strArrayList[1]);
        response.put("CURRENT",strArrayList[2]);
        return response;    }

    /**
     * Empty payload; the whole reply is stored as Logical.
     */
    public FiscalResponse cmd68v0b0() throws IOException {

        String ret_str = (customCommand(68,""));
        FiscalResponse response = new FiscalResponse(1);
        response.put("Logical",ret_str);
        return response;    }

    /**
     * reportType must be "0"; Short is appended with no separator and no check, and ten parts are
     * read.
     */
    public FiscalResponse cmd69v0b0(String reportType, String Short) throws IOException {

        if( getChkInputParams() ) {
             if( reportType==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( reportType.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}

         String[] ALLOWED_reportType_VALUES = {"0", };
        boolean allowedForreportType = false;
        for (int i = 0; i < 1; ++i) { if (ALLOWED_reportType_VALUES[i].equals(reportType)) {allowedForreportType = true;break;}}
        if( !allowedForreportType ) { throw new IllegalArgumentException("Wrong input data. Error number(-10504)");}
        }

        String params="";
        params=params+reportType;
        // "0" and "1" give "01".
        params=params+Short;

        String ret_str = (customCommand(69,params));
        String[] strArrayList = split(ret_str,new String[]{","});
        // Same ten-key layout as cmd108v0b0.
        FiscalResponse response = new FiscalResponse(10);
        response.put("Closure",strArrayList[0]);
        response.put("FM_Total",strArrayList[1]);
        response.put("TotA",strArrayList[2]);
        response.put("TotB",strArrayList[3]);
        response.put("TotC",strArrayList[4]);
        response.put("TotD",strArrayList[5]);
        response.put("TotE",strArrayList[6]);
        response.put("TotF",strArrayList[7]);
        response.put("TotG",strArrayList[8]);
        response.put("TotH",strArrayList[9]);
        return response;    }

    /**
     * Sends the amount as given and reads four parts: ExitCode, CashSum, ServIn and ServOut.
     */
    public FiscalResponse cmd70v0b0(String InpAmount) throws IOException {

        if( getChkInputParams() ) {
             // The only check is notDbl; there is no range limit.
             if( notDbl( InpAmount ) == true ) { throw new IllegalArgumentException("Wrong input data. Error number(-10505)");}
        }

        String params="";
        params=params+InpAmount;

        String ret_str = (customCommand(70,params));
        // Four parts are needed.
        String[] strArrayList = split(ret_str,new String[]{","});
        FiscalResponse response = new FiscalResponse(4);
        response.put("ExitCode",strArrayList[0]);
        response.put("CashSum",strArrayList[1]);
        response.put("ServIn",strArrayList[2]);
        response.put("ServOut",strArrayList[3]);
        return response;    }

    /**
     * Command 71 with an empty payload; the reply is ignored.
     */
    public FiscalResponse cmd71v0b0() throws IOException {

        customCommand(71,"");
        return new FiscalResponse(0);
    }

    /**
     * Sends two integers as "start,end"; both must pass notInt, and their order is not compared.
     */
    public FiscalResponse cmd73v0b0(String DayOfStart, String DayOfEnd) throws IOException {

        if( getChkInputParams() ) {
             if( DayOfStart==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( DayOfStart.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( notInt( DayOfStart ) == true ) { throw new IllegalArgumentException("Wrong input data. Error number(-10510)");}
             if( DayOfEnd==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( DayOfEnd.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( notInt( DayOfEnd ) == true ) { throw new IllegalArgumentException("Wrong input data. Error number(-10510)");}
        }

        // 1 and 10 give "1,10".
        String params="";
        params=params+DayOfStart;
        params=params+",";
        params=params+DayOfEnd;

        customCommand(73,params);
        return new FiscalResponse(0);
    }

    /**
     * Sends the fixed payload "T" and reads four parts.
     */
    public FiscalResponse cmd76v0b0() throws IOException {

        // No argument is involved.
        String ret_str = (customCommand(76,"T"));
        String[] strArrayList = split(ret_str,new String[]{","});
        FiscalResponse response = new FiscalResponse(4);
        response.put("FT_Opened",strArrayList[0]);
        response.put("Sales_Num",strArrayList[1]);
        response.put("Amount",strArrayList[2]);
        response.put("Tender",strArrayList[3]);
        return response;    }

    /**
     * Sends two values of up to 6 characters each, separated by a comma.
     */
    public FiscalResponse cmd79v0b0(String paramName1, String paramName2) throws IOException {

        if( getChkInputParams() ) {
             if( paramName1==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( paramName1.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
      if( paramName1.length()>6 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)");}

             if( paramName2==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( paramName2.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
      if( paramName2.length()>6 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)");}
        }

        String params="";
        // Each value is cut to 6 characters only when cutting is on.
        params=params+((getAutoCutInputParams()) && (paramName1.length()>6) ? paramName1.substring(0,6) : paramName1 );
        params=params+",";
        params=params+((getAutoCutInputParams()) && (paramName2.length()>6) ? paramName2.substring(0,6) : paramName2 );

        customCommand(79,params);
        return new FiscalResponse(0);
    }

    /**
     * Sends the argument unchanged as the whole payload; no flag is read and no check is made.
     */
    public FiscalResponse cmd80v0b0(String NUL) throws IOException {

        String params="";
        params=params+NUL;

        customCommand(80,params);
        return new FiscalResponse(0);
    }

    /**
     * Sends twelve comma-separated values and reads twelve reply parts. ReadMode lies in 0 to 3,
     * OutputPrintAllowed must be "0", Mode_F_Label and Mode_F_Tax have length limits of 6 and 8,
     * and the remaining eight values only have to pass notDbl.
     */
    public FiscalResponse cmd83v0b0(String ReadMode, String OutputPrintAllowed, String Mode_F_Label, String Mode_F_Tax, String Mode_F_Total, String Taxes, String AdditionalTaxSup, String TotalSupAmount, String MinSaleAmount, String TaxLetterNums, String TaxPercents, String TaxGroupingType) throws IOException {

        if( getChkInputParams() ) {
             if( ReadMode==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( ReadMode.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        // ReadMode accepts 0, unlike most ranges here.
        if( toInt(ReadMode)<0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10512)");}
      if( toInt(ReadMode)>3 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10511)");}

             if( OutputPrintAllowed==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( OutputPrintAllowed.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}

         // One allowed value, "0".
         String[] ALLOWED_OutputPrintAllowed_VALUES = {"0", };
        boolean allowedForOutputPrintAllowed = false;
        for (int i = 0; i < 1; ++i) { if (ALLOWED_OutputPrintAllowed_VALUES[i].equals(OutputPrintAllowed)) {allowedForOutputPrintAllowed = true;break;}}
        if( !allowedForOutputPrintAllowed ) { throw new IllegalArgumentException("Wrong input data. Error number(-10504)");}

             if( Mode_F_Label==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( Mode_F_Label.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
      // Mode_F_Label over 6 characters fails with -10502; Mode_F_Tax has a limit of 8.
      if( Mode_F_Label.length()>6 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)");}

             if( Mode_F_Tax==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( Mode_F_Tax.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
      if( Mode_F_Tax.length()>8 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)");}

             if( Mode_F_Total==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( Mode_F_Total.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        // The numeric fields have no range, only notDbl.
        if( notDbl( Mode_F_Total ) == true ) { throw new IllegalArgumentException("Wrong input data. Error number(-10505)");}

             if( Taxes==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( Taxes.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( notDbl( Taxes ) == true ) { throw new IllegalArgumentException("Wrong input data. Error number(-10505)");}

             if( AdditionalTaxSup==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( AdditionalTaxSup.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( notDbl( AdditionalTaxSup ) == true ) { throw new IllegalArgumentException("Wrong input data. Error number(-10505)");}

             if( TotalSupAmount==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( TotalSupAmount.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( notDbl( TotalSupAmount ) == true ) { throw new IllegalArgumentException("Wrong input data. Error number(-10505)");}

             if( MinSaleAmount==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( MinSaleAmount.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( notDbl( MinSaleAmount ) == true ) { throw new IllegalArgumentException("Wrong input data. Error number(-10505)");}

             if( TaxLetterNums==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( TaxLetterNums.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( notDbl( TaxLetterNums ) == true ) { throw new IllegalArgumentException("Wrong input data. Error number(-10505)");}

             if( TaxPercents==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( TaxPercents.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( notDbl( TaxPercents ) == true ) { throw new IllegalArgumentException("Wrong input data. Error number(-10505)");}

             if( TaxGroupingType==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( TaxGroupingType.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( notDbl( TaxGroupingType ) == true ) { throw new IllegalArgumentException("Wrong input data. Error number(-10505)");}
        }

        // Values follow in parameter order with a comma between each pair, eleven commas in all.
        String params="";
        params=params+ReadMode;
        params=params+",";
        params=params+OutputPrintAllowed;
        params=params+",";
        // Only the two text fields can be cut, to 6 and 8 characters.
        params=params+((getAutoCutInputParams()) && (Mode_F_Label.length()>6) ? Mode_F_Label.substring(0,6) : Mode_F_Label );
        params=params+",";
        params=params+((getAutoCutInputParams()) && (Mode_F_Tax.length()>8) ? Mode_F_Tax.substring(0,8) : Mode_F_Tax );
        params=params+",";
        params=params+Mode_F_Total;
        params=params+",";
        params=params+Taxes;
        params=params+",";
        params=params+AdditionalTaxSup;
        params=params+",";
        params=params+TotalSupAmount;
        params=params+",";
        params=params+MinSaleAmount;
        params=params+",";
        params=params+TaxLetterNums;
        params=params+",";
        params=params+TaxPercents;
        params=params+",";
        params=params+TaxGroupingType;

        // The reply is split on commas and read by position.
        String ret_str = (customCommand(83,params));
        String[] strArrayList = split(ret_str,new String[]{","});
        FiscalResponse response = new FiscalResponse(12);
        // Parts 0 to 11 go to the OUTPUT_ keys in order; fewer than twelve cause
        // ArrayIndexOutOfBoundsException.
        response.put("OUTPUT_Multiplier",strArrayList[0]);
        response.put("OUTPUT_Decimals",strArrayList[1]);
        response.put("OUTPUT_Currency",strArrayList[2]);
        response.put("OUTPUT_EnabledT",strArrayList[3]);
        response.put("OUTPUT_TaxA",strArrayList[4]);
        response.put("OUTPUT_TaxB",strArrayList[5]);
        response.put("OUTPUT_TaxC",strArrayList[6]);
        response.put("OUTPUT_TaxD",strArrayList[7]);
        response.put("OUTPUT_TaxE",strArrayList[8]);
        response.put("OUTPUT_TaxF",strArrayList[9]);
        response.put("OUTPUT_TaxG",strArrayList[10]);
        response.put("OUTPUT_TaxH",strArrayList[11]);
        return response;    }

    /**
     * Empty payload with the same twelve-part reply layout as cmd83v0b0.
     */
    public FiscalResponse cmd83v0b1() throws IOException {

        String ret_str = (customCommand(83,""));
        String[] strArrayList = split(ret_str,new String[]{","});
        FiscalResponse response = new FiscalResponse(12);
        response.put("OUTPUT_Multiplier",strArrayList[0]);
        response.put("OUTPUT_Decimals",strArrayList[1]);
        response.put("OUTPUT_Currency",strArrayList[2]);
        response.put("OUTPUT_EnabledT",strArrayList[3]);
        response.put("OUTPUT_TaxA",strArrayList[4]);
        response.put("OUTPUT_TaxB",strArrayList[5]);
        response.put("OUTPUT_TaxC",strArrayList[6]);
        response.put("OUTPUT_TaxD",strArrayList[7]);
        response.put("OUTPUT_TaxE",strArrayList[8]);
        response.put("OUTPUT_TaxF",strArrayList[9]);
        response.put("OUTPUT_TaxG",strArrayList[10]);
        response.put("OUTPUT_TaxH",strArrayList[11]);
        return response;    }

	/**
	 * Command 85 with a mode ("N", "C", "D" or "I") and data; returns the result code.
	 * @throws java.io.IOException
	 */
	public FiscalResponse cmd85v0b0(String Mode, String Data) throws IOException {
		// Mode must be one of N, C, D or I, and Data must have 1 to 24 characters. The payload is
		// "Mode,Data", and only the first character of the reply's first part is kept.
		if( getChkInputParams() ) {
			if( Mode == null )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if( Mode.length() == 0 )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if( ( Mode.length() > 1 ) )
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			boolean Found=false;

			// Four allowed letters; the loop bound 4 matches the array length.
			String[] valOut = {"N","C","D","I"};
			for(int i=0; i<4; i++) {
				if(valOut[i].equals(Mode)) {
					Found = true;
					break;
				}
			}
			if( Found==false)
				throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
			if( Data == null )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if( Data.length() == 0 )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if( ( Data.length() > 24 ) )
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
		}

		// The local starts as the payload and later holds the reply.
		String CmdResult = "";
		if(getAutoCutInputParams() ){
			if( ( Mode.length() > 1 ) ){
				CmdResult += Mode.substring(0, 1);
			}
			else{
				CmdResult += Mode ;
			}
		}
		else
			CmdResult += Mode ;
		// A comma separates mode and data: N and 1234 give "N,1234".
		CmdResult += ",";
		if(getAutoCutInputParams() ){
			if( ( Data.length() > 24 ) ){
				CmdResult += Data.substring(0, 24);
			}
			else{
				CmdResult += Data ;
			}
		}
		else
			CmdResult += Data ;

		// The reply overwrites the payload variable before it is split.
		CmdResult = customCommand(85, CmdResult);
		String[] OutParams = split(CmdResult, new String[]{","});

		FiscalResponse response = new FiscalResponse(1);
		// If part 0 is empty, substring(0, 1) throws StringIndexOutOfBoundsException.
		response.put( "FP_RESULT", OutParams[0].substring(0, 1));
		return response;
	}

	/**
	 * Command 85 with a mode only; returns the raw answer as the output name.
	 * @throws java.io.IOException
	 */
	public FiscalResponse cmd85v0b1(String Mode) throws IOException {
		// Same mode check as cmd85v0b0, but only the mode is sent and the whole reply is stored as
		// OUTPUT_NAME.
		if( getChkInputParams() ) {
			if( Mode == null )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if( Mode.length() == 0 )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if( ( Mode.length() > 1 ) )
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			boolean Found=false;

			String[] valOut = {"N","C","D","I"};
			for(int i=0; i<4; i++) {
				if(valOut[i].equals(Mode)) {
					Found = true;
					break;
				}
			}
			if( Found==false)
				throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
		}

		String CmdResult = "";
		if(getAutoCutInputParams() ){
			if( ( Mode.length() > 1 ) ){
				CmdResult += Mode.substring(0, 1);
			}
			else{
				CmdResult += Mode ;
			}
		}
		else
			CmdResult += Mode ;
		// The payload is just the letter.
		CmdResult = customCommand(85, CmdResult);

		FiscalResponse response = new FiscalResponse(1);
		// The reply is not split.
		response.put( "OUTPUT_NAME", CmdResult);
		return response;
	}

	/**
	 * Command 86 with "T"; returns the raw date and time answer.
	 * @throws java.io.IOException
	 */
	public FiscalResponse cmd86v0b0() throws IOException {
		// Sends the fixed payload "T" and stores the whole reply under LFMR_DT.
		String CmdResult = "";
		CmdResult = "";
		CmdResult += "T";

		// No argument is involved.
		CmdResult = customCommand(86, CmdResult);

		FiscalResponse response = new FiscalResponse(1);
		response.put( "LFMR_DT", CmdResult);
		return response;
	}

	/**
	 * Command 86 with "T"; returns the date and time split into its parts.
	 * @throws java.io.IOException
	 */
	public FiscalResponse cmd86v0b1() throws IOException {
		// Sends "T" and cuts part 0 of the reply at fixed positions into day, month, four-digit
		// year, hour, minute and second fields.
		String CmdResult = "";
		CmdResult = "";
		CmdResult += "T";

		CmdResult = customCommand(86, CmdResult);

		String[] OutParams = split(CmdResult, new String[]{","});

		FiscalResponse response = new FiscalResponse(6);
		// Positions 0-1, 3-4, 6-9, 11-12, 14-15 and 17-18 are read, with one separator character
		// skipped between them.
		response.put( "DD", OutParams[0].substring(0, 2));
		response.put( "MM", OutParams[0].substring(3, 5));
		// The year field is four characters wide, unlike the two-character YY of cmd62v0b1.
		response.put( "YYYY", OutParams[0].substring(6, 10));
		// Part 0 needs at least 19 characters or the last substring throws
		// StringIndexOutOfBoundsException.
		response.put( "HH", OutParams[0].substring(11, 13));
		response.put( "MMM", OutParams[0].substring(14, 16));
		response.put( "SS", OutParams[0].substring(17, 19));
		return response;
	}

	/**
	 * Command 87 with text number, font number and two lines.
	 * @throws java.io.IOException
	 */
	public FiscalResponse cmd87v0b0(String TextNum, String FontNum, String Line1, String Line2) throws IOException {
		// TextNum must be an integer from 1 to 60, FontNum only non-empty, Line1 up to 28 and
		// Line2 up to 34 characters.
		if( getChkInputParams() ) {
			if( TextNum == null )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if( TextNum.length() == 0 )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if( notInt(TextNum))
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			// notInt is tested first, then 1 to 60.
			if( toInt(TextNum)< 1 )
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			if( toInt(TextNum)> 60 )
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if( FontNum == null )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if( FontNum.length() == 0 )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// The two lines have different limits, 28 and 34.
			if( Line1 == null )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if( Line1.length() == 0 )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if( ( Line1.length() > 28 ) )
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			if( Line2 == null )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if( Line2.length() == 0 )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if( ( Line2.length() > 34 ) )
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
		}

		// Layout TextNum,FontNum,Line1\nLine2; 1, 2, Hi and There give "1,2,Hi\nThere".
		String CmdResult = "";
		CmdResult += TextNum;
		CmdResult += ",";
		CmdResult += FontNum;
		CmdResult += ",";
		if(getAutoCutInputParams() ){
			if( ( Line1.length() > 28 ) ){
				CmdResult += Line1.substring(0, 28);
			}
			else{
				CmdResult += Line1 ;
			}
		}
		else
			CmdResult += Line1 ;
		// A newline separates the two lines.
		CmdResult += "\n";
		if(getAutoCutInputParams() ){
			if( ( Line2.length() > 34 ) ){
				CmdResult += Line2.substring(0, 34);
			}
			else{
				CmdResult += Line2 ;
			}
		}
		else
			CmdResult += Line2 ;

		// The reply is assigned back but no field is copied from it.
		CmdResult = customCommand(87, CmdResult);

		FiscalResponse response = new FiscalResponse(0);
		return response;
	}

	/**
	 * Command 87 with text number, font number and one line.
	 * @throws java.io.IOException
	 */
	public FiscalResponse cmd87v0b1(String TextNum, String FontNum, String Line1) throws IOException {
		// One-line form of cmd87v0b0.
		if( getChkInputParams() ) {
			if( TextNum == null )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if( TextNum.length() == 0 )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if( notInt(TextNum))
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			if( toInt(TextNum)< 1 )
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			if( toInt(TextNum)> 60 )
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if( FontNum == null )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if( FontNum.length() == 0 )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if( Line1 == null )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if( Line1.length() == 0 )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if( ( Line1.length() > 28 ) )
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
		}

		// 1, 2 and Hi give "1,2,Hi".
		String CmdResult = "";
		CmdResult += TextNum;
		CmdResult += ",";
		CmdResult += FontNum;
		CmdResult += ",";
		if(getAutoCutInputParams() ){
			if( ( Line1.length() > 28 ) ){
				CmdResult += Line1.substring(0, 28);
			}
			else{
				CmdResult += Line1 ;
			}
		}
		else
			CmdResult += Line1 ;

		CmdResult = customCommand(87, CmdResult);

		FiscalResponse response = new FiscalResponse(0);
		return response;
	}

	/**
	 * Command 88 with a text number; returns the split answer fields.
	 * @throws java.io.IOException
	 */
	public FiscalResponse cmd88v0b0(String TextNum) throws IOException {
		// TextNum must lie in 1 to 60 through toInt; the reply is split on "," and the literal
		// "#10", and seven parts are read.
		if( getChkInputParams() ) {
			if( TextNum == null )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if( TextNum.length() == 0 )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// No notInt step precedes the range test here.
			if( toInt(TextNum)< 1 )
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			if( toInt(TextNum)> 60 )
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
		}

		String CmdResult = "";
		CmdResult += TextNum;

		CmdResult = customCommand(88, CmdResult);

		// Both separators are passed to split.
		String[] OutParams = split(CmdResult, new String[]{",", "#10"});

		FiscalResponse response = new FiscalResponse(8);
		// The first character of part 0 is ExitCode and the rest TaxGr; an empty part 0 makes
		// substring throw StringIndexOutOfBoundsException.
		response.put( "ExitCode", OutParams[0].substring(0, 1));
		response.put( "TaxGr", OutParams[0].substring(1));
		// Parts 1 to 6 fill the remaining keys unchanged.
		response.put( "RecSales", OutParams[1].substring(0));
		response.put( "RecSum", OutParams[2].substring(0));
		response.put( "TotSales", OutParams[3].substring(0));
		response.put( "TotSum", OutParams[4].substring(0));
		response.put( "Line1", OutParams[5].substring(0));
		response.put( "Line2", OutParams[6].substring(0));
		return response;
	}

	/**
	 * Command 90 with "1"; returns printer name, firmware and serial data.
	 * @throws java.io.IOException
	 */
	public FiscalResponse cmd90v0b0() throws IOException {
		// Sends the fixed payload "1" and reads eight parts split on commas and spaces.
		String CmdResult = "";
		CmdResult = "1";

		CmdResult = customCommand(90, CmdResult);

		// With the space as a separator, any value containing a space is broken into several parts
		// and shifts every later key.
		String[] OutParams = split(CmdResult, new String[]{",", " "});

		FiscalResponse response = new FiscalResponse(8);
		// Parts 0 to 7 are copied in order.
		response.put( "PrinterName", OutParams[0]);
		response.put( "FwRev", OutParams[1]);
		response.put( "FwDate", OutParams[2]);
		response.put( "FwTime", OutParams[3]);
		response.put( "Chk", OutParams[4]);
		response.put( "Sw", OutParams[5]);
		response.put( "Serial", OutParams[6]);
		response.put( "FM", OutParams[7]);
		return response;
	}

	/**
	 * Command 92 with option "1" or "2".
	 * @throws java.io.IOException
	 */
	public FiscalResponse cmd92v0b0(String cmd) throws IOException {
		// cmd must be "1" or "2"; it is sent unchanged and the reply is ignored.
		if( getChkInputParams() ) {
			if( cmd == null )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if( cmd.length() == 0 )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			boolean Found=false;

			// Two allowed values; the loop bound 2 matches the array length.
			String[] valOut = {"1","2"};
			for(int i=0; i<2; i++) {
				if(valOut[i].equals(cmd)) {
					Found = true;
					break;
				}
			}
			if( Found==false)
				throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
		}

		String CmdResult = "";
		// The payload is the single value.
		CmdResult += cmd;

		CmdResult = customCommand(92, CmdResult);

		FiscalResponse response = new FiscalResponse(0);
		return response;
	}

	/**
	 * Command 94 with two values of up to 6 characters each.
	 * @throws java.io.IOException
	 */
	public FiscalResponse cmd94v0b0(String Count, String Operand) throws IOException {
		// Two values of up to 6 characters each, sent as "Count,Operand".
		if( getChkInputParams() ) {
			if( Count == null )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if( Count.length() == 0 )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if( ( Count.length() > 6 ) )
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			if( Operand == null )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if( Operand.length() == 0 )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if( ( Operand.length() > 6 ) )
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
		}

		// Each is cut to 6 characters only when cutting is on.
		String CmdResult = "";
		if(getAutoCutInputParams() ){
			if( ( Count.length() > 6 ) ){
				CmdResult += Count.substring(0, 6);
			}
			else{
				CmdResult += Count ;
			}
		}
		else
			CmdResult += Count ;
		// A comma separates the values: 2 and 10 give "2,10".
		CmdResult += ",";
		if(getAutoCutInputParams() ){
			if( ( Operand.length() > 6 ) ){
				CmdResult += Operand.substring(0, 6);
			}
			else{
				CmdResult += Operand ;
			}
		}
		else
			CmdResult += Operand ;

		CmdResult = customCommand(94, CmdResult);

		FiscalResponse response = new FiscalResponse(0);
		return response;
	}

	/**
	 * Command 95 with two integer values.
	 * @throws java.io.IOException
	 */
	public FiscalResponse cmd95v0b0(String Lines, String Option) throws IOException {
		// Two integers checked with notInt and sent as "Lines,Option".
		if( getChkInputParams() ) {
			if( Lines == null )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if( Lines.length() == 0 )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if( notInt(Lines))
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			if( Option == null )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if( Option.length() == 0 )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if( notInt(Option))
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
		}

		// 3 and 1 give "3,1".
		String CmdResult = "";
		CmdResult += Lines;
		CmdResult += ",";
		CmdResult += Option;

		CmdResult = customCommand(95, CmdResult);

		FiscalResponse response = new FiscalResponse(0);
		return response;
	}

	/**
	 * Command 97; returns the tax values A to H.
	 * @throws java.io.IOException
	 */
	public FiscalResponse cmd97v0b0() throws IOException {
		// Empty payload; eight parts are read as TaxA to TaxH.
		String CmdResult = "";
		CmdResult = "";

		CmdResult = customCommand(97, CmdResult);

		// Fewer than eight parts cause ArrayIndexOutOfBoundsException.
		String[] OutParams = split(CmdResult, new String[]{","});

		FiscalResponse response = new FiscalResponse(8);
		response.put( "TaxA", OutParams[0]);
		response.put( "TaxB", OutParams[1]);
		response.put( "TaxC", OutParams[2]);
		response.put( "TaxD", OutParams[3]);
		response.put( "TaxE", OutParams[4]);
		response.put( "TaxF", OutParams[5]);
		response.put( "TaxG", OutParams[6]);
		response.put( "TaxH", OutParams[7]);
		return response;
	}

	/**
	 * Command 99; returns the EIK text and name.
	 * @throws java.io.IOException
	 */
	public FiscalResponse cmd99v0b0() throws IOException {
		// Empty payload; two parts are read, EIK_Text and EIK_Name.
		String CmdResult = "";
		CmdResult = "";

		CmdResult = customCommand(99, CmdResult);

		// Split on commas, so a name containing a comma would spill into a third, unread part.
		String[] OutParams = split(CmdResult, new String[]{","});

		FiscalResponse response = new FiscalResponse(2);
		response.put( "EIK_Text", OutParams[0]);
		response.put( "EIK_Name", OutParams[1]);
		return response;
	}

	public FiscalResponse detectDevice()
	{
		return null;
	}

    /**
     * Returns the fixed English text for one status bit, with StatusByte 0 to 5 and BitIdx 0 to 7.
     * Any other pair falls through both switches and returns the empty string. The indexes match
     * mSB as CHECK_STATUS uses it: getStatusBitEnStr(0, 5) describes mask 0x20 of mSB[0], because
     * 0x20 is 1 shifted left by 5.
     */
    public String getStatusBitEnStr(int StatusByte, int BitIdx) {
        String StatusBit = "";

        // The outer switch selects the byte and the inner switch the bit; the case for byte 5 is
        // written before byte 4, which has no effect on a switch.
        switch( StatusByte ){
            // Byte 0: bits 0, 1 and 5 are the ones CHECK_STATUS throws on.
            case 0:
                switch(BitIdx){
                    case 0 :
                        StatusBit = "Incoming data has syntax error";
                        break;
                    case 1 :
                        StatusBit = "Code of incoming command is invalid";
                        break;
                    case 2 :
                        StatusBit = "Reserved – always 0";
                        break;
                    case 3 :
                        StatusBit = "Not connected a customer display";
                        break;
                    case 4 :
                        StatusBit = "Reserved – always 0";
                        break;
                    case 5 :
                        StatusBit = "General error - OR of all errors marked with ‘#’";
                        break;
                    case 6 :
                        StatusBit = "Reserved – always 0";
                        break;
                    case 7 :
                        StatusBit = "Reserved – always 1";
                        break;
                }
                break;
            // Byte 1: bits 0, 1 and 6 are tested by CHECK_STATUS.
            case 1:
                switch(BitIdx){
                    case 0 :
                        StatusBit = "If during command some of the fields for the sums overflow.";
                        break;
                    case 1 :
                        StatusBit = "If command cannot be performed in the current fiscal mode";
                        break;
                    case 2 :
                        StatusBit = "Reserved – always 0";
                        break;
                    case 3 :
                        StatusBit = "Reserved – always 0";
                        break;
                    case 4 :
                        StatusBit = "Reserved – always 0";
                        break;
                    case 5 :
                        StatusBit = "Reserved – always 0";
                        break;
                    case 6 :
                        StatusBit = "The internal tax terminal does not respond";
                        break;
                    case 7 :
                        StatusBit = "Reserved – always 0";
                        break;
                }
                break;
            // Byte 2: CHECK_STATUS tests bits 0 and 2 only; bits 3 to 5 are reported here but
            // never cause an exception.
            case 2:
                switch(BitIdx){
                    case 0 :
                        StatusBit = "No paper";
                        break;
                    case 1 :
                        StatusBit = "Reserved – always 0";
                        break;
                    case 2 :
                        StatusBit = "End of KLEN (less than 1 MB of KLEN free)";
                        break;
                    case 3 :
                        StatusBit = "A fiscal receipt is opened";
                        break;
                    case 4 :
                        StatusBit = "Coming end of KLEN (10MB free)";
                        break;
                    case 5 :
                        StatusBit = "A non-fiscal receipt is opened";
                        break;
                    case 6 :
                        StatusBit = "Not used";
                        break;
                    case 7 :
                        StatusBit = "Reserved – always 1";
                        break;
                }
                break;
            // Byte 5 is described here but not examined by CHECK_STATUS.
            case 5:
                switch(BitIdx){
                    case 0 :
                        StatusBit = "Reserved – always 0";
                        break;
                    case 1 :
                        StatusBit = "The fiscal memory is formatted";
                        break;
                    case 2 :
                        StatusBit = "Reserved – always 0";
                        break;
                    case 3 :
                        StatusBit = "The cash register is in a fiscal mode";
                        break;
                    case 4 :
                        StatusBit = "Tax rates have been entered at least once";
                        break;
                    case 5 :
                        StatusBit = "Reserved – always 0";
                        break;
                    case 6 :
                        StatusBit = "Not used";
                        break;
                    case 7 :
                        StatusBit = "Reserved – always 1";
                        break;
                }
                break;
            // Byte 4: CHECK_STATUS tests bits 4 and 5.
            case 4:
                switch(BitIdx){
                    case 0 :
                        StatusBit = "Reserved – always 0";
                        break;
                    case 1 :
                        StatusBit = "EIK - Unified Identification Code is set";
                        break;
                    case 2 :
                        StatusBit = "The serial number and fiscal memory number are set";
                        break;
                    case 3 :
                        StatusBit = "There is space for not more than 50 entries in the FM.";
                        break;
                    case 4 :
                        StatusBit = "Fiscal memory is full.";
                        break;
                    case 5 :
                        StatusBit = "OR of all mistakes marked by ‘*’ from bytes 4 and 5";
                        break;
                    case 6 :
                        StatusBit = "Not used";
                        break;
                    case 7 :
                        StatusBit = "Reserved – always 1";
                        break;
                }
                break;
            // Byte 3 carries reserved bits only.
            case 3 :
                switch(BitIdx){
                    case 0 :
                    // Cases 0 to 6 fall through to one shared assignment, so every bit except 7
                    // gets the same reserved text.
                    case 1 :
                    case 2 :
                    case 3 :
                    case 4 :
                    case 5 :
                    case 6 :
                        StatusBit = "Reserved – always 0";
                        break;
                    case 7 :
                        StatusBit = "Reserved – always 1";
                        break;
                }
                break;

        }
        // Still empty when nothing matched, e.g. StatusByte 6 or BitIdx 8.
        return StatusBit;
    }
}
