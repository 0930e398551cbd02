/*
 * Renders a list of invoice summary lines as fixed-width, CRLF-separated plain text for a printed
 * despatch document. generateReport reads layout flags from a settings string and a page count
 * from the line count, then buildPages writes each page as a page label, an optional company or
 * distributor block, a customer header, column headings and a block of item rows, and adds totals
 * and an optional signature only on the last page. Item rows are handed out across pages through
 * the shared rowIndex field, and case and unit totals build up in fields that the footer prints,
 * so the footer has to follow every item section. generateReport does not reset rowIndex, the
 * totals or the paginated flag, so calling it twice on one instance carries them over. Each method
 * catches and logs its own exceptions through FileLogger instead of throwing.
 */
package app.report2;

import android.content.Context;

import app.data.CustomerSession;
import app.data.CreditMode;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.RtDocumentCache;
import app.data.SalesmanSession;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.UomHelper;

import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class OrderReport2 {
    /**
     * Set by generateReport and passed to UomHelper and DbCommon while rows are built, so
     * buildPages and buildOrderDetails rely on generateReport having run first.
     */
    public Context context = null;

    //region Variables
    public ArrayList<Item> items;
    /**
     * CRLF line ending used for every line the report writes, and repeated to make blank lines and
     * page feeds.
     */
    public String newline = "\r\n";


    /**
     * Index of the next summary line to print. buildOrderDetails advances it once per row, so each
     * page's item section continues where the previous page stopped. Only its initial value sets
     * it to 0.
     */
    public int rowIndex = 0;
    /**
     * Running sums of the case and unit quantities over every row printed so far, across all
     * pages; appendFooter prints them on the last page.
     */
    public int totalCases = 0;
    public int totalUnits = 0;
    /**
     * Layout flags filled from positions 0 to 6 of the settings string in generateReport; each is
     * true only when its character is "1".
     */
    public boolean alternateLayout = false;
    public boolean wideLayout = false;
    public boolean showDates = false;
    public boolean showColumnHeaders = false;
    public boolean showSignature = false;
    public boolean compactHeader = false;
    public boolean showGst = false;
    /**
     * Stays 1 for up to 20 summary lines.
     */
    public double pageCount = 1;
    /**
     * Set by generateReport above 20 lines or by buildOrderDetails above 15 lines. When true, a
     * page holds at most 20 rows and is followed by 22 blank lines.
     */
    public boolean paginated = false;
    /**
     * PO number and explanation text passed to generateReport, printed in the top header and in
     * the footer.
     */
    public String poNumber = "";
    public String explanation = "";
    //endregion

    public String generateReport(Context applicationContext, ArrayList<InvoiceSummaryV2.SummaryLine> summary, String poNum, String explanationStr) {
        // The shared fields are set here before buildPages reads them, and the layout flags and
        // page count must be worked out before any page is written.
        context = applicationContext;
        items = new ArrayList<>();

        ArrayList<InvoiceSummaryV2.SummaryLine> list = new ArrayList<>();
        StringBuilder outputText = null;

        try {

            outputText = new StringBuilder();
            poNumber = poNum;
            explanation = explanationStr;


            //Layout handler: each character of the settings string is a "1"/"0" flag
            String settings = LocationConfig.getI2();
            // An empty settings string leaves every flag false. A string of one to five characters
            // throws at the first missing position; the catch below logs it, flags read before
            // that point keep their values, and the method returns the empty text already started.
            if (settings.length() > 0) {
                alternateLayout = String.valueOf(settings.charAt(0)).equals("1");
                wideLayout = String.valueOf(settings.charAt(1)).equals("1");
                showDates = String.valueOf(settings.charAt(2)).equals("1");
                showColumnHeaders = String.valueOf(settings.charAt(3)).equals("1");
                showSignature = String.valueOf(settings.charAt(4)).equals("1");
                compactHeader = String.valueOf(settings.charAt(5)).equals("1");

                // The seventh flag is optional, so a six-character settings string is accepted
                // with showGst left false.
                if (settings.length() > 6) {
                    showGst = String.valueOf(settings.charAt(6)).equals("1");
                }

            }


            if (summary.size() > 20) {
                paginated = true;
                // The page count is the line count divided by the 20 rows a page prints, rounded
                // up to zero decimals by AppUtils.roundDecimalUp; 30 lines give 30 / 20.0 = 1.5
                // before rounding. Up to 20 lines keep the default of one page.
                pageCount = summary.size() / 20.0;

                // roundDecimalUp gives a string. Example: 45 lines give 2.25, which rounds to "3"
                // and parses back to 3.0. If the result were empty it becomes "0", which means
                // zero pages and an empty report.
                String checkHasTxt = AppUtils.roundDecimalUp(pageCount, 0);

                if (checkHasTxt.length() > 0) {
                    checkHasTxt = AppUtils.roundDecimalUp(pageCount, 0);
                } else {
                    checkHasTxt = "0";
                }
                pageCount = Double.parseDouble(checkHasTxt);
            }

            // Replaces the empty builder started above, so the returned text comes only from
            // buildPages.
            outputText = buildPages(summary);


        } catch (Exception ex) {
            // Any failure while reading settings or building pages is logged here, and the method
            // still returns whatever outputText holds.
            FileLogger.logException("generateOrderReport", ex, OrderReport2.class.getSimpleName());
        }

        if (outputText != null) {
            return outputText.toString();
        } else {
            return null;
        }
    }


    /**
     * Builds the pages for the Report
     */
    public final StringBuilder buildPages(ArrayList<InvoiceSummaryV2.SummaryLine> summary) {
        StringBuilder builder = null;


        try {
            builder = new StringBuilder();
            // pageCount is already a whole number after rounding, so the cast loses nothing; the
            // default of 1 gives a single page.
            int totalPages = (int) pageCount;

            // Each pass calls appendItemSection, which takes the next rows through rowIndex. For
            // 45 lines the three pages take rows 0 to 19, 20 to 39 and 40 to 44.
            for (int a = 0; a < totalPages; a++) {
                StringBuilder pageBuilder = new StringBuilder();

                pageBuilder.append(newline);
                // 87 spaces push the page label to the right edge, e.g. "PAGE 2/3".
                pageBuilder.append(AppUtils.padString(" ", 87, 'R'));
                pageBuilder.append(AppUtils.padString("PAGE " + (a + 1) + "/" + totalPages, 25, 'R'));
                pageBuilder.append(newline);

                int totalDocCount = summary.size();

                // compactHeader takes priority and prints the company block, which itself changes
                // with alternateLayout. Otherwise alternateLayout prints the distributor block,
                // and with neither flag ten blank lines stand in place of a header.
                if (compactHeader) {
                    pageBuilder.append(buildCompanyHeader());
                } else {
                    if (alternateLayout) {
                        pageBuilder.append(buildDistributorHeader());
                    } else {
                        pageBuilder.append(AppUtils.repeatString(newline, 10));
                    }
                }

                //REPRINT


                if (PrintTransaction.copyCount > 0) {
                    pageBuilder.append(AppUtils.padString(" ", 78, 'R'));
                    pageBuilder.append(AppUtils.padString("Reprint" + (totalPages), 25, 'R'));
                    pageBuilder.append(newline);
                }

                pageBuilder.append(newline);
                // The customer header is repeated on every page, not just the first.
                pageBuilder = appendTopHeader(pageBuilder, totalDocCount, summary);

                pageBuilder = appendItemSection(pageBuilder, totalDocCount, summary);

                // Footer totals go only on the last page, after every item section has added to
                // totalCases and totalUnits. The signature block, when enabled, follows the
                // footer.
                if (a == (totalPages - 1)) {
                    pageBuilder = appendFooter(pageBuilder);

                    if (showSignature) {
                        pageBuilder = appendSignature(pageBuilder);
                    }

                }

                // The 22-line feed is added after every page when paginated, the last page
                // included.
                if (paginated) {
                    pageBuilder.append(AppUtils.repeatString(newline, 22));
                }


                // If an exception stops the loop, the pages finished before it stay in the builder
                // and are returned.
                builder.append(pageBuilder);
            }

        } catch (Exception ex) {
            FileLogger.logException("getFullReport", ex, OrderReport2.class.getSimpleName());
        }

        return builder;
    }


    /**
     * Gets the order details for a particular document
     */
    public String buildOrderDetails(ArrayList<InvoiceSummaryV2.SummaryLine> summary) {
        // Builds the rows by string concatenation and returns the rows written before any
        // exception.
        String returnStr = "";

        try {
            // More than 15 lines turns pagination on here, which caps each page at 20 rows and
            // adds the page feed in buildPages; this is separate from the 20-line threshold that
            // sets the page count.
            if (summary.size() > 15) {
                paginated = true;
            }

            // Counts loop passes, including the pass that breaks, so a full page ends with count
            // at 21.
            int count = 0;

            // Starts at the shared rowIndex, so the same summary list gives a different slice on
            // each call.
            for (int a = rowIndex; a < summary.size(); a++) {
                count++;

                if (paginated) {
                    // Only paginated output is capped at 20 rows. With 15 or fewer lines every
                    // remaining row is printed in one call.
                    if (count > 20) {
                        break;
                    }
                }

                // rowIndex moves forward before the row's quantities are parsed. A row that fails
                // to parse is therefore also skipped on later pages.
                rowIndex = rowIndex + 1;
                InvoiceSummaryV2.SummaryLine line = summary.get(a);

                String itemCode = line.getItemCode();
                String itemName = line.getItemDescription();
                // The requested quantity is cast to int, so a fraction is dropped; 2.9 prints as
                // 2.
                int qtyReq = (int) line.getAchieveQty();
                // The helper returns either "cases/units" or a plain unit count. "2/6" gives 2
                // cases and 6 units, and "7" gives 0 cases and 7 units. With more than two parts
                // only the first and last are used, so "1/2/3" gives 1 and 3. A part that is not a
                // number throws NumberFormatException, which ends this page's rows and skips the
                // sort and padding.
                String uomTpr = UomHelper.getAutoUom(context, itemCode, line.getOrderQty(), true);

                int caseQ = 0, itemQ = 0;
                if (uomTpr.contains("/")) {
                    String[] q = uomTpr.split("/");
                    caseQ = Integer.parseInt(q[0]);
                    itemQ = Integer.parseInt(q[q.length - 1]);
                } else {
                    itemQ = Integer.parseInt(uomTpr);
                }

                // Totals are summed over every printed row on every page, which is why the footer
                // can show grand totals on the last page.
                totalCases = totalCases + caseQ;
                totalUnits = totalUnits + itemQ;

                // The customer's own item code is looked up for the bill-to customer using
                // getItemName, while the printed description comes from getItemDescription.
                String custCode = DbCommon.getCustomerItemCode(context, CustomerSession.getBillToCustomer(), line.getItemName());

                // Item code, customer code and description use the same 9, 10 and 40 widths and
                // gaps as the CODE, ITEM CODE and PRODUCT DESCRIPTION headings in
                // appendItemSection.
                returnStr += AppUtils.padString(itemCode, 9, 'R') + AppUtils.spaces(1);
                returnStr += AppUtils.padString(custCode, 10, 'R') + AppUtils.spaces(2);
                returnStr += AppUtils.padString(itemName, 40, 'R') + AppUtils.spaces(3);
                returnStr += AppUtils.padString(String.valueOf(qtyReq), 3, 'L') + AppUtils.spaces(2);
                returnStr += AppUtils.padString(String.valueOf(caseQ), 4, 'L') + AppUtils.spaces(1);
                returnStr += AppUtils.padString(String.valueOf(itemQ), 4, 'L') + AppUtils.spaces(1);
                // Line type 1 is marked FREE in the remarks column. Other types get seven spaces
                // so that every row has the same length.
                if (line.getLineType() == 1) {
                    returnStr += AppUtils.padString("FREE", 7, 'L') + newline;
                } else {
                    returnStr += AppUtils.repeatString(" ", 7) + newline;
                }
            }

            Collections.sort(items, new ItemComparator());

            // Pads a short row block to 13 lines. A page of 5 rows gets 8 blank lines; 13 or more
            // loop passes add none.
            if (count < 13) {
                returnStr += AppUtils.repeatString(newline, 13 - count);
            }


        } catch (Exception ex) {
            FileLogger.logException("getOrderDetails", ex, OrderReport2.class.getSimpleName());
        }

        return returnStr;
    }

    /**
     * Appends to the caller's builder and returns that same object. On an exception, the partly
     * appended builder is returned.
     */
    public final StringBuilder appendFooter(StringBuilder fBuilder) {

        try {

            StringBuilder footerBuilder = fBuilder;
            footerBuilder.append(AppUtils.repeatString(newline, 4));

            footerBuilder.append(AppUtils.repeatString(" ", 59));
            // 59 spaces put the TOTAL label before the case and unit totals. These sums cover
            // every row printed on every page.
            footerBuilder.append(AppUtils.padString("TOTAL:", 10, 'R'));
            footerBuilder.append(AppUtils.spaces(1));
            footerBuilder.append(AppUtils.padString(String.valueOf(totalCases), 4, 'L'));
            footerBuilder.append(AppUtils.spaces(1));
            footerBuilder.append(AppUtils.padString(String.valueOf(totalUnits), 4, 'L'));
            footerBuilder.append(newline);


            footerBuilder.append(AppUtils.repeatString(newline, 4));
            // The three CreditMode address parts are joined with single spaces after the label,
            // and the whole line is padded to 90 columns.
            footerBuilder.append(AppUtils.padString("DELIVERY ADDRESS:" + CreditMode.getAddress1() + " " + CreditMode.getAddress2() + " " + CreditMode.getAddress3(), 90, 'R'));
            footerBuilder.append(newline);
            footerBuilder.append(AppUtils.padString("EXPLANATION:", 12, 'R'));
            footerBuilder.append(newline);
            // The EXPLANATION label is always printed. The text under it is left out when it is
            // null or is the word "null" in any letter case.
            if (explanation != null) {
                if (!explanation.equalsIgnoreCase("null")) {
                    footerBuilder.append(AppUtils.padString(explanation, 25, 'R'));
                }
            }
            footerBuilder.append(AppUtils.repeatString(newline, 2));


            return footerBuilder;


        } catch (Exception ex) {

            FileLogger.logException("printFooter", ex, OrderReport2.class.getSimpleName());
        }
        return fBuilder;
    }

    /**
     * Writes either the two-line column headings or, when headings are off, ten blank lines, then
     * the next slice of rows from buildOrderDetails. The caller's builder is changed in place and
     * returned.
     */
    public final StringBuilder appendItemSection(StringBuilder iBuilder, int totalDocCount, ArrayList<InvoiceSummaryV2.SummaryLine> summary) {

        try {

            StringBuilder itemBuilder = iBuilder;

            if (showColumnHeaders) {
                itemBuilder.append(newline);
                // The 65 spaces place "UNIT" and "QTY" on a line above the "/CS" heading below.
                itemBuilder.append(AppUtils.repeatString(" ", 65));
                itemBuilder.append(AppUtils.padString("UNIT", 4, 'R'));
                itemBuilder.append(AppUtils.replicateSpaces(5));
                itemBuilder.append(AppUtils.padString("QTY", 3, 'R'));
                itemBuilder.append(newline);


                itemBuilder.append(AppUtils.padString("CODE", 9, 'R'));
                itemBuilder.append(AppUtils.replicateSpaces(1));
                itemBuilder.append(AppUtils.padString("ITEM CODE", 10, 'R'));
                itemBuilder.append(AppUtils.replicateSpaces(2));
                itemBuilder.append(AppUtils.padString("PRODUCT DESCRIPTION", 40, 'R'));
                itemBuilder.append(AppUtils.replicateSpaces(3));
                itemBuilder.append(AppUtils.padString("/CS", 3, 'R'));
                itemBuilder.append(AppUtils.replicateSpaces(4));
                itemBuilder.append(AppUtils.padString("CS", 2, 'L'));
                itemBuilder.append(AppUtils.replicateSpaces(2));

                itemBuilder.append(AppUtils.padString("UNIT", 4, 'L'));
                itemBuilder.append(AppUtils.replicateSpaces(1));

                itemBuilder.append(AppUtils.padString("REMARKS", 7, 'R'));
                itemBuilder.append(newline);
                itemBuilder.append(newline);
            } else {
                itemBuilder.append(AppUtils.repeatString(newline, 10));
            }

            // This call advances rowIndex and the totals, so every call to this method consumes
            // rows.
            itemBuilder.append(buildOrderDetails(summary));

            return itemBuilder;
        } catch (Exception ex) {

            FileLogger.logException("printItemSection", ex, OrderReport2.class.getSimpleName());
        }
        return iBuilder;
    }

    /**
     * Writes eight header lines, each with a left part (a 14-column label or blanks, then a
     * 47-column value) and a right part (a 16-column label or blanks, then an 18-column value).
     * The caller's builder is changed in place.
     */
    public final StringBuilder appendTopHeader(StringBuilder hBuilder, int docCount, ArrayList<InvoiceSummaryV2.SummaryLine> summary) {


        try {
            StringBuilder headerBuilder = hBuilder;
            // The despatch date is the device's current date at print time in dd/MM/yyyy form, not
            // a date read from the order.
            String deliverDate = AppUtils.formatCurrentDate("dd/MM/yyyy");

            String pType = "";

            // Sales mode 0 prints CASH and 1 prints CREDIT; any other mode leaves the payment type
            // blank.
            if (CustomerSession.getSalesMode() == 0) {
                pType = "CASH";
            } else if (CustomerSession.getSalesMode() == 1) {
                pType = "CREDIT";
            }

            String routeCode = RouteConfig.getRouteCode();

            // Only the last two characters of a longer route code are kept, so "R105" becomes
            // "05". Codes of two characters or fewer are kept whole.
            if(routeCode.length() >2){
                routeCode  = routeCode.substring(routeCode.length()-2);
            }


            // The delivery note number is left-padded with zeros to seven digits, so 4521 becomes
            // "0004521". Longer numbers are kept whole.
            String userCode = String.valueOf(RtDocumentCache.getDeliveryNoteNumber());
            if(userCode.length()<7){
                int diff = 7 - userCode.length();
                userCode = AppUtils.repeatString("0",diff)+userCode;
            }
            // With prefix "P", route "05" and number "0004521" the despatch number is
            // "PA050004521". A null prefix gives "A050004521".
            String despatch = LocationConfig.getDocumentPrefix()!=null?LocationConfig.getDocumentPrefix()+"A"+routeCode+userCode : "A"+routeCode+userCode;


            headerBuilder.append(AppUtils.padString(" ", 62, 'R'));
            headerBuilder.append(AppUtils.padString("PAYMENT TYPE:", 16, 'L'));
            headerBuilder.append(AppUtils.padString(pType, 18, 'R'));
            headerBuilder.append(newline);

            headerBuilder.append(AppUtils.padString(" ", 62, 'R'));
            headerBuilder.append(AppUtils.padString("DESPATCH NO:", 16, 'L'));
            headerBuilder.append(AppUtils.padString(despatch, 18, 'R'));
            headerBuilder.append(newline);

            // wideLayout prints left-hand labels such as CUSTOMER NAME, ADDRESS and TEL. Without
            // it, 14 spaces take their place so the values stay in the same column.
            if (wideLayout) {
                headerBuilder.append(AppUtils.padString("CUSTOMER NAME:", 14, 'L'));
                headerBuilder.append(AppUtils.padString(CustomerSession.getCustomerName(), 47, 'R'));
                headerBuilder.append(AppUtils.repeatString(" ", 1));
                // When showDates is off, 16 spaces replace the right-hand label so the value still
                // starts in the same column.
                if (showDates) {
                    headerBuilder.append(AppUtils.padString("DESPATCH DATE:", 16, 'L'));
                    headerBuilder.append(AppUtils.padString(deliverDate, 18, 'R'));
                    headerBuilder.append(newline);
                } else {
                    headerBuilder.append(AppUtils.repeatString(" ", 16));
                    headerBuilder.append(AppUtils.padString(deliverDate, 18, 'R'));
                    headerBuilder.append(newline);
                }
            } else {
                headerBuilder.append(AppUtils.repeatString(" ", 14));
                headerBuilder.append(AppUtils.padString(CustomerSession.getCustomerName(), 47, 'R'));
                headerBuilder.append(AppUtils.repeatString(" ", 1));
                if (showDates) {
                    headerBuilder.append(AppUtils.padString("DESPATCH DATE:", 16, 'L'));
                    headerBuilder.append(AppUtils.padString(deliverDate, 18, 'R'));
                    headerBuilder.append(newline);
                } else {
                    headerBuilder.append(AppUtils.repeatString(" ", 16));
                    headerBuilder.append(AppUtils.padString(deliverDate, 18, 'R'));
                    headerBuilder.append(newline);
                }
            }

            if (wideLayout) {
                headerBuilder.append(AppUtils.padString("ADDRESS:", 14, 'L'));
                headerBuilder.append(AppUtils.padString(CustomerSession.getAddress1(), 47, 'R'));
                headerBuilder.append(AppUtils.repeatString(" ", 1));
                if (showDates) {
                    headerBuilder.append(AppUtils.padString("ORDER NO:", 16, 'L'));
                    // The ORDER NO value is always an empty 18-column field.
                    headerBuilder.append(AppUtils.padString("", 18, 'R'));
                    headerBuilder.append(newline);
                } else {
                    headerBuilder.append(AppUtils.repeatString(" ", 16));
                    headerBuilder.append(AppUtils.padString("", 18, 'R'));
                    headerBuilder.append(newline);
                }
            } else {
                headerBuilder.append(AppUtils.repeatString(" ", 14));
                headerBuilder.append(AppUtils.padString(CustomerSession.getAddress1(), 47, 'R'));
                headerBuilder.append(AppUtils.repeatString(" ", 1));
                if (showDates) {
                    headerBuilder.append(AppUtils.padString("ORDER NO:", 16, 'L'));
                    headerBuilder.append(AppUtils.padString("", 18, 'R'));
                    headerBuilder.append(newline);
                } else {
                    headerBuilder.append(AppUtils.repeatString(" ", 16));
                    headerBuilder.append(AppUtils.padString("", 18, 'R'));
                    headerBuilder.append(newline);
                }
            }


            if (wideLayout) {
                headerBuilder.append(AppUtils.repeatString(" ", 14));
                headerBuilder.append(AppUtils.padString(CustomerSession.getAddress2(), 47, 'R'));
                headerBuilder.append(AppUtils.repeatString(" ", 1));
                if (showDates) {
                    headerBuilder.append(AppUtils.padString("ACCOUNT NO:", 16, 'L'));
                    // The account number comes from CreditMode, while the name and address lines
                    // come from CustomerSession.
                    headerBuilder.append(AppUtils.padString(CreditMode.getAccountNumber(), 18, 'R'));
                    headerBuilder.append(newline);
                } else {
                    headerBuilder.append(AppUtils.repeatString(" ", 16));
                    headerBuilder.append(AppUtils.padString(CreditMode.getAccountNumber(), 18, 'R'));
                    headerBuilder.append(newline);
                }
            } else {
                headerBuilder.append(AppUtils.repeatString(" ", 14));
                headerBuilder.append(AppUtils.padString(CustomerSession.getAddress2(), 47, 'R'));
                headerBuilder.append(AppUtils.repeatString(" ", 1));
                if (showDates) {
                    headerBuilder.append(AppUtils.padString("ACCOUNT NO:", 16, 'L'));
                    headerBuilder.append(AppUtils.padString(CreditMode.getAccountNumber(), 18, 'R'));
                    headerBuilder.append(newline);
                } else {
                    headerBuilder.append(AppUtils.repeatString(" ", 16));
                    headerBuilder.append(AppUtils.padString(CreditMode.getAccountNumber(), 18, 'R'));
                    headerBuilder.append(newline);
                }
            }
            if (wideLayout) {
                headerBuilder.append(AppUtils.repeatString(" ", 14));
                headerBuilder.append(AppUtils.padString(CustomerSession.getAddress3(), 46, 'R'));
                headerBuilder.append(AppUtils.repeatString(" ", 1));
                if (showDates) {
                    // The TERM value is always the fixed text "TRANSFER ORDER".
                    headerBuilder.append(AppUtils.padString("TERM:", 16, 'L'));

                    headerBuilder.append(AppUtils.padString("TRANSFER ORDER", 18, 'R'));
                    headerBuilder.append(newline);
                } else {
                    headerBuilder.append(AppUtils.repeatString(" ", 16));
                    headerBuilder.append(AppUtils.padString("TRANSFER ORDER", 18, 'R'));
                    headerBuilder.append(newline);
                }
            } else {
                headerBuilder.append(AppUtils.repeatString(" ", 14));
                headerBuilder.append(AppUtils.padString(CustomerSession.getAddress3(), 47, 'R'));
                headerBuilder.append(AppUtils.repeatString(" ", 1));
                if (showDates) {
                    headerBuilder.append(AppUtils.padString("TERM:", 16, 'L'));
                    headerBuilder.append(AppUtils.padString("TRANSFER ORDER", 18, 'R'));
                    headerBuilder.append(newline);
                } else {
                    headerBuilder.append(AppUtils.repeatString(" ", 16));
                    headerBuilder.append(AppUtils.padString("TRANSFER ORDER", 18, 'R'));
                    headerBuilder.append(newline);
                }
            }

            if (wideLayout) {
                headerBuilder.append(AppUtils.repeatString(" ", 14));
                headerBuilder.append(AppUtils.padString(CustomerSession.getZipCode(), 47, 'R'));
                headerBuilder.append(AppUtils.repeatString(" ", 1));
                if (showDates) {
                    headerBuilder.append(AppUtils.padString("PO NUMBER:", 16, 'L'));
                    headerBuilder.append(AppUtils.padString(poNumber, 18, 'R'));
                    headerBuilder.append(newline);
                } else {
                    headerBuilder.append(AppUtils.repeatString(" ", 16));
                    headerBuilder.append(AppUtils.padString(poNumber, 18, 'R'));
                    headerBuilder.append(newline);
                }
            } else {


                // Only the narrow layout prints the city, splitting the 47-column value area into
                // a 9-column zip, 1 space, a 15-column city and 3 spaces.
                headerBuilder.append(AppUtils.repeatString(" ", 14));
                headerBuilder.append(AppUtils.padString(CustomerSession.getZipCode(), 9, 'R'));
                headerBuilder.append(AppUtils.repeatString(" ", 1));
                headerBuilder.append(AppUtils.padString(CustomerSession.getCity(), 15, 'R'));
                headerBuilder.append(AppUtils.repeatString(" ", 3));
                if (showDates) {
                    headerBuilder.append(AppUtils.padString("PO NUMBER:", 16, 'L'));
                    headerBuilder.append(AppUtils.padString(poNumber, 18, 'R'));
                    headerBuilder.append(newline);
                } else {
                    headerBuilder.append(AppUtils.repeatString(" ", 16));
                    headerBuilder.append(AppUtils.padString(poNumber, 18, 'R'));
                    headerBuilder.append(newline);
                }
            }

            if (wideLayout) {

                headerBuilder.append(AppUtils.padString("TEL:", 14, 'L'));
                headerBuilder.append(AppUtils.padString(CustomerSession.getPhone(), 47, 'R'));
                headerBuilder.append(AppUtils.repeatString(" ", 1));
                if (showDates) {
                    headerBuilder.append(AppUtils.padString("SALESMAN:", 16, 'L'));
                    headerBuilder.append(AppUtils.padString(SalesmanSession.getSalesmanCode(), 18, 'R'));
                    headerBuilder.append(newline);
                } else {
                    headerBuilder.append(AppUtils.repeatString(" ", 16));
                    headerBuilder.append(AppUtils.padString(SalesmanSession.getSalesmanCode(), 18, 'R'));
                    headerBuilder.append(newline);
                }
            } else {
                headerBuilder.append(AppUtils.repeatString(" ", 14));
                // In the narrow layout the TEL label is joined onto the phone number inside a
                // 25-column field.
                headerBuilder.append(AppUtils.padString("TEL:" + CustomerSession.getPhone(), 25, 'R'));
                headerBuilder.append(AppUtils.repeatString(" ", 1));
                if (showDates) {
                    headerBuilder.append(AppUtils.padString("SALESMAN:", 16, 'L'));
                    headerBuilder.append(AppUtils.padString(SalesmanSession.getSalesmanCode(), 18, 'R'));
                    headerBuilder.append(newline);
                } else {
                    headerBuilder.append(AppUtils.repeatString(" ", 16));
                    headerBuilder.append(AppUtils.padString(SalesmanSession.getSalesmanCode(), 18, 'R'));
                    headerBuilder.append(newline);
                }
            }

            return headerBuilder;


        } catch (Exception ex) {
            FileLogger.logException("printTopHeader", ex, OrderReport2.class.getSimpleName());
        }
        return hBuilder;
    }


    /**
     * Builds the "DISTRIBUTED BY" header with the location details
     */
    public final StringBuilder buildDistributorHeader() {
        StringBuilder headerBuilder = null;

        try {
            String headerStr = LocationConfig.getLocationText();
            int maxWidth = 38;
            // The split accepts both CRLF and LF, whatever line endings wrapText produces.
            String[] locationLines = AppUtils.wrapText(headerStr, maxWidth).split("\\r?\\n");


            headerBuilder = new StringBuilder();

            headerBuilder.append(AppUtils.padString(" ", 59, 'R'));
            headerBuilder.append(AppUtils.padString("DISTRIBUTED BY", 39, 'R'));
            headerBuilder.append(newline);
            if (locationLines.length > 0) {
                if (locationLines[0] != null) {
                    if (locationLines[0].length() > 0) {
                        headerBuilder.append(AppUtils.padString(" ", 59, 'R'));
                        headerBuilder.append(AppUtils.padString(locationLines[0], 39, 'R'));
                        headerBuilder.append(newline);
                    }

                }
            }

            if (locationLines.length > 1) {
                if (locationLines[1] != null) {
                    if (locationLines[1].length() > 0) {
                        headerBuilder.append(AppUtils.padString(" ", 59, 'R'));
                        headerBuilder.append(AppUtils.padString(locationLines[1], 39, 'R'));
                        headerBuilder.append(newline);
                    }

                }
            }
            if (locationLines.length > 2) {
                if (locationLines[2] != null) {
                    if (locationLines[2].length() > 0) {
                        headerBuilder.append(AppUtils.padString(" ", 59, 'R'));
                        headerBuilder.append(AppUtils.padString(locationLines[2], 39, 'R'));
                        headerBuilder.append(newline);
                    }

                }
            }


            // The zip is padded to its own length plus 4, which leaves a four-space gap before the
            // 20-column city on the same line.
            if (LocationConfig.getZip() != null) {
                headerBuilder.append(AppUtils.padString(" ", 59, 'R'));
                headerBuilder.append(AppUtils.padString(LocationConfig.getZip(), LocationConfig.getZip().length() + 4, 'R'));

            }
            if (LocationConfig.getLocationCity() != null) {
                headerBuilder.append(AppUtils.padString(LocationConfig.getLocationCity(), 20, 'R'));
                headerBuilder.append(newline);
            } else {
                headerBuilder.append(newline);
            }

            // The TEL, FAX and COMPANY REG NO lines are always printed; when a value is null only
            // the label appears.
            if (LocationConfig.getLocationPhone() != null) {

                headerBuilder.append(AppUtils.padString(" ", 59, 'R'));
                headerBuilder.append(AppUtils.padString("TEL:" + LocationConfig.getLocationPhone(), 39, 'R'));
                headerBuilder.append(newline);

            } else {
                headerBuilder.append(AppUtils.padString(" ", 59, 'R'));
                headerBuilder.append(AppUtils.padString("TEL:", 39, 'R'));
                headerBuilder.append(newline);
            }

            if (LocationConfig.getLocationFax() != null) {
                headerBuilder.append(AppUtils.padString(" ", 59, 'R'));
                headerBuilder.append(AppUtils.padString("FAX:" + LocationConfig.getLocationFax(), 39, 'R'));
                headerBuilder.append(newline);
            } else {
                headerBuilder.append(AppUtils.padString(" ", 59, 'R'));
                headerBuilder.append(AppUtils.padString("FAX:", 39, 'R'));
                headerBuilder.append(newline);

            }

            // The GST line is printed only when the seventh settings flag is on.
            if (showGst) {
                if (LocationConfig.getLocationGstRegNo() != null) {
                    headerBuilder.append(AppUtils.padString(" ", 59, 'R'));
                    headerBuilder.append(AppUtils.padString("GST REG NO:" + LocationConfig.getLocationGstRegNo(), 39, 'R'));
                    headerBuilder.append(newline);
                } else {
                    headerBuilder.append(AppUtils.padString(" ", 59, 'R'));
                    headerBuilder.append(AppUtils.padString("GST REG NO:", 39, 'R'));
                    headerBuilder.append(newline);
                }


            }

            if (LocationConfig.getLocationCompanyRegNo() != null) {
                headerBuilder.append(AppUtils.padString(" ", 59, 'R'));
                headerBuilder.append(AppUtils.padString("COMPANY REG NO:" + LocationConfig.getLocationCompanyRegNo(), 39, 'R'));
                headerBuilder.append(newline);
            } else {
                headerBuilder.append(AppUtils.padString(" ", 59, 'R'));
                headerBuilder.append(AppUtils.padString("COMPANY REG NO:", 39, 'R'));
                headerBuilder.append(newline);
            }


            headerBuilder.append(newline);


        } catch (Exception ex) {
            FileLogger.logException("printTopHeader", ex, OrderReport2.class.getSimpleName());
        }

        return headerBuilder;
    }

    /**
     * Builds the company header
     */
    public final StringBuilder buildCompanyHeader() {
        StringBuilder headerBuilder = null;

        try {


            headerBuilder = new StringBuilder();
            String headerStr = LocationConfig.getLocationAddress();
            int maxWidth = 34;
            String[] locationLines = AppUtils.wrapText(headerStr, maxWidth).split("\\r?\\n");

            // In alternateLayout the company name field is one column wider so that "DISTRIBUTED
            // BY" lines up after the 4-space gap.
            if (alternateLayout) {
                headerBuilder.append(AppUtils.padString(" ", 16, 'R'));
                headerBuilder.append(AppUtils.padString("ACME TRADING CO (0000-X)", 38, 'R'));
                headerBuilder.append(AppUtils.padString(" ", 4, 'R'));
                headerBuilder.append(AppUtils.padString("DISTRIBUTED BY", 15, 'R'));
                headerBuilder.append(newline);
            } else {
                headerBuilder.append(AppUtils.padString(" ", 16, 'R'));
                headerBuilder.append(AppUtils.padString("ACME TRADING CO (0000-X)", 37, 'R'));
                headerBuilder.append(newline);
            }

            if (alternateLayout) {
                headerBuilder.append(AppUtils.padString(" ", 24, 'R'));
                headerBuilder.append(AppUtils.padString("LEVEL 1, EXAMPLE TOWER", 22, 'R'));
                headerBuilder.append(AppUtils.padString(" ", 13, 'R'));
                // The location text is printed here unwrapped, in a 39-column field.
                headerBuilder.append(AppUtils.padString(LocationConfig.getLocationText(), 39, 'R'));
                headerBuilder.append(newline);
            } else {
                headerBuilder.append(AppUtils.padString(" ", 24, 'R'));
                headerBuilder.append(AppUtils.padString("LEVEL 1, EXAMPLE TOWER", 22, 'R'));
                headerBuilder.append(newline);
            }

            if (alternateLayout) {
                headerBuilder.append(AppUtils.padString(" ", 26, 'R'));
                headerBuilder.append(AppUtils.padString("1 SAMPLE ROAD,", 18, 'R'));
                if (locationLines.length > 0) {
                    if (locationLines[0] != null) {
                        if (locationLines[0].length() > 0) {
                            headerBuilder.append(AppUtils.padString(" ", 14, 'R'));
                            headerBuilder.append(AppUtils.padString(locationLines[0], 35, 'R'));
                            headerBuilder.append(newline);
                        }

                    }
                } else {
                    headerBuilder.append(AppUtils.padString(" ", 11, 'R'));
                    headerBuilder.append(newline);
                }
            } else {
                headerBuilder.append(AppUtils.padString(" ", 26, 'R'));
                headerBuilder.append(AppUtils.padString("1 SAMPLE ROAD,", 18, 'R'));
                headerBuilder.append(newline);
            }

            if (alternateLayout) {
                headerBuilder.append(AppUtils.padString(" ", 26, 'R'));
                headerBuilder.append(AppUtils.padString("00000 SAMPLE CITY.", 19, 'R'));
                if (locationLines.length > 1) {
                    if (locationLines[1] != null) {
                        if (locationLines[1].length() > 0) {
                            headerBuilder.append(AppUtils.padString(" ", 14, 'R'));
                            headerBuilder.append(AppUtils.padString(locationLines[1], 35, 'R'));
                            headerBuilder.append(newline);
                        }

                    }
                } else {
                    headerBuilder.append(AppUtils.padString(" ", 11, 'R'));
                    headerBuilder.append(newline);
                }
            } else {
                headerBuilder.append(AppUtils.padString(" ", 26, 'R'));
                headerBuilder.append(AppUtils.padString("00000 SAMPLE CITY.", 19, 'R'));
                headerBuilder.append(newline);
            }

            if (alternateLayout) {
                headerBuilder.append(AppUtils.padString(" ", 28, 'R'));
                headerBuilder.append(AppUtils.padString("TEL: 00-00000000", 16, 'R'));
                // In alternateLayout the location zip and city share the line with the fixed
                // telephone number. The zip padding again leaves four spaces before the city.
                if (LocationConfig.getZip() != null) {
                    headerBuilder.append(AppUtils.padString(" ", 14, 'R'));
                    headerBuilder.append(AppUtils.padString(LocationConfig.getZip(), LocationConfig.getZip().length() + 4, 'R'));
                    if (LocationConfig.getLocationCity() != null) {
                        headerBuilder.append(AppUtils.padString(LocationConfig.getLocationCity(), 20, 'R'));
                        headerBuilder.append(newline);
                    } else {
                        headerBuilder.append(newline);
                    }
                }
            } else {
                headerBuilder.append(AppUtils.padString(" ", 28, 'R'));
                headerBuilder.append(AppUtils.padString("TEL: 00-00000000", 16, 'R'));
                headerBuilder.append(newline);
            }

            // These trailing lines use the same 59-column indent as the distributor block, so both
            // header styles place this information in the same column.
            if (alternateLayout) {

                if (LocationConfig.getLocationPhone() != null) {


                    headerBuilder.append(AppUtils.padString(" ", 59, 'R'));
                    headerBuilder.append(AppUtils.padString("TEL:" + LocationConfig.getLocationPhone(), 39, 'R'));
                    headerBuilder.append(newline);
                } else {
                    headerBuilder.append(AppUtils.padString(" ", 59, 'R'));
                    headerBuilder.append(AppUtils.padString("TEL:", 39, 'R'));
                    headerBuilder.append(newline);
                }

            }

            if (alternateLayout) {
                if (LocationConfig.getLocationFax() != null) {
                    headerBuilder.append(AppUtils.padString(" ", 59, 'R'));
                    headerBuilder.append(AppUtils.padString("FAX:" + LocationConfig.getLocationFax(), 39, 'R'));
                    headerBuilder.append(newline);
                } else {
                    headerBuilder.append(AppUtils.padString(" ", 59, 'R'));
                    headerBuilder.append(AppUtils.padString("FAX:", 39, 'R'));
                    headerBuilder.append(newline);
                }

            }
            if (alternateLayout) {
                if (showGst) {
                    if (LocationConfig.getLocationGstRegNo() != null) {
                        headerBuilder.append(AppUtils.padString(" ", 59, 'R'));
                        headerBuilder.append(AppUtils.padString("GST REG NO:" + LocationConfig.getLocationGstRegNo(), 39, 'R'));
                        headerBuilder.append(newline);
                    } else {
                        headerBuilder.append(AppUtils.padString(" ", 59, 'R'));
                        headerBuilder.append(AppUtils.padString("GST REG NO:", 39, 'R'));
                        headerBuilder.append(newline);
                    }

                }
            }

            if (alternateLayout) {
                if (LocationConfig.getLocationCompanyRegNo() != null) {
                    headerBuilder.append(AppUtils.padString(" ", 59, 'R'));
                    headerBuilder.append(AppUtils.padString("COMPANY REG NO:" + LocationConfig.getLocationCompanyRegNo(), 39, 'R'));
                    headerBuilder.append(newline);
                } else {
                    headerBuilder.append(AppUtils.padString(" ", 59, 'R'));
                    headerBuilder.append(AppUtils.padString("COMPANY REG NO:", 39, 'R'));
                    headerBuilder.append(newline);
                }
            }
            // A blank line closes the block before the reprint line or the customer header.
            headerBuilder.append(newline);

        } catch (Exception ex) {
            FileLogger.logException("printTopHeader", ex, OrderReport2.class.getSimpleName());
        }

        return headerBuilder;
    }

    //SIGNATURE PAD
    public StringBuilder appendSignature(StringBuilder builder) {
        try {


            StringBuilder sigBuilder = builder;

            sigBuilder.append(AppUtils.padString("CUSTOMER CHOP & SIGN", 24, 'R'));
            sigBuilder.append(newline);
            sigBuilder.append(AppUtils.padString("RECEIVED THE GOODS IN GOOD CONDITION", 36, 'R'));
            sigBuilder.append(newline);


            return sigBuilder;
        } catch (Exception ex) {
            FileLogger.logException("printFooter", ex, OrderReport2.class.getSimpleName());
        }
        return builder;
    }


    /**
     * Sorts items by value in ascending order: it returns 1 when the first value is larger and -1
     * in every other case, equal values included.
     */
    public class ItemComparator implements Comparator<Item> {
        @Override
        public int compare(Item item1, Item item2) {
            if (item1.getValue() > item2.getValue()) {
                return 1;
            }
            return -1;
        }
    }

    /**
     * Holds a single double that ItemComparator compares.
     */
    public class Item {

        public double value;

        public double getValue() {
            return this.value;
        }
    }
}
