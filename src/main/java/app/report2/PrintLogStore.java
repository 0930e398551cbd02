/*
 * Reads and writes the print log and the transaction, product and tax tables that printed
 * documents are built from, all through the application's dataService. Print-log rows are keyed by
 * customer and a document number, and transaction headers link to them when their prefix and
 * number, joined by a hyphen, equal that document number. insertPrintLog creates a row,
 * updatePrintLog raises its copy count, isDocumentPrinted checks the counts for a customer and
 * logDocumentNumber removes rows. Every method logs and swallows its own exceptions.
 */
package app.report2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.data.CustomerSession;
import app.data.RouteControl;
import app.util.AppUtils;
import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.LinkedHashMap;

public class PrintLogStore {

    /**
     * Application object whose dataService runs every query in this class.
     */
    public XnappPreSalesMain appMain;
    public Context context;

    public PrintLogStore(Context context) {
        // The cast throws ClassCastException when the context's application is of another type.
        this.appMain = (XnappPreSalesMain) context.getApplicationContext();
        this.context = context;
    }

    /**
     * Deletes every RtPrintLog row whose DocumentNumber equals the given value, quoted through
     * sqlQuoteNullable; errors are logged under deleteVoidTransactionalDocs.
     */
    public void logDocumentNumber(String documentNumber) {
        try {
            appMain.dataService.delete(
                    "DocumentNumber = " + AppUtils.sqlQuoteNullable(documentNumber),
                    "RtPrintLog"
            );
        } catch (Exception e) {
            FileLogger.logException("deleteVoidTransactionalDocs", e, context.getClass().getSimpleName());
        }
    }

    /**
     * Returns the description from the first RtTAXMaster row with this TaxID, or an empty string
     * when no row matches, the cursor is null or the query fails.
     */
    public String getTaxDescription(int taxID) {
        String taxDescription = "";
        try {
            String sql = "SELECT TaxDescription FROM RtTAXMaster WHERE TaxID = " + taxID;

            Cursor cursor = appMain.dataService.rawQuery(sql, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    taxDescription = cursor.getString(cursor.getColumnIndex("TaxDescription"));
                }

                cursor.close();
            }

        } catch (Exception e) {
            FileLogger.logException("getTaxDescription", e, context.getClass().getSimpleName());
        }

        return taxDescription;
    }

    /**
     * Same lookup for TaxPercentage, returning 0 when nothing is found or the query fails, so a
     * missing tax reads as a zero rate.
     */
    public double getTaxPercentage(int taxID) {
        double taxPercentage = 0;
        try {
            String sql = "SELECT TaxPercentage FROM RtTAXMaster WHERE TaxID = " + taxID;
            Cursor cursor = appMain.dataService.rawQuery(sql, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    taxPercentage = cursor.getDouble(cursor.getColumnIndex("TaxPercentage"));
                }

                cursor.close();
            }

        } catch (Exception e) {
            FileLogger.logException("getTaxPercentage", e, context.getClass().getSimpleName());
        }

        return taxPercentage;
    }

    /**
     * Retrieves list of Products that are included in the Transaction, with their promotion type
     *
     * @param transactionKey transaction key of the detail lines
     * @param visitKey       visit key of the detail lines
     * @return cursor over the lines, or null on error
     */

    public Cursor getTransactionLines(int transactionKey, int visitKey) {
        Cursor cursor = null;
        try {

            // NetAmount is quantity times (price plus deposit minus promotion plus excise); for
            // example quantity 2, price 10, deposit 1, promotion 3 and excise 0.5 give 2 * 8.5 =
            // 17. Free goods report promotion type 4, and the join leaves out type-4 promotion
            // rows, so other lines take the matched promotion's type, or null when none matches; a
            // line matching several promotion rows appears once per match.
            String sql = "SELECT " +
                    "A.ItemNumber, A.ItemQuantity, A.ItemPrice, A.ItemTotalPromotion, A.ItemExciseTax, " +
                    "A.IsFreeGood, A.TransactionType, A.ItemTaxAmount1, B.UnitsOfMeasure," +
                    "B.SequenceNumber, B.ItemCode, B.ItemDescription, B.ItemDescriptionA, " +
                    "(A.ItemQuantity * (A.ItemPrice + A.ItemDeposit - A.ItemTotalPromotion + A.ItemExciseTax)) As NetAmount, " +
                    "CASE WHEN A.IsFreeGood = 1 THEN 4 ELSE C.PromotionTypeCode END PromotionTypeCode, " +
                    "B.EANNumber, " +
                    "B.TaxID AS TaxID " +
                    "FROM RtCstTrnDetailUOM As A " +
                    "INNER JOIN RtProduct AS B ON B.ItemNumber = A.ItemNumber " +
                    "LEFT OUTER JOIN RtPromoDetailUOM AS C ON C.ItemNumber = B.ItemNumber " +
                    "AND C.RouteKey = A.RouteKey " +
                    "AND C.VisitKey = A.VisitKey " +
                    "AND C.TransactionKey = A.TransactionKey " +
                    "AND C.PromotionTypeCode <> 4 " +
                    "WHERE A.TransactionKey = " + transactionKey + " " +
                    "AND A.VisitKey = " + visitKey;

            cursor = appMain.dataService.rawQuery(sql, null);

        } catch (Exception e) {
            FileLogger.logException("getTransactionList", e, context.getClass().getSimpleName());
        }

        // The cursor is returned open and the caller must close it; it is null if the query threw.
        return cursor;
    }

    /**
     * Retrieves list of Products that are included in the Transaction
     *
     * @param transactionKey transaction key of the detail lines
     * @param visitKey       visit key of the detail lines
     * @return cursor over the lines, or null on error
     */

    public Cursor getTransactionItems(int transactionKey, int visitKey) {
        Cursor cursor = null;
        try {

            // Same lines and NetAmount as getTransactionLines but without the promotion join, so
            // each detail line appears once and no PromotionTypeCode column is returned.
            String sql = "SELECT " +
                    "A.ItemNumber, A.ItemQuantity, A.ItemPrice, A.ItemTotalPromotion, A.ItemExciseTax, " +
                    "A.IsFreeGood, A.TransactionType, A.ItemTaxAmount1, B.UnitsOfMeasure," +
                    "B.SequenceNumber, B.ItemCode, B.ItemDescription, B.ItemDescriptionA, " +
                    "(A.ItemQuantity * (A.ItemPrice + A.ItemDeposit - A.ItemTotalPromotion + A.ItemExciseTax)) As NetAmount, " +
                    "B.EANNumber, " +
                    "B.TaxID AS TaxID " +
                    "FROM RtCstTrnDetailUOM As A " +
                    "INNER JOIN RtProduct AS B ON B.ItemNumber = A.ItemNumber " +
                    "WHERE A.TransactionKey = " + transactionKey + " " +
                    "AND A.VisitKey = " + visitKey;

            cursor = appMain.dataService.rawQuery(sql, null);

        } catch (Exception e) {
            FileLogger.logException("getTransactionList", e, context.getClass().getSimpleName());
        }

        // As above, the caller owns and closes the returned cursor, which is null on error.
        return cursor;
    }

    /**
     * Retrieves list of Transactions for the selected Customer
     *
     * @param invoiceType document type in the print log
     * @param customerID  customer of the transactions
     * @param isReturn    true for transactions with a negative total quantity
     * @return cursor over the transactions, or null on error
     */
    public Cursor getTransactionHeaders(int invoiceType, int customerID, boolean isReturn) {
        Cursor cursor = null;
        try {

            // Headers link to print-log rows by customer and by DocumentPrefix and DocumentNumber
            // joined with a hyphen, for example prefix INV and number 42 match INV-42.
            // DocumentTypeDesc labels types 1, 2, 3, 5, 6 and 7 and is null for others;
            // Availability is 1 only when no copies have been printed, and IsChecked always starts
            // at 0.
            String sql = "SELECT CTH.RouteKey,CTH.VisitKey,CTH.TransactionKey, CTH.CustomerID, PL.DocumentNumber, PL.DocumentType, PL.NoofCopies, " +
                    " COALESCE(CTH.QRCode,' ')  AS QRCode ,COALESCE(CTH.VerificationCode,' ') AS VerificationCode,COALESCE(CTH.FiscalDocNo,' ') AS FiscalDocNo,CASE PL.DocumentType WHEN 1 THEN 'Order' " +
                    "WHEN 2 THEN 'Invoice' WHEN 3 THEN 'AR' " +
                    "WHEN 5 THEN 'Credit Note' WHEN 6 THEN 'Gift Issue' " +
                    "WHEN 7 THEN 'Exchange' END AS DocumentTypeDesc," +
                    "CASE NoofCopies WHEN 0 THEN CAST(1 AS BIT) ELSE CAST(0 AS BIT) END AS Availability, 0 AS IsChecked, SavedDocument, " +
                    "TransmitIndicator " +
                    " FROM RtCstTrnHeader as CTH INNER JOIN RtPrintLog  AS PL ON CTH.CustomerID = PL.CustomerID AND (CTH.DocumentPrefix ||'-'|| CTH.DocumentNumber) = PL.DocumentNumber " +
                    "  WHERE DocumentType = "
                    + invoiceType
                    + "  AND CTH.CustomerID = " + customerID;

            // Returns have a negative total quantity and all others zero or more, so the two calls
            // split a customer's headers with no overlap; a header with a null total appears in
            // neither.
            if (isReturn) {
                sql += " AND CTH.TotalQuantity < 0";
            } else {
                sql += " AND CTH.TotalQuantity >= 0";
            }


            cursor = appMain.dataService.rawQuery(sql, null);
        } catch (Exception e) {
            FileLogger.logException("getTransactionList", e, context.getClass().getSimpleName());
        }

        return cursor;
    }

    /**
     * Adds a print-log row for the current route and customer through the
     * clsReportLog_InsertPrintLog named query, storing the prefix as DocumentNumber, the key as
     * DocumentType and the XML as SavedDocument.
     */
    public void insertPrintLog(String customerTransactionPrefix, int customerTransactionKey, String customerxmlData) {

        try {
            // Single quotes are doubled, so it's becomes it''s, the SQL escape for a quote inside
            // a string literal; a null document throws here and is logged, so no row is inserted.
            customerxmlData = customerxmlData.replaceAll("'", "''");

            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            // Each key is a backslash followed by the ?Name placeholder, the same form used by
            // updatePrintLog's named query.
            params.put("\\?RouteKey", String.valueOf(RouteControl.getRouteKey()));
            params.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
            params.put("\\?DocumentNumber", AppUtils
                    .sqlQuoteNullable(customerTransactionPrefix));

            params.put("\\?DocumentType", String.valueOf(customerTransactionKey));
            params.put("\\?SavedDocument", customerxmlData);
            appMain.dataService.executeNamedQuery("clsReportLog_InsertPrintLog", params);

        } catch (Exception e) {
            FileLogger.logException("insertPrintLog", e, context.getClass().getSimpleName());
        }

    }

    /**
     * Returns false as soon as any print-log row for the customer has zero copies, and true
     * otherwise, including when the customer has no rows, the cursor is null or the query fails.
     */
    public boolean isDocumentPrinted(int customerID) {
        try {

            String sql = "SELECT NoofCopies FROM RtPrintLog WHERE CustomerID = " + customerID;
            Cursor cursor = appMain.dataService.rawQuery(sql, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int numOfCopies = cursor.getInt(cursor.getColumnIndex("NoofCopies"));

                        if (numOfCopies == 0) {
                            // Closes the cursor before the early return, since the close after the
                            // loop would be skipped.
                            cursor.close();
                            return false;
                        }

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

        } catch (Exception e) {
            FileLogger.logException("isDocumentPrinted", e, context.getClass().getSimpleName());
        }

        return true;
    }

    /**
     * Reads the current copy count through clsReportLog_GetPrintLog for the current customer and
     * this document, adds one and writes it back; for example 0 becomes 1 after the first print.
     */
    public void updatePrintLog(String documentNumber) {
        try {
            String message = "DbReportLog - updatePrintLog " + documentNumber;

            // Records the call in the file log before touching the database.
            FileLogger.writeLog(message, PrintLogStore.class.getSimpleName(), 2, "NAV");

            LinkedHashMap<String, String> params = new LinkedHashMap<>();

            params.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
            params.put("\\?DocumentNumber", AppUtils.sqlQuoteNullable(documentNumber));

            String sql = appMain.dataService.buildNamedQuery("clsReportLog_GetPrintLog", params);

            long iValue = appMain.dataService.getLongValue(sql);
            iValue += 1;
            ContentValues values = new ContentValues();
            values.put("NoofCopies", iValue);

            // The update matches on DocumentNumber alone, so every row with that number gets the
            // new count, whatever its customer.
            String whereClause = "DocumentNumber = " + AppUtils.sqlQuoteNullable(documentNumber);
            appMain.dataService.update(values,"RtPrintLog",whereClause, null);

        } catch (Exception e) {
            FileLogger.logException("updatePrintLog", e, context.getClass().getSimpleName());
        }

    }
}
