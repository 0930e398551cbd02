package com.mirivo.fiscalprinter.bgr;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

/**
 * Every command here builds one data string, sends it with customCommand under a fixed command
 * number and, where a reply is read, splits it on commas.
 */
public class FMP10BG extends FPBase
{
/** 
 * <p>Command 53 with two text lines, a payment type and an amount.</p> 
 * @return <p>"PaidCode" and "Amount_Out" from the reply</p> 
 */
	public FiscalResponse cmd53v0b0(String abonentNumber,String prefixNumber,String paymentType,String amount)
	throws IOException
	{
		
		 // The checks run only when getChkInputParams() is true; otherwise every field is sent as
		 // given.
		 if(getChkInputParams()) { 
				 if (abonentNumber.length() >36) throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); 
				 if (prefixNumber.length() >36) throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); 
				 if (paymentType == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (paymentType.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 boolean hasDefined = false; 
				 String[] defaultPaymentTypes = new String[]{"P","N","C","D","I","J","K"};
		
				 for(int i = 0; i < defaultPaymentTypes.length; i++) { 
						 // The comparison is exact and case-sensitive, so "p" or " P" is rejected
						 // with -10504; only these seven single letters pass.
						 if (defaultPaymentTypes[i].equals(paymentType)) {
							hasDefined = true; 
							break; 
						 } 
				} 
				 if (!hasDefined) throw new IllegalArgumentException("Wrong input data. Error number(-10504)"); 
				 if (amount == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (amount.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 // The upper bound is inclusive, so an amount of 999999999 passes and anything
				 // above it fails with -10506.
				 if (toDouble(amount) > 9.99999999E8) throw new IllegalArgumentException("Wrong input data. Error number(-10506)"); 
				 if (notDbl(amount)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)"); 
 		}		String data=(getAutoCutInputParams()) ? (abonentNumber.length() > 36) ? ""+abonentNumber.substring(0, 36) : ""+abonentNumber : ""+abonentNumber;
		
		data=data+"\n";
		
		// With auto-cut on, text over 36 characters is cut to its first 36. With checks also on,
		// such text has already thrown -10502, so the cut only takes effect when checks are off.
		data=(getAutoCutInputParams()) ? (prefixNumber.length() > 36) ? data+prefixNumber.substring(0, 36) : data+prefixNumber : data+prefixNumber;
		
		data=data+"\t";
		
		data=data+paymentType;
		
		data=data+"+";
		
		data=data+amount;
		
		// For abonent "12345", prefix "AB", type "P" and amount "10.50", the data sent is
		// "12345\nAB\tP+10.50".
		String reply=customCommand(53, data);
		String[] reply_decomposed=split(reply,new String[]{","});
		FiscalResponse ret = new FiscalResponse(2);
		 // first field: one-character payment code followed by the amount
		 ret.put("PaidCode", reply_decomposed[0].substring(0,1));
		 // If the first reply field is empty, substring(0,1) above throws
		 // StringIndexOutOfBoundsException before anything is returned.
		 ret.put("Amount_Out", reply_decomposed[0].substring(1));
		 return ret;
	}

/** 
 * <p>Command 53 with a payment type and an amount only.</p> 
 * @return <p>"PaidCode" and "Amount_Out" from the reply</p> 
 */
	public FiscalResponse cmd53v0b1(String paymentType,String amount)
	throws IOException
	{
		
		 if(getChkInputParams()) { 
				 if (paymentType == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (paymentType.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 boolean hasDefined = false; 
				 String[] defaultPaymentTypes = new String[]{"P","N","C","D","I","J","K"};
		
				 for(int i = 0; i < defaultPaymentTypes.length; i++) { 
						 if (defaultPaymentTypes[i].equals(paymentType)) {
							hasDefined = true; 
							break; 
						 } 
				} 
				 if (!hasDefined) throw new IllegalArgumentException("Wrong input data. Error number(-10504)"); 
				 if (amount == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (amount.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (toDouble(amount) > 9.99999999E8) throw new IllegalArgumentException("Wrong input data. Error number(-10506)"); 
				 if (notDbl(amount)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)"); 
 		}		String data="";
		
		// The data begins with a tab and has no text before it. For type "N" and amount "5.00" it
		// is "\tN+5.00".
		data=data+"\t";
		
		data=data+paymentType;
		
		data=data+"+";
		
		data=data+amount;
		
		String reply=customCommand(53, data);
		String[] reply_decomposed=split(reply,new String[]{","});
		FiscalResponse ret = new FiscalResponse(2);
		 // first field: one-character payment code followed by the amount
		 ret.put("PaidCode", reply_decomposed[0].substring(0,1));
		 ret.put("Amount_Out", reply_decomposed[0].substring(1));
		 return ret;
	}

/** 
 * <p>Command 54 with one text of up to 30 characters.</p> 
 */
	public FiscalResponse cmd54v0b0(String number)
	throws IOException
	{
		
		 if(getChkInputParams()) { 
				 if (number == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (number.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (number.length() > 30) throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); 
 		}		String data=(getAutoCutInputParams()) ? (number.length() > 30) ? ""+number.substring(0, 30) : ""+number : ""+number;
		
		customCommand(54, data);
		// The reply is not read, and the returned response holds no entries.
		FiscalResponse ret = new FiscalResponse(0);
		 return ret;
	}

/** 
 * <p>Command 56 without parameters.</p> 
 * @return <p>"Allreceipt" and "FiscReceipt" from the reply</p> 
 */
	public FiscalResponse cmd56v0b0()
	throws IOException
	{
		

		String reply=customCommand(56, "");
		String[] reply_decomposed=split(reply,new String[]{","});
		FiscalResponse ret = new FiscalResponse(2);
		 // The reply must split into at least two fields; with fewer, index 1 throws
		 // ArrayIndexOutOfBoundsException.
		 ret.put("Allreceipt", reply_decomposed[0]);
		 ret.put("FiscReceipt", reply_decomposed[1]);
		 return ret;
	}

/** 
 * <p>Command 57 with an id of 9 to 14 characters and six further fields.</p> 
 */
	public FiscalResponse cmd57v0b0(String id,String utogo,String docNumber,String docMonth,String docYear,String reason,String dfop)
	throws IOException
	{
		
		 if(getChkInputParams()) { 
				 if (id == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (id.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (id.length() > 14) throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); 
				 // Valid ids are 9 to 14 characters inclusive. A length of 8 gives -10503 and 15
				 // gives -10502.
				 if (id.length() < 9) throw new IllegalArgumentException("Wrong input data. Error number(-10503)"); 
				 if (utogo == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (utogo.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (docNumber == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (docNumber.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (docMonth == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (docMonth.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (docYear == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (docYear.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (reason == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (reason.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (dfop == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (dfop.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
 		}		String data=(getAutoCutInputParams()) ? (id.length() > 14) ? ""+id.substring(0, 14) : ""+id : ""+id;
		
		// The first six fields are joined by tabs, but dfop follows a newline instead. For
		// example: "123456789\tU\t7\t03\t24\tR\nF".
		data=data+"\t";
		
		data=data+utogo;
		
		data=data+"\t";
		
		data=data+docNumber;
		
		data=data+"\t";
		
		data=data+docMonth;
		
		data=data+"\t";
		
		data=data+docYear;
		
		data=data+"\t";
		
		data=data+reason;
		
		data=data+"\n";
		
		data=data+dfop;
		
		customCommand(57, data);
		FiscalResponse ret = new FiscalResponse(0);
		 return ret;
	}

/** 
 * <p>Command 57 with an id of 9 to 14 characters only.</p> 
 */
	public FiscalResponse cmd57v0b1(String id)
	throws IOException
	{
		
		 if(getChkInputParams()) { 
				 if (id == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (id.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (id.length() > 14) throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); 
				 if (id.length() < 9) throw new IllegalArgumentException("Wrong input data. Error number(-10503)"); 
 		}		String data=(getAutoCutInputParams()) ? (id.length() > 14) ? ""+id.substring(0, 14) : ""+id : ""+id;
		
		// This form sends the id alone, with no separators after it.
		customCommand(57, data);
		FiscalResponse ret = new FiscalResponse(0);
		 return ret;
	}

/** 
 * <p>Command 58: "D", code, qty, price, "*", percent, "," and amount (-99 to 99).</p> 
 */
	public FiscalResponse cmd58v0b0(String MeStornoCode,String qty,String price,String percent,String amount)
	throws IOException
	{
		
		 if(getChkInputParams()) { 
				 if (MeStornoCode.length() >1) throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); 
				 if (qty == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (qty.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (notInt(qty)) throw new IllegalArgumentException("Wrong input data. Error number(-10510)"); 
				 // qty must be a whole number from 1 to 999999999 inclusive.
				 if (toInt(qty) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)"); 
				 if (toInt(qty) > 999999999) throw new IllegalArgumentException("Wrong input data. Error number(-10511)"); 
				 if (price == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (price.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (notInt(price)) throw new IllegalArgumentException("Wrong input data. Error number(-10510)"); 
				 // price must be a whole number from 1 to 60 inclusive; 0 gives -10512 and 61
				 // gives -10511.
				 if (toInt(price) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)"); 
				 if (toInt(price) > 60) throw new IllegalArgumentException("Wrong input data. Error number(-10511)"); 
				 if (percent == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (percent.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (notDbl(percent)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)"); 
				 if (amount == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (amount.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (notDbl(amount)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)"); 
				 // amount must lie in -99 to 99 inclusive; 99.0 passes and 99.01 fails with
				 // -10506.
				 if (toDouble(amount) < -99.0) throw new IllegalArgumentException("Wrong input data. Error number(-10507)"); 
				 if (toDouble(amount) > 99.0) throw new IllegalArgumentException("Wrong input data. Error number(-10506)"); 
 		}		String totalData="D";
		// The code is at most one character. An empty code leaves "D" followed directly by qty,
		// with no separator between them.
		totalData=(getAutoCutInputParams() ? (MeStornoCode.length() > 1) ? totalData+MeStornoCode.substring(0, 1) : totalData+MeStornoCode :totalData+MeStornoCode);
		
		totalData=totalData+qty;
		
		totalData=totalData+"\t";
		
		totalData=totalData+price;
		
		totalData=totalData+"\t*";
		
		totalData=totalData+percent;
		
		totalData=totalData+",";
		
		// For code "A", qty "2", price "5", percent "10" and amount "-5", the data sent is
		// "DA2\t5\t*10,-5".
		totalData=totalData+amount;
		
		customCommand(58, totalData);
		FiscalResponse ret = new FiscalResponse(0);
		 return ret;
	}

/** 
 * <p>Command 58: "D", code, qty, price, "*", percent, ";" and amount.</p> 
 */
	public FiscalResponse cmd58v0b1(String MeStornoCode,String qty,String price,String percent,String amount)
	throws IOException
	{
		
		 if(getChkInputParams()) { 
				 if (MeStornoCode.length() >1) throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); 
				 if (qty == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (qty.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (notInt(qty)) throw new IllegalArgumentException("Wrong input data. Error number(-10510)"); 
				 if (toInt(qty) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)"); 
				 if (toInt(qty) > 999999999) throw new IllegalArgumentException("Wrong input data. Error number(-10511)"); 
				 if (price == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (price.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (notInt(price)) throw new IllegalArgumentException("Wrong input data. Error number(-10510)"); 
				 if (toInt(price) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)"); 
				 if (toInt(price) > 60) throw new IllegalArgumentException("Wrong input data. Error number(-10511)"); 
				 if (percent == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (percent.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (notDbl(percent)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)"); 
				 if (amount == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (amount.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (notDbl(amount)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)"); 
 		}		String totalData="D";
		totalData=(getAutoCutInputParams() ? (MeStornoCode.length() > 1) ? totalData+MeStornoCode.substring(0, 1) : totalData+MeStornoCode :totalData+MeStornoCode);
		
		totalData=totalData+qty;
		
		totalData=totalData+"\t";
		
		totalData=totalData+price;
		
		totalData=totalData+"\t*";
		
		totalData=totalData+percent;
		
		// This form differs from cmd58v0b0 only in using ";" instead of ",", and here amount has
		// no range check.
		totalData=totalData+";";
		
		totalData=totalData+amount;
		
		customCommand(58, totalData);
		FiscalResponse ret = new FiscalResponse(0);
		 return ret;
	}

/** 
 * <p>Command 58: "D", code, qty, price, "*" and amount.</p> 
 */
	public FiscalResponse cmd58v0b2(String MeStornoCode,String qty,String price,String amount)
	throws IOException
	{
		
		 if(getChkInputParams()) { 
				 if (MeStornoCode.length() >1) throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); 
				 if (qty == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (qty.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (notInt(qty)) throw new IllegalArgumentException("Wrong input data. Error number(-10510)"); 
				 if (toInt(qty) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)"); 
				 if (toInt(qty) > 999999999) throw new IllegalArgumentException("Wrong input data. Error number(-10511)"); 
				 if (price == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (price.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (notInt(price)) throw new IllegalArgumentException("Wrong input data. Error number(-10510)"); 
				 if (toInt(price) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)"); 
				 if (toInt(price) > 60) throw new IllegalArgumentException("Wrong input data. Error number(-10511)"); 
				 if (amount == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (amount.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (notDbl(amount)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)"); 
 		}		String data="D";
		data=(getAutoCutInputParams() ? (MeStornoCode.length() > 1) ? data+MeStornoCode.substring(0, 1) : data+MeStornoCode :data+MeStornoCode);
		
		data=data+qty;
		
		data=data+"\t";
		
		data=data+price;
		
		data=data+"\t*";
		
		// This form has no percent field, so the amount follows "*" directly. For example:
		// "DA2\t5\t*12.50".
		data=data+amount;
		
		customCommand(58, data);
		FiscalResponse ret = new FiscalResponse(0);
		 return ret;
	}

/** 
 * <p>Command 58: "D", code, qty, "*", amount, "," and percent (-99 to 99).</p> 
 */
	public FiscalResponse cmd58v1b0(String MeStornoCode,String qty,String amount,String percent)
	throws IOException
	{
		
		 if(getChkInputParams()) { 
				 if (MeStornoCode.length() >1) throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); 
				 if (qty == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (qty.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (notInt(qty)) throw new IllegalArgumentException("Wrong input data. Error number(-10510)"); 
				 if (toInt(qty) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)"); 
				 if (toInt(qty) > 999999999) throw new IllegalArgumentException("Wrong input data. Error number(-10511)"); 
				 if (amount == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (amount.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (notDbl(amount)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)"); 
				 if (percent == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (percent.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (notDbl(percent)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)"); 
				 // Here percent carries the -99 to 99 inclusive range, where cmd58v0b0 puts it on
				 // amount.
				 if (toDouble(percent) < -99.0) throw new IllegalArgumentException("Wrong input data. Error number(-10507)"); 
				 if (toDouble(percent) > 99.0) throw new IllegalArgumentException("Wrong input data. Error number(-10506)"); 
 		}		String totalData="D";
		totalData=(getAutoCutInputParams() ? (MeStornoCode.length() > 1) ? totalData+MeStornoCode.substring(0, 1) : totalData+MeStornoCode :totalData+MeStornoCode);
		
		totalData=totalData+qty;
		
		// This form has no price field, and "*" follows qty with no tab. For code "A", qty "3",
		// amount "12.5" and percent "10", the data is "DA3*12.5,10".
		totalData=totalData+"*";
		
		totalData=totalData+amount;
		
		totalData=totalData+",";
		
		totalData=totalData+percent;
		
		customCommand(58, totalData);
		FiscalResponse ret = new FiscalResponse(0);
		 return ret;
	}

}
