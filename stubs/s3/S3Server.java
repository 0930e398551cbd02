// Stand-in for Amazon S3 (chat attachments, log and media uploads), which can't be had here. A small HTTPS
// server on 127.0.0.1 with the sync stand-in's self-signed certificate (SyncServer.sslContext: its key pair made
// once per JVM, its truststore written to WORKDIR/truststore.p12), addressed path-style: PUT /bucket/key stores
// the body (decoded from aws-chunked, as the AWS SDK streams it) under WORKDIR/bucket/key and answers the ETag
// (its MD5) that the SDK checks; GET /bucket/key serves it back, 404 if none.
// It checks no signature. The app reaches it through its S3ENDPOINT setting (https://127.0.0.1:PORT); the
// app's JVM trusts the truststore (-Djavax.net.ssl.trustStore=... -Djavax.net.ssl.trustStorePassword=changeit).
// java -cp <class path> s3.S3Server PORT WORKDIR
package s3;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;

import syncserver.SyncServer;

public final class S3Server {
    private final File root;
    private final SyncServer certificate = new SyncServer();
    private HttpsServer server;

    public S3Server(File root) {
        this.root = root;
    }

    public static void main(String[] args) throws Exception {
        S3Server s3Server = new S3Server(new File(args[1]));
        System.out.println(s3Server.start(Integer.parseInt(args[0])));
        System.out.println("S3_TRUSTSTORE=" + s3Server.trustStore().getPath());
    }

    /** Starts on the given port (0: any free one) and returns the endpoint, https://127.0.0.1:PORT. */
    public String start(int port) throws Exception {
        root.mkdirs();
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(certificate.sslContext(root)));
        server.createContext("/", this::handle);
        server.start();
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    /** PKCS12 file (password changeit) holding the certificate; the app's JVM trusts it. */
    public File trustStore() {
        return certificate.trustStore();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    /** The bytes stored under bucket/key, or null. */
    public byte[] object(String bucket, String key) throws Exception {
        File file = file("/" + bucket + "/" + key);
        return file != null && file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    private void handle(HttpExchange exchange) {
        try (InputStream in = exchange.getRequestBody(); OutputStream out = exchange.getResponseBody()) {
            File file = file(exchange.getRequestURI().getPath());
            if (file == null) {
                exchange.sendResponseHeaders(400, -1);
            } else if ("PUT".equals(exchange.getRequestMethod())) {
                byte[] body = in.readAllBytes();
                String hash = exchange.getRequestHeaders().getFirst("x-amz-content-sha256");
                if (hash != null && hash.startsWith("STREAMING-")) body = unchunk(body);
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), body);
                StringBuilder md5 = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(body)) md5.append(String.format("%02x", b));
                exchange.getResponseHeaders().set("ETag", "\"" + md5 + "\"");
                exchange.sendResponseHeaders(200, -1);
            } else if ("GET".equals(exchange.getRequestMethod()) && file.isFile()) {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                out.write(body);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    /** The payload of an aws-chunked body: chunks of "hex-size;chunk-signature=...\r\n" data "\r\n", ending with size 0. */
    static byte[] unchunk(byte[] body) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        int at = 0;
        while (at < body.length) {
            int end = at;
            while (end + 1 < body.length && !(body[end] == '\r' && body[end + 1] == '\n')) end++;
            String header = new String(body, at, end - at, java.nio.charset.StandardCharsets.ISO_8859_1);
            int size = Integer.parseInt(header.split(";", 2)[0].trim(), 16);
            if (size == 0) break;
            out.write(body, end + 2, size);
            at = end + 2 + size + 2;
        }
        return out.toByteArray();
    }

    /** WORKDIR/bucket/key for the path /bucket/key; null for a path without both or one that climbs out. */
    private File file(String path) throws Exception {
        String[] parts = path.replaceFirst("^/+", "").split("/", 2);
        if (parts.length < 2 || parts[0].isEmpty() || parts[1].isEmpty()) return null;
        File file = new File(new File(root, parts[0]), parts[1]).getCanonicalFile();
        return file.getPath().startsWith(root.getCanonicalPath() + File.separator) ? file : null;
    }
}
