/*
 * Produces the printable text of an order or tax invoice from order lines, an order header map and
 * session data. generateReport picks the title and number label from trnType, then appends to one
 * StringBuilder, in this order, the header, the item table with totals and the amount in words,
 * and the footer. The header step stores the document prefix, document number, visit key and route
 * key in fields. The footer reads them back through getSignaturePath, which queries the database
 * through the Context saved by generateReport, so the header must run before the footer on the
 * same instance. Each step logs its own exceptions and returns the text built so far.
 */
package app.report2;

import android.content.Context;
import android.database.Cursor;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.CreditMode;
import app.data.LocationConfig;
import app.data.SalesmanSession;
import app.model.OrderModels;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.Flags;
import app.util.NumberWords;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * Builds the plain-text order or tax invoice as CRLF-terminated lines laid out for 54 columns.
 * subTotal and vatTotal are reset each time the item details are built, so every report on the
 * same instance starts from zero.
 */
public class OrderReport7 {

    /**
     * Set by generateReport and read only by getSignaturePath to reach the application's data
     * service. If appendFooter runs while it is null, the lookup fails and is logged, and the
     * footer gets the blank signature area.
     */
    public Context context;
    /**
     * Sums of line amounts and line VAT from the last buildItemDetails call; they stay readable
     * after the report is built.
     */
    public double subTotal = 0.00;
    public double vatTotal;
    public String newline = "\r\n";
    /**
     * Filled by appendOrderHeader and bound as query arguments in getSignaturePath.
     */
    public String documentPrefix,visitKey,routeKey;
    public int documentNumber;
    /**
     * Caption printed before the document number. It stays null until generateReport sets it to
     * the order or the invoice label.
     */
    public String numberLabel;

    public OrderReport7()
    {
    }



   /**
    * Appends the two signature captions, the signature area, a Remarks line and the fixed terms
    * text. When getSignaturePath returns a non-blank path, that path is written between tilde
    * markers on its own line; otherwise five empty lines leave room to sign by hand.
    */
   public final StringBuilder appendFooter(StringBuilder textBuilder) {
        try {
            textBuilder.append(newline);
            textBuilder.append(AppUtils.padString("CUSTOMER SIGNATURE", 18, 'R'));
            textBuilder.append(AppUtils.spaces(12));
            textBuilder.append(AppUtils.padString("SALESMAN SIGNATURE", 18, 'R'));
            textBuilder.append(newline);
            textBuilder.append(AppUtils.repeatString("_", 54));
            textBuilder.append(newline);

            //Append Signature path
            final String signaturePath = getSignaturePath();
            // A null, empty or whitespace-only path counts as missing, so a stored value of "  "
            // still gets the empty signature area.
            if(signaturePath != null && signaturePath.length() > 0 && !signaturePath.trim().equals(""))
            {
                textBuilder.append("~"+signaturePath+"~");
                textBuilder.append(newline);
            }
            else
            {
                textBuilder.append(AppUtils.repeatString(newline,5));
            }

            textBuilder.append(AppUtils.repeatString("_", 54));
            textBuilder.append(newline);

            textBuilder.append(AppUtils.padString("Remarks", 7, 'R'));
            textBuilder.append(newline);
            textBuilder.append(newline);
            textBuilder.append(AppUtils.repeatString("_", 54));
            textBuilder.append(newline);

            textBuilder.append(AppUtils.padString("1.This is a TAX INVOICE. Above prices are inclusive of", 54,'R'));
            textBuilder.append(newline);

            textBuilder.append(AppUtils.padString("  applicable VAT(value added tax) as per Oman laws.", 54,'R'));
            textBuilder.append(newline);

            textBuilder.append(AppUtils.padString("2. Received complete qty in good condition.", 46,'R'));
            textBuilder.append(newline);

            textBuilder.append(AppUtils.padString("3. Official receipt is mandatory for payments.", 46,'R'));
            textBuilder.append(newline);

            textBuilder.append(newline);
            // "Thank You" is indented 20 spaces, and the footer ends with four line breaks.
            textBuilder.append(AppUtils.padString(" ", 20, 'R'));
            textBuilder.append(AppUtils.padString("Thank You", 10, 'R'));
            textBuilder.append(newline); textBuilder.append(newline);
            textBuilder.append(newline); textBuilder.append(newline);

        } catch (Exception xb) {
            FileLogger.logException("generateFootersDetails", xb, OrderReport7.class.getSimpleName());
        }
        return textBuilder;
    }

    /**
     * Builds the item table, which has a code row and a description row for each line, then the
     * SUB TOTAL, VAT and GRAND TOTAL rows and the grand total in words. Discount and VAT are
     * per-unit values multiplied by the quantity. For example, qty 3, rate 2.500, discount 0.100
     * and VAT 0.125 per unit give DISC 0.300, AMOUNT 7.500 - 0.300 = 7.200 and VAT 0.375.
     */
    public final String buildItemDetails(ArrayList<OrderModels.OrderLine2> orderItems, String customerCode) {
        String itemTrnDetails = "";
        try {
            // The totals are reset here, so repeated builds on the same instance never carry over
            // lines from an earlier build.
            subTotal = 0.00;
            vatTotal = 0.00;
            String subBorder = AppUtils.repeatString("_", 54) + newline + newline;

            // Caption widths of 10, 6, 6, 8, 8, 10 and 7 match the cell widths used for each item
            // row below.
            itemTrnDetails = subBorder
                    + AppUtils.padString("ITEMCODE", 10, 'R')
                    + AppUtils.padString("UOM", 6, 'R')
                    + AppUtils.padString("QTY", 6, 'L')
                    + AppUtils.padString("RATE", 8, 'L')
                    + AppUtils.padString("DISC", 8, 'L')
                    + AppUtils.padString("AMOUNT", 10, 'L')
                    + AppUtils.padString("VAT 5%", 7, 'L')
                    + newline;

            itemTrnDetails = itemTrnDetails + AppUtils.repeatString("_", 54);
            itemTrnDetails = itemTrnDetails + newline + newline;


            for (int i = 0; i < orderItems.size(); i++) {
                OrderModels.OrderLine2 item = orderItems.get(i);

                String ItemCode = item.getItemCode();
                String UOM = item.getUom();
                double qty = item.getQuantity();
                double UnitPrice = item.getUnitPrice();
                double Discount = qty * item.getDiscount();
                double amountt = (qty * UnitPrice) - Discount;


                String desc = item.getDescription();
                double vatPerQty = qty * item.getVatPerUnit();


                subTotal = subTotal + amountt;
                vatTotal = vatTotal + vatPerQty;


                // The quantity cell drops any fraction through an int cast: 2.5 prints as 2, while
                // AMOUNT and VAT are still computed with 2.5.
                String itemQty = String.valueOf((int) qty);
                itemTrnDetails = itemTrnDetails + AppUtils.padString(ItemCode, 10, 'R');
                itemTrnDetails = itemTrnDetails + AppUtils.padString(UOM, 6, 'R');
                itemTrnDetails = itemTrnDetails + AppUtils.padString(itemQty, 6, 'L');
                // Money cells are formatted to the number of places given by
                // AppStartup.getSequenceLength(). The same count is used for the totals and for
                // the rounding before the words.
                itemTrnDetails = itemTrnDetails + AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), UnitPrice)), 8, 'L');
                itemTrnDetails = itemTrnDetails + AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), Discount)), 8, 'L');
                itemTrnDetails = itemTrnDetails + AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), amountt)), 10, 'L');
                itemTrnDetails = itemTrnDetails + AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), vatPerQty)), 7, 'L');
                itemTrnDetails = itemTrnDetails + newline;

                itemTrnDetails = itemTrnDetails + AppUtils.padString(desc, 54,'R');
                itemTrnDetails = itemTrnDetails + newline;

            }
            itemTrnDetails = itemTrnDetails + AppUtils.repeatString("_", 54);
            itemTrnDetails = itemTrnDetails + newline + newline;


            //Invoice Sub Total
            itemTrnDetails = itemTrnDetails + AppUtils.padString("SUB TOTAL: ", 37, 'R');
            itemTrnDetails = itemTrnDetails + AppUtils.padString("OMR", 3, 'L');
            itemTrnDetails = itemTrnDetails + AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), subTotal)), 12, 'L');
            itemTrnDetails = itemTrnDetails + newline;


            //Invoice VAT
            itemTrnDetails = itemTrnDetails + AppUtils.padString("VAT 5%: ", 37, 'R');
            itemTrnDetails = itemTrnDetails + AppUtils.padString("OMR", 3, 'L');
            itemTrnDetails = itemTrnDetails + AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), vatTotal)), 12, 'L');
            itemTrnDetails = itemTrnDetails + newline;

            //Invoice GrandTotal
            double GrandTotal = subTotal + vatTotal;
            // The grand total is the sum of the line amounts after discount plus the summed line
            // VAT.
            itemTrnDetails = itemTrnDetails + AppUtils.padString("GRAND TOTAL: ", 37, 'R');
            itemTrnDetails = itemTrnDetails + AppUtils.padString("OMR", 3, 'L');
            itemTrnDetails = itemTrnDetails + AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), GrandTotal)), 12, 'L');
            itemTrnDetails = itemTrnDetails + newline;

            int totalInteger; String afterValue; int totalDecimal;
            double  labelNetTotal = GrandTotal;
            // The grand total is rounded to the configured places. Its floor gives the RIAL part,
            // and the digits after the point in the formatted value give the BAISA part. For
            // example, if 12.05 formats as "12.05", the words are built from 12 and 5.
            double fgrandTotal = AppUtils.getRoundedValue(labelNetTotal, AppStartup.getSequenceLength());
            totalInteger = (int) Math.floor(fgrandTotal);
            afterValue = String.valueOf(AppUtils.formatDecimalValue(fgrandTotal));
            int indexPoint = afterValue.indexOf(".");
            afterValue = afterValue.substring(indexPoint);
            afterValue = afterValue.replace(".", "");
            // "00" maps straight to zero, and any other digits are parsed as an integer, so "05"
            // becomes 5. A formatted value with no point makes substring throw, and the method
            // then returns the text built up to the GRAND TOTAL row.
            if (!afterValue.equalsIgnoreCase("00")) {
                totalDecimal = Integer.parseInt(afterValue);
            } else {
                totalDecimal = 0;
            }

            String netAmountInWords = NumberWords.toWords(totalInteger) + " RIAL AND " + NumberWords.toWords(totalDecimal) + " BAISA ONLY";

            // The words go on the line after their label and are wrapped at 46 characters, then a
            // 54-wide rule closes the table.
            itemTrnDetails = itemTrnDetails + AppUtils.padString("Amount in Words: ", 17, 'R');
            itemTrnDetails = itemTrnDetails + newline;

            itemTrnDetails = itemTrnDetails + AppUtils.wrapText(netAmountInWords, 46);
            itemTrnDetails = itemTrnDetails + newline;

            itemTrnDetails = itemTrnDetails + AppUtils.repeatString("_", 54);
            itemTrnDetails = itemTrnDetails + newline;

        } catch (Exception xb) {
            FileLogger.logException("generateItemTrnDetails", xb, OrderReport7.class.getSimpleName());
        }
        return itemTrnDetails;

    }


    /**
     * Passes the header's CustomerID and the lines to buildItemDetails and appends the result. If
     * the header lookup throws, the error is logged and the builder is returned without item
     * details.
     */
    public final StringBuilder appendOrderDetails(StringBuilder textBuilder, ArrayList<OrderModels.OrderLine2> orderItems, Map<String, String> orderHeader) {
        try {
            String customerCode = orderHeader.get("CustomerID");
            textBuilder.append(buildItemDetails(orderItems, customerCode));
        } catch (Exception xe) {
            FileLogger.logException("generateOrderDetails", xe, OrderReport7.class.getSimpleName());
        }
        return textBuilder;
    }

    /**
     * Stores documentPrefix, documentNumber, visitKey and routeKey in fields for the footer's
     * signature lookup. BalanceDueAmount is parsed after the header is written, so if it is missing
     * or not numeric the failure is only logged.
     */
    public final StringBuilder appendOrderHeader(StringBuilder textBuilder, Map<String, String> orderHeader) {
        try {

            documentPrefix = orderHeader.get("DocumentPrefix");
            // The number is parsed from the header string and printed after the prefix as
            // prefix-number. The same int is later bound in the signature query.
            documentNumber = AppUtils.convertStringToInteger(orderHeader.get("DocumentNumber"));

            // The invoice date is the current device time in the default locale's date-time
            // format, not a value from the header.
            String documentDate = DateFormat.getDateTimeInstance().format(new Date());
            String customerCode = CustomerSession.getCustomerCode();
            String customerName = CustomerSession.getCustomerName();
            String phonenumber = CustomerSession.getPhone();


            visitKey = orderHeader.get("VisitKey");
            routeKey = orderHeader.get("RouteKey");

            textBuilder.append(newline);
            textBuilder.append(AppUtils.padString(numberLabel, 16, 'R'));

            final String DocumentNo = this.documentPrefix + "-" + this.documentNumber;
            textBuilder.append(AppUtils.padString(DocumentNo, 30, 'R'));

            textBuilder.append(newline);
            textBuilder.append(AppUtils.padString("Invoice Date: ", 14, 'R'));
            textBuilder.append(AppUtils.padString(documentDate, 32, 'R'));
            textBuilder.append(newline);


            textBuilder.append(AppUtils.padString("SHIP TO: ", 40, 'R'));
            textBuilder.append(newline);

            textBuilder.append(AppUtils.padString(customerName, 54, 'R'));
            textBuilder.append(newline);

            textBuilder.append(AppUtils.padString("Code: " + customerCode, 54, 'R'));
            textBuilder.append(newline);

            textBuilder.append(AppUtils.padString("Cust Trn/Tin No: " + CreditMode.getTinNumber(), 54, 'R'));
            textBuilder.append(newline);

            // Address and city lines are printed only when the session value is non-null,
            // non-empty and not the literal text "null"; otherwise the line is left out.
            if (CustomerSession.getAddress1() != null && !CustomerSession.getAddress1().equals("null") && !CustomerSession.getAddress1().isEmpty()) {
            String address1 = CustomerSession.getAddress1();
            textBuilder.append(AppUtils.padString(address1, 54, 'R'));
            textBuilder.append(newline);
            }

            if (CustomerSession.getCity()!= null && !CustomerSession.getCity().equals("null") && !CustomerSession.getCity().isEmpty()) {
                textBuilder.append(AppUtils.padString(CustomerSession.getCity(), 54, 'R'));
                textBuilder.append(newline);
            }

            textBuilder.append(AppUtils.padString("Tel: " + phonenumber, 54, 'R'));
            textBuilder.append(newline);
            textBuilder.append(newline);



            // A null salesman phone prints as an empty value after "Tel:".
            String salesmanPhone ="";
            if (SalesmanSession.getPhone()!= null)
                salesmanPhone = SalesmanSession.getPhone();

            textBuilder.append(AppUtils.padString("SALESMAN: " + SalesmanSession.getSalesmanName() + ", Tel: " + salesmanPhone, 54, 'R'));
            textBuilder.append(newline);
            double balanceDueAmt = Double.parseDouble(orderHeader.get("BalanceDueAmount"));

        } catch (Exception xe) {
            FileLogger.logException("generateOrderHeader", xe, OrderReport7.class.getSimpleName());
        }
        return textBuilder;
    }

    /**
     * Saves the context for the signature query. It chooses ORDER with the order label when
     * trnType equals Flags.defaultLevel, and TAX INVOICE with the invoice label for any other
     * value. It returns null only if the builder was never created; otherwise it returns the text
     * built so far, even after a logged exception.
     */
    public String generateReport(Context context, ArrayList<OrderModels.OrderLine2> orderItems,
                                 Map<String, String> orderHeader, int trnType)
    {
        StringBuilder textBuilder = null;
        try {
            this.context = context;

            textBuilder = new StringBuilder();
            String reportTitle;
            if (trnType == Flags.defaultLevel) {
                reportTitle = "ORDER";
                numberLabel = "Order Number: ";
            } else {
                reportTitle = "TAX INVOICE";
                numberLabel = "Invoice Number: ";
            }
            String trntinnumber = "";
            // The location's TRN/TIN is printed after a 15-space indent, and left blank when it is
            // null or empty.
            if (LocationConfig.getTrnTinNumber() != null && LocationConfig.getTrnTinNumber().length() > 0)
                trntinnumber = LocationConfig.getTrnTinNumber();

            textBuilder = textBuilder.append(AppUtils.padString(" ", 15, 'R'));
            textBuilder = textBuilder.append("TRN/TIN : " + trntinnumber);
            textBuilder = textBuilder.append(newline);

            textBuilder = textBuilder.append(newline);
            textBuilder = textBuilder.append(AppUtils.padString(" ", 23, 'R'));
            textBuilder = textBuilder.append(reportTitle);
            textBuilder = textBuilder.append(newline);

            // The header must come first, because it sets the keys that appendFooter's signature
            // lookup reads.
            textBuilder = appendOrderHeader(textBuilder, orderHeader);
            textBuilder = appendOrderDetails(textBuilder, orderItems, orderHeader);

            textBuilder = appendFooter(textBuilder);

        } catch (Exception xe) {
            FileLogger.logException("generateOrderReport", xe, OrderReport7.class.getSimpleName());
        }
        return (textBuilder != null ? textBuilder.toString() : null);
    }

    /**
     * Looks up the signature path for this document's route and visit, matching the transaction
     * through RtCstTrnHeader by document prefix and number. Only the first row's value is used.
     * The method returns an empty string when the cursor is null, no row matches or the query
     * throws.
     */
    public final String getSignaturePath()
    {
        String signaturePath = "";
        try {
            String sqlQuery = "SELECT SignaturePath FROM RtOrderComments WHERE RouteKey = ?" +
                    " AND VisitKey = ?" +
                    " AND TransactionKey IN(SELECT TransactionKey from RtCstTrnHeader where DocumentPrefix = ? and DocumentNumber = ?)";

            // Keys are bound as arguments instead of being concatenated into the SQL
            Cursor resultObj =
                    ((XnappPreSalesMain) context.getApplicationContext()).dataService.query(sqlQuery,
                            new String[]{String.valueOf(routeKey), String.valueOf(visitKey),
                                    String.valueOf(documentPrefix), String.valueOf(documentNumber)});

            // Each key reaches the query through String.valueOf, so a null key is bound as the
            // text "null" and documentNumber as its decimal digits.
            if (resultObj != null)
            {
                if (resultObj.moveToFirst())
                {
                    signaturePath = resultObj.getString(resultObj.getColumnIndex("SignaturePath"));
                }
                resultObj.close();
            }
        } catch (Exception xp) {
            FileLogger.logException("getSignaturePath", xp, OrderReport7.class.getSimpleName());
        }
        return signaturePath;
    }
}
