/*
 * IOException that keeps the response headers; the protocol string becomes the message and
 * responseCode is not stored.
 */
package app.http;

import java.io.IOException;
import java.util.List;

public class HttpResponseException extends IOException {

    public List headers;
       
    public HttpResponseException(String protocol, int responseCode, List headers) {
        super(protocol);
        this.headers = headers;
    }
}
