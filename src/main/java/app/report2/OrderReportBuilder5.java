/*
 * Builds the plain-text layout of a tax invoice, order or credit note, with fixed-width rows of up
 * to 80 characters joined by CRLF. generateOrderReport is the entry point. It stores the context,
 * document type and lines, then produces the header block and then the detail block. When
 * LocationConfig.I0() is nonzero, it first replaces the lines with rows read through
 * PrintLogStore. The header must run before the details, because the header sets
 * balanceduepayment, paymentlbl and documenttitle, and the details read balanceduepayment. Each
 * method catches any exception, logs it through FileLogger and returns whatever text it had built
 * so far.
 */
package app.report2;

import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.Map;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.CreditMode;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.SalesmanSession;
import app.model.OrderModels;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.Flags;
import app.util.FileLogger;
import app.util.NumberWords;

/**
 * Per-line values such as itemCode, quantity and lineVat are overwritten on every loop pass. The
 * total fields are added to and are never reset by the shown methods, so a new instance per report
 * gives totals for that report alone.
 */
public class OrderReportBuilder5 {

    /**
     * Set by generateOrderReport and read by loadTransactionDetails to look up the English
     * language label.
     */
    public Context context = null;
    public String newline = "\r\n";
    /**
     * Created in generateOrderReport, so loadTransactionDetails only works after that call has
     * run.
     */
    public PrintLogStore dbHelper;
    /**
     * Left unchanged when PaymentType is neither 0 nor 1, so the title then begins with an empty
     * string or an earlier label.
     */
    public String paymentlbl = "";
    public String documenttitle = "";
    /**
     * Parsed from the header's BalanceDueAmount. The details print this value minus totalExciseTax
     * as the invoice total.
     */
    public double balanceduepayment = 0;
    public String itemCode;
    public String itemDescription;
    public String unitOfMeasure;
    public double quantity;
    public double unitPrice;
    public double discount;
    public double grossValue;
    public double lineVat;
    public double valueDiscount;
    /**
     * Gross and discount totals leave out free lines. VAT and excise totals include them.
     */
    public double totalGross;
    public double totalDiscount;
    public double totalVat;
    public double totalExciseTax;
    /**
     * Reset at the start of each generateItemTrnDetails call. It is only assigned in the
     * decimal-quantity branch, where it holds the truncated running sum, for example 2.5 gives 2.
     */
    public int runningQuantity;
    /**
     * 2 selects an INVOICE title and Flags.defaultLevel an ORDER title. A negative total quantity
     * overrides both with Credit Note.
     */
    public int documentType;

    public ArrayList<OrderModels.OrderLine2> items;

    /**
     * Writes two rows per line, then an 80-dash rule, a TOTAL row, a summary and the amount in
     * words. An empty list still yields the rule, the totals and the words. A null list throws on
     * size() and returns the empty string assigned just before.
     */
    public final String generateItemTrnDetails(ArrayList<OrderModels.OrderLine2> items) {
        OrderModels.OrderLine2 oOrderLine;
        String text = null;

        // lGrossValue holds quantity times the list price and feeds totalGross. lineTax is the
        // per-unit tax amount scaled by quantity.
        double lGrossValue = 0.0;
        double lineTax = 0.0;
        // totalQuantity sums truncated whole quantities. decimalQuantity sums exact ones. Only one
        // of them is used, depending on the LocationConfig.I0() branch.
        int totalQuantity = 0;
        double decimalQuantity = 0.0;
        try {

            runningQuantity = 0;

            text = "";
            for (int i = 0, itemCount = items.size(); i < itemCount; i++) {
                oOrderLine = items.get(i);

                // The parsed value is discarded. A non-numeric getReportSequenceNumber() throws here and ends the
                // listing at this line.
                Integer.parseInt(oOrderLine.getReportSequenceNumber());
                itemCode = oOrderLine.getReportItemCode();
                quantity = oOrderLine.getReportQuantity();
                itemDescription = oOrderLine.getReportDescription();
                unitOfMeasure = oOrderLine.getReportUom();
                oOrderLine.j1();
                oOrderLine.c0();
                discount = oOrderLine.getReportTotalPromotion();
                // unitPrice is reloaded on each pass, so the zero set for a free line does not
                // carry into the next line.
                unitPrice = oOrderLine.getReportPrice();
                String quantityStr = "";

                // Both branches use the same formulas. This branch first truncates the quantity to
                // int, so a quantity of 2.7 is computed and printed as 2.
                if (LocationConfig.I0() != 0) {
                    // amounts are based on whole units here
                    int i_quantity = (int) oOrderLine.getReportQuantity();
                    // Despite the field name, this is the per-unit excise amount times the
                    // quantity. For example, 0.50 times 4 gives 2.00.
                    grossValue = oOrderLine.getReportExciseTax() * i_quantity;
                    lineTax = oOrderLine.getReportTaxAmount() * i_quantity;
                    // Example: price 10, discount 1, quantity 3, getReportTaxAmount() 0.45 gives lineTax 1.35 and
                    // lineVat 27 + 1.35 = 28.35.
                    lineVat = ((oOrderLine.getReportPrice() - discount) * i_quantity) + lineTax;
                    valueDiscount = discount * i_quantity;
                    // Gross value before discount. For example, 3 units at 10 give 30, against a
                    // lineVat of 28.35 in the example above.
                    lGrossValue = (i_quantity * unitPrice);

                    totalQuantity += i_quantity;
                    quantityStr = String.valueOf(i_quantity);
                } else {
                    // Keeps the fractional quantity, so 1.5 units at price 10 with discount 1 give
                    // 13.5 plus lineTax.
                    quantity = oOrderLine.getReportQuantity();
                    grossValue = oOrderLine.getReportExciseTax() * quantity;
                    lineTax = oOrderLine.getReportTaxAmount() * quantity;
                    lineVat = (lineTax + (quantity * (oOrderLine.getReportPrice() - discount)));
                    valueDiscount = discount * quantity;
                    lGrossValue = (quantity * unitPrice);
                    // The sum is kept unrounded, so two lines of 1.5 give 3.
                    decimalQuantity += quantity;
                    runningQuantity = (int) decimalQuantity;

                    // The quantity is rounded to the app's decimal places, and any commas are
                    // stripped from the formatted text so it stays within the 6-character Qty
                    // column.
                    quantityStr = AppUtils.formatDecimalValue(AppUtils.roundDecimal(quantity, AppStartup.getDecimalPlaces())).replace(",", "");
                }

                // free goods print as FOC and stay out of the gross and discount totals
                if (oOrderLine.getReportFreeGoodFlag() == 1) {
                    unitOfMeasure = "FOC";
                    // lineVat and valueDiscount's source were computed before this point. A free
                    // line therefore prints a zero price and discount, while its Amount column
                    // still shows the full lineVat.
                    unitPrice = 0;
                    valueDiscount = 0;
                } else {
                    // Reloads the unit so it replaces any FOC left in the field by an earlier free
                    // line.
                    unitOfMeasure = oOrderLine.getReportUom();
                    totalGross += lGrossValue;
                    totalDiscount += valueDiscount;
                }
                // Free lines still add to the excise and VAT totals. grossValue is getReportExciseTax() times the
                // quantity and is the figure printed under the Excise Tax heading.
                totalExciseTax += grossValue;
                totalVat += lineTax;

                // First row widths are 12, 4, 6, 11, 11, 11, 7 and 11, with single spaces between
                // them, 80 characters in all. These match the column headings written by
                // generateOrderHeader.
                text += AppUtils.padString(itemCode, 12, 'R') + AppUtils.spaces(1) +
                        AppUtils.padString(unitOfMeasure, 4, 'R') + AppUtils.spaces(1) +
                        AppUtils.padString(quantityStr, 6, 'L') + AppUtils.spaces(1) +
                        AppUtils.padString(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(unitPrice, AppStartup.getDecimalPlaces())), 11, 'L') + AppUtils
                        .spaces(1) +
                        AppUtils.padString(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(valueDiscount, AppStartup.getDecimalPlaces())), 11, 'L') + AppUtils
                        .spaces(1) +
                        AppUtils.padString(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(oOrderLine.getReportTaxPercentage(), AppStartup.getDecimalPlaces())) + "%", 11, 'L') + AppUtils
                        .spaces(1) +
                        AppUtils.padString(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(lineTax, AppStartup.getDecimalPlaces())), 7, 'L') +
                        AppUtils.
                                spaces(1) +
                        AppUtils.padString(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(lineVat, AppStartup.getDecimalPlaces())), 11, 'L') + newline;

                // Second row: the description padded to 57 characters, then the excise amount in
                // 10 characters under the Excise Tax heading.
                text += AppUtils.padString(itemDescription, 57, 'R') + AppUtils.spaces(1) +
                        AppUtils.padString(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(grossValue, AppStartup.getDecimalPlaces())), 10, 'L') + newline;


            }

            // The quantity total is formatted the same way as the per-line quantities: decimal and
            // comma-free in one mode, a whole-number sum in the other.
            String quantityText = "";
            if (LocationConfig.I0() == 0){
                quantityText = AppUtils.formatDecimalValue(AppUtils.roundDecimal(decimalQuantity, AppStartup.getDecimalPlaces()));
                quantityText = quantityText.replace(",","");
            }else{
                quantityText = String.valueOf(totalQuantity);
            }
            text += AppUtils.repeatString("-", 80) + newline;

            // The TOTAL row puts the summed quantity near the left. At the right it prints
            // balanceduepayment minus totalExciseTax, so the header must have set
            // balanceduepayment first.
            text += AppUtils.padString("TOTAL", 13, 'R') + AppUtils.replicateSpaces(1) +
                    AppUtils.padString(quantityText, 10, 'L') + AppUtils.replicateSpaces(26) +
                    AppUtils.padString("TOTAL", 10, 'L') +
                    AppUtils.padString(AppUtils.formatDecimalValue(AppUtils.getRoundedValue((balanceduepayment - totalExciseTax), AppStartup.getDecimalPlaces())), 20,
                            'L') + newline + newline;

            text += AppUtils.padString("Summary in AED", 60, 'R') + newline;
            text += AppUtils.padString("Gross Value", 60, 'R') + AppUtils.padString(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(totalGross, AppStartup.getDecimalPlaces())), 20, 'L') + newline;

            text += AppUtils.padString("Total Discount", 60, 'R') + AppUtils.padString(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(totalDiscount, AppStartup.getDecimalPlaces())), 20, 'L') + newline;
            // Unlike the other summary lines, Total Vat and Total Excise Tax are formatted without
            // getRoundedValue.
            text += AppUtils.padString("Total Vat", 60, 'R') + AppUtils.padString(AppUtils.formatDecimalValue(totalVat), 20, 'L') + newline;
            text += AppUtils.padString("Total Excise Tax", 60, 'R') + AppUtils.padString(AppUtils.formatDecimalValue(totalExciseTax), 20, 'L') +
                    newline;
            // Same figure as on the TOTAL row.
            text += AppUtils.padString("Total Invoice Value", 60, 'R') + AppUtils.padString(AppUtils.formatDecimalValue(AppUtils.getRoundedValue((balanceduepayment - totalExciseTax),
                    AppStartup.getDecimalPlaces())), 20, 'L') + newline;


            // Example with 2 decimal places: 123.456 rounds to 123.46, fils becomes 123 and
            // remainingFilsValue becomes 0.46. Re-rounding the fraction removes floating-point
            // noise such as 0.4599999 before it is scaled by 100.
            double totalAmount = AppUtils.getRoundedValue((balanceduepayment - totalExciseTax), AppStartup.getDecimalPlaces());
            int fils = (int) Math.floor(totalAmount);
            double remainingFilsValue = totalAmount - Math.floor(totalAmount);
            remainingFilsValue = AppUtils.roundDecimal(remainingFilsValue, AppStartup.getDecimalPlaces());

            // Rounded to the nearest whole fils.
            int fills = (int) Math.round(remainingFilsValue * 100.0);
            // With the example above, the sentence is built from NumberWords.toWords(123) and
            // NumberWords.toWords(46).
            String tstr = NumberWords.toWords(fils) + " AED  & " + NumberWords.toWords(fills) + " Fills ONLY ";
            // The words are wrapped at 55 characters so they fit beside the 25-character label
            // within 80 columns.
            text += AppUtils.padString("Total Amount(in words): ", 25, 'R') + AppUtils.wrapText(tstr, 55) + newline + newline
                    + newline + newline;

        } catch (Exception ex) {
            FileLogger.e("generateItemTrnDetails", ex, OrderReportBuilder5.class.getSimpleName());
        }
        return text;
    }

    /**
     * Appends the line listing, then three 20-character signature underlines separated by 10
     * spaces, with Recipient, Salesman and Supervisor labels aligned under them, then fixed footer
     * lines.
     */
    public final StringBuilder generateOrderDetails(StringBuilder labelOutput, ArrayList<OrderModels.OrderLine2> items, Map<String, String>
            header) {
        try {

            // generateItemTrnDetails assigns its text before any step that can throw, so a
            // non-null string is appended here.
            labelOutput.append(generateItemTrnDetails(items));

            labelOutput.append(newline);

            labelOutput.append(AppUtils.repeatString("_", 20)).append(AppUtils.repeatString(" ", 10))
                    .append(AppUtils.repeatString("_", 20)).append(AppUtils.repeatString(" ", 10))
                    .append(AppUtils.repeatString("_", 20)).append(newline)

                    .append(AppUtils.padString("Recipient", 20, 'R')).append(AppUtils.repeatString(" ", 10))
                    .append(AppUtils.padString("Salesman", 20, 'R')).append(AppUtils.repeatString(" ", 10))
                    .append(AppUtils.padString("Supervisor", 20, 'R'))

                    .append(newline).append(newline).append(newline)

                    .append(AppUtils.repeatString(" ", 20)).append(AppUtils.padString("A MEMBER OF SAMPLE TRADING HOLDING", 80, 'R'))
                    .append(newline).append(newline)

                    .append(AppUtils.padString("P.O.Box:1234, Sample City, Country, Tel: +000-00000000,Fax: +000-00000001", 80, 'R'))
                    .append(newline)

                    .append(AppUtils.padString("Toll-free: 800-000000000,E-Mail:info@company.example, www.company.example",
                            80, 'R'))
                    .append(newline).append(newline).append(newline);
        } catch (Exception ex) {
            FileLogger.e("generateOrderDetails", ex, OrderReportBuilder5.class.getSimpleName());
        }
        return labelOutput;
    }

    /**
     * Writes the title, the document and party details, and the two-row column headings. It also
     * sets balanceduepayment, paymentlbl and documenttitle, which later steps use.
     */
    public final StringBuilder generateOrderHeader(StringBuilder labelOutput, Map<String, String> header) {
        try {
            String documentprefix = header.get("DocumentPrefix");
            int documentno = AppUtils.convertStringToInteger(header.get("DocumentNumber"));
            // The printed date is the device's current date, formatted dd/MM/yy, not a date taken
            // from the header.
            String cSaleDate = AppUtils.formatCurrentDate("dd/MM/yy");

            DbCommon.getDivisionDescription(context, AppUtils.convertStringToInteger(header.get("DivisionID")));

            AppUtils.convertStringToInteger(header.get("PaymentType"));
            // A missing or non-numeric PaymentType throws here before anything is appended. The
            // caught exception leaves labelOutput unchanged and balanceduepayment at its previous
            // value.
            int paymentTypeInt = Integer.parseInt(header.get("PaymentType"));
            String totalQuantity = header.get("TotalQuantity");
            balanceduepayment = Double.parseDouble(header.get("BalanceDueAmount"));

            if (paymentTypeInt == 1) {
                paymentlbl = "CREDIT";
            } else if (paymentTypeInt == 0) {
                paymentlbl = "CASH";
            }

            // TotalQuantity must parse as a number. The credit-note test comes first, so a
            // negative quantity wins over documentType. Any other documentType leaves
            // documenttitle as it was.
            if (Double.parseDouble(totalQuantity) < 0) {
                documenttitle = "Credit Note";
            } else if (documentType == 2) {
                documenttitle = paymentlbl + " INVOICE ";
            } else if (documentType == Flags.defaultLevel) {
                documenttitle = paymentlbl + " ORDER ";
            }

            labelOutput.append(AppUtils.repeatString(" ", 35))
                    .append(AppUtils.padString("TAX INVOICE", 12, 'R'))
                    .append(newline).append(newline)
                    .append(AppUtils.padString(documenttitle, 35, 'R')).append(newline);
            // A null phone becomes empty so the concatenations below do not print the word null.
            String cPhone = SalesmanSession.getPhone();
            if (cPhone == null) {
                cPhone = "";
            }

            // The INVOICE NO line joins the header's DocumentPrefix and the integer DocumentNumber
            // with a hyphen. Customer, salesman and tax registration fields come from session and
            // configuration holders.
            labelOutput.append(AppUtils.repeatString("-", 20)).append(newline)
                    .append(AppUtils.padString("INVOICE NO: " + documentprefix + "-" + documentno, 30, 'R'))
                    .append(AppUtils.replicateSpaces(1))
                    .append(AppUtils.padString("DATE: " + cSaleDate, 25, 'R')).append(newline)
                    .append(AppUtils.padString("CUSTOMER NO: " + CustomerSession.getCustomerCode(), 30, 'R'))
                    .append(AppUtils.replicateSpaces(1))
                    .append(AppUtils.padString("CUSTOMER: " + CustomerSession.getCustomerName(), 45, 'R')).append(newline)
                    .append(AppUtils.padString(
                            "SALESMAN CD: " + SalesmanSession.getSalesmanCode(), 30, 'R'))
                    .append(AppUtils.replicateSpaces(1))
                    .append(AppUtils.padString("SALESMAN: " + SalesmanSession.getSalesmanName() + "  " + cPhone, 40, 'R')).append(newline)
                    .append(AppUtils.padString(" ", 31, 'R'))
                    .append(AppUtils.padString("CITY: " + CustomerSession.getCity() + "  " + cPhone, 40, 'R')).append(newline)
                    .append(newline)
                    .append(AppUtils.padString("VAT Registration Number: " + AppUtils.trimNullString(LocationConfig.S1()), 70,
                            'R'))
                    .append(newline)
                    .append(AppUtils.padString("Excise Reg Number: " + AppUtils.trimNullString(LocationConfig.S0()), 70,
                            'R'))
                    .append(newline)
                    .append(AppUtils.padString("Customer Vat Reg. Number: " + AppUtils.trimNullString(CreditMode.getGstNumber()), 70,
                            'R'))
                    .append(newline)
                    .append(newline)
                    .append(AppUtils.padString("Sales", 6, 'R')).append(newline)
                    .append(AppUtils.repeatString("-", 6)).append(newline)
                    .append(AppUtils.repeatString("-", 80)).append(newline)
                    .append(AppUtils.padString("Item Code", 12, 'R')).append(AppUtils.spaces(1))
                    .append(AppUtils.padString("UOM", 4, 'R')).append(AppUtils.spaces(1))
                    .append(AppUtils.padString("Qty", 6, 'L')).append(AppUtils.spaces(1))
                    .append(AppUtils.padString("Unit Price", 11, 'L')).append(AppUtils.spaces(1))
                    .append(AppUtils.padString("Value Disc", 11, 'L')).append(AppUtils.spaces(1))
                    .append(AppUtils.padString("Rate of Tax", 11, 'L')).append(AppUtils.spaces(2))
                    .append(AppUtils.padString("VAT", 6, 'R')).append(AppUtils.spaces(1))
                    .append(AppUtils.padString("Amount", 11, 'L')).append(newline)
                    .append(AppUtils.padString("Item Description", 30, 'R'))
                    .append(AppUtils.padString("AED", 5, 'R')).append(AppUtils.spaces(6))
                    .append(AppUtils.padString("AED", 5, 'R')).append(AppUtils.spaces(7))
                    .append(AppUtils.padString("(VAT)", 5, 'R')).append(AppUtils.spaces(4))
                    .append(AppUtils.padString("Excise Tax", 10, 'R')).append(AppUtils.spaces(4))
                    .append(AppUtils.padString("AED", 3, 'R')).append(newline)
                    .append(AppUtils.repeatString("-", 80)).append(newline);

        } catch (Exception ex) {
            FileLogger.e("generateOrderHeader", ex, OrderReportBuilder5.class.getSimpleName());
        }
        return labelOutput;
    }

    /**
     * uniqueKey is used only when rows are loaded from the database. In that mode the header must
     * also contain a numeric VisitKey.
     */
    public String generateOrderReport(Context context, ArrayList<OrderModels.OrderLine2> items, Map<String, String> header, int
            documentType, int uniqueKey) {
        String printText = null;
        StringBuilder labelOutput = null;

        try {
            this.context = context;
            this.documentType = documentType;
            this.items = items;
            // Created before any loading, because loadTransactionDetails queries through it.
            dbHelper = new PrintLogStore(context);

            labelOutput = new StringBuilder();

            // When LocationConfig.I0() is zero, the passed list is printed. Otherwise
            // loadTransactionDetails replaces this.items with database rows, and the passed list
            // is not printed.
            if (LocationConfig.I0() == 0)
                this.items = items;
            else
                loadTransactionDetails(uniqueKey, Integer.parseInt(header.get("VisitKey")));

            // Order matters: the header sets balanceduepayment and the title that the details rely
            // on.
            labelOutput = generateOrderHeader(labelOutput, header);
            labelOutput = generateOrderDetails(labelOutput, this.items, header);
        } catch (Exception ex) {
            FileLogger.e("generateOrderReport", ex, OrderReportBuilder5.class.getSimpleName());
        }
        // labelOutput stays null, and null is returned, only if something before the StringBuilder
        // is created throws, such as the PrintLogStore constructor.
        if (labelOutput != null) {
            printText = labelOutput.toString();
        }
        return printText;
    }

    /**
     * Reads the rows for the given keys into a new items list, one OrderLine2 per cursor row. It
     * needs context and dbHelper set by generateOrderReport.
     */
    public final void loadTransactionDetails(int unicidentkey, int visitKey) {
        Cursor c;

        String iName = "ItemDescription";
        String iNameA = "ItemDescriptionA";

        // When the language setting is non-empty and differs from the English label, the two
        // description columns are swapped. The alternate-language text then becomes the printed
        // description.
        if (AppSettings.language != null && AppSettings.language.length() > 0) {
            if (!AppSettings.language.equalsIgnoreCase(this.context.getString(R.string.LblText_English))) {
                iName = "ItemDescriptionA";
                iNameA = "ItemDescription";
            }
        }
        try {
            c = dbHelper.getTransactionItems(unicidentkey, visitKey);

            // looping through all rows and adding to list
            if (c != null) {
                // The list is replaced even when the cursor has no rows, so the report then prints
                // no lines. A null cursor leaves the previous list in place.
                items = new ArrayList<OrderModels.OrderLine2>();
                if (c.moveToFirst()) {
                    do {
                        OrderModels model = new OrderModels();
                        OrderModels.OrderLine2 itm = model.new OrderLine2();

                        itm.setReportItemCode(c.getString(c.getColumnIndex("ItemCode")));
                        itm.setReportDescription(c.getString(c.getColumnIndex(iName)));
                        itm.setReportDescriptionAlt(c.getString(c.getColumnIndex(iNameA)));
                        itm.setReportUom(c.getString(c.getColumnIndex("UnitsOfMeasure")));
                        // Read with getInt, so database quantities reach the report as whole
                        // numbers.
                        itm.setReportQuantity(c.getInt(c.getColumnIndex("ItemQuantity")));
                        itm.setReportPrice(c.getDouble(c.getColumnIndex("ItemPrice")));
                        itm.setReportTotalPromotion(c.getDouble(c.getColumnIndex("ItemTotalPromotion")));
                        itm.setReportExciseTax(c.getDouble(c.getColumnIndex("ItemExciseTax")));
                        itm.setReportFreeGoodFlag(c.getInt(c.getColumnIndex("IsFreeGood")));
                        itm.setReportNetAmount(c.getDouble(c.getColumnIndex("NetAmount")));
                        itm.setReportTransactionType(c.getString(c.getColumnIndex("TransactionType")));
                        itm.setReportSequenceNumber(c.getString(c.getColumnIndex("SequenceNumber")));
                        // The same ItemExciseTax column feeds both setReportExciseTax and c3.
                        itm.c3(c.getDouble(c.getColumnIndex("ItemExciseTax")));
                        itm.setReportTaxAmount(c.getDouble(c.getColumnIndex("ItemTaxAmount1")));
                        itm.setReportTaxId(c.getInt(c.getColumnIndex("TaxID")));

                        // Looks up a separate tax percentage for each row from its TaxID. This is
                        // the Rate of Tax column value.
                        itm.setReportTaxPercentage(dbHelper.getTaxPercentage(c.getInt(c.getColumnIndex("TaxID"))));
                        // Adding item to list
                        items.add(itm);
                    } while (c.moveToNext());
                }
                c.close();
            }

        } catch (Exception ex) {
            // Failures are logged under the name getTransactionDetailsData, and items keeps
            // whatever was assigned before the failure.
            FileLogger.e("getTransactionDetailsData", ex, OrderReportBuilder5.class.getSimpleName());
        }
    }
}
