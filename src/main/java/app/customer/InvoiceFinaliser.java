/*
 * Finalises a sale, a transfer order or a return inside one database transaction opened on the
 * application's dataService. Each flow deducts stock when stock control is 1, completes the
 * document through InvoiceWriter and advances its running number. It then writes collection,
 * pending-invoice or credit records chosen by payment type and customer payment mode. All inputs
 * come from static state in InvoiceWriter, InvoiceSales, InvoiceSalesV2, ReturnsDamages and the
 * session and config classes, so those must be filled before a finalise method runs. Payment
 * entries collect in an Integer-keyed map (rtccd) that mapCashPayment and mapDirectPayment extend
 * and that feeds the collection report.
 */
package app.customer;

import app.data.CustomerSession;
import app.data.DbCreditControl;
import app.data.LocationConfig;
import app.data.OrderDeliveryStatus;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.data.RtDocumentCache;
import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

import android.content.Context;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.database.CollectionPosting;
import com.evdenor.xnapppresales.forms.ReturnsDamages;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSales;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSalesV2;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class InvoiceFinaliser {
    //region | Members |
    public Context context;
    /**
     * Static lookup shared by every instance; passed to buildCollectionReport next to the per-call
     * paymentcodes argument, and nothing in this class assigns it.
     */
    public static HashMap<String, HashMap<String, String>> paymentCodes;
    /**
     * Instance used to complete documents and build their reports; balance due, payment type and
     * batch selections are read through InvoiceWriter's static methods, not through this field.
     */
    public InvoiceWriter invoiceState;
    public XnappPreSalesMain app;
    //endregion

    //region | Constructor |

    public InvoiceFinaliser(Context context) {
        this.context = context;
        // The application object gives access to dataService, which brackets every write in the
        // finalise methods.
        app = ((XnappPreSalesMain) context.getApplicationContext());
        invoiceState = new InvoiceWriter(this.context);
    }

    //endregion

    //region | Methods |
    /**
     * Finalises a sales invoice or delivery note together with its collection.
     *
     * @param salesManReceiveAmount : cash amount collected by the salesman
     * @param reactivationcode      : comment stored with the cash payment
     * @param paymentcodes          : payment details
     * @param rtccd                 : payment entries
     * @param differenceamount      : difference amount
     */
    public void finaliseTransactions(double salesManReceiveAmount, String reactivationcode, HashMap<String, HashMap<String, String>> paymentcodes, HashMap<Integer, HashMap<String, String>> rtccd, double differenceamount) {
        try {
            // Stock, document, collection and credit writes below all share this one transaction,
            // which the finally block ends whether or not it was marked successful.
            app.dataService.beginTransaction();

            boolean isSuccess;
            // Stock is touched only when stock control is exactly 1; batch mode deducts the
            // per-batch selections held by InvoiceWriter, otherwise the plain order item list.
            if (RouteConfig.getStockControl() == 1 ) {
                InventoryUpdater inventoryUpdater = new InventoryUpdater(context);
                 if (LocationConfig.getBatchMode() > 0) {
                    inventoryUpdater.deductBatchStock(InvoiceWriter.batchSelections);
                } else {
                    inventoryUpdater.deductStock(InvoiceSales.orderItems, true);
                }
            }

            // Persist/Update sales invoice into RtCustomerDocument
            if (RouteControl.getSalesType()==6) {
                // For sales type 6 the document is completed as type 10 before the delivery-note
                // counter is incremented and saved, then delivery and order-control status are
                // both set from orderCheckState.
                invoiceState.completeInvoice(10);
                RtDocumentCache.setDeliveryNoteNumber(RtDocumentCache.getDeliveryNoteNumber()+1);
                RtDocumentCache.saveDocumentNumber(context, "DeliveryNotePrefix");
                new OrderDeliveryStatus(context).updateOrderDeliveryStatus(InvoiceSalesV2.orderCheckState);
                updateOrderControlStatus(context, InvoiceSalesV2.orderCheckState);
            } else {
                //region DocType=2-SALES
                invoiceState.completeInvoice(2);
                // Counter is advanced only after completeInvoice has used the current number, so
                // updatePendingInvoice later reads the incremented value.
                RtDocumentCache.setInvoiceNumber(RtDocumentCache.getInvoiceNumber()+1);
                RtDocumentCache.saveDocumentNumber(context, "InvoicePrefix");
                // Order control is marked with status 1 only when the orderControlUpdate setting
                // is 1.
                if (AppSettings.orderControlUpdate == 1) updateOrderControlStatus(context, 1);
                //endregion
            }
            // Create posting & payment entry
            CollectionPosting collectionPosting = new CollectionPosting(context);
            // Payment type 0 with a positive balance posts a deposit, appends the cash entry and
            // updates loyalty points; payment type 1 writes a pending invoice; every other case,
            // including type 0 with a zero or negative balance, counts as success with nothing
            // posted here.
            if (InvoiceWriter.getPaymentType() == 0 && InvoiceWriter.getBalanceDue() > 0) {
                isSuccess = collectionPosting.saveDepositCollection(context, InvoiceWriter.getBalanceDue(), salesManReceiveAmount, reactivationcode, rtccd, differenceamount, "DIRECT");
                // mapCashPayment mutates and returns the same map, adding an entry only when
                // salesManReceiveAmount is above zero.
                rtccd = mapCashPayment(rtccd, salesManReceiveAmount, reactivationcode);

                CustomerSession.updateLoyaltyPoints(context, InvoiceWriter.getTransactionCount());
            } else if (InvoiceWriter.getPaymentType() == 1) {
                isSuccess = updatePendingInvoice(context);
            } else {
                isSuccess = true;
            }
            // A negative balance with payment mode 0 posts a credit collection, then
            // mapDirectPayment puts a type 3 entry under key 1, replacing any entry the caller
            // already had there; for example a balance of -15 stores Amount "-15.0".
            if (isSuccess && InvoiceWriter.getBalanceDue() < 0 && CustomerSession.getPaymentMode() == 0) {
                isSuccess = collectionPosting.saveCreditCollection(context, InvoiceWriter.getBalanceDue(), 0, rtccd, "DIRECT");
                rtccd = mapDirectPayment(rtccd, InvoiceWriter.getBalanceDue());
            }
            // Reports and emails are produced only after the transaction is marked successful, but
            // still before endTransaction runs in finally.
            if (isSuccess) {
                app.dataService.setTransactionSuccessful();
                // Mail Invoice
                String invoivePath;
                // Report type 10 is used for sales type 6 or order type 2, while completion above
                // checked sales type alone, so order type 2 under another sales type completes as
                // 2 and reports as 10.
                if(RouteControl.getSalesType()==6 || LocationConfig.getOrderType() == 2){
                    invoivePath = invoiceState.createInvoiceReport(10, InvoiceSales.orderItems);
                }else{
                    invoivePath = invoiceState.createInvoiceReport(2, InvoiceSales.orderItems);
                }

                if (AppSettings.autoEmail == 1) {
                    AppUtils.sendReportEmail(AppSettings.reportEmailId, 3, invoivePath, null);
                }

                // Mail Collection
                if (!rtccd.isEmpty()) {
                    String banffilepath = collectionPosting.buildCollectionReport(paymentcodes, paymentCodes, rtccd, "DIRECT");
                    if (AppSettings.autoEmail == 1)
                        AppUtils.sendReportEmail(AppSettings.reportEmailId, 2, banffilepath, null);
                }
            }

            // Update the customer's credit for on-account sales
            if (CustomerSession.getPaymentMode() == 1 && InvoiceWriter.getPaymentType() == 1) {
                DbCreditControl.adjustCustomerBalance(InvoiceWriter.getBalanceDue());
            }

        } catch (Exception e) {
            // The exception is logged and swallowed; the caller gets no signal, and the
            // transaction ends without being marked successful.
            FileLogger.logError("FinaliseTransactions", e, context.getClass().getSimpleName());
        } finally {
            // Shared invoice state is cleared on every path, including failure, so the next
            // transaction starts empty.
            InvoiceWriter.resetState();
            app.dataService.endTransaction();
        }

    }

    /**
     * Finalises a transfer order as a delivery note (DocType=10).
     */
    public void finaliseTransferOrder() {
        try {
            app.dataService.beginTransaction();

            // Unlike finaliseTransactions there is no batch-mode branch; the order item list is
            // always deducted.
            if (RouteConfig.getStockControl() == 1){
                new InventoryUpdater(context).deductStock(InvoiceSales.orderItems, true);
            }

            // Persist/Update sales invoice into RtCustomerDocument
            invoiceState.completeInvoice(10);
            RtDocumentCache.setDeliveryNoteNumber(RtDocumentCache.getDeliveryNoteNumber()+1);
            RtDocumentCache.saveDocumentNumber(context, "DeliveryNotePrefix");

            // Update OrderStatus & RtCstOrderControl status
            if (RouteControl.getSalesType()==6 || LocationConfig.getOrderType() == 2) {
                new OrderDeliveryStatus(context).updateOrderDeliveryStatus(InvoiceSalesV2.orderCheckState);
                updateOrderControlStatus(context, InvoiceSalesV2.orderCheckState);
            }

            app.dataService.setTransactionSuccessful();

            // Mail Invoice
            String invoiceHTML = invoiceState.createInvoiceReport(10, InvoiceSales.orderItems);
            if (AppSettings.autoEmail == 1)AppUtils.sendReportEmail(AppSettings.reportEmailId, 3, invoiceHTML, null);

        } catch (Exception e) {
            FileLogger.logError("finaliseTransferOrder", e, context.getClass().getSimpleName());
        } finally {
            InvoiceWriter.resetState();
            app.dataService.endTransaction();
        }
    }

    public void finaliseReturn() {
        // This map starts empty and is never reported or emailed here; it only receives the
        // direct-payment entry.
        HashMap<Integer, HashMap<String, String>> rtccd = new HashMap<Integer, HashMap<String, String>>();
        try {
            app.dataService.beginTransaction();

            if (RouteConfig.getStockControl() == 1 ) {
                // Stock changes for a return use the returns and damages item list instead of the
                // sales order items.
                new InventoryUpdater(context).deductStock(ReturnsDamages.returnsDamagesItems, true);
            }

            // A pending-invoice row is written for every return before the payment-mode branch;
            // with a negative balance it goes in as document type 3.
            updatePendingInvoice(context);

            // Create posting & payment entry
            if (CustomerSession.getPaymentMode() == 0) {
                new CollectionPosting(context).saveCreditCollection(context, InvoiceWriter.getBalanceDue(),0, rtccd, "DIRECT");
                mapDirectPayment(rtccd, InvoiceWriter.getBalanceDue());
            }
            else if (CustomerSession.getPaymentMode() == 1) {
                DbCreditControl.adjustCustomerBalance(InvoiceWriter.getBalanceDue());
            }
            app.dataService.setTransactionSuccessful();
        } catch (Exception e) {
            FileLogger.logError("FinaliseReturnInvoice", e, context.getClass().getSimpleName());
        } finally {
            // InvoiceWriter state is not reset in this method, only the transaction is ended.
            app.dataService.endTransaction();
        }

    }

    /**
     * Map the amount collections entry to RtCC1 and RtCC2 table
     *
     * @param rtccd   HashMap
     * @param amount  of type double
     * @param comment comment of the payment
     * @return HashMap
     */
    public final HashMap<Integer, HashMap<String, String>> mapCashPayment(HashMap<Integer, HashMap<String, String>> rtccd, double amount, String comment) {
        // Builds one cash entry with TypeCode 1 and empty cheque fields; when amount is zero or
        // negative the map is returned untouched.
        HashMap<String, String> rtccdDetail = new HashMap<String, String>();
        try {
            if (amount > 0) {
                rtccdDetail.put("TypeCode", "1");
                rtccdDetail.put("CheckNumber", "");
                rtccdDetail.put("CheckDate", AppUtils.checkForNullStrings(""));
                rtccdDetail.put("BankDetails", AppUtils.checkForNullStrings(""));
                rtccdDetail.put("BranchDetails", AppUtils.checkForNullStrings(""));
                rtccdDetail.put("Amount", String.valueOf(amount));
                rtccdDetail.put("PaymentIndicator", "D");
                rtccdDetail.put("UpdateIndicator", "0");
                rtccdDetail.put("Comment", AppUtils.checkForNullStrings(comment));
                // Key is size plus one, so with keys 1 to n present the entry is appended as n+1;
                // for example two existing entries give key 3.
                rtccd.put(rtccd.size() + 1, rtccdDetail);
            }
        } catch (Exception e) {
            FileLogger.logError("mapRtccdForCash", e, context.getClass().getSimpleName());
        }
        return rtccd;
    }

    /**
     * Map the amount collections entry to RtCC1 and RtCC2 table
     *
     * @param rtccd  HashMap
     * @param amount of type double
     * @return HashMap
     */
    public final HashMap<Integer, HashMap<String, String>> mapDirectPayment(HashMap<Integer, HashMap<String, String>> rtccd, double amount) {
        // Builds a TypeCode 3 entry with the amount as given, sign included, and no check on its
        // value.
        HashMap<String, String> rtccdDetail = new HashMap<String, String>();
        try {
            rtccdDetail.put("TypeCode", "3");
            rtccdDetail.put("CheckNumber", "");
            rtccdDetail.put("CheckDate", AppUtils.checkForNullStrings(""));
            rtccdDetail.put("BankDetails", AppUtils.checkForNullStrings(""));
            rtccdDetail.put("BranchDetails", AppUtils.checkForNullStrings(""));
            rtccdDetail.put("Amount", String.valueOf(amount));
            rtccdDetail.put("PaymentIndicator", "D");
            rtccdDetail.put("UpdateIndicator", "0");
            rtccdDetail.put("Comment", AppUtils.checkForNullStrings(""));
            // Always stored under key 1, replacing any entry already there.
            rtccd.put(1, rtccdDetail);

        } catch (Exception e) {
            FileLogger.logError("mapRtccdForDirect", e, context.getClass().getSimpleName());
        }
        return rtccd;
    }

    public final boolean updatePendingInvoice(Context context) {
        // Document type 2 when the balance is zero or more, type 3 when negative; for example a
        // balance of 0 gives type 2 and -5 gives type 3.
        int docType = InvoiceWriter.getBalanceDue() >= 0 ? 2 : 3;
        String docPrefix = "";
        int docNumber = 0;
        // Prefix and number come from the delivery-note counters for sales type 6, otherwise from
        // the invoice counters, read as they stand at call time.
        if (RouteControl.getSalesType() == 6) {
            docPrefix = RtDocumentCache.getDeliveryNotePrefix();
            docNumber = RtDocumentCache.getDeliveryNoteNumber();
        } else {
            docPrefix = RtDocumentCache.getInvoicePrefix();
            docNumber = RtDocumentCache.getInvoiceNumber();
        }

        String dueDate = "";
        // Due date is today plus the customer's credit days, and only type 2 gets one; type 3
        // leaves it empty.
        if (docType == 2) dueDate = AppUtils.addDaysToDate(AppUtils.getCurrentDateAndRtdFormat("yyyy-MM-dd"), DbCreditControl.getCreditDays());

        LinkedHashMap<String, String> sqlParams = new LinkedHashMap<String, String>();
        try {
            XnappPreSalesMain app = (XnappPreSalesMain) context.getApplicationContext();
            // Type 3 goes through a named statement; LinkedHashMap keeps the parameters in
            // insertion order, and each key carries a regex-escaped question mark.
            if (docType != 2) {
                sqlParams.put("\\?LocationID", String.valueOf(RouteControl.getLocationId()));
                sqlParams.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
                sqlParams.put("\\?DivisionID", String.valueOf(DbCreditControl.getDivisionId()));
                sqlParams.put("\\?RouteNumber", String.valueOf(RouteControl.getRouteNumber()));
                sqlParams.put("\\?SalesmanID", String.valueOf(RouteControl.getSalesmanId()));
                sqlParams.put("\\?InvoiceNumber", String.valueOf(docNumber));
                sqlParams.put("\\?InvoicePrefix", AppUtils.checkForNullStrings(docPrefix));
                sqlParams.put("\\?TotalInvoiceAmount", String.valueOf(InvoiceWriter.getBalanceDue()));
                sqlParams.put("\\?BalanceAmount", String.valueOf(InvoiceWriter.getBalanceDue()));
                sqlParams.put("\\?LoyaltyPoints", String.valueOf(InvoiceWriter.getTransactionCount()));
                sqlParams.put("\\?DocumentType", String.valueOf(docType));

                app.dataService.executeInsertOrUpdate("clsFinaliseInvoice_InsertPendingInvoice", sqlParams);
            } else if (docType == 2) {
                // in pending invoice table, entering balance amount
                // equal to the invoice amount
                String sql = (new StringBuilder("INSERT INTO RtPendingInvoice (")
                        .append(" LocationID, CustomerID, DivisionID, RouteNumber, SalesmanID, InvoiceNumber, InvoicePrefix,")
                        .append(" InvoiceDate, TotalInvoiceAmount, BalanceAmount, PaidAmount, IsNew, LoyaltyPoints, DocumentType, DueDate )")
                        .append(" VALUES ( ")
                        .append(RouteControl.getLocationId()).append(", ").append(CustomerSession.getCustomerId()).append(", ").append(DbCreditControl.getDivisionId()).append(", ")
                        .append(RouteControl.getRouteNumber()).append(", ").append(RouteControl.getSalesmanId()).append(", ").append(docNumber).append(", ").append(AppUtils.checkForNullStrings(docPrefix))
                        .append(", date('now'),")
                        .append(InvoiceWriter.getBalanceDue()).append(", ").append(InvoiceWriter.getBalanceDue()).append(",0,1,").append(InvoiceWriter.getTransactionCount()).append(", ").append(docType).append(", ").append(AppUtils.checkForNullStrings(dueDate))
                        .append(")")).toString();

                app.dataService.executeSql(sql);
            }

            // Persist into RtRouteCredits.
            if (LocationConfig.getFeatures().contains(AppConstants.FEATURE_ROUTE_CREDIT)) {
                double cusBalance;
                if (DbCreditControl.getOutstandingBalance() > DbCreditControl.getCreditLimit()) {
                    cusBalance = 0;
                } else {
                    cusBalance = DbCreditControl.getCreditLimit() - DbCreditControl.getOutstandingBalance();
                }

                double credit = 0;
                // Example: limit 1000, outstanding 900 and balance due 250 give remaining credit
                // 100 and credit 150, so a row is inserted; a balance of 80 gives no row.
                if (InvoiceWriter.getBalanceDue() > cusBalance) {
                    credit = InvoiceWriter.getBalanceDue() - cusBalance;
                }

                if (credit > 0) {
                    StringBuilder strRouteCredit = new StringBuilder();
                    strRouteCredit.append("INSERT INTO RtRouteCredits( RouteNumber, SalesmanID, CustomerID, InvoicePrefix, InvoiceNumber, TotalInvoiceAmount, CreditAmount, ReceivedAmount, IsNew)");
                    // This row always uses the invoice prefix and number, whatever document type
                    // and counters were chosen above.
                    strRouteCredit.append(" VALUES (").append(RouteControl.getRouteNumber()).append(",").append(RouteControl.getSalesmanId()).append(",").append(CustomerSession.getCustomerId())
                            .append(",").append(AppUtils.checkForNullStrings(RtDocumentCache.getInvoicePrefix())).append(",").append(RtDocumentCache.getInvoiceNumber()).append(",").append(InvoiceWriter.getBalanceDue())
                            .append(",").append(credit).append(",0,1)");
                    app.dataService.executeSql(strRouteCredit.toString());
                }
            }
            // True is returned once all writes complete; false only follows a caught exception,
            // and the parameters are cleared on both paths.
            return true;
        } catch (Exception e) {
            FileLogger.logError("updatePendingInvoice", e, context.getClass().getSimpleName());
        } finally {
            sqlParams.clear();
        }
        return false;
    }

    public final boolean updateOrderControlStatus(Context context, int orderStatus) {
        boolean isSuccess = false;
        try {
            XnappPreSalesMain app = (XnappPreSalesMain) context.getApplicationContext();
            // Rows are matched on customer, OrderPrefix and OrderNumber taken from InvoiceWriter's
            // current state, so it must run before resetState.
            String sql = "UPDATE RtCstOrderControl SET Status = " + orderStatus + " WHERE CustomerID = " + CustomerSession.getCustomerId() + " AND OrderPrefix = '" + InvoiceWriter.getAppliedPromotionIds() + "' AND OrderNumber = '" + InvoiceWriter.getDocumentNumber() + "'";
            app.dataService.executeSql(sql);
            // True only if executeSql returns without throwing; the callers in this class do not
            // check the result.
            isSuccess = true;
        } catch (Exception e) {
            FileLogger.logError("updateRtCstOrderControl", e, context.getClass().getSimpleName());
        }
        return isSuccess;
    }

    //endregion

}
