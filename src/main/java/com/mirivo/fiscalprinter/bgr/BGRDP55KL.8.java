package com.mirivo.fiscalprinter.bgr;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

// This file is an excerpt of a larger class. It holds the fiscal command methods 53 to 58,
// which check their inputs, build the command text and return a response.
// Members used here that are declared elsewhere in the class:
//   boolean getChkInputParams()
//   boolean getAutoCutInputParams()
//   double toDouble(String)
//   boolean notDbl(String)
//   boolean notInt(String)
//   int toInt(String)
//   String[] split(String, String[])
//   String customCommand(int, String)
public class BGRDP55KL extends FPBase {

	public FiscalResponse cmd53v0b0(String text, String zerotext, String paidmode, String sum) throws IOException {
	    if (getChkInputParams()) {
	        // text and zerotext are not null-checked here, yet length() is called on them, so both
	        // must be non-null. Either may be empty, which still sends the newline separator.
	        if (text.length() > 36) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
	        if (zerotext.length() > 36) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
	        if (paidmode == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (paidmode.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        boolean ok = false;
	        // The match is exact and case-sensitive: "P" passes but "p" or "P " fails with -10504.
	        String[] allowed = new String[]{"P","N","C","D","I","J","K"};

	        for (int i = 0; i < allowed.length; i++) {
	            if (allowed[i].equals(paidmode)) { ok = true; break; }
	        }

	        if (!ok) throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
	        if (sum == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (sum.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if ((toDouble(sum)) > 9.99999999E8) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
	        if (notDbl(sum)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
	    }

	    String atext = "";

	    if (getAutoCutInputParams()) {
	        // With input checks on, a text over 36 characters has already been rejected. So this
	        // cut only takes effect when checks are off and auto-cut is on. With both flags off,
	        // the text is sent at any length.
	        atext += (text.length() > 36) ? text.substring(0,36) : text;
	    } else {
	        atext += text;
	    }

	    atext += "\n";

	    if (getAutoCutInputParams()) {
	        atext += (zerotext.length() > 36) ? zerotext.substring(0,36) : zerotext;
	    } else {
	        atext += zerotext;
	    }
	    // Payload layout: text, newline, zerotext, tab, paid code, "+", sum. For example, "A",
	    // "B", "P", "10.00" gives "A\nB\tP+10.00".
	    atext += "\t";
	    atext += paidmode;
	    atext += "+";
	    atext += sum;

	    String s = customCommand(53, atext);
	    String[] a = split(s, new String[]{","});

	    FiscalResponse r = new FiscalResponse(2);
	    // The first reply field packs the paid code and the amount with no separator. For example,
	    // "P10.00" gives PaidCode "P" and Amount_Out "10.00". An empty first field makes
	    // substring(0,1) throw StringIndexOutOfBoundsException.
	    r.put("PaidCode", a[0].substring(0,1));
	    r.put("Amount_Out", a[0].substring(1));

	    return r;
	}

	/**
	 * Same command 53 with no text lines. The payload starts directly with the tab, e.g.
	 * "\tP+10.00", and the reply is parsed the same way as in cmd53v0b0.
	 */
	public FiscalResponse cmd53v0b1(String paidmode, String sum) throws IOException {
	    if (getChkInputParams()) {
	        if (paidmode == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (paidmode.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        boolean ok = false;
	        String[] allowed = new String[]{"P","N","C","D","I","J","K"};

	        for (int i = 0; i < allowed.length; i++) {
	            if (allowed[i].equals(paidmode)) { ok = true; break; }
	        }

	        if (!ok) throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
	        if (sum == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (sum.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if ((toDouble(sum)) > 9.99999999E8) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
	        if (notDbl(sum)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
	    }

	    String atext = "";
	    atext += "\t";
	    atext += paidmode;

	    atext += "+";
	    atext += sum;

	    String s = customCommand(53, atext);
	    String[] a = split(s, new String[]{","});

	    FiscalResponse r = new FiscalResponse(2);
	    r.put("PaidCode", a[0].substring(0,1));
	    r.put("Amount_Out", a[0].substring(1));

	    return r;
	}

	/**
	 * text must be 1 to 42 characters when checks are on. Only the error check in customCommand
	 * tells the caller anything, since the returned response carries no fields.
	 */
	public FiscalResponse cmd54v0b0(String text) throws IOException {
	    if (getChkInputParams()) {
	        if (text == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (text.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (text.length() > 42) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
	    }

	    String atext = "";

	    if (getAutoCutInputParams()) {
	        atext += (text.length() > 42) ? text.substring(0,42) : text;
	    } else {
	        atext += text;
	    }

	    customCommand(54, atext);

	    FiscalResponse r = new FiscalResponse(0);

	    return r;
	}

	public FiscalResponse cmd56v0b0() throws IOException {
	    String s = customCommand(56, "");
	    // The reply must have at least two comma-separated fields, or reading a[1] throws
	    // ArrayIndexOutOfBoundsException.
	    String[] a = split(s, new String[]{","});

	    FiscalResponse r = new FiscalResponse(2);
	    r.put("Allreceipt", a[0]);
	    r.put("FiscReceipt", a[1]);

	    return r;
	}

	/**
	 * Length rules when checks are on: number must be 9 to 14 characters and taxnumber 10 to 14.
	 * Section, proc, tax and money must each be 1 to 36. The six values are sent in parameter
	 * order, separated by tabs.
	 */
	public FiscalResponse cmd57v0b0(String number, String section, String proc, String tax, String taxnumber, String money) throws IOException {
	    if (getChkInputParams()) {
	        if (number == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (number.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (number.length() > 14) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
	        if (number.length() < 9) throw new IllegalArgumentException("Wrong input data. Error number(-10503)");
	        if (section == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (section.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (section.length() > 36) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
	        if (proc == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (proc.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (proc.length() > 36) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
	        if (tax == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (tax.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (tax.length() > 36) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
	        if (taxnumber == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (taxnumber.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (taxnumber.length() > 14) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
	        if (taxnumber.length() < 10) throw new IllegalArgumentException("Wrong input data. Error number(-10503)");
	        if (money == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (money.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (money.length() > 36) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
	    }

	    String atext = "";

	    if (getAutoCutInputParams()) {
	        // The cut lengths match the upper bounds checked above: 14 for number and taxnumber,
	        // 36 for the rest. Change both together.
	        atext += (number.length() > 14) ? number.substring(0,14) : number;
	    } else {
	        atext += number;
	    }

	    atext += "\t";

	    if (getAutoCutInputParams()) {
	        atext += (section.length() > 36) ? section.substring(0,36) : section;
	    } else {
	        atext += section;
	    }
	    atext += "\t";

	    if (getAutoCutInputParams()) {
	        atext += (proc.length() > 36) ? proc.substring(0,36) : proc;
	    } else {
	        atext += proc;
	    }
	    atext += "\t";

	    if (getAutoCutInputParams()) {
	        atext += (tax.length() > 36) ? tax.substring(0,36) : tax;
	    } else {
	        atext += tax;
	    }
	    atext += "\t";

	    if (getAutoCutInputParams()) {
	        atext += (taxnumber.length() > 14) ? taxnumber.substring(0,14) : taxnumber;
	    } else {
	        atext += taxnumber;
	    }

	    atext += "\t";

	    if (getAutoCutInputParams()) {
	        atext += (money.length() > 36) ? money.substring(0,36) : money;
	    } else {
	        atext += money;
	    }

	    customCommand(57, atext);

	    FiscalResponse r = new FiscalResponse(0);

	    return r;
	}

	/**
	 * Command 57 with a single field: taxnumber only, 9 to 14 characters, with no tabs.
	 */
	public FiscalResponse cmd57v0b1(String taxnumber) throws IOException {
	    if (getChkInputParams()) {
	        if (taxnumber == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (taxnumber.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (taxnumber.length() > 14) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
	        if (taxnumber.length() < 9) throw new IllegalArgumentException("Wrong input data. Error number(-10503)");
	    }

	    String atext = "";

	    if (getAutoCutInputParams()) {
	        atext += (taxnumber.length() > 14) ? taxnumber.substring(0,14) : taxnumber;
	    } else {
	        atext += taxnumber;
	    }

	    customCommand(57, atext);

	    FiscalResponse r = new FiscalResponse(0);

	    return r;
	}

	public FiscalResponse cmd58v0b0(String icType, String quantity, String months, String price, String monthPrice) throws IOException {
	    if (getChkInputParams()) {
	        // icType is not null-checked but length() is called on it, so it must be non-null. An
	        // empty icType passes and makes quantity follow "D" directly.
	        if (icType.length() > 1) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
	        if (quantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (notInt(quantity)) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
	        // quantity must be 1 to 999,999,999 and months 1 to 60. Both go through notInt before
	        // toInt is used.
	        if ((toInt(quantity)) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
	        if ((toInt(quantity)) > 999999999) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
	        if (months == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (months.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (notInt(months)) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
	        if ((toInt(months)) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
	        if ((toInt(months)) > 60) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
	        if (price == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (price.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (notDbl(price)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
	        if (monthPrice == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (monthPrice.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (notDbl(monthPrice)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
	        // Only monthPrice is range-limited, to -99.0 through 99.0. price is only
	        // format-checked.
	        if ((toDouble(monthPrice)) < -99.0) throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
	        if ((toDouble(monthPrice)) > 99.0) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
	    }

	    String atext = "";
	    // The payload always starts with "D", then the one-character icType with no separator
	    // before quantity.
	    atext += "D";

	    if (getAutoCutInputParams()) {
	        atext += (icType.length() > 1) ? icType.substring(0,1) : icType;
	    } else {
	        atext += icType;
	    }

	    atext += quantity;
	    atext += "\t";
	    atext += months;
	    atext += "\t";
	    atext += "*";
	    atext += price;
	    // Here a comma separates price from monthPrice. For example, icType "A", quantity "2",
	    // months "12", price "5.00", monthPrice "10" gives "DA2\t12\t*5.00,10".
	    atext += ",";

	    atext += monthPrice;

	    customCommand(58, atext);

	    FiscalResponse r = new FiscalResponse(0);

	    return r;
	}

	/**
	 * Same layout as cmd58v0b0 up to the "*", but it carries monthPrice and amount, neither
	 * range-checked.
	 */
	public FiscalResponse cmd58v0b1(String icType, String quantity, String months, String monthPrice, String amount) throws IOException {
	    if (getChkInputParams()) {
	        if (icType.length() > 1) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
	        if (quantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (notInt(quantity)) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
	        if ((toInt(quantity)) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
	        if ((toInt(quantity)) > 999999999) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
	        if (months == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (months.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (notInt(months)) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
	        if ((toInt(months)) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
	        if ((toInt(months)) > 60) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
	        if (monthPrice == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (monthPrice.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (notDbl(monthPrice)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
	        if (amount == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (amount.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (notDbl(amount)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
	    }

	    String atext = "";
	    atext += "D";

	    if (getAutoCutInputParams()) {
	        atext += (icType.length() > 1) ? icType.substring(0,1) : icType;
	    } else {
	        atext += icType;
	    }

	    atext += quantity;
	    atext += "\t";
	    atext += months;
	    atext += "\t";
	    atext += "*";
	    atext += monthPrice;
	    // A semicolon, not a comma, separates monthPrice from amount. For example, "A", "2", "12",
	    // "5.00", "60.00" gives "DA2\t12\t*5.00;60.00".
	    atext += ";";

	    atext += amount;

	    customCommand(58, atext);

	    FiscalResponse r = new FiscalResponse(0);

	    return r;
	}

	/**
	 * Shortest command 58 form: the payload ends right after the price following "*", e.g.
	 * "DA2\t12\t*5.00".
	 */
	public FiscalResponse cmd58v0b2(String icType, String quantity, String months, String price) throws IOException {
	    if (getChkInputParams()) {
	        if (icType.length() > 1) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
	        if (quantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (notInt(quantity)) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
	        if ((toInt(quantity)) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
	        if ((toInt(quantity)) > 999999999) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
	        if (months == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (months.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (notInt(months)) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
	        if ((toInt(months)) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
	        if ((toInt(months)) > 60) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
	        if (price == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (price.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	        if (notDbl(price)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
	    }

	    String atext = "";
	    atext += "D";

	    if (getAutoCutInputParams()) {
	        atext += (icType.length() > 1) ? icType.substring(0,1) : icType;
	    } else {
	        atext += icType;
	    }

	    atext += quantity;
	    atext += "\t";
	    atext += months;
	    atext += "\t";
	    // Nothing follows price, so no trailing separator is added.
	    atext += "*";

	    atext += price;

	    customCommand(58, atext);

	    FiscalResponse r = new FiscalResponse(0);

	    return r;
	}

}
