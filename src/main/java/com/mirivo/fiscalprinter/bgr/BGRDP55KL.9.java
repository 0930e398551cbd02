package com.mirivo.fiscalprinter.bgr;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

/**
 * Builds the command 58 payloads. Variants differ in the "D" prefix, an optional tab-separated
 * group field, and the separator before the discount (",", ";" or none). Every method sends
 * through customCommand and returns a fixed FiscalResponse.
 */
public class BGRDP55KL extends FPBase{

	/**
	 *  Command 58 with "D" prefix, code, quantity and percentage value (-99..99) after ","
	 */
	public FiscalResponse cmd58v1b0(String comportParams, String code, String quantity, String discount) throws IOException 
	{ 
		// With checking off, nothing is validated. Null, empty or non-numeric code, quantity and
		// discount are concatenated as given.
		if (getChkInputParams())
		{
			// checking input parameters
   		if (comportParams.length() > 1) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10502)");  
   		if (code == null) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (code.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (notInt(code)) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10510)");
   		// The code must lie in 1..999999999 inclusive. This upper bound is below
   		// Integer.MAX_VALUE, so toInt can hold any accepted value.
   		if (toInt(code) < 1) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10512)");  
   		if (toInt(code) > 999999999) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10511)");  
   		if (quantity == null) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (notDbl(quantity)) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10505)"); 
   		if (discount == null) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (discount.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10500)");  
   		if (notDbl(discount)) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10505)"); 
   		// The discount bounds are inclusive: -99 and 99 pass, and -99.5 or 99.01 are rejected.
   		// Quantity gets no range check in any variant.
   		if (toDouble(discount) < -99.0) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10507)");  
    	if (toDouble(discount) > 99.0) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10506)");  
		}
		
		// forming command string
      String dt = "" + "D"; 
		// Auto-cut keeps only the first character of comportParams, e.g. "12" becomes "1". An
		// empty value stays empty. It only changes the result when input checking is off.
		if (getAutoCutInputParams()) {
	      if (comportParams.length() > 1) { dt += comportParams.substring(0, 1); } else { dt += comportParams; }
		} 
		else { dt +=  comportParams; } 
      // No separator is written between comportParams and code, so "1" and "5" give "15". The
      // printer must rely on comportParams being at most one character.
      dt += code;
      dt += "*";
      dt += quantity;		
      dt += ",";
      dt += discount;
      // Example: comportParams "1", code "5", quantity "2", discount "-10" give "D15*2,-10".
      customCommand(58, dt); 
		// The response is always built with 0 and carries nothing from customCommand. Failures
		// surface only as IOException from the send.
		FiscalResponse r = new FiscalResponse(0);
		return r;
	}			
	/**
	 * Like cmd58v1b0, but ";" separates quantity and discount, and the discount has no -99..99
	 * range check.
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
      dt += ";";
      dt += discount;
      // Example: comportParams "1", code "5", quantity "2", discount "10" give "D15*2;10".
      customCommand(58, dt); 
		FiscalResponse r = new FiscalResponse(0);
		return r;
	}			
	/**
	 * Like cmd58v1b0 without a discount. The payload ends right after the quantity.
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
      // Example: comportParams "", code "5", quantity "2" give "D5*2".
      customCommand(58, dt  + quantity ); 
		FiscalResponse r = new FiscalResponse(0);
		return r;
	}			
	/**
	 * Unlike the v1 methods, this has no "D" prefix and carries a group between code and quantity,
	 * each followed by a tab.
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
   		if (toInt(group) < 1) throw new IllegalArgumentException("Wrong input data. Error number" + "(-10512)");  
   		// The group must lie in 1..60 inclusive. Non-integer text is rejected first with -10510.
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
		if (getAutoCutInputParams()) {
	      if (comportParams.length() > 1) { dt += comportParams.substring(0, 1); } else { dt += comportParams; }
		} 
		else { dt +=  comportParams; } 
      dt += code;
      // The tabs delimit code and group, so neither may contain a tab. Only checking on guarantees
      // this, because both must then be integers.
      dt += "\t";
      dt += group;
      dt += "\t";
      dt += "*";
      dt += quantity;		
      dt += ",";
      // Example: comportParams "1", code "5", group "3", quantity "2", discount "-10" give
      // "15\t3\t*2,-10".
      customCommand(58, dt +discount); 
		FiscalResponse r = new FiscalResponse(0);
		return r;
	}			
	/**
	 * Like cmd58v2b0, but ";" separates quantity and discount, and the discount is not
	 * range-checked.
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
      // Example: comportParams "", code "5", group "3", quantity "2", discount "10" give
      // "5\t3\t*2;10".
      customCommand(58, dt +discount); 
		FiscalResponse r = new FiscalResponse(0);
		return r;
	}			
	/**
	 * Like cmd58v2b0 without a discount. The payload ends right after the quantity.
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
      // Example: comportParams "", code "5", group "60", quantity "1.5" give "5\t60\t*1.5".
      customCommand(58, dt  + quantity ); 
		FiscalResponse r = new FiscalResponse(0);
		return r;
	}			
	/**
	 * Same fields as cmd58v1b0, but without the "D" prefix.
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
      // Example: comportParams "1", code "5", quantity "2", discount "-10" give "15*2,-10".
      customCommand(58, dt +discount); 
		FiscalResponse r = new FiscalResponse(0);
		return r;
	}			
	/**
	 * Same as cmd58v3b0, but with ";" before the discount and no -99..99 range check on it.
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
      // Example: comportParams "", code "5", quantity "2", discount "150" give "5*2;150". The
      // out-of-range discount still passes because only its format is checked.
      customCommand(58, dt +discount); 
		FiscalResponse r = new FiscalResponse(0);
		return r;
	}			
	}
