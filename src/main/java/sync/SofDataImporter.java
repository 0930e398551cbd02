/*
 * Moves SOF order data between the server and local tables. fillSofData streams an XML response
 * and writes each RTSOFHeader and RTSOFDetail element as a row through OrderRepository.
 * buildSofJson reads headers not yet downloaded, plus matching transaction keys, into a hand-built
 * JSON string for upload. Both methods catch and log exceptions instead of throwing, returning
 * whatever result they had reached; the Context supplies the repository and the application whose
 * dataService runs the queries.
 */
package sync;

import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import app.order.OrderRepository;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import app.util.FileLogger;

public class SofDataImporter {

    public XnappPreSalesMain app = null;
    public Context context = null;

    public SofDataImporter(Context context) {
        this.context = context;
        this.app = (XnappPreSalesMain) context.getApplicationContext();
    }

    /**
     * Returns true if at least one header or detail insert returned a value above -1, even if
     * later inserts fail or parsing stops early; rows inserted before an exception stay written.
     */
    public boolean fillSofData(final String response) {
        boolean returnVal = false;
        String tagName = "";

        try {
            FileLogger.logMessage("fillingSOFData started", SofDataImporter.class.getName());
            //Create instance of XmlPullParserFactory
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // Namespace awareness makes getName return local names, so the tag checks below ignore
            // any prefix.
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(response));
            int eventType = xpp.getEventType();

            String locationId = "";
            String internalDocumentNo = "";
            String syncKey = "";
            String routeNumber = "";
            String customerId = "";
            String documentPrefix = "";
            String documentNumber = "";
            String orderStatus = "";
            String remarks = "";
            String downloadStatus = "";
            String sofLineId = "";
            String transactionType = "";
            long insertStatus = 0l;

            String itemNumber = "";
            String orderQuantity = "";
            String fulfillQuantity = "";
            String isFreeGood = "";

            //Loop through whole file until parser hit end of document
            while (eventType != XmlPullParser.END_DOCUMENT) {
                //Indicates the start of a tag
                if (eventType == XmlPullParser.START_TAG) {
                    // Remembers the innermost open tag, and the next TEXT event is stored under
                    // it: for <RTSOFHeader><LocationID>7</LocationID>, the text 7 goes to
                    // locationId.
                    tagName = xpp.getName().trim();
                } else if (eventType == XmlPullParser.TEXT) {
                    //Save name values
                    if (tagName.trim().equalsIgnoreCase("LocationID")) {
                        // Field tags match case-insensitively, while the record end tags below
                        // must match exactly. Text equal to one space is skipped so it cannot
                        // overwrite a value, and later text for the same tag replaces earlier
                        // text.
                        if (!xpp.getText().equals(" "))
                            locationId = xpp.getText();
                    } else if (tagName.trim().equalsIgnoreCase("InternalDocumentNo")) {
                        if (!xpp.getText().equals(" "))
                            internalDocumentNo = xpp.getText();
                    } else if (tagName.trim().equalsIgnoreCase("SyncKey")) {
                        if (!xpp.getText().equals(" "))
                            syncKey = xpp.getText();
                    } else if (tagName.trim().equalsIgnoreCase("RouteNumber")) {
                        if (!xpp.getText().equals(" "))
                            routeNumber = xpp.getText();
                    } else if (tagName.trim().equalsIgnoreCase("CustomerID")) {
                        if (!xpp.getText().equals(" "))
                            customerId = xpp.getText();
                    } else if (tagName.trim().equalsIgnoreCase("DocumentPrefix"))  {
                        if (!xpp.getText().equals(" "))
                            documentPrefix = xpp.getText();
                    } else if (tagName.trim().equalsIgnoreCase("DocumentNumber")) {
                        if (!xpp.getText().equals(" "))
                            documentNumber = xpp.getText();
                    }else if (tagName.trim().equalsIgnoreCase("OrderStatus")) {
                        if (!xpp.getText().equals(" "))
                        orderStatus = xpp.getText();
                    }else if (tagName.trim().equalsIgnoreCase("Remarks")) {
                        if (!xpp.getText().equals(" "))
                        remarks = xpp.getText();
                    }else if (tagName.trim().equalsIgnoreCase("DownloadStatus")) {
                        if (!xpp.getText().equals(" "))
                        downloadStatus = xpp.getText();
                    }else if (tagName.trim().equalsIgnoreCase("SOFLineID")) {
                        if (!xpp.getText().equals(" "))
                            sofLineId = xpp.getText();
                    }else if (tagName.trim().equalsIgnoreCase("TransactionType")) {
                        if (!xpp.getText().equals(" "))
                            transactionType = xpp.getText();
                    }else if (tagName.trim().equalsIgnoreCase("ItemNumber")) {
                        if (!xpp.getText().equals(" "))
                            itemNumber = xpp.getText();
                    }else if (tagName.trim().equalsIgnoreCase("OrderQuantity")) {
                        if (!xpp.getText().equals(" "))
                            orderQuantity = xpp.getText();
                    }else if (tagName.trim().equalsIgnoreCase("FulfillQuantity")) {
                        if (!xpp.getText().equals(" "))
                            fulfillQuantity = xpp.getText();
                    }else if (tagName.trim().equalsIgnoreCase("IsFreeGood")) {
                        if (!xpp.getText().equals(" "))
                            isFreeGood = xpp.getText();
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    //Identify the end of element for inner tags
                    if (xpp.getName().trim().equals("RTSOFHeader")) {
                        insertStatus = new OrderRepository(context).insertSofHeader(locationId,internalDocumentNo,syncKey,routeNumber,customerId,documentPrefix,documentNumber,orderStatus,remarks,downloadStatus);
                        if (insertStatus > -1l)
                            returnVal = true;
                    }
                    else if (xpp.getName().trim().equals("RTSOFDetail")) {
                        insertStatus = new OrderRepository(context).insertSofDetail(locationId,sofLineId,internalDocumentNo,transactionType,itemNumber,orderQuantity,fulfillQuantity,isFreeGood);
                        if (insertStatus > -1l)
                            returnVal = true;
                    }
                    // Clearing every field after each record stops values carrying into the next
                    // one, so a detail only has the LocationID and InternalDocumentNo written
                    // inside it.
                    if (xpp.getName().trim().equals("RTSOFDetail") || xpp.getName().trim().equals("RTSOFHeader")) {
                        tagName = "";
                        locationId = "";
                        internalDocumentNo = "";
                        syncKey = "";
                        routeNumber = "";
                        customerId = "";
                        documentPrefix = "";
                        documentNumber = "";
                        orderStatus = "";
                        remarks = "";
                        downloadStatus = "";
                        sofLineId = "";
                        transactionType = "";

                        itemNumber = "";
                        orderQuantity = "";
                        fulfillQuantity = "";
                        isFreeGood = "";
                    } else {
                        // Clearing tagName on other end tags keeps whitespace between elements
                        // from being stored in the field just closed.
                        tagName = "";
                    }
                }
                eventType = xpp.next();
            }
            FileLogger.logMessage("fillingSOFData ended", SofDataImporter.class.getName());
        } catch (Exception e) {
            FileLogger.logException("fillingSOFData", e, SofDataImporter.class.getSimpleName());
        }
        return returnVal;
    }


    /**
     * Builds the upload payload from two queries, appending values without quotes, so they form
     * valid JSON only when numeric. Headers 5 and 9 with one transaction row 1, 2, 3 yield {
     * "NewDataSet": [ {"RtSOFHeader":[ {"InternalDocumentNo": 5}, {"InternalDocumentNo": 9}],
     * "RtCstTrnHeader":[ {"RouteKey": 1, "VisitKey": 2, "TransactionKey": 3}]}]}.
     */
    public String buildSofJson() {
        Cursor rtSofHeader = null;
        Cursor rtCstTrnHeader = null;

        StringBuilder recordsBuilder = new StringBuilder();

        try {
            String sql = "SELECT InternalDocumentNo FROM RtSOFHeader WHERE DownloadStatus = 0";
            rtSofHeader = app.dataService.query(sql, null);

            // Selects transaction keys whose order header has OrderStatus 1 and is not yet
            // downloaded and whose transaction has RequestStatus 3, joined on document number,
            // prefix and route.
            sql = "SELECT A.RouteKey, A.VisitKey, A.TransactionKey FROM RtCstTrnHeader AS A "
                + "INNER JOIN RtSOFHeader AS B ON A.DocumentNumber = B.DocumentNumber AND A.[DocumentPrefix] = B.DocumentPrefix AND A.RouteNumber = B.RouteNumber "
                + "WHERE B.OrderStatus = 1 AND DownloadStatus = 0 AND A.RequestStatus = 3";
            rtCstTrnHeader = app.dataService.query(sql, null);

            recordsBuilder.append("{ \"NewDataSet\": [ {\"RtSOFHeader\":[");

            // A null header cursor leaves only the opening fragment, which still contains
            // NewDataSet.
            if (rtSofHeader != null) {
                if (rtSofHeader.moveToFirst()) {
                    do {
                        recordsBuilder.append("");
                        recordsBuilder.append(" {\"InternalDocumentNo\": ");
                        String internalDocumentNo = rtSofHeader.getString(rtSofHeader.getColumnIndex("InternalDocumentNo"));
                        // The last header row closes the header array and opens RtCstTrnHeader, so
                        // the transaction array is opened only when at least one header exists.
                        if (rtSofHeader.isLast())
                            recordsBuilder.append(internalDocumentNo+"}], \"RtCstTrnHeader\":[");
                        else
                            recordsBuilder.append(internalDocumentNo+"},");

                    } while (rtSofHeader.moveToNext());
                }
                if (rtCstTrnHeader != null) {
                    if (rtCstTrnHeader.moveToFirst()) {
                        do {
                            recordsBuilder.append(" {\"RouteKey\": ");
                            recordsBuilder.append(rtCstTrnHeader.getString(rtCstTrnHeader.getColumnIndex("RouteKey")));
                            recordsBuilder.append(", \"VisitKey\": ");
                            recordsBuilder.append(rtCstTrnHeader.getString(rtCstTrnHeader.getColumnIndex("VisItKey")));
                            recordsBuilder.append(", \"TransactionKey\": ");
                            String transactionKey = rtCstTrnHeader.getString(rtCstTrnHeader.getColumnIndex("TransactionKey"));
                            if (rtCstTrnHeader.isLast())
                                recordsBuilder.append(transactionKey+"}]");
                            else
                                recordsBuilder.append(transactionKey+"},");
                        } while (rtCstTrnHeader.moveToNext());
                    } else {
                        // With no transaction rows this only closes the open array; if no headers
                        // exist either, the result is { "NewDataSet": [ {"RtSOFHeader":[]}]}, the
                        // exact string uploadSofData treats as nothing to send.
                        recordsBuilder.append("]");
                    }
                }
                recordsBuilder.append("}");
                recordsBuilder.append("]");
                recordsBuilder.append("}");
            }
        } catch (Exception e) {
            FileLogger.logException("fillingSOFDataWithJson", e, SofDataImporter.class.getSimpleName());
        } finally {
            // Both cursors are closed even when building fails midway, in which case the partial
            // text is returned.
            if (rtCstTrnHeader != null)
                rtCstTrnHeader.close();
            if (rtSofHeader != null)
                rtSofHeader.close();
        }

        return recordsBuilder.toString();
    }
}
