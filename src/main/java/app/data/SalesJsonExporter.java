/*
 * Reads stored customer transactions through eight SQLite queries and serializes them into one
 * JSON string. Each cursor method runs one query against the application's DatabaseAdapter and
 * returns a Cursor, or null after logging if anything throws. toJson opens all eight cursors and
 * hands each to tableToJson with a table name. tableToJson emits one JSON array of row objects
 * built by rowToJson, and toJson then closes the cursors. Rows of different tables share the
 * RVTKey column, built from RouteKey, VisitKey and TransactionKey, which ties detail rows to their
 * header, and every value is written as a JSON string.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import app.util.FileLogger;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;

/**
 * Holds only the Context, so each toJson call runs its queries afresh against the current database
 * and nothing exported is kept between calls.
 */
public class SalesJsonExporter {
    /**
     * Used to reach the database adapter through its application object and, in rowToJson, to name
     * the log source.
     */
    public Context context;

    public SalesJsonExporter(Context c) {
        this.context = c;
    }

    /**
     * Returns one row per transaction header with tenant, location, route, salesman, customer and
     * division codes. With no WHERE clause, voided transactions are included and carry their
     * VoidIndicator. The INNER JOINs drop a header lacking a matching route control, route
     * details, salesman, customer, location, tenant or division row. Missing comments, vehicle,
     * warehouse or pricing rows only yield empty strings. Tenant and location come through the
     * route control's LocationID here, whereas the other sales queries use the header's own
     * LocationID.
     */
    public final Cursor salesHeaderCursor() {
        Cursor c = null;

        try {
            // Casting getApplicationContext() to XnappPreSalesMain throws if the app runs under
            // another Application class; like a failing query, that is caught below and leaves c
            // null.
            DatabaseAdapter dh = ((XnappPreSalesMain) context
                    .getApplicationContext()).dataService;
            // DeliveryDate falls back to the transaction time when no delivery date is stored, and
            // PostingDateTime is the device's local time when the query runs. BillToCustomer is
            // the customer's bill-to code when OfficeAccount is 1 and the route code otherwise.
            // PresoldOrderNumber is the prefix alone when the number is 0, else prefix and number
            // joined, e.g. prefix PO and number 17 give PO17. The COALESCE wrappers make NULL
            // columns export as an empty string or 0 instead of the text null that rowToJson
            // writes for NULL.
            c = dh.query("SELECT TD.TenantCode,LD.LocationCode,RD.RouteCode, SD.SalesmanCode,"
                    + "C.CustomerCode,CTH.TransactionType AS DocumentType,CTH.DocumentPrefix,CTH.DocumentNumber,"
                    + "CTH.TransactionDateTime AS DocumentDate, COALESCE(CTH.OrderDeliveryDate, CTH.TransactionDateTime) AS DeliveryDate, "
                    + "DATETIME('NOW', 'LOCALTIME') AS PostingDateTime,"
                    + "CTH.BalanceDueAmount AS DocumentAmount, CTH.VoidIndicator,CTH.PaymentType,C.CustomerPriceLevel, "
                    + "CASE C.OfficeAccount WHEN 1 THEN COALESCE(C.BillToCustomer,'') ELSE COALESCE(RD.RouteCode,'') END AS BillToCustomer,"
                    + "COALESCE(PC.PricingCode, '') AS PricingCode, COALESCE(OC.DeliveryInstructText, '') AS Comments, "
                    + "CASE CTH.PresoldOrderNumber WHEN 0 THEN COALESCE(CTH.PresoldOrderPrefix,'') "
                    + "ELSE CTH.PresoldOrderPrefix || CAST(PresoldOrderNumber AS NVARCHAR) END AS PresoldOrderNumber,"
                    + "D.DivisionCode,COALESCE(VD.VehicleCode, '') AS VehicleCode, COALESCE(WD.WarehouseCode, '') WarehouseCode,"
                    + "COALESCE(CTH.Priority, 0) AS Priority, COALESCE(CTH.TotalTaxes, 0) AS HeaderTaxAmount, RC.DownloadDateTime, "
                    + "COALESCE(CTH.PresoldOrderDate, DATETIME('NOW', 'LOCALTIME')) AS PresoldOrderDate, " +
                    "CTH.RouteKey||'_'||CTH.VisitKey||'_'||CTH.TransactionKey AS RVTKey, "
                    + "COALESCE(OC.CapacityVariance, 0) AS CapacityVariance, COALESCE(OC.VarianceRemarks, '') AS VarianceRemarks,"
                    + "'' AS GLAccountCode "
                    + "FROM RtCstTrnHeader AS CTH "
                    + "LEFT OUTER JOIN  RtOrderComments AS OC ON CTH.RouteKey = OC.RouteKey AND "
                    + "CTH.VisitKey = OC.VisitKey AND CTH.TransactionKey = OC.TransactionKey "
                    + "INNER JOIN RtRouteControl AS RC ON CTH.RouteKey = RC.RouteKey "
                    + "INNER JOIN RtRouteDetails AS RD ON CTH.RouteNumber = RD.RouteNumber "
                    + "INNER JOIN RtSalesmanDetails AS SD ON RC.SalesmanID = SD.SalesmanID "
                    + "INNER JOIN RtCustomer AS C ON CTH.CustomerID = C.CustomerID "
                    + "INNER JOIN RtLocationDetails AS LD ON RC.LocationID = LD.LocationID "
                    + "INNER JOIN RtTenantDetails AS TD ON LD.TenantID = TD.TenantID "
                    + "INNER JOIN RtDivisions AS D ON CTH.DivisionID = D.DivisionID "
                    + "LEFT OUTER JOIN RtVehicleDetails AS VD ON RC.VehicleID = VD.VehicleID "
                    + "LEFT OUTER JOIN RtWarehouseDetails AS WD ON RD.WarehouseID = WD.WarehouseID "
                    + "LEFT OUTER JOIN RtPricingControl AS PC ON C.CustomerPricingKey = PC.PricingKey ", null);
        } catch (Exception ex) {
            // A null cursor is handled downstream: tableToJson writes an empty array for it, so a
            // failed query yields an empty table instead of aborting the export.
            FileLogger.logException("getHeaderDataCursor", ex, SalesJsonExporter.class
                    .getSimpleName());
        }
        return c;
    }

    /**
     * Returns one row per line item of every transaction, joined to the product for item code,
     * unit and type; SequenceNumber is the constant 0 on all rows.
     */
    public final Cursor salesOrderDetailsCursor() {
        Cursor c = null;

        try {
            DatabaseAdapter dh = ((XnappPreSalesMain) context
                    .getApplicationContext()).dataService;
            // TotalLineAmount is quantity times (price minus promotion plus excise), rounded to
            // four places. The quantity is AlternativeQty when UseAlternativeUOM is non-zero and
            // ItemQuantity when it is 0. For example, ItemQuantity 3, price 10, promotion 1.5 and
            // excise 0.25 give 3 × 8.75 = 26.25.
            c = dh.query("SELECT TD.TenantCode, LD.LocationCode, CTH.DocumentPrefix, CTH.DocumentNumber, "
                    + "CTD.TransactionType AS TransactionType, PD.ItemCode, PD.UnitsOfMeasure, "
                    + "PD.ItemTypeCode, CTD.ItemQuantity, ROUND(CTD.ItemPrice,4) AS ItemPrice, "
                    + "ROUND(CTD.ItemTotalPromotion,4) AS PromotionAmount, CTD.ItemExciseTax, "
                    + "CASE PD.UseAlternativeUOM WHEN 0 THEN ROUND(CTD.ItemQuantity * (CTD.ItemPrice - CTD.ItemTotalPromotion "
                    + "+ CTD.ItemExciseTax),4) ELSE ROUND(CTD.AlternativeQty * (CTD.ItemPrice - CTD.ItemTotalPromotion + CTD.ItemExciseTax),4) END AS TotalLineAmount, "
                    + "CTD.IsFreeGood, CTH.RouteKey||'_'||CTH.VisitKey||'_'||CTH.TransactionKey AS RVTKey, 0 AS SequenceNumber "
                    + "FROM RtCstTrnHeader AS CTH "
                    + "INNER JOIN RtCstTrnDetail AS CTD ON CTH.RouteKey = CTD.RouteKey AND CTH.VisitKey = CTD.VisitKey AND CTH.TransactionKey = CTD.TransactionKey "
                    + "INNER JOIN RtProduct AS PD ON CTD.ItemNumber = PD.ItemNumber "
                    + "INNER JOIN RtLocationDetails AS LD ON CTH.LocationID = LD.LocationID "
                    + "INNER JOIN RtTenantDetails AS TD ON LD.TenantID = TD.TenantID", null);

        } catch (Exception ex) {
            FileLogger.logException("getSalesOrderDetailsCursor", ex, SalesJsonExporter.class
                    .getSimpleName());
        }
        return c;
    }

    /**
     * Combines three kinds of promotion row with UNION, which also removes rows identical in every
     * column.
     */
    public final Cursor salesOrderPromotionCursor() {
        Cursor c = null;

        try {
            DatabaseAdapter dh = ((XnappPreSalesMain) context
                    .getApplicationContext()).dataService;
            // The first SELECT takes item-level promotions, its inner join to RtProduct excluding
            // rows without an item, and its aliases name the columns of the whole compound result.
            // The second takes rows whose ItemNumber is NULL, with empty item code and unit, item
            // type 1, the header's NetOffAmount as PromotionAmount and the stored amount, rounded
            // to two places, as PromotionPercentage. The third adds item rows with
            // PromoChgIndicator 1 using '-' placeholders, so such an item can appear twice.
            c = dh.query("SELECT TD.TenantCode AS TenantCode, LD.LocationCode AS LocationCode, CTH.DocumentPrefix AS DocumentPrefix, "
                    + "CTH.DocumentNumber AS DocumentNumber, PMD.ItemTransactionType AS ItemTransactionType, PD.ItemCode AS ItemCode, "
                    + "PD.UnitsOfMeasure AS UnitsOfMeasure, PD.ItemTypeCode AS ItemTypeCode, PMD.PromotionQuantity AS PromotionQuantity, "
                    + "ROUND(PMD.PromotionAmount,4) AS PromotionAmount, 0 AS PromotionPercentage, "
                    + "PC.PromotionCode AS PromotionCode, PC.PromotionDescription AS PromotionDescription, PC.PromotionTypeCode AS PromotionTypeCode, "
                    + "PC.PromotionIndicator AS PromotionIndicator, COALESCE(PC.ConditionType,'') AS ConditionType, PMD.PromoChgIndicator AS PromoChgIndicator, "
                    + "CTH.RouteKey||'_'||CTH.VisitKey||'_'||CTH.TransactionKey AS RVTKey, 0 AS SequenceNumber, 0 AS SlabNumber "
                    + "FROM RtCstTrnHeader AS CTH "
                    + "INNER JOIN RtPromoDetail AS PMD  ON PMD.RouteKey = CTH.RouteKey AND PMD.VisitKey = CTH.VisitKey AND "
                    + "PMD.TransactionKey = CTH.TransactionKey "
                    + "INNER JOIN RtProduct AS PD  ON PMD.ItemNumber = PD.ItemNumber "
                    + "INNER JOIN RtPromotionControl AS PC ON PMD.PromotionPlanNumber = PC.PromotionPlanNumber "
                    + "INNER JOIN RtLocationDetails AS LD  ON CTH.LocationID = LD.LocationID "
                    + "INNER JOIN RtTenantDetails AS TD  ON LD.TenantID = TD.TenantID "
                    + "UNION "
                    + "SELECT TD.TenantCode, LD.LocationCode, CTH.DocumentPrefix, CTH.DocumentNumber, PMD.ItemTransactionType, '' AS ItemCode, '' AS UnitsOfMeasure, "
                    + "CAST(1 AS TINYINT) AS ItemTypeCode, PMD.PromotionQuantity, CTH.NetOffAmount AS PromotionAmount, ROUND(PMD.PromotionAmount,2) AS PromotionPercentage, "
                    + "PC.PromotionCode, PC.PromotionDescription, PC.PromotionTypeCode, PC.PromotionIndicator, COALESCE(PC.ConditionType,'') AS ConditionType, "
                    + "PMD.PromoChgIndicator, CTH.RouteKey||'_'||CTH.VisitKey||'_'||CTH.TransactionKey AS RVTKey, 0 AS SequenceNumber, 0 AS SlabNumber "
                    + "FROM RtCstTrnHeader AS CTH INNER JOIN RtPromoDetail AS PMD ON PMD.RouteKey = CTH.RouteKey AND PMD.VisitKey = CTH.VisitKey AND "
                    + "PMD.TransactionKey = CTH.TransactionKey AND PMD.ItemNumber IS NULL "
                    + "INNER JOIN RtPromotionControl AS PC ON PMD.PromotionPlanNumber = PC.PromotionPlanNumber INNER JOIN RtLocationDetails AS LD ON CTH.LocationID = LD.LocationID "
                    + "INNER JOIN RtTenantDetails AS TD ON LD.TenantID = TD.TenantID "
                    + "UNION "
                    + "SELECT TD.TenantCode, LD.LocationCode, CTH.DocumentPrefix, CTH.DocumentNumber, PMD.ItemTransactionType, PD.ItemCode, PD.UnitsOfMeasure, "
                    + "PD.ItemTypeCode, PMD.PromotionQuantity, CTH.NetOffAmount AS PromotionAmount, 0 AS PromotionPercentage, '-' AS PromotionCode, "
                    + "'-' AS PromotionDescription, CAST(0 AS TINYINT) AS PromotionTypeCode, '-' AS PromotionIndicator, "
                    + "'-' AS ConditionType, PMD.PromoChgIndicator, CTH.RouteKey||'_'||CTH.VisitKey||'_'||CTH.TransactionKey AS RVTKey, 0 AS SequenceNumber, 0 AS SlabNumber "
                    + "FROM RtCstTrnHeader AS CTH INNER JOIN RtPromoDetail AS PMD ON PMD.RouteKey = CTH.RouteKey AND PMD.VisitKey = CTH.VisitKey AND "
                    + "PMD.TransactionKey = CTH.TransactionKey AND PMD.PromoChgIndicator = 1 "
                    + "INNER JOIN RtProduct AS PD ON PMD.ItemNumber = PD.ItemNumber "
                    + "INNER JOIN RtLocationDetails AS LD ON CTH.LocationID = LD.LocationID "
                    + "INNER JOIN RtTenantDetails AS TD ON LD.TenantID = TD.TenantID", null);

        } catch (Exception ex) {
            FileLogger.logException("getSalesOrderDetailsCursor", ex, SalesJsonExporter.class
                    .getSimpleName());
        }
        return c;
    }

    /**
     * Returns one row per returned or exchanged item, with product codes, manufacture code and
     * quantity.
     */
    public final Cursor salesOrderReturnExchangeCursor() {
        Cursor c = null;
        try {
            DatabaseAdapter dh = ((XnappPreSalesMain) context
                    .getApplicationContext()).dataService;
            // ReasonCode comes from RtListSelection entries of list type 8 matching the stored
            // reason; when none matches, the LEFT JOIN leaves it NULL and COALESCE exports an
            // empty string.
            c = dh.query("SELECT TD.TenantCode, LD.LocationCode, CTH.DocumentPrefix, CTH.DocumentNumber, RE.ItemTransactionType, "
                    + "PD.ItemCode, PD.UnitsOfMeasure, PD.ItemTypeCode, RE.ManufactureCode, RE.ItemQuantity, "
                    + "COALESCE(LS.Code,'') AS ReasonCode, "
                    + "CTH.RouteKey||'_'||CTH.VisitKey||'_'||CTH.TransactionKey AS RVTKey, 0 AS SequenceNumber "
                    + "FROM RtCstTrnHeader AS CTH "
                    + "INNER JOIN RtReturnExchange AS RE ON CTH.RouteKey = RE.RouteKey AND CTH.VisitKey = RE.VisitKey AND CTH.TransactionKey = RE.TransactionKey "
                    + "INNER JOIN RtProduct AS PD ON RE.ItemNumber = PD.ItemNumber "
                    + "LEFT OUTER JOIN RtListSelection AS LS  ON RE.ReasonCode = LS.ListIDCode AND LS.ListTypeCode = 8 "
                    + "INNER JOIN RtLocationDetails AS LD  ON CTH.LocationID = LD.LocationID "
                    + "INNER JOIN RtTenantDetails AS TD  ON LD.TenantID = TD.TenantID", null);

        } catch (Exception ex) {
            FileLogger.logException("SalesOrderReturnExchange", ex, SalesJsonExporter.class
                    .getSimpleName());
        }
        return c;
    }

    /**
     * Returns tax lines per transaction, with description and percentage from the tax master
     * matched on TaxCode = TaxID, plus taxable and tax amounts.
     */
    public final Cursor salesOrderTaxDetailsCursor() {
        Cursor c = null;

        try {
            DatabaseAdapter dh = ((XnappPreSalesMain) context
                    .getApplicationContext()).dataService;

            // RtProduct is LEFT JOINed so tax lines without a matching item are kept; they export
            // an empty item code and unit and item type 1.
            c = dh.query("SELECT TD.TenantCode, LD.LocationCode, CTH.DocumentPrefix, CTH.DocumentNumber, "
                    + "COALESCE(PD.ItemCode,'') AS ItemCode, COALESCE(PD.UnitsOfMeasure,'') AS UnitsOfMeasure, "
                    + "COALESCE(PD.ItemTypeCode,CAST(1 AS TINYINT)) AS ItemTypeCode, TM.TaxDescription, TM.TaxPercentage, "
                    + "TAX.TaxableAmount, TAX.TaxAmount, CTH.RouteKey||'_'||CTH.VisitKey||'_'||CTH.TransactionKey AS RVTKey "
                    + "FROM RtCstTrnHeader AS CTH "
                    + "INNER JOIN RtTrnTaxDetail AS TAX  ON CTH.RouteKey = TAX.RouteKey AND CTH.VisitKey = TAX.VisitKey AND CTH.TransactionKey = TAX.TransactionKey "
                    + "INNER JOIN RtTaxMaster AS TM  ON TAX.TaxCode = TM.TaxID "
                    + "LEFT OUTER JOIN RtProduct AS PD  ON TAX.ItemNumber = PD.ItemNumber "
                    + "INNER JOIN RtLocationDetails AS LD  ON CTH.LocationID = LD.LocationID "
                    + "INNER JOIN RtTenantDetails AS TD  ON LD.TenantID = TD.TenantID", null);
        } catch (Exception ex) {
            FileLogger.logException("SalesOrderTaxDetails", ex, SalesJsonExporter.class
                    .getSimpleName());
        }
        return c;
    }

    /**
     * Returns header rows for collection transactions only, meaning transaction type 3 with
     * VoidIndicator 0, so voided ones are left out.
     */
    public final Cursor collectionHeaderCursor() {
        Cursor c = null;

        try {
            DatabaseAdapter dh = ((XnappPreSalesMain) context
                    .getApplicationContext()).dataService;

            // DocumentType is A when BalanceDueAmount is exactly 0 and R otherwise. The tab
            // characters inside the SQL are only whitespace to SQLite.
            c = dh.query("SELECT TD.TenantCode, LD.LocationCode, RD.RouteCode, SD.SalesmanCode, C.CustomerCode, D.DivisionCode, "
                    + "CTH.DocumentPrefix, CTH.DocumentNumber, CTH.TransactionDateTime AS DocumentDate,"
                    + "DATETIME('NOW', 'LOCALTIME') AS PostingDateTime,"
                    + "\tCTH.BalanceDueAmount AS DocumentAmount,"
                    + "\tCTH.PaymentType, RC.DownloadDateTime, CASE CTH.BalanceDueAmount WHEN 0 THEN 'A' ELSE 'R' END AS DocumentType, "
                    + "'' AS GLAccountCode, "
                    + "CTH.RouteKey||'_'||CTH.VisitKey||'_'||CTH.TransactionKey AS RVTKey "
                    + "FROM RtCstTrnHeader AS CTH "
                    + "INNER JOIN RtRouteControl AS RC ON CTH.RouteKey = RC.RouteKey "
                    + "INNER JOIN RtRouteDetails AS RD ON CTH.RouteNumber = RD.RouteNumber "
                    + "INNER JOIN RtSalesmanDetails AS SD  ON RC.SalesmanID = SD.SalesmanID "
                    + "INNER JOIN RtCustomer AS C  ON CTH.CustomerID = C.CustomerID "
                    + "INNER JOIN RtLocationDetails AS LD  ON RC.LocationID = LD.LocationID "
                    + "\tINNER JOIN RtTenantDetails AS TD  ON LD.TenantID = TD.TenantID "
                    + "INNER JOIN RtDivisions AS D ON CTH.DivisionID = D.DivisionID "
                    + " WHERE (CTH.TransactionType = 3) AND (CTH.VoidIndicator = 0)", null);

        } catch (Exception ex) {
            FileLogger.logException("CollectionHeader", ex, SalesJsonExporter.class
                    .getSimpleName());
        }
        return c;
    }

    /**
     * Returns payment lines of the same non-void type-3 transactions from RtCCD, one row per
     * entry, with empty strings in place of NULL check date, bank, branch and comment.
     */
    public final Cursor collectionDetailsCursor() {
        Cursor c = null;

        try {
            DatabaseAdapter dh = ((XnappPreSalesMain) context
                    .getApplicationContext()).dataService;

            c = dh.query("SELECT TD.TenantCode, LD.LocationCode, CTH.DocumentPrefix, CTH.DocumentNumber, "
                    + "CCD.PaymentIndicator, CCD.CheckNumber, COALESCE(CCD.CheckDate,'') AS CheckDate, CCD.Amount, "
                    + "COALESCE(CCD.BankDetails,'') AS BankDetails, COALESCE(CCD.BranchDetails,'') AS BranchDetails, "
                    + "COALESCE(CCD.Comment,'') AS Comment, "
                    + "CTH.RouteKey||'_'||CTH.VisitKey||'_'||CTH.TransactionKey AS RVTKey, 0 AS SequenceNumber "
                    + "FROM RtCstTrnHeader AS CTH "
                    + "INNER JOIN RtCCD AS CCD ON CTH.RouteKey = CCD.RouteKey AND "
                    + "CTH.VisitKey = CCD.VisitKey AND CTH.TransactionKey = CCD.TransactionKey "
                    + "INNER JOIN RtLocationDetails AS LD ON CTH.LocationID = LD.LocationID "
                    + "INNER JOIN RtTenantDetails AS TD  ON LD.TenantID = TD.TenantID "
                    +"WHERE (CTH.TransactionType = 3) AND (CTH.VoidIndicator = 0)", null);

        } catch (Exception ex) {
            FileLogger.logException("CollectionDetails", ex, SalesJsonExporter.class
                    .getSimpleName());
        }
        return c;
    }

    /**
     * Returns the invoices each non-void type-3 transaction was applied to, one row per RtARDetail
     * entry; entries with an empty invoice prefix and invoice number 0 are excluded.
     */
    public final Cursor appliedEntriesCursor() {
        Cursor c = null;

        try {
            DatabaseAdapter dh = ((XnappPreSalesMain) context
                    .getApplicationContext()).dataService;

            // DocumentType is taken from the matching pending invoice of the same customer and
            // location. Without one it is 2 when AmountPaid is positive, 3 when negative, and NULL
            // when AmountPaid is 0, which rowToJson writes as the text null.
            c = dh.query("SELECT TD.TenantCode, LD.LocationCode, CTH.DocumentPrefix, CTH.DocumentNumber, "
                    + "COALESCE(PINV.DocumentType, CASE WHEN AR.AmountPaid > 0 THEN 2 WHEN AR.AmountPaid < 0 THEN 3 END) AS DocumentType, "
                    + "AR.InvoicePrefix, AR.InvoiceNumber, AR.InvoiceDate, AR.AmountPaid, COALESCE(AR.Comment,'') AS Comment, "
                    + "CTH.RouteKey||'_'||CTH.VisitKey||'_'||CTH.TransactionKey AS RVTKey, 0 AS SequenceNumber "
                    + "FROM RtCstTrnHeader AS CTH "
                    + "INNER JOIN RtARDetail AS AR ON CTH.RouteKey = AR.RouteKey AND CTH.VisitKey = AR.VisitKey AND CTH.TransactionKey = AR.TransactionKey "
                    + "LEFT OUTER JOIN RtPendingInvoice AS PINV ON CTH.CustomerID = PINV.CustomerID AND CTH.LocationID = PINV.LocationID AND "
                    + "AR.InvoicePrefix = PINV.InvoicePrefix AND AR.InvoiceNumber = PINV.InvoiceNumber "
                    + "INNER JOIN RtLocationDetails AS LD  ON CTH.LocationID = LD.LocationID "
                    + "INNER JOIN RtTenantDetails AS TD  ON LD.TenantID = TD.TenantID "
                    + "WHERE (CTH.TransactionType = 3) AND (CTH.VoidIndicator = 0) AND NOT (AR.InvoicePrefix = '' AND AR.InvoiceNumber = 0)", null);

        } catch (Exception ex) {
            FileLogger.logException("AppliedEntries", ex, SalesJsonExporter.class
                    .getSimpleName());
        }
        return c;
    }

    /**
     * Produces one object holding a NewDataSet array with a single element whose keys are the
     * eight table names, each mapped to an array of row objects. All cursors are opened before any
     * is read and closed only after every table is written.
     */
    public String toJson() {
        StringBuilder json = new StringBuilder();
        Cursor salesHeaderCursor = salesHeaderCursor();
        Cursor salesOrderDetailsCursor = salesOrderDetailsCursor();
        Cursor salesOrderPromoCursor = salesOrderPromotionCursor();
        Cursor salesOrderTaxDetailsCursor = salesOrderTaxDetailsCursor();
        Cursor collectionHeaderCursor = collectionHeaderCursor();
        Cursor collectionDetailsCursor = collectionDetailsCursor();
        Cursor appliedEntriesCursor = appliedEntriesCursor();
        Cursor salesOrderReturnExchangeCursor = salesOrderReturnExchangeCursor();

        // tableNames and c must stay in the same order, since the loop pairs them by index.
        // SalesOrderTaxDetail must stay last, because tableToJson leaves the comma off only after
        // that name; reordering or adding a table without keeping it last produces invalid JSON.
        String[] tableNames = {"SalesHeader", "SalesDetail",
                "SalesOrderPromotion", "SalesOrderReturnExchange",
                "CollectionHeader", "CollectionDetail", "AppliedEntries",
                "SalesOrderTaxDetail"};

        Cursor[] c = {salesHeaderCursor, salesOrderDetailsCursor,
                salesOrderPromoCursor, salesOrderReturnExchangeCursor,
                collectionHeaderCursor, collectionDetailsCursor,
                appliedEntriesCursor, salesOrderTaxDetailsCursor};

        // Opens the outer object, the NewDataSet array and its single element; the three appends
        // after the close loop close them in reverse order.
        json.append("{ \"NewDataSet\": [ {");

        for (int i = 0; i < c.length; i++) {
            json.append(tableToJson(tableNames[i], c[i]));
        }
        // Closing waits until every table is serialized because a closed cursor can no longer be
        // read; null entries come from query methods that failed.
        for (Cursor cursor : c) {
            if (cursor != null)
                cursor.close();
        }
        json.append("}");
        json.append("]");
        json.append("}");

        return json.toString();
    }

    /**
     * Writes one table as a JSON key and array: each row becomes {fields}, objects are separated
     * by commas, and the array ends with ], or, for SalesOrderTaxDetail, ] alone. Two SalesHeader
     * rows give "SalesHeader": [ {...},{...}], and a null or empty cursor gives "SalesHeader": [
     * ], with no objects.
     */
    public final String tableToJson(String tableName, Cursor c) {
        StringBuilder json = new StringBuilder();

        json.append("\"" + tableName + "\": [ ");
        // SalesOrderTaxDetail is the last table, so its array gets no trailing comma
        if (c != null) {

            // moveToFirst returns false for an empty result, which falls to the empty-array branch
            // below.
            if (c.moveToFirst()) {
                do {
                    json.append("{");
                    // rowToJson returns an empty string on failure, so a bad row still yields {}
                    // and the array keeps its shape.
                    json.append(rowToJson(c));
                    {
                        // isLast decides the separator: only the final row closes the array, so no
                        // comma follows the last object inside it.
                        if (c.isLast()) {
                            if (tableName.equals("SalesOrderTaxDetail"))
                                json.append("}]");
                            else
                                json.append("}],");
                        } else
                            json.append("},");
                    }
                } while (c.moveToNext());
            } else if (tableName.equals("SalesOrderTaxDetail"))
                json.append("]");
            else
                json.append("],");
        } else if (tableName.equals("SalesOrderTaxDetail"))
            json.append("]");
        else
            json.append("],");

        return json.toString();
    }

    /**
     * Turns the current row into comma-separated "name":"value" pairs without braces, which
     * tableToJson adds. Every value, numeric or not, is written inside quotes. A SQL NULL becomes
     * the text null, because String.valueOf of a null String returns "null".
     */
    public final String rowToJson(Cursor c) {
        String row = "";

        try {
            if (c != null) {
                // built separately so a failure leaves the row empty
                String fields = "";
                // Each column appends its pair plus a trailing comma, e.g. TenantCode T1 and
                // DocumentNumber 42 give "TenantCode":"T1","DocumentNumber":"42", before trimming.
                for (int i = 0; i < c.getColumnCount(); i++) {
                    fields += "\"" + c.getColumnName(i) + "\":\"";

                    // The test compares the column name: only a column named double or float, in
                    // any letter case, is read with getDouble or getFloat, while every other
                    // column, numbers included, is read through getString and escaped.
                    if (c.getColumnName(i) != null
                            && c.getColumnName(i).equalsIgnoreCase("double"))
                        fields += c.getDouble(i) + "\",";
                    else if (c.getColumnName(i) != null
                            && c.getColumnName(i).equalsIgnoreCase("float"))
                        fields += c.getFloat(i) + "\",";
                    else
                        fields += escapeJson(String.valueOf(c.getString(i))) + "\",";

                }
                // Drops the final comma. With zero columns fields is empty, substring(0, -1)
                // throws, and the catch leaves row empty.
                row = fields.substring(0, fields.length() - 1);
            }
        } catch (Exception ex) {
            // Failures are logged under the Context's class name rather than this class, and the
            // method still returns the empty row.
            FileLogger.logException("createJson", ex, this.context.getClass()
                    .getSimpleName());
        }
        return row;
    }

    /**
     * Escapes backslash and double quote for the quoted values rowToJson writes. Backslashes are
     * replaced first: in the other order, the backslash added before a quote would itself be
     * doubled, so a"b would become a\\"b, ending the string early, instead of a\"b.
     */
    private static String escapeJson(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

}
