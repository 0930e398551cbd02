package com.mirivo.fiscalprinter.bgr;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

/**
 * Command wrappers on top of FPBase. Each method sends one numeric command through customCommand
 * with a comma-joined payload. Where a reply is read, it is split on commas and the fields are
 * stored by name. Error numbers in the exceptions: -10500 missing or empty, -10510 not an integer,
 * -10511 above the maximum, -10512 below the minimum, -10502 too long, -10504 not in the allowed
 * list.
 */
public class BGRDP55KL extends FPBase
{
	/**
	 * Command 114 with subcommand 2 sends "TaxGroup,2", for example "1,2". The reply must hold at
	 * least 11 comma-separated fields, error code first, or indexing result throws
	 * ArrayIndexOutOfBoundsException. Fields 3 to 10 land in NetA to NetH in that order.
	 */
	public FiscalResponse cmd114v2b0(String TaxGroup) throws IOException
    {
        if (getChkInputParams())
        {
            // Null is tested before length() so that call cannot throw a NullPointerException.
            // When getChkInputParams() is false, none of these checks run.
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

        // The count given to FiscalResponse above equals the number of keys put here. Keep the two
        // in step when fields are added or removed.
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
	 * Same as cmd114v2b0, but the third value F_NUMBER is appended, for example "1,2,25". It must
	 * be a non-empty integer.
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
	 * Subcommand 3 uses the same 11-field layout as subcommand 2, with fields 3 to 10 stored as
	 * TaxA to TaxH.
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
	 * Subcommand 3 with F_NUMBER appended, for example "1,3,25".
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
	 * Subcommand 4 reads six fields: error code, Closure, DecRec, ResetRec, KLEN_NUM, then DT at
	 * index 5.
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

        response.put("ErrorCode", result[0]);
        response.put("Closure", result[1]);
        response.put("DecRec", result[2]);
        response.put("ResetRec", result[3]);
        response.put("KLEN_NUM", result[4]);
        response.put("DT", result[5]);

        return response;
    }

	/**
	 * Subcommand 5 reads eight fields: error code, DecimalsCount, VATEnabled, four percentages A
	 * to D, then DT.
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
	 * Subcommand 6 reads only an error code and DT.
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

        response.put("ErrorCode", result[0]);
        response.put("DT", result[1]);

        return response;
    }

	/**
	 * TaxGroup must parse to 0..95. The upper bound is tested first, so "96" fails with -10511 and
	 * "-1" with -10512. F_DATA follows after a comma, so "5" and "X" give "5,X". Nothing is read
	 * back, and an empty FiscalResponse is returned.
	 */
	public FiscalResponse cmd115v0b0(String TaxGroup,String F_DATA) throws IOException
    {
        if (getChkInputParams())
        {
            if (TaxGroup == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (TaxGroup.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toInt(TaxGroup) > 95) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (toInt(TaxGroup) < 0) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if (F_DATA == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (F_DATA.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }

        //Send command to printer
        customCommand(115, ""+TaxGroup+","+F_DATA);

        return new FiscalResponse(0);
    }

	/**
	 * Reads back with "R" placed directly before TaxGroup, so "5" goes out as "R5". The reply is
	 * not split; the whole text is stored under RowData.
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

        response.put("RowData", commandResponse);

        return response;
    }

	/**
	 * TaxGroup must be exactly "0"; the list holds a single entry, so the loop runs once. F_DATA
	 * is not checked and follows TaxGroup with no comma, so "0" and "D1" go out as "0D1". Unlike
	 * command 114, this reply has no error code: index 0 is Closure and 10 fields are read.
	 */
	public FiscalResponse cmd117v0b0(String TaxGroup,String F_DATA) throws IOException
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
        String commandResponse = customCommand(117, ""+TaxGroup+F_DATA);

        //Split the response parameters by SYMBOLS
        String[] result = split(commandResponse, new String[]{","});

        //Set values
        FiscalResponse response = new FiscalResponse(10);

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
	 * Same input rules and reply layout as cmd117v0b0, sent as command 118.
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
	 * Reads text for a range. F_DETAILED must exactly equal one of A, F, N, R, S or X, and case
	 * matters because equals is used. It is joined to F_FROM with no comma between, so "A", "100"
	 * and "200" go out as "R,A100,200". The reply gives a result field at index 0 and the text at
	 * index 1.
	 */
	public FiscalResponse cmd119v2b3(String F_DETAILED,String F_FROM,String F_TO) throws IOException
    {
        if (getChkInputParams())
        {
            if (F_DETAILED == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (F_DETAILED.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            boolean F_RESULT=false;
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

        response.put("F_RESULT", result[0]);
        response.put("THE_TEXT", result[1]);

        return response;
    }

	public FiscalResponse cmd119v3b0() throws IOException
    {
        //Send command to printer
        String commandResponse = customCommand(119, ""+"N");

        //Split the response parameters by SYMBOLS
        String[] result = split(commandResponse, new String[]{","});

        //Set values
        FiscalResponse response = new FiscalResponse(2);

        response.put("F_RESULT", result[0]);
        response.put("THE_TEXT", result[1]);

        return response;
    }

	/**
	 * Command 33 takes no data and reads no reply fields.
	 */
	public FiscalResponse cmd33v0b0() throws IOException
    {

        //Send command to printer
        customCommand(33, "");

        return new FiscalResponse(0);
    }

	public FiscalResponse cmd35v0b0(String F_INT_STR) throws IOException
    {
        if (getChkInputParams())
        {
            if (F_INT_STR == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (F_INT_STR.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // Text must be 1 to 20 characters long; anything longer fails with -10502.
            if (F_INT_STR.length() > 20) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
        }

        String F_TEXT = F_INT_STR;
        // The checks above already reject more than 20 characters, so this cut only takes effect
        // when getChkInputParams() is false and getAutoCutInputParams() is true. A 25-character
        // text then goes out as its first 20.
        if (getAutoCutInputParams()) if (F_TEXT.length() > 20) F_TEXT = F_TEXT.substring(0,(20));

        //Send command to printer
        customCommand(35, ""+F_TEXT);

        return new FiscalResponse(0);
    }

	public FiscalResponse cmd38v0b0() throws IOException
    {

        //Send command to printer
        String commandResponse = customCommand(38, "");

        //Split the response parameters by SYMBOLS
        String[] result = split(commandResponse, new String[]{","});

        //Set values
        FiscalResponse response = new FiscalResponse(2);

        // Here the first field is Allreceipt and the error code comes second, the reverse of the
        // command 114 replies.
        response.put("Allreceipt", result[0]);
        response.put("ErrCode", result[1]);

        return response;
    }

	public FiscalResponse cmd39v0b0() throws IOException
    {

        //Send command to printer
        String commandResponse = customCommand(39, "");

        //Set values
        FiscalResponse response = new FiscalResponse(1);

        response.put("AllReceipt\t", commandResponse);

        return response;
    }

	public FiscalResponse cmd42v0b0(String F_INT_STR) throws IOException
    {
        if (getChkInputParams())
        {
            if (F_INT_STR == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (F_INT_STR.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (F_INT_STR.length() > 46) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
        }

        String F_TEXT = F_INT_STR;
        // Same rule as in cmd35v0b0 with a 46-character limit: a 50-character text is cut to 46
        // only when the checks are off.
        if (getAutoCutInputParams()) if (F_TEXT.length() > 46) F_TEXT = F_TEXT.substring(0,(46));

        //Send command to printer
        customCommand(42, ""+F_TEXT);

        return new FiscalResponse(0);
    }

	/**
	 * Operator_Password and F_INT_STR are sent back to back with no separator, so "1" and "ABC"
	 * give "1ABC". F_INT_STR is not checked here.
	 */
	public FiscalResponse cmd43v0b0(String Operator_Password,String F_INT_STR) throws IOException
    {
        if (getChkInputParams())
        {
            if (Operator_Password == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Operator_Password.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }

        String F_TEXT = F_INT_STR;

        //Send command to printer
        customCommand(43, ""+Operator_Password+F_TEXT);

        return new FiscalResponse(0);
    }

	/**
	 * Sends "I" followed by the password, for example "I1". The raw reply is kept unsplit under
	 * OUTP_STR.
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

        response.put("OUTP_STR", commandResponse);

        return response;
    }

	/**
	 * F_DEVIDER must parse to 1..99. Above 99 fails with -10511, below 1 with -10512.
	 */
	public FiscalResponse cmd44v0b0(String F_DEVIDER) throws IOException
    {
        if (getChkInputParams())
        {
            if (F_DEVIDER == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (F_DEVIDER.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toInt(F_DEVIDER) > 99) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (toInt(F_DEVIDER) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
        }

        //Send command to printer
        customCommand(44, ""+F_DEVIDER);

        return new FiscalResponse(0);
    }

	/**
	 * The limit is 20 characters. The cut inside the call below only matters when the checks are
	 * off, as in cmd35v0b0.
	 */
	public FiscalResponse cmd47v0b0(String F_TEXT) throws IOException
    {
        if (getChkInputParams())
        {
            if (F_TEXT == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (F_TEXT.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (F_TEXT.length() > 20) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
        }

        //Send command to printer
        customCommand(47, getAutoCutInputParams() ? (F_TEXT.length() > 20 ? ""+F_TEXT.substring(0,(20)) : ""+F_TEXT) : ""+F_TEXT);

        return new FiscalResponse(0);
    }

}
