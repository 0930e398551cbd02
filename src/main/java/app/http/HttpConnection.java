/*
 * Abstraction over one HTTP exchange: set the method, request headers and fixed body length, write
 * the body through openOutputStream, then read the status code and either the response stream or
 * the error stream, list the headers, and disconnect.
 */
package app.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.util.List;

public abstract interface HttpConnection {

    public abstract InputStream openInputStream() throws IOException;

    public abstract int getResponseCode() throws IOException;

    public abstract InputStream getErrorStream();

    public abstract OutputStream openOutputStream() throws IOException;

    public abstract void disconnect();

    public abstract List getHeaders();

    public abstract void setRequestMethod(String POST) throws ProtocolException;

    public abstract void setRequestProperty(String header, String value);

    public abstract void setFixedLengthStreaming(int outputSize);
    
}
