package app.net;

import app.http.HttpConnection;
import app.http.HttpResponseException;
import app.http.HttpUrlConnectionWrapper;
import app.http.XmlRequest;
import app.message.AppSettings;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import soap.SoapProperty;

import org.xmlpull.v1.XmlPullParserException;

/**
 * SOAP 1.1 client of one web service: each call POSTs the envelope of one method to the url, with
 * SOAPAction = soapAction + method, and returns the text of the method's result. A SOAP fault or
 * a reply other than HTTP 200 throws.
 */
public class ServiceClient extends XmlRequest {

    public String namespace;
    public String soapAction;

    /**
     * The connect timeout is AppSettings.webServiceCallTimeout seconds.
     */
    public ServiceClient(String namespace, String soapAction, String url) {
        super(url, app.util.AppSettings.webServiceCallTimeout * 1000);
        this.namespace = namespace;
        this.soapAction = soapAction;
    }

    public String call(String method, SoapProperty[] properties) throws IOException, XmlPullParserException {
        AppSettings envelope = new AppSettings(namespace, method, properties);
        byte[] request = serialize(envelope, "UTF-8");
        HttpConnection connection = new HttpUrlConnectionWrapper(proxy, url, connectTimeout, readTimeout);
        try {
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + method + "\"");
            connection.setFixedLengthStreaming(request.length);
            OutputStream os = connection.openOutputStream();
            os.write(request, 0, request.length);
            os.flush();
            os.close();

            int status = connection.getResponseCode();
            InputStream is;
            if (status == 200) {
                is = connection.openInputStream();
            } else {
                // A SOAP fault comes with HTTP 500 and the fault envelope in the error body.
                is = connection.getErrorStream();
                if (status != 500 || is == null) {
                    throw new HttpResponseException("HTTP request failed, HTTP status: " + status, status, connection.getHeaders());
                }
            }
            parse(envelope, is);
        } finally {
            connection.disconnect();
        }
        if (envelope.fault != null) {
            throw new IOException(envelope.fault);
        }
        return envelope.result;
    }

    public String invoke(String method, SoapProperty[] properties) throws IOException, XmlPullParserException {
        return call(method, properties);
    }

    public String callService(String method, SoapProperty[] properties) throws IOException, XmlPullParserException {
        return call(method, properties);
    }
}
