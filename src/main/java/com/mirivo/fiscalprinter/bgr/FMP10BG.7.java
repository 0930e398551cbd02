package com.mirivo.fiscalprinter.bgr;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

// Variants of command 49: each one validates its string arguments (when input checking is on),
// optionally cuts over-long text fields, and joins the fields into the command's data.
public class FMP10BG extends FPBase {

    // Payload: text TAB department TAB price ; value
    public FiscalResponse cmd49v11b1(String note,String qty, String price, String percent) throws IOException {
        // Checks run only when input checking is on, and they run in order: each field is tested
        // for null before length() is called on it, and for emptiness before it is parsed. The
        // first failing check throws, so only the first bad field is reported.
        if(this.getChkInputParams()) {
            // Null and empty both give -10500, so a caller cannot tell them apart by the error
            // number.
            if (note == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (note.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // The limit counts Java chars (UTF-16 units), not bytes or printed glyphs. Exactly 30
            // passes and 31 fails.
            if (note.length() > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (qty == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (qty.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // Together with the next check this allows 1 to 60 inclusive. toInt is called once for
            // each bound, so the text is parsed twice.
            if (toInt(qty) > 60) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (toInt(qty) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (price.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // Only the upper bound is tested here. 99999999 itself passes, and 99999999.01 fails
            // with -10506.
            if (toDouble(price) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if (percent == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (percent.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // percent must parse as a number, but no range is enforced on it here.
            if (notDbl(percent)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
        }
        String data = "";
        // With checking on, a note over 30 chars has already thrown -10502. This cut therefore
        // changes the data only when checking is off and auto-cut is on. Example: a 35-char note
        // keeps its first 30 chars and loses the last 5.
        if (this.getAutoCutInputParams()) {
            // If checking is off, a null note throws NullPointerException here. If auto-cut is
            // also off, the plain join writes it as the text null.
            if (note.length() > 30) {
                data += note.substring(0, 30);
            } else {
                data += note;
            }
        } else {
            data += note;
        }
        // data is a String, so += with a char appends the tab character itself, not its numeric
        // code.
        data += '\t';
        data += qty;
        data += '\t';
        data += price;
        data += ';';
        // Example: note "Bread", qty "2", price "1.50", percent "10" give "Bread\t2\t1.50;10".
        data += percent;
        // The fields are sent as typed by the caller. Only the note may be shortened, and no
        // numeric text is reformatted.
        this.customCommand(49,data);
        // The result is always built from 0 and takes nothing from the reply to customCommand.
        // Problems reach the caller only as exceptions.
        return new FiscalResponse( 0);
    }

    // Payload: LF text TAB department TAB price ; value
    public FiscalResponse cmd49v11b2(String note,String qty, String price, String percent) throws IOException {
        if(this.getChkInputParams()) {
            if (note == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (note.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (note.length() > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (qty == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (qty.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (toInt(qty) > 60) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (toInt(qty) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (price.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (toDouble(price) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if (percent == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (percent.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(percent)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
        }
        String data = "";
        // The line feed goes first, so the payload starts with an empty line before the note.
        // Apart from that it is the same as cmd49v11b1.
        data += '\n';
        if(this.getAutoCutInputParams())
        {
            if(note.length() > 30)
            {
                data += note.substring(0, 30);
            }else{
                data += note ;
            }
        }else{
            data +=  note;
        }

        data +=  '\t';
        data +=  qty;
        data +=  '\t';
        data +=  price;
        data +=  ';';
        data +=  percent;
        this.customCommand(49,data);
        return new FiscalResponse( 0);
    }

    // Payload: TAB department TAB price ; value
    public FiscalResponse cmd49v11b3(String qty, String price, String percent) throws IOException {
        // This variant has no text field, so nothing is cut. It applies the same qty, price and
        // percent rules as the two methods above.
        if(this.getChkInputParams()) {
            if (qty == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (qty.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (toInt(qty) > 60) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (toInt(qty) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (price.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (toDouble(price) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if (percent == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (percent.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(percent)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
        }
        String data = "";
        // The payload opens with the tab, leaving the text position before it empty. Example: "3",
        // "12.00", "5" give "\t3\t12.00;5".
        data +=  '\t';
        data +=  qty;
        data +=  '\t';
        data +=  price;
        data +=  ';';
        data +=  percent;
        this.customCommand(49,data);
        return new FiscalResponse( 0);
    }

    // Payload: text LF text TAB code price * amount ; value
    public FiscalResponse cmd49v1b0(String disAmount,String operCode,String note,String fiskNum, String price, String qty) throws IOException {
        // In this family, note is limited to one char. fiskNum and price share the 99999999 bound
        // but report different numbers, -10506 and -10508.
        if(this.getChkInputParams()) {
            if (disAmount == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (disAmount.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (disAmount.length() > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (operCode == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (operCode.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (operCode.length() > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (note == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (note.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // Exactly one char is allowed: empty gave -10500 above, and two or more give -10502.
            if (note.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (fiskNum == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (fiskNum.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (toDouble(fiskNum) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if (price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (price.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (toDouble(price) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            }
            if (qty == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (qty.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // qty must parse as a number. No range is checked, unlike the 1 to 60 rule on qty in
            // the v11 variants.
            if (notDbl(qty)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
        }
        String data= "";
        if(this.getAutoCutInputParams())
        {
            if(disAmount.length() > 30)
            {
                data += disAmount.substring(0, 30);
            }else{
                data += disAmount;
            }
        }else{
            data +=disAmount;
        }

        // The line feed separates the two text fields. Any line feed inside disAmount would add a
        // further line before operCode.
        data+=  '\n';
        if(this.getAutoCutInputParams())
        {
            if(operCode.length() > 30)
            {
                data+= operCode.substring(0, 30);
            }else{
                data+= operCode;
            }
        }else{
            data+= operCode;
        }

        data+= '\t';
        if(this.getAutoCutInputParams())
        {
            // No separator follows this field, so fiskNum starts right after it. Cutting to one
            // char keeps the number in place when checking is off.
            if(note.length() > 1)
            {
                data+= note.substring(0, 1);
            }else{
                data+= note;
            }
        }else{
            data+= note;
        }

        // Example: disAmount "Sale", operCode "Item", note "A", fiskNum "12", price "1.50", qty
        // "2" give "Sale\nItem\tA12*1.50;2".
        data+= fiskNum;
        // A String literal is used here while the other separators are chars. Both append the same
        // single character.
        data+= "*";
        data+= price;
        data+= ';';
        data+= qty;
        this.customCommand(49,data);
        return new FiscalResponse( 0);
    }

    // Payload: text TAB code price * amount ; value
    public FiscalResponse cmd49v1b1(String operCode,String note,String fiskNum, String price, String qty) throws IOException {
        // Same layout as cmd49v1b0 without the leading text and line feed. operCode still allows
        // up to 30 chars, and note exactly one.
        if(this.getChkInputParams()) {
            if (operCode == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (operCode.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (operCode.length() > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (note == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (note.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (note.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (fiskNum == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (fiskNum.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (toDouble(fiskNum) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if (price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (price.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (toDouble(price) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            }
            if (qty == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (qty.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(qty)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
        }
        // When checking is off and auto-cut is on, operCode is cut to 30 chars and note to one,
        // matching the limits checked above.
        String data= "";
        if(this.getAutoCutInputParams())
        {
            if(operCode.length() > 30)
            {
                data += operCode.substring(0, 30);
            }else{
                data += operCode;
            }
        }else{
            data +=operCode;
        }

        data+=  '\t';
        if(this.getAutoCutInputParams())
        {
            if(note.length() > 1)
            {
                data+= note.substring(0, 1);
            }else{
                data+= note;
            }
        }else{
            data+= note;
        }

        data+= fiskNum;
        data+= "*";
        data+= price;
        data+= ';';
        data+= qty;
        this.customCommand(49,data);
        return new FiscalResponse( 0);
    }

    // Payload: LF text TAB code price * amount ; value
    public FiscalResponse cmd49v1b2(String disAmount, String operCode, String fiskNum, String price, String qty) throws IOException {
        // Here operCode is the one-char field placed straight before fiskNum, and disAmount is the
        // up-to-30-char text after the leading line feed.
        if(this.getChkInputParams()) {
            if (disAmount == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (disAmount.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (disAmount.length() > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (operCode == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (operCode.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // operCode is limited to one char in this variant, not 30 as in cmd49v1b0 and
            // cmd49v1b1.
            if (operCode.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (fiskNum == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (fiskNum.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (toDouble(fiskNum) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if (price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (price.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (toDouble(price) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            }
            if (qty == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (qty.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(qty)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
        }

        String data= "";
        // The leading line feed makes the first line empty, and disAmount fills the text position
        // that operCode has in cmd49v1b0.
        data +=  '\n';
        if(this.getAutoCutInputParams())
        {
            if(disAmount.length() > 30)
            {
                data+= disAmount.substring(0, 30);
            }else{
                data+= disAmount;
            }
        }else{
            data+= disAmount;
        }

        data+= '\t';
        if(this.getAutoCutInputParams())
        {
            // Keeps operCode to one char, so it does not run into fiskNum, which follows with no
            // separator.
            if(operCode.length() > 1)
            {
                data+= operCode.substring(0, 1);
            }else{
                data+= operCode;
            }
        }else{
            data+= operCode;
        }

        // Example: disAmount "Sale", operCode "A", fiskNum "12", price "1.50", qty "2" give
        // "\nSale\tA12*1.50;2".
        data+= fiskNum;
        data+= "*";
        data+= price;
        data+= ';';
        data+= qty;
        this.customCommand(49,data);
        return new FiscalResponse( 0);
    }

    // Payload: TAB code price * amount ; value
    public FiscalResponse cmd49v1b3(String operCode,String fiskNum, String price, String qty) throws IOException {
        // Only the one-char field and the numeric fields remain. The payload starts with a tab, so
        // the text position before it is empty.
        if(this.getChkInputParams()) {
            if (operCode == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (operCode.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (operCode.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (fiskNum == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (fiskNum.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (toDouble(fiskNum) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if (price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (price.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (toDouble(price) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            }
            if (qty == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (qty.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(qty)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
        }
        String data= "";

        data+=  '\t';
        if(this.getAutoCutInputParams())
        {
            if(operCode.length() > 1)
            {
                data+= operCode.substring(0, 1);
            }else{
                data+= operCode;
            }
        }else{
            data+= operCode;
        }

        // Example: operCode "A", fiskNum "12", price "1.50", qty "2" give "\tA12*1.50;2".
        data+= fiskNum;
        data+= "*";
        data+= price;
        data+= ';';
        data+= qty;
        this.customCommand(49,data);
        return new FiscalResponse( 0);
    }

    // Payload: text LF text TAB code price * amount
    public FiscalResponse cmd49v2b0(String disAmount,String operCode,String note, String fiskNum, String price) throws IOException {
        // Same checks as cmd49v1b0 except that there is no qty, so the payload ends at price.
        if(this.getChkInputParams()) {
            if (disAmount == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (disAmount.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (disAmount.length() > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (operCode == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (operCode.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (operCode.length() > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (note == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (note.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (note.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (fiskNum == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (fiskNum.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (toDouble(fiskNum) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if (price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (price.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (toDouble(price) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            }
        }
        String data= "";
        if(this.getAutoCutInputParams())
        {
            if(disAmount.length() > 30)
            {
                data += disAmount.substring(0, 30);
            }else{
                data += disAmount;
            }
        }else{
            data +=disAmount;
        }

        data+=  '\n';
        if(this.getAutoCutInputParams())
        {
            if(operCode.length() > 30)
            {
                data+= operCode.substring(0, 30);
            }else{
                data+= operCode;
            }
        }else{
            data+= operCode;
        }

        data+= '\t';
        if(this.getAutoCutInputParams())
        {
            if(note.length() > 1)
            {
                data+= note.substring(0, 1);
            }else{
                data+= note;
            }
        }else{
            data+= note;
        }

        // With no ";" part, price is the last field. Example: "Sale", "Item", "A", "12", "1.50"
        // give "Sale\nItem\tA12*1.50".
        data+= fiskNum;
        data+= "*";
        data+= price;
        this.customCommand(49,data);
        return new FiscalResponse( 0);
    }
}
