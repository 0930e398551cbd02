/*
 * Wraps the app's calls to a SOAP sync service and the local work around them. Most public methods
 * fill a SoapProperty array with named parameters, send it through ServiceClient.call under an
 * operation name, and return the raw response string; they log any exception and return a default
 * such as "0", "" or "-1". Uploads take JSON built by UploadManager, compress it with ZipArchive
 * and Base64-encode it; in signing mode 1, a Base64 PKCS#8 RSA key read from the application
 * object signs a device id. Media upload walks rows read through DbCommon cursors, backs up each
 * file, sends it to S3 or the service and writes the returned URL back to its row. Load-sheet
 * download fetches and imports an XML file, then moves SessionControl's InitialDownload state.
 */
package app.sync;

import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.PromotionQuery2;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.data.SalesJsonExporter;
import app.data.SessionControl;
import app.model.ItemRecord;
import app.net.ServiceClient;
import app.report.RouteInventoryUpdater;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.common.io.Files;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.forms.RouteList;
import com.evdenor.xnapppresales.forms.XnappSync;

import soap.SoapProperty;

import java.io.File;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CryptoUtils;
import app.util.FileLogger;
import app.util.S3Uploader;
import app.util.ZipArchive;

/**
 * Holds one ServiceClient, built from the constructor's URL, namespace and SOAP action, for most
 * calls. The smart-sync methods and setTransactionData build their own clients from the sync or
 * offline-sync settings in AppSettings and LocationConfig. Most of the other inputs come from
 * static fields (AppSettings, LocationConfig, RouteControl, RouteConfig), so results depend on
 * what was loaded there before the call.
 */
public class SyncClient {

    /**
     * Default SOAP client, used by every call except getSmartSyncKey, getSmartSyncStatus,
     * smartMiddayUpload and setTransactionData.
     */
    public ServiceClient client;
    /**
     * Used for cursors, preferences and system services, and to reach the application object that
     * holds the signing key. Several methods cast getApplicationContext() to that application
     * class, so a context from another application would throw ClassCastException; the surrounding
     * catch blocks log it.
     */
    public Context context;
    /**
     * Null until a smart-sync method runs. getSmartSyncKey, getSmartSyncStatus and
     * smartMiddayUpload each replace it with a newly built client, so it only ever holds the last
     * one.
     */
    public ServiceClient selfieServiceClient;

    /**
     * Only stores the context and builds the default client; nothing here contacts the service,
     * and selfieServiceClient stays null.
     */
    public SyncClient(Context context, String url, String namespace, String soapAction) {
        this.context = context;
        this.client = new ServiceClient(url, namespace, soapAction);
    }

    /**
     * Builds the request body for updatePromotionQuota: the location quota array and this
     * customer's quota array, wrapped as {"data": {...}}. It returns null only when both queries
     * return null. If just one is null, org.json's put with a null value drops that key, so only
     * the other array is sent. After an exception it returns the outer object as built so far,
     * which is "{}" if the failure came before json.put.
     */
    public final String getLocationPromoQuotaJson(int customerId) {
        JSONObject json = new JSONObject();

        try {
            FileLogger.writeLog("getLocationPromoQuotaJson", SyncClient.class.getName(), 5, "TRACE");

            JSONArray lsQuotaRecords = PromotionQuery2.getLocationPromotionQuota(this.context);
            JSONArray csQuotaRecords = PromotionQuery2.getCustomerPromotionQuota(this.context, customerId);

            // Null here, not an empty object, means there is nothing to send; updatePromotionQuota
            // checks for it and then skips the call.
            if(lsQuotaRecords == null && csQuotaRecords == null)
                return null;

            JSONObject data = new JSONObject();

            data.put("connection_name", AppSettings.sqlConnectionName);
            data.put("customer_id", customerId);
            data.put("location_id", LocationConfig.getLocationId());
            data.put("LocationPromotionQuota", lsQuotaRecords);
            data.put("CustomerPromotionQuota", csQuotaRecords);

            json.put("data", data);
        } catch (Exception ex) {
            FileLogger.logException("getLocationPromoQuotaJson", ex, this.context.getClass().getName());
        }

        return json.toString();
    }

    /**
     * Asks the service for quota data, passing the JSON from getPromotionQuotaDetails as
     * strDataDetails, and logs the raw reply. It returns "" when the call throws.
     */
    public String getLocationPromotionQuota() {
        String returnedData = "";
        try {
            FileLogger.writeLog("getLocationPromotionQuota", SyncClient.class.getName(), 5, "TRACE");

            SoapProperty[] properties = new SoapProperty[1];

            properties[0] = new SoapProperty();
            properties[0].setName("strDataDetails");
            properties[0].setValue(getPromotionQuotaDetails());

            // getPromotionQuotaDetails catches its own exceptions and returns whatever JSON it
            // built, possibly "{}", so this call still goes out even when building the details
            // failed.
            returnedData = client.call("GetLocationPromotionQuota", properties);

            FileLogger.writeLog("GetLocationPromotionQuota , Response Data: " + returnedData, SyncClient.class.getName(), 5, "TRACE");
        } catch (Exception ex) {
            FileLogger.logException("getLocationPromotionQuota", ex, this.context.getClass().getName());
        }

        return returnedData;
    }

    /**
     * Requests the routes across locations for this device. DeviceDBType is 2 here, as in every
     * request in this class that sends it. It returns "0" when the call throws.
     */
    public String getMultiLocationRoutes(){
        String returnedCode = "0";
        try {
            SoapProperty[] properties = new SoapProperty[3];
            properties[0] = new SoapProperty();
            properties[0].setName("DeviceDBType");
            properties[0].setValue(2);
            properties[1] = new SoapProperty();
            properties[1].setName("SQLConnectionName");
            properties[1].setValue(AppSettings.sqlConnectionName);
            properties[2] = new SoapProperty();
            properties[2].setName("AltDeviceID");
            // This is AppUtils.getDeviceDetails, not the JSON builder with the same name further
            // down in this class.
            properties[2].setValue(AppUtils.getDeviceDetails());

            returnedCode = client.call("GetMultiLocationRoutes", properties);
        } catch (Exception ex) {
            FileLogger.logException("GetMultiLocationRoutes", ex, SyncClient.class.getSimpleName());
        }
        return returnedCode;
    }

    /**
     * Builds the strDataDetails JSON for getLocationPromotionQuota from the current location,
     * customer and route number, the connection name, and the last quota sync time. That time is
     * stored in preferences under LAST_PROMOTIONQUOTA_SYNC_TIME. After an exception it returns the
     * outer object as built so far.
     */
    public final String getPromotionQuotaDetails() {
        JSONObject json = new JSONObject();

        try {
            FileLogger.writeLog("getPromotionQuotaDetails", SyncClient.class.getName(), 5, "TRACE");

            JSONObject data = new JSONObject();
            data.put("location_id", LocationConfig.getLocationId());
            data.put("customer_id", CustomerSession.getCustomerId());
            data.put("route_number", RouteControl.getRouteNumber());
            // Only read here; no method in this class writes this preference, so the value is
            // whatever another part of the app saved last.
            data.put("last_synctime", AppUtils.getStringPreference("LAST_PROMOTIONQUOTA_SYNC_TIME", this.context));
            data.put("connection_name", AppSettings.sqlConnectionName);

            json.put("data", data);
            FileLogger.writeLog("getPromotionQuotaDetails:data:" + json.toString(), SyncClient.class.getName(), 5, "TRACE");
        } catch (Exception ex) {
            FileLogger.logException("getPromotionQuotaDetails", ex, this.context.getClass().getName());
        }

        return json.toString();
    }

    /**
     * Sends eight parameters that identify the device, the route key and the sync state, with
     * requestMode passed through unchanged as SyncRequestMode. LastSyncTime comes from the
     * LAST_SYNC_TIME preference. It returns the raw response, or "0" on failure.
     */
    public String downloadRealTimeSync(int requestMode){
        String returnedCode = "0";
        try {
            SoapProperty[] properties = new SoapProperty[8];

            properties[0] = new SoapProperty();
            properties[0].setName("DeviceDBType");
            properties[0].setValue(2);

            properties[1] = new SoapProperty();
            properties[1].setName("SQLConnectionName");
            properties[1].setValue(AppSettings.sqlConnectionName);

            // These UTF-8 bytes of AppSettings.deviceId are what the signing block signs; a null
            // device id throws here and the method returns "0".
            byte[] dataToEncrypt = AppSettings.deviceId.getBytes("UTF-8");

            properties[2] = new SoapProperty();
            properties[2].setName("DeviceID");
            properties[2].setValue(AppSettings.deviceId);

            String regionCode = "";
            String deviceIDSigned = "";

            // In signing mode 1, the Base64 text in the application object's regionCode field is
            // decoded as a PKCS#8 RSA private key, and the device id is signed with it. In any
            // other mode DeviceIDSigned goes out as an empty string. A key that fails to parse
            // throws, which skips the call and returns "0".
            if (LocationConfig.getSigningMode() == 1) {
                regionCode = ((XnappPreSalesMain) this.context.getApplicationContext()).regionCode;
                KeyFactory kf = KeyFactory.getInstance("RSA");

                byte[] privateKey = Base64.decode(regionCode, Base64.DEFAULT);

                PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(privateKey);

                PrivateKey privKey = kf.generatePrivate(privateKeySpec);
                byte[] signed = CryptoUtils.signWithPrivateKey(dataToEncrypt, privKey);
                // Base64.DEFAULT wraps the output every 76 characters and ends it with a newline,
                // so the value sent carries those line breaks.
                deviceIDSigned = Base64.encodeToString(signed, Base64.DEFAULT);
            }

            properties[3] = new SoapProperty();
            properties[3].setName("DeviceIDSigned");
            properties[3].setValue(deviceIDSigned);

            properties[4] = new SoapProperty();
            properties[4].setName("DeviceTimeSyncKey");
            properties[4].setValue(AppSettings.deviceTimeSyncKey);

            properties[5] = new SoapProperty();
            properties[5].setName("RouteKey");
            properties[5].setValue(RouteControl.getRouteKey());

            properties[6] = new SoapProperty();
            properties[6].setName("SyncRequestMode");
            properties[6].setValue(requestMode);

            properties[7] = new SoapProperty();
            properties[7].setName("LastSyncTime");
            properties[7].setValue(AppUtils.getStringPreference("LAST_SYNC_TIME", this.context));

            returnedCode = client.call("RealTimeDownloadSync", properties);

        } catch (Exception ex) {
            FileLogger.logException("getOnGOSyncTransKey", ex, SyncClient.class.getSimpleName());
        }
        return returnedCode;
    }

    /**
     * Falls back to longUrl when the response is null, empty or does not contain "http", and also
     * when the call throws. Callers therefore always get either a response containing "http" or
     * the URL they passed in. Example: a reply of "error" returns longUrl unchanged.
     */
    public String getShortenedUrl(String longUrl) {
        String returnedData = longUrl;

        try {
            SoapProperty[] properties = new SoapProperty[1];

            properties[0] = new SoapProperty();
            properties[0].setName("LongURL");
            properties[0].setValue(longUrl);

            returnedData = client.call("GetShortenedURL", properties);
            if(returnedData == null || returnedData.equals("") || !returnedData.contains("http"))
                returnedData = longUrl;
        } catch (Exception ex) {
            FileLogger.logException("getShortenedURL", ex, SyncClient.class.getSimpleName());
        }

        return returnedData;
    }

    /**
     * Reads each survey-file row returned by DbCommon into an ItemRecord. It keeps the route,
     * visit, survey and question keys so that fullMediaUpload can write the uploaded URL back to
     * the same answer. The SurveyResponse column serves as the file path. The result is empty for
     * a null cursor, no rows or an early exception, and the cursor is closed in every case.
     */
    public final ArrayList<ItemRecord> getSurveyFiles() {
        Cursor cursor = null;
        ArrayList<ItemRecord> list = new ArrayList<>();

        try {
            cursor = DbCommon.getSurveyFiles(this.context);

            // moveToFirst is false on an empty cursor, so the do-while body only runs when a row
            // exists.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ItemRecord record = new ItemRecord();
                    // If a column is missing, getColumnIndex returns -1 and the getter throws; the
                    // catch then returns the records gathered so far.
                    record.setRouteKey(cursor.getInt(cursor.getColumnIndex("RouteKey")));
                    record.setVisitKey(cursor.getInt(cursor.getColumnIndex("VisitKey")));
                    record.setSurveyId(cursor.getInt(cursor.getColumnIndex("SurveyID")));
                    record.setQuestionId(cursor.getInt(cursor.getColumnIndex("QuestionID")));
                    record.setFilePath(cursor.getString(cursor.getColumnIndex("SurveyResponse")));

                    list.add(record);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            FileLogger.logException("getSurveyFiles", ex, SyncClient.class.getSimpleName());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Requests the sync key for syncKey using the caller's connection name and device id instead
     * of the AppSettings values. In signing mode 1 the device id is signed the same way as in
     * downloadRealTimeSync. It returns "0" on failure.
     */
    public String checkSyncTransKeyStatus(String syncKey, String connectionName, String deviceId, int syncType){
        String returnedCode = "0";
        try {
            SoapProperty[] properties = new SoapProperty[6];
            properties[0] = new SoapProperty();
            properties[0].setName("DeviceTimeSyncKey");
            properties[0].setValue(syncKey);
            properties[1] = new SoapProperty();
            properties[1].setName("SQLConnectionName");
            properties[1].setValue(connectionName);
            byte[] dataToEncrypt = deviceId.getBytes("UTF-8");
            properties[2] = new SoapProperty();
            properties[2].setName("DeviceID");
            properties[2].setValue(deviceId);
            String regionCode = "";
            String deviceIDSigned = "";
            if (LocationConfig.getSigningMode() == 1) {
                regionCode = ((XnappPreSalesMain) this.context.getApplicationContext()).regionCode;
                KeyFactory kf = KeyFactory.getInstance("RSA");
                byte[] privateKey = Base64.decode(regionCode, Base64.DEFAULT);
                PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(privateKey);
                PrivateKey privKey = kf.generatePrivate(privateKeySpec);
                byte[] signed = CryptoUtils.signWithPrivateKey(dataToEncrypt, privKey);
                deviceIDSigned = Base64.encodeToString(signed, Base64.DEFAULT);
            }

            properties[3] = new SoapProperty();
            properties[3].setName("DeviceIDSigned");
            properties[3].setValue(deviceIDSigned);
            properties[4] = new SoapProperty();
            properties[4].setName("SyncType");
            properties[4].setValue(syncType);
            properties[5] = new SoapProperty();
            properties[5].setName("DeviceTimeSyncKey");
            properties[5].setValue(syncKey);

            returnedCode = client.call("GetXnappSyncKey", properties);
        } catch (Exception ex) {
            FileLogger.logException("checkSyncTransKeyStatus", ex, SyncClient.class.getSimpleName());
        }
        return returnedCode;
    }

    /**
     * Works like getSurveyFiles, but for task media. Each record carries both TaskURL as the file
     * path and Thumbnail_TaskURL as the thumbnail path, so one list serves fullMediaUpload
     * destination 5 (the file) and destination 6 (the thumbnail).
     */
    public final ArrayList<ItemRecord> getTaskFiles() {
        Cursor cursor = null;
        ArrayList<ItemRecord> list = new ArrayList<>();

        try {
            cursor = DbCommon.getTaskFiles(this.context);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ItemRecord record = new ItemRecord();
                    record.setRouteKey(cursor.getInt(cursor.getColumnIndex("RouteKey")));
                    record.setVisitKey(cursor.getInt(cursor.getColumnIndex("VisitKey")));
                    record.setTaskId(cursor.getInt(cursor.getColumnIndex("TaskID")));
                    // SubTaskID is read as text, unlike the integer keys around it.
                    record.setSubTaskId(cursor.getString(cursor.getColumnIndex("SubTaskID")));
                    record.setFilePath(cursor.getString(cursor.getColumnIndex("TaskURL")));
                    record.setThumbnailPath(cursor.getString(cursor.getColumnIndex("Thumbnail_TaskURL")));

                    list.add(record);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            FileLogger.logException("getTaskFiles", ex, SyncClient.class.getSimpleName());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Sends warehouseId as text under aintWarehouseID with the current connection name. It returns
     * "" on failure, not the "0" used by the sync-status calls.
     */
    public String getWarehouseStockModifiedTime(String warehouseId){
        String returnedCode = "";
        try {
            SoapProperty[] properties = new SoapProperty[2];

            properties[0] = new SoapProperty();
            properties[0].setName("SQLConnectionName");
            properties[0].setValue(AppSettings.sqlConnectionName);

            properties[1] = new SoapProperty();
            properties[1].setName("aintWarehouseID");
            properties[1].setValue(warehouseId);

            returnedCode = client.call("GetWarehouseStockModifiedTime", properties);
        } catch (Exception ex)
        {
            FileLogger.logException("GetWarehouseStockModifiedTime", ex, SyncClient.class.getSimpleName());
        }

        return returnedCode;
    }
    /**
     * Sends the device description built by getDeviceDetails as strDataDetails and logs the raw
     * reply under the UpdateApp tag. It returns "" on failure.
     */
    public String getAppUpgradePath() {
        String returnedData = "";
        try {
            SoapProperty[] properties = new SoapProperty[1];

            properties[0] = new SoapProperty();
            properties[0].setName("strDataDetails");
            properties[0].setValue(getDeviceDetails());

            returnedData = client.call("GetXnappApplicationUpgradePathV1", properties);

            FileLogger.logMessage("GetXnappApplicationUpgradePathV1 res: " + returnedData, "UpdateApp");
        } catch (Exception ex) {
            FileLogger.logException("GetXnappApplicationUpgradePath", ex, this.context.getClass().getName());
        }

        return returnedData;
    }

    /**
     * Packs mid-day data through UploadManager and uploads it compressed with uploadType 2. It
     * returns "11" when the packed JSON is exactly the empty-dataset text. It returns "" when the
     * text lacks NewDataSet altogether or anything throws. Otherwise it returns the service
     * response.
     */
    public String uploadMidDay(String sqlConnectionName, String deviceIDSigned, String deviceSyncKey) {
        String response = "";
        try {
            UploadManager uploadManager = new UploadManager(this.context);
            String data = uploadManager.buildMidDayUploadJson();
            FileLogger.logTrace("MidDay Upload: " + data);
            ZipArchive zipArchive = new ZipArchive();

             if (data.contains("NewDataSet")) {    // if packed data has any records only then upload process should trigger
                 // Only this exact text counts as empty; an empty dataset written with different
                 // spacing would not match and would be uploaded.
                 if (!data.equals("{ \"NewDataSet\": [ {}]}")) {

                     SoapProperty[] properties = new SoapProperty[7];

                     properties[0] = new SoapProperty();
                     properties[0].setName("DeviceDBType");
                     properties[0].setValue(2);

                     properties[1] = new SoapProperty();
                     properties[1].setName("SQLConnectionName");
                     properties[1].setValue(sqlConnectionName);

                     properties[2] = new SoapProperty();
                     properties[2].setName("DeviceID");
                     properties[2].setValue(AppSettings.deviceId);

                     // The JSON is compressed first and then Base64-encoded, so the XmlString
                     // parameter carries text that the receiver must decode and then decompress.
                     String stringToCompress = Base64.encodeToString(zipArchive.compress(data), Base64.DEFAULT);

                     properties[3] = new SoapProperty();
                     properties[3].setName("XmlString");
                     properties[3].setValue(stringToCompress);

                     String signedDataValue = "";

                     // The bytes signed here are the deviceIDSigned argument, while DeviceID above
                     // is AppSettings.deviceId. The compressed payload is not part of the
                     // signature.
                     if (LocationConfig.getSigningMode() == 1) {
                         String regionCode = ((XnappPreSalesMain) this.context.getApplicationContext()).regionCode;
                         KeyFactory kf = KeyFactory.getInstance("RSA");

                         byte[] privateKey = Base64.decode(regionCode, Base64.DEFAULT);

                         PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(privateKey);
                         PrivateKey privKey = kf.generatePrivate(privateKeySpec);

                         byte[] signed = CryptoUtils.signWithPrivateKey(deviceIDSigned.getBytes("UTF-8"), privKey);
                         signedDataValue = Base64.encodeToString(signed, Base64.DEFAULT);
                     }

                     properties[4] = new SoapProperty();
                     properties[4].setName("XmlStringSigned");
                     properties[4].setValue(signedDataValue);

                     properties[5] = new SoapProperty();
                     properties[5].setName("uploadType");
                     properties[5].setValue(2);

                     properties[6] = new SoapProperty();
                     properties[6].setName("DeviceTimeSyncKey");
                     properties[6].setValue(deviceSyncKey);

                     response = client.call("XnappUploadCompressed", properties);

                 }else {
                     // "11" is returned as text, so callers read it the same way as a service
                     // reply.
                     response = Integer.toString(11);
                 }
            }

        } catch (Exception ex) {
            FileLogger.logException("MiddayUpload", ex, SyncClient.class.getSimpleName());
        }
        return response;
    }

    /**
     * Sends the quota JSON from getLocationPromoQuotaJson for this customer. When that JSON is
     * null, no call is made and "0" is returned; "0" is also the result on an exception.
     */
    public String updatePromotionQuota(int customerId) {
        String returnedData = "0";

        try {
            FileLogger.writeLog("updatePromotionQuota", SyncClient.class.getName(), 5, "TRACE");

            SoapProperty[] properties = new SoapProperty[1];

            properties[0] = new SoapProperty();
            properties[0].setName("strDataDetails");

            // The value is set before the null check; when data is null the property array is
            // simply dropped without being sent.
            String data = getLocationPromoQuotaJson(customerId);
            properties[0].setValue(data);

            if(data != null) {
                FileLogger.writeLog("updatePromotionQuota , Req Data: " + data, SyncClient.class.getName(), 5, "TRACE");
                returnedData = client.call("UpdatePromotionQuota", properties);
            }
        } catch (Exception ex) {
            FileLogger.logException("updatePromotionQuota", ex, SyncClient.class.getSimpleName());
        }
        return returnedData;
    }

    /**
     * Sends AppUtils.getDeviceDetails as LicenseKey and logs the same values first. It returns ""
     * on failure.
     */
    public String authenticateDeviceLicenseKey(){
        String returnedCode = "";
        try {
            SoapProperty[] properties = new SoapProperty[2];
            properties[0] = new SoapProperty();
            properties[0].setName("SQLConnectionName");
            // A fixed connection name literal is used here instead of
            // AppSettings.sqlConnectionName, so this call does not follow the configured
            // connection.
            properties[0].setValue("XFULPRD_SELFIE_Connection");
            properties[1] = new SoapProperty();
            properties[1].setName("LicenseKey");
            properties[1].setValue(AppUtils.getDeviceDetails());
            FileLogger.logMessage("AuthenticateDeviceLicenseKey:"+"XFULPRD_SELFIE_Connection"+","+AppUtils.getDeviceDetails(),this.context.getClass().getSimpleName());
            returnedCode = client.call("AuthenticateDeviceLicenseKey", properties);
        } catch (Exception ex) {
            FileLogger.logException("AuthenticateDeviceLicenseKey", ex, SyncClient.class.getSimpleName());
        }
        return returnedCode;
    }

    /**
     * @param sqlConnectionName sql connection name
     * @param deviceIDSigned device id
     * @param deviceSyncKey device sync key
     * @return returns result of download operation
     */
    public String downloadData(String sqlConnectionName, String deviceIDSigned, String deviceSyncKey){
        // Despite its name, deviceIDSigned holds the plain device id: it is sent as DeviceID, and
        // its bytes are signed into DeviceIDSigned in signing mode 1. The method returns the
        // PrepareDownloadDBPath response, or "" on failure.
        String returnedCode = "";
        try {
            SoapProperty[] properties = new SoapProperty[5];

            properties[0] = new SoapProperty();
            properties[0].setName("DeviceDBType");
            properties[0].setValue(2);

            properties[1] = new SoapProperty();
            properties[1].setName("SQLConnectionName");
            properties[1].setValue(sqlConnectionName);

            // The UTF-8 bytes taken here are the input to the signature below.
            byte[] dataToEncrypt = deviceIDSigned.getBytes("UTF-8");
            String encodedDeviceId = Base64.encodeToString(dataToEncrypt, Base64.DEFAULT);

            properties[2] = new SoapProperty();
            properties[2].setName("DeviceID");
            properties[2].setValue(deviceIDSigned);

            String regionCode = "";
            String deviceIDSigned1 = "";
            if (LocationConfig.getSigningMode() == 1) {
                regionCode = ((XnappPreSalesMain) this.context.getApplicationContext()).regionCode;
                KeyFactory kf = KeyFactory.getInstance("RSA");

                byte[] privateKey = Base64.decode(regionCode, Base64.DEFAULT);

                PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(privateKey);

                PrivateKey privKey = kf.generatePrivate(privateKeySpec);
                byte[] signed = CryptoUtils.signWithPrivateKey(dataToEncrypt, privKey);
                deviceIDSigned1 = Base64.encodeToString(signed, Base64.DEFAULT);
            }

            properties[3] = new SoapProperty();
            properties[3].setName("DeviceIDSigned");
            properties[3].setValue(deviceIDSigned1);

            properties[4] = new SoapProperty();
            properties[4].setName("DeviceTimeSyncKey");
            properties[4].setValue(deviceSyncKey);

            returnedCode = client.call("PrepareDownloadDBPath", properties);
        } catch (Exception ex) {
            FileLogger.logException("DownloadData", ex, SyncClient.class.getSimpleName());
        }
        return returnedCode;
    }

    /**
     * @param sqlConnectionName sql connection name
     * @param deviceIDSigned device id
     * @param deviceSyncKey device sync key
     * @return returns result of download operation
     */
    public String downloadDataBySupervisor(String sqlConnectionName, String deviceIDSigned, String deviceSyncKey) {
        // Builds the same request as downloadData and adds a SupervisorID parameter. It returns ""
        // on failure.
        String returnedCode = "";
        try {
            SoapProperty[] properties = new SoapProperty[6];

            properties[0] = new SoapProperty();
            properties[0].setName("DeviceDBType");
            properties[0].setValue(2);

            properties[1] = new SoapProperty();
            properties[1].setName("SQLConnectionName");
            properties[1].setValue(sqlConnectionName);

            byte[] dataToEncrypt = deviceIDSigned.getBytes("UTF-8");

            properties[2] = new SoapProperty();
            properties[2].setName("DeviceID");
            properties[2].setValue(deviceIDSigned);

            String regionCode = "";
            String deviceIDSigned1 = "";
            if (LocationConfig.getSigningMode() == 1) {
                regionCode = ((XnappPreSalesMain) this.context.getApplicationContext()).regionCode;
                KeyFactory kf = KeyFactory.getInstance("RSA");

                byte[] privateKey = Base64.decode(regionCode, Base64.DEFAULT);

                PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(privateKey);

                PrivateKey privKey = kf.generatePrivate(privateKeySpec);
                byte[] signed = CryptoUtils.signWithPrivateKey(dataToEncrypt, privKey);
                deviceIDSigned1 = Base64.encodeToString(signed, Base64.DEFAULT);
            }

            properties[3] = new SoapProperty();
            properties[3].setName("DeviceIDSigned");
            properties[3].setValue(deviceIDSigned1);

            properties[4] = new SoapProperty();
            properties[4].setName("DeviceTimeSyncKey");
            properties[4].setValue(deviceSyncKey);

            properties[5] = new SoapProperty();
            properties[5].setName("SupervisorID");
            // The value comes from the static RouteList.selectedRouteId, so it is whatever route
            // that form last stored.
            properties[5].setValue(RouteList.selectedRouteId);

            returnedCode = client.call("PrepareDownloadDBPathBySupervisor", properties);
        } catch (Exception ex) {
            FileLogger.logException("DownloadDataBySupervisor", ex, SyncClient.class.getSimpleName());
        }
        return returnedCode;
    }

    /**
     * Sends the current route number as aintRouteNumber with the configured connection name. It
     * returns the raw reply, or "" on failure.
     */
    public String getCustomerStockUpdateModifiedTime()
    {
        String returnedCode = "";
        try
        {
            SoapProperty[] properties = new SoapProperty[2];

            properties[0] = new SoapProperty();
            properties[0].setName("SQLConnectionName");
            properties[0].setValue(AppSettings.sqlConnectionName);

            properties[1] = new SoapProperty();
            properties[1].setName("aintRouteNumber");
            properties[1].setValue(RouteControl.getRouteNumber());

            returnedCode = client.call("GetCustomerStockUpdateModifiedTime", properties);
        } catch (Exception ex)
        {
            FileLogger.logException("GetCustomerStockUpdateModifiedTime", ex, SyncClient.class.getSimpleName());
        }

        return returnedCode;
    }

    /**
     * Polls the status of transactionId. In signing mode 1 it signs AppSettings.deviceId the same
     * way as downloadRealTimeSync. It returns "0" on failure.
     */
    public String getRealTimeSyncStatus(String transactionId){
        String returnedCode = "0";
        try {
            SoapProperty[] properties = new SoapProperty[4];

            properties[0] = new SoapProperty();
            properties[0].setName("TransactionID");
            properties[0].setValue(transactionId);

            properties[1] = new SoapProperty();
            properties[1].setName("SQLConnectionName");
            properties[1].setValue(AppSettings.sqlConnectionName);

            byte[] dataToEncrypt = AppSettings.deviceId.getBytes("UTF-8");

            properties[2] = new SoapProperty();
            properties[2].setName("DeviceID");
            properties[2].setValue(AppSettings.deviceId);

            String regionCode = "";
            String deviceIDSigned = "";

            if (LocationConfig.getSigningMode() == 1) {
                regionCode = ((XnappPreSalesMain) this.context.getApplicationContext()).regionCode;
                KeyFactory kf = KeyFactory.getInstance("RSA");

                byte[] privateKey = Base64.decode(regionCode, Base64.DEFAULT);

                PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(privateKey);

                PrivateKey privKey = kf.generatePrivate(privateKeySpec);
                byte[] signed = CryptoUtils.signWithPrivateKey(dataToEncrypt, privKey);
                deviceIDSigned = Base64.encodeToString(signed, Base64.DEFAULT);
            }

            properties[3] = new SoapProperty();
            properties[3].setName("DeviceIDSigned");
            properties[3].setValue(deviceIDSigned);

            returnedCode = client.call("GetRealTimeSyncStatus", properties);

        } catch (Exception ex) {
            FileLogger.logException("GetRealTimeSyncStatus", ex, SyncClient.class.getSimpleName());
        }
        return returnedCode;
    }

    /**
     * Asks the sync service for a smart-sync key for deviceSyncKey. It uses LocationConfig's
     * connection name, not AppSettings'. It returns "0" on any failure, including one while
     * building the client, because that happens inside the try.
     */
    public String getSmartSyncKey(String deviceSyncKey) {
        String returnedCode = "0";
        try {
            // A new client is built on every call from the sync-service URL, base URL and
            // namespace, and stored in the shared field.
            this.selfieServiceClient = new ServiceClient(AppSettings.syncServiceUrl, AppSettings.syncServiceBaseUrl, LocationConfig.getSyncNamespace());
            SoapProperty[] properties = new SoapProperty[3];

            properties[0] = new SoapProperty();
            properties[0].setName("SQLConnectionName");
            properties[0].setValue(LocationConfig.getSqlConnectionName());

            properties[1] = new SoapProperty();
            properties[1].setName("DeviceTimeSyncKey");
            properties[1].setValue(deviceSyncKey);

            properties[2] = new SoapProperty();
            properties[2].setName("DeviceID");
            properties[2].setValue(AppSettings.deviceId);

            returnedCode = this.selfieServiceClient.call("GetXnappSmartSyncKey", properties);

        } catch (Exception ex) {
            FileLogger.logException("GetXnappSmartSyncKey", ex, SyncClient.class.getSimpleName());
        }
        return returnedCode;
    }

    /**
     * Builds a fresh selfieServiceClient the same way as getSmartSyncKey and asks for the status
     * of smartSyncKey, sent as TransactionKey. No device id or signature is sent. It returns "0"
     * on failure.
     */
    public String getSmartSyncStatus(String smartSyncKey) {
        String returnedCode = "0";
        try {
            this.selfieServiceClient = new ServiceClient(AppSettings.syncServiceUrl, AppSettings.syncServiceBaseUrl, LocationConfig.getSyncNamespace());
            SoapProperty[] properties = new SoapProperty[2];

            properties[0] = new SoapProperty();
            properties[0].setName("SQLConnectionName");
            properties[0].setValue(LocationConfig.getSqlConnectionName());

            properties[1] = new SoapProperty();
            properties[1].setName("TransactionKey");
            properties[1].setValue(smartSyncKey);


            returnedCode = this.selfieServiceClient.call("GetXnappSmartSyncStatus", properties);

        } catch (Exception ex) {
            FileLogger.logException("GetXnappSmartSyncStatus", ex, SyncClient.class.getSimpleName());
        }
        return returnedCode;
    }

    /**
     * Exports sales data with SalesJsonExporter, compresses and Base64-encodes it, and posts it to
     * the offline-sync service. An empty response or "true" in any letter case counts as success.
     * Any other text, a null response or an exception gives false.
     */
    public boolean setTransactionData(){
        boolean returnedCode = false;
        // The client is built outside the try, so an exception from its constructor reaches the
        // caller instead of being logged.
        ServiceClient serviceClient = new ServiceClient(AppSettings.offlineSyncServiceUrl, AppSettings.offlineSyncBaseUrl, LocationConfig.getOfflineSyncNamespace());
        try
        {
            ZipArchive zipArchive = new ZipArchive();

            SoapProperty[] properties = new SoapProperty[1];

            SalesJsonExporter jsonExporter = new SalesJsonExporter(this.context);
            String jsonFinal = jsonExporter.toJson();

            String stringToCompress = Base64.encodeToString(zipArchive.compress(jsonFinal), Base64.DEFAULT);

            properties[0] = new SoapProperty();
            properties[0].setName("JSONStringCompressed");
            properties[0].setValue(stringToCompress);

            // A null reply makes the equals call below throw; the catch logs it and false is
            // returned.
            String response = serviceClient.call("SetTransactionData", properties);

            // Only an empty reply or "true" in any letter case sets the result to true.
            if(response.equals("") || response.equalsIgnoreCase("true"))
            {
                returnedCode = true;
            }
        }
        catch (Exception ex)
        {
            FileLogger.logException("SetTransactionData", ex, SyncClient.class.getSimpleName());
        }

        return returnedCode;
    }

    /**
     * Uploads one log file if it exists. In S3 mode the file is pushed to S3 and only the returned
     * path is sent. Otherwise the file bytes are sent Base64-encoded with an empty path. The
     * sqlConnectionName argument is used only for the S3 upload; the SOAP request uses
     * AppSettings.sqlConnectionName.
     */
    public String uploadLog(File file, String logPath, String sqlConnectionName) {
        String response = "";
        try {
            if(file.exists())  {
                SoapProperty[] properties = new SoapProperty[6];

                properties[0] = new SoapProperty();
                properties[0].setName("SQLConnectionName");
                properties[0].setValue(AppSettings.sqlConnectionName);

                properties[1] = new SoapProperty();
                properties[1].setName("DeviceID");
                properties[1].setValue(AppSettings.deviceId);

                properties[2] = new SoapProperty();
                properties[2].setName("RouteKey");
                properties[2].setValue(RouteControl.getRouteKey());

                properties[3] = new SoapProperty();
                properties[3].setName("LogFileName");
                properties[3].setValue(logPath);

                byte[] byteArray;

                // S3 mode is chosen by LocationConfig per call; any value other than 1 sends the
                // bytes inline.
                if (LocationConfig.getS3UploadMode() == 1) {
                    S3Uploader s3Uploader = new S3Uploader();
                    String returnedData = s3Uploader.uploadFile(sqlConnectionName, logPath);

                    if (!returnedData.equals("")) {
                        // With an S3 path the byte-array parameter is sent as null, so the service
                        // gets the file only through LogFilePath.
                        byteArray = null;

                        properties[4] = new SoapProperty();
                        properties[4].setName("LogFilePath");
                        properties[4].setValue(returnedData);

                        properties[5] = new SoapProperty();
                        properties[5].setName("FileByteArray");
                        properties[5].setValue(byteArray);
                    }
                } else {
                    byteArray = Files.toByteArray(file);
                    String encodedBytes = Base64.encodeToString(byteArray, Base64.DEFAULT);

                    properties[4] = new SoapProperty();
                    properties[4].setName("LogFilePath");
                    properties[4].setValue("");

                    properties[5] = new SoapProperty();
                    properties[5].setName("FileByteArray");
                    properties[5].setValue(encodedBytes);
                }

                response = client.call("UploadLogDetailsV1", properties);
            }
        } catch (Exception ex) {
            FileLogger.logException("UploadLogs", ex, SyncClient.class.getSimpleName());
        }
        finally {
            // This also runs after a failed or thrown upload, so the local log file is removed
            // either way; a caller that wants to retry must keep its own copy.
            if(file.exists())
                file.delete();
        }
        return response;
    }

    /**
     * Uploads mid-day data through a fresh selfieServiceClient. That client is built outside the
     * try, so a constructor failure reaches the caller. Unlike uploadMidDay, nothing is signed, no
     * uploadType is sent, deviceCode goes out as RouteCode, and the empty test looks for
     * RtCstTrnHeader. It returns "" on an exception.
     */
    public String smartMiddayUpload(String tenantCode, String deviceCode, String deviceSyncKey) {
        this.selfieServiceClient = new ServiceClient(AppSettings.syncServiceUrl, AppSettings.syncServiceBaseUrl, LocationConfig.getSyncNamespace());
        String response = "";
        try {
            SoapProperty[] properties = new SoapProperty[6];

            properties[0] = new SoapProperty();
            properties[0].setName("SQLConnectionName");
            properties[0].setValue(LocationConfig.getSqlConnectionName());

            properties[1] = new SoapProperty();
            properties[1].setName("DeviceID");
            properties[1].setValue(AppSettings.deviceId);

            properties[2] = new SoapProperty();
            properties[2].setName("TenantCode");
            properties[2].setValue(tenantCode);

            properties[3] = new SoapProperty();
            properties[3].setName("RouteCode");
            properties[3].setValue(deviceCode);

            // The data is built after the first four properties are set; slots 4 and 5 are filled
            // only when there is data to send.
            UploadManager uploadManager = new UploadManager(this.context);
            String data = uploadManager.buildMidDayUploadJson();
            FileLogger.logTrace("MidDay Upload: " + data);

            // if packed data has any records only then upload process should trigger
            if (data.contains("RtCstTrnHeader")) {
                ZipArchive zipArchive = new ZipArchive();
                String compressedDataString = Base64.encodeToString(zipArchive.compress(data), Base64.DEFAULT);
                properties[4] = new SoapProperty();
                properties[4].setName("UploadDataString");
                properties[4].setValue(compressedDataString);

                properties[5] = new SoapProperty();
                properties[5].setName("DeviceTimeSyncKey");
                properties[5].setValue(deviceSyncKey);

                response = this.selfieServiceClient.call("XnappSmartSyncUpload", properties);

            } else {
                // Without RtCstTrnHeader no call is made and "11" comes back as text.
                response = String.valueOf(11);
            }

        } catch (Exception ex) {
            FileLogger.logException("XnappSmartMiddayUpload", ex, SyncClient.class.getSimpleName());
        }
        return response;
    }

    /**
     * Works like uploadMidDay, but builds the data with buildAutoUploadJson, tests for
     * RtCstTrnHeader instead of NewDataSet, and sends uploadType 4. It returns "" on failure.
     */
    public String autoUpload(String sqlConnectionName, String deviceIDSigned, String deviceSyncKey) {
        String response = "";
        try {
            UploadManager uploadManager = new UploadManager(this.context);
            String data = uploadManager.buildAutoUploadJson();
            FileLogger.logTrace("AutoUpload: " + data);
            ZipArchive zipArchive = new ZipArchive();

            // if packed data has any records only then upload process should trigger
            if (data.contains("RtCstTrnHeader")) {
                SoapProperty[] properties = new SoapProperty[7];

                properties[0] = new SoapProperty();
                properties[0].setName("DeviceDBType");
                properties[0].setValue(2);

                properties[1] = new SoapProperty();
                properties[1].setName("SQLConnectionName");
                properties[1].setValue(sqlConnectionName);

                properties[2] = new SoapProperty();
                properties[2].setName("DeviceID");
                properties[2].setValue(AppSettings.deviceId);

                String stringToCompress = Base64.encodeToString(zipArchive.compress(data), Base64.DEFAULT);

                properties[3] = new SoapProperty();
                properties[3].setName("XmlString");
                properties[3].setValue(stringToCompress);

                String signedDataValue = "";

                // As in uploadMidDay, the deviceIDSigned argument is what gets signed, not the
                // payload.
                if (LocationConfig.getSigningMode() == 1) {
                    String regionCode = ((XnappPreSalesMain) this.context.getApplicationContext()).regionCode;
                    KeyFactory kf = KeyFactory.getInstance("RSA");

                    byte[] privateKey = Base64.decode(regionCode, Base64.DEFAULT);

                    PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(privateKey);
                    PrivateKey privKey = kf.generatePrivate(privateKeySpec);

                    byte[] signed = CryptoUtils.signWithPrivateKey(deviceIDSigned.getBytes("UTF-8"), privKey);
                    signedDataValue = Base64.encodeToString(signed, Base64.DEFAULT);
                }

                properties[4] = new SoapProperty();
                properties[4].setName("XmlStringSigned");
                properties[4].setValue(signedDataValue);

                properties[5] = new SoapProperty();
                properties[5].setName("uploadType");
                properties[5].setValue(4);

                properties[6] = new SoapProperty();
                properties[6].setName("DeviceTimeSyncKey");
                properties[6].setValue(deviceSyncKey);

                response = client.call("XnappUploadCompressed", properties);

            } else {
                // Without RtCstTrnHeader no call is made and "11" is returned as text.
                response = Integer.toString(11);
            }

        } catch (Exception ex) {
            FileLogger.logException("autoUpload", ex, SyncClient.class.getSimpleName());
        }

        return response;
    }

    /**
     * Sends the current connection name and device id to CheckClearAppDataStatus and returns the
     * raw reply, or "" on failure.
     */
    public String checkClearAppDataStatus(){
        String returnedCode = "";
        try
        {
            String sqlConnectionName = AppSettings.sqlConnectionName;
            String deviceId = AppSettings.deviceId;

            SoapProperty[] properties = new SoapProperty[2];
            properties[0] = new SoapProperty();
            properties[0].setName("SQLConnectionName");
            properties[0].setValue(sqlConnectionName);
            properties[1] = new SoapProperty();
            properties[1].setName("DeviceID");
            properties[1].setValue(deviceId);

            returnedCode = client.call("CheckClearAppDataStatus", properties);
        } catch(Exception ex){

            // Exceptions are logged under a fixed ClearActivity.java tag rather than this class's
            // name.
            FileLogger.logException("CheckClearAppDataStatus", ex, "ClearActivity.java");
        }

        return returnedCode;
    }

    /**
     * Uses the same request shape as checkSyncTransKeyStatus, but sends smartSyncKey as
     * TransactionID and leaves out DeviceTimeSyncKey. In signing mode 1 the device id is signed
     * the same way. It returns "0" on failure.
     */
    public String checkSyncStatusV1(String smartSyncKey, String connectionName, String deviceId, int syncType){
        String returnedCode = "0";
        try {
            SoapProperty[] properties = new SoapProperty[5];
            properties[0] = new SoapProperty();
            properties[0].setName("TransactionID");
            properties[0].setValue(smartSyncKey);
            properties[1] = new SoapProperty();
            properties[1].setName("SQLConnectionName");
            properties[1].setValue(connectionName);
            byte[] dataToEncrypt = deviceId.getBytes("UTF-8");
            properties[2] = new SoapProperty();
            properties[2].setName("DeviceID");
            properties[2].setValue(deviceId);
            String regionCode = "";
            String deviceIDSigned = "";
            if (LocationConfig.getSigningMode() == 1) {
                regionCode = ((XnappPreSalesMain) this.context.getApplicationContext()).regionCode;
                KeyFactory kf = KeyFactory.getInstance("RSA");
                byte[] privateKey = Base64.decode(regionCode, Base64.DEFAULT);
                PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(privateKey);
                PrivateKey privKey = kf.generatePrivate(privateKeySpec);
                byte[] signed = CryptoUtils.signWithPrivateKey(dataToEncrypt, privKey);
                deviceIDSigned = Base64.encodeToString(signed, Base64.DEFAULT);
            }

            properties[3] = new SoapProperty();
            properties[3].setName("DeviceIDSigned");
            properties[3].setValue(deviceIDSigned);
            properties[4] = new SoapProperty();
            properties[4].setName("SyncType");
            properties[4].setValue(syncType);

            returnedCode = client.call("GetXnappSyncStatusV1", properties);
        } catch (Exception ex) {
            FileLogger.logException("checkSyncTransKeyStatusV1", ex, SyncClient.class.getSimpleName());
        }
        return returnedCode;
    }

    /**
     * Downloads the load-sheet XML to loadsheet.xml, imports it with
     * UploadManager.loadLoadSheetData and deletes the XML. When the flow allows, it then clears
     * the load-sheet key and device sync key and sets InitialDownload to 5. A download result of
     * -1 or -2 instead sets InitialDownload to 11 and returns -2. Otherwise it returns the
     * download result, or 0 if an exception came before that result was known.
     */
    public long downloadLoadSheet(int deletionDateRange, String loadsheetUrl ){

        long fileSize = 0;
        try {
            if (!loadsheetUrl.contains("http")) {
                String baseUrl = AppSettings.webServiceUrl.substring(0, AppSettings.webServiceUrl.indexOf("//") + 2);
                String endPoint = AppSettings.webServiceUrl.substring(AppSettings.webServiceUrl.indexOf("//") + 2);
                endPoint = endPoint.substring(0, endPoint.indexOf("/") + 1);
                loadsheetUrl = baseUrl + endPoint + loadsheetUrl;
            }
            fileSize = AppUtils.downloadAndWriteToFile(loadsheetUrl, "loadsheet.xml", null);
            FileLogger.logMessage("Loadsheet download with result - " + fileSize, SyncClient.class.getName());
            // Only -1 and -2 go to the not-downloaded branch; any other value, including 0, goes
            // on to import.
            if(fileSize != -1 && fileSize != -2) {
                UploadManager uploadManager = new UploadManager(context);
                uploadManager.loadLoadSheetData(deletionDateRange);

                // The XML is removed once it has been imported, so the next download starts
                // without a stale file; a failed import throws before this point and leaves the
                // file in place.
                File xmlFile = new File(AppConstants.baseDir + "/loadsheet.xml");
                if (xmlFile.exists())
                    xmlFile.delete();

                // When loadSheetFlowMode is 0 and checker mode is 0 or the bypass is 1, the keys
                // are cleared and the state is set to 5 at once. Otherwise this happens only if
                // updateRouteInventory returns true. A false result or an exception leaves the
                // keys and state as they were, and the file size is still returned.
                try {
                    // checker flow
                    if(AppSettings.loadSheetFlowMode == 0 && (RouteConfig.getCheckerMode() == 0 || RouteConfig.getCheckerBypass() == 1)) {
                        AppUtils.saveLoadSheetKey("");
                        AppUtils.updateDeviceTimeSyncKey("");
                        SessionControl sessionControl = new SessionControl(context);
                        SessionControl.setInitialDownload((byte) 5);
                        sessionControl.saveSessionControl();
                        FileLogger.logMessage("Loadsheet downloaded with checker flow, InitialDownload reset to DOWNLOAD_COMPLETED ", SyncClient.class.getName());
                    }else{
                        RouteInventoryUpdater routeInventoryUpdater = new RouteInventoryUpdater(context);
                        if(routeInventoryUpdater.updateRouteInventory()){
                            AppUtils.saveLoadSheetKey("");
                            AppUtils.updateDeviceTimeSyncKey("");
                            SessionControl sessionControl = new SessionControl(context);
                            SessionControl.setInitialDownload((byte) 5);
                            sessionControl.saveSessionControl();
                            FileLogger.logMessage("Loadsheet downloaded, InitialDownload reset to DOWNLOAD_COMPLETED ", SyncClient.class.getName());
                        }
                    }
                }catch (Exception ex){
                    FileLogger.logException("downloadLoadSheet3", ex, SyncClient.class.getSimpleName());
                }
            }else{
                try{
                    SessionControl sessionControl = new SessionControl(context);
                    SessionControl.setInitialDownload((byte) 11);
                    sessionControl.saveSessionControl();
                    FileLogger.logMessage("Loadsheet not downloaded, InitialDownload reset to DOWNLOAD_COMPLETED ", SyncClient.class.getName());
                }catch (Exception ex){
                    FileLogger.logException("downloadLoadSheet3", ex, SyncClient.class.getSimpleName());
                }
                // Both -1 and -2 come back as -2, so callers cannot tell the two download failures
                // apart.
                return -2;
            }
        } catch (Exception ex) {
            FileLogger.logException("downloadLoadSheet", ex, SyncClient.class.getSimpleName());
        }
        return fileSize;
    }

    /**
     * Behaves like downloadLoadSheet, with two differences. The download passes a folder name to
     * downloadAndWriteToFile instead of null. The keys and state are always reset through
     * RouteInventoryUpdater, with no checker-flow shortcut.
     */
    public long downloadLoadSheetWithCallback(int deletionDateRange, String loadsheetUrl, XnappSync.SyncTask syncTask){

        long fileSize = 0;
        try {
            if (!loadsheetUrl.contains("http")) {
                String baseUrl = AppSettings.webServiceUrl.substring(0, AppSettings.webServiceUrl.indexOf("//") + 2);
                String endPoint = AppSettings.webServiceUrl.substring(AppSettings.webServiceUrl.indexOf("//") + 2);
                endPoint = endPoint.substring(0, endPoint.indexOf("/") + 1);
                loadsheetUrl = baseUrl + endPoint + loadsheetUrl;
            }
            // Same -1/-2 test as downloadLoadSheet follows; any other value is imported.
            fileSize = AppUtils.downloadAndWriteToFile(loadsheetUrl, "loadsheet.xml", "XnappSyncData");
            FileLogger.logMessage("Loadsheet download with result - " + fileSize, SyncClient.class.getName());
            if(fileSize != -1 && fileSize != -2) {
                UploadManager uploadManager = new UploadManager(context);
                uploadManager.loadLoadSheetData(deletionDateRange);

                File xmlFile = new File(AppConstants.baseDir + "/loadsheet.xml");
                if (xmlFile.exists())
                    xmlFile.delete();

                // Only a true result from updateRouteInventory clears the keys and sets
                // InitialDownload to 5.
                try {
                    RouteInventoryUpdater routeInventoryUpdater = new RouteInventoryUpdater(context);
                    if(routeInventoryUpdater.updateRouteInventory()){
                        AppUtils.saveLoadSheetKey("");
                        AppUtils.updateDeviceTimeSyncKey("");
                        SessionControl sessionControl = new SessionControl(context);
                        SessionControl.setInitialDownload((byte) 5);
                        sessionControl.saveSessionControl();
                        FileLogger.logMessage("Loadsheet downloaded, InitialDownload reset to DOWNLOAD_COMPLETED ", SyncClient.class.getName());
                    }
                }catch (Exception ex){
                    FileLogger.logException("downloadLoadSheet3", ex, SyncClient.class.getSimpleName());
                }
            }else{
                try{
                    SessionControl sessionControl = new SessionControl(context);
                    SessionControl.setInitialDownload((byte) 11);
                    sessionControl.saveSessionControl();
                    FileLogger.logMessage("Loadsheet not downloaded, InitialDownload reset to DOWNLOAD_COMPLETED ", SyncClient.class.getName());
                }catch (Exception ex){
                    FileLogger.logException("downloadLoadSheet3", ex, SyncClient.class.getSimpleName());
                }
                return -2;
            }
        } catch (Exception ex) {
            FileLogger.logException("downloadLoadSheet", ex, SyncClient.class.getSimpleName());
        }
        return fileSize;
    }

    /**
     * Uploads one kind of media, chosen by destination: 1 POD (SignaturePath), 2 digital photos, 3
     * survey, 4 asset, 5 task files, 6 task thumbnails, 7 GRN. Each file is copied to a backup
     * folder, sent to S3 or to the service, and its new URL is written back to its row. The method
     * returns true when the list is empty or every item was handled or skipped. It returns false
     * as soon as one upload fails or the per-file work throws, and later files are not attempted.
     */
    public boolean fullMediaUpload(int destination, int deleteFileOnUpload)
    {
        String mediaType = "";
        boolean returnedData = false;
        File targetDir = null;
        ArrayList<ItemRecord> itemRecord = null;
        // A destination outside 1–7 leaves targetDir null, so the isDirectory call below throws;
        // the outer catch logs it and false is returned.
        switch (destination){
            case 1:
                mediaType = "POD";
                targetDir = new File(AppConstants.baseDir + "/PODBackup/");
                itemRecord = getFilesPaths();
                break;
            case 2:
                mediaType = "Digital photo";
                targetDir = new File(AppConstants.baseDir + "/DigitalPhotoBackup/");
                itemRecord = getFilesPaths();
                break;
            case 3:
                mediaType = "Survey";
                targetDir = new File(AppConstants.baseDir + "/SurveytBackup/");
                itemRecord = getSurveyFiles();
                break;
            case 4:
                mediaType = "Asset";
                targetDir = new File(AppConstants.baseDir + "/AssetBackup/");
                itemRecord = getAssetFiles();
                break;
            case 5:
                mediaType = "Task";
                targetDir = new File(AppConstants.baseDir + "/MediaBackup/");
                itemRecord = getTaskFiles();
                break;
            case 6:
                mediaType = "Task Thumb";
                targetDir = new File(AppConstants.baseDir + "/MediaBackup/");
                itemRecord = getTaskFiles();
                break;
            case 7:
                mediaType = "GRN";
                targetDir = new File(AppConstants.baseDir + "/GRNPhoto/");
                itemRecord = getGrnFiles();
                break;
        }

        try
        {
            FileLogger.logMessage("Upload " + mediaType + " started with routekey - " + RouteControl.getRouteKey(), SyncClient.class.getName());

            // mkdirs also creates missing parent folders. Its result is not checked, so a failure
            // only shows up later as a copy exception, which is logged.
            if (!targetDir.isDirectory() && !targetDir.exists()) {
                targetDir.mkdirs();
            }

            // An empty or null list counts as success.
            if(itemRecord != null && itemRecord.size() > 0) {
                returnedData = false;
                for (ItemRecord item : itemRecord) {
                    String fileName = "";

                    File file = null;

                    // Destinations 2 and 6 read the photo and thumbnail paths, and every other
                    // destination reads the file path. A null path marks the item as done and
                    // moves to the next one.
                    if(destination == 2) {
                        if (item.getPhotoPath() != null)
                            file = new File(item.getPhotoPath());
                        else {
                            returnedData = true;
                            continue;
                        }
                    } else if (destination == 6) {
                        if (item.getThumbnailPath() != null)
                            file = new File(item.getThumbnailPath());
                        else {
                            returnedData = true;
                            continue;
                        }
                    }
                    else {
                        if (item.getFilePath() != null)
                            file = new File(item.getFilePath());
                        else {
                            returnedData = true;
                            continue;
                        }
                    }

                    // File.length returns 0 for a missing file, so this test skips both absent and
                    // empty files and still counts them as handled.
                    long length = file.length();

                    if (!file.exists() || length <= 0) {
                        returnedData = true;
                        FileLogger.logMessage("File Not Found: " + item.getFilePath(), SyncClient.class.getName());
                        continue;
                    }

                    try {

                        // The name is the part after the last "/": "/a/b/c.jpg" gives "c.jpg". A
                        // path with no "/" is used whole, because lastIndexOf returns -1.
                        if(destination == 2)
                            fileName = item.getPhotoPath().substring(item.getPhotoPath().lastIndexOf("/") + 1);
                        else if(destination == 6)
                            fileName = item.getThumbnailPath().substring(item.getThumbnailPath().lastIndexOf("/") + 1);
                        else
                            fileName = item.getFilePath().substring(item.getFilePath().lastIndexOf("/") + 1);

                        File dest = new File(targetDir, fileName);
                        // Backup the file
                        try {
                            // A failed backup copy is only logged, and the upload still goes
                            // ahead.
                            Files.copy(file, dest);
                        }
                        catch (Exception ex)
                        {
                            FileLogger.logException("fullMediaUpload->Copying BackupFile", ex, SyncClient.class.getSimpleName());
                        }

                        // In S3 mode an empty URL aborts the whole run with false. The file stays
                        // on disk and its row is left unchanged.
                        String urlString;
                        // triggers S3 upload
                        if (LocationConfig.getS3UploadMode() == 1) {
                            S3Uploader s3Uploader = new S3Uploader();
                            urlString = s3Uploader.uploadImage(file.getPath(), fileName);

                            if(urlString.equals("")) {
                                FileLogger.logMessage("Upload " + mediaType + " Failed: " + fileName, SyncClient.class.getName());
                                return false;
                            }
                            FileLogger.logMessage("S3 Upload " + mediaType + " response URL: " + urlString, SyncClient.class.getName());

                        } else { // triggers local upload
                            // The local path Base64-encodes the whole file and accepts only a
                            // reply containing ".jpg" as the new URL. Any other reply aborts the
                            // run with false. On success the row is updated right here, with no
                            // URL shortening, and the loop moves to the next item without reaching
                            // the shared update below.
                            SoapProperty[] properties = new SoapProperty[2];
                            byte[] byteArray = Files.toByteArray(file);
                            String encodedBytes = Base64.encodeToString(byteArray, Base64.DEFAULT);

                            properties[0] = new SoapProperty();
                            properties[0].setName("ImageFile");
                            properties[0].setValue(encodedBytes);

                            properties[1] = new SoapProperty();
                            properties[1].setName("ImageFileName");
                            properties[1].setValue(fileName);

                            urlString = client.call("UploadImageV1", properties);

                            if(!urlString.contains(".jpg")) {
                                FileLogger.logMessage("Upload " + mediaType + " Failed: " + fileName, SyncClient.class.getName());
                                return false;
                            }

                            // If the row update throws, the delete is skipped, but the item still
                            // counts as handled.
                            try {
                                switch (destination){
                                    case 1:
                                        DbCommon.updateTransactionMediaPath(context, item.getRouteKey(), item.getVisitKey(), item.getTransactionKey(), urlString, "SignaturePath");
                                        break;
                                    case 2:
                                        DbCommon.updateTransactionMediaPath(context, item.getRouteKey(), item.getVisitKey(), item.getTransactionKey(), urlString, "DigitalPhotoPath");
                                        break;
                                    case 3:
                                        DbCommon.updateSurveyMediaPath(context, item.getRouteKey(), item.getVisitKey(), item.getSurveyId(), item.getQuestionId(), urlString);
                                        break;
                                    case 4:
                                        DbCommon.updateAssetPhotoPath(context, item.getAssetId(), urlString);
                                        break;
                                    case 5:
                                        DbCommon.updateTaskMediaPath(context, item.getRouteKey(), item.getVisitKey(), item.getTaskId(), urlString, "TaskURL");
                                        break;
                                    case 6:
                                        DbCommon.updateTaskMediaPath(context, item.getRouteKey(), item.getVisitKey(), item.getTaskId(), urlString, "Thumbnail_TaskURL");
                                        break;
                                }

                                FileLogger.logMessage("Upload " + mediaType + " Success: " + fileName, SyncClient.class.getName());
                                // a local upload always removes the uploaded file
                                file.delete();
                            } catch (Exception ex) {
                                FileLogger.logException("fullMediaUpload->UploadToS3", ex, SyncClient.class.getSimpleName());
                            }
                            returnedData = true;
                            continue;
                        }

                        // Only the S3 branch reaches this point. In shortening mode 0 the S3 URL
                        // is replaced by getShortenedUrl's result, which falls back to the S3 URL
                        // itself.
                        try {
                            if(LocationConfig.getUrlShorteningMode() == 0) {
                                String shortenedUrl = getShortenedUrl(urlString);

                                FileLogger.logMessage("getShortenedURL: " + mediaType + " ShortURL: " + shortenedUrl, SyncClient.class.getName());
                                if (!shortenedUrl.equals(""))
                                    urlString = shortenedUrl;
                            }

                            // Each destination from 1 to 7 updates its own row, keyed by the
                            // identifiers saved when the list was read.
                            switch (destination){
                                case 1:
                                    DbCommon.updateTransactionMediaPath(context, item.getRouteKey(), item.getVisitKey(), item.getTransactionKey(), urlString, "SignaturePath");
                                    break;
                                case 2:
                                    DbCommon.updateTransactionMediaPath(context, item.getRouteKey(), item.getVisitKey(), item.getTransactionKey(), urlString, "DigitalPhotoPath");
                                    break;
                                case 3:
                                    DbCommon.updateSurveyMediaPath(context, item.getRouteKey(), item.getVisitKey(), item.getSurveyId(), item.getQuestionId(), urlString);
                                    break;
                                case 4:
                                    DbCommon.updateAssetPhotoPath(context, item.getAssetId(), urlString);
                                    break;
                                case 5:
                                    DbCommon.updateTaskMediaPath(context, item.getRouteKey(), item.getVisitKey(), item.getTaskId(), urlString, "TaskURL");
                                    break;
                                case 6:
                                    DbCommon.updateTaskMediaPath(context, item.getRouteKey(), item.getVisitKey(), item.getTaskId(), urlString, "Thumbnail_TaskURL");
                                    break;
                                case 7:
                                    DbCommon.updateGrnMediaPath(context, item.getRouteKey(), item.getVisitKey(), item.getTransactionKey(), urlString, "GRNImagePath");
                                    break;
                            }

                            FileLogger.logMessage("Upload " + mediaType + " Success: " + fileName, SyncClient.class.getName());

                            // The file is deleted when deleteFileOnUpload is 1, or when it is 2 or
                            // 4 and the destination is not 7. Example: a value of 2 deletes a
                            // survey file (destination 3) but keeps a GRN image (destination 7); a
                            // value of 3 keeps every file.
                            if(((deleteFileOnUpload == 2 || deleteFileOnUpload == 4) && destination != 7) || deleteFileOnUpload == 1)
                                file.delete();
                        } catch (Exception ex) {
                            // A failed row update or delete is only logged, and the item still
                            // counts as uploaded.
                            FileLogger.logException("fullMediaUpload->UploadToS3", ex, SyncClient.class.getSimpleName());
                        }
                        returnedData = true;

                    } catch (Exception ex) {
                        // Any other failure in the per-file work, such as reading the bytes or the
                        // service call, ends the run with false.
                        FileLogger.logException("fullMediaUpload->UploadToS3", ex, SyncClient.class.getSimpleName());
                        return false;
                    }
                }
            }else{
                returnedData = true;
            }
        }catch (Exception ex){
            FileLogger.logException("fullMediaUpload", ex, SyncClient.class.getSimpleName());
        }
        return returnedData;
    }

    /**
     * Packs all data for the current route key with buildFullUploadJson and uploads it with
     * uploadType 1. Only JSON that contains NewDataSet is sent. There is no empty-dataset
     * comparison and no "11" code here, so "" means either that nothing was sent or that something
     * threw.
     */
    public String uploadEndOfDay(String sqlConnectionName, String deviceIDSigned, String deviceSyncKey) {

        String response = "";
        try {
            UploadManager uploadManager = new UploadManager(context);
            String data = uploadManager.buildFullUploadJson(RouteControl.getRouteKey());
            FileLogger.logTrace("Full Upload: " + data);
            ZipArchive zipArchive = new ZipArchive();

            // if packed data has any records only then upload process should trigger
            if(data.contains("NewDataSet")) {
                SoapProperty[] properties = new SoapProperty[7];

                properties[0] = new SoapProperty();
                properties[0].setName("DeviceDBType");
                properties[0].setValue(2);

                properties[1] = new SoapProperty();
                properties[1].setName("SQLConnectionName");
                properties[1].setValue(sqlConnectionName);

                properties[2] = new SoapProperty();
                properties[2].setName("DeviceID");
                properties[2].setValue(AppSettings.deviceId);

                String stringToCompress = Base64.encodeToString(zipArchive.compress(data), Base64.DEFAULT);

                properties[3] = new SoapProperty();
                properties[3].setName("XmlString");
                properties[3].setValue(stringToCompress);

                String signedDataValue = "";

                if (LocationConfig.getSigningMode() == 1) {
                    String regionCode = ((XnappPreSalesMain) this.context.getApplicationContext()).regionCode;
                    KeyFactory kf = KeyFactory.getInstance("RSA");

                    byte[] privateKey = Base64.decode(regionCode, Base64.DEFAULT);

                    PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(privateKey);
                    PrivateKey privKey = kf.generatePrivate(privateKeySpec);

                    byte[] signed = CryptoUtils.signWithPrivateKey(deviceIDSigned.getBytes("UTF-8"), privKey);
                    signedDataValue = Base64.encodeToString(signed, Base64.DEFAULT);
                }

                properties[4] = new SoapProperty();
                properties[4].setName("XmlStringSigned");
                properties[4].setValue(signedDataValue);

                properties[5] = new SoapProperty();
                properties[5].setName("uploadType");
                properties[5].setValue(1);

                properties[6] = new SoapProperty();
                properties[6].setName("DeviceTimeSyncKey");
                properties[6].setValue(deviceSyncKey);

                response = client.call("XnappUploadCompressed", properties);
            }

        } catch (Exception ex){
            FileLogger.logException("fullUpload", ex, SyncClient.class.getSimpleName());
        }
        return response;
    }

    /**
     * Reads asset photo rows. Only AssetID is used later to update the row; the route and visit
     * keys are carried along, and the AssetPhotoPath column serves as the file path.
     */
    public final ArrayList<ItemRecord> getAssetFiles() {
        ArrayList<ItemRecord> result = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = DbCommon.getAssetFiles(context);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ItemRecord currentItem = new ItemRecord();
                    currentItem.setRouteKey(cursor.getInt(cursor.getColumnIndex("RouteKey")));
                    currentItem.setVisitKey(cursor.getInt(cursor.getColumnIndex("VisitKey")));
                    currentItem.setAssetId(cursor.getInt(cursor.getColumnIndex("AssetID")));
                    // A null path here makes fullMediaUpload skip the item and count it as
                    // handled.
                    currentItem.setFilePath(cursor.getString(cursor.getColumnIndex("AssetPhotoPath")));

                    result.add(currentItem);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            FileLogger.logException("getAssetFiles", ex, SyncClient.class.getSimpleName());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Requests an authentication key for this device. It returns "-1" on failure, unlike the "" or
     * "0" defaults used elsewhere in this class.
     */
    public String getAuthenticationKey() {
        String returnedData = "-1";

        try {
            SoapProperty[] properties = new SoapProperty[2];

            properties[0] = new SoapProperty();
            properties[0].setName("SQLConnectionName");
            properties[0].setValue(AppSettings.sqlConnectionName);

            properties[1] = new SoapProperty();
            properties[1].setName("DeviceID");
            properties[1].setValue(AppSettings.deviceId);

            returnedData = client.call("CheckActiveAndGenerateAuthenticationKey", properties);
        } catch(Exception ex){
            // The nested try only guards the logging call, so a failure while logging cannot
            // escape the method.
            try {
                FileLogger.logException("checkSyncTransKeyStatus", ex, SyncClient.class.getSimpleName());
            } catch (Exception ex1){
                FileLogger.logException("getAuthenticationKey", ex1, SyncClient.class.getSimpleName());
            }
        }

        return returnedData;
    }

    /**
     * Sends the current route number and modifiedTime, as astrPostingDateTime, and logs both
     * before the call. It returns "" on failure.
     */
    public String getCustomerStockUpdate(String modifiedTime)
    {
        String returnedCode = "";
        try
        {
            SoapProperty[] properties = new SoapProperty[3];

            properties[0] = new SoapProperty();
            properties[0].setName("SQLConnectionName");
            properties[0].setValue(AppSettings.sqlConnectionName);

            properties[1] = new SoapProperty();
            properties[1].setName("aintRouteNumber");
            properties[1].setValue(RouteControl.getRouteNumber());

            properties[2] = new SoapProperty();
            properties[2].setName("astrPostingDateTime");
            properties[2].setValue(modifiedTime);

            FileLogger.logMessage("GetCustomerStockUpdate " +
                            "aintRouteNumber:" + RouteControl.getRouteNumber() +
                            " astrPostingDateTime : " + modifiedTime,
                    SyncClient.class.getSimpleName());
            returnedCode = client.call("GetCustomerStockUpdate", properties);
        } catch (Exception ex)
        {
            FileLogger.logException("GetCustomerStockUpdate", ex, SyncClient.class.getSimpleName());
        }

        return returnedCode;
    }

    /**
     * Builds a JSON description of the device under a "Data" key: connection, serial number, app
     * and config versions, transaction key, model, brand, OS release, RAM, storage, root flag,
     * screen size and battery level. If something fails, such as a missing system service, it
     * returns "{}" because json.put comes last. getAppUpgradePath uses it as its request body,
     * which is why it logs under that operation's request label.
     */
    public final String getDeviceDetails() {
        JSONObject json = new JSONObject();

        try {
            XnappPreSalesMain xnApp = ((XnappPreSalesMain)this.context.getApplicationContext());
            JSONObject data = new JSONObject();

            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);
            // Dividing by 0x100000 (1,048,576) turns bytes into whole megabytes and truncates:
            // 3,221,225,472 bytes gives 3072.
            long totalRam = mi.totalMem / 0x100000L; // in megabytes
            long availableRam = mi.availMem / 0x100000L; // in megabytes

            // Gets total and available storage memory
            double totalStorage = AppUtils.getAvailableStorageMb();
            double availableStorage = AppUtils.getAvailableInternalMemoryMb();

            // device screen resolution
            DisplayMetrics displaymetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
            // getMetrics reports the area available to the app, which can leave out system bars,
            // so the height may be below the panel's physical height.
            windowManager.getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;

            // Width comes first: 720 wide by 1280 high gives "720 x 1280".
            String screenResolution = width + " x" + " " + height;

            data.put("DeviceDBType", 2);
            data.put("SQLConnectionName", AppSettings.sqlConnectionName);
            data.put("SerialNumber", AppSettings.deviceId);
            // getPackageInfo can throw NameNotFoundException; the outer catch handles it, and the
            // method then returns "{}".
            data.put("ApkVersionNo", this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName);
            data.put("ConfigVersionNo", AppSettings.appConfigVersion);
            data.put("TransactionID", AppSettings.transactionKey);
            data.put("device_model", Build.MODEL);
            data.put("device_brand", Build.BRAND);
            data.put("os_version", Build.VERSION.RELEASE);
            data.put("total_ram", totalRam);
            data.put("avbl_ram", availableRam);
            data.put("avbl_storage_mem", availableStorage);
            data.put("is_rooted", xnApp.isRooted ? 1 : 0); // 1 - is rooted
            data.put("screen_size", screenResolution);
            data.put("total_storage", totalStorage);
            data.put("battery_level", AppUtils.batteryLevel);

            json.put("Data", data);

            FileLogger.logMessage("GetXnappApplicationUpgradePathV1 req: " + json.toString(), "UpdateApp");
        } catch (Exception ex) {
            FileLogger.logException("getDeviceDetails", ex, this.context.getClass().getName());
        }

        return json.toString();
    }

    /**
     * Reads signature rows. Each record carries both SignaturePath and DigitalPhotoPath, so
     * fullMediaUpload reuses this list for destination 1 (file path) and destination 2 (photo
     * path), and either path may be null.
     */
    public final ArrayList<ItemRecord> getFilesPaths() {
        Cursor cursor = null;
        ArrayList<ItemRecord> list = new ArrayList<>();

        try {
            cursor = DbCommon.getSignatureFiles(context);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ItemRecord record = new ItemRecord();
                    record.setRouteKey(cursor.getInt(cursor.getColumnIndex("RouteKey")));
                    record.setVisitKey(cursor.getInt(cursor.getColumnIndex("VisitKey")));
                    record.setTransactionKey(cursor.getInt(cursor.getColumnIndex("TransactionKey")));
                    record.setFilePath(cursor.getString(cursor.getColumnIndex("SignaturePath")));
                    record.setPhotoPath(cursor.getString(cursor.getColumnIndex("DigitalPhotoPath")));

                    list.add(record);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            FileLogger.logException("getFilesPaths", ex, SyncClient.class.getSimpleName());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Reads GRN image rows with their route, visit and transaction keys for the GRNImagePath
     * update in fullMediaUpload. It logs at level 3, where the other writeLog TRACE calls in this
     * class use 5.
     */
    public final ArrayList<ItemRecord> getGrnFiles() {
        Cursor cursor = null;
        ArrayList<ItemRecord> list = new ArrayList<>();

        try {
            FileLogger.writeLog("getGRNfiles details for upload.", SyncClient.class.getName(), 3, "TRACE");
            cursor = DbCommon.getGRNFiles(this.context);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ItemRecord record = new ItemRecord();
                    record.setRouteKey(cursor.getInt(cursor.getColumnIndex("RouteKey")));
                    record.setVisitKey(cursor.getInt(cursor.getColumnIndex("VisitKey")));
                    record.setTransactionKey(cursor.getInt(cursor.getColumnIndex("TransactionKey")));
                    record.setFilePath(cursor.getString(cursor.getColumnIndex("GRNImagePath")));

                    list.add(record);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            FileLogger.logException("getGRNfiles", ex, SyncClient.class.getSimpleName());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Sends warehouseId as aintWarehouseID and modifiedTime as astrModifiedTime with the current
     * connection name. It returns "" on failure.
     */
    public String getWarehouseStockUpdate(String warehouseId, String modifiedTime){
        String returnedCode = "";
        try
        {
            SoapProperty[] properties = new SoapProperty[3];

            properties[0] = new SoapProperty();
            properties[0].setName("SQLConnectionName");
            properties[0].setValue(AppSettings.sqlConnectionName);

            properties[1] = new SoapProperty();
            properties[1].setName("aintWarehouseID");
            properties[1].setValue(warehouseId);

            properties[2] = new SoapProperty();
            properties[2].setName("astrModifiedTime");
            properties[2].setValue(modifiedTime);

            returnedCode = client.call("GetWarehouseStockUpdate", properties);
        } catch (Exception ex)
        {
            FileLogger.logException("GetWarehouseStockUpdate", ex, SyncClient.class.getSimpleName());
        }

        return returnedCode;
    }

    /**
     * Requests a load sheet for an explicit route key. Unlike downloadData, no signature is sent
     * and the route key comes from the caller rather than RouteControl. It returns "" on failure.
     */
    public String downloadLoadSheetV1(String sqlConnectionName, int routeKey, String deviceID, String deviceSyncKey)
    {
        String returnedCode = "";
        try
        {
            SoapProperty[] properties = new SoapProperty[5];

            properties[0] = new SoapProperty();
            properties[0].setName("DeviceDBType");
            properties[0].setValue(2);

            properties[1] = new SoapProperty();
            properties[1].setName("SQLConnectionName");
            properties[1].setValue(sqlConnectionName);

            properties[2] = new SoapProperty();
            properties[2].setName("DeviceTimeSyncKey");
            properties[2].setValue(deviceSyncKey);

            properties[3] = new SoapProperty();
            properties[3].setName("DeviceID");
            properties[3].setValue(deviceID);

            properties[4] = new SoapProperty();
            properties[4].setName("aintRouteKey");
            properties[4].setValue(routeKey);

            returnedCode = client.call("GetXnappLoadSheetDownload", properties);
        } catch (Exception ex){
            FileLogger.logException("downloadLoadSheet", ex, SyncClient.class.getSimpleName());
        }

        return returnedCode;
    }

    /**
     * Sends the literal "0" as DeviceIDSigned whatever the signing mode, so nothing is signed on
     * this path. It returns "0" on failure.
     */
    public String getSyncStatus(String transID, String connName, String deviceID, int syncType){
        String returnedCode = "0";
        try {
            SoapProperty[] properties = new SoapProperty[5];

            properties[0] = new SoapProperty();
            properties[0].setName("TransactionID");
            properties[0].setValue(transID);

            properties[1] = new SoapProperty();
            properties[1].setName("SQLConnectionName");
            properties[1].setValue(connName);

            properties[2] = new SoapProperty();
            properties[2].setName("DeviceID");
            properties[2].setValue(deviceID);

            properties[3] = new SoapProperty();
            properties[3].setName("DeviceIDSigned");
            properties[3].setValue("0");

            properties[4] = new SoapProperty();
            properties[4].setName("SyncType");
            properties[4].setValue(syncType);

            returnedCode = client.call("GetXnappSyncStatus", properties);

        } catch (Exception ex) {
            FileLogger.logException("getLoadSheetUrl", ex, SyncClient.class.getSimpleName());
        }
        return returnedCode;
    }
}
