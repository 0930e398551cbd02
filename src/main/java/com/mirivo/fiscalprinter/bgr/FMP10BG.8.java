package com.mirivo.fiscalprinter.bgr;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

/**
 * Driver for the FMP10BG fiscal printer.
 */
public class FMP10BG extends FPBase {
    /**
     * Sends command 49 with the data "ItemTxt\tTaxCdPrice*Qty".
     * @param ItemTxt not null, length (1..30)
     * @param TaxCd not null, length (1)
     * @param Price not null, not above 99999999
     * @param Qty not null, not above 99999999
     * @return response with code 0
     */
    public FiscalResponse cmd49v2b1(
        String ItemTxt,
        String TaxCd,
        String Price,
        String Qty
    ) throws IOException {

        // Every check below runs only when getChkInputParams() is set, and each failure throws
        // IllegalArgumentException before anything is sent. With checks off, a null argument
        // reaches length() in the auto-cut branch, or StringBuilder appends it as the text "null".
        if (getChkInputParams()) {
            if (ItemTxt == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // Null and empty both give -10500, and over-length gives -10502, so the code alone
            // does not tell which of the two empty cases failed.
            if (ItemTxt.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (ItemTxt.length() > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (TaxCd == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (TaxCd.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // TaxCd is joined straight onto Price with no separator, so its fixed length of one
            // character is what keeps the two fields apart.
            if (TaxCd.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (Price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Price.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // This is only an upper bound, so negative values pass. The compare is on a double:
            // "99999999" passes and "99999999.01" fails with -10506.
            if ((toDouble(Price)) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if (Qty == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Qty.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if ((toDouble(Qty)) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            }
        }

        // Example: ItemTxt "Bread", TaxCd "A", Price "1.50", Qty "2" give "Bread\tA1.50*2".
        StringBuilder cmdBuf = new StringBuilder();

        // With checks on, over-long text was already rejected, so this cut only changes data when
        // checks are off. A 35-character ItemTxt is then sent as its first 30 characters.
        if (getAutoCutInputParams()) {
            if (ItemTxt.length() > 30) {
                cmdBuf.append(ItemTxt.substring(0, 30));
            } else {
                cmdBuf.append(ItemTxt);
            }
        } else {
            cmdBuf.append(ItemTxt);
        }
        cmdBuf.append("\t");
        if (getAutoCutInputParams()) {
            if (TaxCd.length() > 1) {
                cmdBuf.append(TaxCd.substring(0, 1));
            } else {
                cmdBuf.append(TaxCd);
            }
        } else {
            cmdBuf.append(TaxCd);
        }
        // Price and Qty go out exactly as passed, with no cutting or reformatting.
        cmdBuf.append(Price);
        cmdBuf.append("*");
        cmdBuf.append(Qty);

        // 0x31 is 49, the command number in the method description.
        customCommand(0x31, cmdBuf.toString());
        // The code is always 0, whatever the printer did. A failure in customCommand reaches the
        // caller only as an exception.
        return new FiscalResponse(0);
    }



    /**
     * Sends command 49 with the data "\nItemTxt\tDptCdPrice*Qty".
     * @param ItemTxt not null, length (1..30)
     * @param DptCd not null, length (1)
     * @param Price not null, not above 99999999
     * @param Qty not null, not above 99999999
     * @return response with code 0
     */
    public FiscalResponse cmd49v2b2(
        String ItemTxt,
        String DptCd,
        String Price,
        String Qty
    ) throws IOException {

        // These are the same checks and error numbers as cmd49v2b1, with DptCd in place of TaxCd.
        if (getChkInputParams()) {
            if (ItemTxt == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (ItemTxt.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (ItemTxt.length() > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (DptCd == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (DptCd.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (DptCd.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (Price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Price.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if ((toDouble(Price)) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if (Qty == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Qty.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if ((toDouble(Qty)) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            }
        }

        StringBuilder cmdBuf = new StringBuilder();

        // This leading newline is the only framing difference from cmd49v2b1, so it must stay the
        // first character.
        cmdBuf.append("\n");

        if (getAutoCutInputParams()) {
            if (ItemTxt.length() > 30) {
                cmdBuf.append(ItemTxt.substring(0, 30));
            } else {
                cmdBuf.append(ItemTxt);
            }
        } else {
            cmdBuf.append(ItemTxt);
        }
        cmdBuf.append("\t");
        // DptCd is joined to Price with no separator, so it relies on being exactly one character.
        if (getAutoCutInputParams()) {
            if (DptCd.length() > 1) {
                cmdBuf.append(DptCd.substring(0, 1));
            } else {
                cmdBuf.append(DptCd);
            }
        } else {
            cmdBuf.append(DptCd);
        }
        cmdBuf.append(Price);
        cmdBuf.append("*");
        cmdBuf.append(Qty);

        customCommand(0x31, cmdBuf.toString());
        return new FiscalResponse(0);
    }



    /**
     * Sends command 49 with the data "\tModeOpTaxCd*ItemTxt".
     * @param ModeOp not null, length (1)
     * @param TaxCd not null, not above 99999999
     * @param ItemTxt not null, not above 99999999
     * @return response with code 0
     */
    public FiscalResponse cmd49v2b3(
        String ModeOp,
        String TaxCd,
        String ItemTxt
    ) throws IOException {

        // Only ModeOp is length-checked. TaxCd and ItemTxt are checked as numbers, each with only
        // an upper bound of 99999999 and different error numbers.
        if (getChkInputParams()) {
            if (ModeOp == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (ModeOp.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (ModeOp.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (TaxCd == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (TaxCd.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if ((toDouble(TaxCd)) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if (ItemTxt == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (ItemTxt.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if ((toDouble(ItemTxt)) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            }
        }

        StringBuilder cmdBuf = new StringBuilder();

        // The data must start with a tab, ahead of ModeOp.
        cmdBuf.append("\t");

        if (getAutoCutInputParams()) {
            if (ModeOp.length() > 1) {
                cmdBuf.append(ModeOp.substring(0, 1));
            } else {
                cmdBuf.append(ModeOp);
            }
        } else {
            cmdBuf.append(ModeOp);
        }
        // TaxCd follows the one-character ModeOp with no separator and is never cut. Example:
        // ModeOp "A", TaxCd "10", ItemTxt "2" give "\tA10*2".
        cmdBuf.append(TaxCd);
        cmdBuf.append("*");
        cmdBuf.append(ItemTxt);

        customCommand(0x31, cmdBuf.toString());
        return new FiscalResponse(0);
    }



    /**
     * Sends command 49 with the data "ItemTxt\nItemCd\tPrice\tQty*DptCd,TaxRt".
     * @param ItemTxt not null, length (1..30)
     * @param ItemCd not null, length (1..30)
     * @param Price not null, 1..60
     * @param Qty not null, not above 99999999
     * @param DptCd not null, not above 99999999
     * @param TaxRt not null, -99..99
     * @return response with code 0
     */
    public FiscalResponse cmd49v3b0(
        String ItemTxt,
        String ItemCd,
        String Price,
        String Qty,
        String DptCd,
        String TaxRt
    ) throws IOException {

        // In this overload Price is parsed with toInt and must lie in 1..60 inclusive. TaxRt is
        // compared as a double against -99..99 inclusive.
        if (getChkInputParams()) {
            if (ItemTxt == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (ItemTxt.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (ItemTxt.length() > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (ItemCd == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (ItemCd.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (ItemCd.length() > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (Price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Price.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // Values above 60 give -10511 and values below 1 give -10512. Both tests parse Price
            // again.
            if ((toInt(Price)) > 60) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if ((toInt(Price)) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (Qty == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Qty.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // Here Qty's bound fails with -10506 and DptCd's with -10508, which is the reverse of
            // the numbering used for Price and Qty in the v2 overloads.
            if ((toDouble(Qty)) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if (DptCd == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (DptCd.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if ((toDouble(DptCd)) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            }
            if (TaxRt == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (TaxRt.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // -10506 is used above 99 and -10507 below -99, so 99 and -99 themselves pass.
            if ((toDouble(TaxRt)) > 99) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if ((toDouble(TaxRt)) < -99) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
            }
        }

        // Example: ItemTxt "Milk", ItemCd "123", Price "5", Qty "2", DptCd "1", TaxRt "20" give
        // "Milk\n123\t5\t2*1,20".
        StringBuilder cmdBuf = new StringBuilder();

        if (getAutoCutInputParams()) {
            if (ItemTxt.length() > 30) {
                cmdBuf.append(ItemTxt.substring(0, 30));
            } else {
                cmdBuf.append(ItemTxt);
            }
        } else {
            cmdBuf.append(ItemTxt);
        }
        cmdBuf.append("\n");
        // ItemCd is cut at 30 characters like ItemTxt, and only when auto-cut is on.
        if (getAutoCutInputParams()) {
            if (ItemCd.length() > 30) {
                cmdBuf.append(ItemCd.substring(0, 30));
            } else {
                cmdBuf.append(ItemCd);
            }
        } else {
            cmdBuf.append(ItemCd);
        }
        // Only the two text fields are ever cut. Every field from here on is sent unchanged.
        cmdBuf.append("\t");
        cmdBuf.append(Price);
        cmdBuf.append("\t");
        cmdBuf.append(Qty);
        cmdBuf.append("*");
        cmdBuf.append(DptCd);
        cmdBuf.append(",");
        cmdBuf.append(TaxRt);

        customCommand(0x31, cmdBuf.toString());
        return new FiscalResponse(0);
    }



    /**
     * Sends command 49 with the data "ItemTxt\tPrice\tQty*DptCd,TaxRt".
     * @param ItemTxt not null, length (1..30)
     * @param Price not null, 1..60
     * @param Qty not null, not above 99999999
     * @param DptCd not null, not above 99999999
     * @param TaxRt not null, -99..99
     * @return response with code 0
     */
    public FiscalResponse cmd49v3b1(
        String ItemTxt,
        String Price,
        String Qty,
        String DptCd,
        String TaxRt
    ) throws IOException {

        // These are the same checks and error numbers as cmd49v3b0, without ItemCd.
        if (getChkInputParams()) {
            if (ItemTxt == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (ItemTxt.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (ItemTxt.length() > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (Price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Price.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if ((toInt(Price)) > 60) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if ((toInt(Price)) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (Qty == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Qty.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if ((toDouble(Qty)) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if (DptCd == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (DptCd.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if ((toDouble(DptCd)) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            }
            if (TaxRt == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (TaxRt.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if ((toDouble(TaxRt)) > 99) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if ((toDouble(TaxRt)) < -99) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
            }
        }

        StringBuilder cmdBuf = new StringBuilder();

        if (getAutoCutInputParams()) {
            if (ItemTxt.length() > 30) {
                cmdBuf.append(ItemTxt.substring(0, 30));
            } else {
                cmdBuf.append(ItemTxt);
            }
        } else {
            cmdBuf.append(ItemTxt);
        }
        // Example: ItemTxt "Milk", Price "5", Qty "2", DptCd "1", TaxRt "20" give
        // "Milk\t5\t2*1,20".
        cmdBuf.append("\t");
        cmdBuf.append(Price);
        cmdBuf.append("\t");
        cmdBuf.append(Qty);
        cmdBuf.append("*");
        cmdBuf.append(DptCd);
        cmdBuf.append(",");
        cmdBuf.append(TaxRt);

        customCommand(0x31, cmdBuf.toString());
        return new FiscalResponse(0);
    }



    /**
     * Sends command 49 with the data "\nItemTxt\tPrice\tQty*DptCd,TaxRt".
     * @param ItemTxt not null, length (1..30)
     * @param Price not null, 1..60
     * @param Qty not null, not above 99999999
     * @param DptCd not null, not above 99999999
     * @param TaxRt not null, -99..99
     * @return response with code 0
     */
    public FiscalResponse cmd49v3b2(
        String ItemTxt,
        String Price,
        String Qty,
        String DptCd,
        String TaxRt
    ) throws IOException {

        // These are the same checks and error numbers as cmd49v3b1.
        if (getChkInputParams()) {
            if (ItemTxt == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (ItemTxt.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (ItemTxt.length() > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (Price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Price.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if ((toInt(Price)) > 60) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if ((toInt(Price)) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (Qty == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Qty.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if ((toDouble(Qty)) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if (DptCd == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (DptCd.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if ((toDouble(DptCd)) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            }
            if (TaxRt == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (TaxRt.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if ((toDouble(TaxRt)) > 99) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if ((toDouble(TaxRt)) < -99) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
            }
        }

        StringBuilder cmdBuf = new StringBuilder();

        // This leading newline is the only difference from cmd49v3b1's data, so it must stay
        // first.
        cmdBuf.append("\n");

        if (getAutoCutInputParams()) {
            if (ItemTxt.length() > 30) {
                cmdBuf.append(ItemTxt.substring(0, 30));
            } else {
                cmdBuf.append(ItemTxt);
            }
        } else {
            cmdBuf.append(ItemTxt);
        }
        cmdBuf.append("\t");
        cmdBuf.append(Price);
        cmdBuf.append("\t");
        cmdBuf.append(Qty);
        cmdBuf.append("*");
        cmdBuf.append(DptCd);
        cmdBuf.append(",");
        cmdBuf.append(TaxRt);

        customCommand(0x31, cmdBuf.toString());
        return new FiscalResponse(0);
    }



    /**
     * Sends command 49 with the data "\tRepCd\tPrice*Qty,DptCd".
     * @param RepCd not null, 1..60
     * @param Price not null, not above 99999999
     * @param Qty not null, not above 99999999
     * @param DptCd not null, -99..99
     * @return response with code 0
     */
    public FiscalResponse cmd49v3b3(
        String RepCd,
        String Price,
        String Qty,
        String DptCd
    ) throws IOException {

        // RepCd is parsed with toInt and must lie in 1..60 inclusive. DptCd is compared as a
        // double against -99..99 inclusive.
        if (getChkInputParams()) {
            if (RepCd == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (RepCd.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if ((toInt(RepCd)) > 60) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if ((toInt(RepCd)) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (Price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Price.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if ((toDouble(Price)) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if (Qty == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Qty.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if ((toDouble(Qty)) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            }
            if (DptCd == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (DptCd.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if ((toDouble(DptCd)) > 99) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if ((toDouble(DptCd)) < -99) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
            }
        }

        // This overload has no auto-cut branch, so with checks off every value is sent exactly as
        // passed.
        StringBuilder cmdBuf = new StringBuilder();

        // Example: RepCd "5", Price "1.00", Qty "2", DptCd "3" give "\t5\t1.00*2,3".
        cmdBuf.append("\t");
        cmdBuf.append(RepCd);
        cmdBuf.append("\t");
        cmdBuf.append(Price);
        cmdBuf.append("*");
        cmdBuf.append(Qty);
        cmdBuf.append(",");
        cmdBuf.append(DptCd);

        customCommand(0x31, cmdBuf.toString());
        return new FiscalResponse(0);
    }

}
