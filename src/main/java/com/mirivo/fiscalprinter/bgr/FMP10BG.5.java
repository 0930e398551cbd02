package com.mirivo.fiscalprinter.bgr;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

/**
 * Each method builds the payload for one numeric device command, sends it through customCommand
 * and wraps the reply in a FiscalResponse. The size given to FiscalResponse matches the number of
 * keys put. Method names follow cmd<code>v<version>b<block>. Parameter checks run only while
 * getChkInputParams() is true, and truncation runs only while getAutoCutInputParams() is true. The
 * codes used are -10500 for null or empty, -10502 for too long and -10504 for a value outside the
 * allowed letters. -10510 means not an integer, -10511 and -10512 mean above the maximum or below
 * the minimum, and -10506, -10507 and -10508 cover decimal bounds.
 */
public class FMP10BG extends FPBase {
	/**
	 * 
	 * @param copies number of copies
	 * @param receipt receipt number to print
	 * @param password operator password
	 * @return parameters with names printed copy - "PrintedCount" 
<br>Parameter <b>printed copy</b> has parameter name <i>PrintedCount</i> <br>
<br>Parameter <b>Number of copies</b> has parameter name <i>copies</i> [DataType String with max length 4;Pattern [0-9]{1,4}]<br>
where <i>copies</i> is the specifies how many times the receipt will be printed.<br>
<br>Parameter <b>Receipt number</b> has parameter name <i>receipt</i> [DataType String with max length 8;Pattern [0-9]{1,8}]<br>
where <i>receipt</i> is the number of document (receipt) which copy is needed<br>
<br>Parameter <b>Password of CU</b> has parameter name <i>password</i> [DataType String with max length 6;Pattern [0-9]{1,6}]<br>
where <i>password</i> - operator user number<br>
<br>Symbol <b>"<"</b> is always sent and defines the printing of reduced or full ral links in Bulgarian FP.<br>
<br> command <b>FMFPrintCopy</b> has command code 119 [ version 4 block 3]
<br>Note. <b>FPrintCopy</b> - This command prints a copy of a fiscal receipt.
 */
	public FiscalResponse cmd119v4b3(String copies,String receipt,String password) throws IOException{
		if(getChkInputParams()){
	// These checks are skipped entirely when getChkInputParams() is false. A null argument then
	// reaches the concatenation below, and Java writes it as the text "null".
	if(copies==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(copies.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(notInt(copies)) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");if(receipt==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(receipt.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(notInt(receipt)) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");if(password==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(password.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(notInt(password)) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");}
		FiscalResponse ret=null;		String RetStr = "P";

		RetStr=RetStr+","+"<"+"*";
		// copies and receipt are appended with no separator between them, so copies "2", receipt
		// "15" and password "1" produce "P,<*215,1".
		RetStr=RetStr+copies;
		RetStr=RetStr+receipt;
		RetStr=RetStr+",";
		RetStr=RetStr+password;


		// RetStr is reused here for the reply, so the request text is gone after this line.
		RetStr=customCommand(119, RetStr);

		// The whole reply is stored under PrintedCount without splitting it on commas.
		ret = new FiscalResponse(1);ret.put("PrintedCount",RetStr);

		return ret;

	}

	/**
	 * 
	 * @param receipt receipt number to print
	 * @return parameters with names printed copy - "PrintedCount" 
<br>Parameter <b>printed copy</b> has parameter name <i>PrintedCount</i> <br>
<br>Parameter <b>Receipt number</b> has parameter name <i>receipt</i> [DataType String]<br>
where <i>receipt</i> is the number of document (receipt) which copy is needed<br>
<br> command <b>FMFPrintCopy</b> has command code 119 [ version 4 block 4]
<br>Note. <b>FPrintCopy</b> - This command prints a copy of a fiscal receipt.
 */
	public FiscalResponse cmd119v4b4(String receipt) throws IOException{
		if(getChkInputParams()){
	if(receipt==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(receipt.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(notInt(receipt)) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");}
		FiscalResponse ret=null;		String RetStr = "P";

		// Unlike b5, no "<" is sent before the "*". Receipt "15" gives "P,*15".
		RetStr=RetStr+","+"*";
		RetStr=RetStr+receipt;


		RetStr=customCommand(119, RetStr);

		ret = new FiscalResponse(1);ret.put("PrintedCount",RetStr);

		return ret;

	}

	/**
	 * 
	 * @param receipt receipt number to print
	 * @return parameters with names printed copy - "PrintedCount" 
<br>Parameter <b>printed copy</b> has parameter name <i>PrintedCount</i> <br>
<br>Parameter <b>Receipt number</b> has parameter name <i>receipt</i> [DataType String]<br>
where <i>receipt</i> is the number of document (receipt) which copy is needed<br>
<br>Symbol <b>"<"</b> is always sent and defines the printing of reduced or full ral links in Bulgarian FP.<br>
<br> command <b>FMFPrintCopy</b> has command code 119 [ version 4 block 5]
<br>Note. <b>FPrintCopy</b> - This command prints a copy of a fiscal receipt.
 */
	public FiscalResponse cmd119v4b5(String receipt) throws IOException{
		if(getChkInputParams()){
	if(receipt==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(receipt.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(notInt(receipt)) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");}
		FiscalResponse ret=null;		String RetStr = "P";

		// Receipt "15" gives "P,<*15". Only the receipt number is sent.
		RetStr=RetStr+","+"<"+"*";
		RetStr=RetStr+receipt;


		RetStr=customCommand(119, RetStr);

		ret = new FiscalResponse(1);ret.put("PrintedCount",RetStr);

		return ret;

	}

	/**
	 * 
	 * @param type type of document
	 * @param receipt receipt number to print
	 * @param password operator password
	 * @return parameters with names printed copy - "PrintedCount" 
<br>Parameter <b>printed copy</b> has parameter name <i>PrintedCount</i> <br>
<br>Parameter <b>Type of down</b> has parameter name <i>type</i> [DataType String with max length 1]<br>
where <i>type</i> specified the letter for type of document. Possible values: <b>A</b> - fiscal receipt with range 1 to 4999; <b>F</b> - fiscal invoice; <b>N</b> - overview fiscal report with closing; <b>R</b> - detailed fiscal report with closing; <b>S</b> -	detailed fiscal report without closing; <b>X</b> -	the overall fiscal report without closing<br>
<br>Parameter <b>Receipt number</b> has parameter name <i>receipt</i> [DataType String]<br>
where <i>receipt</i> is the number of document (receipt) which copy is needed<br>
<br>Parameter <b>Password of CU</b> has parameter name <i>password</i> [DataType String]<br>
where <i>password</i> - operator user number<br>
<br> command <b>FMFPrintCopy</b> has command code 119 [ version 4 block 6]
<br>Note. <b>FPrintCopy</b> - This command prints a copy of a fiscal receipt.
 */
	public FiscalResponse cmd119v4b6(String type,String receipt,String password) throws IOException{
		if(getChkInputParams()){
	// The type must equal one of A, F, N, R, S or X exactly. The comparison is case-sensitive and
	// covers the whole string, so "a" or "AF" fails with -10504. receipt and password are checked
	// only for null and empty, not for being integers.
	if(type==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(type.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");{boolean fl_val = false;	if("A".equals(type)) fl_val=true;	if("F".equals(type)) fl_val=true;	if("N".equals(type)) fl_val=true;	if("R".equals(type)) fl_val=true;	if("S".equals(type)) fl_val=true;	if("X".equals(type)) fl_val=true;	if(fl_val == false) throw new IllegalArgumentException("Wrong input data. Error number(-10504)");}if(receipt==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(receipt.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(password==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(password.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
		FiscalResponse ret=null;		String RetStr = "P";

		// Payload is "P," then type, then receipt and password separated by commas.
		RetStr=RetStr+","+type;
		RetStr=RetStr+",";
		RetStr=RetStr+receipt;
		RetStr=RetStr+",";
		RetStr=RetStr+password;


		RetStr=customCommand(119, RetStr);

		ret = new FiscalResponse(1);ret.put("PrintedCount",RetStr);

		return ret;

	}

	/**
	 * 
	 * @param type type of document
	 * @param receipt receipt number to print
	 * @param password operator password
	 * @return parameters with names printed copy - "PrintedCount" 
<br>Parameter <b>printed copy</b> has parameter name <i>PrintedCount</i> <br>
<br>Parameter <b>Type of down</b> has parameter name <i>type</i> [DataType String with max length 1]<br>
where <i>type</i> specified the letter for type of document. Possible values: <b>A</b> - fiscal receipt with range 1 to 4999; <b>F</b> - fiscal invoice; <b>N</b> - overview fiscal report with closing; <b>R</b> - detailed fiscal report with closing; <b>S</b> -	detailed fiscal report without closing; <b>X</b> -	the overall fiscal report without closing<br>
<br>Parameter <b>Receipt number</b> has parameter name <i>receipt</i> [DataType String]<br>
where <i>receipt</i> is the number of document (receipt) which copy is needed<br>
<br>Parameter <b>Password of CU</b> has parameter name <i>password</i> [DataType String]<br>
where <i>password</i> - operator user number<br>
<br> command <b>FMFPrintCopy</b> has command code 119 [ version 4 block 7]
<br>Note. <b>FPrintCopy</b> - This command prints a copy of a fiscal receipt.
 */
	public FiscalResponse cmd119v4b7(String type,String receipt,String password) throws IOException{
		if(getChkInputParams()){
	if(type==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(type.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");{boolean fl_val = false;	if("A".equals(type)) fl_val=true;	if("F".equals(type)) fl_val=true;	if("N".equals(type)) fl_val=true;	if("R".equals(type)) fl_val=true;	if("S".equals(type)) fl_val=true;	if("X".equals(type)) fl_val=true;	if(fl_val == false) throw new IllegalArgumentException("Wrong input data. Error number(-10504)");}if(receipt==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(receipt.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(password==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(password.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
		FiscalResponse ret=null;		String RetStr = "P";

		// The "<" goes directly in front of the type letter with no comma after it, so type "A",
		// receipt "15" and password "1" produce "P,<A,15,1". Method b6 sends the same fields
		// without it as "P,A,15,1".
		RetStr=RetStr+","+"<";
		RetStr=RetStr+type;
		RetStr=RetStr+",";
		RetStr=RetStr+receipt;
		RetStr=RetStr+",";
		RetStr=RetStr+password;


		RetStr=customCommand(119, RetStr);

		ret = new FiscalResponse(1);ret.put("PrintedCount",RetStr);

		return ret;

	}

	/**
	 * 
	 * @param password operator password
	 * @return 
	 * 
	 * <br> command <b>FNBufferClear</b> has command code 120 [ version 0 block 0]
<br>Note. <b>FNBufferClear</b> - Drop the fiscal buffer final fiscal receipt.
 */
	public FiscalResponse cmd120v0b0(String password) throws IOException{
		FiscalResponse ret=null;
		 // The password is sent as the entire payload with no prefix. The reply is not read, and
		 // the response carries no values.
		 customCommand(120,""+password);

		ret = new FiscalResponse(0);
		return ret;

	}

	/**
	 * 
	 * @return parameters with names fiscal printer status - "RotRec" 
<br>Parameter <b>fiscal printer status</b> has parameter name <i>RotRec</i> [DataType String]<br>
where <i>RotRec</i> variable having the following values: 0 - no paper or recovery(such as after the air box) is required; 1 - fiscal printer is ready for printing; 10 - FP is displaying a call for service message; 11 - FP has not been personalised with fiscal memory, there is no paper, but the daily limit left > 0; 12 - no paper, but the daily limit left is zero.<br>
<br> command <b>FGetFPStatus</b> has command code 122 [ version 0 block 0]
<br>Note. <b>FGetFPStatus</b> - Requesting service/operating mode, issued service errors, fiscal status and daily limit left.
 */
	public FiscalResponse cmd122v0b0() throws IOException{
		FiscalResponse ret=null;		String RetStr = "";




		String respStr;

		// This command sends an empty payload. The reply is stored whole under RotRec, so any
		// status code has to be parsed by the caller.
		respStr = customCommand(122, RetStr);
		ret = new FiscalResponse(1);
		ret.put("RotRec", respStr);


		return ret;

	}

	/**
	 * 
	 * @param text text
	 * 
	 * <br>Parameter <b>text</b> has parameter name <i>text</i> [DataType String with max length 100]<br>
where <i>text</i> - string parameter<br>
	<br> command <b>FPrintFromXMLLogo</b> has command code 123 [ version 0 block 0]
<br>Note. <b>FPrintFromXMLLogo</b> - This command issues the user message to be printed in a fiscal receipt.
 */
	public FiscalResponse cmd123v0b0(String text) throws IOException{
		if(getChkInputParams()){
	if(text==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(text.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if((text.length() > 100)) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");}
		FiscalResponse ret=null;		String RetStr = ""+text;


	// When input checks are on, a text longer than 100 characters has already been rejected with
	// -10502. This cut only changes anything when checks are off, and then it keeps the first 100
	// characters.
	if(getAutoCutInputParams()) {
			if((text.length() > 100)) RetStr = text.substring(0,100);
	}
		customCommand(123,RetStr);

		ret = new FiscalResponse(0);
		return ret;
	}

	/**
	 * 
	 * @return parameters with names board name - "RotRec" 
<br>Parameter <b>board name</b> has parameter name <i>RotRec</i> [DataType String]<br>
where <i>RotRec</i> - current loaded board name<br>
<br> command <b>FReadXMLLogoInfo</b> has command code 124 [ version 0 block 0]
<br>Note. <b>FReadXMLLogoInfo</b> - This command issues the user message to be printed in a fiscal receipt.
 */
	public FiscalResponse cmd124v0b0() throws IOException{
		FiscalResponse ret=null;		String RetStr = "";




		String respStr;

		// Same pattern as command 122: an empty payload, with the raw reply kept under RotRec.
		respStr = customCommand(124, RetStr);
		ret = new FiscalResponse(1);
		ret.put("RotRec", respStr);


		return ret;

	}

	/**
	 * 
	 * @return parameters with names Left - "Left" 
<br>Parameter <b>Left</b> has parameter name <i>Left</i> [DataType String]<br>
where <i>Left</i> - Daily limit still left<br>
<br>Parameter <b>Date and Time  of Last  Registration</b> has parameter name <i>RegDtTm</i> [DataType String]<br>
where <i>RegDtTm</i> - date and time of last registration<br>
<br>Parameter <b>CSegment</b> has parameter name <i>EndDate</i> [DataType String]<br>
where <i>EndDate</i> - Expiration date of FM<br>
<br>Parameter <b>CU Unique Number (FM number)</b> has parameter name <i>EIK</i> [DataType String]<br>
where <i>EIK</i> - Registration number in the NRA<br>
<br> command <b>FGetFMParams</b> has command code 36 [ version 0 block 0]
<br>Note. <b>FGetFMParams</b> - The command reads data from the fiscal memory of the fiscal printer: <b>100</b>	RTC clock not running<br><b>64</b> 	Fiscal device not personalized<br><b>132</b> 	Fiscal Memory overflow<br><b>153</b> 	Insufficient calls
<br>Note. <b>100</b> - RTC clock not running
<br>Note. <b>64</b> - Fiscal device not personalized
<br>Note. <b>132</b> - Fiscal Memory overflow
<br>Note. <b>153</b> - Insufficient calls
 */
	public FiscalResponse cmd36v0b0() throws IOException{
		FiscalResponse ret=null;		String RetStr = "";




		String respStr;
		String detParam[];

		respStr = customCommand(36, RetStr);
		// The reply is split on commas and read by position. Index 0 is Left, 1 is RegDtTm, 2 is
		// EndDate and 3 is EIK. Fields past index 3 are ignored.
		detParam=split(respStr,new String[]{","});
		ret = new FiscalResponse(4);
		ret.put("Left", detParam[0]);
		ret.put("RegDtTm", detParam[1]);
		ret.put("EndDate", detParam[2]);
		ret.put("EIK", detParam[3]);


		return ret;

	}

	/**
	 * 
	 * @return parameters with names Left - "Left" 
<br>Parameter <b>Left</b> has parameter name <i>Left</i> [DataType String]<br>
where <i>Left</i> - Daily limit still left<br>
<br>Parameter <b>Date and Time  of Last  Registration</b> has parameter name <i>RegDtTm</i> [DataType String]<br>
where <i>RegDtTm</i> - date and time of last registration<br>
<br>Parameter <b>CSegment</b> has parameter name <i>EndDate</i> [DataType String]<br>
where <i>EndDate</i> - Expiration date of FM<br>
<br>Parameter <b>CU Unique Number (FM number)</b> has parameter name <i>EIK</i> [DataType String]<br>
where <i>EIK</i> - Registration number in the NRA<br>
<br> command <b>FGetFMParams</b> has command code 36 [ version 0 block 1]
<br>Note. <b>FGetFMParams</b> - The command reads data from the fiscal memory of the fiscal printer: <b>100</b>	RTC clock not running<br><b>64</b> 	Fiscal device not personalized<br><b>132</b> 	Fiscal Memory overflow<br><b>153</b> 	Insufficient calls
<br>Note. <b>100</b> - RTC clock not running
<br>Note. <b>64</b> - Fiscal device not personalized
<br>Note. <b>132</b> - Fiscal Memory overflow
<br>Note. <b>153</b> - Insufficient calls
 */
	public FiscalResponse cmd36v0b1() throws IOException{
		// This method differs from b0 only in sending "P" as the payload instead of an empty
		// string. The reply layout is read the same way.
		FiscalResponse ret=null;		String RetStr = "P";

		String respStr;
		String detParam[];

		respStr = customCommand(36, RetStr);
		detParam=split(respStr,new String[]{","});
		ret = new FiscalResponse(4);
		ret.put("Left", detParam[0]);
		ret.put("RegDtTm", detParam[1]);
		ret.put("EndDate", detParam[2]);
		ret.put("EIK", detParam[3]);


		return ret;

	}

	/**
	 * 
	 * @return parameters with names Allreceipt - "Allreceipt" 
<br>Parameter <b>Allreceipt</b> has parameter name <i>Allreceipt</i> [DataType String]<br>
where <i>Allreceipt</i> - Total sales until now<br>
<br>Parameter <b>Error code </b> has parameter name <i>ErrCode</i> [DataType String]<br>
where <i>ErrCode</i> - error code<br>
<br> command <b>FGetTnRAllTurnover</b> has command code 38 [ version 0 block 0]
<br>Note. <b>FGetTnRAllTurnover</b> - The command reads the size of the total turnover from the fiscal memory. In case of an error, the command returns error code
 */
	public FiscalResponse cmd38v0b0() throws IOException{
		FiscalResponse ret=null;		String RetStr = "";




		String respStr;
		String detParam[];

		respStr = customCommand(38, RetStr);
		// Only the first two comma-separated fields are used: index 0 for Allreceipt and index 1
		// for ErrCode.
		detParam=split(respStr,new String[]{","});
		ret = new FiscalResponse(2);
		ret.put("Allreceipt", detParam[0]);
		ret.put("ErrCode", detParam[1]);


		return ret;

	}

	/**
	 * 
	 * @return parameters with names AllReceipt - "AllReceipt	" 
<br>Parameter <b>AllReceipt	</b> has parameter name <i>AllReceipt	</i> [DataType String]<br>
<br> command <b>FRInReports</b> has command code 39 [ version 0 block 0]
 */
	public FiscalResponse cmd39v0b0() throws IOException{
		FiscalResponse ret=null;		String RetStr = "";




		String respStr;

		respStr = customCommand(39, RetStr);
		ret = new FiscalResponse(1);
		// The key holds a trailing tab character, so a caller must look it up as "AllReceipt\t". A
		// plain "AllReceipt" key would not match it.
		ret.put("AllReceipt\t", respStr);


		return ret;

	}

	/**
	 * 
	 * @param text text
	 * 
	 * <br>Parameter <b>text</b> has parameter name <i>text</i> [DataType String with max length 8]<br>
where <i>text</i> - string parameter<br>
	<br> command <b>FOpenStorno</b> has command code 41 [ version 0 block 0]
<br>Note. <b>FOpenStorno</b> - Opening a fiscal storno receipt — bulgarian version.
 */
	public FiscalResponse cmd41v0b0(String text) throws IOException{
		if(getChkInputParams()){
	// Only the length is checked here, with no null or empty check. An empty text is therefore
	// passed through as an empty payload.
	if((text.length() > 8)) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");}
		FiscalResponse ret=null;		String RetStr = ""+text;


	// With checks on, this cut has no effect, because a text over 8 characters has already thrown.
	// With checks off, only the first 8 characters are sent.
	if(getAutoCutInputParams()) {
			if((text.length() > 8)) RetStr = text.substring(0,8);
	}
		customCommand(41,RetStr);

		ret = new FiscalResponse(0);
		return ret;
	}

	/**
	 * 
	 * 
	 * <br> command <b>FOpenStorno</b> has command code 41 [ version 0 block 1]
<br>Note. <b>FOpenStorno</b> - Opening a fiscal storno receipt — bulgarian version.
 */
	public FiscalResponse cmd41v0b1() throws IOException{
		FiscalResponse ret=null;
		 // This is the same command code as b0, but it always sends an empty payload.
		 customCommand(41,"");

		ret = new FiscalResponse(0);
		return ret;
	}

	/**
	 * 
	 * @param text text
	 * 
	 * <br>Parameter <b>text</b> has parameter name <i>text</i> [DataType String with max length 30]<br>
where <i>text</i> - string parameter<br>
	<br> command <b>FOpenInvoice</b> has command code 42 [ version 0 block 0]
<br>Note. <b>FOpenInvoice</b> - Opening a fiscal invoice receipt.
 */
	public FiscalResponse cmd42v0b0(String text) throws IOException{
		if(getChkInputParams()){
	// The limit is 30 characters. Null or empty is rejected only while checks are on.
	if(text==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(text.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if((text.length() > 30)) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");}
		FiscalResponse ret=null;		String RetStr = ""+text;


	// This cut matters only when checks are off. It then keeps the first 30 characters.
	if(getAutoCutInputParams()) {
			if((text.length() > 30)) RetStr = text.substring(0,30);
	}
		customCommand(42,RetStr);

		ret = new FiscalResponse(0);
		return ret;
	}

	/**
	 * 
	 * @param mode Mode of text
	 * @param text text
	 * 
	 * <br>Parameter <b>Mode of text</b> has parameter name <i>mode</i> [DataType String with max length 1]<br>
where <i>mode</i> parameter defining the type of the string in FP receipt. Possible values: <b>#</b> -	non fiscal string; <b>" "</b> - fiscal string;<br>
<br>Parameter <b>text</b> has parameter name <i>text</i> [DataType String]<br>
where <i>text</i> - string parameter<br>
	<br> command <b>FPrintText</b> has command code 43 [ version 0 block 0]
<br>Note. <b>FPrintText</b> - Prints a text line in a fiscal or storno receipt.
 */
	public FiscalResponse cmd43v0b0(String mode,String text) throws IOException{
		if(getChkInputParams()){
	// Only mode is validated. text is sent as given, even if it is empty.
	if(mode==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(mode.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
		FiscalResponse ret=null;
		 // mode is prepended with no separator, so mode "#" and text "Total" produce "#Total".
		 customCommand(43,""+mode+text);

		ret = new FiscalResponse(0);
		return ret;
	}

	/**
	 * 
	 * @param text text
	 * @return parameters with names OUTP_STR - "OUTP_STR" 
<br>Parameter <b>OUTP_STR</b> has parameter name <i>OUTP_STR</i> [DataType String]<br>
<br>Parameter <b>text</b> has parameter name <i>text</i> [DataType String]<br>
where <i>text</i> - string parameter<br>
<br> command <b>FTouchFeed</b> has command code 43 [ version 0 block 1]
<br>Note. <b>FPrintText</b> - Prints a text line in a fiscal or storno receipt.
 */
	public FiscalResponse cmd43v0b1(String text) throws IOException{
		if(getChkInputParams()){
	if(text==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(text.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
		// The payload is "I" followed directly by the text. "abc" gives "Iabc".
		FiscalResponse ret=null;		String RetStr = "I";

		RetStr=RetStr+text;


		RetStr=customCommand(43, RetStr);

		// The reply is kept whole under OUTP_STR.
		ret = new FiscalResponse(1);ret.put("OUTP_STR",RetStr);

		return ret;

	}

	/**
	 * 
	 * @param code code
	 * 
	 * <br>Parameter <b>code</b> has parameter name <i>code</i> [DataType String, value 1 to 99]<br>
where <i>code</i> Number of the object to which VAT is charged. Prior to printing of any receipt, register directly the entire VAT groups used, using this command. Once used, the VAT line cannot be changed.<br>
	<br> command <b>FOpenReceipt</b> has command code 44 [ version 0 block 0]
<br>Note. <b>FOpenReceipt</b> - Opening of a new receipt.
 */
	public FiscalResponse cmd44v0b0(String code) throws IOException{
		if(getChkInputParams()){
	// The code must convert to an integer from 1 to 99. Over 99 fails with -10511 and under 1
	// fails with -10512.
	if(code==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(code.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(toInt(code) > 99) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");if(toInt(code)  < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");}
		FiscalResponse ret=null;
		 // The code is sent as the sole payload. The reply is ignored.
		 customCommand(44,""+code);

		ret = new FiscalResponse(0);
		return ret;
	}

	/**
	 * 
	 * @param price price
	 * @param number number
	 * @param text text
	 * @return parameters with names Allreceipt - "Allreceipt" 
<br>Parameter <b>Allreceipt</b> has parameter name <i>Allreceipt</i> [DataType String]<br>
where <i>Allreceipt</i> - Daily limit still left<br>
<br>Parameter <b>Last fiscal receipt</b> has parameter name <i>FiscReceipt</i> [DataType String]<br>
where <i>FiscReceipt</i> - number of last fiscal receipt<br>
<br>Parameter <b>Price</b> has parameter name <i>price</i> [DataType String, value 1 to 16]<br>
<br>Parameter <b>Number</b> has parameter name <i>number</i> [DataType String, value up to 99999999]<br>
where <i>number</i> numerical code for the type of sales(fractional quantities). Types of sales:  /x/ -	storno quantity; <b>x</b> <b>,</b> -	delimiter <b>/</b> <b>,</b> <b>x</b> <b>/</b> <b>,</b> -	post-correction of quantity; <b>x</b> <b>/</b> <b>x</b> <b>,</b> - pre-correction of quantity<br>
<br>Parameter <b>text</b> has parameter name <i>text</i> [DataType String, value up to 99999]<br>
<br> command <b>FPrintStornoLine</b> has command code 48 [ version 0 block 0]
<br>Note. <b>FPrintStornoLine</b> - Direct cancellation of the last sales record in a fiscal receipt by number.
 */
	public FiscalResponse cmd48v0b0(String price,String number,String text) throws IOException{
		if(getChkInputParams()){
	// price must be 1 to 16 and number at most 99999999. text must be a number at most 99999. Only
	// price has a lower bound.
	if(price==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(price.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(toInt(price) > 16) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");if(toInt(price)  < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");if(number==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(number.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(toInt(number) > 99999999) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");if(text==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(text.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(toInt(text) > 99999) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");}
		FiscalResponse ret=null;
		String respStr;
		String detParam[];

		// Fields are joined with commas, so price "3", number "100" and text "5" produce
		// "3,100,5". The reply's first two comma-separated fields become Allreceipt and
		// FiscReceipt.
		respStr=customCommand(48,""+price+","+number+","+text);detParam=split(respStr,new String[]{","});
		ret = new FiscalResponse(2);
		ret.put("Allreceipt", detParam[0]);
		ret.put("FiscReceipt", detParam[1]);


		return ret;

	}

	/**
	 * 
	 * @param price price
	 * @param number number
	 * @param text text
	 * @return parameters with names Allreceipt - "Allreceipt" 
<br>Parameter <b>Allreceipt</b> has parameter name <i>Allreceipt</i> [DataType String]<br>
where <i>Allreceipt</i> - Daily limit still left<br>
<br>Parameter <b>Last fiscal receipt</b> has parameter name <i>FiscReceipt</i> [DataType String]<br>
where <i>FiscReceipt</i> - number of last fiscal receipt<br>
<br>Parameter <b>Price</b> has parameter name <i>price</i> [DataType String, value 1 to 16]<br>
<br>Parameter <b>Number</b> has parameter name <i>number</i> [DataType String, value up to 99999999]<br>
where <i>number</i> numerical code for the type of sales(fractional quantities). Types of sales:  /x/ -	storno quantity; <b>x</b> <b>,</b> -	delimiter <b>/</b> <b>,</b> <b>x</b> <b>/</b> <b>,</b> -	post-correction of quantity; <b>x</b> <b>/</b> <b>x</b> <b>,</b> - pre-correction of quantity<br>
<br>Parameter <b>text</b> has parameter name <i>text</i> [DataType String, value up to 99999]<br>
<br> command <b>FPrintStornoLine</b> has command code 48 [ version 0 block 1]
<br>Note. <b>FPrintStornoLine</b> - Direct cancellation of the last sales record in a fiscal receipt by number.
 */
	public FiscalResponse cmd48v0b1(String price,String number,String text) throws IOException{
		if(getChkInputParams()){
	if(price==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(price.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(toInt(price) > 16) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");if(toInt(price)  < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");if(number==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(number.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(toInt(number) > 99999999) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");if(text==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(text.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(toInt(text) > 99999) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");}
		FiscalResponse ret=null;
		String respStr;
		String detParam[];

		// This is identical to b0 except that ",I" is appended. The same inputs produce
		// "3,100,5,I".
		respStr=customCommand(48,""+price+","+number+","+text+",I");detParam=split(respStr,new String[]{","});
		ret = new FiscalResponse(2);
		ret.put("Allreceipt", detParam[0]);
		ret.put("FiscReceipt", detParam[1]);


		return ret;

	}

	/**
	 * 
	 * @param name name
	 * @param price price
	 * @param typePrice Line type P - Position/Operation; R - Discount;Charge A - Additional Position/Operation
	 * @param quantity quantity
	 * @param codeGroup Code of group
	 * @param grFlag 1 means the line is classified in group
	 * 
	 * <br>Parameter <b>name</b> has parameter name <i>name</i> [DataType String with max length 30]<br>
where <i>name</i> Name of position/operation (line article description), not to exceed 30 characters, not to be explicitly set to string that begins with the latter part may be mistaken for parameters for the previous command (including '\ n').<br>
<br>Parameter <b>price</b> has parameter name <i>price</i> [DataType String with max length 30]<br>
where <i>price</i> price for 1 piecewise. The value MUST not to exceed 8(eight) integer and 5(five) decimal digits.<br>
<br>Parameter <b>Line type</b> has parameter name <i>typePrice</i> [DataType String with max length 1]<br>
where <i>typePrice</i> Line type P - Position/Operation; R - Discount;Charge A - Additional Position/Operation<br>
<br>Parameter <b>Quantity</b> has parameter name <i>quantity</i> [DataType String]<br>
where <i>quantity</i> may have the following meaning: /x/ -	storno sales of line equal to x. 'x' has 8 integer and 5 decimal digits; x -	sales of line equal to x. 'x' has 8 integer and 5 decimal digits. 'x' has; /x/x2 	In-line post-correction with quantity x times the value of parameter 2. 'x' has 5 integer and 3 decimal digits ;x1x2 pre-correction of line quantity as x1 has 5 integer and 3 decimal digits; x2 - 5 integer and 3 decimal digits. 'x' has<br>
<br>Parameter <b>Code of group</b> has parameter name <i>codeGroup</i> [DataType String]<br>
where <i>codeGroup</i> Code of group<br>
<br>Parameter <b>1 means the line is classified in group</b> has parameter name <i>grFlag</i> [DataType String, value -99 to 99]<br>
where <i>grFlag</i> 1 means the line is classified in group<br>
<br> command <b>FPrintPLU</b> has command code 49 [ version 0 block 0]
<br>Note. <b>FPrintPLU</b> - Sales/Storno of PLU
 */
	public FiscalResponse cmd49v0b0(String name,String price,String typePrice,String quantity,String codeGroup,String grFlag) throws IOException{
		if(getChkInputParams()){
	// name and price must be 1 to 30 characters and typePrice exactly 1. quantity and codeGroup
	// must not exceed 99999999 as decimals. grFlag must lie between -99 and 99.
	if(name==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(name.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if((name.length() > 30)) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");if(price==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(price.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if((price.length() > 30)) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");if(typePrice==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(typePrice.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if((typePrice.length() > 1)) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");if(quantity==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(quantity.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(toDouble(quantity) > 99999999) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");if(codeGroup==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(codeGroup.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(toDouble(codeGroup) > 99999999) throw new IllegalArgumentException("Wrong input data. Error number(-10508)");if(grFlag==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(grFlag.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(toDouble(grFlag) > 99) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");if(toDouble(grFlag) < -99) throw new IllegalArgumentException("Wrong input data. Error number(-10507)");}
		FiscalResponse ret=null;		String RetStr =""+name;

	if(getAutoCutInputParams()) {
			// With checks off and auto-cut on, only the first 30 characters of name are kept.
			if((name.length() > 30)) RetStr = name.substring(0,30);
	}
		// Fields in this payload are separated by a newline, then a tab, then the "*" and the
		// comma. Bread at 1.20, type P, quantity 2, group 5 and flag 1 produce
		// "Bread\n1.20\tP2*5,1".
		RetStr=RetStr+"\n";
	if(getAutoCutInputParams()) {
			// price is cut to its first 30 characters only when auto-cut is on. Otherwise it is
			// appended in full.
			if((price.length() > 30)) RetStr = RetStr + price.substring(0,30);
			else RetStr = RetStr + price;
	}
	else RetStr = RetStr + price;
		RetStr=RetStr+"\t";
	if(getAutoCutInputParams()) {
			if((typePrice.length() > 1)) RetStr = RetStr + typePrice.substring(0,1);
			else RetStr = RetStr + typePrice;
	}
	else RetStr = RetStr + typePrice;
		// Nothing separates the type letter from quantity, so the type must stay exactly one
		// character. With checks on, a longer type is rejected with -10502. With checks off and
		// auto-cut on, it is cut to its first character.
		RetStr=RetStr+quantity;
		RetStr=RetStr+"*";
		RetStr=RetStr+codeGroup;
		RetStr=RetStr+",";
		RetStr=RetStr+grFlag;


		RetStr=customCommand(49, RetStr);

		// The reply from customCommand is stored in RetStr but never read, so the response always
		// holds no values.
		ret = new FiscalResponse(0);

		return ret;

	}

}
