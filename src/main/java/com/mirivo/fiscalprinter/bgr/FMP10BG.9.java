package com.mirivo.fiscalprinter.bgr;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

/**
 * FMP-10BG fiscal printer.
 */
public class FMP10BG extends FPBase
{
	/**
	 * Sends command 49.
	 * @param itemName Article name. Length[1..30].
	 * @param itemCode Article code. Length[1..30].
	 * @param quantity Article quantity. Value[1..60].
	 * @param price Price. Max value 99999999.
	 * @param vatRate VAT rate. Max value 99999999.
	 * @param vatGroup VAT group. Numeric value.
	 * @return FiscalResponse
	 * @throws IOException
	 */
	public FiscalResponse cmd49v4b0(String itemName, String itemCode, String quantity, String price, String vatRate, String vatGroup) throws IOException
	{		
		// Sends the full form of command 49, with name, code and VAT group. The checks run only
		// when getChkInputParams() is true. Each null test comes before its length test, so
		// length() is never called on null there. Null and empty input both throw -10500. Quantity
		// must be 1..60 inclusive: toInt above 60 gives -10511, below 1 gives -10512. Price and
		// VAT rate have only an upper bound of 99999999, and the VAT group only has to pass
		// notDbl.
		if (getChkInputParams()) {
			// [IN]: Article name. Length[1..30].
			if (itemName == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (itemName.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (itemName.length() > 30) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			// [IN]: Article code. Length[1..30].
			if (itemCode == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
			else if (itemCode.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (itemCode.length() > 30) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			// [IN]: Article quantity. Value[1..60].
			if (quantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toInt(quantity) > 60) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			else if (toInt(quantity) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			
			// [IN]: Price. Max value 99999999.
			if (price == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (price.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(price) > 99999999) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			
			// [IN]: VAT rate. Max value 99999999.
			if (vatRate == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (vatRate.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(vatRate) > 99999999) throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
			
			// [IN]: VAT group. Numeric value.
			if (vatGroup == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (vatGroup.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (notDbl(vatGroup)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
		}
		
		String params = "";
		String _itemName = "";
		
		// When the checks are off, a null name reaches length() here and throws
		// NullPointerException. If auto-cut is also off, Java string concatenation turns a null
		// name into the text "null" instead.
		if (getAutoCutInputParams()) {
			// Truncation only changes the value when the checks are off, because with checks on a
			// name over 30 characters has already thrown -10502. Example: a 35-character name
			// keeps its first 30 characters. substring counts UTF-16 units, not bytes.
			if (itemName.length() > 30) _itemName = _itemName + itemName.substring(0, 30);
			else _itemName = _itemName + itemName;
		} else {
			_itemName = _itemName + itemName;				
		}
		// Name and code share one field split by a newline. The tab after the code closes that
		// field.
		params = params + _itemName + '\n'; // [NEXT PARAMETER]
				
		String _itemCode = "";
		if (getAutoCutInputParams()) {
			if (itemCode.length() > 30) _itemCode = _itemCode + itemCode.substring(0, 30);
			else _itemCode = _itemCode + itemCode;
		} else {
			_itemCode = _itemCode + itemCode;				
		}
		params = params + _itemCode + '\t'; // [NEXT PARAMETER]
			
		// The order sent is quantity, tab, price, '*', VAT rate, ';', VAT group. Example: ("Milk",
		// "A1", "2", "1.50", "20", "1") gives "Milk\nA1\t2\t1.50*20;1".
		params = params + quantity + '\t'; // [NEXT PARAMETER]
		params = params + price + '*'; // [NEXT PARAMETER]
		params = params + vatRate + ';'; // [NEXT PARAMETER]
		params = params + vatGroup;
		// 0x0031 is 49 decimal, the command number named in the Javadoc.
		customCommand(0x0031, params);
		// The response is always built with 0x0 and carries nothing taken from the customCommand
		// call.
		return new FiscalResponse(0x0);
	}
	
	/**
	 * Sends command 49.
	 * @param itemName Article name. Length[1..30].
	 * @param quantity Article quantity. Value[1..60].
	 * @param price Price. Max value 99999999.
	 * @param vatRate VAT rate. Max value 99999999.
	 * @param vatGroup VAT group. Numeric value.
	 * @return FiscalResponse
	 * @throws IOException
	 */
	public FiscalResponse cmd49v4b1(String itemName, String quantity, String price, String vatRate, String vatGroup) throws IOException
	{
		// Name-only form of command 49. It runs the same checks as cmd49v4b0 without the article
		// code.
		if (getChkInputParams()) {
			// [IN]: Article name. Length[1..30].
			if (itemName == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (itemName.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (itemName.length() > 30) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			// [IN]: Article quantity. Value[1..60].
			if (quantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toInt(quantity) > 60) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			else if (toInt(quantity) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			
			// [IN]: Price. Max value 99999999.
			if (price == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (price.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(price) > 99999999) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			
			// [IN]: VAT rate. Max value 99999999.
			if (vatRate == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (vatRate.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(vatRate) > 99999999) throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
			
			// [IN]: VAT group. Numeric value.
			if (vatGroup == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (vatGroup.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (notDbl(vatGroup)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
		}
		
		String params = "";
		String _itemName = "";
		// As in cmd49v4b0, cutting to 30 characters matters only when the checks are off, since a
		// longer name already threw -10502.
		if (getAutoCutInputParams()) {
			if (itemName.length() > 30) _itemName = _itemName + itemName.substring(0, 30);
			else _itemName = _itemName + itemName;
		} else {
			_itemName = _itemName + itemName;				
		}
		// The name is closed by a tab, not a newline, so no code follows it in the first field.
		// Example: ("Milk", "2", "1.50", "20", "1") gives "Milk\t2\t1.50*20;1".
		params = params + _itemName + '\t'; // [NEXT PARAMETER]
		params = params + quantity + '\t'; // [NEXT PARAMETER]
		params = params + price + '*'; // [NEXT PARAMETER]
		params = params + vatRate + ';'; // [NEXT PARAMETER]
		params = params + vatGroup;
		customCommand(0x0031, params);
		return new FiscalResponse(0x0);
	}
	
	/**
	 * Sends command 49.
	 * @param itemCode Article code. Length[1..30].
	 * @param quantity Article quantity. Value[1..60].
	 * @param price Price. Max value 99999999.
	 * @param vatRate VAT rate. Max value 99999999.
	 * @param vatGroup VAT group. Numeric value.
	 * @return FiscalResponse
	 * @throws IOException
	 */
	public FiscalResponse cmd49v4b2(String itemCode, String quantity, String price, String vatRate, String vatGroup) throws IOException
	{
		// Code-only form of command 49. It runs the same checks as cmd49v4b0 without the article
		// name.
		if (getChkInputParams()) {
			// [IN]: Article code. Length[1..30].
			if (itemCode == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
			else if (itemCode.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (itemCode.length() > 30) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			// [IN]: Article quantity. Value[1..60].
			if (quantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toInt(quantity) > 60) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			else if (toInt(quantity) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			
			// [IN]: Price. Max value 99999999.
			if (price == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (price.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(price) > 99999999) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			
			// [IN]: VAT rate. Max value 99999999.
			if (vatRate == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (vatRate.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(vatRate) > 99999999) throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
			
			// [IN]: VAT group. Numeric value.
			if (vatGroup == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (vatGroup.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (notDbl(vatGroup)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
		}
		
		String params = "";
		// A leading newline stands for an empty name, so the code keeps the position after the
		// newline that it has in cmd49v4b0.
		params = params + '\n'; // [NEXT PARAMETER]
		
		String _itemCode = "";
		// With checks off, a null code throws NullPointerException here under auto-cut and becomes
		// "null" without it.
		if (getAutoCutInputParams()) {
			if (itemCode.length() > 30) _itemCode = _itemCode + itemCode.substring(0, 30);
			else _itemCode = _itemCode + itemCode;
		} else {
			_itemCode = _itemCode + itemCode;				
		}
		params = params + _itemCode + '\t'; // [NEXT PARAMETER]
		
		params = params + quantity + '\t'; // [NEXT PARAMETER]
		params = params + price + '*'; // [NEXT PARAMETER]
		params = params + vatRate + ';'; // [NEXT PARAMETER]
		// Example: ("A1", "2", "1.50", "20", "1") gives "\nA1\t2\t1.50*20;1".
		params = params + vatGroup;
		customCommand(0x0031, params);
		return new FiscalResponse(0x0);
	}
	
	/**
	 * Sends command 49.
	 * @param quantity Article quantity. Value[1..60].
	 * @param price Price. Max value 99999999.
	 * @param vatRate VAT rate. Max value 99999999.
	 * @param vatGroup VAT group. Numeric value.
	 * @return FiscalResponse
	 * @throws IOException
	 */
	public FiscalResponse cmd49v4b3(String quantity, String price, String vatRate, String vatGroup) throws IOException
	{
		// Form of command 49 with neither name nor code. Only quantity, price, VAT rate and group
		// are checked.
		if (getChkInputParams()) {
			// [IN]: Article quantity. Value[1..60].
			if (quantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toInt(quantity) > 60) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			else if (toInt(quantity) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			
			// [IN]: Price. Max value 99999999.
			if (price == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (price.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(price) > 99999999) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			
			// [IN]: VAT rate. Max value 99999999.
			if (vatRate == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (vatRate.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(vatRate) > 99999999) throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
			
			// [IN]: VAT group. Numeric value.
			if (vatGroup == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (vatGroup.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (notDbl(vatGroup)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
		}
		
		String params = "";
		// A lone tab stands for an empty name-and-code field, so quantity stays the second field.
		// Example: ("1", "2.00", "9", "1") gives "\t1\t2.00*9;1".
		params = params + '\t'; // [NEXT PARAMETER]
		params = params + quantity + '\t'; // [NEXT PARAMETER]
		params = params + price + '*'; // [NEXT PARAMETER]
		params = params + vatRate + ';'; // [NEXT PARAMETER]
		params = params + vatGroup;
		customCommand(0x0031, params);
		return new FiscalResponse(0x0);
	}
	
	/**
	 * Sends command 49.
	 * @param itemName Article name. Length[1..30].
	 * @param itemCode Article code. Length[1..30].
	 * @param quantity Article quantity. Value[1..60].
	 * @param price Price. Max value 99999999.
	 * @param vatRate VAT rate. Max value 99999999.
	 * @return FiscalResponse
	 * @throws IOException
	 */
	public FiscalResponse cmd49v5b0(String itemName, String itemCode, String quantity, String price, String vatRate) throws IOException
	{
		// The v5 forms take no VAT group. These are the same checks as cmd49v4b0 without the group
		// test.
		if (getChkInputParams()) {
			// [IN]: Article name. Length[1..30].
			if (itemName == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (itemName.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (itemName.length() > 30) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			// [IN]: Article code. Length[1..30].
			if (itemCode == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
			else if (itemCode.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (itemCode.length() > 30) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			// [IN]: Article quantity. Value[1..60].
			if (quantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toInt(quantity) > 60) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			else if (toInt(quantity) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			
			// [IN]: Price. Max value 99999999.
			if (price == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (price.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(price) > 99999999) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			
			// [IN]: VAT rate. Max value 99999999.
			if (vatRate == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (vatRate.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(vatRate) > 99999999) throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
		}
		
		String params = "";
		String _itemName = "";
		if (getAutoCutInputParams()) {
			if (itemName.length() > 30) _itemName = _itemName + itemName.substring(0, 30);
			else _itemName = _itemName + itemName;
		} else {
			_itemName = _itemName + itemName;				
		}
		params = params + _itemName + '\n'; // [NEXT PARAMETER]
				
		String _itemCode = "";
		if (getAutoCutInputParams()) {
			if (itemCode.length() > 30) _itemCode = _itemCode + itemCode.substring(0, 30);
			else _itemCode = _itemCode + itemCode;
		} else {
			_itemCode = _itemCode + itemCode;				
		}
		params = params + _itemCode + '\t'; // [NEXT PARAMETER]
				
		params = params + quantity + '\t'; // [NEXT PARAMETER]
		params = params + price + '*'; // [NEXT PARAMETER]
		// With no group, the string ends at the VAT rate and carries no ';'. Example: ("Milk",
		// "A1", "2", "1.50", "20") gives "Milk\nA1\t2\t1.50*20".
		params = params + vatRate;
		customCommand(0x0031, params);
		return new FiscalResponse(0x0);
	}
	
	/**
	 * Sends command 49.
	 * @param itemName Article name. Length[1..30].
	 * @param quantity Article quantity. Value[1..60].
	 * @param price Price. Max value 99999999.
	 * @param vatRate VAT rate. Max value 99999999.
	 * @return FiscalResponse
	 * @throws IOException
	 */
	public FiscalResponse cmd49v5b1(String itemName, String quantity, String price, String vatRate) throws IOException
	{
		// Name-only form without VAT group. It runs the checks of cmd49v4b1 without the group
		// test.
		if (getChkInputParams()) {
			// [IN]: Article name. Length[1..30].
			if (itemName == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (itemName.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (itemName.length() > 30) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			// [IN]: Article quantity. Value[1..60].
			if (quantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toInt(quantity) > 60) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			else if (toInt(quantity) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			
			// [IN]: Price. Max value 99999999.
			if (price == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (price.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(price) > 99999999) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			
			// [IN]: VAT rate. Max value 99999999.
			if (vatRate == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (vatRate.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(vatRate) > 99999999) throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
		}
		
		String params = "";
		String _itemName = "";
		if (getAutoCutInputParams()) {
			if (itemName.length() > 30) _itemName = _itemName + itemName.substring(0, 30);
			else _itemName = _itemName + itemName;				
		} else {
			_itemName = _itemName + itemName;				
		}
		params = params + _itemName + '\t'; // [NEXT PARAMETER]
		
		params = params + quantity + '\t'; // [NEXT PARAMETER]
		params = params + price + '*'; // [NEXT PARAMETER]
		// Example: ("Milk", "2", "1.50", "20") gives "Milk\t2\t1.50*20".
		params = params + vatRate;
		customCommand(0x0031, params);
		return new FiscalResponse(0x0);
	}
	
	/**
	 * Sends command 49.
	 * @param itemCode Article code. Length[1..30].
	 * @param quantity Article quantity. Value[1..60].
	 * @param price Price. Max value 99999999.
	 * @param vatRate VAT rate. Max value 99999999.
	 * @return FiscalResponse
	 * @throws IOException
	 */
	public FiscalResponse cmd49v5b2(String itemCode, String quantity, String price, String vatRate) throws IOException
	{
		// Code-only form without VAT group. It runs the checks of cmd49v4b2 without the group
		// test.
		if (getChkInputParams()) {
			// [IN]: Article code. Length[1..30].
			if (itemCode == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
			else if (itemCode.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (itemCode.length() > 30) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			// [IN]: Article quantity. Value[1..60].
			if (quantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toInt(quantity) > 60) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			else if (toInt(quantity) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			
			// [IN]: Price. Max value 99999999.
			if (price == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (price.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(price) > 99999999) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			
			// [IN]: VAT rate. Max value 99999999.
			if (vatRate == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (vatRate.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(vatRate) > 99999999) throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
		}
		
		String params = "";
		// The leading newline marks an empty name, as in cmd49v4b2.
		params = params + '\n'; // [NEXT PARAMETER]
				
		String _itemCode = "";
		if (getAutoCutInputParams()) {
			if (itemCode.length() > 30) _itemCode = _itemCode + itemCode.substring(0, 30);
			else _itemCode = _itemCode + itemCode;
		} else {
			_itemCode = _itemCode + itemCode;				
		}
		params = params + _itemCode + '\t'; // [NEXT PARAMETER]
				
		params = params + quantity + '\t'; // [NEXT PARAMETER]
		params = params + price + '*'; // [NEXT PARAMETER]
		// Example: ("A1", "2", "1.50", "20") gives "\nA1\t2\t1.50*20".
		params = params + vatRate;
		customCommand(0x0031, params);
		return new FiscalResponse(0x0);
	}
	
	/**
	 * Sends command 49.
	 * @param quantity Article quantity. Value[1..60].
	 * @param price Price. Max value 99999999.
	 * @param vatRate VAT rate. Max value 99999999.
	 * @return FiscalResponse
	 * @throws IOException
	 */
	public FiscalResponse cmd49v5b3(String quantity, String price, String vatRate) throws IOException
	{
		// Form without name, code or VAT group. Only quantity, price and VAT rate are checked.
		if (getChkInputParams()) {
			// [IN]: Article quantity. Value[1..60].
			if (quantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toInt(quantity) > 60) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			else if (toInt(quantity) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			
			// [IN]: Price. Max value 99999999.
			if (price == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (price.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(price) > 99999999) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			
			// [IN]: VAT rate. Max value 99999999.
			if (vatRate == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (vatRate.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(vatRate) > 99999999) throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
		}
		
		String params = "";
		// The lone tab keeps the empty name-and-code field. Example: ("1", "2.00", "9") gives
		// "\t1\t2.00*9".
		params = params + '\t'; // [NEXT PARAMETER]
		params = params + quantity + '\t'; // [NEXT PARAMETER]
		params = params + price + '*'; // [NEXT PARAMETER]
		params = params + vatRate;
		customCommand(0x0031, params);
		return new FiscalResponse(0x0);
	}
}
