/*
 * Base for XML requests that holds endpoint and connection settings and converts an AppSettings
 * object to and from XML. serialize writes xmlHeader, then the object through an XmlSerializer
 * with the configured namespace prefixes, then CR LF; parse feeds a namespace-aware pull parser to
 * the object and closes the stream.
 */
package app.http;

import app.message.AppSettings;
import app.xml.XmlPullParserImpl;
import app.xml.XmlSerializerImpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.util.HashMap;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class XmlRequest {

    public String url;
    public int connectTimeout = 20000;
    public int readTimeout = 20000;
    public String xmlHeader = "";
    /**
     * Only the starting capacity of the output buffer; larger payloads still grow it.
     */
    public int bufferSize = 256 * 1024;
    /**
     * Maps prefix to namespace URI; entries must be Strings or serialize throws
     * ClassCastException.
     */
    public HashMap namespaces = new HashMap();
    public Proxy proxy;
    public boolean useCaches;

    public XmlRequest(String url, int connectTimeout) {
        this.url = url;
        this.connectTimeout = connectTimeout;
    }

    public byte[] serialize(AppSettings app, String encoding) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(this.bufferSize);
        // Encoded with the platform default charset, not the encoding argument.
        baos.write(xmlHeader.getBytes());
        XmlSerializer s = new XmlSerializerImpl();
        Iterator iterator = this.namespaces.keySet().iterator();
        // The output must be set before any setPrefix call.
        s.setOutput(baos, encoding);
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            String value = (String) namespaces.get(key);
            s.setPrefix(key, value);
        }
        app.write(s);
        s.flush();
        baos.write(13);
        baos.write(10);
        baos.flush();
        return baos.toByteArray();
    }

    public void parse(AppSettings app, InputStream inputStream) throws IOException, XmlPullParserException {
        XmlPullParser xpp = new XmlPullParserImpl();
        xpp.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", true);
        xpp.setInput(inputStream, null);
        app.parse(xpp);
        // Closed only when app.parse returns normally; an exception leaves the stream open.
        inputStream.close();
    }
}
