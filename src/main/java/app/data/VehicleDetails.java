package app.data;

import android.content.Context;
import android.database.Cursor;

import app.util.FileLogger;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.LinkedHashMap;

/**
 * Vehicle values live in static fields, so every instance and the static getters share whatever
 * was loaded last.
 */
public class VehicleDetails {

    public static String vehicleTitle;
    public static int vehicleId;
    public static double oilChangeLimit;
    public static double lastOilChangePrompt;
    public static String vehicleCode;
    public XnappPreSalesMain appMain;

    public VehicleDetails(Context context) {
        appMain = ((XnappPreSalesMain) context.getApplicationContext());
    }

    /**
     * This method is used to get the vehicle code
     *
     * @return - the vehicle code.
     */
    public static String getVehicleCode() {
        return vehicleCode;
    }

    /**
     * This method is used to get the vehicle title
     *
     * @return - the vehicle title.
     */
    public static String getVehicleTitle() {
        return vehicleTitle;
    }

    /**
     * This method is used to get the oil change limit.
     *
     * @return - the oil change limit.
     */
    public double getOilChangeLimit() {
        return oilChangeLimit;
    }

    /**
     * This method is used to retrieve the last oil change promt
     *
     * @return - the oil change prompt.
     */
    public double getLastOilChangePrompt() {
        return lastOilChangePrompt;
    }

    /**
     * Method is used to set the last oil change prompt.
     *
     * @param oilChangePrompt - oli change prompt value.
     */
    public void setLastOilChangePrompt(double oilChangePrompt) {
        // Changes only the in-memory value. saveLastOilChangePrompt writes it to the database.
        lastOilChangePrompt = oilChangePrompt;
    }

    /**
     * Get all Vehicle details
     */
    public void loadVehicleDetails() {

        Cursor currentCursor = null;
        try {
            // Only the first row is read. With no rows, the previous static values are kept.
            String sqlStatement = appMain.dataService.getNamedQuery("clsVehicleDetails_getVehicleDetails");
            currentCursor = appMain.dataService.rawQuery(sqlStatement, null);

            if (currentCursor != null) {

                if (currentCursor.moveToFirst()) {
                    // getColumnIndex returns -1 for a missing column and the read then throws.
                    // Fields assigned before that keep their new values.
                    vehicleId = currentCursor.getInt(currentCursor.getColumnIndex("VehicleID"));
                    vehicleCode = currentCursor.getString(currentCursor.getColumnIndex("VehicleCode"));
                    vehicleTitle = currentCursor.getString(currentCursor.getColumnIndex("VehicleTitle"));
                    oilChangeLimit = currentCursor.getDouble(currentCursor.getColumnIndex("OilChangeLimit"));
                    lastOilChangePrompt = currentCursor.getDouble(currentCursor.getColumnIndex("LastOilChangePrompt"));
                }
            }

        } catch (Exception e) {
            FileLogger.logException("getVehicleDetails", e, VehicleDetails.class.getSimpleName());
        } finally {
            // The cursor is closed in every case, including after an exception.
            if (currentCursor != null) currentCursor.close();
        }
    }

    /**
     * This method is used to save the last oil change promt.
     */
    public void saveLastOilChangePrompt() {
        LinkedHashMap<String, String> optionsMap = new LinkedHashMap<String, String>();
        try {
            // Writes the in-memory prompt for the vehicleId from the last load. vehicleId is 0 if
            // nothing was loaded.
            optionsMap.put("\\?LastOilChangePrompt", String.valueOf(lastOilChangePrompt));
            optionsMap.put("\\?VehicleID", Integer.toString(vehicleId));

            appMain.dataService.executeNamedQuery("clsVehicleDetails_SetLastOilChangePrompt", optionsMap);

        } catch (Exception e) {
            FileLogger.logException("SetLastOilChangePrompt", e, VehicleDetails.class.getSimpleName());

        }
    }

}
