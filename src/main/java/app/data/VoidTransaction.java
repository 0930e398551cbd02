/*
 * Reverses saved sales transactions in the local database. voidARTransaction totals a
 * transaction's amounts to adjust the customer's balance, adds paid amounts back onto matching
 * pending invoices, removes loyalty points, and may re-create a pending invoice through
 * insertPendingInvoice. voidInvoice, when route parameter 223 is 1, updates inventory, order
 * control, the customer balance, pending invoices, route credits and points for one invoice.
 * updateVoidIndicator gives back cap quota and flags the header as void. All methods share the
 * application's dataService and the static session classes, and each logs exceptions rather than
 * throwing them.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import app.customer.InventoryUpdater;
import app.model.OrderModels;
import app.util.AppUtils;
import app.util.FileLogger;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class VoidTransaction {

    public XnappPreSalesMain app;
    /**
     * Kept because the helper classes and the customer point updates are built from it.
     */
    public Context context;

    public VoidTransaction(Context context) {
        this.context = context;
        app = (XnappPreSalesMain) context.getApplicationContext();
    }

    /**
     * Holds the recomputed balance and paid amounts for one pending invoice. As an inner class it
     * is created through a VoidTransaction instance. Number and prefix start as "" rather than
     * null.
     */
    public class PendingInvoice {
        public String invoiceNumber;
        public String invoicePrefix;
        public double balanceAmount;
        public double paidAmount;

        public PendingInvoice() {
            invoiceNumber = "";
            invoicePrefix = "";
        }
    }

    /**
     * Each entry updates the rows of the given customer, whose pending invoices were read.
     * An exception stops the loop, but updates already made stay applied.
     */
    public void updatePendingInvoices(ArrayList<PendingInvoice> pendingInvoiceList, int customerId) {
        // The amounts written are absolute values already computed by voidARTransaction, not
        // deltas. Each row is matched by invoice number, prefix and customer ID.
        try {
            for (PendingInvoice pendingInvoice : pendingInvoiceList) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("BalanceAmount", pendingInvoice.balanceAmount);
                contentValues.put("PaidAmount", pendingInvoice.paidAmount);
                String whereClause = "InvoiceNumber = " + AppUtils.sqlQuoteNullable(pendingInvoice.invoiceNumber) + " AND InvoicePrefix = " + AppUtils.sqlQuoteNullable(pendingInvoice.invoicePrefix)
                        + " AND CustomerID = " + customerId;
                app.dataService.update(contentValues, "RtPendingInvoice", whereClause, null);
            }
        } catch (Exception e) {
            FileLogger.logException("UpdatePendingInvoice", e, VoidTransaction.class.getSimpleName());
        }
    }

    /**
     * Returns true once every step has run, and false if an exception escapes.
     * updatePendingInvoices and insertPendingInvoice catch their own errors, so true does not mean
     * their writes succeeded. Steps completed before a failure stay applied.
     */
    public boolean voidARTransaction(int transactionKey, int divisionID, int loyaltyPoints, int customerId) {
        Cursor cursor = null;
        String sql = "";
        boolean processOnlyPaidAmount = false;
        double grandTotal = 0;
        int documentNumber = 0;
        String documentNumberPrefix = "";
        LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
        try {
            // The same TransactionKey map feeds both the credit-detail query and the AR-detail
            // query, so it must not be cleared until the second one is built.
            values.put("\\?TransactionKey", Integer.toString(transactionKey));
            sql = app.dataService.buildQuery("clsVoidTransaction_GetVoidARTransaction_Rtccd", values);
            cursor = app.dataService.rawQuery(sql, null);
            if (cursor != null) {
                double billAmount = 0.0;
                double creditAmount = 0.0;
                double adjustmentAmount = 0.0;

                // Bill and credit amounts come only from the first row: type 1 gives a bill
                // amount, and type 2 with indicator "C" gives a credit amount. The do-while then
                // adds the Amount of every row of type 3, the first row included.
                if (cursor.moveToFirst()) {
                    if (AppUtils.convertStringToDouble(cursor.getString(cursor.getColumnIndex("TypeCode"))) == 1) {
                        billAmount = AppUtils.convertStringToDouble(cursor.getString(cursor.getColumnIndex("Amount")));
                    } else if (AppUtils.convertStringToDouble(cursor.getString(cursor.getColumnIndex("TypeCode"))) == 2) {
                        if (cursor.getString(cursor.getColumnIndex("PaymentIndicator")).equals("C")) {
                            creditAmount = AppUtils.convertStringToDouble(cursor.getString(cursor.getColumnIndex("Amount")));
                        }
                    }

                    do {
                        if (AppUtils.convertStringToDouble(cursor.getString(cursor.getColumnIndex("TypeCode"))) == 3) {
                            adjustmentAmount = adjustmentAmount + AppUtils.convertStringToDouble(cursor.getString(cursor.getColumnIndex("Amount")));
                        }

                    } while (cursor.moveToNext());
                }
                cursor.close();
                // For a first row of type 1 with Amount 100 and one type 3 row of 20, the total is
                // 120. With no rows it stays 0.
                grandTotal = billAmount + creditAmount + adjustmentAmount;
            }

            // The division ID serves as the credit control ID unless the location has a credit
            // control code and the customer's office account value is 1; in that case DbCommon
            // supplies the ID.
            int creditControlID = divisionID;
            if (!LocationConfig.getCreditControlCode().trim().equals("")) {
                if (CustomerSession.getOfficeAccount() == 1) {
                    creditControlID = DbCommon.getCreditControlID(context);
                }
            }

            DbCreditControl divisionSession = new DbCreditControl(context);
            divisionSession.loadCreditDetails(customerId, divisionID, creditControlID, CustomerSession.getSalesMode());

            // The balance changes only for a positive total and sales mode 1. This customer's
            // credit details are loaded just before.
            if (grandTotal > 0) {
                if (CustomerSession.getSalesMode() == 1) {
                    DbCreditControl.adjustCustomerBalance(grandTotal);
                }
            }

            sql = app.dataService.buildQuery("clsVoidTransaction_GetVoidARTransaction_RtARDetail", values);
            Cursor arDetailCursor = app.dataService.rawQuery(sql, null);

            // Switched to CustomerID only after the AR-detail query has been built with the
            // transaction key.
            values.clear();
            values.put("\\?CustomerID", Integer.toString(customerId));

            sql = app.dataService.buildQuery("clsVoidTransaction_GetVoidARTransaction_RtPendingInvoice", values);
            Cursor pendingInvoiceCursor = app.dataService.rawQuery(sql, null);

            ArrayList<PendingInvoice> pendingInvoiceList = new ArrayList<PendingInvoice>();

            if (arDetailCursor != null) {
                if (arDetailCursor.moveToFirst()) {
                    do {
                        String invoiceNumber = arDetailCursor.getString(arDetailCursor.getColumnIndex("InvoiceNumber"));
                        String documentPrefix = arDetailCursor.getString(arDetailCursor.getColumnIndex("InvoicePrefix"));

                        // Each AR detail row rescans the whole pending invoice cursor from the
                        // start. One row can therefore match several invoices, and each match is
                        // added to the list separately.
                        if (pendingInvoiceCursor != null && pendingInvoiceCursor.moveToFirst()) {
                            do {
                                if (invoiceNumber.equals(pendingInvoiceCursor.getString(pendingInvoiceCursor.getColumnIndex("InvoiceNumber"))) && documentPrefix.equals(pendingInvoiceCursor.getString(pendingInvoiceCursor.getColumnIndex("InvoicePrefix")))) {
                                    PendingInvoice pendingInvoice = new PendingInvoice();

                                    pendingInvoice.invoiceNumber = invoiceNumber;
                                    pendingInvoice.invoicePrefix = documentPrefix;
                                    pendingInvoice.balanceAmount = pendingInvoiceCursor.getDouble(pendingInvoiceCursor.getColumnIndex("BalanceAmount"));
                                    pendingInvoice.paidAmount = pendingInvoiceCursor.getDouble(pendingInvoiceCursor.getColumnIndex("PaidAmount"));

                                    String paymentIndicator = arDetailCursor.getString(arDetailCursor.getColumnIndex("PaymentIndicator"));
                                    double amountPaid = arDetailCursor.getDouble(arDetailCursor.getColumnIndex("AmountPaid"));

                                    // A negative payment at or above the row's Amount is replaced
                                    // by that Amount. For AmountPaid -10 and Amount -15, -10 >=
                                    // -15, so -15 is used.
                                    if (amountPaid < 0.0) {

                                        if (amountPaid >= arDetailCursor.getDouble(arDetailCursor.getColumnIndex("Amount"))) {
                                            amountPaid = arDetailCursor.getDouble(arDetailCursor.getColumnIndex("Amount"));
                                        }

                                        // Only the D and C indicators raise the balance, while the
                                        // paid amount always drops. For balance 50, paid 30 and
                                        // AmountPaid 30, the result is balance 80 and paid 0.
                                        if (paymentIndicator.equalsIgnoreCase("D") || paymentIndicator.equalsIgnoreCase("C")) {
                                            pendingInvoice.balanceAmount = pendingInvoice.balanceAmount + amountPaid;
                                        }
                                        pendingInvoice.paidAmount = pendingInvoice.paidAmount - amountPaid;
                                    } else {
                                        if (paymentIndicator.equalsIgnoreCase("D") || paymentIndicator.equalsIgnoreCase("C")) {
                                            pendingInvoice.balanceAmount = pendingInvoice.balanceAmount + amountPaid;
                                        }
                                        pendingInvoice.paidAmount = pendingInvoice.paidAmount - amountPaid;
                                    }
                                    pendingInvoiceList.add(pendingInvoice);
                                }

                            } while (pendingInvoiceCursor.moveToNext());
                        } else {
                            // No pending invoices left: remember the document so it can be re-created
                            documentNumberPrefix = arDetailCursor.getString(arDetailCursor.getColumnIndex("InvoicePrefix"));
                            documentNumber = Integer.valueOf(arDetailCursor.getString(arDetailCursor.getColumnIndex("InvoiceNumber")));

                            if (documentNumberPrefix != null && !documentNumberPrefix.isEmpty() && documentNumber != 0) {
                                processOnlyPaidAmount = true;
                            }
                        }

                    }
                    while (arDetailCursor.moveToNext());
                }
                arDetailCursor.close();

                if (pendingInvoiceCursor != null)
                    pendingInvoiceCursor.close();
            }

            updatePendingInvoices(pendingInvoiceList, customerId);
            // Points are removed by passing the negated count, so 25 points becomes -25.
            CustomerSession.updateCustomerPoints(context, loyaltyPoints * -1);

            // Re-creation uses the prefix and number kept from the last AR row.
            if (processOnlyPaidAmount) {
                insertPendingInvoice(documentNumberPrefix, documentNumber, customerId);
            }
            return true;
        } catch (Exception e) {
            FileLogger.logException("VoidARTransaction", e, VoidTransaction.class.getSimpleName());
            return false;
        }
    }

    /**
     * Builds the named query for the current session customer and appends a filter on
     * TransactionType, so the query text must end in a WHERE clause that accepts a further AND.
     * Types 4, 6, 8 and 9 are always excluded. Type 2 is allowed only when the application state
     * is 3 and route parameter 223 is 0. Returns null on failure; the caller closes the cursor.
     */
    public Cursor getPreviousTransaction() {
        Cursor cursor = null;
        String sql = "";

        LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
        try {
            values.put("\\?CustomerID", Integer.toString(CustomerSession.getCustomerId()));
            sql = app.dataService.buildQuery("clsVoidTransaction_GetPreviousTransaction", values);

            if (SessionControl.getApplicationState() == 3 && RouteConfig.getParamByte223() == 0) {
                sql += " AND TransactionType NOT IN (4, 6, 8, 9)";
            } else {
                sql += " AND TransactionType NOT IN (2, 4, 6, 8, 9)";
            }
            cursor = app.dataService.rawQuery(sql, null);
        } catch (Exception e) {
            FileLogger.logException("getPreviousTransaction", e, VoidTransaction.class.getSimpleName());
        }
        return cursor;
    }

    /**
     * For each row of the named query for this prefix and number, inserts a pending invoice whose
     * total and balance both equal BalanceDueAmount, with paid set to 0 and IsNew set to 1. It
     * then sets PaymentType to 1 on the matching type 2 header.
     */
    public void insertPendingInvoice(String documentPrefix, int documentNumber, int customerId) {
        Cursor cursor = null;
        long docType = 0;
        String sql = "";
        LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
        try {
            values.put("\\?DocumentPrefix", AppUtils.sqlQuoteNullable(documentPrefix));
            values.put("\\?DocumentNumber", Integer.toString(documentNumber));

            sql = app.dataService.buildQuery("clsVoidTransaction_GetinsertPendingInvoice", values);
            cursor = app.dataService.rawQuery(sql, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // A balance due of 0 or more gives document type 2, and a negative one
                        // gives type 3, so 0 gives 2 and -5 gives 3.
                        if (AppUtils.convertStringToDouble(cursor.getString(cursor.getColumnIndex("BalanceDueAmount"))) >= 0) {
                            docType = 2;
                        } else {
                            docType = 3;
                        }

                        ContentValues cv = new ContentValues();
                        cv.put("LocationID", cursor.getString(cursor.getColumnIndex("LocationID")));
                        cv.put("CustomerID", customerId);
                        cv.put("RouteNumber", RouteControl.getRouteNumber());
                        cv.put("SalesmanID", RouteControl.getSalesmanId());
                        cv.put("DivisionID", cursor.getString(cursor.getColumnIndex("DivisionID")));
                        cv.put("InvoiceNumber", documentNumber);
                        cv.put("InvoicePrefix", documentPrefix);
                        cv.put("InvoiceDate", cursor.getString(cursor.getColumnIndex("TransactionDateTime")));
                        cv.put("TotalInvoiceAmount", AppUtils.convertStringToDouble(cursor.getString(cursor.getColumnIndex("BalanceDueAmount"))));
                        cv.put("BalanceAmount", AppUtils.convertStringToDouble(cursor.getString(cursor.getColumnIndex("BalanceDueAmount"))));
                        // A null or non-numeric LoyaltyPoints value throws and stops the loop;
                        // rows already inserted remain.
                        cv.put("LoyaltyPoints", Integer.valueOf(cursor.getString(cursor.getColumnIndex("LoyaltyPoints"))));
                        cv.put("PaidAmount", 0);
                        cv.put("IsNew", 1);
                        cv.put("DocumentType", docType);

                        app.dataService.insert(cv, "RtPendingInvoice", null);

                        ContentValues contentValues = new ContentValues();
                        contentValues.put("PaymentType", 1);
                        // The same header update runs once per query row, with the same filter
                        // each time.
                        String whereClause = "TransactionType = 2" + " AND DocumentPrefix = " + AppUtils.sqlQuoteNullable(documentPrefix) + " AND DocumentNumber = " + documentNumber;
                        app.dataService.update(contentValues, "RtCstTrnHeader", whereClause, null);

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            FileLogger.logException("insertPendingInvoice", e, VoidTransaction.class.getSimpleName());
        }
    }

    /**
     * Gives back the cap quota consumed by a transaction's non-free detail lines, per quota and
     * for the route as a whole.
     */
    public final void revertVoidUsedCapQuota(int transactionKey) {
        String sql = "";
        Cursor cursor = null;
        double totalQuotaUsedRT = 0;

        try {
            // Lines are grouped by cap quota ID, and lines whose item has no RtProductGroupCap row
            // drop out of the inner join. For QuotaUsed 10 and two lines of 3 and 2,
            // EditedUsedQuota is 5 and RevertedQuantity is 5.
            sql = "SELECT B.RouteProductCapQuotaID, C.QuotaUsed - SUM(A.ItemQuantity) AS EditedUsedQuota, SUM(A.ItemQuantity) AS RevertedQuantity FROM RtCstTrnDetail AS A INNER JOIN RtProductGroupCap AS B ON B.ItemNumber = A.ItemNumber " +
                    "INNER JOIN RtRouteProductCapQuota AS C ON C.RouteProductCapQuotaID = B.RouteProductCapQuotaID WHERE A.IsFreeGood  = 0 AND A.TransactionKey = " + transactionKey +
                    " GROUP BY b.RouteProductCapQuotaID";

            cursor = app.dataService.rawQuery(sql, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // revert Product capquota
                        double editedUsedQuotaRT = cursor.getDouble(cursor.getColumnIndex("EditedUsedQuota"));
                        String productCapQuotaID = cursor.getString(cursor.getColumnIndex("RouteProductCapQuotaID"));

                        totalQuotaUsedRT = totalQuotaUsedRT + cursor.getDouble(cursor.getColumnIndex("RevertedQuantity"));

                        // Writes back the value computed in the select rather than a decrement, so
                        // it reflects QuotaUsed as it was when the select ran.
                        sql = "UPDATE RtRouteProductCapQuota SET QuotaUsed = " + editedUsedQuotaRT + " WHERE RouteProductCapQuotaID = " + AppUtils.sqlQuoteNullable(productCapQuotaID);
                        app.dataService.execSQL(sql);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            // Skipped when nothing was reverted. Otherwise the summed quantity is subtracted from
            // SalesQuotaUsed in every RtRouteDetails row, since the statement has no WHERE.
            if (totalQuotaUsedRT > 0) {
                sql = "UPDATE RtRouteDetails SET SalesQuotaUsed = SalesQuotaUsed - " + totalQuotaUsedRT;
                app.dataService.execSQL(sql);
            }
        } catch (Exception e) {
            FileLogger.logException("revertVoidUsedCapQuota", e, VoidTransaction.class.getSimpleName());
        }
    }

    /**
     * Reverts the cap quota first, then sets VoidIndicator to 1 on the header. The revert catches
     * its own errors, so the flag is set even if the revert fails. Returns the number of updated
     * rows, or -1 if the update throws.
     */
    public int updateVoidIndicator(int transactionKey) {
        try {
            revertVoidUsedCapQuota(transactionKey);

            ContentValues contentValues = new ContentValues();
            contentValues.put("VoidIndicator", 1);
            String whereClause = "TransactionKey = " + transactionKey;
            return app.dataService.update(contentValues, "RtCstTrnHeader", whereClause, null);
        } catch (Exception e) {
            FileLogger.logException("updateVoidIndicator", e, VoidTransaction.class.getSimpleName());
        }
        return -1;
    }

    /**
     * Returns false without changes when the count query finds any document for this invoice
     * number and prefix, or when the inventory check fails. When route parameter 223 is not 1,
     * nothing changes and it still returns true. An exception returns false and leaves earlier
     * steps applied.
     */
    public boolean voidInvoice(OrderModels.OrderHeader invoiceObject) {
        Boolean status = false;
        String sql = "";
        long documentCount = 0;
        LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
        try {
            values.put("\\?InvoiceNumber", Integer.toString(invoiceObject.getInvoiceNumber()));
            values.put("\\?InvoicePrefix", AppUtils.sqlQuoteNullable(invoiceObject.getInvoicePrefix()));
            sql = app.dataService.buildQuery("clsVoidTransactions_VoidInvoice_Select", values);

            if (sql != null && sql.length() > 0) {
                documentCount = app.dataService.queryForLong(sql);
            }

            if (documentCount > 0) {
                return false;
            }

            if (RouteConfig.getParamByte223() == 1) {
                InventoryUpdater inventoryUpdater = new InventoryUpdater(context);
                // Inventory must pass the check before it is updated; a failed check leaves
                // everything untouched.
                if (!inventoryUpdater.canUpdateInventory(invoiceObject.getTransactionKey()))
                    return false;
                else
                    inventoryUpdater.updateInventory(invoiceObject.getTransactionKey());

                if (invoiceObject.getInvoicePrefix() != null) {
                    values.clear();
                    values.put("\\?OrderNumber", Integer.toString(invoiceObject.getInvoiceNumber()));
                    values.put("\\?OrderPrefix", AppUtils.sqlQuoteNullable(invoiceObject.getInvoicePrefix()));
                    app.dataService.executeNamedQuery("clsVoidTransactions_VoidInvoice_UpdateOrderControl", values);
                }

                int creditControlID = invoiceObject.getDivisionId();
                if (!LocationConfig.getCreditControlCode().trim().equals("")) {
                    if (CustomerSession.getOfficeAccount() == 1) {
                        creditControlID = DbCommon.getCreditControlID(context);
                    }
                }

                DbCreditControl divisionSession = new DbCreditControl(context);
                divisionSession.loadCreditDetails(CustomerSession.getCustomerId(), invoiceObject.getDivisionId(), creditControlID, CustomerSession.getSalesMode());

                // The adjustment is the invoice amount negated, so an amount of 200 is passed as
                // -200.
                DbCreditControl.adjustCustomerBalance(invoiceObject.getAmount() * -1);

                // Both deletions use the invoice number and prefix
                values.clear();
                values.put("\\?InvoiceNumber", Integer.toString(invoiceObject.getInvoiceNumber()));
                values.put("\\?InvoicePrefix", AppUtils.sqlQuoteNullable(invoiceObject.getInvoicePrefix()));
                app.dataService.executeNamedQuery("clsVoidTransactions_VoidInvoice_DeletePendingInvoice", values);

                app.dataService.executeNamedQuery("clsVoidTransactions_voidInvoice_DeleteRouteCredits", values);

                // Points are removed only when the loyalty flag is 0.
                if (invoiceObject.getLoyaltyFlag() == 0) {
                    CustomerSession.updateCustomerPoints(context, invoiceObject.getLoyaltyPoints() * -1);
                }
            }
            status = true;
        } catch (Exception e) {
            FileLogger.logException("voidInvoice", e, VoidTransaction.class.getSimpleName());
        }
        return status;
    }
}
