package com.mirivo.fiscalprinter.bgr;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

/**
 * Builds the text payloads for command 49 in several layouts and hands each one to customCommand.
 * Every method keeps the same order: optional checks when getChkInputParams() is on, then optional
 * cutting to the field limits when getAutoCutInputParams() is on, then the send.
 */
public class BGRDP55KL extends FPBase {


	//*******Start functions for Command_49***
	/**
    *	Command 49 subvariant 1 bulletin 2
    */
    public FiscalResponse  cmd49v1b2(String NameArticle, String TaxGroup, String Price, String Qty, String Discount_Addition ) throws IOException
    {
    	// When getChkInputParams() is false, none of these checks run and the values go into the
    	// payload as given.
    	if (getChkInputParams()){	
			// Null is checked before length, so each later check can call length(). -10500 covers
			// both a missing and an empty value, and -10502 means over the length limit.
			if (NameArticle == null){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	        if (NameArticle.length()==0){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	        if (NameArticle.length()>30){throw new IllegalArgumentException("Wrong input data. Error number(-10502)");};
			
	 		if (TaxGroup == null){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	 		if (TaxGroup.length()==0){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	        if (TaxGroup.length()>1){throw new IllegalArgumentException("Wrong input data. Error number(-10502)");};
        
	 		if (Price == null){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	 		if (Price.length()==0){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	 		if (toDouble(Price)>99999999D){throw new IllegalArgumentException("Wrong input data. Error number(-10506)");};
        
	 		if (Qty == null){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	 		if (Qty.length()==0){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	 		// Quantity uses its own code, -10508, so a caller can tell it apart from a price
	 		// error, which is -10506.
	 		if (toDouble(Qty)>99999999D){throw new IllegalArgumentException("Wrong input data. Error number(-10508)");};
			if (Discount_Addition == null){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
					if (Discount_Addition.length()==0){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	 		// Only the numeric form is checked here. No range is applied to this value, unlike the
	 		// -99 to 99 bounds in the subvariant 3 methods.
	 		if (notDbl(Discount_Addition)){throw new IllegalArgumentException("Wrong input data. Error number(-10505)");};
        }
    	String NameArticle1 = "";
    	// The payload starts with a line break, so the name becomes the second line. For example,
    	// name "Milk", group "B", price "1.50", quantity "2" and discount "10" give
    	// "\nMilk\tB1.50*2;10".
    	NameArticle1 += "\n";
    	if (getAutoCutInputParams()){
    		// Cutting only changes anything when the checks are off. With the checks on, a name
    		// over 30 characters or a group over 1 character has already been rejected above.
    		if (NameArticle.length()>30){NameArticle1+= NameArticle.substring(0, 30);}
    		else {
    			NameArticle1 +=NameArticle;
    		}
    	}else{
    		NameArticle1 += NameArticle;
    	}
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
    	// Price follows the tax group with no separator, so the group must stay exactly one
    	// character. With "B" and "1.50" the payload grows to "...\tB1.50".
    	NameArticle1+=Price;
    	NameArticle1+="*";
    	NameArticle1+=Qty;
    	NameArticle1+=";";
    	NameArticle1+=Discount_Addition;
    	customCommand(49,NameArticle1);
    	// The return value does not depend on the device reply. Every call that gets this far
    	// returns new FiscalResponse(0).
    	return new FiscalResponse(0);
    }
    
    /**
    *	Command 49 subvariant 2 bulletin 0
    */
    public FiscalResponse  cmd49v2b0(String NameArticle, String NameArticle_1, String TaxGroup, String Price, String Quantity ) throws IOException
    {
    	// Both text lines are required, and each is limited to 30 characters.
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

    	String NameArticle_2 = "";
    	if (getAutoCutInputParams()){
    		if (NameArticle.length()>30){NameArticle_2+= NameArticle.substring(0, 30);}
    		else {
    			NameArticle_2 +=NameArticle;
    		}
    	}else{
    		NameArticle_2 += NameArticle;
    	}
    	// The line break separates the two text lines. For example, "Milk", "1 l", "B", "1.50" and
    	// "2" give "Milk\n1 l\tB1.50*2".
    	NameArticle_2 += "\n";

    	if (getAutoCutInputParams()){
    		if (NameArticle_1.length()>30){NameArticle_2+= NameArticle_1.substring(0, 30);}
    		else {
    			NameArticle_2 +=NameArticle_1;
    		}
    	}else{
    		NameArticle_2 += NameArticle_1;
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
    	NameArticle_2+=Quantity;   	
    	customCommand(49,NameArticle_2);
    	return new FiscalResponse(0);
    }
    
    /**
    *	Command 49 subvariant 2 bulletin 1
    */
    public FiscalResponse  cmd49v2b1(String NameArticle, String TaxGroup, String Price, String Quantity ) throws IOException
    {
    	// This is the single-line form, with no leading break and no discount part. For example:
    	// "Milk\tB1.50*2".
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
    	customCommand(49,NameArticle_1);
    	return new FiscalResponse(0);
    }
    
    /**
    *	Command 49 subvariant 2 bulletin 2
    */
    public FiscalResponse  cmd49v2b2(String NameArticle, String TaxGroup, String Price, String Quantity ) throws IOException
    {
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
    	// The payload has a leading break as in cmd49v1b2, but no discount part:
    	// "\nMilk\tB1.50*2".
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
    	// The field order differs from subvariants 1 and 2: quantity, then price, then the
    	// TaxGroup value. TaxGroup is checked as a number up to 99999999 and reports -10508; it is
    	// not checked as a one-character group.
    	if (getChkInputParams()){	
			if (NameArticle == null){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	        if (NameArticle.length()==0){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	        if (NameArticle.length()>30){throw new IllegalArgumentException("Wrong input data. Error number(-10502)");};
	        if (NameArticle_1 == null){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	        if (NameArticle_1.length()==0){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	        if (NameArticle_1.length()>30){throw new IllegalArgumentException("Wrong input data. Error number(-10502)");};
	        if (Qty == null){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	        if (Qty.length()==0){throw new IllegalArgumentException("Wrong input data. Error number(-10500)");};
	        // Qty must be a whole number from 1 to 60 inclusive. Above 60 reports -10511, and
	        // below 1 reports -10512.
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
	 		// Both bounds are inclusive: -99 and 99 pass, 99.5 reports -10506 and -99.5 reports
	 		// -10507.
	 		if (toDouble(Disc_Add_Addition_Value)>99D){throw new IllegalArgumentException("Wrong input data. Error number(-10506)");};
	 		if (toDouble(Disc_Add_Addition_Value)<-99D){throw new IllegalArgumentException("Wrong input data. Error number(-10507)");};
        }
		
    	String NameArticle_2 = "";
    	if (getAutoCutInputParams()){
    		if (NameArticle.length()>30){NameArticle_2+= NameArticle.substring(0, 30);}
    		else {
    			NameArticle_2 +=NameArticle;
    		}
    	}else{
    		NameArticle_2 += NameArticle;
    	}
    	// The two text lines come first, then the numeric fields after the tab.
    	NameArticle_2 += "\n";

    	if (getAutoCutInputParams()){
    		if (NameArticle_1.length()>30){NameArticle_2+= NameArticle_1.substring(0, 30);}
    		else {
    			NameArticle_2 +=NameArticle_1;
    		}
    	}else{
    		NameArticle_2 += NameArticle_1;
    	}
    	NameArticle_2 += "\t";
    	// Qty and price are tab separated, TaxGroup follows "*" and the last value follows ",".
    	// For example, "Milk", "1 l", "3", "1.50", "2" and "-10" give "Milk\n1 l\t3\t1.50*2,-10".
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
    *	Command 49 subvariant 3 bulletin 1
    */
    public FiscalResponse  cmd49v3b1(String NameArticle, String Qty, String Price, String TaxGroup, String Disc_Add_Addition_Value ) throws IOException
    {
    	// This uses the same checks and limits as cmd49v3b0, but with a single text line.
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
    	String NameArticle_1 = "";
    	if (getAutoCutInputParams()){
    		if (NameArticle.length()>30){NameArticle_1+= NameArticle.substring(0, 30);}
    		else {
    			NameArticle_1 +=NameArticle;
    		}
    	}else{
    		NameArticle_1 += NameArticle;
    	}
    	// Single-line form: "Milk", "3", "1.50", "2" and "-10" give "Milk\t3\t1.50*2,-10".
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
    	// A leading break puts the name on the second line, giving "\nMilk\t3\t1.50*2,-10" for the
    	// same values as cmd49v3b1.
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
	
}
