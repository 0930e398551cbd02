/*
 * Renders a customer's open invoices as a fixed-width plain-text statement and saves it to a file.
 * exportOpenItemList calls buildOpenItemList, which reads the current customer, salesman, route,
 * location and clock from static session and config classes. It writes a header block, a
 * column-title row chosen by the location's base currency format, one row per map in the list, and
 * a signature footer. Every line ends with the newLine field, so changing that field changes the
 * whole document. buildOpenItemList logs errors rather than throwing them and returns whatever
 * text it had built.
 */
package app.report2;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.FileLogger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class OpenItemListPrinter {
    /**
     * Line terminator appended after every line of the report; it is public and non-final, so a
     * caller may switch it before building.
     */
    public String newLine = "\r\n";

    /**
     * Builds the report, prefixes one extra line break, writes the text to ListOfOpenItems.txt
     * through AppUtils.writeToFile and returns that same text, so the returned string and the file
     * content match.
     */
    public String exportOpenItemList(ArrayList<HashMap<String, String>> openItemList) {
        String result;
        String content = buildOpenItemList(openItemList);
        result = newLine + content;
        AppUtils.writeToFile(result, "ListOfOpenItems.txt");
        return result;
    }

    /**
     * Returns the report text for the given rows, each a map with the keys Date, InvoicePrefix,
     * InvocieNo, Amount, Balance and DueDate. Work is split into two try blocks: a failure in the
     * date header returns only the title lines, and a failure anywhere later returns the text
     * built up to the failing step, with the error logged under printOpenItemListBody.
     */
    public final String buildOpenItemList(ArrayList<HashMap<String, String>> openItemList) {
        String body = "";
        String value = ":";
        String date = "";
        double amount = 0;
        double balance = 0;
        String dueDate = "";
        // Amounts use two decimals in the default branch and three in the three-decimal,
        // open-balance and DITRA branches; for example 1234.5 prints as 1234.50 or 1234.500.
        DecimalFormat twoDForm = new DecimalFormat("0.00");
        DecimalFormat threeDForm = new DecimalFormat("0.000");
        char padL = 'L';
        char padR = 'R';

        try {
            String title = "List Of Open Items";
            body = title + newLine;
            // The underline is 19 hyphens, one wider than the 18-character title.
            body = body + AppUtils.repeatString("-", 19) + newLine;

            // Holds the current date and time as the print date; each label line is the label
            // padded to 15, a colon padded to 2, then the value.
            String authorizedSignatory = AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a");
            String keyPrintDate = "Print Date";

            String printDate = AppUtils.padString(keyPrintDate, 15, padR) + AppUtils.padString(value, 2, padR) + authorizedSignatory;
            body = body + printDate + newLine;

            String keyStatementDate = "Statement Date";
            // The statement date also comes from the current clock, so it matches the print date
            // unless the minute changes between the two calls.
            String statementDate = AppUtils.padString(keyStatementDate, 15, padR)
                    + AppUtils.padString(value, 2, padR) + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a");
            body = body + statementDate + newLine;
        } catch (Exception ex) {
            FileLogger.logException("printOpenItemListBody", ex, OpenItemListPrinter.class.getSimpleName());
            return body;
        }

        try {
            String customerKey = "Customer     ";
            // Customer, salesman and route values are "code - name" strings passed to padString
            // with width 45, read from static state, so the report shows whichever customer,
            // salesman and route are current when it is built.
            String customerVal = AppUtils.padString(
                    CustomerSession.getCustomerCode() + " - " + CustomerSession.getCustomerName(),
                    45,
                    padR);
            String customer = AppUtils.padString(customerKey, 15, padR)
                    + AppUtils.padString(value, 2, padR) + customerVal;
            body = body + customer + newLine;

            String orderDocNoKey = "Salesman  ";
            String orderDocNo = AppUtils.padString(orderDocNoKey, 15, padR) + AppUtils.padString(value, 2, padR) +
                    AppUtils.padString(SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName(),
                            45, padR
                    );
            body = body + orderDocNo + newLine;

            String routeKey = "Route     ";
            String routeVal = AppUtils.padString(
                    RouteConfig.getRouteCode() + " - " + RouteConfig.getRouteName(),
                    45,
                    padR);

            String route = AppUtils.padString(routeKey, 15, padR) + AppUtils.padString(value, 2, padR) + routeVal;
            body = body + route + newLine;
             /* ----------------------------------- Order Details---------------------------------- */
            int ColumnCount = 58;
            // The 58-hyphen rule frames the table above the column titles and again below the last
            // row.
            String repeaterHyphen = AppUtils.repeatString("-", ColumnCount);
            body = body + repeaterHyphen + newLine;

            int columnWidth = 2;
            int componentCnt = 16;
            int dateLength = 10;
            int amountLength = 10;
            int dueDateLength = 10;
            // Only a base currency format of exactly DITRA, compared case-sensitively, gets the
            // DueDate column title; the row loop compares the same value ignoring case.
            if (LocationConfig.getBaseCurrencyFormat().equals("DITRA")) {
                String ordDateComp = "Date";
                String Date = AppUtils.padString(ordDateComp, dateLength, padR);
                String seperator = AppUtils.padString("", columnWidth, padR);
                String BillNo = "Invoice No";
                String OrderNo = AppUtils.padString(BillNo, componentCnt, padR);
                String OrderNoSeperator = AppUtils.padString("", 4, padR);
                String DueDate = "DueDate";
                String DueDate1 = AppUtils.padString(DueDate, dueDateLength, padR);
                DueDate1 = DueDate1 + AppUtils.padString("", 4, padR);
                String InvoiceValue = "Amount";
                String InvoiceValue1 = AppUtils.padString(InvoiceValue, amountLength, padL);
                String InvoiceValueSeperator = AppUtils.padString("", 2, padR);
                String BalanceValue = "Balance";
                String BalanceValue1 = AppUtils.padString(BalanceValue, amountLength, padL);
                // Title widths are 10 + 2 + 16 + 4 + 10 + 4 + 10 + 2 + 10, 68 in all, matching the
                // DITRA row layout.
                String line1 = Date + seperator + OrderNo + OrderNoSeperator + DueDate1 + InvoiceValue1 + InvoiceValueSeperator + BalanceValue1;
                body = body + line1 + newLine;
                // The underline row repeats each title's width in hyphens with the same gaps
                // between, so the dashes sit under their titles.
                String dateHeader = AppUtils.repeatString("-", dateLength);
                String OrderNoHeader = AppUtils.padString("", columnWidth, padR);
                dateHeader = dateHeader + OrderNoHeader;
                OrderNoHeader = AppUtils.repeatString("-", componentCnt);
                dateHeader = dateHeader + OrderNoHeader;
                OrderNoHeader = AppUtils.padString("", 4, padR);
                dateHeader = dateHeader + OrderNoHeader;
                OrderNoHeader = AppUtils.repeatString("-", dueDateLength);
                dateHeader = dateHeader + OrderNoHeader;
                OrderNoHeader = AppUtils.padString("", 4, padR);
                dateHeader = dateHeader + OrderNoHeader;
                BalanceValue1 = AppUtils.repeatString("-", amountLength);
                dateHeader = dateHeader + BalanceValue1;
                BalanceValue1 = AppUtils.padString("", 2, padR);
                dateHeader = dateHeader + BalanceValue1;
                BalanceValue1 = AppUtils.repeatString("-", amountLength);
                dateHeader = dateHeader + BalanceValue1;
                body = body + dateHeader + newLine;
            } else {
                String ordDate = "Date";
                String orderDate = AppUtils.padString(ordDate, dateLength, padR);
                String seperator = AppUtils.padString("", columnWidth, padR);
                String BillNo1 = "Invoice No";
                String OrderNo = AppUtils.padString(BillNo1, componentCnt, padR);
                String OrderNoSeperator = AppUtils.padString("", 4, padR);
                String value2 = "Amount";
                String repeatString = AppUtils.padString(value2, amountLength, padL);
                String AmountSeperator = AppUtils.padString("", 2, padR);
                String BalanceValue = "Balance";
                String BalanceValue1 = AppUtils.padString(BalanceValue, amountLength, padL);
                // Without the due date the widths are 10 + 2 + 16 + 4 + 10 + 2 + 10, 54 in all,
                // the same as the non-DITRA rows.
                String line2 = orderDate + seperator + OrderNo + OrderNoSeperator + repeatString + AmountSeperator + BalanceValue1;
                body = body + line2 + newLine;
                String dateHeader = AppUtils.repeatString("-", dateLength);
                String OrderNoHeader = AppUtils.padString("", columnWidth, padR);
                dateHeader = dateHeader + OrderNoHeader;
                OrderNoHeader = AppUtils.repeatString("-", componentCnt);
                dateHeader = dateHeader + OrderNoHeader;
                OrderNoHeader = AppUtils.padString("", 4, padR);
                dateHeader = dateHeader + OrderNoHeader;
                OrderNoHeader = AppUtils.repeatString("-", amountLength);
                dateHeader = dateHeader + OrderNoHeader;
                OrderNoHeader = AppUtils.padString("", columnWidth, padR);
                dateHeader = dateHeader + OrderNoHeader;
                OrderNoHeader = AppUtils.repeatString("-", amountLength);
                dateHeader = dateHeader + OrderNoHeader;
                body = body + dateHeader + newLine;
            }
            // The format checks below form one else-if chain, so each entry produces exactly
            // one row.
            for (int count = 0; count < openItemList.size(); count++) {
                String invoicePrefix = "", invoiceNo = "";
                // Each map supplies one row; the date and due date are reformatted with the app's
                // date format, and Amount and Balance are parsed to doubles before formatting.
                HashMap<String, String> fnamehm = openItemList.get(count);
                date = fnamehm.get("Date");
                date = AppUtils.getFormattedDate(date, AppStartup.getDateFormat());
                date = AppUtils.padString(date, dateLength, padR);
                invoicePrefix = fnamehm.get("InvoicePrefix");
                // The invoice number is looked up under the key InvocieNo exactly, so callers must
                // fill the map with that key; in the open-balance branch a null value makes the
                // equals check throw, which skips the remaining rows and the footer.
                invoiceNo = fnamehm.get("InvocieNo");
                amount = AppUtils.convertStringToDouble(fnamehm.get("Amount"));
                balance = AppUtils.convertStringToDouble(fnamehm.get("Balance"));
                // The due date is read for every row but printed only in the DITRA branch.
                dueDate = fnamehm.get("DueDate");
                dueDate = AppUtils.getFormattedDate(dueDate, AppStartup.getDateFormat());
                String InvoiceNo2 = "";
                String ordDateSeparator = AppUtils.padString("", 2, padR);
                String InvoiceNo2Seperator = AppUtils.padString("", 4, padR);
                String AmountSeperator = AppUtils.padString("", 2, padR);

                // The first matching format wins: the three-decimal code, then any format
                // containing the open-balance code, then DITRA, otherwise two decimals.
                if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.THREE_DECIMAL_FORMAT_CODE)) {
                    InvoiceNo2 = AppUtils.padString(invoicePrefix + invoiceNo, componentCnt, padR);

                    String InvoiceValue = AppUtils.padString(threeDForm.format(amount), amountLength, padL);
                    String BalanceValue = AppUtils.padString(threeDForm.format(balance), amountLength, padL);
                    body = body + date + ordDateSeparator + InvoiceNo2 + InvoiceNo2Seperator + InvoiceValue + AmountSeperator + BalanceValue + newLine;
                }
                else if (LocationConfig.getBaseCurrencyFormat().contains(AppConstants.OPEN_BALANCE_FORMAT_CODE)) {
                    // invoice number "0": only the prefix is printed
                    if (invoiceNo.equals("0")) {
                        InvoiceNo2 = invoicePrefix;
                        InvoiceNo2 = AppUtils.padString(InvoiceNo2, componentCnt, padR);
                        String InvoiceValue = AppUtils.padString(threeDForm.format(amount), amountLength, padL);
                        String BalanceValue = AppUtils.padString(threeDForm.format(balance), amountLength, padL);
                        body = body + date + ordDateSeparator + InvoiceNo2 + InvoiceNo2Seperator + InvoiceValue + AmountSeperator + BalanceValue + newLine;
                    } else {
                        // The number is joined straight after the prefix with no separator, so
                        // prefix INV and number 42 give INV42.
                        InvoiceNo2 = invoicePrefix + invoiceNo;
                        InvoiceNo2 = AppUtils.padString(InvoiceNo2, componentCnt, padR);

                        String InvoiceValue = AppUtils.padString(threeDForm.format(amount), amountLength, padL);
                        String BalanceValue = AppUtils.padString(threeDForm.format(balance), amountLength, padL);
                        body = body + date + ordDateSeparator + InvoiceNo2 + InvoiceNo2Seperator + InvoiceValue + AmountSeperator + BalanceValue + newLine;
                    }
                }

                else if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase("DITRA")) {
                    InvoiceNo2 = invoicePrefix + invoiceNo;
                    InvoiceNo2 = AppUtils.padString(InvoiceNo2, componentCnt, padR);
                    // Only this branch pads the due date, to 10, and adds a 4-space gap after it,
                    // giving the 68-character row that lines up with the DITRA titles.
                    dueDate = AppUtils.padString(dueDate, dueDateLength, padR);
                    String invoiceValueSeperator = AppUtils.padString("", 4, padR);
                    String BalanceValueSeperator2 = AppUtils.padString("", 2, padR);

                    String InvoiceValue = AppUtils.padString(threeDForm.format(amount), amountLength, padL);
                    String BalanceValue = AppUtils.padString(threeDForm.format(balance), amountLength, padL);
                    body = body + date + ordDateSeparator + InvoiceNo2 + InvoiceNo2Seperator + dueDate + invoiceValueSeperator + InvoiceValue + BalanceValueSeperator2 + BalanceValue + newLine;
                } else {
                    // Default layout: the same columns as the three-decimal branch, but amounts
                    // with two decimals.
                    InvoiceNo2 = AppUtils.padString(invoicePrefix + invoiceNo, componentCnt, padR);
                    String InvoiceValue = AppUtils.padString(twoDForm.format(amount), amountLength, padL);
                    String BalanceValue = AppUtils.padString(twoDForm.format(balance), amountLength, padL);
                    body = body + date + ordDateSeparator + InvoiceNo2 + InvoiceNo2Seperator + InvoiceValue + AmountSeperator + BalanceValue + newLine;
                }
            }

            String value2 = "-";
            // Closing rule, then two blank lines before the signature block.
            body = body + AppUtils.repeatString(value2, ColumnCount) + newLine;

            body = body + newLine + newLine;
            String authorizedSignatory = AppUtils.repeatString("_", 35);
            body = body + authorizedSignatory + newLine;

            // The signature line names the company from the location config, padded to 35 to match
            // the 35-underscore rules around it.
            authorizedSignatory = "For " + LocationConfig.getCompanyName();
            authorizedSignatory = AppUtils.padString(authorizedSignatory, 35, padR);
            body = body + authorizedSignatory + newLine;

            authorizedSignatory = AppUtils.repeatString("_", 35);
            body = body + authorizedSignatory + newLine;

            body = body + newLine;
            body = body + newLine;
            body = body + newLine;

            // A single space padded to width 100, followed by blank lines, pads the end of the
            // document.
            String authorizedSignatory1 = AppUtils.padString(" ", 100, padR);
            body = body + authorizedSignatory1 + newLine;

            body = body + newLine;

        } catch (Exception ex) {
            // The partial body is kept and returned below instead of the error being propagated.
            FileLogger.logException("printOpenItemListBody", ex, OpenItemListPrinter.class.getSimpleName());
        }
        return body;
    }
}
