package com.mirivo.fiscalprinter.bgr;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

/**
 * Builds the parameter text for commands 49, 0x32 and 0x33 and sends it through customCommand.
 * Each method checks its arguments only when getChkInputParams() is true, and cuts texts to length
 * only when getAutoCutInputParams() is true.
 */
public class BGRDP55KL extends FPBase {


  /**
   * Sends command 49 with a text zone line, an item line, then quantity, price, tax code and
   * barcode.
   */
  public FiscalResponse cmd49v4b0(String textZone, String item, String qty, String price, String taxCode, String barcode) throws IOException {

    String param;

    // Null and empty arguments both report -10500. A length over the limit reports -10502.
    if (this.getChkInputParams()) {

      if (textZone == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (textZone.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (textZone.length() > 30) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
      }

      if (item == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (item.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (item.length() > 30) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
      }

      if (qty == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (qty.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (toInt(qty) > 60) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
      } else if (toInt(qty) < 1) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
      }

      if (price == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (price.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (toDouble(price) > 99999999) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
      }

      if (taxCode == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (taxCode.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (toDouble(taxCode) > 99999999) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
      }

      if (barcode == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (barcode.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (notDbl(barcode))
        throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
    }

    param = "";
    // With checking on, a text over 30 characters has already been rejected, so this cut only
    // matters when checking is off. A 35-character text keeps its first 30.
    if (this.getAutoCutInputParams()) {
      if (textZone.length() > 30) {
        param += textZone.substring(0, 30);
      } else {
        param += textZone;
      }
    } else {
      param += textZone;
    }
    param += "\n";
    if (this.getAutoCutInputParams()) {
      if (item.length() > 30) {
        param += item.substring(0, 30);
      } else {
        param += item;
      }
    } else {
      param += item;
    }

    // Frame layout is textZone, newline, item, tab, qty, tab, price*taxCode;barcode. For example,
    // "Sale\nBread\t2\t1.20*1;3800001".
    param += "\t";
    param += qty;
    param += "\t";
    param += price;
    param += "*";
    param += taxCode;
    param += ";";
    param += barcode;

    // The reply from customCommand is not read. The method returns a new FiscalResponse(0) with no
    // keys put, so it carries no result from the device.
    customCommand(49, param);

    FiscalResponse res = new FiscalResponse(0);
    return (res);
  }

  /**
   * Variant of command 49 that sends only the item line before the numeric fields, with no text
   * zone line.
   */
  public FiscalResponse cmd49v4b1(String item, String qty, String price, String taxCode, String barcode) throws IOException {

    String param;

    if (this.getChkInputParams()) {

      if (item == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (item.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (item.length() > 30) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
      }

      if (qty == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (qty.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (toInt(qty) > 60) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
      } else if (toInt(qty) < 1) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
      }

      if (price == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (price.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (toDouble(price) > 99999999) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
      }

      if (taxCode == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (taxCode.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (toDouble(taxCode) > 99999999) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
      }

      if (barcode == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (barcode.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (notDbl(barcode))
        throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
    }

    param = "";
    if (this.getAutoCutInputParams()) {
      if (item.length() > 30) {
        param += item.substring(0, 30);
      } else {
        param += item;
      }
    } else {
      param += item;
    }

    // Same field order as cmd49v4b0 from the first tab on.
    param += "\t";
    param += qty;
    param += "\t";
    param += price;
    param += "*";
    param += taxCode;
    param += ";";
    param += barcode;

    customCommand(49, param);

    FiscalResponse res = new FiscalResponse(0);
    return (res);
  }

  /**
   * Variant of command 49 whose first line is empty and whose second line is textZone.
   */
  public FiscalResponse cmd49v4b2(String textZone, String qty, String price, String taxCode, String barcode) throws IOException {

    String param;

    if (this.getChkInputParams()) {

      if (textZone == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (textZone.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (textZone.length() > 30) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
      }

      if (qty == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (qty.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (toInt(qty) > 60) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
      } else if (toInt(qty) < 1) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
      }

      if (price == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (price.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (toDouble(price) > 99999999) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
      }

      if (taxCode == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (taxCode.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (toDouble(taxCode) > 99999999) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
      }

      if (barcode == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (barcode.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (notDbl(barcode))
        throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
    }

    param = "";
    // The frame opens with an empty line, so textZone takes the place that item has in cmd49v4b0.
    param += "\n";
    if (this.getAutoCutInputParams()) {
      if (textZone.length() > 30) {
        param += textZone.substring(0, 30);
      } else {
        param += textZone;
      }
    } else {
      param += textZone;
    }

    param += "\t";
    param += qty;
    param += "\t";
    param += price;
    param += "*";
    param += taxCode;
    param += ";";
    param += barcode;

    customCommand(49, param);

    FiscalResponse res = new FiscalResponse(0);
    return (res);
  }

  /**
   * Like cmd49v4b0 but without a barcode. The frame ends after taxCode, with no ';'.
   */
  public FiscalResponse cmd49v5b0(String textZone, String item, String qty, String price, String taxCode) throws IOException {

    String param;

    if (this.getChkInputParams()) {

      if (textZone == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (textZone.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (textZone.length() > 30) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
      }

      if (item == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (item.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (item.length() > 30) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
      }

      if (qty == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (qty.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (toInt(qty) > 60) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
      } else if (toInt(qty) < 1) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
      }

      if (price == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (price.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (toDouble(price) > 99999999) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
      }

      if (taxCode == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (taxCode.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (toDouble(taxCode) > 99999999) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
      }
    }

    param = "";
    if (this.getAutoCutInputParams()) {
      if (textZone.length() > 30) {
        param += textZone.substring(0, 30);
      } else {
        param += textZone;
      }
    } else {
      param += textZone;
    }
    param += "\n";
    if (this.getAutoCutInputParams()) {
      if (item.length() > 30) {
        param += item.substring(0, 30);
      } else {
        param += item;
      }
    } else {
      param += item;
    }

    param += "\t";
    param += qty;
    param += "\t";
    param += price;
    param += "*";
    param += taxCode;

    customCommand(49, param);

    FiscalResponse res = new FiscalResponse(0);
    return (res);
  }

  /**
   * Like cmd49v4b1 but without a barcode. The frame ends after taxCode.
   */
  public FiscalResponse cmd49v5b1(String item, String qty, String price, String taxCode) throws IOException {

    String param;

    if (this.getChkInputParams()) {

      if (item == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (item.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (item.length() > 30) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
      }

      if (qty == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (qty.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (toInt(qty) > 60) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
      } else if (toInt(qty) < 1) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
      }

      if (price == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (price.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (toDouble(price) > 99999999) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
      }

      if (taxCode == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (taxCode.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (toDouble(taxCode) > 99999999) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
      }
    }

    param = "";
    if (this.getAutoCutInputParams()) {
      if (item.length() > 30) {
        param += item.substring(0, 30);
      } else {
        param += item;
      }
    } else {
      param += item;
    }

    param += "\t";
    param += qty;
    param += "\t";
    param += price;
    param += "*";
    param += taxCode;

    customCommand(49, param);

    FiscalResponse res = new FiscalResponse(0);
    return (res);
  }

  /**
   * Like cmd49v4b2 but without a barcode. The frame ends after taxCode.
   */
  public FiscalResponse cmd49v5b2(String textZone, String qty, String price, String taxCode) throws IOException {

    String param;

    if (this.getChkInputParams()) {

      if (textZone == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (textZone.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (textZone.length() > 30) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
      }

      if (qty == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (qty.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (toInt(qty) > 60) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
      } else if (toInt(qty) < 1) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
      }

      if (price == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (price.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (toDouble(price) > 99999999) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
      }

      if (taxCode == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (taxCode.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (toDouble(taxCode) > 99999999) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
      }
    }

    param = "";
    // As in cmd49v4b2, the leading newline leaves the first line empty and textZone follows in the
    // item position.
    param += "\n";
    if (this.getAutoCutInputParams()) {
      if (textZone.length() > 30) {
        param += textZone.substring(0, 30);
      } else {
        param += textZone;
      }
    } else {
      param += textZone;
    }

    param += "\t";
    param += qty;
    param += "\t";
    param += price;
    param += "*";
    param += taxCode;

    customCommand(49, param);

    FiscalResponse res = new FiscalResponse(0);
    return (res);
  }

  /**
   * Sends command 0x32 with num and date, each at most 6 characters, joined by a comma. The reply
   * is split into ten keys.
   */
  public FiscalResponse cmd50v0b0(String num, String date) throws IOException {

    String param, response[];
    FiscalResponse fr;

    if (this.getChkInputParams()) {

      if (num == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (num.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (num.length() > 6) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
      }

      if (date == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (date.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (date.length() > 6) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
      }
    }

    param = "";
    // With checking on, a num over 6 characters is already rejected. Otherwise a 9-character num
    // keeps its first 6.
    if (this.getAutoCutInputParams()) {
      if (num.length() > 6) {
        param += num.substring(0, 6);
      } else {
        param += num;
      }
    } else {
      param += num;
    }
    // The comma separates num from date, so neither value may be longer than 6 characters once
    // checked or cut.
    param += ",";
    if (this.getAutoCutInputParams()) {
      if (date.length() > 6) {
        param += date.substring(0, 6);
      } else {
        param += date;
      }
    } else {
      param += date;
    }

    // The reply must hold at least nine comma-separated fields. Fewer makes the indexing below
    // throw ArrayIndexOutOfBoundsException.
    response = split(customCommand(0x32, param), new String[]{","});

    // Ten keys are put below, which matches the constructor argument.
    fr = (new FiscalResponse(10));
    // The first field carries two values: its first character goes to F_RESULT and the rest to AA.
    // For example, "P123" gives "P" and "123". An empty first field throws
    // StringIndexOutOfBoundsException here.
    fr.put("F_RESULT", response[0].substring(0, 1));
    fr.put("AA", response[0].substring(1));
    fr.put("BB", response[1].substring(0));
    fr.put("CC", response[2].substring(0));
    fr.put("DD", response[3].substring(0));
    fr.put("EE", response[4].substring(0));
    fr.put("FF", response[5].substring(0));
    fr.put("GG", response[6].substring(0));
    fr.put("HH", response[7].substring(0));
    fr.put("DDMMYY", response[8].substring(0));
    return (fr);
  }

  /**
   * Sends command 0x33 with type and detailed, each checked to be at most 1. It returns the
   * subtotal and eight tax fields.
   */
  public FiscalResponse cmd51v0b0(String type, String detailed) throws IOException {

    String param, response[];
    FiscalResponse fr;

    if (this.getChkInputParams()) {

      if (type == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (type.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (toInt(type) > 1) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
      }

      if (detailed == null) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (detailed.length() == 0) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      } else if (toInt(detailed) > 1) {
        throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
      }
    }

    param = "";
    // No separator goes between the two values, so type "1" and detailed "0" give "10". The device
    // can tell them apart only by position.
    param += type;
    param += detailed;

    // Nine fields are read: the subtotal, then TaxA to TaxH. A shorter reply throws
    // ArrayIndexOutOfBoundsException.
    response = split(customCommand(0x33, param), new String[]{","});

    // Nine keys are put below, which matches the constructor argument.
    fr = (new FiscalResponse(9));
    fr.put("SubTotal", response[0]);
    fr.put("TaxA", response[1]);
    fr.put("TaxB", response[2]);
    fr.put("TaxC", response[3]);
    fr.put("TaxD", response[4]);
    fr.put("TaxE", response[5]);
    fr.put("TaxF", response[6]);
    fr.put("TaxG", response[7]);
    fr.put("TaxH", response[8]);
    return (fr);

  }

}
