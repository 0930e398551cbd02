// Stand-in for the app's sync web service, which can't be had here: the SOAP methods the app's client calls
// (app/sync/SyncClient, sync/SofSyncService, MainMenu), each doing its work on SyncServer's databases and
// files. Replies follow what the client reads (hosts.md §1.2): transaction keys, status JSON, error codes
// (2 bad connection name, 3 device unknown or inactive, 4 on hold, 11 nothing to upload, 12 bad signature,
// 15 sync key not found, 16 server DB error, 19 no load sheet). AuthenticateDeviceLicenseKey is not served.
package syncserver;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncService {

    final SyncServer server;

    SyncService(SyncServer server) {
        this.server = server;
    }

    /** Returns the method's result text, or null for a method this service does not offer (a SOAP fault). */
    String call(String method, Map<String, String> p) {
        try {
            switch (method) {
                case "CheckActiveAndGenerateAuthenticationKey": return authenticationKey(p);
                case "PrepareDownloadDBPath":
                case "PrepareDownloadDBPathBySupervisor": return prepareDownload(p);
                case "RealTimeDownloadSync": return realTimeDownload(p);
                case "GetXnappLoadSheetDownload": return loadSheet(p);
                case "XnappUploadCompressed": return upload(p, "XmlString", "XmlStringSigned", p.get("uploadType"));
                case "XnappSmartSyncUpload": return upload(p, "UploadDataString", null, "smart");
                case "SetTransactionData":
                    server.applyUpload(SyncServer.gunzipBase64(p.get("JSONStringCompressed")));
                    return "true";
                case "GetXnappSyncKey":
                case "GetXnappSmartSyncKey": return syncKey(p);
                case "GetXnappSyncStatusV1": return syncStatus(p, true);
                case "GetXnappSyncStatus": return syncStatus(p, false);
                case "GetRealTimeSyncStatus": return realTimeStatus(p);
                case "GetXnappSmartSyncStatus": return smartStatus(p);
                case "GetMultiLocationRoutes": return multiLocationRoutes(p);
                case "GetSOFData": return sofData(p);
                case "GetCustomerStockUpdateModifiedTime": return stockModifiedTime(p);
                case "GetCustomerStockUpdate": return stockUpdate(p);
                case "GetWarehouseStockModifiedTime": return warehouseStockModifiedTime();
                case "GetWarehouseStockUpdate": return warehouseStockUpdate(p);
                case "GetLocationPromotionQuota": return promotionQuota(p);
                case "UpdatePromotionQuota": return updatePromotionQuota(p);
                case "GetXnappApplicationUpgradePathV1": return upgradePath();
                case "XnappUpdateHHTAppAndConfigVersion": return updateVersion(p);
                case "CheckClearAppDataStatus": return clearDataStatus(p);
                case "UploadImageV1": return uploadImage(p);
                case "UploadLogDetailsV1": return uploadLog(p);
                case "GetShortenedURL":
                    return server.baseUrl + "/s/" + server.insert("INSERT INTO ShortUrl (LongURL) VALUES (?)", p.get("LongURL"));
                default: return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return "16";
        }
    }

    // ---- devices ----

    /** Null when the device may sync; else the error code. A signature, when sent, must verify (MD5withRSA of DeviceID). */
    String checkDevice(String connectionName, String deviceId, String signed) throws Exception {
        if (((Number) server.one("SELECT COUNT(*) FROM Device WHERE SQLConnectionName = ?", connectionName)).intValue() == 0) return "2";
        Map<String, Object> device = server.row("SELECT * FROM Device WHERE DeviceID = ? AND SQLConnectionName = ?", deviceId, connectionName);
        if (device == null || !"1".equals(String.valueOf(device.get("Active")))) return "3";
        if ("1".equals(String.valueOf(device.get("OnHold")))) return "4";
        if (signed != null && !signed.trim().isEmpty() && !signed.equals("0")) {
            if (device.get("PublicKey") == null) return "12";
            try {
                Signature signature = Signature.getInstance("MD5withRSA");
                signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                        new X509EncodedKeySpec(Base64.getDecoder().decode(device.get("PublicKey").toString()))));
                signature.update(deviceId.getBytes("UTF-8"));
                if (!signature.verify(Base64.getMimeDecoder().decode(signed))) return "12";
            } catch (Exception ex) {
                return "12";
            }
        }
        return null;
    }

    String checkDevice(Map<String, String> p) throws Exception {
        return checkDevice(p.get("SQLConnectionName"), p.get("DeviceID"), p.get("DeviceIDSigned"));
    }

    /** Issues a new RSA key pair: keeps the public key, returns the PKCS#8 private key; "-1" when key generation is off. */
    String authenticationKey(Map<String, String> p) throws Exception {
        String error = checkDevice(p.get("SQLConnectionName"), p.get("DeviceID"), null);
        if (error != null) return error;
        if (!"1".equals(String.valueOf(server.one("SELECT AuthKeyMode FROM Device WHERE DeviceID = ?", p.get("DeviceID"))))) return "-1";
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        server.exec("UPDATE Device SET PublicKey = ? WHERE DeviceID = ?",
                Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()), p.get("DeviceID"));
        return Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded());
    }

    String updateVersion(Map<String, String> p) throws Exception {
        String error = checkDevice(p.get("SQLConnectionName"), p.get("DeviceID"), null);
        if (error != null) return error;
        server.exec("UPDATE Device SET AppVersion = ?, ConfigVersion = ? WHERE DeviceID = ?",
                p.get("CurrentAppVersion"), p.get("CurrentConfigVersion"), p.get("DeviceID"));
        return "SUCCESS";
    }

    String clearDataStatus(Map<String, String> p) throws Exception {
        Object status = server.one("SELECT ClearDataStatus FROM Device WHERE DeviceID = ? AND SQLConnectionName = ?",
                p.get("DeviceID"), p.get("SQLConnectionName"));
        return status == null ? "-1" : status.toString();
    }

    String upgradePath() throws Exception {
        Map<String, Object> release = server.row("SELECT ApkDownloadPath, ForceApplicationUpdate FROM AppRelease ORDER BY rowid DESC LIMIT 1");
        JSONObject reply = new JSONObject();
        reply.put("ApkDownloadPath", release == null ? "" : String.valueOf(release.get("ApkDownloadPath")));
        reply.put("ForceApplicationUpdate", release == null ? 0 : ((Number) release.get("ForceApplicationUpdate")).intValue());
        return reply.toString();
    }

    // ---- jobs ----

    long newJob(String deviceId, String timeSyncKey, String kind, String detail) throws SQLException {
        return server.insert("INSERT INTO SyncJob (DeviceID, DeviceTimeSyncKey, Kind, Detail, Status, SyncTime) VALUES (?, ?, ?, ?, 0, ?)",
                deviceId, timeSyncKey, kind, detail, SyncServer.now());
    }

    void finishJob(long key, int status, String dataPath) throws SQLException {
        server.exec("UPDATE SyncJob SET Status = ?, DataPath = ? WHERE TransactionKey = ?", status, dataPath, key);
    }

    Map<String, Object> job(String key) throws SQLException {
        return server.row("SELECT * FROM SyncJob WHERE CAST(TransactionKey AS TEXT) = ?", key == null ? "" : key.trim());
    }

    /** Full master-data download: master.db copied into XnappPresalesDB.s3db inside a zip. */
    String prepareDownload(Map<String, String> p) throws Exception {
        String error = checkDevice(p);
        if (error != null) return error;
        long key = newJob(p.get("DeviceID"), p.get("DeviceTimeSyncKey"), "DOWNLOAD", p.get("SupervisorID"));
        File copy = new File(server.filesDir, "XnappPresalesDB_" + key + ".s3db");
        server.exec("VACUUM master INTO ?", copy.getPath());
        byte[] content = Files.readAllBytes(copy.toPath());
        copy.delete();
        finishJob(key, 1, server.publishZip("XnappPresales_" + key + ".zip", "XnappPresalesDB.s3db", content));
        return String.valueOf(key);
    }

    /**
     * Real-time download: every master table seeded after LastSyncTime (all seeded tables when it is empty),
     * whole, as RealTimeSync.json (TableColumnDetails first, then one array of rows per table).
     */
    String realTimeDownload(Map<String, String> p) throws Exception {
        String error = checkDevice(p);
        if (error != null) return error;
        String lastSyncTime = p.get("LastSyncTime") == null || p.get("LastSyncTime").equals("anyType{}") ? "" : p.get("LastSyncTime");
        long key = newJob(p.get("DeviceID"), p.get("DeviceTimeSyncKey"), "REALTIME", p.get("RouteKey"));
        JSONArray details = new JSONArray();
        StringBuilder tables = new StringBuilder();
        for (Map<String, Object> seeded : server.rows("SELECT DISTINCT TableName FROM SeedLog WHERE SeedTime > ? ORDER BY TableName", lastSyncTime)) {
            String table = seeded.get("TableName").toString();
            StringBuilder names = new StringBuilder();
            StringBuilder types = new StringBuilder();
            for (Map<String, Object> column : server.rows("PRAGMA master.table_info(" + SyncServer.quote(table) + ")")) {
                String type = String.valueOf(column.get("type")).toUpperCase();
                names.append(names.length() == 0 ? "" : ",").append(column.get("name"));
                types.append(types.length() == 0 ? "" : ",").append(type.contains("INT") ? "I"
                        : type.contains("REAL") || type.contains("FLOA") || type.contains("DOUB") || type.contains("NUM") || type.contains("DEC") ? "D" : "S");
            }
            JSONObject detail = new JSONObject();
            detail.put("SeqNo", details.length() + 1);
            detail.put("TableName", table);
            detail.put("ColumnNames", names.toString());
            detail.put("ColumnTypes", types.toString());
            detail.put("SyncType", "TABLESYNC");
            details.put(detail);
            tables.append(",").append(JSONObject.quote(table)).append(":").append(toJson(server.rows("SELECT * FROM master." + SyncServer.quote(table))));
        }
        String json = "{\"TableColumnDetails\":" + details + tables + "}";
        finishJob(key, 1, server.publishZip("RealTimeSync_" + key + ".zip", "RealTimeSync.json", json.getBytes("UTF-8")));
        return String.valueOf(key);
    }

    /** Load sheet of the route key from master RtLoadControl, as loadsheet XML; "19" when none is assigned. */
    String loadSheet(Map<String, String> p) throws Exception {
        String error = checkDevice(p.get("SQLConnectionName"), p.get("DeviceID"), null);
        if (error != null) return error;
        List<Map<String, Object>> rows = server.rows("SELECT * FROM master.RtLoadControl WHERE RouteKey = ?", p.get("aintRouteKey"));
        if (rows.isEmpty()) return "19";
        long key = newJob(p.get("DeviceID"), p.get("DeviceTimeSyncKey"), "LOADSHEET", p.get("aintRouteKey"));
        String name = "loadsheet_" + key + ".xml";
        Files.write(new File(server.filesDir, name).toPath(), ("<NewDataSet>" + toXml("RtLoadControl", rows) + "</NewDataSet>").getBytes("UTF-8"));
        finishJob(key, 1, server.fileUrl(name));
        return String.valueOf(key);
    }

    /**
     * Decodes Base64(GZIP(JSON)) and applies it; uploadType 7 (sales-order-form acknowledgement) marks the
     * listed RtSOFHeader rows of master data as downloaded. "11" when the upload holds no rows.
     */
    String upload(Map<String, String> p, String dataParam, String signedParam, String detail) throws Exception {
        String error = checkDevice(p.get("SQLConnectionName"), p.get("DeviceID"), signedParam == null ? null : p.get(signedParam));
        if (error != null) return error;
        String json = SyncServer.gunzipBase64(p.get(dataParam));
        int count = 0;
        if ("7".equals(detail)) {
            JSONArray headers = new JSONObject(json).getJSONArray("NewDataSet").getJSONObject(0).optJSONArray("RtSOFHeader");
            for (int i = 0; headers != null && i < headers.length(); i++) {
                count += server.exec("UPDATE master.RtSOFHeader SET DownloadStatus = 1 WHERE InternalDocumentNo = ?",
                        headers.getJSONObject(i).get("InternalDocumentNo"));
            }
        } else {
            count = server.applyUpload(json);
        }
        if (count == 0) return "11";
        long key = newJob(p.get("DeviceID"), p.get("DeviceTimeSyncKey"), "UPLOAD", detail);
        finishJob(key, 1, null);
        return String.valueOf(key);
    }

    /** The transaction key of the device's last job started with this DeviceTimeSyncKey, or "15". */
    String syncKey(Map<String, String> p) throws Exception {
        String error = checkDevice(p);
        if (error != null) return error;
        Object key = server.one("SELECT TransactionKey FROM SyncJob WHERE DeviceID = ? AND DeviceTimeSyncKey = ? AND DeviceTimeSyncKey <> ''"
                + " ORDER BY TransactionKey DESC LIMIT 1", p.get("DeviceID"), p.get("DeviceTimeSyncKey"));
        return key == null ? "15" : key.toString();
    }

    /** V1: {"status","db_days","log_days"[,"data_path"]}; plain: "1", the load sheet URL, or the status code. */
    String syncStatus(Map<String, String> p, boolean v1) throws Exception {
        String error = checkDevice(p.get("SQLConnectionName"), p.get("DeviceID"), v1 ? p.get("DeviceIDSigned") : null);
        if (error != null) return error;
        Map<String, Object> job = job(p.get("TransactionID"));
        if (job == null || !String.valueOf(job.get("DeviceID")).equals(p.get("DeviceID"))) return "15";
        int status = ((Number) job.get("Status")).intValue();
        if (!v1) {
            return status == 1 && job.get("Kind").equals("LOADSHEET") ? job.get("DataPath").toString() : String.valueOf(status);
        }
        JSONObject reply = new JSONObject();
        reply.put("status", status);
        if (status == 1) {
            Map<String, Object> device = server.row("SELECT DbDays, LogDays FROM Device WHERE DeviceID = ?", p.get("DeviceID"));
            reply.put("db_days", String.valueOf(device.get("DbDays")));
            reply.put("log_days", String.valueOf(device.get("LogDays")));
            if (job.get("DataPath") != null) reply.put("data_path", job.get("DataPath").toString());
        }
        return reply.toString();
    }

    String realTimeStatus(Map<String, String> p) throws Exception {
        String error = checkDevice(p);
        if (error != null) return error;
        Map<String, Object> job = job(p.get("TransactionID"));
        if (job == null || !String.valueOf(job.get("DeviceID")).equals(p.get("DeviceID"))) return "15";
        JSONObject reply = new JSONObject();
        reply.put("status", ((Number) job.get("Status")).intValue());
        reply.put("last_sync_time", job.get("SyncTime").toString());
        if (job.get("DataPath") != null) reply.put("data_path", job.get("DataPath").toString());
        return reply.toString();
    }

    String smartStatus(Map<String, String> p) throws Exception {
        Map<String, Object> job = job(p.get("TransactionKey"));
        if (job == null || server.row("SELECT 1 FROM Device WHERE DeviceID = ? AND SQLConnectionName = ?",
                job.get("DeviceID"), p.get("SQLConnectionName")) == null) return "15";
        return job.get("Status").toString();
    }

    // ---- data served from master.db ----

    /** Base64(GZIP({"LocationRoutes":[...]})) of the supervisor device's routes, or empty (read as "anyType{}"). */
    String multiLocationRoutes(Map<String, String> p) throws Exception {
        List<Map<String, Object>> routes = server.rows("SELECT RouteCode, RouteName, SerialNumber, LocationCode, LocationName, TenantCode,"
                + " TenantDescription, SupervisorID FROM SupervisorRoute WHERE AltDeviceID = ?", p.get("AltDeviceID"));
        if (routes.isEmpty()) return "";
        return SyncServer.gzipBase64("{\"LocationRoutes\":" + toJson(routes) + "}");
    }

    /** Pending sales-order forms (DownloadStatus 0) of the route with their lines, as RTSOFHeader/RTSOFDetail XML. */
    String sofData(Map<String, String> p) throws Exception {
        if (((Number) server.one("SELECT COUNT(*) FROM Device WHERE SQLConnectionName = ?", p.get("SQLConnectionName"))).intValue() == 0) return "2";
        StringBuilder xml = new StringBuilder();
        for (Map<String, Object> header : server.rows("SELECT * FROM master.RtSOFHeader WHERE RouteNumber = ? AND DownloadStatus = 0", p.get("aintRouteNumber"))) {
            xml.append(toXml("RTSOFHeader", List.of(header)));
            xml.append(toXml("RTSOFDetail", server.rows("SELECT * FROM master.RtSOFDetail WHERE InternalDocumentNo = ?", header.get("InternalDocumentNo"))));
        }
        return xml.length() == 0 ? "" : "<NewDataSet>" + xml + "</NewDataSet>";
    }

    String stockModifiedTime(Map<String, String> p) throws Exception {
        Object time = server.one("SELECT MAX(InventoryDateTime) FROM master.HstCustomerInventory WHERE RouteNumber = ?", p.get("aintRouteNumber"));
        return time == null ? "" : time.toString();
    }

    /** {"HstCustomerInventory":[...]} of the route's stock posted after astrPostingDateTime; empty when none. */
    String stockUpdate(Map<String, String> p) throws Exception {
        String since = p.get("astrPostingDateTime") == null || p.get("astrPostingDateTime").equals("anyType{}") ? "" : p.get("astrPostingDateTime");
        List<Map<String, Object>> rows = server.rows("SELECT * FROM master.HstCustomerInventory WHERE RouteNumber = ? AND InventoryDateTime > ?",
                p.get("aintRouteNumber"), since);
        return rows.isEmpty() ? "" : "{\"HstCustomerInventory\":" + toJson(rows) + "}";
    }

    /**
     * When master RtWarehouseInventory was last seeded; empty when never. The table has no warehouse column: it holds
     * the one warehouse the download ships, so aintWarehouseID selects nothing here.
     */
    String warehouseStockModifiedTime() throws Exception {
        Object time = server.one("SELECT MAX(SeedTime) FROM SeedLog WHERE TableName = 'RtWarehouseInventory'");
        return time == null ? "" : time.toString();
    }

    /**
     * {"RtDBTableUpdates":[{"Statements":...}]}, the statements FileKeys queues: each item's row of master
     * RtWarehouseInventory deleted and inserted again on the device; empty when nothing was seeded after astrModifiedTime.
     */
    String warehouseStockUpdate(Map<String, String> p) throws Exception {
        String since = p.get("astrModifiedTime") == null || p.get("astrModifiedTime").equals("anyType{}") ? "" : p.get("astrModifiedTime");
        if (server.one("SELECT COUNT(*) FROM SeedLog WHERE TableName = 'RtWarehouseInventory' AND SeedTime > ?", since).toString().equals("0")) return "";
        JSONArray statements = new JSONArray();
        for (Map<String, Object> row : server.rows("SELECT 'DELETE FROM RtWarehouseInventory WHERE ItemNumber = ' || quote(ItemNumber) AS Deleted,"
                + " 'INSERT INTO RtWarehouseInventory (ItemNumber, Quantity) VALUES (' || quote(ItemNumber) || ', ' || quote(Quantity) || ')' AS Inserted"
                + " FROM master.RtWarehouseInventory")) {
            statements.put(new JSONObject().put("Statements", row.get("Deleted")));
            statements.put(new JSONObject().put("Statements", row.get("Inserted")));
        }
        return "{\"RtDBTableUpdates\":" + statements + "}";
    }

    /** The location's and the customer's promotion quotas as master data holds them. */
    String promotionQuota(Map<String, String> p) throws Exception {
        JSONObject data = new JSONObject(p.get("strDataDetails")).getJSONObject("data");
        return "{\"LocationPromotionQuota\":" + toJson(server.rows("SELECT * FROM master.xdLocationPromotionQuota WHERE LocationID = ?", data.get("location_id")))
                + ",\"CustomerPromotionQuota\":" + toJson(server.rows("SELECT * FROM master.RtCustomerPromotionQuota WHERE CustomerID = ?", data.get("customer_id")))
                + "}";
    }

    /** Adds the quota the device applied (PromotionApplied) to PromotionAchieved in master data; "1". */
    String updatePromotionQuota(Map<String, String> p) throws Exception {
        JSONObject data = new JSONObject(p.get("strDataDetails")).getJSONObject("data");
        JSONArray location = data.optJSONArray("LocationPromotionQuota");
        for (int i = 0; location != null && i < location.length(); i++) {
            server.exec("UPDATE master.xdLocationPromotionQuota SET PromotionAchieved = PromotionAchieved + ? WHERE LocationPromotionQuotaID = ?",
                    location.getJSONObject(i).getDouble("PromotionApplied"), location.getJSONObject(i).get("LocationPromotionQuotaID"));
        }
        JSONArray customer = data.optJSONArray("CustomerPromotionQuota");
        for (int i = 0; customer != null && i < customer.length(); i++) {
            server.exec("UPDATE master.RtCustomerPromotionQuota SET PromotionAchieved = PromotionAchieved + ? WHERE CustomerPromotionQuotaID = ?",
                    customer.getJSONObject(i).getDouble("PromotionApplied"), customer.getJSONObject(i).get("CustomerPromotionQuotaID"));
        }
        return "1";
    }

    // ---- files ----

    /** Stores the Base64 image under files/ and returns its URL. */
    String uploadImage(Map<String, String> p) throws Exception {
        String name = SyncServer.safeName(p.get("ImageFileName"));
        Files.write(new File(server.filesDir, name).toPath(), Base64.getMimeDecoder().decode(p.get("ImageFile")));
        server.exec("INSERT INTO UploadedFile (Kind, FileName, Url, UploadTime) VALUES ('IMAGE', ?, ?, ?)", name, server.fileUrl(name), SyncServer.now());
        return server.fileUrl(name);
    }

    /** Stores the device's log zip (or records its S3 path) and returns where it is. */
    String uploadLog(Map<String, String> p) throws Exception {
        String error = checkDevice(p.get("SQLConnectionName"), p.get("DeviceID"), null);
        if (error != null) return error;
        String name = SyncServer.safeName(p.get("LogFileName"));
        String url = p.get("LogFilePath");
        if (p.get("FileByteArray") != null && !p.get("FileByteArray").isEmpty()) {
            Files.write(new File(server.filesDir, name).toPath(), Base64.getMimeDecoder().decode(p.get("FileByteArray")));
            url = server.fileUrl(name);
        }
        server.exec("INSERT INTO UploadedFile (Kind, DeviceID, RouteKey, FileName, Url, UploadTime) VALUES ('LOG', ?, ?, ?, ?, ?)",
                p.get("DeviceID"), p.get("RouteKey"), name, url, SyncServer.now());
        return url;
    }

    // ---- formats ----

    static String toJson(List<Map<String, Object>> rows) throws Exception {
        JSONArray array = new JSONArray();
        for (Map<String, Object> row : rows) {
            JSONObject object = new JSONObject();
            for (Map.Entry<String, Object> entry : row.entrySet()) object.put(entry.getKey(), entry.getValue() == null ? JSONObject.NULL : entry.getValue());
            array.put(object);
        }
        return array.toString();
    }

    /** One element per row, one child per non-null column, no whitespace between tags (the app's parsers keep it). */
    static String toXml(String element, List<Map<String, Object>> rows) {
        StringBuilder xml = new StringBuilder();
        for (Map<String, Object> row : rows) {
            xml.append("<").append(element).append(">");
            for (Map.Entry<String, Object> entry : row.entrySet()) {
                if (entry.getValue() == null) continue;
                xml.append("<").append(entry.getKey()).append(">").append(SyncServer.escape(entry.getValue().toString()))
                        .append("</").append(entry.getKey()).append(">");
            }
            xml.append("</").append(element).append(">");
        }
        return xml.toString();
    }

    static List<Map<String, Object>> toRows(JSONArray array) throws Exception {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            Map<String, Object> row = new LinkedHashMap<>();
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String key = it.next();
                row.put(key, object.isNull(key) ? null : object.get(key));
            }
            rows.add(row);
        }
        return rows;
    }
}
