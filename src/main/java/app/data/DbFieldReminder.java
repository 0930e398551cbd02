/*
 * Keeps per-visit field reminders in step with what was captured for a customer. Each method fills
 * a LinkedHashMap of placeholder values and passes it, with a named statement, to app.dataService.
 * The service either fetches text, which is parsed as a count or opened with rawQuery as a Cursor,
 * or executes a change. The two setFieldReminderTo methods walk a list of assets or merchandising
 * locations, count what was recorded for each, and insert or delete reminder rows by their
 * description text. They call checkDescriptionExists so that repeated runs add no duplicates.
 * Errors inside each method are logged through FileLogger rather than thrown.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import app.util.AppUtils;
import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.LinkedHashMap;
import java.util.Map;

public class DbFieldReminder {
    /**
     * Application object holding the shared dataService that every query in this class goes
     * through; it is set once, from the context's application context.
     */
    public XnappPreSalesMain app;

    /**
     * The cast assumes the application class is XnappPreSalesMain; any other application context
     * makes this constructor throw ClassCastException.
     */
    public DbFieldReminder(Context context) {
        app = (XnappPreSalesMain) context.getApplicationContext();
    }

    /**
     * Escapes text for use inside a single-quoted literal by doubling each apostrophe, so "it's"
     * becomes "it''s"; null passes through as null. Callers escape exactly once, so raw text must
     * be passed to the methods that call this.
     */
    private static String sqlText(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Reports whether a reminder with this exact description already exists for the customer in
     * the current route and visit. The description is escaped here, so callers pass raw text. A
     * null or empty reply counts as 0. An exception yields false, which callers read as "no
     * reminder yet".
     */
    public final boolean checkDescriptionExists(int customerId, String description) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        boolean exists = false;

        try {
            // Each key is the placeholder name with its leading '?' escaped by a backslash; every
            // query in this class uses the same form.
            params.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
            params.put("\\?VisitKey", Integer.toString(VisitSession.getVisitKey()));
            params.put("\\?CustomerID", Integer.toString(customerId));
            params.put("\\?Description", sqlText(description));

            String json = app.dataService.fetchJson("clsFieldReminder_CheckDescriptionExists", params);
            int count = 0;

            if (json != null && !json.equals("")) {
                count = (int) app.dataService.parseNumber(json);
            }

            // Any count above zero, duplicates included, means the description exists.
            if (count > 0) {
                exists = true;
            }
        } catch (Exception e) {
            FileLogger.logException("checkDescriptionExists", e, "DbFieldReminder");
        }

        return exists;
    }

    /**
     * Saves the user's response to a checklist reminder for the current route, visit and session
     * customer. It reads the Remarks, Reason and Description entries from the map; a missing entry
     * gives null. Returns true once execute returns, and false after a logged exception such as
     * one from a null map.
     */
    public boolean commitCheckListResponse(Map<String, String> mapRecentCheckList) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        try {
            params.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
            params.put("\\?VisitKey", Integer.toString(VisitSession.getVisitKey()));
            // Unlike the other methods here, the customer comes from CustomerSession rather than
            // from a parameter.
            params.put("\\?CustomerID", Integer.toString(CustomerSession.getCustomerId()));
            // Remarks and Description go through AppUtils.sqlQuoteNullable, while Reason is only
            // apostrophe-escaped by sqlText.
            params.put("\\?Remarks", AppUtils.sqlQuoteNullable(mapRecentCheckList.get("Remarks")));
            params.put("\\?Reason", sqlText(mapRecentCheckList.get("Reason")));
            params.put("\\?Description", AppUtils.sqlQuoteNullable(mapRecentCheckList.get("Description")));

            app.dataService.execute("clsFieldReminder_CommitReminderResponse", params);

            return true;
        } catch (Exception e) {
            FileLogger.logException("commitCheckListResponse", e, DbFieldReminder.class.getSimpleName());
            return false;
        } finally {
            params.clear();
        }
    }

    /**
     * Returns a Cursor over the reminders of one type for the customer in the current visit.
     * Returns null when the fetched text is null or empty, or after a logged exception. The caller
     * owns the cursor and must close it.
     */
    public Cursor getFieldReminderList(int customerId, int reminderTypeId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        Cursor cursor = null;

        try {
            params.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
            params.put("\\?VisitKey", Integer.toString(VisitSession.getVisitKey()));
            params.put("\\?CustomerID", Integer.toString(customerId));
            params.put("\\?ReminderTypeID", Integer.toString(reminderTypeId));

            String json = app.dataService.fetchJson("clsFieldReminder_GetFieldReminderList", params);

            if (json != null && !json.equals("")) {
                // The fetched text itself is handed to rawQuery, with no selection arguments.
                cursor = app.dataService.rawQuery(json, null);
            }
        } catch (Exception e) {
            FileLogger.logException("getFieldReminderList", e, "DbFieldReminder");
        }

        return cursor;
    }

    /**
     * Rebuilds asset reminders (type 2) for a customer. It lists the customer's assets, asks how
     * many times each was verified in this visit, and adds an "Asset is Not Verified -
     * <description>" reminder when the count is 0. It removes that reminder when the count is 1;
     * any other count leaves it as it is. The asset list query is keyed only by customer, not by
     * route or visit.
     */
    public void setFieldReminderToAssets(int customerId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        try {
            params.put("\\?CustomerID", Integer.toString(customerId));

            String json = app.dataService.fetchJson("clsFieldReminder_SetFieldReminderToAssets_GetAssetDetails", params);
            Cursor cursor = null;

            if (json != null && !json.equals("")) {
                cursor = app.dataService.rawQuery(json, null);
            }

            // Cleared so the list query's parameters do not ride along into the per-asset queries;
            // each later group is rebuilt from an empty map for the same reason.
            params.clear();

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // keeps the previous row's value when the count query is empty
                    int assetVerified = 0;
                    do {
                        String assetId = cursor.getString(cursor.getColumnIndex("AssetID"));
                        String assetDesc = cursor.getString(cursor.getColumnIndex("AssetDescription"));

                        params.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
                        params.put("\\?VisitKey", Integer.toString(VisitSession.getVisitKey()));
                        params.put("\\?AssetID", assetId);
                        params.put("\\?CustomerID", Integer.toString(customerId));

                        json = app.dataService.fetchJson("clsFieldReminder_SetFieldReminderToAssets_CountOfAssetVerified", params);

                        if (json != null && !json.equals("")) {
                            assetVerified = (int) app.dataService.parseNumber(json);
                        }

                        // Clearing here keeps ?AssetID out of the insert and delete parameters
                        // built below.
                        params.clear();

                        // The description text is what the existence check, insert and delete
                        // match on, so assets with equal descriptions produce the same text and
                        // cannot be told apart by the check.
                        String description = "Asset is Not Verified - " + assetDesc;

                        params.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
                        params.put("\\?VisitKey", Integer.toString(VisitSession.getVisitKey()));
                        params.put("\\?CustomerID", Integer.toString(customerId));
                        params.put("\\?ReminderTypeID", Integer.toString(2)); // Assets
                        params.put("\\?Description", sqlText(description));

                        // Worked example: a verified count of 0 with no matching reminder inserts
                        // one; on a later run with a count of 1, the same description is found and
                        // deleted. A count of 0 with the reminder already present does nothing, so
                        // repeated runs never duplicate it.
                        if (assetVerified == 0) {
                            if (!checkDescriptionExists(customerId, description)) {
                                app.dataService.execute("clsFieldReminder_SetFieldReminderToAssets_InsertFieldReminder", params);
                            }
                        } else if (assetVerified == 1) {
                            if (checkDescriptionExists(customerId, description)) {
                                app.dataService.execute("clsFieldReminder_SetFieldReminderToAssets_DeleteFieldReminder", params);
                            }
                        }
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
        } catch (Exception e) {
            FileLogger.logException("setFieldReminderToAssets", e, "DbFieldReminder");
        }
    }

    /**
     * Rebuilds stock check reminders (type 1) for each merchandising location of the customer. For
     * each location it fetches six counts for the current route and visit. It adds a quantity,
     * expiry, facing or promotion reminder when fewer were recorded than the total, and deletes it
     * when the numbers match exactly. Item counts govern quantity and expiry, and the category
     * count governs facing and promotion. The location list query is keyed only by customer.
     */
    public void setFieldReminderToStockCheck(int customerId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        try {
            params.put("\\?CustomerID", Integer.toString(customerId));

            String json = app.dataService.fetchJson("clsFieldReminder_SetFieldReminderToStockCheck_GetLocations", params);
            Cursor cursor = null;

            if (json != null && !json.equals("")) {
                cursor = app.dataService.rawQuery(json, null);
            }

            params.clear();

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // counts keep the previous location's value when a count query is empty
                    int countItems = 0;
                    int countQty = 0;
                    int countFacing = 0;
                    int countCmpPromo = 0;
                    int countExpiryItems = 0;
                    int countCatFacing = 0;
                    do {
                        String merchLocationId = cursor.getString(cursor.getColumnIndex("MerchLocationID"));
                        String merchLocationName = cursor.getString(cursor.getColumnIndex("MerchLocationName"));

                        // Get Count of Stock Check Items, Qty, Item Expiry, Category, Capture Facing, Category Promo Taken
                        params.put("\\?CustomerID", Integer.toString(customerId));
                        params.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
                        params.put("\\?VisitKey", Integer.toString(VisitSession.getVisitKey()));
                        // These four values are shared by all six count queries below, so the map
                        // is not cleared between them.
                        params.put("\\?MerchLocationID", merchLocationId);

                        // get count of total number of items in Stock Check Item
                        json = app.dataService.fetchJson("clsFieldReminder_SetFieldReminderToStockCheck_GetCountOfItems", params);

                        if (json != null && !json.equals("")) {
                            countItems = (int) app.dataService.parseNumber(json);
                        }

                        // get count of total number of categories in Stock Check Category
                        json = app.dataService.fetchJson("clsFieldReminder_SetFieldReminderToStockCheck_GetCountOfCategory", params);

                        if (json != null && !json.equals("")) {
                            // The category total is kept in countCatFacing, the baseline for both
                            // the facing and the promotion comparisons.
                            countCatFacing = (int) app.dataService.parseNumber(json);
                        }

                        json = app.dataService.fetchJson("clsFieldReminder_SetFieldReminderToStockCheck_GetCountOfQty", params);

                        if (json != null && !json.equals("")) {
                            countQty = (int) app.dataService.parseNumber(json);
                        }

                        json = app.dataService.fetchJson("clsFieldReminder_SetFieldReminderToStockCheck_GetCountOfExpiryItems", params);

                        if (json != null && !json.equals("")) {
                            countExpiryItems = (int) app.dataService.parseNumber(json);
                        }

                        json = app.dataService.fetchJson("clsFieldReminder_SetFieldReminderToStockCheck_GetCountOfFacing", params);

                        if (json != null && !json.equals("")) {
                            countFacing = (int) app.dataService.parseNumber(json);
                        }

                        json = app.dataService.fetchJson("clsFieldReminder_SetFieldReminderToStockCheck_GetCountOfCmpPromo", params);

                        if (json != null && !json.equals("")) {
                            countCmpPromo = (int) app.dataService.parseNumber(json);
                        }

                        // Each description embeds the location name, which keeps reminders apart
                        // per location; existence checks and deletes match on this exact text.
                        String descriptionQty = "Qty not taken for some of the items in Stock Check - " + merchLocationName;
                        String descriptionFacing = "Facing not taken for some of the items in Stock Check - " + merchLocationName;
                        String descriptionExpiry = "Expiry not taken for some of the Category in Stock Check - " + merchLocationName;
                        String descriptionCmpPromo = "Promotion not taken for some of the Category in Stock Check - " + merchLocationName;

                        // Cleared to drop ?MerchLocationID before the inserts. ?Description is
                        // then set per insert, each put replacing the last value, so one map
                        // serves all four inserts.
                        params.clear();

                        params.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
                        params.put("\\?VisitKey", Integer.toString(VisitSession.getVisitKey()));
                        params.put("\\?CustomerID", Integer.toString(customerId));
                        params.put("\\?ReminderTypeID", Integer.toString(1));

                        // add a reminder if Qty is not taken for all items
                        if ((countItems > countQty) || (countItems == 0 && countQty == 0)) {
                            if (!checkDescriptionExists(customerId, descriptionQty)) {
                                params.put("\\?Description", sqlText(descriptionQty));
                                app.dataService.execute("clsFieldReminder_SetFieldReminderToStockCheck_InsertFieldReminder", params);
                            }
                        }
                        // add a reminder if Expiry is not taken for all items
                        if ((countItems > countExpiryItems) || (countItems == 0 && countExpiryItems == 0)) {
                            if (!checkDescriptionExists(customerId, descriptionExpiry)) {
                                params.put("\\?Description", sqlText(descriptionExpiry));
                                app.dataService.execute("clsFieldReminder_SetFieldReminderToStockCheck_InsertFieldReminder", params);
                            }
                        }
                        // add a reminder if Facing is not taken for all categories
                        if ((countCatFacing > countFacing) || (countCatFacing == 0 && countFacing == 0)) {
                            if (!checkDescriptionExists(customerId, descriptionFacing)) {
                                params.put("\\?Description", sqlText(descriptionFacing));
                                app.dataService.execute("clsFieldReminder_SetFieldReminderToStockCheck_InsertFieldReminder", params);
                            }
                        }
                        // add a reminder if Promotion is not taken for all categories
                        if ((countCatFacing > countCmpPromo) || (countCatFacing == 0 && countCmpPromo == 0)) {
                            if (!checkDescriptionExists(customerId, descriptionCmpPromo)) {
                                params.put("\\?Description", sqlText(descriptionCmpPromo));
                                app.dataService.execute("clsFieldReminder_SetFieldReminderToStockCheck_InsertFieldReminder", params);
                            }
                        }
                        // Rebuilt from empty before the deletes so that a ?Description left by an
                        // insert above cannot reach a delete; each delete sets its own.
                        params.clear();

                        params.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
                        params.put("\\?VisitKey", Integer.toString(VisitSession.getVisitKey()));
                        params.put("\\?CustomerID", Integer.toString(customerId));
                        params.put("\\?ReminderTypeID", Integer.toString(1)); // Stock Check

                        // A delete needs a nonzero total and an exact match; for example, 5 items
                        // with 5 quantities deletes the quantity reminder. With both counts at 0
                        // nothing is deleted, so the reminder inserted above for that case stays.
                        // A recorded count above the total neither inserts nor deletes.
                        if (countItems > 0) {
                            if (countItems == countQty) {
                                params.put("\\?Description", sqlText(descriptionQty));
                                app.dataService.execute("clsFieldReminder_SetFieldReminderToStockCheck_DeleteFieldReminder", params);
                            }

                            if (countItems == countExpiryItems) {
                                params.put("\\?Description", sqlText(descriptionExpiry));
                                app.dataService.execute("clsFieldReminder_SetFieldReminderToStockCheck_DeleteFieldReminder", params);
                            }
                        }

                        if (countCatFacing > 0) {
                            if (countCatFacing == countFacing) {
                                params.put("\\?Description", sqlText(descriptionFacing));
                                app.dataService.execute("clsFieldReminder_SetFieldReminderToStockCheck_DeleteFieldReminder", params);
                            }

                            if (countCatFacing == countCmpPromo) {
                                params.put("\\?Description", sqlText(descriptionCmpPromo));
                                app.dataService.execute("clsFieldReminder_SetFieldReminderToStockCheck_DeleteFieldReminder", params);
                            }
                        }

                        // Cleared so the next location starts from an empty map.
                        params.clear();
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }

        } catch (Exception e) {
            FileLogger.logException("setFieldReminderToStockCheck", e, "DbFieldReminder");
        }
    }
}
