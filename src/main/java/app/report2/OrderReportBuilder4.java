/*
 * Renders an order as printable text through the LabelWriter base class. buildReport writes a
 * title, then appendOrderHeader, then appendOrderDetails, which calls buildItemDetails for the
 * item rows, the totals and the total in words. Each row is a series of formatField calls at fixed
 * x positions, and the last field of a row passes true as its final flag. The public fields carry
 * state between these steps: context must be set before any caption is looked up, and totalTaxes
 * is read from the header map and added into the totals later, so the header must be built before
 * the details. Each stage catches its own exceptions, logs them with FileLogger and returns the
 * text it had built so far.
 */
package app.report2;

import android.content.Context;

import com.evdenor.xnappsales.ulph.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.data.TaxCalculator;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.NumberWords;

public class OrderReportBuilder4 extends LabelWriter {

    /**
     * Used for every caption lookup through getString; buildReport sets it, so calling the other
     * builder methods directly needs it set first.
     */
    public Context context = null;
    /**
     * grossPriceTotal and grossAmount are only ever added to in this class, so they keep
     * accumulating across buildItemDetails calls on the same instance.
     */
    public double grossAmount = 0;
    public double grossPriceTotal = 0;
    /**
     * Added once to runningTotal after the last item row, and only when positive; with an empty
     * item list it is never added.
     */
    public double extraCharge;

    public double currentUnitPrice;
    public double currentDiscount;
    public int    currentLineType;
    public int    currentQuantity;
    /**
     * Sum of the per-line amounts (OrderItem.taxAmount), reset at the start of buildItemDetails
     * and rounded to 3 decimals after each addition.
     */
    public double runningTotal;
    public String currentItemCode;
    public double currentTaxAmount;
    public int totalQuantity;
    public String currentDescription;
    public String currentUom;
    public double taxableTotal;
    /**
     * Loaded from the header map key "TotalTaxes" in appendOrderHeader and added to runningTotal
     * to form the final total.
     */
    public double totalTaxes;
    public double type1Total;
    public double type2And3Total;
    public double currentTaxRate;
    /**
     * Snapshot of runningTotal taken at the most recent type 1 line; copied into finalSubtotal at
     * the end of buildItemDetails.
     */
    public double lastRunningTotal;
    /**
     * Zeroed by appendOrderHeader and subtracted from taxableTotal to give netAmount.
     */
    public double priorTotal;
    public double netAmount;
    public double finalSubtotal;
    /**
     * Number of dashes in each separator line written across the page.
     */
    public int pageWidth = 118;


    private DecimalFormat currencyFormatter = new DecimalFormat("0.000");
    private DecimalFormat currencyFormatter2 = new DecimalFormat("0.00");


    /**
     * One order line as consumed by buildItemDetails. quantity is a double here but is printed and
     * totalled with its fraction dropped, and taxAmount is the value printed in the Amount column
     * and summed into runningTotal.
     */
    public class OrderItem {
        public String  itemCode;
        public String  description;
        public String  uom;
        public double  quantity;
        public double  unitPrice;
        public double  discount;
        public double  taxRate;
        public double  taxAmount;

        public int focFlag;                // 0 - Normal Line ; 1 - Free Of Charge Line

        /**
         * buildItemDetails treats types 1, 2, 3 and 5 specially; any other value only counts
         * toward the general quantity and amount totals.
         */
        public int lineType;


        public int getFocFlag() {
            return focFlag;
        }

        public String getItemCode() {
            return itemCode;
        }

        public double getTaxRate() {
            return taxRate;
        }

        public String getDescription() { return description;
        }

        public double getUnitPrice() {
            return unitPrice;
        }

        public double getQuantity() {
            return quantity;
        }

        public double getDiscount() {
            return discount;
        }

        public double getTaxAmount() {
            return taxAmount;
        }

        public int getLineType() {
            return lineType;
        }

        public String getUom() {
            return uom;
        }

        public void setFocFlag(int focFlag) {
            this.focFlag = focFlag;
        }

        public void setItemCode(String itemCode) {
            this.itemCode = itemCode;
        }

        public void setTaxRate(double taxRate) {
            this.taxRate = taxRate;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setUnitPrice(double unitPrice) {
            this.unitPrice = unitPrice;
        }

        public void setQuantity(double quantity) {
            this.quantity = quantity;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }

        public void setTaxAmount(double taxAmount) {
            this.taxAmount = taxAmount;
        }

        public void setLineType(int lineType) {
            this.lineType = lineType;
        }

        public void setUom(String uom) {
            this.uom = uom;
        }

        public void resetTaxRate(double r) {
        }


    }




    public OrderReportBuilder4() {
        super();

    }


    /**
     * Builds one text row per item, then a dashed separator and rows for total quantity, total
     * before tax, tax, final total and the final total in words. str starts empty inside the try,
     * so if an item throws, the rows already built are returned and the later rows are missing.
     */
    public final String buildItemDetails(ArrayList<OrderItem> items) {

        String str = null;
        try
        {
            str = "";
            boolean first = true;

            // Reset here so each call restarts the quantity and amount totals.
            totalQuantity      =0;
            runningTotal       =0;
            double extraTotal  =0;

            for (int iLoop = 0; iLoop < items.size(); ++iLoop)
            {
                OrderItem rec = items.get(iLoop);

                currentLineType = rec.getLineType();

                currentItemCode = rec.getItemCode();


                currentDescription =  rec.getDescription();
                // The description is cut to its first 22 characters; a null description throws
                // NullPointerException, which the catch logs.
                if (currentDescription.length() > 22) {
                    currentDescription = currentDescription.substring(0, 22);
                }

                // The cast truncates toward zero, so a quantity of 2.7 prints and counts as 2.
                currentQuantity =  (int) rec.getQuantity();

                currentUom =  rec.getUom();

                // Free-of-charge lines (focFlag 1) use a price and discount of 0 in both the row
                // and the gross totals, and print "FOC" in the UOM column.
                if (rec.getFocFlag() != 1) {
                    currentUnitPrice = rec.getUnitPrice();
                    currentDiscount =  AppUtils.roundDecimal(rec.getDiscount(), 3);
                } else {
                    currentUnitPrice = 0;
                    currentDiscount = 0;
                }


                // With price 1.5, discount 0.25 and quantity 4, grossPriceTotal gains 6.0 and
                // grossAmount gains 1.0, because grossAmount collects discount times quantity.
                grossPriceTotal += currentUnitPrice * currentQuantity;
                grossAmount += currentDiscount * currentQuantity;
                currentTaxRate = rec.getTaxRate();
                currentTaxAmount = AppUtils.roundDecimal(rec.getTaxAmount(), 3);

                // The line amount comes from the item's taxAmount, not from price times quantity.
                runningTotal += currentTaxAmount;
                runningTotal = AppUtils.roundDecimal(runningTotal, 3);

                totalQuantity += currentQuantity;



                if (currentLineType == 5) {
                    extraTotal += currentTaxAmount;
                    extraTotal = AppUtils.roundDecimal(extraTotal, 3);
                }

                // For a type 1 line with quantity 3 and rate 5, type1Total gains 15, and
                // lastRunningTotal records the running total including this line.
                if (currentLineType==1) {
                    lastRunningTotal = runningTotal;
                    type1Total += currentQuantity * currentTaxRate;
                    type1Total = AppUtils.roundDecimal(type1Total, 3);

                }

                // Type 2 and 3 lines record the running total as taxableTotal, which later gives
                // netAmount; the single | evaluates both comparisons but yields the same result as
                // ||.
                if (currentLineType ==3 | currentLineType==2) {
                    taxableTotal = runningTotal;
                    type2And3Total += currentQuantity * currentTaxRate;
                    type2And3Total = AppUtils.roundDecimal(type2And3Total, 3);
                }

                if (first) {
                    first = false;
                }

                String itemCode = currentItemCode;

                // These x positions match the header captions: code at 20, description at 130, UOM
                // at 350, quantity at 420, price at 480, discount at 580 and amount at 680.
                str += formatField(itemCode, 20, -1, false, false);
                str += formatField(currentDescription, 130, -1, true, false);

                if (rec.getFocFlag() == 1) {
                      str += formatField("FOC", 350, -1, true, false);
                } else {
                      str += formatField(currentUom, 350, -1, true, false);
                }

                str += formatField(String.valueOf(currentQuantity), 420, -1, false, false);


                double price =  AppUtils.roundDecimal(currentUnitPrice, 3);
                double amnt = AppUtils.roundDecimal(currentTaxAmount, 3);

                str += formatField(AppUtils.formatDouble(price), 480, -1, false, false);
                str += formatField(AppUtils.formatDouble(currentDiscount), 580, -1, false, false);
                str += formatField(AppUtils.formatDouble(amnt), 680, -1, false, true);



                // Add the extra charge once, after the last line
                if (iLoop == items.size() - 1) {
                    // Because this runs after the last row is written, the printed line amounts
                    // exclude extraCharge but every total row below includes it.
                    if (extraCharge > 0) {
                        runningTotal = runningTotal + extraCharge;
                        runningTotal = AppUtils.roundDecimal(runningTotal, 3);
                    }
                }
            }

            // The final total is runningTotal plus totalTaxes from the header; for example, 100.5
            // plus 15.075 gives 115.575.
            double runningTotalFinal = AppUtils.roundDecimal(runningTotal, 3);
            double totalTaxesFinal = AppUtils.roundDecimal(totalTaxes, 3);
            double finalTotal = AppUtils.roundDecimal(runningTotal + totalTaxes, 3);

            str += formatField(AppUtils.repeatString("-", pageWidth), 0, -1, false, true);


            // Each caption has all its colons removed and a single colon put in front.
            str += formatField( ":" +  context.getString(R.string.PrintLable_TotalQTY).replace(":",""), 480, -1, true, false) +
                   formatField(String.valueOf(totalQuantity), 680, -1, false, true);


            str += formatField( ":" +   context.getString(R.string.PrintLable_TotalBeforeTAX).replace(":",""), 480, -1, true, false) +
                   formatField(AppUtils.formatDouble(runningTotalFinal), 680, -1, false, true);


            // The percentage printed is whatever TaxCalculator.lastTaxPercentage holds when this
            // runs; it is not derived from these items.
            str += formatField(   context.getString(R.string.PrintLable_TAX).replace(":",""), 480, -1, true, false) +
                   formatField(TaxCalculator.lastTaxPercentage + "% :", 540, -1, false, false) +
                   formatField(AppUtils.formatDouble(totalTaxesFinal), 680, -1, false, true);


            str += formatField( ":" +   context.getString(R.string.PrintLable_FinalTotal).replace(":",""), 480, -1, true, false) +
                   formatField(AppUtils.formatDouble(finalTotal), 680, -1, false, true);

            // Final total in words: integer part, then each decimal digit
            int toInt = (int) Math.floor(finalTotal);
            // For 115.575, floor gives 115 and the digits after the point are "575", so the text
            // reads the words for 115, then " . ", then the words for 5, 7 and 5, each digit
            // spelled out on its own. For 115.0 the digit is 0. A total large enough that
            // String.valueOf prints an exponent, such as "1.0E7", leaves "E" among the digits, so
            // Integer.valueOf throws and the words row, netAmount and finalSubtotal are skipped.
            String text = String.valueOf(finalTotal);
            String decimal = text.substring(text.indexOf(".")).replace(".","");

            String specialRemarks = NumberWords.toWords(toInt) +  " . ";

            String[] myLongKitty = decimal.split("");
            for (int i=0 ; i< myLongKitty.length;i++)
            {
                // Skips the empty element that split("") yields before the first character on
                // older Java versions.
                if (myLongKitty[i].length() == 0) {
                    continue;
                }
                int sprcialnumber = Integer.valueOf(myLongKitty[i]);
                specialRemarks+=  NumberWords.toWords(sprcialnumber)  +" ";
            }

            specialRemarks = specialRemarks.toUpperCase();

              // The uppercased words are appended as plain padded text, not through formatField
              // like the other rows.
              str += AppUtils.padString("Total: ",7, 'R') + AppUtils.padString(specialRemarks,110, 'L');





            // These fields are set only when everything above succeeds; after an exception they
            // keep their previous values.
            netAmount = AppUtils.roundDecimal(taxableTotal - priorTotal, 3);
            finalSubtotal = AppUtils.roundDecimal(lastRunningTotal, 3);
        }
        catch (Exception e) {
            FileLogger.logException("generateItemTrnDetails", e, OrderReportBuilder4.class.getSimpleName());
        }
        return str;
    }


    /**
     * Appends the item rows and totals from buildItemDetails, then a separator, the order message
     * from DbCommon, and a signature row with a 20-underscore blank after each of the customer and
     * salesman captions. buildReport passes the header map as recDataDoc.
     */
    public final StringBuilder appendOrderDetails(StringBuilder sb,
                                               ArrayList<OrderItem>     items,
                                               Map<String, String>      recDataDoc) {


        try {
            //************* DETAILS TRANSACTION **************

            sb.append(buildItemDetails(items));

            // SUMMARY SECTION

            double grossAmount = AppUtils.convertStringToDouble(recDataDoc.get("NetOffAmount"));
            double grossAmt = AppUtils.roundDecimal(grossAmount, 3);
            double amount = AppUtils.convertStringToDouble(recDataDoc.get("BalanceDueAmount"));


            if (amount <0) {
                grossAmt  = grossAmt * -1;
            }

            double taxamt = 0;
            taxamt = AppUtils.roundDecimal(grossAmt + amount, 3);
            taxamt = AppUtils.roundDecimal(taxamt - grossAmt, 3);



            sb.append(formatField(AppUtils.repeatString("-", pageWidth), 0, -1, false, true));
            advanceY();



            sb.append(formatField(DbCommon.getOrderMessageText(context), 20, -1, true, true));




            sb.append(formatField(  ":" + context.getString(R.string.PrintLable_CUSTOMERSIGN).replace(":",""), 20, -1, true, false)).
               append(formatField(  AppUtils.repeatString("_", 20)  , 130, -1, true, false)).
               append(formatField(  ":" + context.getString(R.string.PrintLable_SALESMANSIGN).replace(":",""), 450, -1, true, false)).
               append(formatField(  AppUtils.repeatString("_", 20)  , 550, -1, true, true));



            advanceY();
            advanceY();




        } catch (Exception e) {
            FileLogger.logException("generateOrderDetails", e, OrderReportBuilder4.class.getSimpleName());
        }


        return sb;

    }



    /**
     * Writes the header block: branch, customer, phone and contact, address, route and salesman,
     * division, invoice number and date, then the column captions, separated by dashed lines.
     * Branch, customer, route and salesman details come from the static session and config
     * classes; headCursor supplies only the document prefix and number, the division id and
     * TotalTaxes. It also zeroes priorTotal and loads totalTaxes, both of which buildItemDetails
     * relies on.
     */
    public final StringBuilder  appendOrderHeader(StringBuilder sb, Map<String, String> headCursor) {

        try {
            String customerCode = CustomerSession.getCustomerCode();
            String customerName = CustomerSession.getCustomerName();
            String documentPrefix = headCursor.get("DocumentPrefix");
            int documentNumber = AppUtils.convertStringToInteger( headCursor.get("DocumentNumber"));
            priorTotal = 0;
            totalTaxes = AppUtils.convertStringToDouble(headCursor.get("TotalTaxes"));

            // The printed date is the device's current time when the report is built, not a date
            // taken from headCursor.
            String documentDate = AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a");

            int divisionID = AppUtils.convertStringToInteger(headCursor.get("DivisionID"));
            String divisionDesc = DbCommon.getDivisionDescription(context, divisionID);

            int paymentType = AppUtils.convertStringToInteger(headCursor.get("PaymentType"));
            String orderDeliveryDate =  headCursor.get("OrderDeliveryDate");

            String orderDeliveryRoute =  headCursor.get("OrderDeliveryRoute");
            String dsdNumber =  headCursor.get("DSDNumber");


            // BRANCH
            sb.append(formatField(  ":" + context.getString(R.string.PrintLable_BRANCH).replace(":",""), 20, -1, true, false)).
               append(formatField( LocationConfig.getBranchName(), 130, -1, true, true));


            //** MIDDLE PART - CUSTOMER DETAILS **//
            sb.append(formatField(AppUtils.repeatString("-", pageWidth), 0, -1, false, true));



            // CUSTOMER
            sb.append(formatField(  ":" + context.getString(R.string.PrintLable_CUSTOMER).replace(":",""), 20, -1, true, false)).
               append(formatField( customerCode + " - " + customerName , 130, -1, true, true));




            //TEL AND CONTACT NAME
            sb.append(formatField(  ":" + context.getString(R.string.PrintLable_TEL).replace(":",""), 20, -1, true, false)).
               append(formatField( CustomerSession.getPhone(), 130, -1, true, false)).
               append(formatField(  ":" + context.getString(R.string.PrintLable_CONTACTNAME).replace(":",""), 420, -1, true, false)).
               append(formatField( CustomerSession.getContactPerson() , 500, -1, true, true));

            //ADDRESS
            sb.append(formatField(  ":" + context.getString(R.string.PrintLable_ADDRESS).replace(":",""), 20, -1, true, false)).
               append(formatField(CustomerSession.getAddress1(), 130, -1, true, true));
            sb.append(formatField( CustomerSession.getAddress2() +  CustomerSession.getAddress3(), 130, -1, true, true));



            //** MIDDLE PART - CUSTOMER DETAILS END **//
            sb.append(formatField(AppUtils.repeatString("-", pageWidth), 0, -1, false, true));



            // ROUTE and SALESMAN
            sb.append(formatField(  ":" + context.getString(R.string.PrintLable_ROUTENO).replace(":",""), 20, -1, true, false)).
               append(formatField( RouteConfig.getRouteCode(), 130, -1, true, false)).
               append(formatField(  ":" + context.getString(R.string.PrintLable_SALESMAN).replace(":",""), 420, -1, true, false)).
               append(formatField( SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName(), 500, -1, true, true)).

               // Division
               append(formatField(  ":" + context.getString(R.string.PrintLable_DIVISION).replace(":",""), 20, -1, true, false)).
               append(formatField( divisionDesc, 130, -1, true, true));


            // Invoice No.
            sb.append(formatField(  ":" + context.getString(R.string.PrintLable_INVOICENO).replace(":",""), 20, -1, true, false)).
               append(formatField( documentPrefix + documentNumber, 130, -1, true, false)).
               // INVOICE DATE
               append(formatField(  ":" + context.getString(R.string.PrintLable_DATE).replace(":",""), 420, -1, true, false)).
               append(formatField( documentDate, 500, -1, true, true)) ;


            // END HEADER
            sb.append(formatField(AppUtils.repeatString("-", pageWidth), 0, -1, false, true));



            //Line Item COLUMN NAME
            sb.append(formatField(   context.getString(R.string.PrintLable_ItemCode), 20, -1, true, false)).
               append(formatField(   context.getString(R.string.PrintLable_ItemDescription), 130, -1, true, false)).
               append(formatField(   context.getString(R.string.PrintLable_UOM), 350, -1, true, false)).
               append(formatField(   context.getString(R.string.PrintLable_QTY), 420, -1, true, false)).
               append(formatField(   context.getString(R.string.PrintLable_UnitPrice), 480, -1, true, false)).
               append(formatField(   context.getString(R.string.PrintLable_Discount), 580, -1, true, false)).
               append(formatField(   context.getString(R.string.PrintLable_Amount), 680, -1, true, true));


            sb.append(formatField(AppUtils.repeatString("-", pageWidth), 0, -1, false, true));


        } catch (Exception e) {
            FileLogger.logException("generateOrderHeader", e, OrderReportBuilder4.class.getSimpleName());
        }

        return sb;

    }



    /**
     * Stores the context for the caption lookups, calls advanceY four times, writes the title
     * caption at x=320, then the header and details, and calls advanceY twice more. The header and
     * details methods catch their own errors, so a failure in one still lets the other be
     * appended.
     */
    public String buildReport(Context context,
                              ArrayList<OrderItem> items,
                              Map<String, String> headCursor) {

        StringBuilder sb = null;
        try {
            this.context = context;

            sb = new StringBuilder();

            advanceY();
            advanceY();
            advanceY();
            advanceY();

            sb = sb.append(formatField(   this.context.getString(R.string.PrintLable_CASHINVOICE), 320, -1, true, true));


            advanceY();
            sb = appendOrderHeader(sb, headCursor);

            sb = appendOrderDetails(sb, items, headCursor);

            advanceY();
            advanceY();



        } catch (Exception e) {
            FileLogger.logException("generateOrderReport", e, OrderReportBuilder4.class.getSimpleName());
        }

        return sb.toString();
    }

}
