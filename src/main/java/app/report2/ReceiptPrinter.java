/*
 * Builds a plain-text receipt voucher, or an allocation note, as one string of fixed-width columns
 * laid out against lineWidth (83) columns. buildReport first inspects the payment map to pick the
 * document mode, storing it in the instance fields allocationOnly, documentTitle and cashLabel. It
 * then calls appendHeader and appendDetails in that order on one shared StringBuilder.
 * appendHeader reads company, salesman, route and customer details from static session and config
 * classes. appendDetails lists each cash or cheque payment, then one row per invoice built into
 * InvoiceRow objects, followed by a paid total, signature lines and a print timestamp. Each of the
 * three builder methods catches and logs its own exceptions, so a failure leaves the text built up
 * to that point.
 */
package app.report2;

import android.content.Context;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.DbCreditControl;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.SalesmanSession;

import com.evdenor.xnapppresales.forms.PrintTransaction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import app.util.AppUtils;
import app.util.FileLogger;

/**
 * Mutable instance fields hold the text and layout settings. buildReport may rewrite
 * documentTitle, cashLabel and allocationOnly, and appendHeader may rewrite companyName. Nothing
 * here resets them, so a reused instance keeps those values for later reports.
 */
public class ReceiptPrinter {
    /**
     * Appended after every printed row; a CR LF pair.
     */
    public String lineSeparator = "\r\n";
    public String companyName = "SAMPLE COMPANY";
    public String contactLine = "PO Box: 0000, PH: 00-0000000, Fax:00-0000000";
    public String regOfficeAddress = "Reg off : PO Box 00000, PH 00-0000000 Fax :00-0000000/0000000";
    public String cityName = "Example City";
    public String documentTitle = "RECEIPT VOUCHER";
    public String duplicateCopyLabel = "DUPLICATE COPY";
    public String cashLabel = "CASH";
    /**
     * When true, invoice rows print in ascending order of paid amount instead of map order; only
     * buildReport sets it.
     */
    public boolean allocationOnly = false;
    /**
     * Width used to center header lines: each centered item is padded to (lineWidth - length) / 2
     * plus its own length.
     */
    public int lineWidth = 83;

    /**
     * Appends the payment table, the invoice table with a paid total, signature lines and a
     * generation timestamp, and returns the same builder. Payment maps are read by TypeCode,
     * Amount, CheckNumber, BankDetails and CheckDate. A parse failure, such as a non-numeric
     * Amount in Double.valueOf, jumps to the catch, so everything after that point is missing from
     * the returned text.
     */
    public final StringBuilder appendDetails(StringBuilder report, final HashMap<Integer, HashMap<String, String>> chequeEntries, final HashMap<String, HashMap<String, String>> invoiceEntries) {
        try {
            // The two caption lines use widths 8, 12, 10, 10 and 34 with two, one, one and two
            // spaces between; the cash and cheque rows below reuse them so values stay under their
            // captions.
            report.append(AppUtils.padString("Payment", 8, 'R') + AppUtils.spaces(2) +
                    AppUtils.padString("Cheque", 12, 'R') + AppUtils.spaces(1) +
                    AppUtils.padString("Cheque", 10, 'R') + AppUtils.spaces(1) +
                    AppUtils.padString("Amount", 10, 'L') + AppUtils.spaces(2) +
                    AppUtils.padString("Bank & Branch", 34, 'R') + lineSeparator);

            report.append(AppUtils.padString("Mode", 8, 'R') + AppUtils.spaces(2) +
                    AppUtils.padString("No.", 12, 'R') + AppUtils.spaces(1) +
                    AppUtils.padString("Date", 10, 'R') + lineSeparator);

            report.append(AppUtils.repeatString("-", 80) + lineSeparator);

            // Payments print in HashMap key order, which the code does not sort. Only TypeCode 1
            // (cash) and 2 (cheque) produce a row; any other code prints nothing.
            for (Integer key : chequeEntries.keySet()) {
                HashMap<String, String> paymentEntry = chequeEntries.get(key);
                if (AppUtils.convertStringToInteger(paymentEntry.get("TypeCode")) == 1) {
                    double cashValue = Double.valueOf(paymentEntry.get("Amount"));
                    // Cash rows skip the number and date columns: 8 label columns plus 26 spaces
                    // equal 8+2+12+1+10+1 = 34, so the amount lands in the Amount column. Decimal
                    // places come from AppStartup.getSequenceLength().
                    report.append(AppUtils.padString(cashLabel, 8, 'R') + AppUtils.repeatString(" ", 26) + AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), cashValue)), 10, 'L') + lineSeparator);
                }
                if (AppUtils.convertStringToInteger(paymentEntry.get("TypeCode")) == 2) {
                    String chequeNumber = paymentEntry.get("CheckNumber");
                    String bankInfo = paymentEntry.get("BankDetails");
                    // CheckDate is reformatted to dd/MM/yyyy with an English locale so it fits the
                    // 10-column date field.
                    String chequeDate = AppUtils.getFormattedDateFull(paymentEntry.get("CheckDate"), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")), true);
                    double chequeValue = Double.valueOf(paymentEntry.get("Amount"));

                    report.append(AppUtils.padString("Cheque", 8, 'R') + AppUtils.spaces(2) +
                            AppUtils.padString(chequeNumber, 12, 'R') + AppUtils.spaces(1) +
                            AppUtils.padString(chequeDate, 10, 'R') + AppUtils.spaces(1) +
                            AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), chequeValue)), 10, 'L') + AppUtils.spaces(2) +
                            AppUtils.padString(bankInfo, 34, 'R') + lineSeparator);
                }
            }

            report.append(AppUtils.repeatString("-", 80) + lineSeparator + lineSeparator);
            report.append(AppUtils.padString("towards the following outstanding :", 35, 'R'));
            report.append(lineSeparator);
            report.append(AppUtils.repeatString(" ", 35));
            report.append(lineSeparator + lineSeparator);

            report.append(AppUtils.padString("Sr", 2, 'R') + AppUtils.spaces(1) +
                    AppUtils.padString("Doc No.", 20, 'R') + AppUtils.spaces(1) +
                    AppUtils.padString("Doc Date.", 10, 'R') + AppUtils.spaces(1) +
                    AppUtils.padString("Amount", 13, 'L') + AppUtils.spaces(1) +
                    AppUtils.padString("Paid", 13, 'L') + AppUtils.spaces(1) +
                    AppUtils.padString("Balance", 12, 'L') + lineSeparator);

            report.append(AppUtils.repeatString("-", 80));
            report.append(lineSeparator);

            // counter numbers printed rows from 1; totalPaid sums the paid figure exactly as
            // printed in each row.
            int counter = 0;
            double totalPaid = 0.0;
            // Invoice maps are copied into InvoiceRow objects first so that the list can be
            // sorted.
            ArrayList<InvoiceRow> rows = new ArrayList<InvoiceRow>();
            Iterator<String> iterator = invoiceEntries.keySet().iterator();
            while (iterator.hasNext()) {
                String str = iterator.next();
                HashMap<String, String> row = invoiceEntries.get(str);

                InvoiceRow invoice = new InvoiceRow();
                invoice.setDocumentKey(str);
                invoice.setInvoicePrefix(row.get("InvoicePrefix"));
                invoice.setBalanceAmount(row.get("BalanceAmount"));
                invoice.setAlreadyPaid(row.get("AlreadyPaid"));
                invoice.setPaidAmount(row.get("PaidAmount"));
                invoice.setInvoiceNumber(row.get("InvoiceNumber"));
                invoice.setInvoiceDate(row.get("InvoiceDate"));
                invoice.setTotalInvoiceAmount(row.get("TotalInvoiceAmount"));
                rows.add(invoice);
            }

            // The comparator orders rows by descending paid amount, and the reverse then makes the
            // order ascending. An allocation note therefore lists the smallest allocation first;
            // otherwise rows keep HashMap order.
            if (allocationOnly) {
                Collections.sort(rows, new InvoiceRowComparator());
                Collections.reverse(rows);
            }

            for (int x = 0; x < rows.size(); x++) {
                counter++;
                InvoiceRow invoice = rows.get(x);
                String paymentMode = invoice.getInvoicePrefix();

                // Any prefix that is null, empty or contains the text null is printed as
                // On-Account.
                if (paymentMode == null || paymentMode.equalsIgnoreCase("null") || paymentMode.contains("null") || (paymentMode != null && paymentMode.length() == 0)) {
                    paymentMode = "On-Account";
                }

                // Example: prefix INV with number 57 gives INV-57; a number of 0 prints the prefix
                // alone, such as On-Account.
                int docNumber = AppUtils.convertStringToInteger(invoice.getInvoiceNumber());

                String docDisplay = "";
                if (docNumber == 0) docDisplay = paymentMode + docDisplay;
                else docDisplay = paymentMode + "-" + docNumber;

                double paidValue = AppUtils.convertStringToDouble(invoice.getPaidAmount());
                double balanceValue = AppUtils.convertStringToDouble(invoice.getBalanceAmount());

                // Outside an allocation note the amount already paid is deducted from this payment
                if (!cashLabel.equalsIgnoreCase("ALLOC")) paidValue -= AppUtils.convertStringToDouble(invoice.getAlreadyPaid());

                // The Amount column is rebuilt from the balance plus the absolute paid value.
                // Example outside allocation mode: balance 200, paid 150 and already paid 50 give
                // a paid value of 100 and an Amount of 300. In allocation mode paid stays 150 and
                // Amount is 350.
                double totalOutstanding = balanceValue + Math.abs(paidValue);

                String dateDisplay = AppUtils.getFormattedDateFull(invoice.getInvoiceDate(), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")), true);

                report.append(AppUtils.padString(String.valueOf(counter), 2, 'R') + AppUtils.spaces(1) +
                        AppUtils.padString(docDisplay, 20, 'R') + AppUtils.spaces(1) +
                        AppUtils.padString(dateDisplay, 10, 'R') + AppUtils.spaces(1) +
                        AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), totalOutstanding)), 13, 'L') + AppUtils.spaces(1) +
                        AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), paidValue)), 13, 'L') + AppUtils.spaces(1) +
                        AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), balanceValue)), 13, 'L') + lineSeparator);

                // The total uses the signed paid value, unlike the Amount column, which uses its
                // absolute value.
                totalPaid += paidValue;
            }

            report.append(AppUtils.repeatString(" ", 24) + AppUtils.repeatString("-", 40) + lineSeparator);
            // 24 spaces, a 10-wide Total label, 10 spaces and an 18-wide amount end at column 62.
            // That is where the Paid column ends (2+1+20+1+10+1+13+1+13), so the total sits under
            // the paid figures.
            report.append(AppUtils.repeatString(" ", 24) + AppUtils.padString("Total", 10, 'R') + AppUtils.replicateSpaces(10) + AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), totalPaid), 18, 'L') + lineSeparator);
            report.append(AppUtils.repeatString(" ", 24) + AppUtils.repeatString("-", 40) + lineSeparator + lineSeparator + lineSeparator + lineSeparator + lineSeparator);

            report.append(AppUtils.padString("Salesman Signature", 18, 'R') + AppUtils.repeatString(" ", 44) + AppUtils.padString("Customer Signature", 18, 'L') + lineSeparator + lineSeparator);

            String currentDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
            // Formatted with the pattern HH:mm aa, for example 09:30 AM, which is exactly the 8
            // columns the footer gives it.
            String currentTime = AppUtils.formatCurrentDate("HH:mm aa");

            report.append(AppUtils.padString("Computer generated document on", 31, 'R'));
            report.append(AppUtils.padString(currentDate, 10, 'R'));
            report.append(AppUtils.padString(" at ", 4, 'R'));
            report.append(AppUtils.padString(currentTime, 8, 'R'));
            report.append(lineSeparator);
            report.append(lineSeparator + lineSeparator + lineSeparator + lineSeparator + lineSeparator);
        }
        catch (Exception e) {
            // Logged under the generateCollectionDetails tag; the partly built report is still
            // returned.
            FileLogger.logException("generateCollectionDetails", e, ReceiptPrinter.class.getSimpleName());
        }
        return report;
    }

    /**
     * Appends the centered company block, the document title, an optional duplicate-copy banner
     * and the receipt, date, salesman, route and customer lines, then returns the same builder.
     * data supplies DocumentPrefix and DocumentNumber. Every other value is read at call time from
     * static session and config classes.
     */
    public final StringBuilder appendHeader(StringBuilder report, final HashMap<String, String> data) {
        try {
            String prefix = data.get("DocumentPrefix");
            int number = AppUtils.convertStringToInteger(data.get("DocumentNumber"));
            CustomerSession.getCustomerCode();
            CustomerSession.getPhone();
            String now = AppUtils.formatCurrentDate("dd/MM/yyyy hh:mm:ss");

            // With a non-blank location name, the company block comes from the division
            // description and its remarks, and companyName is overwritten. Otherwise the fixed
            // companyName, contactLine, regOfficeAddress and cityName lines print.
            if (!LocationConfig.getLocationName().trim().equals("")) {
                companyName = DbCreditControl.getDivisionDescription();
                // Example: a 14-character name gives (83 - 14) / 2 = 34 and a field width of 48.
                // Integer division rounds an odd gap down.
                int padDiv = (lineWidth - companyName.length()) / 2;
                report.append(AppUtils.padString(companyName, padDiv + companyName.length(), 'L'));
                report.append(lineSeparator);

                if (DbCreditControl.getDivisionRemarks() != null && !DbCreditControl.getDivisionRemarks().isEmpty()) {
                    // Remarks are split on CR LF, a lone CR or a lone LF, and each line is
                    // centered on its own.
                    String[] remarks = DbCreditControl.getDivisionRemarks().split("\r\n|\r|\n");
                    for (String line : remarks) {
                        int padLine = (lineWidth - line.length()) / 2;
                        report.append(AppUtils.padString(line, padLine + line.length(), 'L'));
                        report.append(lineSeparator);
                    }
                }
            }
            else {
                int pad1 = (lineWidth - companyName.length()) / 2;
                report.append(AppUtils.padString(companyName, pad1 + companyName.length(), 'L'));
                report.append(lineSeparator);

                int pad2 = (lineWidth - contactLine.length()) / 2;
                report.append(AppUtils.padString(contactLine, pad2 + contactLine.length(), 'L'));
                report.append(lineSeparator);

                int pad3 = (lineWidth - regOfficeAddress.length()) / 2;
                report.append(AppUtils.padString(regOfficeAddress, pad3 + regOfficeAddress.length(), 'L'));
                report.append(lineSeparator);

                int pad4 = (lineWidth - cityName.length()) / 2;
                report.append(AppUtils.padString(cityName, pad4 + cityName.length(), 'L'));
                report.append(lineSeparator);
            }

            int pad5 = (lineWidth - documentTitle.length()) / 2;
            report.append(AppUtils.padString(documentTitle, pad5 + documentTitle.length(), 'L') + lineSeparator + lineSeparator);

            // A positive copy count from PrintTransaction marks a reprint. The label is framed by
            // two rows of 42 asterisks, each indented 21 spaces.
            if (PrintTransaction.copyCount > 0) {
                report.append(AppUtils.replicateSpaces(21) + AppUtils.repeatString("*", 42) + lineSeparator);

                int pad6 = (lineWidth - duplicateCopyLabel.length()) / 2;
                report.append(AppUtils.padString(duplicateCopyLabel, pad6 + duplicateCopyLabel.length(), 'L') + lineSeparator);

                report.append(AppUtils.replicateSpaces(21) + AppUtils.repeatString("*", 42) + lineSeparator + lineSeparator);
            }

            // Drops the text from the last hyphen on, so NORTH-WEST-041 becomes NORTH-WEST; a name
            // without a hyphen prints whole.
            String customerName = CustomerSession.getCustomerName().contains("-") ? CustomerSession.getCustomerName().substring(0, CustomerSession.getCustomerName().lastIndexOf('-')) : CustomerSession.getCustomerName();

            report.append(AppUtils.padString("Receipt NO : ", 13, 'R'));
            // Prints as prefix-number, so RV with 12 gives RV-12.
            report.append(AppUtils.padString(prefix + "-" + number, 67, 'R'));
            report.append(lineSeparator);

            report.append(AppUtils.padString("DATE       : ", 13, 'R'));
            report.append(AppUtils.padString("" + now, 68, 'R'));
            report.append(lineSeparator);

            report.append(AppUtils.padString("SALESMAN   : ", 13, 'R'));
            // Code and name take 42 columns and the phone 17 after one space, filling 13+42+1+17 =
            // 73 columns.
            report.append(AppUtils.padString(SalesmanSession.getSalesmanCode() + "," + SalesmanSession.getSalesmanName(), 42, 'R'));
            report.append(AppUtils.replicateSpaces(1));
            report.append(AppUtils.padString("Ph: " + AppUtils.nullToEmpty(SalesmanSession.getPhone()), 17, 'L'));
            report.append(lineSeparator);

            report.append(AppUtils.padString("ROUTE      : ", 13, 'R'));
            report.append(AppUtils.padString(RouteConfig.getRouteCode() + "," + RouteConfig.getRouteName(), 68, 'R'));
            report.append(lineSeparator);

            report.append(AppUtils.padString("CUSTOMER   : ", 13, 'R'));
            report.append(AppUtils.padString(customerName, 68, 'R'));
            report.append(lineSeparator);

            report.append(AppUtils.repeatString(" ", 13));
            // A continuation line indented 13 columns under the CUSTOMER caption; the address
            // parts are joined with no separator between them.
            report.append(AppUtils.padString(CustomerSession.getCustomerCode() + "," + CustomerSession.getAddress1() + CustomerSession.getAddress2() + CustomerSession.getAddress3(), 68, 'R'));
            report.append(lineSeparator + lineSeparator);

            report.append(lineSeparator);
        }
        catch (Exception e) {
            // Logged under the generateCollectionHeader tag; the header text built so far is still
            // returned.
            FileLogger.logException("generateCollectionHeader", e, ReceiptPrinter.class.getSimpleName());
        }
        return report;
    }

    /**
     * Entry point that returns the whole receipt text. It decides the mode from the payments, then
     * writes the header, a blank line and the details into one builder. On any exception the text
     * built so far is returned.
     */
    public String buildReport(Context context, String printerName, HashMap<Integer, HashMap<String, String>> chequeEntries, HashMap<String, HashMap<String, String>> invoiceEntries, HashMap<String, String> headerData) {
        StringBuilder report = new StringBuilder();
        try {
            // A zero amount on the first payment turns the receipt into an allocation note
            Iterator<Integer> checkIter = chequeEntries.keySet().iterator();
            while (checkIter.hasNext()) {
                Integer chequeKey = checkIter.next();
                HashMap<String, String> payment = chequeEntries.get(chequeKey);
                // A zero amount sets the title to ALLOCATION NOTE and the cash label to ALLOC.
                // appendDetails then uses these to sort rows and to leave already-paid amounts in
                // the paid column.
                double amount = AppUtils.convertStringToDouble(payment.get("Amount"));
                if (amount == 0.0) {
                    allocationOnly = true;
                    documentTitle = "ALLOCATION NOTE";
                    cashLabel = "ALLOC";
                }
                // This break runs on the first pass, so only the first entry in HashMap order is
                // checked; an empty map leaves receipt mode in place.
                break;
            }

            // Order matters: appendHeader reads the title set above, and appendDetails reads the
            // label and sort flag.
            report = appendHeader(report, headerData);
            report = report.append(lineSeparator);
            report = appendDetails(report, chequeEntries, invoiceEntries);
        }
        catch (Exception e) {
            FileLogger.logException("generateCollectionReport", e, ReceiptPrinter.class.getSimpleName());
        }
        return report.toString();
    }

    /**
     * Holds one invoice's string fields as copied from invoiceEntries; numbers are parsed later by
     * appendDetails and the comparator.
     */
    public class InvoiceRow {
        public String alreadyPaid;
        public String paidAmount;
        public String invoicePrefix;
        public String invoiceNumber;
        public String balanceAmount;
        public String invoiceDate;

        public InvoiceRow() {}

        public void setTotalInvoiceAmount(String totalInvoiceAmount) {}

        public void setAlreadyPaid(String alreadyPaid) {
            this.alreadyPaid = alreadyPaid;
        }

        public void setInvoicePrefix(String invoicePrefix) {
            this.invoicePrefix = invoicePrefix;
        }

        public void setBalanceAmount(String balanceAmount) {
            this.balanceAmount = balanceAmount;
        }

        public void setInvoiceDate(String invoiceDate) {
            this.invoiceDate = invoiceDate;
        }

        public void setInvoiceNumber(String invoiceNumber) {
            this.invoiceNumber = invoiceNumber;
        }

        public void setPaidAmount(String paidAmount) {
            this.paidAmount = paidAmount;
        }

        public void setDocumentKey(String documentKey) {}

        public String getAlreadyPaid() {
            return alreadyPaid;
        }

        public String getInvoicePrefix() {
            return invoicePrefix;
        }

        public String getInvoiceDate() {
            return invoiceDate;
        }

        public String getInvoiceNumber() {
            return invoiceNumber;
        }

        public String getPaidAmount() {
            return paidAmount;
        }

        public String getBalanceAmount() {
            return balanceAmount;
        }
    }

    /**
     * Orders rows by paid amount, largest first. Double.parseDouble throws on a null or
     * non-numeric PaidAmount; appendDetails catches and logs this, which cuts the report short.
     */
    public class InvoiceRowComparator implements Comparator<InvoiceRow> {
        @Override
        public int compare(InvoiceRow row1, InvoiceRow row2) {
            double amount1 = Double.parseDouble(row1.getPaidAmount());
            double amount2 = Double.parseDouble(row2.getPaidAmount());
            // The arguments are swapped so that a larger amount sorts earlier; for example, 50
            // comes before 20.
            return Double.compare(amount2, amount1);
        }
    }
}
