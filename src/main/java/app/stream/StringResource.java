/*
 * Read-only DataSource over a string that is encoded once in the constructor. Each call to
 * getInputStream hands out a fresh ByteResourceStream over the stored bytes, so every reader
 * starts at position 0.
 */
package app.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import javax.activation.DataSource;

import javax.mail.internet.ContentType;
import javax.mail.internet.MimeUtility;
import javax.mail.internet.ParseException;

public class StringResource implements DataSource{
    /**
     * The charset comes from the type's parameters. An unparseable type or a missing charset falls
     * back to MimeUtility.getDefaultJavaCharset(). A charset the runtime does not know throws
     * UnsupportedEncodingException.
     */
    public  StringResource(String value, String type)
        throws UnsupportedEncodingException {
        // A negative length tells getInputStream to use the whole byte array; a caller may set a
        // smaller length first to expose only a prefix.
        this.length = -1;
        this.name = "";
        String encoding = null;

        try{
            ContentType pm = new ContentType(type);
            encoding = pm.getParameter("charset");
        } catch(ParseException e){}

        // javaCharset turns a MIME charset name into its Java name before the null check picks the
        // default.
        encoding = MimeUtility.javaCharset(encoding);

        if(encoding == null)
            encoding = MimeUtility.getDefaultJavaCharset();

        this.data = value.getBytes(encoding);
        this.type = type;
    }

    @Override
    public String getContentType() {
        return type;
    }

    @Override
    public InputStream getInputStream() {
        try{
            if(data == null)
                throw new IOException("no data");
            // The length is fixed on the first call and kept for later calls.
            if(length < 0)
                length = data.length;

            return new ByteResourceStream(data, 0, length);
        }catch (Throwable ex){
            // 不声明受检异常，直接重新抛出
            throw rethrowUnchecked(ex);
        }
    }

    // Read only: there is nothing to write to.
    @Override
    public OutputStream getOutputStream() throws IOException {
        throw new IOException("cannot do this");
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * T is inferred as RuntimeException at the call site, so a checked exception passes through
     * the unchecked cast; returning RuntimeException lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T
    {
        throw (T) throwable;
    }

    public byte data[];
    public int length;
    public String type;
    public String name;
}
