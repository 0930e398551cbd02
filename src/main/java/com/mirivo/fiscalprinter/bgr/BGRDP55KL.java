package com.mirivo.fiscalprinter.bgr;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalPrinterException;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Printer driver that builds each command's text payload and sends it through customCommand with
 * the command number. The flags set in INIT decide, on every call, whether inputs are checked and
 * whether over-long text is cut.
 */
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
        // The codePage argument is ignored, and 1251 is always passed to the base class, whatever
        // the caller asks for.
        super(is, os, 1251);
    }

    /**
     * The status bits are tested in a fixed order, and the first set bit throws. Only that one
     * message reaches the caller, even when several bits are set at once.
     */
    @Override
    public void CHECK_STATUS() throws FiscalPrinterException
    {
        // Check for general error.
        if ((this.mSB[0] & 0x20) > 0)
        { 
            // The general error is an OR of other error bits, so it is tested first. When it is
            // set, the more specific messages below are never reported.
            throw new FiscalPrinterException("General error OR of all errors marked with \u2018#\u2019", this.mSB); 
        }
        // Check for invalid command.
        if ((this.mSB[0] & 2) > 0)
        { 
            throw new FiscalPrinterException("Code of incoming command is invalid", this.mSB); 
        }
        // Check for syntax error.
        if ((this.mSB[0] & 1) > 0)
        { 
            throw new FiscalPrinterException("Incoming data has syntax error", this.mSB); 
        }
        // Check whether the internal tax terminal responds.
        if ((this.mSB[1] & 0x40) > 0)
        { 
            throw new FiscalPrinterException("The internal tax terminal does not respond", this.mSB); 
        }
        // Check for command not permitted.
        if ((this.mSB[1] & 2) > 0)
        { 
            throw new FiscalPrinterException("If command cannot be performed in the current fiscal mode", this.mSB); 
        }
        // Check for overflow.
        if ((this.mSB[1] & 1) > 0)
        { 
            throw new FiscalPrinterException("If during command some of the fields for the sums overflow.", this.mSB); 
        }
        // Check for end of KLEN (less than 1 MB of KLEN free).
        if ((this.mSB[2] & 4) > 0)
        { 
            throw new FiscalPrinterException("End of KLEN (less than 1 MB of KLEN free)", this.mSB); 
        }
        // Check for end of paper.
        if ((this.mSB[2] & 1) > 0)
        { 
            throw new FiscalPrinterException("No paper.", this.mSB); 
        }
        // Check for OR of all mistakes marked by ‘*’ from bytes 4 and 5.
        if ((this.mSB[4] & 0x20) > 0)
        { 
            throw new FiscalPrinterException("OR of all mistakes marked by \u2018*\u2019 from bytes 4 and 5", this.mSB); 
        }
        // Check for full fiscal memory.
        if ((this.mSB[4] & 0x10) > 0)
        { 
            throw new FiscalPrinterException("Fiscal memory is full.", this.mSB); 
        }
    }

    /**
     * The two flags are stored, not applied here. Each cmd method reads them when it is called, so
     * changing them affects only later calls.
     */
    @Override
    public void INIT(boolean chkInParams, boolean cutInParams)
    {
        // Save check and cut input params
        setAutoCutInputParams(cutInParams);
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
            // These checks run only when checking is on. With checking off, a null Text40 makes
            // the cut step throw NullPointerException when cutting is on. Otherwise it is
            // concatenated as given.
            if (Text40 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (Text40.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (Text40.length() > 40) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); }

        }

        String fpCommand = "";

        // Cut input parameter if needed
        if (getAutoCutInputParams())
        {
        	// This cut matters only when checking is off, because with checking on a text over 40
        	// characters has already thrown. A 45-character text keeps its first 40 characters.
        	if (Text40.length() > 40) { Text40 = Text40.substring(0, 40); }
        	fpCommand += Text40;
        }
        else
        {
            fpCommand += Text40;
        }

        this.customCommand(100, fpCommand);
        // The reply text is not read. Callers get a response with no entries put into it.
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
            if (LineText == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (LineText.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            // LineText is range-checked as a number from 1 to 30 inclusive, although it is sent as
            // text.
            if (toInt(LineText) > 30) { throw new IllegalArgumentException("Wrong input data. Error number(-10511)"); }
            if (toInt(LineText) < 1) { throw new IllegalArgumentException("Wrong input data. Error number(-10512)"); }
            if (PrintNumber == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (PrintNumber.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (PrintNumber.length() > 8) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); }
            if (PrintNumber.length() < 1) { throw new IllegalArgumentException("Wrong input data. Error number(-10503)"); }
            if (Barcode == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (Barcode.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (Barcode.length() > 8) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); }
            if (Barcode.length() < 1) { throw new IllegalArgumentException("Wrong input data. Error number(-10503)"); }

        }

        // Payload is LineText, PrintNumber and Barcode joined by commas, for example
        // "3,12345678,ABCD". A comma inside any field would shift the fields the printer sees.
        String fpCommand = "";

        fpCommand += LineText;
        fpCommand += ",";

        // Cut input parameter if needed
        if (getAutoCutInputParams())
        {
        	// Keeps at most the first 8 characters. A 10-character value loses its last 2.
        	if (PrintNumber.length() > 8) { PrintNumber = PrintNumber.substring(0, 8); }
        	fpCommand += PrintNumber;
        }
        else
        {
            fpCommand += PrintNumber;
        }

        fpCommand += ",";

        // Cut input parameter if needed
        if (getAutoCutInputParams())
        {
        	if (Barcode.length() > 8) { Barcode = Barcode.substring(0, 8); }
        	fpCommand += Barcode;
        }
        else
        {
            fpCommand += Barcode;
        }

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
            // BarcodeText may be up to 24 characters, three times the limit on BarcodeType.
            if (BarcodeText.length() > 24) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); }

        }

        String fpCommand = "";

        fpCommand += LineText;
        fpCommand += ",";

        // Cut input parameter if needed
        if (getAutoCutInputParams())
        {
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
        	if (BarcodeText.length() > 24) { BarcodeText = BarcodeText.substring(0, 24); }
        	fpCommand += BarcodeText;
        }
        else
        {
            fpCommand += BarcodeText;
        }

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
        String fpCommand = "";

        // Parse result
        String [] fpResult = split(this.customCommand(103, fpCommand), new String [] {","});

        FiscalResponse resp = new FiscalResponse(11);
        resp.put("CanVd", fpResult[0]);
        resp.put("TaxA", fpResult[1]);
        resp.put("TaxB", fpResult[2]);
        resp.put("TaxC", fpResult[3]);
        resp.put("TaxD", fpResult[4]);
        resp.put("TaxE", fpResult[5]);
        resp.put("TaxF", fpResult[6]);
        resp.put("TaxG", fpResult[7]);
        resp.put("TaxH", fpResult[8]);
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
            if (Number5p2 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (Number5p2.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            // Number5p2 must lie from 5 to 100 inclusive, as seen by toInt.
            if (toInt(Number5p2) > 100) { throw new IllegalArgumentException("Wrong input data. Error number(-10511)"); }
            if (toInt(Number5p2) < 5) { throw new IllegalArgumentException("Wrong input data. Error number(-10512)"); }

        }

        String fpCommand = "";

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

        // The single letter after command 107 selects the sub-function. The letters differ by
        // case, so "X" and "x" below are distinct.
        fpCommand += "I";

        // Parse result
        String [] fpResult = split(this.customCommand(107, fpCommand), new String [] {","});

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
            if (Plu_n == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (Plu_n.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            // notInt runs before the toInt range checks, so the range checks only see text that
            // passed it. The accepted range is 1 to 999999999.
            if (notInt(Plu_n)) { throw new IllegalArgumentException("Wrong input data. Error number(-10510)"); }
            if (toInt(Plu_n) > 999999999) { throw new IllegalArgumentException("Wrong input data. Error number(-10511)"); }
            if (toInt(Plu_n) < 1) { throw new IllegalArgumentException("Wrong input data. Error number(-10512)"); }

        }

        String fpCommand = "";

        // The number follows the letter with no separator. PLU 42 gives "l42".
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

        // Takes no number. The reply has the same nine fields in the same order as cmd107v10b0.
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
            if (Plu_n == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (Plu_n.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (notInt(Plu_n)) { throw new IllegalArgumentException("Wrong input data. Error number(-10510)"); }
            if (toInt(Plu_n) > 999999999) { throw new IllegalArgumentException("Wrong input data. Error number(-10511)"); }
            if (toInt(Plu_n) < 1) { throw new IllegalArgumentException("Wrong input data. Error number(-10512)"); }

        }

        String fpCommand = "";

        // Uppercase "X". Compare the lowercase "x" in cmd107v12b1, which is sent as a different
        // payload.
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
            // Plu_n is limited to one character. It is written directly before AnswerPlu with no
            // comma, so a longer value would run into that number.
            if (Plu_n.length() > 1) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); }
            if (AnswerPlu == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (AnswerPlu.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (toInt(AnswerPlu) > 999999999) { throw new IllegalArgumentException("Wrong input data. Error number(-10511)"); }
            if (toInt(AnswerPlu) < 1) { throw new IllegalArgumentException("Wrong input data. Error number(-10512)"); }
            if (TaxGroup == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (TaxGroup.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (toInt(TaxGroup) > 99) { throw new IllegalArgumentException("Wrong input data. Error number(-10511)"); }
            if (toInt(TaxGroup) < 1) { throw new IllegalArgumentException("Wrong input data. Error number(-10512)"); }
            if (SPrice == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (SPrice.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            // Only an upper bound of 999999.99 is checked for the price.
            if (toDouble(SPrice) > 999999.99) { throw new IllegalArgumentException("Wrong input data. Error number(-10506)"); }
            // SPToChange is at most one character and is written directly before Total with no
            // comma between them.
            if (SPToChange.length() > 1) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); }
            if (Total == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (Total.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (notDbl(Total)) { throw new IllegalArgumentException("Wrong input data. Error number(-10505)"); }
            if (Name == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (Name.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (Name.length() > 22) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); }

        }

        // With Plu_n "c", AnswerPlu "42", TaxGroup "2", SPrice "1.50", SPToChange "X", Total "10"
        // and Name "Milk", the payload is "Pc42,2,1.50,X10,Milk".
        String fpCommand = "";

        fpCommand += "P";

        // Cut input parameter if needed
        if (getAutoCutInputParams())
        {
        	// One-character cut, which only takes effect when checking is off.
        	if (Plu_n.length() > 1) { Plu_n = Plu_n.substring(0, 1); }
        	fpCommand += Plu_n;
        }
        else
        {
            fpCommand += Plu_n;
        }

        fpCommand += AnswerPlu;
        fpCommand += ",";
        fpCommand += TaxGroup;
        fpCommand += ",";
        fpCommand += SPrice;
        fpCommand += ",";

        // Cut input parameter if needed
        if (getAutoCutInputParams())
        {
        	if (SPToChange.length() > 1) { SPToChange = SPToChange.substring(0, 1); }
        	fpCommand += SPToChange;
        }
        else
        {
            fpCommand += SPToChange;
        }

        fpCommand += Total;
        fpCommand += ",";

        // Cut input parameter if needed
        if (getAutoCutInputParams())
        {
        	// Name is cut to 22 characters, the same limit the check enforces.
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
            if (Plu_n == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (Plu_n.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (toInt(Plu_n) > 999999999) { throw new IllegalArgumentException("Wrong input data. Error number(-10511)"); }
            if (toInt(Plu_n) < 1) { throw new IllegalArgumentException("Wrong input data. Error number(-10512)"); }
            if (Quantity == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (Quantity.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (notDbl(Quantity)) { throw new IllegalArgumentException("Wrong input data. Error number(-10505)"); }

        }

        String fpCommand = "";

        // PLU and quantity are separated by a comma. PLU 42 with quantity 2.5 gives "A42,2.5".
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

        // Fixed payload "DA" with no argument.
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
            if (PLU == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (PLU.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (notInt(PLU)) { throw new IllegalArgumentException("Wrong input data. Error number(-10510)"); }

        }

        String fpCommand = "";

        // The payload is "D" plus the PLU text. With checking off, a PLU of "A" produces "DA", the
        // same payload as cmd107v4b0.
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
            if (Line_n == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (Line_n.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (notInt(Line_n)) { throw new IllegalArgumentException("Wrong input data. Error number(-10510)"); }
            if (Plu_n == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (Plu_n.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
            if (notInt(Plu_n)) { throw new IllegalArgumentException("Wrong input data. Error number(-10510)"); }

        }

        String fpCommand = "";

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

}
