package com.mirivo.fiscalprinter.bgr;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

/**
 * Each public method builds one data string from its arguments, sends it with customCommand under
 * the given command number, and maps the comma-separated reply onto named response fields. Input
 * checks run only while getChkInputParams() is true; otherwise arguments are sent as given.
 */
public class FMP10BG extends FPBase {
	
	/** 
	 Command 102: sends the number (1...16), the name (4...8 characters)
	 and the value (up to 24 characters), separated by commas.
	 With AutoCut enabled, the name and the value are cut to their maximum length.
	 */
	public FiscalResponse cmd102v0b0(String Laser, String Username, String PasswordValue) throws IOException
	{
		// The error numbers used in this class: -10500 is null or empty, -10502 is too long,
		// -10503 is too short, -10510 is not an integer, -10511 is above the maximum, -10512 is
		// below the minimum, -10505 is not a decimal and -10506 is a decimal above the maximum.
		if( this.getChkInputParams())
		{
			if (Laser == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// The empty check comes before toInt, so toInt never sees an empty string while checks
			// are on.
			if (Laser.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toInt(Laser ) > 16)
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (toInt(Laser ) < 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			if (Username == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (Username.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (Username.length() > 8)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			if (Username.length() < 4)
				throw new IllegalArgumentException("Wrong input data. Error number(-10503)");
			if (PasswordValue == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (PasswordValue.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (PasswordValue.length() > 24)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
		}	
		
		// Example: Laser "3", Username "USER" and PasswordValue "VALUE1" give the data
		// "3,USER,VALUE1".
		String subCmd = "";
		subCmd += Laser;  
		subCmd += ",";
		// While checks are on, a name longer than 8 has already thrown, so this cut only changes
		// the data when checks are off and AutoCut is on.
		if (! this.getAutoCutInputParams()) subCmd += Username;
		else
		{
			if (Username.length() > 8) subCmd += Username.substring(0, 8);
			else subCmd += Username; 
		}  subCmd += ",";
		if (! this.getAutoCutInputParams()) subCmd += PasswordValue;
		else 
		{
			// The same applies here: with checks on, a value longer than 24 never reaches this
			// cut.
			if (PasswordValue.length() > 24) subCmd += PasswordValue.substring(0, 24);
			else subCmd += PasswordValue; 
		}  customCommand(102, subCmd);  return new FiscalResponse(0);
	}

	/** 
	 Command 103 without parameters.
	 Response fields: CanVd, TaxA ... TaxH, Inv, InvNmb.
	 */
	public FiscalResponse cmd103v0b0() throws IOException
	{
		String result = customCommand(103, "");
		// The reply must hold at least 11 comma-separated fields; with fewer, the index access
		// below throws ArrayIndexOutOfBoundsException.
		String  array[] = this.split(result, new String [] { "," });  
		// The size matches the eleven fields put below.
		FiscalResponse fr = new FiscalResponse(11);
		fr.put( "CanVd",   array[ 0] );
		fr.put( "TaxA",   array[ 1] );
		fr.put( "TaxB",   array[ 2] );
		fr.put( "TaxC",   array[ 3] );
		fr.put( "TaxD",   array[ 4] );
		fr.put( "TaxE",   array[ 5] );
		fr.put( "TaxF",   array[ 6] );
		fr.put( "TaxG",   array[ 7] );
		fr.put( "TaxH",   array[ 8] );
		fr.put( "Inv",   array[ 9] );
		fr.put( "InvNmb",   array[ 10] );
		return fr;
	}

	/** 
	 Command 105 without parameters.
	 */
	public FiscalResponse cmd105v0b0() throws IOException
	{
		// The reply is not read; the returned response carries no fields.
		String subCmd = "";  customCommand(105, subCmd);  return new FiscalResponse(0);
	}

	/** 
	 Command 106: sends a level from 0 to 100.
	 */
	public FiscalResponse cmd106v0b0(String BrightnessLevel) throws IOException
	{
		if( this.getChkInputParams())
		{
			if (BrightnessLevel == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (BrightnessLevel.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// Both ends are inclusive, so 0 and 100 are accepted.
			if (toInt(BrightnessLevel) > 100)
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (toInt(BrightnessLevel) < 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
		}	String subCmd = "";  subCmd += BrightnessLevel;  customCommand(106, subCmd);  return new FiscalResponse(0);
	}

	/** 
	 Command 107, sub-command 'I'.
	 Response fields: ErrorCode, Total, Progr, Len.
	 */
	public FiscalResponse cmd107v0b0() throws IOException
	{
		String subCmd = "";
		// (char)73 is the ASCII letter 'I', the sub-command selector.
		subCmd += Character.toString(( char)73);
		String result = customCommand(107, subCmd);
		// At least 4 fields are needed for the indices below.
		String  array[] = this.split(result, new String [] { "," });  
		FiscalResponse fr = new FiscalResponse(4);
		fr.put( "ErrorCode",   array[ 0] );
		fr.put( "Total",   array[ 1] );
		fr.put( "Progr",   array[ 2] );
		fr.put( "Len",   array[ 3] );
		return fr;
	}

	/** 
	 Command 107, sub-command 'l' with a PLU number (1...999999999).
	 Response fields: ErrorCode, ANSWER_PLU, TaxGr, Group, SPrice, Total,
	 Sold, Available, ItemName.
	 */
	public FiscalResponse cmd107v10b0(String FMPluNumber) throws IOException
	{
		if( this.getChkInputParams())
		{
			if (FMPluNumber == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (FMPluNumber.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (this.notInt(FMPluNumber ))
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			// Both 1 and 999999999 are accepted, since the limits are inclusive.
			if (toInt(FMPluNumber ) > 999999999)
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (toInt(FMPluNumber ) < 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
		}	
		
		String subCmd = "";
		// (char)108 is 'l', so PLU 42 is sent as "l42".
		subCmd += Character.toString(( char)108);
		subCmd += FMPluNumber;
		String  result = customCommand(107, subCmd);
		String  array[] = this.split(result, new String [] { "," });  
		FiscalResponse fr = new FiscalResponse(9);
		fr.put( "ErrorCode", array[0]);
		fr.put( "ANSWER_PLU",   array[ 1] );
		fr.put( "TaxGr",   array[ 2] );
		fr.put( "Group",   array[ 3] );
		fr.put( "SPrice",   array[ 4] );
		fr.put( "Total",   array[ 5] );
		fr.put( "Sold",   array[ 6] );
		fr.put( "Available",   array[ 7] );
		fr.put( "ItemName",   array[ 8] );
		return fr;
	}

	
	/** 
	 Command 107, sub-command 'n'.
	 Response fields: ErrorCode, ANSWER_PLU, TaxGr, Group, SPrice, Total,
	 Sold, Available, ItemName.
	 */
	public FiscalResponse cmd107v11b0() throws IOException
	{
		String subCmd = "";
		// (char)110 is 'n'. No PLU is sent with it.
		subCmd += Character.toString(( char)110);
		String  result = customCommand(107, subCmd);
		String  array[] = this.split(result, new String [] { "," });  
		FiscalResponse fr = new FiscalResponse(9);
		fr.put( "ErrorCode", array[0]);
		fr.put( "ANSWER_PLU",   array[ 1] );
		fr.put( "TaxGr",   array[ 2] );
		fr.put( "Group",   array[ 3] );
		fr.put( "SPrice",   array[ 4] );
		fr.put( "Total",   array[ 5] );
		fr.put( "Sold",   array[ 6] );
		fr.put( "Available",   array[ 7] );
		fr.put( "ItemName",   array[ 8] );
		return fr;
	}

	/** 
	 Command 107, sub-command 'X' with a PLU number (1...999999999).
	 Response fields: ErrorCode, ANSWER_PLU.
	 */
	public FiscalResponse cmd107v12b0(String FMPluNumber) throws IOException
	{
		if( this.getChkInputParams())
		{
			if (FMPluNumber == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (FMPluNumber.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (this.notInt(FMPluNumber ))
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			if (toInt(FMPluNumber ) > 999999999)
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (toInt(FMPluNumber ) < 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
		}	
		
		String subCmd = "";
		// (char)88 is 'X', so PLU 42 is sent as "X42".
		subCmd += Character.toString(( char)88);
		subCmd += FMPluNumber;
		String  result = customCommand(107, subCmd);
		String  array[] = this.split(result, new String [] { "," });  
		FiscalResponse fr = new FiscalResponse(2);
		fr.put( "ErrorCode", array[0]);
		fr.put( "ANSWER_PLU",   array[ 1] );
		return fr;
	}

	/** 
	 Command 107, sub-command 'x' with a PLU number (1...999999999).
	 Response fields: ErrorCode, ANSWER_PLU.
	 */
	public FiscalResponse cmd107v12b1(String FMPluNumber) throws IOException
	{
		if( this.getChkInputParams())
		{
			if (FMPluNumber == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (FMPluNumber.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (this.notInt(FMPluNumber ))
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			if (toInt(FMPluNumber ) > 999999999)
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (toInt(FMPluNumber ) < 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
		}	
		
		String subCmd = "";
		// (char)120 is lowercase 'x', which is distinct from 'X' in cmd107v12b0.
		subCmd += Character.toString(( char)120);
		subCmd += FMPluNumber;
		String  result = customCommand(107, subCmd);
		String  array[] = this.split(result, new String [] { "," });  
		FiscalResponse fr = new FiscalResponse(2);
		fr.put( "ErrorCode", array[0]);
		fr.put( "ANSWER_PLU",   array[ 1] );
		return fr;
	}

	
	
	/** 
	 Command 107, sub-command 'P'.
	 Data: mode (1 character), number (1...999999999), tax group (1...99),
	 price (up to 999999.99), group (1 character), a decimal value and
	 the item name (up to 36 characters).
	 Response field: ErrorCode.
	 */
	public FiscalResponse cmd107v1b0(String FMprogramMode, String FMitemPrice, String FMTaxGroup, String FMSPrice, String Group, String FMDisc, String FMitemName) throws IOException
	{
		if( this.getChkInputParams())
		{
			if (FMprogramMode == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (FMprogramMode.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// The mode is appended with no comma after it, so it must stay one character. A longer
			// value would run into the number that follows.
			if (FMprogramMode.length() > 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			if (FMitemPrice == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (FMitemPrice.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toInt(FMitemPrice) > 999999999)
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (toInt(FMitemPrice) < 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			if (FMTaxGroup == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (FMTaxGroup.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toInt(FMTaxGroup ) > 99)
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (toInt(FMTaxGroup ) < 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			if (FMSPrice == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (FMSPrice.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// Only an upper limit is checked for this value.
			if (toDouble(FMSPrice ) > 999999.99)
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			// Group is appended without a comma before FMDisc, so it must also be at most one
			// character.
			if (Group.length() > 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			if( FMDisc == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if( FMDisc.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (notDbl(FMDisc ))
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
			if (FMitemName == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (FMitemName.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (FMitemName.length() > 36)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
		}	
		
		String subCmd = "";
		// (char)80 is 'P'. Example: mode "A", number "5", tax group "2", price "1.50", group "B",
		// value "0" and name "Tea" give "PA5,2,1.50,B0,Tea".
		subCmd += Character.toString(( char)80);
		if (! this.getAutoCutInputParams()) subCmd += FMprogramMode;
		else
		{
			if (FMprogramMode.length() > 1) subCmd += FMprogramMode.substring(0, 1);
			else subCmd += FMprogramMode; 
		}  subCmd += FMitemPrice;
		subCmd += ",";
		subCmd += FMTaxGroup;
		subCmd += ",";
		subCmd += FMSPrice;
		subCmd += ",";
		if (! this.getAutoCutInputParams()) subCmd += Group;
		else
		{
			if (Group.length() > 1) subCmd += Group.substring(0, 1);
			else subCmd += Group; 
		}  subCmd += FMDisc;
		subCmd += ",";
		if (! this.getAutoCutInputParams()) subCmd += FMitemName;
		else 
		{
			if (FMitemName.length() > 36) subCmd += FMitemName.substring(0, 36);
			else subCmd += FMitemName; 
		}  String  result = customCommand(107, subCmd);
		FiscalResponse fr = new FiscalResponse(1);
		// The whole reply is stored as ErrorCode without being split.
		fr.put( "ErrorCode", result);
		
		return fr;
	}

	/**
	 Command 107, sub-command 'A' with a number (1...999999999)
	 and a decimal value.
	 Response field: ErrorCode.
	 */
	public FiscalResponse cmd107v2b0(String NetworkName1, String NetwordName2) throws IOException
	{
		if( this.getChkInputParams())
		{
			if (NetworkName1 == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (NetworkName1.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toInt(NetworkName1 ) > 999999999)
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (toInt(NetworkName1 ) < 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			if (NetwordName2 == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (NetwordName2.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (notDbl(NetwordName2 ))
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
		}	String subCmd = "";  subCmd += Character.toString(( char)65);  subCmd += NetworkName1;  subCmd += ",";
		subCmd +=  NetwordName2;  String  result = customCommand(107, subCmd);
		 FiscalResponse fr = new FiscalResponse(1);
		fr.put( "ErrorCode", result);  return fr;
	}

	
	/** 
	 Command 107, sub-command "DA".
	 Response field: ErrorCode.
	 */
	public FiscalResponse cmd107v4b0() throws IOException 
	{   String subCmd = "";   subCmd += Character.toString(( char)68);   subCmd += Character.toString(( char)65); 
		// The data is the two letters "DA", which come from (char)68 and (char)65.
		String  result = customCommand(107, subCmd);
		FiscalResponse fr = new FiscalResponse(1);   fr.put( "ErrorCode", result);   return fr;
	}
	
	
	/** 
	 Command 107, sub-command 'D' with an integer value.
	 Response field: ErrorCode.
	 */
	public FiscalResponse cmd107v4b1(String NetValue) throws IOException 
	{   if( this.getChkInputParams())
	    {     if (NetValue == null)      throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	     if (NetValue.length() == 0)   throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	     if (notInt(NetValue ))        throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
	     }   String subCmd = "";   subCmd += Character.toString(( char)68);   subCmd += NetValue; 
		String  result = customCommand(107, subCmd);
		FiscalResponse fr = new FiscalResponse(1);   fr.put( "ErrorCode", result);   return fr;
	}
	
	/** 
	 Command 107, sub-command 'D' with two integer values, separated by a comma.
	 Response field: ErrorCode.
	 */
	public FiscalResponse cmd107v4b2(String ModemType, String BaudSpeed) throws IOException 
	{   
		if( this.getChkInputParams())
	    {     		    
		// Both values are checked only as integers, with no range.
		if (ModemType == null)      throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	    if (ModemType.length() == 0)   throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	    if (notInt(ModemType ))        throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
		
		if (BaudSpeed == null)      throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	    if (BaudSpeed.length() == 0)   throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	    if (notInt(BaudSpeed ))        throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
	     }  
	  
	  String subCmd = "";
	   // Example: ModemType "1" and BaudSpeed "9600" give "D1,9600".
	   subCmd += Character.toString(( char)68);
	   subCmd += ModemType; 	   
	   subCmd += ",";
	   subCmd += BaudSpeed; 
	     
	  String  result = customCommand(107, subCmd);
		FiscalResponse fr = new FiscalResponse(1);
		fr.put( "ErrorCode", result);
		return fr;
	}

	/** 
	 Command 107, sub-command 'R' with a PLU number (1...999999999).
	 The first response field holds the error code (first character)
	 followed by the PLU number.
	 Response fields: ErrorCode, ANSWER_PLU, TaxGr, Group, SPrice, Total,
	 Sold, Available, ItemName.
	 */
	public FiscalResponse cmd107v5b0(String FMPluNumber) throws IOException
	{
		if( this.getChkInputParams())
		{
			if (FMPluNumber == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (FMPluNumber.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (this.notInt(FMPluNumber ))
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			if (toInt(FMPluNumber ) > 999999999)
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (toInt(FMPluNumber ) < 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
		}	
		
		String subCmd = "";
		// (char)82 is 'R', so PLU 42 is sent as "R42".
		subCmd += Character.toString(( char)82);
		subCmd += FMPluNumber;
		String  result = customCommand(107, subCmd);
		String  array[] = this.split(result, new String [] { "," });  
		FiscalResponse fr = new FiscalResponse(9);
		// The first reply field joins the error code and the PLU number. For "0123", ErrorCode is
		// "0" and ANSWER_PLU is "123". An empty first field makes substring(0, 1) throw
		// StringIndexOutOfBoundsException.
		fr.put( "ErrorCode",   array[ 0].substring(0, 1) );
		fr.put( "ANSWER_PLU",   array[ 0].substring(1));
		// Because the first two fields share array[0], each later field sits one index lower than
		// in the 'l', 'n', 'L', 'N' and 'f' variants. Eight split fields yield nine entries.
		fr.put( "TaxGr",   array[ 1].substring(0) );
		fr.put( "Group",   array[ 2].substring(0) );
		fr.put( "SPrice",   array[ 3].substring(0) );
		fr.put( "Total",   array[ 4].substring(0) );
		fr.put( "Sold",   array[ 5].substring(0) );
		fr.put( "Available",   array[ 6].substring(0) );
		fr.put( "ItemName",   array[ 7].substring(0) );
		return fr;
	}

	
	/** 
	 Command 107, sub-command 'F' with a PLU number (1...999999999).
	 The first response field holds the error code (first character)
	 followed by the PLU number.
	 Response fields: ErrorCode, ANSWER_PLU, TaxGr, Group, SPrice, Total,
	 Sold, Available, ItemName.
	 */
	public FiscalResponse cmd107v6b0(String FMPluNumber) throws IOException
	{
		if( this.getChkInputParams())
		{
			if (FMPluNumber == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (FMPluNumber.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (this.notInt(FMPluNumber ))
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			if (toInt(FMPluNumber ) > 999999999)
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (toInt(FMPluNumber ) < 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
		}	
		
		String subCmd = "";
		// (char)70 is 'F'. Its reply is parsed like that of 'R': the first character of field 0 is
		// the error code.
		subCmd += Character.toString(( char)70);
		subCmd += FMPluNumber;
		String  result = customCommand(107, subCmd);
		String  array[] = this.split(result, new String [] { "," });  
		FiscalResponse fr = new FiscalResponse(9);
		// As in cmd107v5b0, the first character is the error code and the rest is the PLU number.
		// For "0123", ErrorCode is "0" and ANSWER_PLU is "123".
		fr.put( "ErrorCode",   array[ 0].substring(0, 1) );
		fr.put( "ANSWER_PLU",   array[ 0].substring(1));
		fr.put( "TaxGr",   array[ 1].substring(0) );
		fr.put( "Group",   array[ 2].substring(0) );
		fr.put( "SPrice",   array[ 3].substring(0) );
		fr.put( "Total",   array[ 4].substring(0) );
		fr.put( "Sold",   array[ 5].substring(0) );
		fr.put( "Available",   array[ 6].substring(0) );
		fr.put( "ItemName",   array[ 7].substring(0) );
		return fr;
	}
	
	
	/** 
	 Command 107, sub-command 'L' with a PLU number (1...999999999).
	 Response fields: ErrorCode, ANSWER_PLU, TaxGr, Group, SPrice, Total,
	 Sold, Available, ItemName.
	 */
	public FiscalResponse cmd107v7b0(String FMPluNumber) throws IOException
	{
		if( this.getChkInputParams())
		{
			if (FMPluNumber == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (FMPluNumber.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (this.notInt(FMPluNumber ))
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			if (toInt(FMPluNumber ) > 999999999)
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (toInt(FMPluNumber ) < 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
		}	
		
		String subCmd = "";
		// (char)76 is 'L'. Its reply keeps the error code and the PLU in separate fields, unlike
		// 'R' and 'F'.
		subCmd += Character.toString(( char)76);
		subCmd += FMPluNumber;
		String  result = customCommand(107, subCmd);
		// At least 9 fields are needed for the indices below.
		String  array[] = this.split(result, new String [] { "," });  
		FiscalResponse fr = new FiscalResponse(9);
		fr.put( "ErrorCode", array[0]);
		fr.put( "ANSWER_PLU",   array[ 1] );
		fr.put( "TaxGr",   array[ 2] );
		fr.put( "Group",   array[ 3] );
		fr.put( "SPrice",   array[ 4] );
		fr.put( "Total",   array[ 5] );
		fr.put( "Sold",   array[ 6] );
		fr.put( "Available",   array[  7] );
		fr.put( "ItemName",   array[ 8] );
		return fr;
	}

	
	/**
	 Command 107, sub-command 'N'.
	 Response fields: ErrorCode, ANSWER_PLU, TaxGr, Group, SPrice, Total,
	 Sold, Available, ItemName.
	 */
	public FiscalResponse cmd107v8b0() throws IOException
	{
		String subCmd = "";
		// (char)78 is 'N'. No PLU is sent with it.
		subCmd += Character.toString(( char)78);
		String  result = customCommand(107, subCmd);
		String  array[] = this.split(result, new String [] { "," });  
		FiscalResponse fr = new FiscalResponse(9);
		fr.put( "ErrorCode",   array[0] );
		fr.put( "ANSWER_PLU",   array[ 1]);
		fr.put( "TaxGr",   array[ 2] );
		fr.put( "Group",   array[ 3] );
		fr.put( "SPrice",   array[ 4] );
		fr.put( "Total",   array[ 5] );
		fr.put( "Sold",   array[ 6] );
		fr.put( "Available",   array[ 7] );
		fr.put( "ItemName",   array[ 8] );
		return fr;
	}
	
	/** 
	 Command 107, sub-command 'f' with a PLU number (1...999999999).
	 Response fields: ErrorCode, ANSWER_PLU, TaxGr, Group, SPrice, Total,
	 Sold, Available, ItemName.
	 */
	public FiscalResponse cmd107v9b0(String FMPluNumber) throws IOException
	{
		if( this.getChkInputParams())
		{
			if (FMPluNumber == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (FMPluNumber.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (this.notInt(FMPluNumber ))
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			if (toInt(FMPluNumber ) > 999999999)
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (toInt(FMPluNumber ) < 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
		}	
		
		String subCmd = "";
		// (char)102 is lowercase 'f', which is distinct from 'F' in cmd107v6b0. Its reply uses
		// separate fields, as with 'L'.
		subCmd += Character.toString(( char)102);
		subCmd += FMPluNumber;
		String  result = customCommand(107, subCmd);
		String  array[] = this.split(result, new String [] { "," });  
		FiscalResponse fr = new FiscalResponse(9);
		fr.put( "ErrorCode", array[0]);
		fr.put( "ANSWER_PLU",   array[ 1] );
		fr.put( "TaxGr",   array[ 2] );
		fr.put( "Group",   array[ 3] );
		fr.put( "SPrice",   array[ 4] );
		fr.put( "Total",   array[ 5] );
		fr.put( "Sold",   array[ 6] );
		fr.put( "Available",   array[ 7] );
		fr.put( "ItemName",   array[ 8] );
		return fr;
	}

}
