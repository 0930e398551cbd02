package app.data;

import android.content.Context;
import android.database.Cursor;

import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.LinkedHashMap;

/**
 * Feedback lookups run through named queries, with parameters keyed by the escaped placeholder
 * name.
 */
public class FeedbackQueries {
    public XnappPreSalesMain app;
    public FeedbackQueries(Context ct) {
        this.app = (XnappPreSalesMain) ct.getApplicationContext();
    }

    /**
     * Method: getFeedBackByCustID
     * Description: This method retrieves all feed back details of a customer.
     *
     */
    public Cursor getFeedBackByCustID(int customerID) {
        // The cursor stays null when the named query comes back null or empty, or when an
        // exception is logged. The caller must check for null and close a returned cursor.
        Cursor cursor = null;
        String query;
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        try {
            params.put("\\?CustomerID", Integer.toString(customerID));
            query = app.dataService.getNamedQuery("clsFeedback_GetFeedBackByCustID", params);
            if (query != null && !query.equals("")) {
                cursor = app.dataService.rawQuery(query, null);
            }
        } catch (Exception e) {
            FileLogger.logException("getFeedBackByCustID", e, FeedbackQueries.class.getSimpleName());
        }
        return cursor;
    }

    /**
     * Method: getFeedBackImage
     * Description: This method retrieves images belongs to a feed back.
     *
     */
    public byte[] getFeedBackImage(int feedBackId) {
        Cursor cursor = null;
        String query;
        byte[] image = null;
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        try {
            params.put("\\?FeedBackID", Integer.toString(feedBackId));
            // The customer ID comes from the current customer in CustomerSession, not from the
            // caller. The image is found only if the feedback belongs to that customer.
            params.put("\\?CustomerID", Integer.toString(CustomerSession.getCustomerId()));
            query = app.dataService.getNamedQuery("clsFeedback_GetFeedBackImage", params);
            if (query != null && !query.equals("")) {
                cursor = app.dataService.rawQuery(query, null);
            }
            // Only the first row is read. The result stays null when there is no row. If the
            // column is missing, getColumnIndex returns -1 and getBlob throws; the catch below
            // logs that and null is returned.
            if(cursor != null && cursor.moveToFirst()) {
                image = cursor.getBlob(cursor.getColumnIndex("FeedbackImage"));
            }
        } catch (Exception e) {
            FileLogger.logException("getFeedBackImage", e, FeedbackQueries.class.getSimpleName());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return image;
    }
}
