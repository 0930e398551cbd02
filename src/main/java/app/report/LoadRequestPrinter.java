/*
 * Turns stock request details into a fixed-width load request report and saves it to a file.
 * saveLoadRequest stores the given context, then either uses the details as given (request mode 0)
 * or first expands each detail into one record per unit of measure through UomHelper. It passes
 * the resulting list to buildLoadRequestBody. The body lists only records with a positive
 * quantity, numbers them in order, and rounds quantities to AppStartup.getSequenceLength()
 * decimals. The finished text is written to a fixed file name and returned.
 */
package app.report;

import app.data.AppStartup;
import app.data.RtDocumentCache;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.data.VehicleDetails;
import app.model2.StatsRecord;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.UomHelper;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class LoadRequestPrinter
{
    public String lineSeparator;
    /**
     * Set by saveLoadRequest. expandRequestDetailsByUom reads this field rather than its own
     * context parameter, so the field must be set before that method is called directly.
     */
    public Context context;

    public LoadRequestPrinter()
    {
        super();
        this.lineSeparator = "\r\n";
    }

    /**
     * Skips details with a quantity of 0 or below, and also skips UOM entries with a quantity of 0
     * or below. Each remaining UOM entry becomes a new record that carries the detail's item key,
     * code and description with the entry's own UOM and quantity. For example, UOM entries with
     * quantities 2 and 0 yield a single record with quantity 2. On an exception, the records
     * collected so far are returned.
     */
    public final ArrayList<StatsRecord> expandRequestDetailsByUom(Context context, ArrayList<StatsRecord> requestDetailList)
    {
        ArrayList<StatsRecord> newRequestDetailList = new ArrayList<>();

        try
        {
            for (StatsRecord eachRequestDetail : requestDetailList)
            {
                if(eachRequestDetail.getQuantity() > 0)
                {
                    ArrayList<StatsRecord> requestUomList = UomHelper.getDetailUomsForStockRequest(this.context, eachRequestDetail.getItemId(), eachRequestDetail);

                    for (StatsRecord eachRequestUom : requestUomList)
                    {
                        double uomQty = eachRequestUom.getQuantity();
                        if(uomQty > 0)
                        {
                            StatsRecord uomBasedRec = new StatsRecord();
                            uomBasedRec.setItemKey(eachRequestDetail.getItemKey());
                            uomBasedRec.setItemCode(eachRequestDetail.getItemCode());
                            uomBasedRec.setItemDescription(eachRequestDetail.getItemDescription());
                            uomBasedRec.setUom(eachRequestUom.getUom());
                            uomBasedRec.setQuantity(uomQty);

                            newRequestDetailList.add(uomBasedRec);
                        }
                    }
                }
            }
        }
        catch(Exception ex)
        {
            FileLogger.logException("getRequestDetailsUOM", ex, LoadRequestPrinter.class.getSimpleName());
        }

        return newRequestDetailList;
    }

    public final String buildLoadRequestBody(ArrayList<StatsRecord> salesRecordList)
    {
        // On an exception, the error is logged and the text built so far is returned.
        String loadRequestBody = "";

        try
        {
            String docType = RtDocumentCache.getInventoryPrefix();
            // The document number is printed as stored, without adding one.
            int docSerial = RtDocumentCache.getInventoryNumber();
            Calendar calendar = Calendar.getInstance();
            // The print date uses a 24-hour clock with seconds.
            SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            String printDate = dateFormatter.format(calendar.getTime());

            loadRequestBody = "LOAD REQUEST" + lineSeparator;
            loadRequestBody += AppUtils.repeatString("-", 24) + lineSeparator;

            loadRequestBody += AppUtils.padString("Document  ", 11, 'R') + AppUtils.padString(":", 2, 'R') + docType + "-" + docSerial + lineSeparator;
            loadRequestBody += AppUtils.padString("Print Date", 11, 'R') + AppUtils.padString(":", 2, 'R') + printDate + lineSeparator;
            loadRequestBody += AppUtils.padString("Route     ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString((RouteConfig.getRouteCode() + " - " + RouteConfig.getRouteName()), 67, 'R') + lineSeparator;
            loadRequestBody += AppUtils.padString("Salesman  ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString((SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName()), 67, 'R') + lineSeparator;
            loadRequestBody += AppUtils.padString("Van Code  ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString((VehicleDetails.getVehicleCode() + " - " + VehicleDetails.getVehicleTitle()), 67, 'R') + lineSeparator + lineSeparator;

            loadRequestBody += AppUtils.padString("S.No", 5, 'R') + AppUtils.padString("", 1, 'R') + AppUtils.padString("Item", 16, 'R') + AppUtils.padString("", 1, 'R') + AppUtils.padString("Description", 40, 'R') + AppUtils.padString("", 1, 'R') + AppUtils.padString("UOM", 5, 'L') + AppUtils.padString("", 1, 'R') + AppUtils.padString("Qty", 10, 'L') + lineSeparator;

            loadRequestBody += AppUtils.repeatString("-", 5) + AppUtils.padString("", 1, 'R') + AppUtils.repeatString("-", 16) + AppUtils.padString("", 1, 'R') + AppUtils.repeatString("-", 40) + AppUtils.padString("", 1, 'R') + AppUtils.repeatString("-", 5) + AppUtils.padString("", 1, 'R')+ AppUtils.repeatString("-", 10) + lineSeparator;

            // Counts only the printed rows, so quantities 5, 0 and 3 produce rows numbered 1 and
            // 2.
            int serialNumber = 1;
            for (int loopCounter = 0; loopCounter < salesRecordList.size(); loopCounter++)
            {
                StatsRecord salesRec = salesRecordList.get(loopCounter);
                if(salesRec.getQuantity() > 0)
                {
                    String itemCode = salesRec.getItemCode();
                    String itemName = salesRec.getItemDescription();
                    String itemUom = salesRec.getUom();
                    double reqQty = salesRec.getQuantity();

                    // The quantity is rounded to AppStartup.getSequenceLength() places, then
                    // passed through formatDecimalValue before padding to width 10. The row widths
                    // sum to 5+1+16+1+40+1+5+1+10 = 80, matching the heading and the dash rule.
                    loadRequestBody += AppUtils.padString(String.valueOf(serialNumber), 5, 'R') + AppUtils.padString("", 1, 'R') + AppUtils.padString(itemCode, 16, 'R') + AppUtils.padString("", 1, 'R') + AppUtils.padString(itemName, 40, 'R') + AppUtils.padString("", 1, 'R') + AppUtils.padString(itemUom, 5, 'L') + AppUtils.padString("", 1, 'R') + AppUtils.padString(String.valueOf(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(reqQty, AppStartup.getSequenceLength()))), 10, 'L') + lineSeparator;

                    serialNumber++;
                }
            }

            // No total line is printed. The rows are followed directly by the signature area and
            // the trailing padding.
            loadRequestBody += lineSeparator + lineSeparator + AppUtils.padString("SalesMan:  ", 11, 'R') + " " + AppUtils.repeatString("_", 25) + lineSeparator + lineSeparator;
            loadRequestBody += AppUtils.padString("Supervisor:", 11, 'R') + " " + AppUtils.repeatString("_", 25) + lineSeparator + lineSeparator + lineSeparator + lineSeparator;
            loadRequestBody += AppUtils.padString(" ", 100, 'R') + lineSeparator + lineSeparator;
        }
        catch(Exception ex)
        {
            FileLogger.logException("printLRBody", ex, LoadRequestPrinter.class.getSimpleName());
        }

        return loadRequestBody;
    }

    public String saveLoadRequest(Context context, ArrayList<StatsRecord> requestDetails)
    {
        this.context = context;
        String loadRequestReport = "";

        // Mode 0 prints the details as given. Any other value expands them per UOM first.
        if(LocationConfig.getRequestMode() == 0)
        {
            loadRequestReport += lineSeparator + buildLoadRequestBody(requestDetails);
        }
        else
        {
            ArrayList<StatsRecord> expandedRequestDetails = expandRequestDetailsByUom(this.context, requestDetails);
            loadRequestReport += lineSeparator + buildLoadRequestBody(expandedRequestDetails);
        }

        // The same text, beginning with a blank line, is written to this fixed file name and then
        // returned.
        String loadRequestFileName = "LoadRequestDetails.txt";

        //Write to file
        AppUtils.writeToFile(loadRequestReport, loadRequestFileName);

        return loadRequestReport;
    }
}
