/*
 * Posts a customer's payment collection to the local database and reads the pending invoices and
 * route credits that a collection is taken against. processPaymentCollections and
 * processOnAccountCollections sum the payment records by type and open a database transaction.
 * They then call insertTransactionHeader, which advances a document counter and stores the new
 * transactionKey. insertArDetails, updatePendingInvoices and updateCcdRecords write rows that
 * carry the routeKey, visitKey and transactionKey fields, so the header must come first. The
 * static invoiceType must be set before getPendingInvoices runs, because it picks the query.
 * saveDepositCollection and saveCreditCollection follow a shorter header, record and CCD chain
 * without opening a transaction themselves.
 */
package com.evdenor.xnapppresales.database;

import app.customer.InvoiceFinaliser;
import app.customer.InvoiceWriter;
import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.DbCreditControl;
import app.data.RtDocumentCache;
import app.data.LocationConfig;
import app.data.OrderTransactionWriter;
import app.data.RouteControl;
import app.data.VisitSession;
import app.report2.CollectionReportBuilder2;
import app.report2.CustomerBalanceReport;
import app.report2.PrintLogStore;

import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.forms.CollectionsV2;

import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Each instance keeps the route, visit and transaction keys that tie every row it writes to one
 * header, so use one instance per collection.
 */
public class CollectionPosting {

    /**
     * Used to reach the application object and to name the logging source in several catch blocks.
     */
    public Context context;
    /**
     * Shared by every instance. getPendingInvoices switches on it, so a null value throws inside
     * the try there, is logged, and yields a null cursor.
     */
    public static PendingInvoiceType invoiceType;
    /**
     * Read once in the constructor. A route change after construction is not seen by this
     * instance.
     */
    public int routeKey;
    /**
     * Read once in the constructor, like routeKey, and written into AR detail and CCD parameters.
     */
    public int visitKey;
    /**
     * Stays 0 until insertTransactionHeader assigns the key of the header it just inserted. Every
     * later AR detail and CCD row uses whatever value it holds at that moment.
     */
    public int transactionKey;
    /**
     * Holds dataService, through which every query, update and transaction call in this class
     * runs.
     */
    public XnappPreSalesMain presalesApp;


    /**
     * Caches the application object and the current route and visit keys, so this object must be
     * created after the route and visit are set.
     */
    public CollectionPosting(Context context) {
        this.context = context;
        presalesApp = ((XnappPreSalesMain) context.getApplicationContext());
        routeKey = RouteControl.getRouteKey();
        visitKey = VisitSession.getVisitKey();
    }

    /**
     * Sets the shared selector that getPendingInvoices reads. It affects every instance, not only
     * the caller's.
     */
    public static void setInvoiceType(PendingInvoiceType invoiceType) {
        CollectionPosting.invoiceType = invoiceType;
    }

    // Doubles single quotes so the value can sit inside a SQL string literal.
    private static String escapeQuotes(String value) {
        // Example: O'Neil becomes O''Neil. A null value comes back as null, and string
        // concatenation then writes the word null into the SQL.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * For each allocation with a payment, scans every route-credit row of the current customer and
     * raises ReceivedAmount on rows whose invoice number and prefix match. Example: CreditAmount
     * 100, ReceivedAmount 30, AmountPaid 50 gives an outstanding 70. The payment is smaller, so 50
     * is added and 80 is written. With AmountPaid 90, only the outstanding 70 is added and 100 is
     * written.
     */
    public final void applyRouteCreditPayments(HashMap<String, HashMap<String, String>> allocations) {
        Cursor cursor = null;
        try {
            cursor = getRouteCreditsCursor();
            // An empty or null cursor skips every allocation, so nothing is updated.
            if ((cursor != null) && cursor.moveToFirst()) {
                for (String aoKey : allocations.keySet()) {
                    HashMap<String, String> allocation = allocations.get(aoKey);
                    // Only the exact text 0 is skipped. A value such as 0.0 still scans, adds
                    // nothing, and rewrites the unchanged amount on matching rows.
                    if (allocation.get("AmountPaid").equals("0"))
                        continue;
                    // Rewinds the cursor so that every allocation is compared against all
                    // route-credit rows, not only the rows left after the previous allocation.
                    cursor.moveToFirst();
                    do {
                        // A missing InvoiceNumber or InvoicePrefix key gives null here and throws.
                        // The outer catch then logs it and stops the remaining allocations.
                        if ((allocation.get("InvoiceNumber").equals(cursor.getString(cursor.getColumnIndex("InvoiceNumber"))))
                                && (allocation.get("InvoicePrefix").equals(cursor.getString(cursor.getColumnIndex("InvoicePrefix"))))) {
                            double creditAmount = AppUtils.convertStringToDouble(cursor.getString(cursor.getColumnIndex("CreditAmount")));
                            double receivedAmount = AppUtils.convertStringToDouble(cursor.getString(cursor.getColumnIndex("ReceivedAmount")));
                            // The outstanding credit is rounded with AppUtils.getRoundedValue,
                            // using AppStartup.getSequenceLength() as the precision, before the
                            // comparison. Rows already fully received, or over-received, give zero
                            // or less and are left alone.
                            double creditBalance = AppUtils.getRoundedValue((creditAmount - receivedAmount), AppStartup.getSequenceLength());
                            if (creditBalance > 0) {
                                // Caps the amount applied at the smaller of the payment and the
                                // outstanding credit, so ReceivedAmount never goes past
                                // CreditAmount through this path.
                                if (AppUtils.convertStringToDouble(allocation.get("AmountPaid")) < creditBalance) {
                                    creditBalance = AppUtils.convertStringToDouble(allocation.get("AmountPaid"));
                                }
                                receivedAmount = receivedAmount + creditBalance;
                                // Passes the new cumulative total, not the increment, because
                                // updateRouteCreditReceived overwrites the column.
                                updateRouteCreditReceived(context, receivedAmount, allocation.get("InvoiceNumber"), allocation.get("InvoicePrefix"));
                            }
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("UpdateRouteCredits", ex, context.getClass().getSimpleName());
        }
    }


    /**
     * Walks the invoices in the map's iteration order, which a HashMap does not fix, and backs
     * srAmount out of each one in turn. Example with srAmount 150: invoice A has AmountPaid 100,
     * BalanceAmount 0 and PaidAmount 100. It becomes Balance 100 and Paid 0, leaving 50. Invoice B
     * has AmountPaid 80, BalanceAmount 20 and PaidAmount 80. It takes the remaining 50 and becomes
     * Balance 70 and Paid 30, and the loop stops.
     */
    public final HashMap<String, HashMap<String, String>> allocateAmountToInvoices
            (double srAmount, HashMap<String, HashMap<String, String>> invoices) {
        String invoiceKey, invoicePrefix, invoiceNumber;
        // Arithmetic runs in float, so the results are written back as float text such as 100.0.
        // updatePendingInvoices relies on that form when it skips 0.0.
        float amtBal, balanceAmt, amtPaid, paidAmt, lPoints;
        HashMap<String, String> invoice;
        HashMap<String, String> updatedPayments;
        try {
            // Replacing the value of an existing key while iterating the key set is not a
            // structural change, so the iterator stays valid.
            for (Iterator<String> iterator = invoices.keySet().iterator(); iterator.hasNext(); ) {
                invoiceKey = iterator.next();
                invoice = invoices.get(invoiceKey);
                // Each step copies the invoice map, changes the copy and puts the copy back. The
                // caller's map object is changed in place and is also the one returned.
                updatedPayments = new HashMap<>(invoice);
                amtBal = Float.valueOf(invoice.get("AmountBal"));
                paidAmt = Float.valueOf(invoice.get("PaidAmount"));
                amtPaid = Float.valueOf(invoice.get("AmountPaid"));
                lPoints = Float.valueOf(invoice.get("LoyaltyPoints"));
                invoicePrefix = invoice.get("InvoicePrefix");
                invoiceNumber = invoice.get("InvoiceNumber");

                // The whole AmountPaid of this invoice fits in what is left, so it is fully moved
                // back into BalanceAmount and out of PaidAmount.
                if (srAmount >= Double.valueOf(invoice.get("AmountPaid"))) {
                    balanceAmt = Float.valueOf(invoice.get("BalanceAmount")) + amtPaid;
                    paidAmt -= amtPaid;
                    srAmount -= Float.valueOf(invoice.get("AmountPaid"));
                    updatedPayments.put("AmountBal", String.valueOf(amtBal));
                    updatedPayments.put("BalanceAmount", String.valueOf(balanceAmt));
                    updatedPayments.put("PaidAmount", String.valueOf(paidAmt));
                    updatedPayments.put("InvoicePrefix", AppUtils.nullToEmpty(invoicePrefix));
                    updatedPayments.put("AmountPaid", String.valueOf(amtPaid));
                    updatedPayments.put("LoyaltyPoints", String.valueOf(lPoints));
                    updatedPayments.put("InvoiceNumber", invoiceNumber);
                    invoices.put(invoiceKey, updatedPayments);
                } else {
                    // Only part fits. The remaining srAmount is moved back and the amount left is
                    // set to zero, which ends the walk.
                    balanceAmt = Float.valueOf(invoice.get("BalanceAmount")) + (float) srAmount;
                    paidAmt -= (float) srAmount;
                    srAmount = 0;
                    updatedPayments.put("AmountBal", String.valueOf(amtBal));
                    updatedPayments.put("BalanceAmount", String.valueOf(balanceAmt));
                    updatedPayments.put("PaidAmount", String.valueOf(paidAmt));
                    updatedPayments.put("AmountPaid", String.valueOf(amtPaid));
                    updatedPayments.put("InvoicePrefix", AppUtils.nullToEmpty(invoicePrefix));
                    updatedPayments.put("InvoiceNumber", invoiceNumber);
                    updatedPayments.put("LoyaltyPoints", String.valueOf(lPoints));
                    invoices.put(invoiceKey, updatedPayments);
                }

                // Only an exact zero ends the loop early. Otherwise every invoice is visited.
                if (srAmount == 0) {
                    break;
                }
            }
        } catch (Exception ex) {
            // A missing or non-numeric field throws. The invoices handled so far keep their
            // changes, and the partly updated map is still returned.
            FileLogger.logException("adjustPDCAmount", ex, CollectionPosting.class.getSimpleName());
        }
        return invoices;
    }


    /**
     * Counts the customer's open documents in the current division, meaning any row whose
     * BalanceAmount is not zero. The LEFT JOIN does not filter rows, but a pending invoice matched
     * by several history rows is counted once per match. On any failure the count stays 0.
     */
    public int countPendingInvoices() {
        String query;
        int count = 0;
        try {
            query = "SELECT Count(A.InvoiceNumber) FROM RtPendingInvoice As A " +
                    "LEFT JOIN RtOrderHistory As B ON B.SAPNo = A.InvoicePrefix || A.InvoiceNumber " +
                    "WHERE A.CustomerID = " + CustomerSession.getCustomerId() +
                    " AND A.DivisionID = " + DbCreditControl.getDivisionId() +
                    " AND A.BalanceAmount <> 0 ";
            count = (int) presalesApp.dataService.queryScalar(query);
        } catch (Exception ex) {
            FileLogger.logException("checkingPendingInvoice", ex,
                    CollectionPosting.class.getSimpleName());
        }

        return count;
    }


    /**
     * Looks up, through the named query clsCollections_ChkNoExists, whether a cheque with this
     * number and bank details is already stored. It reports true only for a positive count.
     */
    public boolean checkNumberExists(String chequeNumber, String bankDetailNumber) {
        boolean isPDCExist = false;
        String query;
        int count = 0;
        LinkedHashMap<String, String> queryParams = new LinkedHashMap<>();
        try {
            // The placeholder keys carry an escaped question mark, the same form used for every
            // named-query parameter in this class.
            queryParams.put("\\?CheckNumber", AppUtils.checkForNullStrings(chequeNumber));
            queryParams.put("\\?BankDetails", AppUtils.checkForNullStrings(bankDetailNumber));
            query = presalesApp.dataService.getNamedQuery("clsCollections_ChkNoExists", queryParams);
            // A null or empty named query leaves the count at 0, so the method answers false
            // rather than failing.
            if ((query != null) && (!query.equals(""))) {
                count = (int) presalesApp.dataService.queryScalar(query);
            }
            if (count > 0)
                isPDCExist = true;
            else
                isPDCExist = false;
        } catch (Exception ex) {
            FileLogger.logException("chkNoExists", ex, CollectionPosting.class.getSimpleName());
        }
        return isPDCExist;
    }

    /**
     * Builds the printable receipt for a posted collection and records its XML in the print log.
     * It returns an empty string if anything fails before the report text exists. It must run
     * after insertTransactionHeader, because it reads the document number that call has already
     * advanced, so the receipt shows the same number as the header.
     */
    public String buildCollectionReport
            (HashMap<String, HashMap<String, String>> invoices, HashMap<String, HashMap<String, String>> allocations,
             HashMap<Integer, HashMap<String, String>> ccdData, String collectionMode) {
        String arFile = "";
        try {
            HashMap<String, String> orderHeader = new HashMap<>();
            int documentNumber;
            String documentPrefix;
            // The mode-to-counter mapping must match insertTransactionHeader: DIRECT uses the
            // internal AR counter, ALLOCATION the loyalty counter, and anything else the AR
            // counter. A null mode throws, is logged, and returns an empty string.
            switch (collectionMode) {
                case "DIRECT":
                    documentNumber = RtDocumentCache.getInternalArNumber();
                    documentPrefix = RtDocumentCache.getInternalArPrefix();
                    break;
                case "ALLOCATION":
                    documentNumber = RtDocumentCache.getLoyaltyNumber();
                    documentPrefix = RtDocumentCache.getLoyaltyPrefix();
                    break;
                default:
                    documentNumber = RtDocumentCache.getArNumber();
                    documentPrefix = RtDocumentCache.getArPrefix();
                    break;
            }

            orderHeader.put("DocumentPrefix", documentPrefix);
            orderHeader.put("DocumentNumber", String.valueOf(documentNumber));
            orderHeader.put("TransactionDateTime", AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss"));
            orderHeader.put("DivisionID", String.valueOf(DbCreditControl.getDivisionId()));


            StringWriter arDetails = DbCommon.createCollectionsXml(invoices, allocations, ccdData, documentNumber, documentPrefix);
            // The print-log key joins prefix and number with a hyphen, for example X and 15 give
            // X-15. The value 3 is passed as the log's type argument, and a null XML writer stores
            // null.
            new PrintLogStore(context).insertPrintLog(documentPrefix + "-" + documentNumber, 3, arDetails != null ? arDetails.toString() : null);

            // The receipt passes the order number from RtDocumentCache, while the header fields
            // carry the collection document number chosen above.
            arFile = new CollectionReportBuilder2().buildReport(context, String.valueOf(RtDocumentCache.getOrderNumber()), ccdData, allocations, orderHeader);

            CustomerBalanceReport customerBalReport = new CustomerBalanceReport();
            ArrayList<CustomerBalanceReport.InvoiceLine> invoiceItems = new ArrayList<>();

            // The balance statement lists only invoices that received nothing in this collection,
            // meaning AmountPaid is exactly zero.
            for (String invoiceKey : invoices.keySet()) {
                HashMap<String, String> pendingInvoice = invoices.get(invoiceKey);
                if (AppUtils.convertStringToDouble(pendingInvoice.get("AmountPaid")) == 0) {
                    CustomerBalanceReport.InvoiceLine statementItems = customerBalReport.new InvoiceLine();
                    statementItems.setBalance(AppUtils.convertStringToDouble(pendingInvoice.get("BalanceAmount")));
                    statementItems.setDate(pendingInvoice.get("InvoiceDate"));
                    statementItems.setInvoiceNumber(pendingInvoice.get("InvoiceNumber"));
                    statementItems.setInvoicePrefix(pendingInvoice.get("InvoicePrefix"));
                    statementItems.setAmount(AppUtils.convertStringToDouble(pendingInvoice.get("TotalInvoiceAmount")));
                    invoiceItems.add(statementItems);
                }
            }

            String statement = customerBalReport.buildStatement(invoiceItems);
            // The statement is appended under a blank line, so the returned text is the receipt
            // followed by the balance statement.
            arFile = arFile + "\n\n" + statement;

        } catch (Exception ex) {
            FileLogger.logException("createCollectionReport", ex, CollectionPosting.class.getSimpleName());
        }
        return arFile;
    }

    /**
     * Returns a cursor over the current customer's open documents in the current division, shaped
     * by the static invoiceType. The caller owns the cursor and must close it. It returns null
     * when the query is empty or fails.
     */
    public Cursor getPendingInvoices(String currency) {// get all details of invoices pending for payment
        Cursor cur = null;
        String query = "";
        String currencyQry = "";//filter on the sales currency of the invoices
        LinkedHashMap<String, String> queryParams = new LinkedHashMap<>();
        try {
            XnappPreSalesMain presalesApp = (XnappPreSalesMain) context.getApplicationContext();
            // The currency filter applies only when multi-currency is on and a currency is given.
            // When multi-currency is off, the check short-circuits, so a null currency is not
            // read.
            if (LocationConfig.getMultiCurrencyEnabled() == 1 && !(currency.isEmpty()))
            {
                currencyQry = " AND A.SalesCurrencyCode = '"+ escapeQuotes(currency) +"'";
            }
            queryParams.put("\\?CustomerID", Integer.toString(CustomerSession.getCustomerId()));
            queryParams.put("\\?DivisionID", Integer.toString(DbCreditControl.getDivisionId()));
            // AllInvoices joins document types 0, 2 and 3 to order history by prefix plus number.
            // For type 4, it matches history by customer and then by prefix plus number when the
            // number is above 0, or by prefix alone when the number is 0. UNION drops rows that
            // are exact duplicates, and the output is sorted by type, then date.
            switch (invoiceType) {
                case AllInvoices:
                    queryParams.put("\\?RouteNumber", Integer.toString(RouteControl.getRouteNumber()));
                    query = "SELECT A.CustomerID AS CustomerID, A.InvoiceNumber AS InvoiceNumber, A.InvoicePrefix AS InvoicePrefix, A.InvoiceDate AS InvoiceDate, A.TotalInvoiceAmount AS TotalInvoiceAmount, A.BalanceAmount AS BalanceAmount, A.PaidAmount AS PaidAmount, PaidAmount AS AlreadyPaid, CAST(0 AS FLOAT) AS AmountPaid, COALESCE(A.SAPNo, A.InvoicePrefix || A.InvoiceNumber) AS SAPNo, A.DivisionID AS DivisionID, COALESCE(A.LoyaltyPoints, 0) AS LoyaltyPoints, A.BalanceAmount As AmountBal, A.DocumentType AS DocumentType, A.SalesCurrencyCode AS SalesCurrencyCode, A.ExchangeRate AS ExchangeRate, COALESCE(A.DueDate, '') AS DueDate,B.OrderStatus AS OrderStatus,SH.DocumentSource AS DocumentSource "
                            + "FROM RtPendingInvoice As A " +
                            "LEFT JOIN RtOrderHistory As B ON B.SAPNo = A.InvoicePrefix || A.InvoiceNumber " +
                            "LEFT OUTER JOIN xdSalesHeader AS SH ON SH.DocumentNumber = A.InvoicePrefix  " +
                            "WHERE A.CustomerID = " + CustomerSession.getCustomerId() +
                            " AND A.DivisionID = " + DbCreditControl.getDivisionId() +
                            " AND A.BalanceAmount <> 0 AND A.DocumentType in (0,2,3) " + currencyQry +
                            " UNION SELECT A.CustomerID AS CustomerID, A.InvoiceNumber AS InvoiceNumber, A.InvoicePrefix AS InvoicePrefix, A.InvoiceDate AS InvoiceDate, A.TotalInvoiceAmount AS TotalInvoiceAmount, A.BalanceAmount AS BalanceAmount, A.PaidAmount AS PaidAmount, PaidAmount AS AlreadyPaid, CAST(0 AS FLOAT) AS AmountPaid, COALESCE(A.SAPNo, A.InvoicePrefix || A.InvoiceNumber) AS SAPNo, A.DivisionID AS DivisionID, COALESCE(A.LoyaltyPoints, 0) AS LoyaltyPoints, A.BalanceAmount As AmountBal, A.DocumentType AS DocumentType, A.SalesCurrencyCode AS SalesCurrencyCode, A.ExchangeRate AS ExchangeRate, COALESCE(A.DueDate, '') AS DueDate,B.OrderStatus AS OrderStatus,SH.DocumentSource AS DocumentSource " +
                            "FROM RtPendingInvoice As A " +
                            "LEFT JOIN RtOrderHistory As B ON B.CustomerID = A.CustomerID " +
                            "AND ((B.SAPNo = A.InvoicePrefix || A.InvoiceNumber AND A.InvoiceNumber > 0) OR (B.SAPNo = A.InvoicePrefix AND A.InvoiceNumber = 0)) " +
                            "LEFT OUTER JOIN xdSalesHeader AS SH ON SH.DocumentNumber = A.InvoicePrefix " +
                            "WHERE A.CustomerID = " + CustomerSession.getCustomerId() +
                            " AND A.DivisionID = " + DbCreditControl.getDivisionId() +
                            " AND A.BalanceAmount <> 0 " +
                            "AND A.DocumentType = 4 "+currencyQry+
                            " ORDER BY A.DocumentType,A.InvoiceDate";
                    break;
                // Allocation has the same shape as AllInvoices, but the first part also takes
                // document types 1 and 5.
                case Allocation:
                    query = "SELECT A.CustomerID AS CustomerID, A.InvoiceNumber AS InvoiceNumber, A.InvoicePrefix AS InvoicePrefix, A.InvoiceDate AS InvoiceDate, A.TotalInvoiceAmount AS TotalInvoiceAmount, A.BalanceAmount AS BalanceAmount, A.PaidAmount AS PaidAmount, PaidAmount AS AlreadyPaid, CAST(0 AS FLOAT) AS AmountPaid, COALESCE(A.SAPNo, A.InvoicePrefix || A.InvoiceNumber) AS SAPNo, A.DivisionID AS DivisionID, COALESCE(A.LoyaltyPoints, 0) AS LoyaltyPoints, A.BalanceAmount As AmountBal, A.DocumentType AS DocumentType,A.SalesCurrencyCode AS SalesCurrencyCode, A.ExchangeRate AS ExchangeRate, COALESCE(A.DueDate, '') AS DueDate,B.OrderStatus AS OrderStatus,SH.DocumentSource AS DocumentSource " +
                            "FROM RtPendingInvoice As A " +
                            "LEFT JOIN RtOrderHistory As B ON B.SAPNo = A.InvoicePrefix || A.InvoiceNumber " +
                            "LEFT OUTER JOIN xdSalesHeader AS SH ON SH.DocumentNumber = A.InvoicePrefix " +
                            "WHERE A.CustomerID = " + CustomerSession.getCustomerId() +
                            " AND A.DivisionID = " + DbCreditControl.getDivisionId() +
                            " AND A.BalanceAmount <> 0 AND A.DocumentType in (0,1,2,3,5) " + currencyQry +

                            " UNION SELECT A.CustomerID AS CustomerID, A.InvoiceNumber AS InvoiceNumber, A.InvoicePrefix AS InvoicePrefix, A.InvoiceDate AS InvoiceDate, A.TotalInvoiceAmount AS TotalInvoiceAmount, A.BalanceAmount AS BalanceAmount, A.PaidAmount AS PaidAmount, PaidAmount AS AlreadyPaid, CAST(0 AS FLOAT) AS AmountPaid, COALESCE(A.SAPNo, A.InvoicePrefix || A.InvoiceNumber) AS SAPNo, A.DivisionID AS DivisionID, COALESCE(A.LoyaltyPoints, 0) AS LoyaltyPoints, A.BalanceAmount As AmountBal, A.DocumentType AS DocumentType,A.SalesCurrencyCode AS SalesCurrencyCode, A.ExchangeRate AS ExchangeRate, COALESCE(A.DueDate, '') AS DueDate, B.OrderStatus AS OrderStatus,SH.DocumentSource AS DocumentSource " +
                            "FROM RtPendingInvoice As A " +
                            "LEFT JOIN RtOrderHistory As B ON B.CustomerID = A.CustomerID " +
                            "AND ((B.SAPNo = A.InvoicePrefix || A.InvoiceNumber AND A.InvoiceNumber > 0) OR (B.SAPNo = A.InvoicePrefix AND A.InvoiceNumber = 0)) " +
                            "LEFT OUTER JOIN xdSalesHeader AS SH ON SH.DocumentNumber = A.InvoicePrefix " +
                            "WHERE A.CustomerID = " + CustomerSession.getCustomerId() +
                            " AND A.DivisionID = " + DbCreditControl.getDivisionId() +
                            " AND A.BalanceAmount <> 0 " +
                            "AND A.DocumentType = 4 "+currencyQry+
                            " ORDER BY A.DocumentType,A.InvoiceDate";
                    break;

                // PositiveInvoices takes every document type but keeps only positive balances, so
                // credit-side rows with negative balances drop out. A missing SAPNo becomes an
                // empty string here instead of prefix plus number.
                case PositiveInvoices:
                        query = "SELECT A.CustomerID, A.InvoiceNumber, A.InvoicePrefix, A.InvoiceDate, A.TotalInvoiceAmount, A.BalanceAmount, A.PaidAmount, A.PaidAmount AS AlreadyPaid, CAST(0 AS FLOAT) AS AmountPaid," +
                                "COALESCE(A.SAPNo, '') AS SAPNo, A.DivisionID, COALESCE(A.LoyaltyPoints, 0) AS LoyaltyPoints, " +
                                " A.BalanceAmount As AmountBal, " +
                                " A.DocumentType AS DocumentType,A.SalesCurrencyCode AS SalesCurrencyCode, A.ExchangeRate AS ExchangeRate," +
                                " COALESCE(A.DueDate, '') AS DueDate, B.OrderStatus AS OrderStatus,SH.DocumentSource AS DocumentSource " +
                                " FROM RtPendingInvoice As A LEFT JOIN RtOrderHistory As B ON B.CustomerID = A.CustomerID" +
                                " AND ((B.SAPNo = A.InvoicePrefix ||  A.InvoiceNumber AND A.InvoiceNumber > 0) " +
                                "OR (B.SAPNo = A.InvoicePrefix AND A.InvoiceNumber = 0)) " +
                                " LEFT OUTER JOIN xdSalesHeader AS SH ON SH.DocumentNumber = A.InvoicePrefix" +
                                " WHERE A.CustomerID = " + CustomerSession.getCustomerId() +
                                " AND A.DivisionID = " + DbCreditControl.getDivisionId() +
                                " AND A.BalanceAmount > 0 "+currencyQry+
                                " ORDER BY  A.InvoiceDate";
                    break;
                // The aged variants come from named queries, and the only extra input is the day
                // threshold from DbCreditControl.getTotalDaysOfInvoices().
                case AgedInvoices:
                    queryParams.put("\\?PendingDays", Integer.toString(DbCreditControl.getTotalDaysOfInvoices()));
                    query =  presalesApp.dataService.getNamedQuery("clsCollections_GetPendingInvoicesAgedInvoices", queryParams);
                    break;
                case PositiveAgedInvoices:
                    queryParams.put("\\?PendingDays", Integer.toString(DbCreditControl.getTotalDaysOfInvoices()));
                    query =  presalesApp.dataService.getNamedQuery("clsCollections_GetPendingInvoicesPositiveAgedInvoices", queryParams);
                    break;
            }
            // An empty or null query, such as from an unresolved named query, leaves the cursor
            // null instead of running.
            if ((query != null) && (!query.equals("")))
                cur = presalesApp.dataService.rawQuery(query, null);
        } catch (Exception ex) {
            FileLogger.logException("getPendingInvoices", ex, CollectionPosting.class.getSimpleName());
        } finally {
            try {
                // Clearing runs in finally so the parameter map is emptied even after a failed
                // lookup. Its own failure is logged separately.
                queryParams.clear();
            } catch (Exception ex) {
                FileLogger.logException("getPendingInvoices 1", ex, CollectionPosting.class.getSimpleName());
            }
        }

        return cur;
    }

    /**
     * Returns a cursor over the customer's open documents of one given type in the current
     * division, oldest invoice first. The caller must close it. Failures leave it null.
     */
    public Cursor getPendingCreditNotes(int documentType) {
        Cursor cur = null;
        String query = "";
        LinkedHashMap<String, String> queryParams = new LinkedHashMap<>();
        try {
            XnappPreSalesMain presalesApp = (XnappPreSalesMain) context.getApplicationContext();

            queryParams.put("\\?CustomerID", Integer.toString(CustomerSession.getCustomerId()));
            queryParams.put("\\?DivisionID", Integer.toString(DbCreditControl.getDivisionId()));
            queryParams.put("\\?RouteNumber", Integer.toString(RouteControl.getRouteNumber()));

            // The route filter is added only when the base currency format equals either
            // configured code, ignoring case. A null format throws here and yields a null cursor.
            if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CURRENCY_CODE_A) ||
                    LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CURRENCY_CODE_B))
            {
                query = "SELECT CustomerID, InvoiceNumber, InvoicePrefix, InvoiceDate, COALESCE(DueDate, '') AS DueDate, "
                        + "TotalInvoiceAmount, BalanceAmount, PaidAmount, PaidAmount AS AlreadyPaid, CAST(0 AS FLOAT) AS AmountPaid, "
                        + "COALESCE(SAPNo, '') AS SAPNo, DivisionID, COALESCE(LoyaltyPoints, 0) AS LoyaltyPoints, "
                        + "BalanceAmount As AmountBal "
                        + "FROM RtPendingInvoice WHERE CustomerID = "
                        + CustomerSession.getCustomerId() + " AND DivisionID = "
                        + DbCreditControl.getDivisionId()
                        + " AND BalanceAmount <> 0 AND DocumentType = " + documentType
                        + " AND RouteNumber = " + RouteControl.getRouteNumber()
                        + " ORDER BY InvoiceDate";
            }
            else
            {
                query = "SELECT CustomerID, InvoiceNumber, InvoicePrefix, InvoiceDate, COALESCE(DueDate, '') AS DueDate, "
                        + "TotalInvoiceAmount, BalanceAmount, PaidAmount, PaidAmount AS AlreadyPaid, CAST(0 AS FLOAT) AS AmountPaid, "
                        + "COALESCE(SAPNo, '') AS SAPNo, DivisionID, COALESCE(LoyaltyPoints, 0) AS LoyaltyPoints, "
                        + "BalanceAmount As AmountBal "
                        + "FROM RtPendingInvoice WHERE CustomerID = "
                        + CustomerSession.getCustomerId() + " AND DivisionID = "
                        + DbCreditControl.getDivisionId()
                        + " AND BalanceAmount <> 0 AND DocumentType = " + documentType
                        + " ORDER BY InvoiceDate";
            }

            // Both branches always build non-empty SQL, so this check passes whenever no exception
            // was thrown first.
            if (!(query.trim().equals("")))
                cur = presalesApp.dataService.rawQuery(query, null);
        } catch (Exception ex) {
            FileLogger.logException("getPendingInvoicesCreditNotes", ex, CollectionPosting.class.getSimpleName());
        } finally {
            try {
                queryParams.clear();
            } catch (Exception ex) {
                FileLogger.logException("getPendingInvoicesCreditNotes 1", ex, CollectionPosting.class.getSimpleName());
            }
        }
        return cur;
    }

    /**
     * Reads every route-credit row of the current customer, with no division filter. The caller
     * closes the cursor. On failure it returns null.
     */
    public final Cursor getRouteCreditsCursor() {
        Cursor cur = null;
        String query = "";
        try {
            query = "SELECT InvoicePrefix,InvoiceNumber,TotalInvoiceAmount,CreditAmount,ReceivedAmount From RtRouteCredits" +
                    " where CustomerID  = " + CustomerSession.getCustomerId();
            cur = presalesApp.dataService.rawQuery(query, null);

        } catch (Exception ex) {
            FileLogger.logException("getRouteCreditsCursor", ex, context.getClass().getSimpleName());
            cur = null;
        }
        return cur;
    }

    /**
     * Writes AR detail rows for this collection using the transactionKey set by
     * insertTransactionHeader. Its behaviour depends on the static CollectionsV2.onAccount flag.
     * It returns false as soon as any row or parse fails. Rows written before the failure are kept
     * unless the surrounding transaction is rolled back.
     */
    public final boolean insertArDetails(Context context, HashMap<String, HashMap<String, String>> allocations) {
        HashMap<String, String> allocation;
        String date = "";
        boolean success = true;
        LinkedHashMap<String, String> queryParams = new LinkedHashMap<>();
        try {
            XnappPreSalesMain presalesApp = (XnappPreSalesMain) context.getApplicationContext();
            double paidAmt, amtBal, diffAmt;
            // Against invoices, each allocation posts only the new money: PaidAmount minus
            // AlreadyPaid. Example: PaidAmount 250 with AlreadyPaid 100 posts 150. Equal values
            // post nothing.
            if (!CollectionsV2.onAccount) {
                for (String allocKey : allocations.keySet()) {
                    allocation = allocations.get(allocKey);
                    paidAmt = Double.valueOf(allocation.get("PaidAmount"));
                    amtBal = Double.valueOf(allocation.get("AlreadyPaid"));
                    diffAmt = paidAmt - amtBal;
                    if (diffAmt != 0) {
                        // The date is taken from each posted allocation, so the discount row below
                        // gets the InvoiceDate of the last posted allocation in iteration order,
                        // or an empty string if none was posted.
                        date = allocation.get("InvoiceDate");
                        queryParams.put("\\?RouteKey", Integer.toString(routeKey));
                        queryParams.put("\\?VisitKey", Integer.toString(visitKey));
                        queryParams.put("\\?TransactionKey", Integer.toString(transactionKey));
                        queryParams.put("\\?DivisionID", Integer.toString(DbCreditControl.getDivisionId()));
                        queryParams.put("\\?InvoicePrefix", allocation.get("InvoicePrefix"));
                        queryParams.put("\\?InvoiceNumber", allocation.get("InvoiceNumber"));
                        queryParams.put("\\?AmountPaid", String.valueOf(diffAmt));
                        queryParams.put("\\?InvoiceDate", date);
                        presalesApp.dataService.executeNamedUpdate("clsCollections_InsertARDetail", queryParams);
                        // In allocation mode the caller's map is changed so PaidAmount holds only
                        // the new amount, and later steps such as the receipt see that value.
                        if (CollectionsV2.allocationMode) {
                            allocation.put("PaidAmount", String.valueOf(diffAmt));
                        }
                    }
                    // Cleared on every pass, so no placeholder from one allocation carries over to
                    // the next.
                    queryParams.clear();
                }
                // A positive promo discount is posted as its own row, with invoice number 0, only
                // when discountPostingMode is 1.
                double fSalesDiscountAmount = InvoiceWriter.getPromoDiscount();
                if ((fSalesDiscountAmount > 0.00) && (AppSettings.discountPostingMode == 1)) {
                    queryParams.put("\\?RouteKey", Integer.toString(routeKey));
                    queryParams.put("\\?VisitKey", Integer.toString(visitKey));
                    queryParams.put("\\?TransactionKey", Integer.toString(transactionKey));
                    queryParams.put("\\?DivisionID", Integer.toString(DbCreditControl.getDivisionId()));
                    queryParams.put("\\?InvoicePrefix", AppUtils.sqlQuoteNullable(""));
                    queryParams.put("\\?InvoiceNumber", "0");
                    queryParams.put("\\?AmountPaid", String.valueOf(fSalesDiscountAmount));
                    queryParams.put("\\?InvoiceDate", date);
                    presalesApp.dataService.executeNamedUpdate("clsCollections_InsertARDetail", queryParams);
                }
            } else {
                // On account, only the first key in the map's iteration order is used, and one row
                // is written with invoice number 0. With an empty map, get returns null unless the
                // map holds an empty-string key, and the next read throws, so the method returns
                // false.
                String invoiceKey = "";
                for (Iterator<String> iterator = allocations.keySet().iterator(); iterator.hasNext();) {
                    invoiceKey = iterator.next();
                    break;
                }
                allocation = allocations.get(invoiceKey);
                queryParams.put("\\?RouteKey", Integer.toString(routeKey));
                queryParams.put("\\?VisitKey", Integer.toString(visitKey));
                queryParams.put("\\?TransactionKey", Integer.toString(transactionKey));
                queryParams.put("\\?DivisionID", Integer.toString(DbCreditControl.getDivisionId()));
                queryParams.put("\\?InvoicePrefix", allocation.get("InvoicePrefix"));
                queryParams.put("\\?InvoiceNumber", Integer.toString(0));
                queryParams.put("\\?AmountPaid", String.valueOf(allocation.get("PaidAmount")));
                queryParams.put("\\?InvoiceDate", allocation.get("InvoiceDate"));

                presalesApp.dataService.executeNamedUpdate("clsCollections_InsertARDetail", queryParams);
            }
        } catch (Exception ex) {
            success = false;
            FileLogger.logException("insertARDetail", ex, context.getClass().getSimpleName());
        }
        return success;
    }


    /**
     * Writes the AR detail row for the current invoice from RtDocumentCache, plus an optional
     * discount row. It also rebuilds the static InvoiceFinaliser.paymentCodes with one entry for
     * that invoice. It returns false on any failure and clears the parameters in every case.
     */
    public final boolean insertCollectionRecord(Context context, double collectedAmount, double srAmount) {
        LinkedHashMap<String, String> queryParams = new LinkedHashMap<>();
        HashMap<String, String> updatedPayments = new HashMap<>();
        // Replaced with a new map on every call, so entries from an earlier collection do not
        // survive.
        InvoiceFinaliser.paymentCodes = new HashMap<>();
        try {
            double fSalesDiscountAmount = InvoiceWriter.getPromoDiscount();
            queryParams.put("\\?RouteKey", Integer.toString(routeKey));
            queryParams.put("\\?VisitKey", Integer.toString(visitKey));
            queryParams.put("\\?TransactionKey", Integer.toString(transactionKey));
            queryParams.put("\\?DivisionID", Integer.toString(DbCreditControl.getDivisionId()));

            queryParams.put("\\?InvoicePrefix", RtDocumentCache.getInvoicePrefix());
            queryParams.put("\\?InvoiceNumber", String.valueOf(RtDocumentCache.getInvoiceNumber()));
            // With a positive promo discount, the full collected amount is posted. Otherwise only
            // srAmount is posted.
            if (fSalesDiscountAmount > 0) {
                queryParams.put("\\?AmountPaid", String.valueOf(collectedAmount));
            } else {
                queryParams.put("\\?AmountPaid", String.valueOf(srAmount));
            }
            updatedPayments.put("AlreadyPaid", "0");
            // Example: collectedAmount 500 and srAmount 200 give BalanceAmount 300 and PaidAmount
            // 200 in the payment-code entry.
            updatedPayments.put("BalanceAmount", String.valueOf(collectedAmount - srAmount));
            updatedPayments.put("PaidAmount", String.valueOf(srAmount));
            updatedPayments.put("InvoicePrefix", AppUtils.nullToEmpty(RtDocumentCache.getInvoicePrefix()));
            updatedPayments.put("InvoiceNumber", String.valueOf(RtDocumentCache.getInvoiceNumber()));
            updatedPayments.put("TotalInvoiceAmount", "0");
            updatedPayments.put("InvoiceDate", AppUtils.formatCurrentDate("dd/MM/yy"));
            // The key has the form prefix-number, the same layout used for the print-log key.
            String invoiceKey = RtDocumentCache.getInvoicePrefix() + "-" + RtDocumentCache.getInvoiceNumber();
            InvoiceFinaliser.paymentCodes.put(invoiceKey, updatedPayments);
            presalesApp.dataService.executeNamedUpdate("clsCollections_InsertARDetail_Invoice", queryParams);
            // Putting an existing key into a LinkedHashMap replaces its value and keeps its
            // position, so the discount row reuses the same placeholders with new values.
            if ((fSalesDiscountAmount > 0.00) && (AppSettings.discountPostingMode == 1)) {
                queryParams.put("\\?RouteKey", Integer.toString(routeKey));
                queryParams.put("\\?VisitKey", Integer.toString(visitKey));
                queryParams.put("\\?TransactionKey", Integer.toString(transactionKey));
                queryParams.put("\\?DivisionID", Integer.toString(DbCreditControl.getDivisionId()));
                queryParams.put("\\?InvoicePrefix", AppUtils.sqlQuoteNullable(""));
                queryParams.put("\\?InvoiceNumber", "0");
                queryParams.put("\\?AmountPaid", String.valueOf(fSalesDiscountAmount));
                presalesApp.dataService.executeNamedUpdate("clsCollections_InsertARDetail_Invoice", queryParams);
            }
        } catch (Exception ex) {
            FileLogger.logException("insertRecord", ex, CollectionPosting.class.getSimpleName());
            return false;
        } finally {
            queryParams.clear();
        }
        return true;
    }

    /**
     * Advances one document counter chosen by collectionType, writes a collection header of order
     * type 3, and stores the new header's key in transactionKey. Every AR detail and CCD row
     * written afterwards depends on that key. It returns false on failure, and then transactionKey
     * keeps its old value.
     */
    public final boolean insertTransactionHeader(Context context, double collectedAmount,
                                            double srAmount, String collectionType, double totalAmount) {
        boolean success = false;
        try {
            String documentPrefix, prefixField;
            int documentNumber, lifo;
            // Example: an AR counter at 41 becomes 42, and 42 goes on the header. The counter in
            // RtDocumentCache is set before the insert, so a later failure in this method still
            // leaves the cache holding 42.
            switch (collectionType) {
                case "DIRECT":
                    documentNumber = RtDocumentCache.getInternalArNumber();
                    ++documentNumber;
                    RtDocumentCache.setInternalArNumber(documentNumber);
                    documentPrefix = RtDocumentCache.getInternalArPrefix();
                    prefixField = "InternalARPrefix";
                    // Payment type is 0 for DIRECT and 1 for the other two modes.
                    lifo = 0;
                    break;
                case "ALLOCATION":
                    documentNumber = RtDocumentCache.getLoyaltyNumber();
                    ++documentNumber;
                    RtDocumentCache.setLoyaltyNumber(documentNumber);
                    documentPrefix = RtDocumentCache.getLoyaltyPrefix();
                    prefixField = "LoyaltyPrefix";
                    lifo = 1;
                    break;
                default:
                    documentNumber = RtDocumentCache.getArNumber();
                    ++documentNumber;
                    RtDocumentCache.setArNumber(documentNumber);
                    documentPrefix = RtDocumentCache.getArPrefix();
                    prefixField = "ARPrefix";
                    lifo = 1;
                    break;
            }

            OrderTransactionWriter txnHeader = new OrderTransactionWriter(context);
            txnHeader.setOrderType(3);
            txnHeader.setDocumentNumber(documentNumber);
            txnHeader.setDocumentPrefix(documentPrefix);
            txnHeader.setDivisionId(DbCreditControl.getDivisionId());
            // With discountPostingMode 1 the header's balance due is totalAmount. Otherwise it is
            // collectedAmount. The callers in this class pass different values for these two
            // arguments.
            if (AppSettings.discountPostingMode == 1)
                txnHeader.setBalanceDueAmount(totalAmount);
            else
                txnHeader.setBalanceDueAmount(collectedAmount);
            // The cast truncates, for example 12.9 becomes 12. saveCreditCollection passes
            // pdcAmount into this slot.
            txnHeader.setLoyaltyPoints((int) srAmount);
            txnHeader.setPaymentType((byte) lifo);

            // Under multi-currency, the signature-path and variance-remarks fields carry either
            // the debug session values or the invoice note and discount total, chosen by the
            // debugMode flag.
            if (LocationConfig.getMultiCurrencyEnabled() == 1) {
                if (XnappPreSalesMain.debugMode) {
                    txnHeader.setSignaturePath(XnappPreSalesMain.sessionKey);
                    txnHeader.setVarianceRemarks(String.valueOf(XnappPreSalesMain.scaleFactor));
                }  else {
                    txnHeader.setSignaturePath(InvoiceWriter.getInvoiceNote());
                    txnHeader.setVarianceRemarks(String.valueOf(InvoiceWriter.getDiscountTotal()));
                }
            }
            txnHeader.insertTransactionHeader(CustomerSession.getCustomerId());
            // Must be read right after the insert so that the later rows link to this header.
            transactionKey = OrderTransactionWriter.getCurrentTransactionKey();
            // Saves the document details for the prefix field of the counter that was advanced,
            // such as InternalARPrefix for DIRECT.
            RtDocumentCache.saveDocumentDetails(context, prefixField);
            success = true;
        } catch (Exception ex) {
            FileLogger.logException("insertCTH", ex, CollectionPosting.class.getSimpleName());
        }
        return success;
    }

    /**
     * Reports whether a payment record of TypeCode 4 already uses this reference as its
     * CheckNumber, using a quote-escaped string comparison. Failures are logged and answer false.
     */
    public boolean mqrReferenceExists(String referenceNumber) {
        boolean isPDCExist = false;
        String query;
        int count = 0;
        try {
            query = "SELECT Count(CCDID) FROM RtCCD WHERE TypeCode=4" + " AND CheckNumber='" + escapeQuotes(referenceNumber) + "' ";
            if ((query != null) && (!query.equals("")))
                count = (int) presalesApp.dataService.queryScalar(query);
            if (count > 0)
                isPDCExist = true;
            else
                isPDCExist = false;
        } catch (Exception ex) {
            FileLogger.logException("mqrRefNoExists", ex,
                    CollectionPosting.class.getSimpleName());
        }

        return isPDCExist;
    }

    /**
     * Posts a collection against specific invoices inside one database transaction and returns the
     * receipt text. It returns an empty string if any step fails or throws. Only when every step
     * reports success is the transaction marked successful before it ends.
     */
    public String processPaymentCollections
            (Context context, HashMap<String, HashMap<String, String>> invoices,
             HashMap<String, HashMap<String, String>> allocations,
             HashMap<Integer, HashMap<String, String>> ccdData, String collectionMode) {
        String receiptReport = "";
        try {
            double cashAmount = 0, chequesRegular = 0, pdcAmount = 0,
                    totalCollection, totalAllocation = 0;
            int points = 0;
            HashMap<String, String> invoice;

            // Sums payments by TypeCode. 1 is cash. 2 is a cheque, counted as regular for
            // indicator C and post-dated for P. Other codes and indicators add nothing.
            for (Iterator<Integer> iterator = ccdData.keySet().iterator(); iterator.hasNext();) {
                Integer ccdKey = iterator.next();
                HashMap<String, String> ccdRecord = ccdData.get(ccdKey);
                int typeCode = Integer.valueOf(ccdRecord.get("TypeCode"));
                switch (typeCode) {
                    case 1:
                        cashAmount += Double.valueOf(ccdRecord.get("Amount"));
                        break;
                    case 2:
                        if (ccdRecord.get("PaymentIndicator").equals("C"))
                            chequesRegular += Double.valueOf(ccdRecord.get("Amount"));
                        else if (ccdRecord.get("PaymentIndicator").equals("P"))
                            pdcAmount += Double.valueOf(ccdRecord.get("Amount"));
                    default:
                        break;
                }
            }

            // Example: cash 100, a C cheque of 50 and a P cheque of 30 give a collection of 150
            // and an allocation of 180. The post-dated cheque is counted only in the allocation.
            totalCollection = cashAmount + chequesRegular;
            totalAllocation = totalCollection + pdcAmount;

            for (Iterator<String> iterator = invoices.keySet().iterator(); iterator.hasNext();) {
                String invoiceKey = iterator.next();
                invoice = invoices.get(invoiceKey);
                // Loyalty points come only from invoices both paid in this collection and now
                // fully settled. The compound += on an int truncates after each addition, for
                // example 3 plus 2.5 gives 5.
                if (Double.valueOf(invoice.get("AmountPaid")) > 0 &&
                        Double.valueOf(invoice.get("BalanceAmount")) == 0)
                    points += Double.valueOf(invoice.get("LoyaltyPoints"));
            }

            // The header goes first so that transactionKey is set before insertArDetails and
            // updateCcdRecords use it.
            presalesApp.dataService.beginTransaction();
            boolean success = insertTransactionHeader
                    (context, totalAllocation, points, collectionMode, totalAllocation);
            if (success)
                success = insertArDetails(context, allocations);
            if (success) {
                // Post-dated cheque money is backed out of the invoice amounts before they are
                // saved, so pending balances reflect only cash and regular cheques.
                if (pdcAmount > 0)
                    invoices = allocateAmountToInvoices(pdcAmount, invoices);
                success = updatePendingInvoices(context, invoices);
            }
            if (success)
                success = updateCcdRecords(context, ccdData);
            if (success) {
                CustomerSession.updateCustomerPoints(context, points);
                // Route credits are adjusted only when the base currency format contains the
                // marker text being checked, ignoring case.
                if (LocationConfig.getBaseCurrencyFormat().toUpperCase().contains("AUJAN")) {
                    applyRouteCreditPayments(invoices);
                }
                // For sales mode 1 the customer balance is reduced by cash and regular cheques
                // only, and overdue days are recomputed.
                if ((CustomerSession.getSalesMode() == 1) && (totalCollection > 0)) {
                    DbCreditControl.adjustCustomerBalance(-1 * totalCollection);
                    DbCreditControl.computeOverdueDays();
                }
                // The receipt is built inside the transaction, after the counter advance, so it
                // shows the posted document number.
                receiptReport = buildCollectionReport
                        (invoices, allocations, ccdData, collectionMode);
                presalesApp.dataService.setTransactionSuccessful();
            }
            // Ends the transaction whether or not it was marked successful. An exception thrown
            // earlier in this try skips this call.
            presalesApp.dataService.endTransaction();
        } catch (Exception ex) {
            FileLogger.logException("paymentCollections", ex, CollectionPosting.class.getSimpleName());
        }
        return receiptReport;
    }

    /**
     * Posts an on-account collection in a transaction. No pending invoice is updated, the header
     * gets zero loyalty points, and payments are summed by the same TypeCode rules as
     * processPaymentCollections. It returns the receipt text, or an empty string when a step
     * fails.
     */
    public String processOnAccountCollections
            (Context context, HashMap<String, HashMap<String, String>> invoices,
             HashMap<Integer, HashMap<String, String>> ccdData,
             HashMap<String, HashMap<String, String>> allocations, String collectionMode) {
        String receiptReport = "";
        HashMap<String, String> invoice;
        try {
            double cashAmount = 0, chequesRegular = 0, pdcAmount = 0,
                    totalCollection, totalAllocation = 0;
            int points = 0;

            for (Iterator<Integer> iterator = ccdData.keySet().iterator(); iterator.hasNext();) {
                Integer ccdKey = iterator.next();
                HashMap<String, String> ccdRecord = ccdData.get(ccdKey);
                int typeCode = Integer.valueOf(ccdRecord.get("TypeCode"));
                switch (typeCode) {
                    case 1:
                        cashAmount += Double.valueOf(ccdRecord.get("Amount"));
                        break;
                    case 2:
                        if (ccdRecord.get("PaymentIndicator").equals("C"))
                            chequesRegular += Double.valueOf(ccdRecord.get("Amount"));
                        else if (ccdRecord.get("PaymentIndicator").equals("P"))
                            pdcAmount += Double.valueOf(ccdRecord.get("Amount"));
                    default:
                        break;
                }
            }

            // As in processPaymentCollections, post-dated cheques are left out of the collection
            // total but counted in the allocation total.
            totalCollection = cashAmount + chequesRegular;//Sum for Cash and regular cheques
            totalAllocation = totalCollection + pdcAmount;//Sum for Cash, regular and post-dated cheques

            for (Iterator<String> iterator = invoices.keySet().iterator(); iterator.hasNext();) {
                String invoiceKey = iterator.next();
                invoice = invoices.get(invoiceKey);
                if (Double.valueOf(invoice.get("AmountPaid")) > 0 &&
                        Double.valueOf(invoice.get("BalanceAmount")) == 0)
                    points += Double.valueOf(invoice.get("LoyaltyPoints"));
            }

            presalesApp.dataService.beginTransaction();
            // Zero is passed in the loyalty-points slot, so on-account headers never carry points.
            boolean success = insertTransactionHeader(context, totalAllocation,
                    0, collectionMode, totalAllocation);
            if (success)
                success = insertArDetails(context, allocations);
            if (success)
                success = updateCcdRecords(context, ccdData);
            if (success) {
                if ((CustomerSession.getSalesMode() == 1) && (totalCollection > 0)) {
                    DbCreditControl.adjustCustomerBalance(-1 * totalCollection);
                    DbCreditControl.computeOverdueDays();
                }
                receiptReport = buildCollectionReport
                        (invoices, allocations, ccdData, collectionMode);
                presalesApp.dataService.setTransactionSuccessful();
            }
        } catch (Exception ex) {
            FileLogger.logException("paymentCollectionsOnAccount", ex, CollectionPosting.class.getSimpleName());
        }
        // Runs after the try and catch, so the transaction is ended even when a step inside it
        // throws.
        presalesApp.dataService.endTransaction();
        return receiptReport;
    }

    /**
     * Writes a deposit-type header and invoice record, an optional cash deposit payment row, and
     * then the caller's payment rows. It opens no transaction itself. The returned flag reflects
     * the header, the collection record and the last updateCcdRecords call.
     */
    public boolean saveDepositCollection(Context context, double chequesPDC, double deposit, String depositNote,
                                         HashMap<Integer, HashMap<String, String>> ccdData, double pdcAmount, String transactionType) {
        HashMap<String, String> ccdRecord;
        // chequesPDC is the collected amount and pdcAmount the total. insertTransactionHeader
        // chooses between them by discountPostingMode.
        boolean success = insertTransactionHeader(context, chequesPDC, 0, transactionType, pdcAmount);
        if (success)
            success = insertCollectionRecord(context, chequesPDC, pdcAmount);
        if (success) {
            HashMap<Integer, HashMap<String, String>> depositSet = new HashMap<>();
            ccdRecord = new HashMap<>();
            // A deposit of zero or less leaves depositSet empty, so the first updateCcdRecords
            // call writes nothing and reports success.
            if (deposit > 0) {
                ccdRecord.put("TypeCode", "1");
                ccdRecord.put("CheckNumber", "");
                // The date, bank, branch and comment values are quoted here because
                // updateCcdRecords passes them through unchanged. CheckNumber stays raw because
                // updateCcdRecords quotes it.
                ccdRecord.put("CheckDate", AppUtils.sqlQuoteNullable(""));
                ccdRecord.put("BankDetails", AppUtils.sqlQuoteNullable(""));
                ccdRecord.put("BranchDetails", AppUtils.sqlQuoteNullable(""));
                ccdRecord.put("Amount", String.valueOf(deposit));
                ccdRecord.put("PaymentIndicator", "D");
                ccdRecord.put("UpdateIndicator", "0");
                ccdRecord.put("Comment", AppUtils.sqlQuoteNullable(depositNote));
                depositSet.put(1, ccdRecord);
            }
            updateCcdRecords(context, depositSet);
            success = updateCcdRecords(context, ccdData);
        }
        return success;
    }

    /**
     * Writes a credit-type header and invoice record, then always adds one TypeCode 3 payment row
     * for chequesPDC, then the caller's payment rows. No transaction is opened here, and the
     * result reflects the header, the record and the final updateCcdRecords call.
     */
    public boolean saveCreditCollection(Context context, double chequesPDC,
                                        double pdcAmount, HashMap<Integer, HashMap<String, String>> ccdData, String transactionType) {
        HashMap<String, String> ccdRecord;
        // pdcAmount is passed in the header's loyalty-points slot and truncated to an int there.
        // chequesPDC is passed as both the collected and the total amount.
        boolean success = insertTransactionHeader(context, chequesPDC, pdcAmount, transactionType, chequesPDC);
        if (success)
            success = insertCollectionRecord(context, chequesPDC, pdcAmount);
        if (success) {
            HashMap<Integer, HashMap<String, String>> creditSet = new HashMap<>();
            ccdRecord = new HashMap<>();
            ccdRecord.put("TypeCode", "3");
            ccdRecord.put("CheckNumber", "");
            ccdRecord.put("CheckDate", AppUtils.sqlQuoteNullable(""));
            ccdRecord.put("BankDetails", AppUtils.sqlQuoteNullable(""));
            ccdRecord.put("BranchDetails", AppUtils.sqlQuoteNullable(""));
            ccdRecord.put("Amount", String.valueOf(chequesPDC));
            ccdRecord.put("PaymentIndicator", "D");
            ccdRecord.put("UpdateIndicator", "0");
            ccdRecord.put("Comment", AppUtils.sqlQuoteNullable(""));
            creditSet.put(1, ccdRecord);
            updateCcdRecords(context, creditSet);
            success = updateCcdRecords(context, ccdData);
        }
        return success;
    }

    /**
     * Inserts one payment row per map entry through clsCollections_InsertCCD, using the current
     * keys. It stops at the first failure and returns false. An empty map returns true.
     * CheckNumber is quoted here, while every other field must already be in its SQL form.
     */
    public final boolean updateCcdRecords(Context context, HashMap<Integer, HashMap<String, String>> ccdData) {
        boolean success = true;
        LinkedHashMap<String, String> queryParams = new LinkedHashMap<>();
        HashMap<String, String> ccdRecord;
        try {
            XnappPreSalesMain presalesApp = (XnappPreSalesMain) context.getApplicationContext();
            for (Iterator<Integer> iterator = ccdData.keySet().iterator(); iterator.hasNext();) {
                Integer ccdKey = iterator.next();
                ccdRecord = ccdData.get(ccdKey);
                // Every placeholder is overwritten for each record, so no value from the previous
                // record leaks into the next insert.
                queryParams.put("\\?RouteKey", String.valueOf(routeKey));
                queryParams.put("\\?VisitKey", String.valueOf(visitKey));
                queryParams.put("\\?TransactionKey", String.valueOf(transactionKey));
                queryParams.put("\\?TypeCode", ccdRecord.get("TypeCode"));
                queryParams.put("\\?CheckNumber", AppUtils.sqlQuoteNullable(ccdRecord.get("CheckNumber")));
                queryParams.put("\\?CheckDate", ccdRecord.get("CheckDate"));
                queryParams.put("\\?BankDetails", ccdRecord.get("BankDetails"));
                queryParams.put("\\?BranchDetails", ccdRecord.get("BranchDetails"));
                queryParams.put("\\?Amount", ccdRecord.get("Amount"));
                queryParams.put("\\?PaymentIndicator", ccdRecord.get("PaymentIndicator"));
                queryParams.put("\\?UpdateIndicator", ccdRecord.get("UpdateIndicator"));
                queryParams.put("\\?Comment", ccdRecord.get("Comment"));
                presalesApp.dataService.executeNamedUpdate("clsCollections_InsertCCD", queryParams);
            }
        } catch (Exception ex) {
            FileLogger.logException("updateCCD", ex, context.getClass().getSimpleName());
            success = false;
        } finally {
            queryParams.clear();
        }
        return success;
    }


    /**
     * Saves BalanceAmount and PaidAmount for each invoice whose PaidAmount text is not exactly
     * 0.0, using clsCollections_UpdatePendingInvoice. It returns false at the first failure.
     */
    public final boolean updatePendingInvoices(Context context, HashMap<String, HashMap<String, String>> invoices) {
        HashMap<String, String> invoice;
        boolean success = true;
        LinkedHashMap<String, String> queryParams = new LinkedHashMap<>();
        try {
            XnappPreSalesMain presalesApp = (XnappPreSalesMain) context.getApplicationContext();
            for (Iterator<String> iterator = invoices.keySet().iterator(); iterator.hasNext();) {
                String invoiceKey = iterator.next();
                invoice = invoices.get(invoiceKey);
                // The comparison is on text. The 0.0 written by allocateAmountToInvoices is
                // skipped, but other spellings of zero, such as 0, are still written.
                if (!(invoice.get("PaidAmount").equals("0.0"))) {
                    queryParams.put("\\?InvoiceNumber", invoice.get("InvoiceNumber"));
                    queryParams.put("\\?InvoicePrefix", AppUtils.sqlQuoteNullable(invoice.get("InvoicePrefix")));
                    queryParams.put("\\?BalanceAmount", invoice.get("BalanceAmount"));
                    queryParams.put("\\?PaidAmount", invoice.get("PaidAmount"));
                    presalesApp.dataService.executeNamedUpdate("clsCollections_UpdatePendingInvoice", queryParams);
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("updatePendingInvoice", ex, context.getClass().getSimpleName());
            success = false;
        } finally {
            queryParams.clear();
        }
        return success;
    }

    /**
     * Overwrites ReceivedAmount with the given absolute value on the current customer's rows that
     * match the number and prefix. Failures are only logged, and the caller is not told.
     */
    public final void updateRouteCreditReceived(Context context, double transactionValue, String invoiceNumber, String invoicePrefix) {
        String query;
        try {
            XnappPreSalesMain presalesApp = (XnappPreSalesMain) context.getApplicationContext();
            // The double is appended with Java's default text, for example 80.0, and the number
            // and prefix are compared as quoted text.
            query = "UPDATE RtRouteCredits SET ReceivedAmount = " + transactionValue +
                    " WHERE CustomerID = " + CustomerSession.getCustomerId() + " AND InvoiceNumber  = '" + escapeQuotes(invoiceNumber) + "'" +
                    " AND InvoicePrefix  = '" + escapeQuotes(invoicePrefix) + "'";
            presalesApp.dataService.executeUpdate(query);
        } catch (Exception ex) {
            FileLogger.logException("updateRouteCreditsReceivedAmt", ex, context.getClass().getSimpleName());
        }
    }


    /**
     * Selects which pending-invoice query getPendingInvoices builds. Each constant is handled by
     * its own case there.
     */
    public enum PendingInvoiceType {
        AllInvoices, AgedInvoices, PositiveInvoices, PositiveAgedInvoices, Allocation;

        /**
         * Returns a new array on each call, in declaration order, so callers may change their copy
         * without affecting others.
         */
        public static PendingInvoiceType[] allTypes() {
            return new PendingInvoiceType[]{AllInvoices, AgedInvoices, PositiveInvoices, PositiveAgedInvoices, Allocation};
        }
    }

}
