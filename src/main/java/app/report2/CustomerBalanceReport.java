/*
 * Formats a customer balance statement as one plain-text string with "\n" line ends. Callers fill
 * a list of InvoiceLine objects, one per printed row, and pass it to buildStatement. That method
 * writes a header from session, route and location data, then one row per list entry in list
 * order, then a company sign-off line.
 */
package app.report2;

import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.data.CustomerSession;
import app.data.SalesmanSession;
import app.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class CustomerBalanceReport {
    /**
     * This is a non-static inner class, so each instance needs an enclosing CustomerBalanceReport,
     * for example report.new InvoiceLine(). comment has no setter and is assigned through its
     * public field; a null comment is allowed.
     */
    public class InvoiceLine {
        public double balance;
        public String date,invoiceNumber;
        public String invoicePrefix;
        public double amount;
        public String comment;

        public double getBalance() {
            return this.balance;
        }

        public String getInvoiceNumber() {
            return this.invoiceNumber;
        }

        public String getInvoicePrefix() {
            return this.invoicePrefix;
        }

        public String getDate() {
            return this.date;
        }


        public String getComment() {
            return this.comment;
        }

        public double getAmount() {
            return this.amount;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public void setInvoiceNumber(String invoiceNumber) {
            this.invoiceNumber = invoiceNumber;
        }

        public void setInvoicePrefix(String invoicePrefix) {
            this.invoicePrefix = invoicePrefix;
        }

        public void setDate(String date) {
            this.date = date;
        }



        public void setAmount(double amount) {
            this.amount = amount;
        }
    }
    public String buildStatement(ArrayList<InvoiceLine> invoiceLineList) {
        String doc = "";

        //Header
        doc += "\n" + "Customer Balance Details" + "\n";
        doc += AppUtils.repeatString("-", 24) + "\n";
        doc += AppUtils.padString("Print Date",14,'R') + AppUtils.padString(":",1,'R') + AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss") + "\n";
        // The statement date is the route's journey date, while the print date above is the
        // current clock time.
        doc += AppUtils.padString("Statement Date",14,'R') + AppUtils.padString(":",1,'R') + AppUtils.getFormattedDate(RouteControl.getJourneyDate(), new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("en"))) + "\n";
        doc += AppUtils.padString("Customer",14,'R') + AppUtils.padString(":",1,'R') + CustomerSession.getCustomerName() + " - " + CustomerSession.getCustomerCode() + "\n";
        doc += AppUtils.padString("Salesman",14,'R') + AppUtils.padString(":",1,'R') + AppUtils.padString(SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName(),55,'R') + "\n";
        doc += AppUtils.padString("Route",14,'R') + AppUtils.padString(":",1,'R') + AppUtils.padString(RouteConfig.getRouteCode() + " - " + RouteConfig.getRouteName(),55,'R') + "\n";
        doc += AppUtils.repeatString("-", 70) + "\n";
        doc += AppUtils.padString("DATE",16,'R') + AppUtils.padString("INVOICE NO",20,'R') + AppUtils.padString("AMOUNT",17,'L') + AppUtils.padString("BALANCE",17,'L') + "\n";
        doc += AppUtils.repeatString("-", 70) + "\n";

        double balance = 0d;
        for(InvoiceLine invoiceLine : invoiceLineList) {
            String paymentDate = AppUtils.getFormattedDate(invoiceLine.getDate(),new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("en")));
            String comment = "";
            if(invoiceLine.getComment()!=null) {
                comment = invoiceLine.getComment();
            }

            // Prefix and number are joined with no separator. When the number converts to 0, only
            // the prefix is shown.
            String invoiceNumber = invoiceLine.getInvoicePrefix() + (AppUtils.convertStringToInteger(invoiceLine.getInvoiceNumber())==0?"": invoiceLine.getInvoiceNumber());
            double paidAmount = invoiceLine.getAmount();
            // Each row shows its own stored balance rather than a running sum. Amounts print via
            // String.valueOf, so 250 appears as "250.0" and not with a fixed number of decimals.
            balance = invoiceLine.getBalance();

            doc += AppUtils.padString(paymentDate,16,'R') + AppUtils.padString(invoiceNumber,20,'R') + AppUtils.padString(String.valueOf(paidAmount),17,'L') + AppUtils.padString(String.valueOf(balance),17,'L') + "\n";
        }

        doc += "\n";
        doc += AppUtils.repeatString("-", 70) + "\n\n";

        // The sign-off line is padded to 80 characters and ends without a trailing line break.
        doc += AppUtils.padString("For " + LocationConfig.getCompanyName(), 80,'R');

        return doc;
    }
}
