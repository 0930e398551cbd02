/*
 * Builds the plain-text body of a cash or credit invoice as one string with CRLF line breaks.
 * buildCashInvoice reads the payment type and the document prefix and number from the order map,
 * then passes them with the item list to buildInvoiceBody. buildInvoiceBody writes a greeting with
 * the company name, the invoice number and current date, the customer and salesman, a fixed-width
 * item table, a total and signature lines. Company, customer and salesman values are read from
 * static config and session classes, so those must be filled before a call.
 */
package app.report2;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.LocationConfig;
import app.data.SalesmanSession;
import app.util.AppUtils;
import app.util.FileLogger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

public class CashInvoicePrinter {
    /**
     * Break placed between every row; it is public, so a caller can change it before building.
     */
    public String lineSeparator = "\r\n";

    public String buildCashInvoice(Map<String, String> orderData, ArrayList<OrderReport8.OrderItem> items) {
        // PaymentType 0 gives a cash invoice and any other value a credit invoice; the value is
        // cut to a byte, so 256 also becomes 0 and prints as cash.
        byte paymentType = (byte) AppUtils.convertStringToInteger(orderData.get("PaymentType"));
        // Prefix and number are joined by a dash, e.g. INV and 42 give INV-42; a missing key is
        // concatenated as the text null.
        String docNumber = orderData.get("DocumentPrefix") + "-" + orderData.get("DocumentNumber");
        // The body is returned with one extra line break in front of it.
        return lineSeparator + buildInvoiceBody(items, docNumber, paymentType);
    }

    public final String buildInvoiceBody(ArrayList<OrderReport8.OrderItem> items, String docNumber, byte paymentType) {
        String report = "";
        DecimalFormat df = new DecimalFormat("0.00");
        try {
            // The report grows by concatenation. If any step throws, the catch logs it and the
            // text built before that step is returned, so a caller can receive a partial invoice.
            report = AppUtils.padString("",30,'R') + "Welcome To" + lineSeparator;
            report += AppUtils.padString("",20,'R') + LocationConfig.getCompanyName() + lineSeparator;
            // Only payment type 0 prints Cash Invoice; every other value prints Credit Invoice.
            report += (paymentType == 0) ? lineSeparator + "Cash Invoice" : lineSeparator + "Credit Invoice";
            report += lineSeparator + AppUtils.repeatString("-",13) + lineSeparator;

            report += AppUtils.padString("Invoice No",11,'R') + AppUtils.padString(":",2,'R')
                    + docNumber + AppUtils.padString("",5,'R');
            report += AppUtils.padString("Date",5,'R') + AppUtils.padString(":",2,'R')
                    + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + lineSeparator;

            report += AppUtils.padString("Customer     ",11,'R') + AppUtils.padString(":",2,'R')
                    + AppUtils.padString(CustomerSession.getCustomerCode()+ " - "
                    + CustomerSession.getCustomerName(),50,'R') + lineSeparator;

            report += AppUtils.padString("Salesman  ",11,'R') + AppUtils.padString(":",2,'R')
                    + AppUtils.padString(SalesmanSession.getSalesmanCode()+" - "
                    + SalesmanSession.getSalesmanName(),50,'R') + lineSeparator + lineSeparator;

            report += AppUtils.padString("Sales  ",11,'R') + lineSeparator;
            report += AppUtils.repeatString("-",7) + lineSeparator;

            report += AppUtils.padString("Item",4,'R') + AppUtils.padString("",6,'R')
                    + AppUtils.padString("Description",11,'R') + AppUtils.padString("",13,'R')
                    + AppUtils.padString("UOM",3,'R') + AppUtils.padString("",2,'R')
                    + AppUtils.padString("Qty",3,'R') + AppUtils.padString("",4,'R')
                    + AppUtils.padString("Wt",3,'L') + AppUtils.padString("",4,'R')
                    + AppUtils.padString("Price",5,'L') + AppUtils.padString("",2,'R')
                    + AppUtils.padString("Amount",7,'L') + AppUtils.padString("",2,'R') + lineSeparator;

            // Dash runs, each followed by one space, underline the column headings above.
            report += AppUtils.repeatString("-",9) + AppUtils.padString("", 1,'R')
                    + AppUtils.repeatString("-",22) + AppUtils.padString("", 1,'R')
                    + AppUtils.repeatString("-",3) + AppUtils.padString("",1,'R')
                    + AppUtils.repeatString("-", 6) + AppUtils.padString("",1,'R')
                    + AppUtils.repeatString("-", 6) + AppUtils.padString("",1,'R')
                    + AppUtils.repeatString("-", 6) + AppUtils.padString("",1,'R')
                    + AppUtils.repeatString("-", 7) + lineSeparator;

            // TOTAL is the sum of the rounded net of each line, so it matches the printed amounts;
            // e.g. nets 12.5 and 7.25 give 19.75, printed with the 0.00 pattern as 19.75. An empty
            // list prints 0.00.
            double totalNetAmount = 0;
            for (int i = 0; i < items.size(); i++) {
                OrderReport8.OrderItem item = items.get(i);
                String itemDescription = item.getItemCode();
                String itemCode = item.getItemDescription();
                // The item's weight is printed under Wt and its quantity, as text, under Qty.
                // Weight, unit cost and amount are rounded with the precision from
                // AppStartup.getSequenceLength() before being formatted to two decimals.
                double quantity = AppUtils.roundDecimal(item.getWeight(),AppStartup.getSequenceLength());
                double price = AppUtils.roundDecimal(item.getUnitCost(),AppStartup.getSequenceLength());
                double net = AppUtils.roundDecimal(item.getAmount(),AppStartup.getSequenceLength());
                String remark = String.valueOf(item.getQuantity());

                // One row per item: the value of getItemCode in a 9-wide field, getItemDescription
                // in a 22-wide field, then unit, quantity, weight, price and net. Text fields use
                // 'R' and numbers use 'L'.
                report += AppUtils.padString(itemDescription, 9, 'R') + AppUtils.padString("", 1, 'R')
                        + AppUtils.padString(itemCode, 22, 'R') + AppUtils.padString("", 1, 'R')
                        + AppUtils.padString(item.getUom(), 3, 'R') + AppUtils.padString("", 1, 'R')
                        + AppUtils.padString(remark, 4, 'L') + AppUtils.padString("", 1, 'R')
                        + AppUtils.padString(df.format(quantity), 8, 'L') + AppUtils.padString("", 1, 'R')
                        + AppUtils.padString(df.format(price), 7, 'L') + AppUtils.padString("", 1, 'R')
                        + AppUtils.padString(df.format(net), 8, 'L') + lineSeparator;

                totalNetAmount += net;
            }

            // The total block is indented 34 columns so that it sits under the numeric columns on
            // the right.
            report += AppUtils.padString("",34,'R') + AppUtils.repeatString("-",32) + lineSeparator;
            report += AppUtils.padString("",34,'R') + AppUtils.padString("TOTAL ",9, 'R')
                    + AppUtils.padString("",1, 'R') + AppUtils.padString("", 11, 'R')
                    + AppUtils.padString(df.format(totalNetAmount), 12, 'L') + lineSeparator;
            report += AppUtils.padString("",34,'R') +  AppUtils.repeatString("=", 32);
            report += lineSeparator + lineSeparator;

            report += lineSeparator + AppUtils.padString("Customer:", 11, 'R')
                    + " " + AppUtils.repeatString("_", 25) + lineSeparator + lineSeparator;
            report += AppUtils.padString("SalesMan:", 11, 'R')
                    + " " + AppUtils.repeatString("_", 25) + lineSeparator + lineSeparator;

            report += AppUtils.padString(" ",30,'R');
            report += AppUtils.padString("We are proud to serve you",30,'R');
            report += lineSeparator + lineSeparator + lineSeparator + lineSeparator;
            report += AppUtils.padString(" ",100,'R') + lineSeparator + lineSeparator;
        } catch (Exception e) {
            // The logged method label differs from this method's name, so search the log for
            // printCashInvoiceBody.
            FileLogger.logException("printCashInvoiceBody", e, CashInvoicePrinter.class.getSimpleName());
        }
        return report;
    }

}
