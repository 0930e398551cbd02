package com.mirivo.fiscalprinter.bgr;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

/**
 * Commands for this printer model on top of FPBase. Each method optionally validates its string
 * arguments, joins them into the command's text payload and sends it through customCommand.
 */
public class BGRDP55KL extends FPBase {
	
	/**
	 * Sends command 48 and returns the "Allreceipt" and "FiscReceipt" fields of the reply.
	 */
	public FiscalResponse cmd48v0b0(String recLine, String ReceiptString, String DisplayString) throws IOException {
		// Checks run only when getChkInputParams() is on. With checks off, every argument is sent
		// as given, and a null argument becomes the text "null" through string concatenation.
		if (getChkInputParams()){
			if (recLine == null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (recLine.length() == 0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// recLine must parse to 1..16; above gives -10511, below gives -10512.
			if (toInt(recLine) > 16)throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (toInt(recLine) < 1)throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			
			if (ReceiptString == null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (ReceiptString.length() == 0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// Only an upper limit of 99999999 is checked for ReceiptString; no lower limit is
			// applied.
			if (toInt(ReceiptString) > 99999999)throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			
			if (DisplayString == null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (DisplayString.length() == 0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toInt(DisplayString) > 99999)throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			
		}
		
				String cmdResponse = "";
				String[] cmdParts = null;
				FiscalResponse fpResponse = null;
                // Character 44 is a comma; with "3", "120" and "5" the payload is "3,120,5".
                cmdResponse += recLine +((char)44);
				cmdResponse += ReceiptString +((char)44);
				cmdResponse += DisplayString;
                String cmd48Data = cmdResponse;
				String cmdReposne = customCommand(48, cmd48Data);
				String cmdSplitters[] = { ((char)44)+"" };
				// The reply is split on commas and read by position. It must hold at least two
				// fields, or reading cmdParts[1] throws ArrayIndexOutOfBoundsException.
				cmdParts = split(cmdReposne, cmdSplitters);
				// The count given matches the two fields put below; the command-49 methods pass 0
				// and add no fields.
				fpResponse = new FiscalResponse(2);
				fpResponse.put("Allreceipt", cmdParts[0]);
	fpResponse.put("FiscReceipt", cmdParts[1]);
				
				return fpResponse;
	}

	/**
	 * Sends command 48 with the trailing ",I" flag and returns the "Allreceipt" and "FiscReceipt" fields of the reply.
	 */
	public FiscalResponse cmd48v0b1(String recLine, String ReceiptString, String DisplayString) throws IOException {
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
                // Same payload as cmd48v0b0 plus a trailing ",I", e.g. "3,120,5,I"; the reply is
                // parsed the same way.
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
		if (getChkInputParams()){
			if (chLine1 == null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (chLine1.length() == 0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// -10502 marks a text longer than 30 characters, the same limit auto-cut applies
			// below.
			if (chLine1.length() > 30)throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			if (chLine2 == null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (chLine2.length() == 0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (chLine2.length() > 30)throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			if (autIntoLine == null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (autIntoLine.length() == 0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// autIntoLine must be exactly one character, since it is joined directly in front of
			// chLetSize in the payload.
			if (autIntoLine.length() > 1)throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			if (chLetSize == null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (chLetSize.length() == 0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(chLetSize) > 99999999.0)throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			
			if (chLineSize == null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (chLineSize.length() == 0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// chLineSize shares the 99999999 limit with chLetSize but reports -10508, so the two
			// can be told apart.
			if (toDouble(chLineSize) > 99999999.0)throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
			
			if (chStartNo == null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (chStartNo.length() == 0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// chStartNo must lie within -99..99 as a number; above gives -10506, below -10507.
			// Since -10506 is also raised for chLetSize, the error number alone does not tell
			// which argument failed.
			if (toDouble(chStartNo) > 99.0)throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			if (toDouble(chStartNo) < -99.0)throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
			
		}
		
				String cmdResponse = "";
				FiscalResponse fpResponse = null;
                // Truncation to 30 characters happens only when getAutoCutInputParams() is on. If
                // input checks are also on, a longer line was already rejected above, so the cut
                // matters only with checks off. With auto-cut on and checks off, a null line
                // throws NullPointerException here. A line feed (char 10) ends the first line and
                // a tab (char 9) ends the second.
                cmdResponse += (getAutoCutInputParams()?chLine1.length()>30?chLine1.substring(0,30):chLine1:chLine1)+((char)10);
				cmdResponse += (getAutoCutInputParams()?chLine2.length()>30?chLine2.substring(0,30):chLine2:chLine2)+((char)9);
				// The one-character value and chLetSize are joined with no separator before "*".
				// With "A", "B", "1", "2", "3", "4" the payload is "A\nB\t12*3,4" (\n is a line
				// feed, \t a tab).
				cmdResponse += (getAutoCutInputParams()?autIntoLine.length()>1?autIntoLine.substring(0,1):autIntoLine:autIntoLine)+chLetSize+"*";
				cmdResponse += chLineSize +",";
				cmdResponse += chStartNo;
                String cmd49Data = cmdResponse;
				// The printer's reply is discarded; the returned FiscalResponse holds no fields.
				customCommand(49, cmd49Data);
				
				fpResponse = new FiscalResponse(0);
				return fpResponse;
	}

	/**
	 * Sends command 49 with one text line.
	 */
	public FiscalResponse cmd49v0b1(String PrintString, String PrintMode, String TextFontSize, String TextLine, String TextLineSize) throws IOException {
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
                // Only one text line is sent, ended by a tab; with "T", "1", "2", "3", "4" the
                // payload is "T\t12*3,4".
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
	 * Sends command 49 with an empty first line and one text line.
	 */
	public FiscalResponse cmd49v0b2(String PrintString, String PrintMode, String TextFontSize, String TextLine, String TextLineSize) throws IOException {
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
                // The leading line feed sends an empty first line before PrintString; otherwise
                // the payload matches cmd49v0b1, e.g. "\nT\t12*3,4".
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
			// Here chStartNo is only checked to be a number (-10505), with no range limit, unlike
			// cmd49v0b0.
			if (notDbl(chStartNo))throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
		}
		
				String cmdResponse = "";
				FiscalResponse fpResponse = null;
                cmdResponse += (getAutoCutInputParams()?chLine1.length()>30?chLine1.substring(0,30):chLine1:chLine1)+((char)10);
				cmdResponse += (getAutoCutInputParams()?chLine2.length()>30?chLine2.substring(0,30):chLine2:chLine2)+((char)9);
				cmdResponse += (getAutoCutInputParams()?autIntoLine.length()>1?autIntoLine.substring(0,1):autIntoLine:autIntoLine)+chLetSize+"*";
				// A semicolon, not a comma, separates chLineSize from chStartNo; the sample values
				// give "A\nB\t12*3;4".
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
			// TextLineSize is only checked to be a number (-10505), with no range limit, unlike
			// cmd49v0b1.
			if (notDbl(TextLineSize))throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
		}
		
				String cmdResponse = "";
				FiscalResponse fpResponse = null;
                cmdResponse += (getAutoCutInputParams()?PrintString.length()>30?PrintString.substring(0,30):PrintString:PrintString)+((char)9);
				cmdResponse += (getAutoCutInputParams()?PrintMode.length()>1?PrintMode.substring(0,1):PrintMode:PrintMode)+TextFontSize+"*";
				// A semicolon separator here; the sample values give "T\t12*3;4".
				cmdResponse += TextLine +";";
				cmdResponse += TextLineSize;
                String cmd49Data = cmdResponse;
				customCommand(49, cmd49Data);
				
				fpResponse = new FiscalResponse(0);
				return fpResponse;
	}

}
