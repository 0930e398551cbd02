/*
 * Builds request frames for a fingerprint device, each starting with one command byte, sends them
 * through the subclass's transmit and decodes the replies. Each reply begins with an ASCII decimal
 * status followed by one terminator byte; parseResponse throws DeviceException on a non-zero
 * status and returns the payload after it. Image download has two phases: the private getIdentity
 * returns the total size as four big-endian bytes, then getImageData fetches chunks of at most
 * 2044 bytes by offset until the buffer is full. The other methods send one frame each and read
 * the payload as raw bytes, decimal text or a comma-separated list.
 */
package fingerprint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class FingerprintDevice {
   
    public static final int IMAGE_COMPRESSION_NONE = 0x00;
    
    public static final int IMAGE_FORMAT_ANSI = 0x00;
    public static final int IMAGE_FORMAT_ISO = 0x01;
    
    public static final int IMAGE_SIZE_SMALL = 0x00;
    public static final int IMAGE_SIZE_LARGE = 0x01;
    
    public static final int TEMPLATE_FORMAT_NATIVE = 0x00;
    public static final int TEMPLATE_FORMAT_ANSI = 0x01;
    public static final int TEMPLATE_FORMAT_ISO_FMR = 0x02;
    public static final int TEMPLATE_FORMAT_ISO_FMC_N = 0x03;
    public static final int TEMPLATE_FORMAT_ISO_FMC_C = 0x04;
    
    /**
     * Sends one complete request frame and returns the device's raw reply; every command method
     * here goes through it.
     */
    public abstract byte[] transmit(byte[] req)
    throws IOException;


    /**
     * Offset and length each go out as four big-endian bytes, because ByteArrayOutputStream.write
     * keeps only the low eight bits of its int. For example, offset 2044 is sent as 00 00 07 FC.
     */
    private byte[] getImageData(int offset, int length) 
    throws IOException {
	ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xa7);
        out.write(offset>>24);
        out.write(offset>>16);
        out.write(offset>>8);
        out.write(offset>>0);
        out.write(length>>24);
        out.write(length>>16);
        out.write(length>>8);
        out.write(length>>0);
        return parseResponse(transmit(out.toByteArray()));
    }

    /**
     * Skips non-digit bytes at the start, reads the digits that follow as a decimal status, then
     * drops the one byte after them. A reply "0:ABC" returns ABC, and "12:" throws
     * DeviceException(-12). An empty reply, or one with no digits, counts as status 0 and yields
     * an empty array.
     */
    private byte[] parseResponse(byte[] data)
    throws DeviceException {
    
        int i = 0;
    
        // Skip data before first digit
        for(;i<data.length;i++) {
            int c = data[i]&0xff;
            if(c>='0' && c<='9') {
                break;
            }
        }
    
        // Parse error code
        int code = 0;
        for(;i<data.length;i++) {
            int c = data[i]&0xff;
            if(c<'0' || c>'9') {
                // Skip the terminating character
                i++;
                break;
            }
            code = code*10+c-'0';
        }
    
        if(code!=0) throw new DeviceException(-code);
    
        // Return the rest of the data.
        byte[] res = new byte[data.length-i];
        System.arraycopy(data,i,res,0,res.length);
        return res;
    }

    /**
     * new String(byte[]) decodes with the platform default charset.
     */
    private String parseResponseAsString(byte[] data)
    throws DeviceException {
        data = parseResponse(data);
        return new String(data);
    }

    public Identity checkIdentity()
    throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The payload is handed to Identity, which splits it into a decimal slot number and the
        // bytes after it.
        out.write(0xa3);
        byte[] resp = parseResponse(transmit(out.toByteArray()));
        return new Identity(resp);
    }

    public void deleteIdentity(int slot)
    throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xa2);
        out.write(slot);
        parseResponse(transmit(out.toByteArray()));
    }

    public int enrolIdentity(byte[] data)
    throws IOException {
        // The length goes out as a single byte, which is why the payload is capped at 100 bytes. A
        // reply payload that is not decimal text makes Integer.parseInt throw
        // NumberFormatException.
        if(data.length>100) throw new IllegalArgumentException("The parameter 'identity' contains too much data");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xa1);
        out.write(data.length);
        out.write(data);
        return Integer.parseInt(parseResponseAsString(transmit(out.toByteArray())));
    }

    public int enrolIdentity(String nin)
    throws IOException {
        // The bytes are encoded with the default charset before the size check, so the 100-byte
        // limit counts encoded bytes, not characters.
        return enrolIdentity(nin.getBytes());
    }

    /**
     * The listener first gets (total, 0, empty array), then the running byte count and the new
     * chunk after each chunk. A total of 5000 is fetched as 2044, 2044 and 912 bytes. A total of 0
     * sends no chunk requests and returns an empty record.
     */
    public FingerImageRecord getIdentity(int slot, int format, int compression, ProgressListener listener)
    throws IOException {
        
        byte[] data = null;
        
	int totalLength = getIdentity(slot, format, compression);
        data = new byte[totalLength];
        
        if(listener != null) {
            listener.onProgress(totalLength, 0, new byte[0]);
        }
        
	int offset = 0;
        while(offset < totalLength) {
            int length = Math.min(totalLength-offset,2044);
            byte[] buf = getImageData(offset,length);
            // A chunk longer than requested would overrun the buffer, and an empty one would never
            // advance offset, so the loop would not end. Shorter non-empty chunks are accepted,
            // and the next request starts where the chunk ended.
            if(buf.length == 0 || buf.length > length) {
                throw new IOException("Invalid image data chunk length: " + buf.length);
            }
            System.arraycopy(buf, 0, data, offset, buf.length);
            offset += buf.length;
            if(listener != null) {
                listener.onProgress(totalLength, offset, buf);
            }
        }
        
	// Any format other than IMAGE_FORMAT_ISO is labelled as the ANSI record.
	return new FingerImageRecord(data,format==IMAGE_FORMAT_ISO);
    }

    public String getLibraryInformation()
    throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xa9);
        byte[] resp = parseResponse(transmit(out.toByteArray()));
        return new String(resp);
    }

    /**
     * Sends command 0xaa with only a format byte; compare the two-argument overload below.
     */
    public byte[] getTemplate(int format)
    throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xaa);
        out.write(format);
        byte[] resp = parseResponse(transmit(out.toByteArray()));
        return resp;
    }

    public int[] listSlots()
    throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xa4);
        String slots = parseResponseAsString(transmit(out.toByteArray()));
        if(slots.length()==0) return new int[0];
        // For "1,3,7" this gives {1,3,7}. split drops trailing empty strings, so "1,3," also
        // works, but spaces make parseInt throw.
        String[] slotArray = slots.split(",");
        int[] res = new int[slotArray.length];
        for(int i=0;i<slotArray.length;i++) {
            res[i] = Integer.parseInt(slotArray[i]);
        }
        return res;
    }

    /**
     * Unlike enrolIdentity, the length here is a four-byte big-endian prefix, so no 100-byte cap
     * applies. The reply payload is parsed as a decimal int.
     */
    public int setTemplate(int format, byte[] data)
    throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xac);
        out.write(format);
        out.write(data.length>>24);
        out.write(data.length>>16);
        out.write(data.length>>8);
        out.write(data.length>>0);
        out.write(data);
        return Integer.parseInt(parseResponseAsString(transmit(out.toByteArray())));
    }

    public void wipeIdentity()
    throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xa8);
        parseResponse(transmit(out.toByteArray()));
    }

    public byte[] getTemplate(int slot, int format)
    throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xab);
        // The format byte is sent before the slot byte, the reverse of the argument order.
        out.write(format);
        out.write(slot);
        byte[] resp = parseResponse(transmit(out.toByteArray()));
        return resp;
    }
    
    /**
     * Bytes after the first four are ignored. For example, 00 00 13 88 gives 5000. If the top bit
     * is set the int turns negative and is rejected, so sizes stop at 2^31-1.
     */
    private int getIdentity(int slot, int imageFormat, int imageCompression)
    throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xa6);
        out.write(slot);
        out.write(imageFormat);
        out.write(imageCompression);
        byte[] resp = parseResponse(transmit(out.toByteArray()));
        if(resp.length < 4) {
            throw new IOException("Invalid image length response");
        }
        int length = ((resp[0]&0xff) << 24) | ((resp[1]&0xff) << 16) | ((resp[2]&0xff) << 8) |((resp[3]&0xff) << 0);
        if(length < 0) {
            throw new IOException("Invalid image length: " + length);
        }
        return length;
    }
    
    /**
     * Called synchronously inside getIdentity. data is the chunk just copied, or an empty array on
     * the first call.
     */
    public static interface ProgressListener {
        
        public void onProgress(int total, int completed, byte[] data);
        
    }
    
    /**
     * A non-zero status code in a device reply; the code is kept negated.
     */
    public static class DeviceException extends IOException {

        /**
         * Holds the negated status, so a reply starting "12" stores -12.
         */
        public int errorCode;

        public DeviceException(int errorCode) {
            super("Device error: " + errorCode);
            this.errorCode = errorCode;
        }
    }

    /**
     * Leading digits form the slot and the next byte is dropped as a separator; the rest becomes
     * identityData, so "3:ABC" gives slot 3 and data ABC. Unlike parseResponse, non-digits at the
     * start are not skipped: a payload that begins with a non-digit leaves slot at 0 and loses its
     * first byte.
     */
    public static class Identity {
        
        public int slot;
        public byte[] identityData;
        
        public Identity(byte[] data) {
            int i=0;
        
            // Parse ID
            for(;i<data.length;i++) {
                int c = data[i]&0xff;
                if(c>='0' && c<='9') {
                    slot = slot*10+c-'0';
                }
                else {
                    // Skip the terminating character
                    i++;
                    break;
                }
            }
        
            // Parse data
            identityData = new byte[data.length-i];
            System.arraycopy(data,i,identityData,0,identityData.length);
        }
        
        public String getIdentityText() {
            return new String(identityData);
        }
        
        public int getSlot() {
            return slot;
        }
        
        public String toString() {
            return "Identity [slot="+getSlot()+",identity="+getIdentityText()+"]";
        }
        
    } 
}
