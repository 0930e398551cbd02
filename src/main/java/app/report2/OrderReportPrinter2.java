/*
 * Builds the text of a printed sales document (cash or credit order, invoice, or credit note) as
 * one string with CRLF line breaks. buildReport is the entry point: it takes the lines from the
 * caller, or, when LocationConfig.getPriceMode() is not 0, reads them from PrintLogStore through
 * loadItems, then appends the header and the footer in that order. appendFooter calls
 * buildItemDetails, which writes a two-row entry per line, keeps running totals in instance fields
 * and adds the summary block. appendHeader must run first because it sets openingBalance and
 * totalQuantityText, which the later stages read. Each stage catches and logs its own exceptions,
 * so a failure yields a shorter document instead of stopping the print.
 */
package app.report2;

import android.content.Context;
import android.database.Cursor;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.CreditMode;
import app.data.LocationConfig;
import app.data.SalesmanSession;
import app.data.TaxCalculator;
import app.model.OrderModels;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.Flags;
import app.util.NumberWords;

import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.Map;

public class OrderReportPrinter2 {
    /**
     * Line break used for every row; set to CRLF in the constructor.
     */
    public String newline;
    /**
     * Running totals filled by buildItemDetails: totalVat adds unit price times quantity,
     * totalDiscount adds unit tax times quantity, totalPromotion adds promotion amounts, netValue
     * adds rounded line amounts and grossValue adds quantity times add-on amount. buildItemDetails
     * does not reset these, so they keep growing across calls on the same instance.
     */
    public double totalVat;
    public double totalDiscount;
    public double totalPromotion;
    public double netValue;
    public double grossValue;
    /**
     * Created in buildReport; loadItems reads both the transaction lines and each line's tax
     * percentage from it.
     */
    public PrintLogStore salesDb;
    /**
     * Set by appendHeader from the PaymentType entry; 0 selects the cash titles, any other value
     * the credit titles.
     */
    public byte paymentType;
    /**
     * Lines to print: the caller's list in price mode 0, otherwise the list rebuilt by loadItems.
     */
    public ArrayList<OrderModels.OrderLine2> items;
    /**
     * Sum of rounded line amounts, reset at the start of buildItemDetails; appendFooter turns it
     * into the amount in words.
     */
    public double amountTotal;
    public Context context;
    /**
     * Quantity sum used only in price mode 0; other modes count in a local int instead.
     */
    public double totalQuantity;
    /**
     * This field and the five below are scratch values overwritten on each pass of the
     * buildItemDetails loop for the line being printed.
     */
    public double quantity;
    public String uom;
    public double addOnItems;
    public double unitTax;
    public String itemCode;
    public String itemDescription;
    /**
     * Raw TotalQuantity text from the header map. Below 0 it selects credit-note and RETURNS
     * wording; above 0 it enables the customer disclaimer. It is parsed with Double.parseDouble,
     * so null or non-numeric text throws and ends the current stage.
     */
    public String totalQuantityText;
    /**
     * Set to 0 by appendHeader and subtracted from amountTotal before the amount in words is
     * formed.
     */
    public double openingBalance;
    /**
     * Stays empty unless appendHeader sees at least one printed copy, when it becomes "
     * (Duplicate)" (12 characters) and is added to the title.
     */
    public String duplicateSuffix;

    /**
     * The numeric totals already start at 0 as Java field defaults; only the line break and suffix
     * need explicit values.
     */
    public OrderReportPrinter2()
    {
        context = null;
        newline = "\r\n";
        totalDiscount = 0.0;
        netValue = 0.0;
        duplicateSuffix = "";
    }

    /**
     * paginationEnabled goes to appendHeader; headerLeftAlignment is used only as the transaction
     * id for loadItems. Returns null only when PrintLogStore cannot be created, because sb is
     * still null then; any later failure returns the text built so far.
     */
    public String buildReport(Context context, ArrayList<OrderModels.OrderLine2> items, Map<String, String> documentHeaderInfo, int paginationEnabled, int headerLeftAlignment) {
        StringBuilder sb = null;
        try
        {
            // context and salesDb must be set before loadItems and buildItemDetails run, since
            // they use them for the language check, the line query and TaxCalculator.
            this.context = context;
            salesDb = new PrintLogStore(context);
            sb = new StringBuilder();
            sb.append(newline);


            if (LocationConfig.getPriceMode() == 0) {
                this.items = items;
            } else {
                // VisitKey must be decimal integer text; a missing or non-numeric value throws
                // here, leaving a document that holds only the leading line break.
                String vistiKey = documentHeaderInfo.get("VisitKey");
                int visitkey = Integer.parseInt(vistiKey);
                loadItems(headerLeftAlignment, visitkey);
            }
            // Header must come before the footer, because it sets totalQuantityText and
            // openingBalance that the item block and the amount in words read.
            sb = appendHeader(sb, documentHeaderInfo, paginationEnabled);
            sb = appendFooter(sb, this.items, documentHeaderInfo);
        }
        catch (Exception ex)
        {
            FileLogger.logException("generateOrderReport", ex, OrderReportPrinter2.class.getSimpleName());
        }
        return sb == null? null: sb.toString();
    }

    /**
     * Writes the title, underline, document number and dates, customer, salesman and VAT lines,
     * the SALES or RETURNS label and a two-row column heading. paginationEnabled equal to
     * Flags.defaultLevel gives order wording and 2 gives invoice wording; any other value prints
     * no title, a zero-length underline and an empty number label. Returns the builder it was
     * given.
     */
    public final StringBuilder appendHeader(final StringBuilder sb, final Map<String, String> documentHeaderInfo, final int paginationEnabled) {
        try {


            final String customerCode = CustomerSession.getCustomerCode();
            final String customerName = CustomerSession.getCustomerName();
            final String DocumentPrefix = documentHeaderInfo.get("DocumentPrefix");
            final int DocumentNumber = AppUtils.convertStringToInteger(documentHeaderInfo.get("DocumentNumber"));
            openingBalance = 0.0;
            final String orderDeliveryDate = documentHeaderInfo.get("OrderDeliveryDate");

            // Print date is the device's current time at the moment the header is built, separate
            // from the delivery date taken from the map.
            String printdate = AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss");
            paymentType = (byte)AppUtils.convertStringToInteger(documentHeaderInfo.get("PaymentType"));
            this.totalQuantityText = documentHeaderInfo.get("TotalQuantity");


            // Any earlier printed copy marks this one as a duplicate in the title.
            if (PrintTransaction.copyCount > 0)
                duplicateSuffix = " (Duplicate)";

            // Document Title Line
            int UnderlineTextLength = 0;
            // Example: payment type 0, the default level and a duplicate copy print "CASH ORDER
            // (Duplicate)" then "TAX INVOICE", and the underline is 10 + 12 = 22 dashes, matching
            // the left title only.
            if (paymentType == (byte) 0) {
                if (paginationEnabled == Flags.defaultLevel) {

                    sb.append(AppUtils.padString("CASH ORDER" + duplicateSuffix, 35, 'R'));
                    sb.append("TAX INVOICE");
                    sb.append(newline);
                    UnderlineTextLength = "CASH ORDER".length() + duplicateSuffix.length();

                } else if (paginationEnabled == 2) {

                    sb.append(AppUtils.padString("CASH INVOICE" + duplicateSuffix, 35, 'R'));
                    sb.append("TAX INVOICE");
                    sb.append(newline);
                    UnderlineTextLength = "CASH INVOICE".length() + duplicateSuffix.length();
                }
            } else {

                if (paginationEnabled == Flags.defaultLevel) {
                    // Credit branch only: a negative total quantity makes the document a credit
                    // note under either pagination value; zero or positive keeps the order or
                    // invoice title.
                    if (Double.parseDouble(this.totalQuantityText) < 0)  //Order quantity <0
                    {
                        sb.append(AppUtils.padString("CREDIT NOTE" + duplicateSuffix, 35, 'R'));
                        sb.append("TAX CREDIT NOTE");
                        sb.append(newline);
                        UnderlineTextLength = "CREDIT NOTE".length() + duplicateSuffix.length();
                    } else {
                        sb.append(AppUtils.padString("CREDIT ORDER" + duplicateSuffix, 35, 'R'));
                        sb.append("TAX INVOICE");
                        sb.append(newline);
                        UnderlineTextLength = "CREDIT ORDER".length() + duplicateSuffix.length();
                    }


                } else if (paginationEnabled == 2) {
                    if (Double.parseDouble(this.totalQuantityText) < 0)  //Order quantity <0
                    {

                        sb.append(AppUtils.padString("CREDIT NOTE" + duplicateSuffix, 35, 'R'));
                        sb.append("TAX CREDIT NOTE");
                        sb.append(newline);
                        UnderlineTextLength = "CREDIT NOTE".length() + duplicateSuffix.length();
                    } else {

                        sb.append(AppUtils.padString("CREDIT INVOICE" + duplicateSuffix, 35, 'R'));
                        sb.append("TAX INVOICE");
                        sb.append(newline);
                        UnderlineTextLength = "CREDIT INVOICE".length() + duplicateSuffix.length();
                    }
                }
            }

            //Line 2 => Underline
            sb.append(AppUtils.repeatString("-", UnderlineTextLength));
            sb.append(newline);

            //Line 3 => Order No, Date and Print Date
            String lblOrder = "";
            if (paginationEnabled == Flags.defaultLevel)
                lblOrder = "ORDER NO:";
            else if (paginationEnabled == 2)
                lblOrder = "Invoice No:";

            // Prefix and number are joined with no separator, so prefix SO and number 42 give
            // "ORDER NO: SO42".
            final String orderNo = lblOrder + " " + DocumentPrefix + DocumentNumber;
            sb.append(AppUtils.padString(orderNo, 25, 'R'));

            sb.append(AppUtils.replicateSpaces(1));
            sb.append(AppUtils.padString("Date: " + orderDeliveryDate, 25, 'R'));
            sb.append(AppUtils.replicateSpaces(1));
            sb.append(AppUtils.padString("P Date: " + printdate, 27, 'R'));
            sb.append(newline);

            // Line 4 => Customer and Name
            final String cusotmerName = "Name: " + customerName;
            sb.append(AppUtils.padString("Customer No: "+customerCode, 25, 'R'));
            sb.append(AppUtils.replicateSpaces(1));
            sb.append(AppUtils.padString(cusotmerName, 50, 'R'));
            sb.append(newline);

            // Line 5 => Salesman Code and Address
            String address = CustomerSession.getAddress1();
            sb.append(AppUtils.padString("Salesman CD: "+ SalesmanSession.getSalesmanCode(), 25, 'R'));
            sb.append(AppUtils.replicateSpaces(1));
            sb.append(AppUtils.padString("Address: "+ address, 50, 'R'));
            sb.append(newline);

            // Line 6 => PO Box and Phone
            String outletPOBox = CustomerSession.getAddress3();
            String customerPhoneNo = CustomerSession.getPhone();
            sb.append(AppUtils.padString("PO Box: "+ outletPOBox, 25, 'R'));
            sb.append(AppUtils.replicateSpaces(1));
            sb.append(AppUtils.padString("Tel: "+ customerPhoneNo, 25, 'R'));
            sb.append(AppUtils.replicateSpaces(1));
            sb.append(AppUtils.padString("City: " + CustomerSession.getCity(), 25, 'R'));
            sb.append(newline);

            //Line 7 => Salesman Name
            final String salesmanName = "Salesman: " +  SalesmanSession.getSalesmanName();
            sb.append(AppUtils.padString(salesmanName, 70, 'R'));
            sb.append(newline);
            sb.append(newline);
            // trimNullString guards the two VAT registration numbers, which may be absent for a
            // location or customer.
            sb.append(AppUtils.padString("VAT Registration Number: " + AppUtils.trimNullString(LocationConfig.getVatRegistrationNumber()), 80, 'R'));
            sb.append(newline);
            sb.append(AppUtils.padString("Customer Vat Reg. Number: " + AppUtils.trimNullString(CreditMode.getTinNumber()), 80, 'R'));
            sb.append(newline);
            sb.append(newline);

            // Only a negative total prints RETURNS; zero falls into SALES.
            if (Double.parseDouble(this.totalQuantityText)<0) //Order quantity < 0: returns
            {
                sb.append(AppUtils.padString("RETURNS", 20, 'R'));
                sb.append(newline);
            } else
            {
                sb.append(AppUtils.padString("SALES", 20, 'R'));
                sb.append(newline);
            }

            sb.append(AppUtils.repeatString("-", 80));
            sb.append(newline);



            // Table headings
            sb.append(AppUtils.padString("Item Code", 12, 'R'));
            sb.append(AppUtils.spaces(1));
            sb.append(AppUtils.padString("UOM", 5, 'R'));
            sb.append(AppUtils.spaces(1));
            sb.append(AppUtils.padString("Qty", 7, 'L'));
            sb.append(AppUtils.spaces(1));
            sb.append(AppUtils.padString("Unit Price", 11,  'L'));
            sb.append(AppUtils.spaces(1));
            sb.append(AppUtils.padString("Unit Disc.", 11,  'L'));
            sb.append(AppUtils.spaces(1));
            sb.append(AppUtils.padString("Rate of Tax", 11,  'L'));
            sb.append(AppUtils.spaces(1));
            sb.append(AppUtils.padString("VAT", 6,  'L'));
            sb.append(AppUtils.spaces(1));
            sb.append(AppUtils.padString("Amount", 10,  'L'));
            sb.append(newline);
            // The four "(AED)" tags use fixed gaps (2, 6, 18, 5) so they start at columns 31, 42,
            // 65 and 75, under Unit Price, Unit Disc., VAT and Amount of the first heading row;
            // changing any width above means recounting these gaps.
            sb.append(AppUtils.padString("Item Description", 29, 'R'));
            sb.append(AppUtils.spaces(2));
            sb.append(AppUtils.padString("(AED)", 5, 'R'));
            sb.append(AppUtils.spaces(6));
            sb.append(AppUtils.padString("(AED)", 5, 'R'));
            sb.append(AppUtils.spaces(18));
            sb.append(AppUtils.padString("(AED)", 5, 'R'));
            sb.append(AppUtils.spaces(5));
            sb.append(AppUtils.padString("(AED)", 5, 'R'));
            sb.append(newline);
            sb.append(AppUtils.repeatString("-", 80));
            sb.append(newline);
        } catch (Exception ex) {
            FileLogger.logException("generateOrderHeader", ex, OrderReportPrinter2.class.getSimpleName());
        }
        return sb;
    }
	
	 /**
	  * Returns the item rows plus the totals and summary block as one string. In tax mode 1
	  * customerId is parsed with Integer.valueOf for TaxCalculator, so it must be integer text. On
	  * an exception the string built up to that point is returned.
	  */
	 public final String buildItemDetails(final ArrayList<OrderModels.OrderLine2> allocatedItems, final String customerId) {
        String itemDetails = null;
        try {
            // Only these two totals are reset here; the other running totals carry on from any
            // earlier call on this instance.
            this.totalQuantity = 0.0;
            this.amountTotal = 0.0;
            double amount = 0.0;
            String qtyStr = "";
            itemDetails = "";
            int qty = 0;
            int totalQty = 0;
            double excisTax = 0.0;
            double total = 0.0;
            for (int i = 0; i < allocatedItems.size(); ++i) {
                
                final OrderModels.OrderLine2 invoiceLine = allocatedItems.get(i);
              
                // Throws on a malformed quantity text
                Integer.parseInt(invoiceLine.getQuantityText());
               
                final double promotionAmount = invoiceLine.getPromotionAmount();
                
                itemCode = invoiceLine.getItemCode();
                
                itemDescription = invoiceLine.getItemDescription();
                
                // Free goods print a zero unit price and zero unit tax, so they add nothing to
                // grossValue or totalDiscount, although their net amount still counts.
                if (invoiceLine.getIsFreeGood() == 1) {
                    addOnItems = 0.0;
                    unitTax = 0.0;
                } else {
                    addOnItems = invoiceLine.getAddOnAmount();
                    unitTax = invoiceLine.getUnitTax();
                }
               
                // Price mode 0 keeps fractional quantities; other modes cast to int, so 2.7
                // becomes 2 for the line total, unit-tax product and quantity sum.
                if (LocationConfig.getPriceMode() == 0) {
                    quantity = invoiceLine.getQuantity();
                    total = invoiceLine.getUnitPrice() * quantity;
                    excisTax = unitTax * quantity + 0.0;
                } else {
                    qty = (int)invoiceLine.getQuantity();
                    total = invoiceLine.getUnitPrice() * qty;
                    excisTax = unitTax * qty + 0.0;
                }
                
                // In tax mode 1 the customer's rate is added to the net amount: net 100 at 5%
                // gives 105 before rounding. Otherwise the net amount is printed as stored.
                if (LocationConfig.getTaxMode() == 1) {
                    final TaxCalculator taxCalculator = new TaxCalculator(context);
                    final double taxpercent = taxCalculator.getTaxRate(Integer.valueOf(customerId));
                    amount = AppUtils.roundDecimal(invoiceLine.getNetAmount() + invoiceLine.getNetAmount() * taxpercent / 100.0, AppStartup.getSequenceLength());
                } else {
                    amount = AppUtils.roundDecimal(invoiceLine.getNetAmount(), AppStartup.getSequenceLength());
                }
                
                if (LocationConfig.getPriceMode() == 0) {
                    totalQuantity += quantity;

                    grossValue += quantity * addOnItems;
                } else {
                    totalQty += qty;
                   
                    grossValue += qty * addOnItems;
                }
               
                amountTotal += amount;
                // Rounding the running sum after each addition keeps floating error from building
                // up across many lines.
                amountTotal = AppUtils.roundDecimal(amountTotal, AppStartup.getSequenceLength());

                String qtyStr_r = "";
               
                // Mode 0: commas are stripped so the text can be parsed back; it is reformatted
                // only when it is at most 10 characters and the whole part has at most 4 digits,
                // so 1234.5 is reformatted while 12345 keeps the comma-free text.
                if (LocationConfig.getPriceMode() == 0) {
                    qtyStr_r = AppUtils.formatDecimalValue(AppUtils.roundDecimal(quantity, AppStartup.getSequenceLength()));
                    qtyStr_r = qtyStr_r.replace(",", "");
                    int wholeQuantity = (int) Math.floor(Double.parseDouble(qtyStr_r));
                    if (qtyStr_r.length() <= 10 && String.valueOf(wholeQuantity).length() <= 4) {
                        qtyStr_r = AppUtils.formatDecimalValue(Double.parseDouble(qtyStr_r));
                    }
                } else {
                    qtyStr_r = String.valueOf(qty);
                }
                // Net Value
                
                netValue += amount;
                // Total Discount
                
                totalDiscount += excisTax;
                // Unit price including tax when tax mode is 1
                double vatWithTaxIncluded;

                // Unit price column: in tax mode 1 the add-on amount is shown with tax, so 10 at
                // 5% prints as 10.5.
                if (LocationConfig.getTaxMode() == 1) {
                    final TaxCalculator taxCalculator1 = new TaxCalculator(context);
                    final double taxpercent2 = taxCalculator1.getTaxRate(Integer.valueOf(customerId));
                    vatWithTaxIncluded = addOnItems + addOnItems * taxpercent2 / 100.0;
                } else {
                    vatWithTaxIncluded = addOnItems;
                }
                // Total Promotion
                totalPromotion += promotionAmount;
                // Total VAT
                totalVat += total;

                // Row one holds code, UOM, quantity, unit price, unit tax, tax percent with "%",
                // the line total in the six-wide VAT column and the amount; row two holds the
                // description at width 50.
                uom = invoiceLine.getUom();
                itemDetails += AppUtils.padString(itemCode, 12, 'R');
                itemDetails += AppUtils.spaces(1);
                itemDetails += AppUtils.padString(uom, 5, 'R');
                itemDetails += AppUtils.spaces(1);
                itemDetails += AppUtils.padString(qtyStr_r, 7, 'L');
                itemDetails += AppUtils.spaces(1);
                itemDetails += AppUtils.padString(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(vatWithTaxIncluded, AppStartup.getSequenceLength())), 11, 'L');
                itemDetails += AppUtils.spaces(1);
                itemDetails += AppUtils.padString(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(unitTax, AppStartup.getSequenceLength())), 11, 'L');
                itemDetails += AppUtils.spaces(1);
                itemDetails += AppUtils.padString(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(invoiceLine.getTaxPercent(), AppStartup.getSequenceLength())) + "%", 11, 'L');
                itemDetails += AppUtils.spaces(1);
                itemDetails += AppUtils.padString(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(total, AppStartup.getSequenceLength())), 6, 'L');
                itemDetails += AppUtils.spaces(1);
                itemDetails += AppUtils.padString(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(amount, AppStartup.getSequenceLength())), 10, 'L');
                itemDetails += newline;
                itemDetails += AppUtils.padString(itemDescription, 50, 'R');
                itemDetails += newline;
            
            }

            // Total quantity text follows the same mode split as the line quantities: formatted
            // decimal without commas in mode 0, plain int otherwise.
            if (LocationConfig.getPriceMode() == 0) {
                qtyStr = AppUtils.formatDecimalValue(AppUtils.roundDecimal(totalQuantity, AppStartup.getSequenceLength())).replace(",", "");
            } else {
                qtyStr = String.valueOf(totalQty);
            }
            String avaliblePoint2 = "";
            String avaliblePoint3 = "";
            String avaliblePoint4 = "";
            String avaliblePoint5 = "";
            String avaliblePoint6 = "";
            String avaliblePoint7 = "";
            int underlineLength = 0;
            // The six disclaimer lines print only for a positive total quantity; for zero or a
            // negative total the strings stay empty and their width is 0, so the summary shows
            // figures alone.
            if (Double.parseDouble(totalQuantityText) > 0.0) {
                avaliblePoint2 = "Signing the invoice by customer or his";
                avaliblePoint3 = "representative will be recognized as the";
                avaliblePoint4 = "above goods are received in good";
                avaliblePoint5 = "condition and the customer will be";
                avaliblePoint6 = "responsible to pay this invoice in";
                avaliblePoint7 = "full within mutually agreed time frame.";
                underlineLength = 40;
            }
            String TotalText = "Total Invoice Value";
            int shiftUnderline = 0;
            // "Total Credit Note Value" is 23 characters, four more than the 19 that fit "Total
            // Invoice Value" and "Net Value(Excl VAT)", so the label column widens by 4 for every
            // summary row.
            if (Double.parseDouble(totalQuantityText) < 0.0) {
                TotalText = "Total Credit Note Value";
                shiftUnderline = 4;
            }
            itemDetails += AppUtils.repeatString("-", 80) + newline;
            // Total row: quantity after a 7-space indent, then the amount, which reuses netValue
            // rather than amountTotal.
            itemDetails = itemDetails + AppUtils.replicateSpaces(7) + AppUtils.padString("Total Qty", 10, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString(qtyStr, 8, 'L');
            itemDetails = itemDetails + AppUtils.replicateSpaces(18) + AppUtils.padString("Total Amount", 12, 'L') + AppUtils.padString(AppUtils.formatDecimalValue(netValue), 24, 'L') + newline;
            itemDetails = itemDetails + newline + newline + AppUtils.padString("Summary in-AED", 14, 'R') + newline;
            itemDetails = itemDetails + AppUtils.repeatString("-", 14) + newline;
            itemDetails = itemDetails + AppUtils.padString("Gross Value", 19 + shiftUnderline, 'R') + AppUtils.padString(AppUtils.formatDecimalValue(grossValue), 15, 'L') + AppUtils.replicateSpaces(4) + AppUtils.padString(avaliblePoint2, underlineLength, 'R') + newline;
            itemDetails = itemDetails + AppUtils.padString("Less-Discount", 19 + shiftUnderline, 'R') + AppUtils.padString(AppUtils.formatDecimalValue(totalDiscount), 15, 'L') + AppUtils.replicateSpaces(4) + AppUtils.padString(avaliblePoint3, underlineLength, 'R') + newline;
            // Net value excluding VAT is derived as netValue minus totalVat, both accumulated in
            // the loop above.
            itemDetails = itemDetails + AppUtils.padString("Net Value(Excl VAT)", 19 + shiftUnderline, 'R') + AppUtils.padString(AppUtils.formatDecimalValue(netValue - totalVat), 15, 'L') + AppUtils.replicateSpaces(4) + AppUtils.padString(avaliblePoint4, underlineLength, 'R') + newline;
            itemDetails = itemDetails + AppUtils.padString("Add-VAT", 19 + shiftUnderline, 'R') + AppUtils.padString(AppUtils.formatDecimalValue(this.totalVat), 15, 'L') + AppUtils.replicateSpaces(4) + AppUtils.padString(avaliblePoint5, underlineLength, 'R') + newline;
            itemDetails = itemDetails + AppUtils.padString(TotalText, 19 + shiftUnderline, 'R') + AppUtils.padString(AppUtils.formatDecimalValue(netValue), 15, 'L') + AppUtils.replicateSpaces(4) + AppUtils.padString(avaliblePoint6, underlineLength, 'R') + newline;
            // 38 spaces equal the 19 + 15 + 4 width of the rows above for invoices, so the last
            // disclaimer line lines up with the others.
            itemDetails = itemDetails + AppUtils.replicateSpaces(38) + AppUtils.padString(avaliblePoint7, underlineLength, 'R') + newline + newline;

        } catch (Exception ex) {
                FileLogger.logException("generateItemTrnDetails", ex, OrderReportPrinter2.class.getSimpleName());
        }
        return itemDetails;
    }

    /**
     * Appends the item block, the amount in words, the payment notice, signature and date lines
     * and fixed company lines, passing the CustomerID entry to buildItemDetails. Returns the
     * builder it was given.
     */
    public final StringBuilder appendFooter(final StringBuilder sb, final ArrayList<OrderModels.OrderLine2> allocatedItems, final Map<String, String> documentHeaderInfo) {
        try {
            final String documentDetails = buildItemDetails(allocatedItems, documentHeaderInfo.get("CustomerID"));
            sb.append(documentDetails);
            final String amountInWordsString = "Amount in Word: ";
            double balanceAmountDueEndValue = AppUtils.convertStringToDouble(documentHeaderInfo.get("NetOffAmount"));
            balanceAmountDueEndValue = AppUtils.roundDecimal(balanceAmountDueEndValue, 2);
            if (AppUtils.convertStringToDouble(documentHeaderInfo.get("BalanceDueAmount")) < 0.0)
                balanceAmountDueEndValue *= -1;
            double balanceAmountDueValue = AppUtils.convertStringToDouble(documentHeaderInfo.get("BalanceDueAmount"));
            balanceAmountDueValue = AppUtils.roundDecimal(balanceAmountDueValue + balanceAmountDueEndValue, 2);
            balanceAmountDueValue = AppUtils.roundDecimal(balanceAmountDueValue - balanceAmountDueEndValue, 2);

            // Total value split into AED and fills for the amount in words
            final double totalamount = AppUtils.getRoundedValue(amountTotal - openingBalance, AppStartup.getSequenceLength());

            // Splits the total into whole dirhams and fills for the amount in words. With 2
            // decimals, 123.45 gives 123 and 45. For a negative total, the whole part is cut
            // toward zero, so -12.30 gives -12 and 30.
            int integerPart = (int) totalamount;

            // Math.abs makes the fils positive even for a negative total, so the sign is carried
            // only by the whole part.
            double decimalPart = AppUtils.roundDecimal(Math.abs(totalamount - integerPart), AppStartup.getSequenceLength());

            // Scaling by 100 treats the fraction as two-place fils; with a sequence length of 3, a
            // fraction of .456 becomes 45.6 and then 46.
            decimalPart = decimalPart * 100;

            // Math.round absorbs floating error from the scaling: 0.29 * 100 gives
            // 28.999999999999996, which rounds to 29 instead of truncating to 28.
            final int fills = (int) Math.round(decimalPart);

            String amountInWordsStringValue = "";


            // Example: 123.45 gives the words for 123, then " AED  & ", the words for 45 and "
            // Fills ONLY ".
            amountInWordsStringValue = NumberWords.toWords(integerPart) +" AED " + " & " + NumberWords.toWords(fills) + " Fills ONLY ";

            sb.append(AppUtils.padString(amountInWordsString, 17, 'R'));
            // Words are wrapped at width 55 to fit beside the 17-wide label within the 80-column
            // page.
            sb.append(AppUtils.wrapText(amountInWordsStringValue, 55));
            sb.append(newline);
            sb.append(newline);
            sb.append(AppUtils.padString("Dear Customer: Please always ask receipt from the salesmen for all the", 80, 'R'));
            sb.append(newline);
            sb.append(AppUtils.replicateSpaces(15));
            sb.append(AppUtils.padString("payments made to the company.All payment made to the Company", 63, 'R'));
            sb.append(newline);
            sb.append(AppUtils.replicateSpaces(15));
            sb.append(AppUtils.padString("should be valid only when supported by Acme preprinted", 63, 'R'));
            sb.append(newline);
            sb.append(AppUtils.replicateSpaces(15));
            sb.append(AppUtils.padString("payment receipt and signed by concerned salesmen", 63, 'R'));
            sb.append(newline);
            sb.append(newline);
            sb.append(newline);
            sb.append(newline);
            // Two 26-dash signature lines separated by 18 spaces; the captions and the two "Date:"
            // labels below are padded to sit under them.
            sb.append(AppUtils.repeatString("-", 26));
            sb.append(AppUtils.replicateSpaces(18));
            sb.append(AppUtils.repeatString("-", 26));
            sb.append(newline);
            sb.append(AppUtils.padString("Customer Stamp & Signature", 44, 'R'));
            sb.append(AppUtils.padString("Salesman Signature", 25, 'R'));
            sb.append(newline);
            sb.append(newline);
            sb.append(AppUtils.padString("Date:", 32, 'R'));
            sb.append(AppUtils.repeatString(" ", 12));
            sb.append(AppUtils.padString("Date:", 15, 'R'));
            sb.append(newline);
            sb.append(newline);
            sb.append(AppUtils.replicateSpaces(14));
            // The remaining lines are fixed text printed the same on every document.
            sb.append(AppUtils.padString("A MEMBER OF EXAMPLE HOLDINGS", 50, 'R'));
            sb.append(newline);
            sb.append(newline);
            sb.append(AppUtils.padString("ACME DISTRIBUTION CO", 40, 'R'));
            sb.append(newline);

            sb.append(AppUtils.padString("PO Box 0000 Example City. Phone:+000 0 0000000 Fax:+000 0 0000000", 80, 'R'));
            sb.append(newline);
            sb.append(AppUtils.padString("Toll #  800 00000           info@acme.example   www.acme.example", 80, 'R'));
            sb.append(newline);
            sb.append(newline);
            sb.append(newline);
        }
        catch (Exception ex) {
            FileLogger.logException("generateOrderDetails", ex, OrderReportPrinter2.class.getSimpleName());
        }
        return sb;
    }

    /**
     * Rebuilds items from the PrintLogStore rows for the given transaction id and visit key. A
     * null cursor leaves items as it was; a cursor with no rows leaves an empty list, which prints
     * only the totals block.
     */
    public final void loadItems(final int transctionLocalId, final int visitKey) {
        String itemDescriptionLocale = "ItemDescriptionA";
        String itemDescriptionAlt = "ItemDescription";
        // With no language or English, the description that prints (setItemDescription) comes from
        // column ItemDescription. Otherwise it comes from ItemDescriptionA.
        if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(context.getString(R.string.LblText_English))) {
            itemDescriptionLocale = "ItemDescription";
            itemDescriptionAlt = "ItemDescriptionA";
        }
        try {
            // Relies on salesDb having been created by buildReport before this call.
            final Cursor cursor = salesDb.getTransactionLines(transctionLocalId, visitKey);
            if (cursor != null) {
                items = new ArrayList<OrderModels.OrderLine2>();
                if (cursor.moveToFirst()) {
                    do {
                        final OrderModels model = new OrderModels();
                        final OrderModels.OrderLine2 item = model.new OrderLine2();
                        item.setItemCode(cursor.getString(cursor.getColumnIndex("ItemCode")));
                        // The alternate description is kept on the line, but only
                        // setItemDescription is printed by buildItemDetails.
                        item.setItemDescriptionA(cursor.getString(cursor.getColumnIndex(itemDescriptionAlt)));
                        item.setItemDescription(cursor.getString(cursor.getColumnIndex(itemDescriptionLocale)));
                        item.setUom(cursor.getString(cursor.getColumnIndex("UnitsOfMeasure")));
                        // Quantity is read as an int, so any fraction stored in ItemQuantity is
                        // dropped at load time.
                        item.setQuantity(cursor.getInt(cursor.getColumnIndex("ItemQuantity")));
                        item.setUnitPrice(cursor.getDouble(cursor.getColumnIndex("ItemPrice")));
                        item.setTotalPromotion(cursor.getDouble(cursor.getColumnIndex("ItemTotalPromotion")));
                        item.setExciseTax(cursor.getDouble(cursor.getColumnIndex("ItemExciseTax")));
                        item.setFreeGood(cursor.getInt(cursor.getColumnIndex("IsFreeGood")));
                        item.setNetAmount(cursor.getDouble(cursor.getColumnIndex("NetAmount")));
                        item.setTransactionType(cursor.getString(cursor.getColumnIndex("TransactionType")));
                        item.setSequenceNumber(cursor.getString(cursor.getColumnIndex("SequenceNumber")));
                        item.setPromotionTypeCode(cursor.getString(cursor.getColumnIndex("PromotionTypeCode")));
                        // Tax percentage is looked up separately for each row from its TaxID,
                        // giving one extra store query per line.
                        item.setTaxPercentage(salesDb.getTaxPercentage(cursor.getInt(cursor.getColumnIndex("TaxID"))));
                        items.add(item);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
        catch (Exception ex) {
            FileLogger.logException("getTransactionDetailsData", ex, OrderReportPrinter2.class.getSimpleName());
        }

    }
}
