package com.mirivo.fiscalprinter.bgr;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

/**
 * Command wrappers for the FMP10BG. Each method checks its arguments only when getChkInputParams()
 * is on, joins them with fixed separators in a set order and sends the result through
 * customCommand; changing the order of the parts changes the data sent.
 */
public class FMP10BG extends FPBase {

	/**
	* Sends command 58 with the data "D" + PLU + PLU_name + "*" + qtty + ";" + price.
	* <p>
	* @param  PLU  One character; with auto-cut on, only the first
	* character is sent.
	* @param  PLU_name  Integer from 1 to 999999999.
	* @param  qtty  Количество
	* @param  price  Единична цена
	* @return <code>FiscalResponse</code> instance.
	* @throws IOException when an operation is interrupted by an I/O or
	*         print firmware error.
	* @throws IllegalArgumentException when an argument is illegal.
	*/
	public FiscalResponse cmd58v1b1(String PLU, String PLU_name, String qtty,  String price) throws IOException
	{
		if (getChkInputParams())
		{
            // With checks on, a PLU longer than one character is rejected here, so the auto-cut
            // below only changes the data when checks are off. An empty PLU passes.
            if (PLU.length()>1)throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (PLU_name==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (PLU_name.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // notInt runs before toInt, so the range checks only parse text that passed the format
            // check.
            if (notInt(PLU_name))throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            if (toInt(PLU_name)< 1)throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            // Both bounds are inclusive: 1 and 999999999 pass.
            if (toInt(PLU_name)>999999999)throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (qtty==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (qtty.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // Only the number format of qtty and price is checked; no range is enforced, so zero
            // or a negative value passes.
            if (notDbl(qtty))throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            if (price==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (price.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(price))throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
      };
		String id1 ="";
		id1 = (id1 + "D");
		String id2 ="";
		String id3 ="";
		id3 = (id3 + PLU_name);
		String id4 ="";
		id4 = (id4 + "*");
		String id5 ="";
		id5 = (id5 + qtty);
		String id6 ="";
		id6 = (id6 + ";");
		String id7 ="";
		id7 = (id7 + price);
		String id = "";
		if (getAutoCutInputParams()){
			// only the first character of PLU is sent
			if (PLU.length()>1){
				id2 = (id2 + PLU.substring(0,1));
			};
			// An empty PLU matches neither branch and adds nothing, so PLU "", PLU_name "5", qtty
			// "2" and price "3" give "D5*2;3".
			if (PLU.length()==1){
				id2 = (id2 + PLU);
			};
			// Example: PLU "AB", PLU_name "12", qtty "1.5" and price "2.40" send "DA12*1.5;2.40";
			// the second character of PLU is dropped.
			id = id + id1 + id2 + id3 + id4 + id5 + id6 + id7;
		}
		else
		{
			// Without auto-cut PLU is sent whole, so "AB" would give "DAB12*1.5;2.40".
			id = id + id1 + PLU + id3 + id4 + id5 + id6 + id7;
		}
		// The printer's answer is not read; a FiscalResponse with no keys is returned, and
		// failures surface only as exceptions.
		customCommand(58, id);
		FiscalResponse FSR = new FiscalResponse (0);
		return FSR;
	}

    /**
	* Sends command 58 with the data "D" + PLU + PLU_name + "*" + qtty.
    * <p>
	* @param  PLU  One character; with auto-cut on, only the first
	* character is sent.
	* @param  PLU_name  Integer from 1 to 999999999.
	* @param  qtty  Количество
	* @return <code>FiscalResponse</code> instance.
	* @throws IOException when an operation is interrupted by an I/O or
	*         print firmware error.
	* @throws IllegalArgumentException when an argument is illegal.
	*/
	   
	public FiscalResponse cmd58v1b2(String PLU, String PLU_name,  String qtty) throws IOException
	{
		if (getChkInputParams())
		{
            // As in cmd58v1b1, this rejects a long PLU only when checks are on, so the cut below
            // matters only with checks off.
            if (PLU.length()>1)throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (PLU_name==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (PLU_name.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(PLU_name))throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            if (toInt(PLU_name)< 1)throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if (toInt(PLU_name)>999999999)throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (qtty==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (qtty.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(qtty))throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
      };
		String id1 ="";
		id1 = (id1 + "D");
		String id2 ="";
		String id3 ="";
		id3 = (id3 + PLU_name);
		String id4 ="";
		id4 = (id4 + "*");
		String id5 ="";
		id5 = (id5 + qtty);
		String id = "";
		if (getAutoCutInputParams()){
			// only the first character of PLU is sent
			if (PLU.length()>1){
				id2 = (id2 + PLU.substring(0,1));
			};
			if (PLU.length()==1){
				id2 = (id2 + PLU);
			};
			// Example: PLU "A", PLU_name "7" and qtty "2" send "DA7*2".
			id = id + id1 + id2 + id3 + id4 + id5;
		}
		else
		{
			id = id + id1 + PLU + id3 + id4 + id5;
		}
		customCommand(58, id);
		FiscalResponse FSR = new FiscalResponse (0);
		return FSR;
	}
	
    /**
	* Sends command 58 with the data PLU + PLU_name + "\t" + VAT_class + "\t*"
	* + group_sum + "," + percent.
	* <p>
	* @param  PLU  One character; with auto-cut on, only the first
	* character is sent.
	* @param  PLU_name  Integer from 1 to 999999999.
	* @param  VAT_class  Integer from 1 to 60.
	* @param  group_sum  Number.
	* @param  percent  Number from -99 to 99.
	* @return <code>FiscalResponse</code> instance.
	* @throws IOException when an operation is interrupted by an I/O or
	*         print firmware error.
	* @throws IllegalArgumentException when an argument is illegal.
	*/
		
	public FiscalResponse cmd58v2b0(String PLU, String PLU_name,  String VAT_class, String group_sum, String percent) throws IOException
	{
		if (getChkInputParams())
		{
            if (PLU.length()>1)throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (PLU_name==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (PLU_name.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(PLU_name))throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            if (toInt(PLU_name)< 1)throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if (toInt(PLU_name)>999999999)throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (VAT_class==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (VAT_class.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(VAT_class))throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            if (toInt(VAT_class)< 1)throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            // VAT_class must be from 1 to 60, both ends included.
            if (toInt(VAT_class)>60)throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (group_sum==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (group_sum.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(group_sum))throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            if (percent==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (percent.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(percent))throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            // percent must stay within -99 to 99; both ends pass, so -99 and 99 are accepted.
            if (toDouble(percent)<-99)throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
            if (toDouble(percent)> 99)throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
      };
		String id1 ="";
		String id2 ="";
		id2 = (id2 + PLU_name);
		String id3 ="";
		id3 = (id3 + "\t");
		String id4 ="";
		id4 = (id4 + VAT_class);
		String id5 ="";
		id5 = (id5 + "\t");
		String id6 ="";
		id6 = (id6 + "*");
		String id7 ="";
		id7 = (id7 + group_sum);
		String id8 ="";
		id8 = (id8 + ",");
		String id9 ="";
		id9 = (id9 + percent);
		String id = "";
		if (getAutoCutInputParams()){
			// only the first character of PLU is sent
			if (PLU.length()>1){
				id1 = (id1 + PLU.substring(0,1));
			};
			if (PLU.length()==1){
				id1 = (id1 + PLU);
			};
			// Example: PLU "A", PLU_name "7", VAT_class "2", group_sum "10.00" and percent "-5"
			// send "A7\t2\t*10.00,-5". Unlike cmd58v1b1 there is no "D" prefix.
			id = id + id1 + id2 + id3 + id4 + id5 + id6 + id7 + id8 + id9;
		}
		else
		{
			// Without auto-cut PLU is sent whole, however long it is.
			id = id + PLU + id2 + id3 + id4 + id5 + id6 + id7 + id8 + id9;
		}
		customCommand(58, id);
		FiscalResponse FSR = new FiscalResponse (0);
		return FSR;
	}

	/**
	* Sends command 58 with the data PLU + PLU_name + "\t" + VAT_class + "\t*"
	* + group_sum + ";" + qtty.
    * <p>
	* @param  PLU  One character; with auto-cut on, only the first
	* character is sent.
	* @param  PLU_name  Integer from 1 to 999999999.
	* @param  VAT_class  Integer from 1 to 60.
	* @param  group_sum  Number.
	* @param  qtty  Количество
	* @return <code>FiscalResponse</code> instance.
	* @throws IOException when an operation is interrupted by an I/O or
	*         print firmware error.
	* @throws IllegalArgumentException when an argument is illegal.
	*/

	public FiscalResponse cmd58v2b1(String PLU, String PLU_name,  String VAT_class, String group_sum, String qtty) throws IOException
	{
		if (getChkInputParams())
		{
            if (PLU.length()>1)throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (PLU_name==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (PLU_name.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(PLU_name))throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            if (toInt(PLU_name)< 1)throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if (toInt(PLU_name)>999999999)throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (VAT_class==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (VAT_class.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(VAT_class))throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            if (toInt(VAT_class)< 1)throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if (toInt(VAT_class)>60)throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (group_sum==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (group_sum.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(group_sum))throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            if (qtty==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (qtty.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(qtty))throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
      };
		String id1 ="";
		String id2 ="";
		id2 = (id2 + PLU_name);
		String id3 ="";
		id3 = (id3 + "\t");
		String id4 ="";
		id4 = (id4 + VAT_class);
		String id5 ="";
		id5 = (id5 + "\t");
		String id6 ="";
		id6 = (id6 + "*");
		String id7 ="";
		id7 = (id7 + group_sum);
		String id8 ="";
		id8 = (id8 + ";");
		String id9 ="";
		id9 = (id9 + qtty);
		String id = "";
		if (getAutoCutInputParams()){
			// only the first character of PLU is sent
			if (PLU.length()>1){
				id1 = (id1 + PLU.substring(0,1));
			};
			if (PLU.length()==1){
				id1 = (id1 + PLU);
			};
			// Same layout as cmd58v2b0, but ";" and qtty follow the sum, so the same values with
			// qtty "3" give "A7\t2\t*10.00;3".
			id = id + id1 + id2 + id3 + id4 + id5 + id6 + id7 + id8 + id9;
		}
		else
		{
			id = id + PLU + id2 + id3 + id4 + id5 + id6 + id7 + id8 + id9;
		}
		customCommand(58, id);
		FiscalResponse FSR = new FiscalResponse (0);
		return FSR;
	}

	/**
	* Sends command 58 with the data PLU + PLU_name + "\t" + VAT_class + "\t*"
	* + group_sum.
    * <p>
	* @param  PLU  One character; with auto-cut on, only the first
	* character is sent.
	* @param  PLU_name  Integer from 1 to 999999999.
	* @param  VAT_class  Integer from 1 to 60.
	* @param  group_sum  Number.
	* @return <code>FiscalResponse</code> instance.
	* @throws IOException when an operation is interrupted by an I/O or
	*         print firmware error.
	* @throws IllegalArgumentException when an argument is illegal.
	*/

	public FiscalResponse cmd58v2b2(String PLU, String PLU_name,  String VAT_class, String group_sum) throws IOException
	{
		if (getChkInputParams())
		{
            if (PLU.length()>1)throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (PLU_name==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (PLU_name.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(PLU_name))throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            if (toInt(PLU_name)< 1)throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if (toInt(PLU_name)>999999999)throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (VAT_class==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (VAT_class.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(VAT_class))throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            if (toInt(VAT_class)< 1)throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if (toInt(VAT_class)>60)throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (group_sum==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (group_sum.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(group_sum))throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
      };
		String id1 ="";
		String id2 ="";
		id2 = (id2 + PLU_name);
		String id3 ="";
		id3 = (id3 + "\t");
		String id4 ="";
		id4 = (id4 + VAT_class);
		String id5 ="";
		id5 = (id5 + "\t");
		String id6 ="";
		id6 = (id6 + "*");
		String id7 ="";
		id7 = (id7 + group_sum);
		String id = "";
		if (getAutoCutInputParams()){
			// only the first character of PLU is sent
			if (PLU.length()>1){
				id1 = (id1 + PLU.substring(0,1));
			};
			if (PLU.length()==1){
				id1 = (id1 + PLU);
			};
			// The data ends after group_sum: "A7\t2\t*10.00" for the same example values.
			id = id + id1 + id2 + id3 + id4 + id5 + id6 + id7;
		}
		else
		{
			id = id + PLU + id2 + id3 + id4 + id5 + id6 + id7;
		}
		customCommand(58, id);
		FiscalResponse FSR = new FiscalResponse (0);
		return FSR;
	}

	/**
	* Sends command 58 with the data PLU + PLU_name + "*" + qtty + "," + percent.
    * <p>
	* @param  PLU  One character; with auto-cut on, only the first
	* character is sent.
	* @param  PLU_name  Integer from 1 to 999999999.
	* @param  qtty  Количество
	* @param  percent  Number from -99 to 99.
	* @return <code>FiscalResponse</code> instance.
	* @throws IOException when an operation is interrupted by an I/O or
	*         print firmware error.
	* @throws IllegalArgumentException when an argument is illegal.
	*/
	
	public FiscalResponse cmd58v3b0(String PLU, String PLU_name, String qtty, String percent) throws IOException
	{
		if (getChkInputParams())
		{
            if (PLU.length()>1)throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (PLU_name==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (PLU_name.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(PLU_name))throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            if (toInt(PLU_name)< 1)throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if (toInt(PLU_name)>999999999)throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (qtty==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (qtty.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(qtty))throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            if (percent==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (percent.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(percent))throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            if (toDouble(percent)<-99)throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
            // percent is checked the same way as in cmd58v2b0; -99 and 99 both pass.
            if (toDouble(percent)> 99)throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
      };
		
		String id1 ="";
		String id2 ="";
		id2 = (id2 + PLU_name);
		String id3 ="";
		id3 = (id3 + "*");
		String id4 ="";
		id4 = (id4 + qtty);
		String id5 ="";
		id5 = (id5 + ",");
		String id6 ="";
		id6 = (id6 + percent);
		String id = "";
		if (getAutoCutInputParams()){
			// only the first character of PLU is sent
			if (PLU.length()>1){
				id1 = (id1 + PLU.substring(0,1));
			};
			if (PLU.length()==1){
				id1 = (id1 + PLU);
			};
			// Example: PLU "A", PLU_name "7", qtty "2" and percent "10" send "A7*2,10".
			id = id + id1 + id2 + id3 + id4 + id5 + id6;
		}
		else
		{
			id = id + PLU + id2 + id3 + id4 + id5 + id6;
		}
		customCommand(58, id);
		FiscalResponse FSR = new FiscalResponse (0);
		return FSR;
	}

	/**
	* Sends command 58 with the data PLU + PLU_name + "*" + qtty + ";" + price.
    * <p>
	* @param  PLU  One character; with auto-cut on, only the first
	* character is sent.
	* @param  PLU_name  Integer from 1 to 999999999.
	* @param  qtty  Количество
	* @param  price  Единична цена
	* @return <code>FiscalResponse</code> instance.
	* @throws IOException when an operation is interrupted by an I/O or
	*         print firmware error.
	* @throws IllegalArgumentException when an argument is illegal.
	*/
	
	public FiscalResponse cmd58v3b1(String PLU, String PLU_name, String qtty, String price) throws IOException
	{
		if (getChkInputParams())
		{
            if (PLU.length()>1)throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (PLU_name==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (PLU_name.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(PLU_name))throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            if (toInt(PLU_name)< 1)throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if (toInt(PLU_name)>999999999)throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (qtty==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (qtty.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(qtty))throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            if (price==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (price.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(price))throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
      };
		String id1 ="";
		String id2 ="";
		id2 = (id2 + PLU_name);
		String id3 ="";
		id3 = (id3 + "*");
		String id4 ="";
		id4 = (id4 + qtty);
		String id5 ="";
		id5 = (id5 + ";");
		String id6 ="";
		id6 = (id6 + price);
		String id = "";
		if (getAutoCutInputParams()){
			// only the first character of PLU is sent
			if (PLU.length()>1){
				id1 = (id1 + PLU.substring(0,1));
			};
			if (PLU.length()==1){
				id1 = (id1 + PLU);
			};
			// Same layout as cmd58v1b1 without the "D" prefix: qtty "2" and price "1.50" give
			// "A7*2;1.50".
			id = id + id1 + id2 + id3 + id4 + id5 + id6;
		}
		else
		{
			id = id + PLU + id2 + id3 + id4 + id5 + id6;
		}
		customCommand(58, id);
		FiscalResponse FSR = new FiscalResponse (0);
		return FSR;
	}

	/**
	* Sends command 58 with the data PLU + PLU_name + "*" + qtty.
    * <p>
	* @param  PLU  One character; with auto-cut on, only the first
	* character is sent.
	* @param  PLU_name  Integer from 1 to 999999999.
	* @param  qtty  Количество
	* @return <code>FiscalResponse</code> instance.
	* @throws IOException when an operation is interrupted by an I/O or
	*         print firmware error.
	* @throws IllegalArgumentException when an argument is illegal.
	*/
	
	public FiscalResponse cmd58v3b2(String PLU, String PLU_name, String qtty) throws IOException
	{
		if (getChkInputParams())
		{
            if (PLU.length()>1)throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (PLU_name==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (PLU_name.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(PLU_name))throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            if (toInt(PLU_name)< 1)throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if (toInt(PLU_name)>999999999)throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (qtty==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (qtty.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(qtty))throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
      };
		String id1 ="";
		String id2 ="";
		id2 = (id2 + PLU_name);
		String id3 ="";
		id3 = (id3 + "*");
		String id4 ="";
		id4 = (id4 + qtty);
		String id = "";
		if (getAutoCutInputParams()){
			// only the first character of PLU is sent
			if (PLU.length()>1){
				id1 = (id1 + PLU.substring(0,1));
			};
			if (PLU.length()==1){
				id1 = (id1 + PLU);
			};
			// Example: PLU "A", PLU_name "7" and qtty "2" send "A7*2".
			id = id + id1 + id2 + id3 + id4;
		}
		else
		{
			id = id + PLU + id2 + id3 + id4;
		}
		customCommand(58, id);
		FiscalResponse FSR = new FiscalResponse (0);
		return FSR;
	}	
	
	/**
	* Sends command 60 without data.
	* <p>
	* @return <code>FiscalResponse</code> instance.
	* @throws IOException when an operation is interrupted by an I/O or
	*         print firmware error.
	*/

	public FiscalResponse cmd60v0b0() throws IOException
	{
		// Command 60 takes no data, and its answer is not read.
		String id = "";
		customCommand(60, id);
		FiscalResponse FSR = new FiscalResponse (0);
		return FSR;
	}

	/**
	* Sends command 61 with the data QR_text + " " + Amount_sum.
	* <p>
	* @param  QR_text  Up to 8 characters; with auto-cut on, longer text
	* is cut to 8 characters.
	* @param  Amount_sum  Up to 8 characters; with auto-cut on, longer text
	* is cut to 8 characters.
	* @return <code>FiscalResponse</code> instance.
	* @throws IOException when an operation is interrupted by an I/O or
	*         print firmware error.
	* @throws IllegalArgumentException when an argument is illegal.
	*/
	
	public FiscalResponse cmd61v0b0(String QR_text, String Amount_sum) throws IOException
	{
		if (getChkInputParams())
		{
            if (QR_text==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (QR_text.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // With checks on, text over 8 characters is rejected here, so the cut below only
            // applies when checks are off. Empty values are rejected only when checks are on.
            if (QR_text.length()>8)throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (Amount_sum==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Amount_sum.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Amount_sum.length()>8)throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
      };
		String id1 ="";
		id1 = (id1 + QR_text);
		String id2 ="";
		id2 = (id2 + " ");
		String id3 ="";
		id3 = (id3 + Amount_sum);
		String id ="";
		if (getAutoCutInputParams()){
			// both values are cut to 8 characters
			if (QR_text.length()>8){
				// Only the first 8 characters are kept; the single space separator stays between
				// the two values.
				id1 = QR_text.substring(0,8);
			};
			if (Amount_sum.length()>8){
				id3 = Amount_sum.substring(0,8);
			};
			// Example: QR_text "ABC" and Amount_sum "12.50" send "ABC 12.50".
			id = id + id1 + id2 + id3;
		}
		else
		{
			id = id + id1 + id2 + id3;
		}
		customCommand(61, id);
		FiscalResponse FSR = new FiscalResponse (0);
		return FSR;
	}

	/**
	* Sends command 62 and returns its answer under the key FP_ANSWER.
	* <p>
	* @return <code>FiscalResponse</code> instance.
	* @throws IOException when an operation is interrupted by an I/O or
	*         print firmware error.
	*/
	
	public FiscalResponse cmd62v0b0() throws IOException
	{
		String id = "";
		String entr = customCommand(62, id);
		// The raw answer is returned unparsed; cmd62v0b1 sends the same command and reads the date
		// and time from it.
		FiscalResponse FSR = new FiscalResponse (1);
		FSR.put("FP_ANSWER", entr);
		return FSR;
	}
	
	/**
	* Sends command 62 and returns the date and time from the first field
	* of its answer under the keys DD, MM, YY, HH, MMM (minutes) and SS.
    * <p> 
    * @return <code>FiscalResponse</code> instance.
	* @throws IOException when an operation is interrupted by an I/O or
	*         print firmware error.
	*/

	public FiscalResponse cmd62v0b1() throws IOException
	{
		String buff = customCommand(62, "");
		// The answer is split on commas and only the first field is used.
		String[] buff_v = split(buff, new String[]{","});
		FiscalResponse fs = new FiscalResponse(6);
		// The first field is read by fixed offsets: two characters each at 0, 3, 6, 9, 12 and 15,
		// skipping the single characters at 2, 5, 8, 11 and 14. A first field shorter than 17
		// characters throws StringIndexOutOfBoundsException.
		fs.put("DD", buff_v[0].substring(0, 2));
		fs.put("MM", buff_v[0].substring(3, 5));
		fs.put("YY", buff_v[0].substring(6, 8));
		fs.put("HH", buff_v[0].substring(9, 11));
	    // Minutes go under MMM because MM already holds the month.
	    fs.put("MMM", buff_v[0].substring(12, 14));
		fs.put("SS", buff_v[0].substring(15, 17));	
	  return fs;
	}
	
	/**
	* Sends command 64 and returns the comma separated fields of its answer
	* under the keys ErrCode, LastFiscNum, TotA, TotB, TotC, TotD, TotE, TotF,
	* TaxG, TaxH and ClosureDate.
    * <p>
	* @return <code>FiscalResponse</code> instance.
	* @throws IOException when an operation is interrupted by an I/O or
	*         print firmware error.
	*/
	
	public FiscalResponse cmd64v0b0()throws IOException
	{
		String buff = customCommand(64, "");
		String[] buff_v = split(buff, new String[]{","});
		// The size 11 matches the number of keys put below.
		FiscalResponse fs = new FiscalResponse(11);
		// The first field holds two values: its first character is ErrCode and the rest is
		// LastFiscNum, so "01234" gives ErrCode "0" and LastFiscNum "1234". An empty first field
		// throws StringIndexOutOfBoundsException.
		fs.put("ErrCode", buff_v[0].substring(0, 1));
		fs.put("LastFiscNum", buff_v[0].substring(1));
		// The answer needs at least ten comma separated fields; fewer throw
		// ArrayIndexOutOfBoundsException, and fields after the tenth are ignored.
		fs.put("TotA", buff_v[1].substring(0));
	    fs.put("TotB", buff_v[2].substring(0));
		fs.put("TotC", buff_v[3].substring(0));
		fs.put("TotD", buff_v[4].substring(0));
	    fs.put("TotE", buff_v[5].substring(0));
		fs.put("TotF", buff_v[6].substring(0));
		fs.put("TaxG", buff_v[7].substring(0));
	    fs.put("TaxH", buff_v[8].substring(0));
	    fs.put("ClosureDate", buff_v[9].substring(0));
	  return fs;
	}

}
