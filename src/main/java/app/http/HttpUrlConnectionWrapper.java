/*
 * Adapts java.net.HttpURLConnection to HttpConnection. The constructor opens and configures the
 * connection, each request and response method forwards straight to it, and getHeaders flattens
 * the multi-valued header map into Header pairs.
 */
package app.http;

import app.message.Header;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HttpUrlConnectionWrapper implements HttpConnection {

    public HttpURLConnection connection;

    public HttpUrlConnectionWrapper(Proxy proxy, String url, int connectTimeout, int readTimeout) throws IOException {
        URL u = new URL(url);
        // A null proxy uses the default route; otherwise traffic goes through the given proxy.
        // openConnection does not contact the server yet.
        if (proxy == null) {
            this.connection = (HttpURLConnection) u.openConnection();
        } else {
            this.connection = (HttpURLConnection) u.openConnection(proxy);
        }
        this.connection.setUseCaches(false);
        // Enabling output lets openOutputStream send a request body.
        this.connection.setDoOutput(true);
        this.connection.setDoInput(true);
        // Both timeouts are in milliseconds; zero means wait indefinitely and a negative value
        // throws IllegalArgumentException.
        this.connection.setConnectTimeout(connectTimeout);
        this.connection.setReadTimeout(readTimeout);
    }

    @Override
    public InputStream openInputStream() throws IOException {
        return this.connection.getInputStream();
    }

    @Override
    public int getResponseCode() throws IOException {
        return this.connection.getResponseCode();
    }

    @Override
    public InputStream getErrorStream() {
        return this.connection.getErrorStream();
    }

    @Override
    public OutputStream openOutputStream() throws IOException {
        return this.connection.getOutputStream();
    }

    @Override
    public void disconnect() {
        this.connection.disconnect();
    }

    @Override
    public List getHeaders() {
        List<Header> headers = new LinkedList<Header>();
        // HttpURLConnection lists the status line under a null key, so the result can include a
        // Header with a null name.
        Map<String, List<String>> map = connection.getHeaderFields();
        if (map != null) {
            for (String key : map.keySet()) {
                List<String> list = map.get(key);
                // One Header per value: a key with two values, such as two Set-Cookie lines,
                // yields two entries with the same name.
                for (int i = 0; i < list.size(); i++) {
                    String val = list.get(i);
                    headers.add(new Header(key, val));
                }
            }
        }
        return headers;
    }

    @Override
    public void setRequestMethod(String POST) throws ProtocolException {
        this.connection.setRequestMethod(POST);
    }

    @Override
    public void setRequestProperty(String header, String value) {
        this.connection.setRequestProperty(header, value);
    }

    @Override
    public void setFixedLengthStreaming(int outputSize) {
        this.connection.setFixedLengthStreamingMode(outputSize);
    }
}
