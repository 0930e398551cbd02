package com.mirivo.fiscalprinter.bgr;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

/**
 * Builds the request text for commands 51 and 52 from string fields, optionally checks and
 * shortens them, and passes it to customCommand.
 */
public class BGRDP55KL extends FPBase {

    /**
     * Command 51, variant 0, block 1: the two flags are followed by the
     * description, separated by ','.
     *
     * @param loadCurrentSubtotal flag 0 / 1
     * @param printSubtotal       flag 0 / 1
     * @param description         trailing value of the request
     * @return SubTotal,TaxA,TaxB,TaxC,TaxD,TaxE,TaxF,TaxG,TaxH
     * @throws java.io.IOException
     */
    public FiscalResponse cmd51v0b1(String loadCurrentSubtotal, String printSubtotal, String description)
            throws IOException {
        // Every check below runs only when input checking is enabled; with it off, the values go
        // into the request as given, and a null one is written as the text "null".
        if (getChkInputParams()) {
            if (loadCurrentSubtotal == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (loadCurrentSubtotal.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    // Only values above 1 are rejected here, with -10511; null and empty values
                    // get -10500.
                    if (toInt(loadCurrentSubtotal) > 1) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
                    }
                }
            }
            if (printSubtotal == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (printSubtotal.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (toInt(printSubtotal) > 1) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
                    }
                }
            }
            if (description == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (description.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                }
            }
        }

        String tmp;

        tmp = "" + loadCurrentSubtotal;

        // The two flags are joined with no separator, then ',' and the description follow; e.g.
        // "1", "0" and "Total" give "10,Total".
        tmp = tmp + printSubtotal;

        tmp = tmp + ",";

        tmp = tmp + description;

        String resp = customCommand(51, tmp);

        // The reply must hold at least nine ','-separated fields; with fewer, reading arr[8] or an
        // earlier index throws ArrayIndexOutOfBoundsException, and any fields after the ninth are
        // dropped.
        String[] arr = split(resp, new String[] {
                ","
        });

        // Capacity 9 matches the nine keys put below.
        FiscalResponse fPResp = new FiscalResponse(9);
        fPResp.put("SubTotal", arr[0]);
        fPResp.put("TaxA", arr[1]);
        fPResp.put("TaxB", arr[2]);
        fPResp.put("TaxC", arr[3]);
        fPResp.put("TaxD", arr[4]);
        fPResp.put("TaxE", arr[5]);
        fPResp.put("TaxF", arr[6]);
        fPResp.put("TaxG", arr[7]);
        fPResp.put("TaxH", arr[8]);

        return fPResp;
    }

    /**
     * Command 51, variant 0, block 2: the two flags are followed by the
     * description, separated by ';'.
     *
     * @param loadCurrentSubtotal flag 0 / 1
     * @param printSubtotal       flag 0 / 1
     * @param description         trailing value of the request
     * @return SubTotal,TaxA,TaxB,TaxC,TaxD,TaxE,TaxF,TaxG,TaxH
     * @throws java.io.IOException
     */
    public FiscalResponse cmd51v0b2(String loadCurrentSubtotal, String printSubtotal, String description)
            throws IOException {
        if (getChkInputParams()) {
            if (loadCurrentSubtotal == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (loadCurrentSubtotal.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (toInt(loadCurrentSubtotal) > 1) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
                    }
                }
            }
            if (printSubtotal == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (printSubtotal.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (toInt(printSubtotal) > 1) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
                    }
                }
            }
            if (description == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (description.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                }
            }
        }

        String tmp;

        tmp = "" + loadCurrentSubtotal;

        // Same layout as block 1 except for the separator; e.g. "1", "0" and "Total" give
        // "10;Total".
        tmp = tmp + printSubtotal;

        tmp = tmp + ";";

        tmp = tmp + description;

        String resp = customCommand(51, tmp);

        // Block 2 sends ';' in the request, but the reply is still split on ',' into the same nine
        // fields as block 1.
        String[] arr = split(resp, new String[] {
                ","
        });

        FiscalResponse fPResp = new FiscalResponse(9);
        fPResp.put("SubTotal", arr[0]);
        fPResp.put("TaxA", arr[1]);
        fPResp.put("TaxB", arr[2]);
        fPResp.put("TaxC", arr[3]);
        fPResp.put("TaxD", arr[4]);
        fPResp.put("TaxE", arr[5]);
        fPResp.put("TaxF", arr[6]);
        fPResp.put("TaxG", arr[7]);
        fPResp.put("TaxH", arr[8]);

        return fPResp;
    }

    /**
     * Command 52, variant 0, block 0: description, tab, one-character flag,
     * price '*' quantity, then ',' and a value between -99 and 99.
     *
     * @param description item description, at most 20 characters
     * @param flag        one character
     * @param price       item price
     * @param quantity    item quantity
     * @param taxLetter   value between -99 and 99
     * @return an empty response
     * @throws java.io.IOException
     */
    public FiscalResponse cmd52v0b0(String description, String flag, String price, String quantity, String taxLetter)
            throws IOException {
        // With checking off and auto-cut on, a null description or flag throws
        // NullPointerException at length() below; with auto-cut off, string concatenation sends it
        // as the text "null".
        if (getChkInputParams()) {
            if (description == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (description.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (description.length() > 20) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
                    }
                }
            }
            if (flag == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (flag.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (flag.length() > 1) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
                    }
                }
            }
            if (price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (price.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    // Price and quantity have an upper limit of 99999999.0 and no lower one. The
                    // string itself is sent, not the parsed number, so "1.5" goes out as "1.5".
                    if (toDouble(price) > 99999999.0) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
                    }
                }
            }
            if (quantity == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (quantity.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (toDouble(quantity) > 99999999.0) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
                    }
                }
            }
            if (taxLetter == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (taxLetter.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    // The value is read as a double and kept in -99..99: above gives -10506, below
                    // gives -10507.
                    if (toDouble(taxLetter) > 99.0) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
                    }
                    if (toDouble(taxLetter) < -99.0) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
                    }
                }
            }
        }

        String tmp;

        if (getAutoCutInputParams()) {
            // With input checking on, a description over 20 characters has already thrown -10502,
            // so this cut only changes the request when checking is off and auto-cut is on.
            if (description.length() > 20) {
                tmp = "" + description.substring(0, 20);
            } else {
                tmp = "" + description;
            }
        } else {
            tmp = "" + description;
        }

        tmp = tmp + "\t";

        if (getAutoCutInputParams()) {
            if (flag.length() > 1) {
                tmp = tmp + flag.substring(0, 1);
            } else {
                tmp = tmp + flag;
            }
        } else {
            tmp = tmp + flag;
        }

        // The price follows the flag with no separator, so the flag's one-character limit is what
        // keeps the two fields apart; e.g. "Milk", "B", "1.20", "3" and "5" give
        // "Milk\tB1.20*3,5".
        tmp = tmp + price;

        tmp = tmp + "*";

        tmp = tmp + quantity;

        tmp = tmp + ",";

        tmp = tmp + taxLetter;

        // The reply of command 52 is not read; the returned response always has no fields.
        customCommand(52, tmp);

        FiscalResponse fPResp = new FiscalResponse(0);

        return fPResp;
    }

    /**
     * Command 52, variant 0, block 1: description, tab, one-character flag,
     * price '*' quantity, then ';' and a numeric value.
     *
     * @param description item description, at most 20 characters
     * @param flag        one character
     * @param price       item price
     * @param quantity    item quantity
     * @param taxValue    numeric value
     * @return an empty response
     * @throws java.io.IOException
     */
    public FiscalResponse cmd52v0b1(String description, String flag, String price, String quantity, String taxValue)
            throws IOException {
        // Same checks as block 0, except that the last value only has to be numeric.
        if (getChkInputParams()) {
            if (description == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (description.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (description.length() > 20) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
                    }
                }
            }
            if (flag == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (flag.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (flag.length() > 1) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
                    }
                }
            }
            if (price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (price.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (toDouble(price) > 99999999.0) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
                    }
                }
            }
            if (quantity == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (quantity.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (toDouble(quantity) > 99999999.0) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
                    }
                }
            }
            if (taxValue == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (taxValue.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    // Only whether the text is a number is tested here, with -10505; no range
                    // applies, unlike the ',' value of block 0.
                    if (notDbl(taxValue)) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
                    }
                }
            }
        }

        String tmp;

        if (getAutoCutInputParams()) {
            // With checking on, an overlong description has already thrown, so this cut only
            // applies with checking off.
            if (description.length() > 20) {
                tmp = "" + description.substring(0, 20);
            } else {
                tmp = "" + description;
            }
        } else {
            tmp = "" + description;
        }

        tmp = tmp + "\t";

        if (getAutoCutInputParams()) {
            if (flag.length() > 1) {
                tmp = tmp + flag.substring(0, 1);
            } else {
                tmp = tmp + flag;
            }
        } else {
            tmp = tmp + flag;
        }

        tmp = tmp + price;

        tmp = tmp + "*";

        tmp = tmp + quantity;

        // ';' in place of ',' is what separates block 1's numeric value from block 0's ranged
        // value.
        tmp = tmp + ";";

        tmp = tmp + taxValue;

        customCommand(52, tmp);

        FiscalResponse resp = new FiscalResponse(0);

        return resp;
    }

    /**
     * Command 52, variant 0, block 2: description, tab, one-character flag,
     * then price '*' quantity.
     *
     * @param description item description, at most 20 characters
     * @param flag        one character
     * @param price       item price
     * @param quantity    item quantity
     * @return an empty response
     * @throws java.io.IOException
     */
    public FiscalResponse cmd52v0b2(String description, String flag, String price, String quantity) throws IOException {
        // Same checks as block 0 without a trailing value.
        if (getChkInputParams()) {
            if (description == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (description.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (description.length() > 20) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
                    }
                }
            }
            if (flag == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (flag.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (flag.length() > 1) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
                    }
                }
            }
            if (price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (price.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (toDouble(price) > 99999999.0) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
                    }
                }
            }
            if (quantity == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (quantity.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (toDouble(quantity) > 99999999.0) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
                    }
                }
            }
        }

        String tmp;

        if (getAutoCutInputParams()) {
            // With checking on, an overlong description has already thrown, so this cut only
            // applies with checking off.
            if (description.length() > 20) {
                tmp = "" + description.substring(0, 20);
            } else {
                tmp = "" + description;
            }
        } else {
            tmp = "" + description;
        }

        tmp = tmp + "\t";

        if (getAutoCutInputParams()) {
            if (flag.length() > 1) {
                tmp = tmp + flag.substring(0, 1);
            } else {
                tmp = tmp + flag;
            }
        } else {
            tmp = tmp + flag;
        }

        // Block 2 ends at the quantity; nothing follows the '*' part.
        tmp = tmp + price;

        tmp = tmp + "*";

        tmp = tmp + quantity;

        customCommand(52, tmp);

        FiscalResponse fPResp = new FiscalResponse(0);

        return fPResp;
    }

    /**
     * Command 52, variant 1, block 0: description, tab, number from 1 to 60,
     * tab, price '*' quantity, then ',' and a value between -99 and 99.
     *
     * @param description item description, at most 20 characters
     * @param flag        number from 1 to 60
     * @param price       unit price
     * @param quantity    quantity
     * @param taxLetter   value between -99 and 99
     * @return an empty response
     * @throws java.io.IOException
     */
    public FiscalResponse cmd52v1b0(String description, String flag, String price, String quantity, String taxLetter)
            throws IOException {
        if (getChkInputParams()) {
            if (description == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (description.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (description.length() > 20) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
                    }
                }
            }
            if (flag == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (flag.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    // Read as an integer and kept in 1..60: above gives -10511, below gives
                    // -10512.
                    if (toInt(flag) > 60) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
                    }
                    if (toInt(flag) < 1) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
                    }
                }
            }
            if (price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (price.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (toDouble(price) > 99999999.0) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
                    }
                }
            }
            if (quantity == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (quantity.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (toDouble(quantity) > 99999999.0) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
                    }
                }
            }
            if (taxLetter == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (taxLetter.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (toDouble(taxLetter) > 99.0) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
                    }
                    if (toDouble(taxLetter) < -99.0) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
                    }
                }
            }
        }

        String tmp;

        if (getAutoCutInputParams()) {
            // With checking on, an overlong description has already thrown, so this cut only
            // applies with checking off.
            if (description.length() > 20) {
                tmp = "" + description.substring(0, 20);
            } else {
                tmp = "" + description;
            }
        } else {
            tmp = "" + description;
        }

        tmp = tmp + "\t";

        // Unlike variant 0, this number is not shortened by auto-cut; the tabs on both sides
        // separate it, e.g. "Milk", "12", "1.20", "3", "5" give "Milk\t12\t1.20*3,5".
        tmp = tmp + flag;

        tmp = tmp + "\t";

        tmp = tmp + price;

        tmp = tmp + "*";

        tmp = tmp + quantity;

        tmp = tmp + ",";

        tmp = tmp + taxLetter;

        customCommand(52, tmp);

        FiscalResponse resp = new FiscalResponse(0);

        return resp;
    }

    /**
     * Command 52, variant 1, block 1: description, tab, number from 1 to 60,
     * tab, price '*' quantity, then ';' and a numeric value.
     *
     * @param description item description, at most 20 characters
     * @param flag        number from 1 to 60
     * @param price       unit price
     * @param quantity    quantity
     * @param taxValue    numeric value
     * @return an empty response
     * @throws java.io.IOException
     */
    public FiscalResponse cmd52v1b1(String description, String flag, String price, String quantity, String taxValue)
            throws IOException {
        if (getChkInputParams()) {
            if (description == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (description.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (description.length() > 20) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
                    }
                }
            }
            if (flag == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (flag.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (toInt(flag) > 60) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
                    }
                    if (toInt(flag) < 1) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
                    }
                }
            }
            if (price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (price.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (toDouble(price) > 99999999.0) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
                    }
                }
            }
            if (quantity == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (quantity.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (toDouble(quantity) > 99999999.0) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
                    }
                }
            }
            if (taxValue == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (taxValue.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    // Only whether the text is a number is tested here, with no range.
                    if (notDbl(taxValue)) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
                    }
                }
            }
        }

        String tmp;

        if (getAutoCutInputParams()) {
            // With checking on, an overlong description has already thrown, so this cut only
            // applies with checking off.
            if (description.length() > 20) {
                tmp = "" + description.substring(0, 20);
            } else {
                tmp = "" + description;
            }
        } else {
            tmp = "" + description;
        }

        tmp = tmp + "\t";

        tmp = tmp + flag;

        tmp = tmp + "\t";

        tmp = tmp + price;

        tmp = tmp + "*";

        tmp = tmp + quantity;

        tmp = tmp + ";";

        tmp = tmp + taxValue;

        customCommand(52, tmp);

        FiscalResponse resp = new FiscalResponse(0);

        return resp;
    }

    /**
     * Command 52, variant 1, block 2: description, tab, number from 1 to 60,
     * tab, then price '*' quantity.
     *
     * @param description item description, at most 20 characters
     * @param flag        number from 1 to 60
     * @param price       unit price
     * @param quantity    quantity
     * @return an empty response
     * @throws java.io.IOException
     */
    public FiscalResponse cmd52v1b2(String description, String flag, String price, String quantity) throws IOException {
        if (getChkInputParams()) {
            if (description == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (description.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (description.length() > 20) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
                    }
                }
            }
            if (flag == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (flag.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (toInt(flag) > 60) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
                    }
                    if (toInt(flag) < 1) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
                    }
                }
            }
            if (price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (price.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (toDouble(price) > 99999999.0) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
                    }
                }
            }
            if (quantity == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                if (quantity.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                } else {
                    if (toDouble(quantity) > 99999999.0) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
                    }
                }
            }
        }

        String tmp;

        if (getAutoCutInputParams()) {
            // With checking on, an overlong description has already thrown, so this cut only
            // applies with checking off.
            if (description.length() > 20) {
                tmp = "" + description.substring(0, 20);
            } else {
                tmp = "" + description;
            }
        } else {
            tmp = "" + description;
        }

        tmp = tmp + "\t";

        tmp = tmp + flag;

        tmp = tmp + "\t";

        tmp = tmp + price;

        tmp = tmp + "*";

        tmp = tmp + quantity;

        // No trailing value follows the quantity in block 2.
        customCommand(52, tmp);

        FiscalResponse fPResp = new FiscalResponse(0);

        return fPResp;
    }

}
