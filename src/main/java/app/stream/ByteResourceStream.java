/*
 * Byte-array input stream serving as a javax.mail SharedInputStream, so sub-streams share one
 * buffer with no copying.
 */
package app.stream;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.mail.internet.SharedInputStream;

/**
 * ByteArrayInputStream
 * <p/>
 * 实现SeekableStream接口来取代ByteArrayInputStream
 */
public class ByteResourceStream extends ByteArrayInputStream
        implements SharedInputStream {
    public ByteResourceStream(byte buf[]) { super(buf); }

    public ByteResourceStream(byte buf[], int offset, int length) { super(buf, offset, length); this.offset = offset; }

    @Override
    public long getPosition(){
        // Counted from this view's offset, so a view at offset 5 reports 0 before any read.
        return  pos - offset;
    }

    @Override
    public InputStream newStream(long start, final long totalLength) {
        if(start < 0)
            throw new IllegalArgumentException("start < 0");

        // With a buffer of 10 bytes, offset 2 and start 3, passing -1 gives length 8, so the new
        // view covers bytes 5 to 9.
        long length = (totalLength == -1 ? count - offset : totalLength);
        return new ByteResourceStream(buf, offset + (int)start, (int)(length - start));
    }

    public int offset = 0;
}
