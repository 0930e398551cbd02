package com.mirivo.fiscalprinter.bgr;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

/**
 * Driver for command numbers 85 to 99. Each method joins its parameters into a comma-separated
 * string, sends it with customCommand and maps the answer onto named fields. Parameter checks run
 * only when getChkInputParams() is true, and length trimming only when getAutoCutInputParams() is
 * true.
 */
public class BGRDP55KL extends FPBase {


	/**
	 * Command 85 with a mode ("N", "C", "D" or "I") and data; returns the result code.
	 * @throws java.io.IOException
	 */
	public FiscalResponse cmd85v0b0(String Mode, String Data) throws IOException {
		// Every check in this block is skipped when getChkInputParams() is false, so nothing below
		// may assume Mode or Data is non-null.
		if( getChkInputParams() ) {
			if( Mode == null )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if( Mode.length() == 0 )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if( ( Mode.length() > 1 ) )
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			boolean Found=false;

			String[] valOut = {"N","C","D","I"};
			// Matching is exact and case-sensitive, so "n" is rejected with -10504.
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
			// With checks on, Data is already at most 24 characters, so the auto-cut below changes
			// it only when checks are off.
			if( ( Data.length() > 24 ) )
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
		}

		// With checks off, the length limits are kept only by the auto-cut below. If both flags
		// are off, the values go out unchanged. A null Mode then appends "null", or throws
		// NullPointerException at Mode.length() when auto-cut is on.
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

		CmdResult = customCommand(85, CmdResult);
		String[] OutParams = split(CmdResult, new String[]{","});

		FiscalResponse response = new FiscalResponse(1);
		// Only the first character of the first answer field is kept. An empty first field makes
		// substring throw StringIndexOutOfBoundsException.
		response.put( "FP_RESULT", OutParams[0].substring(0, 1));
		return response;
	}

	/**
	 * Command 85 with a mode only; returns the raw answer as the output name.
	 * @throws java.io.IOException
	 */
	public FiscalResponse cmd85v0b1(String Mode) throws IOException {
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
		CmdResult = customCommand(85, CmdResult);

		FiscalResponse response = new FiscalResponse(1);
		// The whole answer is stored unsplit, unlike cmd85v0b0, which keeps one character.
		response.put( "OUTPUT_NAME", CmdResult);
		return response;
	}

	/**
	 * Command 86 with "T"; returns the raw date and time answer.
	 * @throws java.io.IOException
	 */
	public FiscalResponse cmd86v0b0() throws IOException {
		String CmdResult = "";
		CmdResult = "";
		CmdResult += "T";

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
		String CmdResult = "";
		CmdResult = "";
		CmdResult += "T";

		CmdResult = customCommand(86, CmdResult);

		// The date and time are cut by fixed positions. A 19-character first field with single
		// separators at indices 2, 5, 10, 13 and 16 gives DD 0-1, MM 3-4, YYYY 6-9, HH 11-12, MMM
		// 14-15 and SS 17-18. Anything shorter than 19 characters throws
		// StringIndexOutOfBoundsException.
		String[] OutParams = split(CmdResult, new String[]{","});

		FiscalResponse response = new FiscalResponse(6);
		response.put( "DD", OutParams[0].substring(0, 2));
		response.put( "MM", OutParams[0].substring(3, 5));
		response.put( "YYYY", OutParams[0].substring(6, 10));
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
		if( getChkInputParams() ) {
			if( TextNum == null )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if( TextNum.length() == 0 )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// notInt runs before toInt, so non-numeric text fails with -10510 before the 1 to 60
			// range checks.
			if( notInt(TextNum))
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			if( toInt(TextNum)< 1 )
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			if( toInt(TextNum)> 60 )
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			// FontNum is checked only for presence. It has no range or length limit and is never
			// trimmed.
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
			if( Line2 == null )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if( Line2.length() == 0 )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if( ( Line2.length() > 34 ) )
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
		}

		// TextNum and FontNum are sent as given, without trimming.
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
		// Line1 and Line2 are joined by a line feed, not a comma. Their limits differ: 28
		// characters for Line1 and 34 for Line2.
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

		CmdResult = customCommand(87, CmdResult);

		// The answer is discarded, and the returned response has no fields.
		FiscalResponse response = new FiscalResponse(0);
		return response;
	}

	/**
	 * Command 87 with text number, font number and one line.
	 * @throws java.io.IOException
	 */
	public FiscalResponse cmd87v0b1(String TextNum, String FontNum, String Line1) throws IOException {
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

		// Same as cmd87v0b0 but without the second line or the line feed.
		CmdResult = customCommand(87, CmdResult);

		FiscalResponse response = new FiscalResponse(0);
		return response;
	}

	/**
	 * Command 88 with a text number; returns the split answer fields.
	 * @throws java.io.IOException
	 */
	public FiscalResponse cmd88v0b0(String TextNum) throws IOException {
		if( getChkInputParams() ) {
			if( TextNum == null )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if( TextNum.length() == 0 )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if( toInt(TextNum)< 1 )
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			if( toInt(TextNum)> 60 )
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
		}

		String CmdResult = "";
		CmdResult += TextNum;

		CmdResult = customCommand(88, CmdResult);

		// The answer is split on both "," and "#10". It needs at least seven fields, or
		// OutParams[6] throws.
		String[] OutParams = split(CmdResult, new String[]{",", "#10"});

		FiscalResponse response = new FiscalResponse(8);
		// The first field carries a one-character exit code followed directly by the tax group, so
		// it is split by position, not by separator.
		response.put( "ExitCode", OutParams[0].substring(0, 1));
		response.put( "TaxGr", OutParams[0].substring(1));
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
		String CmdResult = "";
		CmdResult = "1";

		CmdResult = customCommand(90, CmdResult);

		// A space also separates fields, so FwDate and FwTime come back as two fields. Eight
		// fields are needed, or OutParams[7] throws.
		String[] OutParams = split(CmdResult, new String[]{",", " "});

		FiscalResponse response = new FiscalResponse(8);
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
		if( getChkInputParams() ) {
			if( cmd == null )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if( cmd.length() == 0 )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			boolean Found=false;

			// Only "1" and "2" are accepted, matched exactly.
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
		if( getChkInputParams() ) {
			if( Count == null )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if( Count.length() == 0 )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// Count and Operand are each limited to 6 characters. Auto-cut below trims them to the
			// same limit when checks are off.
			if( ( Count.length() > 6 ) )
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			if( Operand == null )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if( Operand.length() == 0 )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if( ( Operand.length() > 6 ) )
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
		}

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
		if( getChkInputParams() ) {
			if( Lines == null )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if( Lines.length() == 0 )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// Only the integer form is checked for Lines and Option. There is no range check, and
			// both are sent unchanged.
			if( notInt(Lines))
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			if( Option == null )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if( Option.length() == 0 )
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if( notInt(Option))
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
		}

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
		String CmdResult = "";
		CmdResult = "";

		CmdResult = customCommand(97, CmdResult);

		// Eight comma-separated values are expected, in order TaxA to TaxH. Fewer makes the
		// matching OutParams index throw.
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
		String CmdResult = "";
		CmdResult = "";

		CmdResult = customCommand(99, CmdResult);

		// Two fields are expected: EIK_Text first, then EIK_Name.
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
     * Maps a status byte (0 to 5) and bit (0 to 7) to its English description. Any other pair
     * returns an empty string, not null.
     */
    public String getStatusBitEnStr(int StatusByte, int BitIdx) {
        String StatusBit = "";

        // The cases are not in numeric order (5 and 4 come before 3). Order does not matter to the
        // switch, but keep each byte's bit table under its own case.
        switch( StatusByte ){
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
                        // Byte 0 bit 5 summarises the error bits of that byte marked '#', so it is
                        // set whenever any of them is.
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
                        // This bit summarises the '*' flags of both byte 4 and byte 5, so it can
                        // be set while the other bits of byte 4 are clear.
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
            // Byte 3 has no meaningful bits. Bits 0 to 6 are reported as always 0 and bit 7 as
            // always 1.
            case 3 :
                switch(BitIdx){
                    case 0 :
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
        return StatusBit;
    }
}
