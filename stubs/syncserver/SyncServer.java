// Stand-in for the app's sync web service (SOAP 1.1 over HTTPS, .asmx style), which can't be had here.
// A small HTTPS server on 127.0.0.1 with a self-signed certificate made at start. It keeps devices, jobs
// and the uploaded rows in its own SQLite (server.db) and the master data it publishes in master.db, built
// from the app's schema (src/main/assets/*.sql) plus the rows a test or try seeds. SyncService answers the
// SOAP methods; this class holds the HTTP side, the databases, the files its replies name, and the API for
// tests: start(workDir) -> service URL, seed(table, rows), publishFile(name, bytes), query(sql), stop().
package syncserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

public class SyncServer {

    public static final String SERVICE_PATH = "/XnappSyncService/XnappSyncService.asmx";
    public static final String STORE_PASSWORD = "changeit";
    /** Tables of the server itself (in server.db); every other seeded table is master data. */
    static final Set<String> SERVER_TABLES = new HashSet<>(Arrays.asList("Device", "SupervisorRoute", "AppRelease"));

    File workDir;
    File filesDir;
    String baseUrl;
    HttpsServer server;
    Connection db;
    SyncService service = new SyncService(this);

    /**
     * Usage: SyncServer PORT WORKDIR SCHEMA [SEEDJSON]. PORT 0 takes any free port; SCHEMA is a .sql file or
     * a folder of them; SEEDJSON is {"Table":[{"col":"val",...}],...}. Prints the service URL and the
     * truststore the app's JVM must trust (-Djavax.net.ssl.trustStore=... -Djavax.net.ssl.trustStorePassword=changeit).
     */
    public static void main(String[] args) throws Exception {
        final SyncServer syncServer = new SyncServer();
        String url = syncServer.start(new File(args[1]), Integer.parseInt(args[0]), new File(args[2]));
        if (args.length > 3) {
            JSONObject seed = new JSONObject(new String(Files.readAllBytes(new File(args[3]).toPath()), StandardCharsets.UTF_8));
            for (Iterator<String> it = seed.keys(); it.hasNext(); ) {
                String table = it.next();
                syncServer.seed(table, SyncService.toRows(seed.getJSONArray(table)));
            }
        }
        Runtime.getRuntime().addShutdownHook(new Thread(syncServer::stop));
        System.out.println("SYNCSERVER_URL=" + url);
        System.out.println("SYNCSERVER_TRUSTSTORE=" + syncServer.trustStore().getPath());
    }

    /** Starts on any free port with the schema under syncserver.schema (default src/main/assets). */
    public String start(File workDir) throws Exception {
        return start(workDir, 0, new File(System.getProperty("syncserver.schema", "src/main/assets")));
    }

    /** Returns the web service URL, the value of the app's WEBSERVICEURL setting. */
    public synchronized String start(File workDir, int port, File schema) throws Exception {
        this.workDir = workDir;
        filesDir = new File(workDir, "files");
        filesDir.mkdirs();
        File master = new File(workDir, "master.db");
        if (!master.exists()) {
            // The schema script runs on its own connection so that its unqualified names land in master.db.
            try (Connection connection = open(master);
                 Statement statement = connection.createStatement()) {
                for (File file : schemaFiles(schema)) {
                    statement.executeUpdate(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                }
            } catch (Exception ex) {
                master.delete();
                throw ex;
            }
        }
        db = open(new File(workDir, "server.db"));
        exec("ATTACH DATABASE ? AS master", master.getPath());
        exec("CREATE TABLE IF NOT EXISTS Device (DeviceID TEXT PRIMARY KEY, SQLConnectionName TEXT, Active INTEGER DEFAULT 1,"
                + " OnHold INTEGER DEFAULT 0, AuthKeyMode INTEGER DEFAULT 1, PublicKey TEXT, AppVersion TEXT, ConfigVersion TEXT,"
                + " ClearDataStatus INTEGER DEFAULT -1, DbDays INTEGER DEFAULT 0, LogDays INTEGER DEFAULT 0)");
        exec("CREATE TABLE IF NOT EXISTS SyncJob (TransactionKey INTEGER PRIMARY KEY AUTOINCREMENT, DeviceID TEXT,"
                + " DeviceTimeSyncKey TEXT, Kind TEXT, Detail TEXT, Status INTEGER, DataPath TEXT, SyncTime TEXT)");
        exec("INSERT INTO sqlite_sequence (name, seq) SELECT 'SyncJob', 1000 WHERE NOT EXISTS (SELECT 1 FROM sqlite_sequence WHERE name = 'SyncJob')");
        exec("CREATE TABLE IF NOT EXISTS SupervisorRoute (AltDeviceID TEXT, RouteCode TEXT, RouteName TEXT, SerialNumber TEXT,"
                + " LocationCode TEXT, LocationName TEXT, TenantCode TEXT, TenantDescription TEXT, SupervisorID INTEGER)");
        exec("CREATE TABLE IF NOT EXISTS AppRelease (ApkVersionNo TEXT, ApkDownloadPath TEXT, ForceApplicationUpdate INTEGER DEFAULT 0)");
        exec("CREATE TABLE IF NOT EXISTS UploadedFile (Kind TEXT, DeviceID TEXT, RouteKey TEXT, FileName TEXT, Url TEXT, UploadTime TEXT)");
        exec("CREATE TABLE IF NOT EXISTS ShortUrl (Id INTEGER PRIMARY KEY AUTOINCREMENT, LongURL TEXT)");
        exec("CREATE TABLE IF NOT EXISTS SeedLog (TableName TEXT, SeedTime TEXT)");

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "https://127.0.0.1:" + server.getAddress().getPort();
        return baseUrl + SERVICE_PATH;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        try {
            if (db != null) db.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        db = null;
    }

    /** PKCS12 file (password changeit) holding the server certificate; the app's JVM trusts it. */
    public File trustStore() {
        return new File(workDir, "truststore.p12");
    }

    /**
     * Inserts rows into a table: Device, SupervisorRoute and AppRelease are the server's own, every other
     * table is master data in master.db (the schema must hold it), published by the next download.
     */
    public synchronized void seed(String table, List<? extends Map<String, ?>> rows) throws SQLException {
        String schema = SERVER_TABLES.contains(table) ? "main" : "master";
        for (Map<String, ?> row : rows) {
            List<String> columns = new ArrayList<>(row.keySet());
            exec("INSERT INTO " + schema + "." + quote(table) + " (" + columnList(columns) + ") VALUES (" + marks(columns.size()) + ")",
                    row.values().toArray());
        }
        if (schema.equals("master")) {
            exec("INSERT INTO SeedLog (TableName, SeedTime) VALUES (?, ?)", table, now());
        }
    }

    /** Puts a file into the files folder the server serves; returns its URL (for master data rows that name it). */
    public synchronized String publishFile(String name, byte[] content) throws Exception {
        Files.write(new File(filesDir, safeName(name)).toPath(), content);
        return fileUrl(safeName(name));
    }

    /** Reads server.db (devices, jobs, uploaded rows) with master.db attached as "master". */
    public synchronized List<Map<String, Object>> query(String sql, Object... args) throws SQLException {
        return rows(sql, args);
    }

    // ---- HTTP ----

    void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            if (exchange.getRequestMethod().equals("POST")) {
                soap(exchange, exchange.getRequestBody().readAllBytes());
            } else if (path.startsWith("/files/") && new File(filesDir, safeName(path.substring(7))).isFile()) {
                File file = new File(filesDir, safeName(path.substring(7)));
                exchange.sendResponseHeaders(200, file.length());
                try (InputStream in = new FileInputStream(file)) {
                    in.transferTo(exchange.getResponseBody());
                }
            } else if (path.startsWith("/s/")) {
                Object longUrl;
                synchronized (this) {
                    longUrl = one("SELECT LongURL FROM ShortUrl WHERE Id = ?", path.substring(3));
                }
                if (longUrl == null) {
                    send(exchange, 404, "text/plain", "not found");
                } else {
                    exchange.getResponseHeaders().set("Location", longUrl.toString());
                    exchange.sendResponseHeaders(302, -1);
                }
            } else if (path.startsWith("/files/")) {
                send(exchange, 404, "text/plain", "not found");
            } else {
                // The app's connectivity check is a GET on the service URL that must answer 200.
                send(exchange, 200, "text/html", "<html><body>XnappSyncService</body></html>");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                send(exchange, 500, "text/plain", String.valueOf(ex));
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    /** Reads the method element of the SOAP body and its child parameters, answers <MResponse><MResult>. */
    void soap(HttpExchange exchange, byte[] body) throws Exception {
        XmlPullParser parser = new KXmlParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new ByteArrayInputStream(body), null);
        while (!(parser.next() == XmlPullParser.START_TAG && parser.getName().equals("Body"))) {
            if (parser.getEventType() == XmlPullParser.END_DOCUMENT) throw new Exception("no SOAP Body");
        }
        parser.nextTag();
        String method = parser.getName();
        String namespace = parser.getNamespace();
        Map<String, String> params = new LinkedHashMap<>();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            params.put(name, parser.nextText());
        }
        String result;
        synchronized (this) {
            result = service.call(method, params);
        }
        String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>";
        if (result == null) {
            send(exchange, 500, "text/xml; charset=utf-8", envelope + "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
                    + escape("Server did not recognize the value of HTTP Header SOAPAction: " + exchange.getRequestHeaders().getFirst("SOAPAction"))
                    + "</faultstring></soap:Fault></soap:Body></soap:Envelope>");
        } else {
            send(exchange, 200, "text/xml; charset=utf-8", envelope + "<" + method + "Response xmlns=\"" + escape(namespace) + "\"><"
                    + method + "Result>" + escape(result) + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>");
        }
    }

    static void send(HttpExchange exchange, int status, String type, String text) throws Exception {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- certificate ----

    /**
     * Makes the key pair with keytool once per JVM (named by the System property syncserver.keystore, since the
     * JVM's default trust is read only once), and a truststore holding its certificate. Its CN is the address, since
     * the platform's legacy Apache verifier (the app's mobile-data client) matches the host against the CN and DNS
     * names only, not IP entries.
     * Another stand-in on HTTPS (stubs/s3) takes it through sslContext(workDir), the truststore written there.
     */
    public SSLContext sslContext(File workDir) throws Exception {
        this.workDir = workDir;
        return sslContext();
    }

    SSLContext sslContext() throws Exception {
        File keyFile = new File(System.getProperty("syncserver.keystore", new File(workDir, "server.p12").getPath()));
        System.setProperty("syncserver.keystore", keyFile.getPath());
        if (!keyFile.exists()) {
            Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", "syncserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=127.0.0.1", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12",
                    "-keystore", keyFile.getPath(), "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
                    .redirectErrorStream(true).start();
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (process.waitFor() != 0) throw new Exception("keytool failed: " + output);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyFile)) {
            keyStore.load(in, STORE_PASSWORD.toCharArray());
        }
        Certificate certificate = keyStore.getCertificate("syncserver");
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("syncserver", certificate);
        try (OutputStream out = new FileOutputStream(trustStore())) {
            trust.store(out, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    // ---- database ----

    /** Through the driver class itself, not DriverManager, so it works from any class loader (e.g. a Robolectric sandbox). */
    static Connection open(File file) throws Exception {
        Driver driver = (Driver) Class.forName("org.sqlite.JDBC").getDeclaredConstructor().newInstance();
        return driver.connect("jdbc:sqlite:" + file.getPath(), new java.util.Properties());
    }

    int exec(String sql, Object... args) throws SQLException {
        try (PreparedStatement statement = db.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) statement.setObject(i + 1, args[i]);
            return statement.executeUpdate();
        }
    }

    List<Map<String, Object>> rows(String sql, Object... args) throws SQLException {
        List<Map<String, Object>> list = new ArrayList<>();
        try (PreparedStatement statement = db.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) statement.setObject(i + 1, args[i]);
            try (ResultSet resultSet = statement.executeQuery()) {
                ResultSetMetaData meta = resultSet.getMetaData();
                while (resultSet.next()) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (int c = 1; c <= meta.getColumnCount(); c++) row.put(meta.getColumnLabel(c), resultSet.getObject(c));
                    list.add(row);
                }
            }
        }
        return list;
    }

    Map<String, Object> row(String sql, Object... args) throws SQLException {
        List<Map<String, Object>> list = rows(sql, args);
        return list.isEmpty() ? null : list.get(0);
    }

    Object one(String sql, Object... args) throws SQLException {
        Map<String, Object> row = row(sql, args);
        return row == null ? null : row.values().iterator().next();
    }

    long insert(String sql, Object... args) throws SQLException {
        exec(sql, args);
        return ((Number) one("SELECT last_insert_rowid()")).longValue();
    }

    /**
     * Applies an upload {"NewDataSet":[{"Table":[{"col":"val",...}],...}]} to server.db in one transaction:
     * each row is written with INSERT OR REPLACE; the text "null" is NULL. A table new to server.db takes its
     * definition from master.db, else gets the row's columns; missing columns are added. Returns the row count.
     */
    int applyUpload(String json) throws Exception {
        JSONArray dataSet = new JSONObject(json).optJSONArray("NewDataSet");
        int count = 0;
        if (dataSet == null) return 0;
        db.setAutoCommit(false);
        try {
            for (int i = 0; i < dataSet.length(); i++) {
                JSONObject tables = dataSet.getJSONObject(i);
                for (Iterator<String> it = tables.keys(); it.hasNext(); ) {
                    String table = it.next();
                    for (Map<String, Object> row : SyncService.toRows(tables.getJSONArray(table))) {
                        List<String> columns = new ArrayList<>(row.keySet());
                        ensureTable(table, columns);
                        List<Object> values = new ArrayList<>();
                        for (Object value : row.values()) values.add("null".equals(value) ? null : value);
                        exec("INSERT OR REPLACE INTO main." + quote(table) + " (" + columnList(columns) + ") VALUES (" + marks(columns.size()) + ")",
                                values.toArray());
                        count++;
                    }
                }
            }
            db.commit();
        } catch (Exception ex) {
            db.rollback();
            throw ex;
        } finally {
            db.setAutoCommit(true);
        }
        return count;
    }

    void ensureTable(String table, List<String> columns) throws SQLException {
        Set<String> have = new HashSet<>();
        for (Map<String, Object> info : rows("PRAGMA main.table_info(" + quote(table) + ")")) {
            have.add(info.get("name").toString().toLowerCase());
        }
        if (have.isEmpty()) {
            Object ddl = one("SELECT sql FROM master.sqlite_master WHERE type = 'table' AND name = ? COLLATE NOCASE", table);
            exec(ddl != null ? ddl.toString() : "CREATE TABLE " + quote(table) + " (" + columnList(columns) + ")");
            ensureTable(table, columns);
            return;
        }
        for (String column : columns) {
            if (!have.contains(column.toLowerCase())) exec("ALTER TABLE main." + quote(table) + " ADD COLUMN " + quote(column));
        }
    }

    static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    static String columnList(List<String> columns) {
        StringBuilder text = new StringBuilder();
        for (String column : columns) text.append(text.length() == 0 ? "" : ", ").append(quote(column));
        return text.toString();
    }

    static String marks(int count) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < count; i++) text.append(i == 0 ? "?" : ", ?");
        return text.toString();
    }

    public static List<File> schemaFiles(File schema) {
        List<File> files = new ArrayList<>();
        if (schema.isDirectory()) {
            File[] list = schema.listFiles((dir, name) -> name.endsWith(".sql"));
            Arrays.sort(list);
            files.addAll(Arrays.asList(list));
        } else if (schema.isFile()) {
            files.add(schema);
        } else {
            System.err.println("syncserver: no schema at " + schema.getAbsolutePath() + ", master.db starts empty");
        }
        return files;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
    }

    // ---- files ----

    /** The last path segment only, so a name never leaves the files folder. */
    static String safeName(String name) {
        return name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
    }

    String fileUrl(String name) {
        return baseUrl + "/files/" + name;
    }

    /** Writes a one-entry zip into the files folder; returns "<url>:<md5-hex of the zip>", as data_path reads. */
    String publishZip(String name, String entryName, byte[] content) throws Exception {
        File zipFile = new File(filesDir, name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
            zip.putNextEntry(new ZipEntry(entryName));
            zip.write(content);
            zip.closeEntry();
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(zipFile.toPath()))) hex.append(String.format("%02x", b));
        return fileUrl(name) + ":" + hex;
    }

    static String gunzipBase64(String text) throws Exception {
        byte[] bytes = java.util.Base64.getMimeDecoder().decode(text);
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String gzipBase64(String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (OutputStream out = new GZIPOutputStream(bytes)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return java.util.Base64.getEncoder().encodeToString(bytes.toByteArray());
    }
}
