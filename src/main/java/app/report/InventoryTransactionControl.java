/*
 * Holds the column values of one inventory transaction control row and writes them to the local
 * database through the application's data service. A caller fills the public fields or uses the
 * setters, then calls insertITCRecord. That method binds each field into a named insert statement
 * and reads back the new detail key with a second query. updateITCRecord later changes only the
 * location columns of the row matched by detail key and the current transaction type. Every
 * database method logs and swallows its exceptions.
 */
package app.report;

import app.data.RouteControl;
import app.util.AppUtils;
import app.util.FileLogger;

import android.content.ContentValues;
import android.content.Context;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.LinkedHashMap;

public class InventoryTransactionControl
{
    /**
     * Not set in the constructor, so it stays 0 until setTransactionType is called. Both insert
     * and update read it.
     */
    public byte transactionType;
    public String documentPrefix;
    public int documentNumber;
    public int transferLocation;
    public byte locationType;
    public byte transmitIndicator;
    public byte voidIndicator;
    public int inventoryKey;
    public double geoCodeX;
    public double geoCodeY;
    public int userId;
    public String invoiceNo;

    public Context context;
    public XnappPreSalesMain app;

    /**
     * The application object from the context is cast to the app's main application class, whose
     * dataService every database method uses. If the context's application is of another class,
     * this cast throws.
     */
    public InventoryTransactionControl(Context context)
    {
        super();
        this.context = context;
        this.app = (XnappPreSalesMain) this.context.getApplicationContext();
        this.documentPrefix = "";
        this.documentNumber = 0;
        this.transferLocation = 0;
        this.locationType = 0;
        this.transmitIndicator = 0;
        this.voidIndicator = 0;
        this.inventoryKey = 0;
        this.geoCodeX = 0;
        this.geoCodeY = 0;
        this.userId = 0;
        this.invoiceNo = "";
    }

    /**
     * Runs the stored statement named for this lookup as a scalar query. Any exception yields 0,
     * so 0 comes back both on failure and when the query itself returns 0.
     */
    public final int getDetailKey()
    {
        int detailKey = 0;

        try
        {
            String selectStatement = app.dataService.getStatement("clsInventoryTransactionControl_GetDetailKey");

            detailKey = (int) app.dataService.executeScalar(selectStatement);
        }
        catch(Exception ex)
        {
            detailKey = 0;
            FileLogger.logException("getDetailKey", ex, InventoryTransactionControl.class.getSimpleName());
        }

        return detailKey;
    }

    public int insertITCRecord()
    {
        // Insertion order is kept, so the placeholders reach the data service in the order they
        // are listed below.
        LinkedHashMap<String, String> statementParameterMap = new LinkedHashMap<String, String>();

        int newDetailKey = 0;

        try
        {
            statementParameterMap.put("\\?LocationID", Integer.toString(RouteControl.getLocationId()));
            statementParameterMap.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
            statementParameterMap.put("\\?TransactionType", Byte.toString(this.transactionType));
            // Text values pass through sqlQuoteNullable before they go into the statement. Numbers
            // use their plain toString form, so a geoCodeX of 0 becomes "0.0".
            statementParameterMap.put("\\?DocumentPrefix", AppUtils.sqlQuoteNullable(this.documentPrefix));
            statementParameterMap.put("\\?DocumentNumber", Integer.toString(this.documentNumber));
            statementParameterMap.put("\\?TransferLocation", Integer.toString(this.transferLocation));
            statementParameterMap.put("\\?LocationType", Byte.toString(this.locationType));
            statementParameterMap.put("\\?TransmitIndicator", Byte.toString(this.transmitIndicator));
            statementParameterMap.put("\\?VoidIndicator", Byte.toString(this.voidIndicator));
            statementParameterMap.put("\\?InventoryKey", Integer.toString(this.inventoryKey));
            statementParameterMap.put("\\?GeoCodeX", Double.toString(this.geoCodeX));
            statementParameterMap.put("\\?GeoCodeY", Double.toString(this.geoCodeY));
            statementParameterMap.put("\\?UserID", Integer.toString(this.userId));
            statementParameterMap.put("\\?InvoiceNo", AppUtils.sqlQuoteNullable(this.invoiceNo));

            this.app.dataService.executeNamedStatement("clsInventoryTransactionControl_InsertITCRecord", statementParameterMap);

            // The key comes from a separate query run after the insert, so the result depends on
            // that query returning the row just written.
            newDetailKey = getDetailKey();
        }
        catch(Exception ex)
        {
            // A failure in either the insert or the key lookup returns 0 and is only logged.
            newDetailKey = 0;
            FileLogger.logException("getInsertITCRecord", ex, InventoryTransactionControl.class.getSimpleName());
        }

        return  newDetailKey;
    }

    public void updateITCRecord(int detailKey)
    {
        try
        {
            // The transaction type is cast to int so it prints as a number. Rows of other types
            // that share the detail key are left unchanged.
            String where = "DetailKey = " + detailKey + " AND TransactionType = " + (int) this.transactionType;
            ContentValues changes = new ContentValues();
            // Only LocationType and TransferLocation are written, both as strings taken from the
            // current field values.
            changes.put("LocationType", Byte.toString(this.locationType));
            changes.put("TransferLocation", Integer.toString(this.transferLocation));

            this.app.dataService.update(changes, "RtInventoryTransactionControl", where, null);
        }
        catch(Exception ex)
        {
            FileLogger.logException("updateITCRecord", ex, InventoryTransactionControl.class.getSimpleName());
        }
    }

    public void setTransactionType(byte transactionType)
    {
        this.transactionType = transactionType;
    }

    public void setDocumentPrefix(String prefix)
    {
        this.documentPrefix = prefix;
    }

    public void setDocumentNumber(int documentNumber)
    {
        this.documentNumber = documentNumber;
    }

    public void setTransferLocation(int transferLocation)
    {
        this.transferLocation = transferLocation;
    }

    public void setLocationType(byte locationType)
    {
        this.locationType = locationType;
    }

    public void setInventoryKey(int inventoryKey)
    {
        this.inventoryKey = inventoryKey;
    }

    public void setInvoiceNo(String invoiceNo)
    {
        this.invoiceNo = invoiceNo;
    }
}
