/*
 * Builds a plain-text customer balance statement as one string with CRLF line endings.
 * appendHeader writes the customer, salesman and route block from the static session classes, then
 * appendItems writes a fixed-width table of the passed collection documents, a totals row and a
 * sign-off line. Both append methods write into and return the same StringBuilder, so
 * generateReport chains them in header-then-items order. appendItems sorts the caller's list in
 * place before printing. Each stage catches and logs its own exceptions, so a failure leaves a
 * partial report rather than none.
 */
package app.report2;

import android.content.Context;

import com.evdenor.xnapppresales.forms.CollectionsV2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import app.data.CustomerSession;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.data.AppStartup;
import app.util.AppUtils;
import app.util.FileLogger;

public class BalanceReport {
    /**
     * Line terminator for every report line; column widths are counted in characters, so the
     * alignment holds only in a fixed-width font.
     */
    public String newline = "\r\n";
    
    /**
     * Returns the assembled text; since each append method logs its own exceptions and returns the
     * builder it was given, a failing row still yields the header and every row before it.
     */
    public String generateReport(Context context, ArrayList<CollectionsV2.CollectionItem> availableDocuments) {
        String report = null;
        StringBuilder body = null;
        try {
            body = new StringBuilder();
            body = appendHeader(body);
            body = appendItems(body,availableDocuments);
        } catch (Exception exception) {
            FileLogger.logException("generateOrderReport", exception, BalanceReport.class.getSimpleName());
        }
        if (body != null) {
            report = body.toString();
        }
        return report;
    }

    /**
     * Appends the table for availableDocuments and returns the same builder. Columns are 14, 18,
     * 11 and 14 characters with one space after each, so a row is 61 characters under an 80-dash
     * rule; headings, dashes and rows use the same widths and padding sides so they line up.
     */
    public final StringBuilder appendItems(StringBuilder items,  ArrayList<CollectionsV2.CollectionItem> availableDocuments) {
        try {
            double amount = 0;
            double balance = 0;
            items.append(AppUtils.repeatString("-", 80) + newline);
            items.append(AppUtils.padString("DATE", 14, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString("DOCUMENT NUMBER", 18, 'R') +
                    AppUtils.replicateSpaces(1) + AppUtils.padString("AMOUNT", 11, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString("BALANCE", 14, 'L') +
                    AppUtils.replicateSpaces(1) + newline);

            items.append(AppUtils.repeatString("-", 14) + AppUtils.replicateSpaces(1) + AppUtils.repeatString("-", 18) +
                    AppUtils.replicateSpaces(1) + AppUtils.repeatString("-", 11) + AppUtils.replicateSpaces(1) +
                    AppUtils.repeatString("-", 14) + AppUtils.replicateSpaces(1) + newline);

            //sort by document number, then by date
            Collections.sort(availableDocuments,new DocumentNumberComparator());
            // Collections.sort is stable, so this second sort by date decides the order and the
            // first sort only settles items for which the date comparator returns 0.
            Collections.sort(availableDocuments,new DocumentDateComparator());
            for (int i = 0; i < availableDocuments.size(); i++) {
                CollectionsV2.CollectionItem collectionItem = availableDocuments.get(i);
                // Amount and balance are summed over every item, including ones with a blank date.
                amount += collectionItem.getAmount();
                balance += collectionItem.getBalance();

                String date = "";
                String invoiceNumber;
                Date collectionDate;
                // The date is parsed as yyyy-MM-dd only when non-empty; text in another form
                // throws ParseException, caught at the end of the method, which skips this row,
                // all later rows, the totals and the sign-off line.
                if (collectionItem.getInvoiceDate() != null && !collectionItem.getInvoiceDate().equals("")) {
                    collectionDate = new SimpleDateFormat("yyyy-MM-dd").parse(collectionItem.getInvoiceDate());
                    date = new SimpleDateFormat("dd/MM/yy").format(collectionDate);
                }
                
                // Document text is the prefix with the number appended unless the number is 0:
                // prefix "INV" with number 123 gives "INV123", with number 0 just "INV".
                invoiceNumber = collectionItem.getInvoicePrefix();
                if (collectionItem.getInvoiceNumber() != 0) {
                    invoiceNumber = invoiceNumber + collectionItem.getInvoiceNumber();
                }

                items.append(AppUtils.padString(AppUtils.formatDateString(collectionItem.getInvoiceDate(),1), 14, 'R') +
                        AppUtils.replicateSpaces(1) + AppUtils.padString(invoiceNumber, 18, 'R') +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getDecimalPlaces(), collectionItem.getAmount()), 11, 'L') +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getDecimalPlaces(), collectionItem.getBalance()), 14, 'L')
                        + AppUtils.replicateSpaces(1) + newline);
            }
            


            items.append(AppUtils.repeatString("-", 80) + newline);

            // 28 spaces plus the 5-character "Total" and one space make 34 characters, matching
            // the date and document columns with their separators (14+1+18+1), so the summed
            // amount and balance fall under the AMOUNT and BALANCE headings.
            items.append(AppUtils.repeatString(" ", 28) +
                    AppUtils.padString("Total", 5, 'R') + AppUtils.replicateSpaces(1) +
                    AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getDecimalPlaces(), amount), 11, 'L') + AppUtils.replicateSpaces(1) +
                    AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getDecimalPlaces(), balance), 14, 'L') + newline);
            items.append(AppUtils.repeatString("-", 80) + newline);
            // Sign-off line padded to 70 characters, followed by its own line break and four more,
            // leaving four blank lines below the report.
            items.append(AppUtils.padString("For SAMPLE TRADING COMPANY", 70, 'R') + newline + newline + newline + newline + newline);

        } catch (Exception exception) {
            FileLogger.logException("generateOrderHeader", exception, BalanceReport.class.getSimpleName());
        }

        return items;
    }

    /**
     * Appends the heading block and returns the same builder. Labels are padded to 16 characters
     * and values to 42 or 60, so the customer and salesman lines (16+42+1+3+14) and the date and
     * route lines (16+60) all end at 76 characters.
     */
    public final StringBuilder appendHeader(StringBuilder header) {
        try {
            String dateNow = AppUtils.formatCurrentDate("dd/MM/yyyy");
            // The statement date is the current date, the same as the print date.
            String statementDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
            String customerName = CustomerSession.getCustomerName();
            // Drops everything from the last '-' onwards: "NORTH STORE-012" prints as "NORTH
            // STORE". A null name throws here, before any line is appended, so the header comes
            // out empty.
            if (customerName.contains("-")) {
                customerName = customerName.substring(0, customerName.lastIndexOf('-'));
            }

            header.append(AppUtils.padString("Customer Balance Details", 30, 'R') + newline);

            header.append(AppUtils.repeatString("-", 24) + newline);

            header.append(AppUtils.padString("Print Date    : ", 16, 'R') + AppUtils.padString(dateNow, 60, 'R') + newline);
            header.append(AppUtils.padString("Statement Date: ", 16, 'R') + AppUtils.padString(statementDate, 60, 'R') + newline);

            header.append(AppUtils.padString("Customer      : ", 16, 'R') + AppUtils.padString(customerName, 42, 'R') + AppUtils.replicateSpaces(1) +
                    AppUtils.padString("Ph:", 3, 'R') + AppUtils.padString(AppUtils.nullToEmpty(CustomerSession.getPhone()), 14, 'R') + newline);

            header.append(AppUtils.padString("Customer Code : ", 16, 'R') + AppUtils.padString(CustomerSession.getCustomerCode(), 42, 'R') + newline);

            // Salesman code and name are joined with a comma and share the 42-character column; a
            // null phone becomes empty text before padding.
            header.append(AppUtils.padString("Salesman      : ", 16, 'R') + AppUtils.padString(SalesmanSession.getSalesmanCode() + "," + SalesmanSession.getSalesmanName(), 42, 'R') + AppUtils.replicateSpaces(1) +
                    AppUtils.padString("Ph:", 3, 'R') + AppUtils.padString(AppUtils.nullToEmpty(SalesmanSession.getPhone()), 14, 'R') + newline);

            header.append(AppUtils.padString("Route         : ", 16, 'R') + AppUtils.padString(RouteConfig.getRouteCode() + "," + RouteConfig.getRouteName(), 60, 'R') + newline);

        } catch (Exception exception) {
            FileLogger.logException("generateOrderHeader", exception, BalanceReport.class.getSimpleName());
        }
        return header;
    }

    /**
     * Orders by invoice date ascending and, on the same date, by invoice number ascending. Dates
     * must be in "yyyy-MM-dd" form; if parsing fails, the error is printed and the pair is
     * ordered by the text of its invoice numbers.
     */
    public class DocumentDateComparator implements Comparator<CollectionsV2.CollectionItem>
    {
        /**
         * Builds a new SimpleDateFormat on every call. Besides unparseable dates, a null invoice
         * date, a null prefix or a non-numeric prefix on equal dates also lands in the catch and
         * falls back to comparing prefix text.
         */
        @Override
        public int compare(CollectionsV2.CollectionItem o1, CollectionsV2.CollectionItem o2)
        {
            try {
                SimpleDateFormat dformat = new SimpleDateFormat("yyyy-MM-dd");
                Date d1 = dformat.parse(o1.getInvoiceDate());
                Date d2 = dformat.parse(o2.getInvoiceDate());

                // A later o1 returns 1, an equal date compares the prefixes as longs, and an
                // earlier o1 falls through to the -1 after the try.
                if (d2.compareTo(d1) < 0) {
                    return 1;
                } else if (d2.compareTo(d1) == 0) {
                    long invoiceNumber1 = 0;
                    long invoiceNumber = 0;
                    // An empty prefix counts as 0; a prefix of only spaces is not empty and throws
                    // NumberFormatException once trimmed to "".
                    if (!o1.getInvoicePrefix().equals("")) {
                        invoiceNumber1 = Long.parseLong(o1.getInvoicePrefix().trim());
                    }

                    if (!o2.getInvoicePrefix().equals("")) {
                        invoiceNumber = Long.parseLong(o2.getInvoicePrefix().trim());
                    }

                    return Long.compare(invoiceNumber1, invoiceNumber);
                }
            } catch (Exception ex){
                System.out.println(ex.toString());
                return AppUtils.nullToEmpty(o1.getInvoicePrefix()).compareTo(AppUtils.nullToEmpty(o2.getInvoicePrefix()));
            }
            return -1;
        }
    }

    /**
     * Compares invoice numbers as longs, treating an empty number as 0. A non-numeric number is
     * printed and the pair is ordered by the text of its numbers.
     */
    public class DocumentNumberComparator implements Comparator<CollectionsV2.CollectionItem>
    {
        /**
         * Parses the trimmed invoice prefix of each item, so " 42" against "7" compares 42 with 7
         * and returns a positive value. A null prefix throws on equals and a non-numeric one on
         * parsing; both fall through to a text comparison, in which "10" sorts before "9".
         */
        @Override
        public int compare(CollectionsV2.CollectionItem o1, CollectionsV2.CollectionItem o2)
        {
            long invoiceNumber1 = 0;
            long invoiceNumber = 0;
            try {
                if (!o1.getInvoicePrefix().equals("")) {
                    invoiceNumber1 = Long.parseLong(o1.getInvoicePrefix().trim());
                }

                if (!o2.getInvoicePrefix().equals("")) {
                    invoiceNumber = Long.parseLong(o2.getInvoicePrefix().trim());
                }

                return Long.compare(invoiceNumber1, invoiceNumber);
            } catch (Exception ex){
                System.out.println(ex.toString());
            }
            return AppUtils.nullToEmpty(o1.getInvoicePrefix()).compareTo(AppUtils.nullToEmpty(o2.getInvoicePrefix()));
        }
    }
}
