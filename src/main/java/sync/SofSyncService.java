/*
 * Wraps the SOAP calls for SOF order sync through a ServiceClient. downloadSofData fetches the
 * route's order data and hands it to SofDataImporter. uploadSofData compresses the importer's
 * JSON, uploads it, then asks for the status of the returned transaction through
 * checkTransKeyStatus. When LocationConfig's signing mode is 1, the device ID is signed with an
 * RSA key decoded from app.regionCode, otherwise an empty signature is sent; each call catches its
 * own exceptions and reports failure as false or -1.
 */
package sync;

import app.data.LocationConfig;
import app.net.ServiceClient;

import android.content.Context;
import android.util.Base64;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import soap.SoapProperty;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CryptoUtils;
import app.util.FileLogger;
import app.util.ZipArchive;

public class SofSyncService {

    public String transactionKeyName = "SOFTransactionKey";
    public String timeSyncKeyName = "SOFTimeSyncKey";

    public Context context;
    public XnappPreSalesMain app;

    public ServiceClient soapClient;

    /**
     * Every construction clears the two stored key preferences, and OrderSyncThread.getInstance
     * constructs a new service on each call.
     */
    public SofSyncService(Context context, String rt6Url, String fallbackRt6ServiceUrl, String dbServiceUrl) {
        this.context = context;
        app =(XnappPreSalesMain) context.getApplicationContext();
        soapClient = new ServiceClient(rt6Url, fallbackRt6ServiceUrl, dbServiceUrl);
        AppUtils.savePreference(timeSyncKeyName, "", this.context);
        AppUtils.savePreference(transactionKeyName, "", this.context);
    }

    public boolean downloadSofData(String sqlConnectionName, int routeNumber) {
        boolean returnVal = false;
        try {
            String response = "";
            SoapProperty[] soapProperties = new SoapProperty[2];

            soapProperties[0] = new SoapProperty();
            soapProperties[0].setName("SQLConnectionName");
            soapProperties[0].setValue(sqlConnectionName);
            soapProperties[1] = new SoapProperty();
            soapProperties[1].setName("aintRouteNumber");
            soapProperties[1].setValue(routeNumber);

            response = soapClient.call("GetSOFData" , soapProperties);
            // An empty response, or one containing anyType{}, counts as no data and leaves the
            // result false without parsing.
            if (!response.equals("") && !response.contains("anyType{}")) {
                SofDataImporter sofFiller = new SofDataImporter(context);
                // Holds app.pendingLock only while parsing and inserting; OrderSyncThread calls
                // this with cacheLock held, so the locks are taken cacheLock first, then
                // pendingLock.
                app.pendingLock.lock();
                returnVal = sofFiller.fillSofData(response);
            }

        } catch (Exception e) {
            FileLogger.logException("downloadSOFData", e, SofSyncService.class.getSimpleName());
        } finally {
            // The lock is taken only on the parse path, so the unlock is guarded for the
            // empty-response and failed-call cases.
            if (app.pendingLock.isHeldByCurrentThread())
                app.pendingLock.unlock();
        }
        return returnVal;
    }

    /**
     * Sends the transaction ID returned by an upload and returns the server's reply unchanged, or
     * -1 if building or sending the request fails.
     */
    public String checkTransKeyStatus(String transactionId) {

        String soapResponse = "";
        try {
            SoapProperty[] soapProperties = new SoapProperty[5];

            soapProperties[0] = new SoapProperty();
            soapProperties[0].setName("TransactionID");
            soapProperties[0].setValue(transactionId);
            soapProperties[1] = new SoapProperty();
            soapProperties[1].setName("SQLConnectionName");
            soapProperties[1].setValue(AppSettings.sqlConnectionName);

            byte[] deviceIdBytes = (AppSettings.deviceId).getBytes("UTF-8");
            String deviceIdSigned = "";

            soapProperties[2] = new SoapProperty();
            soapProperties[2].setName("DeviceID");
            soapProperties[2].setValue(AppSettings.deviceId);

            if (LocationConfig.getSigningMode() == 1) {
                XnappPreSalesMain app = (XnappPreSalesMain) (context.getApplicationContext());
                String rsaPrivateKey = app.regionCode;
                KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                // The key text is decoded as Base64 PKCS#8; a key that fails to decode throws into
                // the catch and yields -1.
                byte[] keyBytes = Base64.decode(rsaPrivateKey, Base64.DEFAULT);
                PrivateKey privateKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
                // Signs the UTF-8 bytes of AppSettings.deviceId, the same value sent as DeviceID.
                deviceIdSigned = Base64.encodeToString(CryptoUtils.signWithPrivateKey(deviceIdBytes, privateKey), Base64.DEFAULT);
            }


            soapProperties[3] = new SoapProperty();
            soapProperties[3].setName("DeviceIDSigned");
            soapProperties[3].setValue(deviceIdSigned);

            soapProperties[4] = new SoapProperty();
            soapProperties[4].setName("SyncType");
            soapProperties[4].setValue(7);

            soapResponse = soapClient.call("GetXnappSyncStatus" , soapProperties);
        } catch (Exception e) {
            FileLogger.logException("checkSyncTransKeyStatus", e, SofSyncService.class.getSimpleName());
            soapResponse = "-1";
        }
        return soapResponse;
    }

    public boolean uploadSofData(String sqlConnectionName, String deviceId, String deviceTimeSyncKey) {
        boolean returnVal = false;
        try {
            SofDataImporter importer = new SofDataImporter(context);

            // An exception inside buildSofJson yields text without NewDataSet, so the check below
            // skips the upload.
            String sofHeaderRecords = importer.buildSofJson();

            ZipArchive zipArchive = new ZipArchive();

            // Skips the call when the payload lacks NewDataSet or equals the exact string
            // buildSofJson produces when neither headers nor transactions exist.
            if (sofHeaderRecords.contains("NewDataSet") && !sofHeaderRecords.equals("{ \"NewDataSet\": [ {\"RtSOFHeader\":[]}]}")) {

                FileLogger.logTrace("SOF Data Upload: " + sofHeaderRecords);
                SoapProperty[] soapProperties = new SoapProperty[7];

                soapProperties[0] = new SoapProperty();
                soapProperties[0].setName("DeviceDBType");
                soapProperties[0].setValue(2);
                soapProperties[1] = new SoapProperty();
                soapProperties[1].setName("SQLConnectionName");
                soapProperties[1].setValue(sqlConnectionName);
                soapProperties[2] = new SoapProperty();
                soapProperties[2].setName("DeviceID");
                soapProperties[2].setValue(AppSettings.deviceId);

                // The JSON is compressed and Base64-encoded before being sent under the XmlString
                // name.
                String compressedString = Base64.encodeToString(zipArchive.compress(sofHeaderRecords), Base64.DEFAULT);

                soapProperties[3] = new SoapProperty();
                soapProperties[3].setName("XmlString");
                soapProperties[3].setValue(compressedString);

                String signedString = "";

                if (LocationConfig.getSigningMode() == 1) {
                    XnappPreSalesMain app = (XnappPreSalesMain) (context.getApplicationContext());
                    String rsaPrivateKey = app.regionCode;

                    KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                    byte[] keyBytes = Base64.decode(rsaPrivateKey, Base64.DEFAULT);
                    PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
                    PrivateKey privateKey = keyFactory.generatePrivate(keySpec);

                    // Signs the deviceId argument, not the payload.
                    byte[] signedData = CryptoUtils.signWithPrivateKey(deviceId.getBytes("UTF-8"), privateKey);

                    signedString = Base64.encodeToString(signedData, Base64.DEFAULT);
                }
                soapProperties[4] = new SoapProperty();
                soapProperties[4].setName("XmlStringSigned");
                soapProperties[4].setValue(signedString);

                soapProperties[5] = new SoapProperty();
                soapProperties[5].setName("uploadType");
                soapProperties[5].setValue(7);
                soapProperties[6] = new SoapProperty();
                soapProperties[6].setName("DeviceTimeSyncKey");
                soapProperties[6].setValue(deviceTimeSyncKey);

                // The upload reply is used as a transaction ID and checked at once; true requires
                // the status reply to be exactly 1, so a failed status check reports the whole
                // upload as failed.
                String success = soapClient.call("XnappUploadCompressed", soapProperties);
                success = checkTransKeyStatus(success);
                if (success.equals("1")) {
                    returnVal = true;
                }
            }
        } catch (Exception e) {
            FileLogger.logException("setSOFDataStatus", e, SofSyncService.class.getSimpleName());
        }
        return returnVal;
    }
}
