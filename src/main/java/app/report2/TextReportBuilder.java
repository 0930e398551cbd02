/*
 * Builds a fixed-width plain-text document (tax invoice, tax order, or damage/return stock note)
 * from order lines plus session and configuration values. buildReport drives the flow. It first
 * takes the lines from the caller or loads them through PrintLogStore, depending on the workflow
 * mode. It then derives the payment mode and title into fields, and appends the header, the item
 * table and trailing blank lines to one StringBuilder. The steps share state through instance
 * fields: appendHeader reads reportTitle and docType, so they must be set first. Every method
 * catches its own exceptions, logs them, and returns whatever text was built so far.
 */
package app.report2;

import android.content.Context;
import android.database.Cursor;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.CreditMode;
import app.data.DbCreditControl;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.model.OrderModels;

import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnappsales.ulph.R;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.Flags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Fields act as shared state between the building steps of one buildReport call and are
 * overwritten on each call.
 */
public class TextReportBuilder {

    public Context context = null;

    /**
     * CRLF terminator appended after every header line, heading and item row.
     */
    public String newLine = "\r\n";
    /**
     * Value 2 gives invoice wording; Flags.defaultLevel gives order wording in the title and in
     * the document number label.
     */
    public int docType;
    public String itemCode;
    public String itemDescription;
    public String uom;
    public String reportTitle = "";
    public String paymentMode = "";
    /**
     * Holds either the caller's list or the list rebuilt by loadItems.
     */
    public ArrayList<OrderModels.OrderLine2> items;
    public PrintLogStore dbHelper;
    public String companyName = "ACME TRADING CO";
    public String companyAddress = "Example City, XX. ";

    /**
     * Returns the complete text, or the text built before a failure. It returns null only if
     * something throws before the builder exists. mapValues must supply PaymentType and
     * TotalQuantity, VisitKey in non-zero workflow mode, and the keys read by appendHeader.
     */
    public String buildReport(Context context,
                              ArrayList<OrderModels.OrderLine2> items,
                              Map<String, String> mapValues,
                              int documentType,
                              int trnKey) {

        String report = null;
        StringBuilder sb = null;

        try {
            this.context = context;
            docType = documentType;
            // Created per call; loadItems reads transaction lines through it, so it must exist
            // before that call.
            dbHelper = new PrintLogStore(context);

            sb = new StringBuilder();

            // Items come from the caller or are loaded from the database, depending on the workflow mode
            if (LocationConfig.getWorkflowMode() == 0) {
                this.items = items;
            } else {
                // VisitKey is parsed as an int. If it is missing or non-numeric, the parse throws,
                // the catch runs, and the empty builder yields an empty string.
                String documentKey = mapValues.get("VisitKey");
                loadItems(trnKey, Integer.parseInt(documentKey));
            }

            // payment mode
            int paymentType = Integer.parseInt(mapValues.get("PaymentType"));
            // PaymentType values other than 0 or 1 leave paymentMode unchanged, which is empty on
            // a fresh instance.
            if (paymentType == 1) {
                paymentMode = "CREDIT";
            } else if (paymentType == 0) {
                paymentMode = "CASH";
            }

            String totalQty = mapValues.get("TotalQuantity");

            // A negative total quantity marks a stock note. The first line's transaction type then
            // picks the title: "3" gives damage, "2" gives return. Any other type leaves
            // reportTitle as it was. Example: total "-5" with a first line of type "2" gives
            // RETURN STOCK NOTE.
            if (docType == 2) {

                if (Double.parseDouble(totalQty) < 0D) {

                    // Only the first item decides the note type; an empty list throws here and the
                    // call returns an empty string.
                    if (this.items.get(0).getTransactionType().equalsIgnoreCase(String.valueOf(3))) {
                        reportTitle = "DAMAGE STOCK NOTE";
                    } else if (this.items.get(0).getTransactionType().equalsIgnoreCase(String.valueOf(2))) {
                        reportTitle = "RETURN STOCK NOTE";
                    }

                } else {
                    // For example, PaymentType 1 on docType 2 gives "TAX INVOICE - CREDIT".
                    reportTitle = "TAX INVOICE - " + paymentMode;
                }

            } else if (docType == Flags.defaultLevel) {

                if (Double.parseDouble(totalQty) < 0D) {

                    if (this.items.get(0).getTransactionType().equalsIgnoreCase(String.valueOf(3))) {
                        reportTitle = "DAMAGE STOCK NOTE";
                    } else if (this.items.get(0).getTransactionType().equalsIgnoreCase(String.valueOf(2))) {
                        reportTitle = "RETURN STOCK NOTE";
                    }

                } else {
                    reportTitle = "TAX ORDER - " + paymentMode;
                }
            }

            // Append header and item table
            sb = appendItemTable(appendHeader(sb, mapValues), this.items);

            // Append footer
            sb.append(AppUtils.repeatString(newLine, 8));

        } catch (Exception ex) {
            FileLogger.logException("generateOrderReport", ex, TextReportBuilder.class.getSimpleName());
        }

        return sb != null ? sb.toString() : report;
    }

    /**
     * The heading widths 15 + 1 + 48 + 1 + 10 + 1 + 4 add up to 80, the length of the dash rules
     * above and below it.
     */
    public final StringBuilder appendItemTable(StringBuilder sb, ArrayList<OrderModels.OrderLine2> items) {
        try {
            sb.append(AppUtils.repeatString("-", 80));
            sb.append(newLine);

            sb.append(AppUtils.padString("Item Code", 15, 'R'));
            sb.append(AppUtils.replicateSpaces(1));
            sb.append(AppUtils.padString("Item Description", 48, 'R'));
            sb.append(AppUtils.replicateSpaces(1));
            sb.append(AppUtils.padString("Qty", 10, 'L'));
            sb.append(AppUtils.replicateSpaces(1));
            sb.append(AppUtils.padString("UOM", 4, 'L'));
            sb.append(newLine);

            sb.append(AppUtils.repeatString("-", 80));
            sb.append(newLine);
            // Rows use the same column widths as the heading, so the columns line up.
            sb.append(buildItemLines(items));
        } catch (Exception ex) {
            FileLogger.logException("generateOrderHeader", ex, TextReportBuilder.class.getSimpleName());
        }
        return sb;
    }

    /**
     * Concatenates one row per item. If an item throws, the rows and partial row built up to that
     * point are returned.
     */
    public final String buildItemLines(ArrayList<OrderModels.OrderLine2> items) {
        String s = null;
        try {
            HashMap<String, ArrayList<OrderModels.OrderLine2>> itmGrpList = new HashMap<>();
            s="";
            double qty = 0D;
            int lnNo = 0;
            int intQty = 0;
            for (int i = 0; i < items.size(); i++) {

                OrderModels.OrderLine2 item = items.get(i);

                // These fields are overwritten per item and hold the last item's values after the
                // loop.
                itemCode = item.getItemCode();
                itemDescription=item.getItemDescription();
                uom = item.getUom();

                // Workflow mode 0 keeps fractional quantities; other modes truncate by cast, so
                // 2.7 prints as 2 and -2.7 as -2.
                if (LocationConfig.getWorkflowMode() == 0)
                    qty = item.getQuantity();
                else
                    intQty = (int) item.getQuantity();

                if (lnNo == 0)
                    lnNo = 1;

                // A null code becomes empty before padding.
                if (itemCode == null || itemCode.length() == 0)
                    itemCode = "";

                s += AppUtils.padString(itemCode, 15, 'R') + AppUtils.spaces(1)
                        + AppUtils.padString(itemDescription, 48, 'R') + AppUtils.spaces(1);

                if (LocationConfig.getWorkflowMode() == 0) {
                    // The quantity is rounded to AppStartup.getSequenceLength() decimals and
                    // formatted. Commas are then removed so parseDouble accepts it, e.g.
                    // "1,234.50" becomes "1234.50".
                    String totalAmount = AppUtils.formatDecimalValue(AppUtils.roundDecimal(qty, AppStartup.getSequenceLength())).replace(",", "");
                    int Rs = (int) Math.floor(Double.parseDouble(totalAmount));
                    int pr = String.valueOf(totalAmount).length();
                    String aftDecPoint = "";
                    // Short values are reformatted; long ones keep the rounded text
                    if (pr > 7 || String.valueOf(Rs).length() > 4)
                        aftDecPoint = String.valueOf(totalAmount);
                    else
                        aftDecPoint = AppUtils.formatDecimalValue(Double.parseDouble(totalAmount));
                    s += AppUtils.padString(String.valueOf(aftDecPoint), 10, 'L');
                } else {
                     // Non-zero workflow mode prints the truncated integer quantity.
                     s += AppUtils.padString(String.valueOf(intQty), 10, 'L');
                }

                s += AppUtils.spaces(1) + AppUtils.padString(uom, 4, 'L');

                s += newLine;
            }
        }
          catch (Exception ex) {
            FileLogger.logException("generateItemTrnDetails", ex, TextReportBuilder.class.getSimpleName());
        }

        return s;
    }

    /**
     * Writes the company block, the centred title, an optional duplicate banner, then labelled
     * fields. Most labels are 12 wide and values 68 wide, filling an 80-column line.
     */
    public final StringBuilder appendHeader(StringBuilder sb, Map<String, String> valueMap) {

        try {
            // A missing Comments value or the literal text "null" becomes an empty reference.
            String prefix = valueMap.get("DocumentPrefix");
            String narration = valueMap.get("Comments");
            if (narration == null || narration.equalsIgnoreCase("null"))
                narration = "";

            int orderNbr = AppUtils.convertStringToInteger(valueMap.get("DocumentNumber"));
            String orderDate = valueMap.get("OrderDeliveryDate");
            // Centring uses 83 columns, not the 80 of the rules.
            int pageWidth = 83;
            int alignCenter;

            // A non-blank header style prints the division description and remarks. A blank one
            // prints the fixed company name, contact lines and address with TIN.
            if (!LocationConfig.getHeaderStyle().trim().equals("")) {
                companyName = DbCreditControl.getDivisionDescription();
                // Example: a 20-character name gives (83 - 20) / 2 = 31, so the pad target width
                // is 51.
                alignCenter = (pageWidth - companyName.length()) / 2;
                sb.append(AppUtils.padString(companyName,alignCenter+companyName.length(),'L'));
                sb.append(newLine);
                if (DbCreditControl.getDivisionRemarks() != null && !DbCreditControl.getDivisionRemarks().isEmpty()) {
                    // Remarks are split on CRLF, CR or LF, and each resulting line is centred on
                    // its own.
                    String remarksLines[] = DbCreditControl.getDivisionRemarks().split("\\r\\n|\\r|\\n");
                    int index = 1;
                    for (String st : remarksLines) {
                        if (index == remarksLines.length) {
                            sb.append(AppUtils.padString(st, (pageWidth - st.length()) / 2 + st.length(), 'L'));
                            sb.append(newLine);
                        } else {
                            sb.append(AppUtils.padString(st, (pageWidth - st.length()) / 2 + st.length(), 'L'));
                            sb.append(newLine);
                        }
                        ++index;
                    }
                }
            } else {
                alignCenter = (pageWidth - companyName.length()) / 2;
                sb.append(AppUtils.padString(companyName, alignCenter + companyName.length(), 'L'));
                sb.append(newLine);
                sb.append(AppUtils.padString("PO Box: 0000, PH: 00-0000000, Fax:00-0000000", 63, 'L'));
                sb.append(newLine);
                sb.append(AppUtils.padString("Reg off : PO Box 00000, PH 00-0000000 Fax :00-0000000/0000000", 72, 'L'));
                sb.append(newLine);
                // The tax registration number is appended after "TIN:"; trimNullString is applied
                // to the value first.
                companyAddress = companyAddress + "TIN:" + AppUtils.trimNullString(LocationConfig.getTaxRegistrationNumber());
                alignCenter = (pageWidth - companyAddress.length()) / 2;
                sb.append(AppUtils.padString(companyAddress, alignCenter + companyAddress.length(), 'L'));
                sb.append(newLine);
            }

            sb.append(newLine);
            alignCenter = (pageWidth - reportTitle.length()) / 2;
            sb.append(AppUtils.padString(reportTitle, alignCenter + reportTitle.length(), 'L'));
            sb.append(newLine);
            sb.append(newLine);

            // A positive PrintTransaction.copyCount adds a DUPLICATE COPY banner between two
            // 42-star rules, each indented 21 spaces.
            if (PrintTransaction.copyCount > 0) {
                sb.append(AppUtils.replicateSpaces(21));
                sb.append(AppUtils.repeatString("*", 42));
                sb.append(newLine);
                sb.append(AppUtils.padString("DUPLICATE COPY", 48, 'L'));
                sb.append(newLine);
                sb.append(AppUtils.replicateSpaces(21));
                sb.append(AppUtils.repeatString("*", 42));
                sb.append(newLine);
                sb.append(newLine);
            }

            // The label defaults to invoice and switches to order for Flags.defaultLevel.
            String docno = "Invoice NO: ";
            if (docType == Flags.defaultLevel)
                docno = "Order NO: ";

            String customerName = "";
            // The name is cut at its last hyphen, so "CITY STORE-A12" prints as "CITY STORE". A
            // name without a hyphen is printed unchanged.
            if (CustomerSession.getCustomerName().contains("-"))
                customerName = CustomerSession.getCustomerName().substring(0, CustomerSession.getCustomerName().lastIndexOf('-'));
            else
                customerName = CustomerSession.getCustomerName();

            sb.append(AppUtils.padString(docno, 12, 'R'));
            // Prefix "INV" and number 42 print as "INV-42".
            sb.append(AppUtils.padString(prefix + "-" + orderNbr, 68, 'R'));
            sb.append(newLine);
            sb.append(AppUtils.padString("DATE      : ", 12, 'R'));
            sb.append(AppUtils.padString(orderDate + "", 68, 'R'));
            sb.append(newLine);
            sb.append(AppUtils.padString("SALESMAN  : ", 12, 'R'));
            // Salesman 49 + 1 space + phone 17 plus the 12-wide label makes 79 columns.
            sb.append(AppUtils.padString(SalesmanSession.getSalesmanCode() + "," + SalesmanSession.getSalesmanName(), 49, 'R'));
            sb.append(AppUtils.replicateSpaces(1));
            sb.append(AppUtils.padString("Ph: " + AppUtils.nullToEmpty(SalesmanSession.getPhone()), 17, 'R'));
            sb.append(newLine);
            sb.append(AppUtils.padString("ROUTE     : ", 12, 'R'));
            sb.append(AppUtils.padString(RouteConfig.getRouteCode() + "," + RouteConfig.getRouteName(), 68, 'R'));
            sb.append(newLine);
            sb.append(AppUtils.padString("CUSTOMER  : ", 12, 'R'));
            sb.append(AppUtils.padString(customerName, 68, 'R'));
            sb.append(newLine);
            // A 12-space indent places the customer code and address lines under the customer name
            // value.
            sb.append(AppUtils.repeatString(" ", 12));
            sb.append(AppUtils.padString(CustomerSession.getCustomerCode() + "," + CustomerSession.getAddress1() + " " + CustomerSession.getAddress2() + " " + CustomerSession.getAddress3(), 68, 'R'));
            sb.append(newLine);
            sb.append(AppUtils.padString("CUST TRN  : ",12,'R'));
            sb.append(AppUtils.padString(CreditMode.getTinNumber(),68,'R'));
            sb.append(newLine);
            sb.append(AppUtils.padString("Reference : ", 11, 'R'));
            sb.append(AppUtils.padString(narration, 68, 'R'));
            sb.append(newLine);

        } catch (Exception ex) {
            FileLogger.logException("generateOrderHeader", ex, TextReportBuilder.class.getSimpleName());
        }

        return sb;
    }

    /**
     * Rebuilds items from the transaction lines for the given keys. It reads context, so
     * buildReport must set it first. With no language set, or with English, ItemDescription is the
     * primary description and ItemDescriptionA the secondary; any other language swaps them.
     */
    public final void loadItems(int key, int documentKey) {

        String descriptionColumn = "ItemDescriptionA";
        String dispatchDescription = "ItemDescription";
        if (AppSettings.language == null || AppSettings.language.length() == 0
                || AppSettings.language.equalsIgnoreCase(context.getString(R.string.LblText_English))) {
            descriptionColumn = "ItemDescription";
            dispatchDescription = "ItemDescriptionA";
        }

        Cursor cursor = null;

        try {
            cursor = dbHelper.getTransactionLines(key, documentKey);

            // A null cursor leaves items unchanged. A cursor with no rows gives an empty list.
            if (cursor != null) {
                items = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        OrderModels orderModels = new OrderModels();
                        OrderModels.OrderLine2 item = orderModels.new OrderLine2();
                        item.setItemCode(
                                cursor.getString(
                                        cursor.getColumnIndex("ItemCode")));
                        item.setItemDescription(
                                cursor.getString(
                                        cursor.getColumnIndex(descriptionColumn)));
                        item.setDescriptionSecondary(
                                cursor.getString(
                                        cursor.getColumnIndex(dispatchDescription)));

                        // Quantity is read with getInt, so each line carries a whole-number
                        // quantity.
                        item.setQuantity(
                                cursor.getInt(
                                        cursor.getColumnIndex("ItemQuantity")));

                        item.setTransactionType(
                                cursor.getString(
                                        cursor.getColumnIndex("TransactionType")));

                        item.setUom(
                                cursor.getString(
                                        cursor.getColumnIndex("UnitsOfMeasure")));

                        items.add(item);
                    } while (cursor.moveToNext());
                }
                // The cursor is closed after all rows are read.
                cursor.close();
            }

        } catch (Exception ex) {
            FileLogger.logException("getTransactionDetailsData", ex, TextReportBuilder.class.getSimpleName());
        }
    }
}
