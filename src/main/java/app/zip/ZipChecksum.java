/*
 * Computes a CRC32 over the central directory of a zip file. fileCrc opens the file read-only,
 * findEndRecord scans backward for the end-of-central-directory record to get the directory's size
 * and offset, and entryCrc checksums exactly that byte range. IOExceptions are rethrown unchecked
 * through sneakyThrow.
 */
package app.zip;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;
import java.util.zip.ZipException;

public final class ZipChecksum {

    /**
     * Size and offset are read as unsigned 32-bit values, so they are held in longs.
     */
    public static class CentralDirectoryInfo {
        public long size;
        public long offset;
    }

    public static long fileCrc(File file) {
        try {
            RandomAccessFile raf = new RandomAccessFile(file, "r");
            try {
                final CentralDirectoryInfo info = findEndRecord(raf);
                return entryCrc(raf, info);
            } finally {
                raf.close();
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Scans backward one byte at a time, reaching up to 65536 bytes before the last possible start
     * position, since a trailing zip comment may push the record back.
     */
    public static CentralDirectoryInfo findEndRecord(RandomAccessFile raf) throws IOException {
        // the end record is at least 22 bytes long, so start at the last position where it could begin.
        long scanOffset = raf.length() - 22;
        if (scanOffset < 0) {
            throw new ZipException("File too short to be a zip file: " + raf.length());
        }

        // set the scan limit.
        long stopOffset = scanOffset - 65536;
        if (stopOffset < 0) {
            stopOffset = 0;
        }

        // find the end of central directory signature.
        final int endRecordSignature = Integer.reverseBytes(0x06054b50);
        while (true) {
            raf.seek(scanOffset);
            if (raf.readInt() == endRecordSignature) {
                break;
            }
            // For a 100-byte file, scanOffset starts at 78 and stopOffset clamps to 0, so at most
            // 79 positions are tried.
            if (--scanOffset < stopOffset) {
                throw new ZipException("End Of Central Directory signature not found");
            }
        }

        // skip disk number, start disk, entries on this disk and total entries: 2 bytes each.
        raf.skipBytes(2 + 2 + 2 + 2);
        CentralDirectoryInfo info = new CentralDirectoryInfo();
        // The mask keeps values of 2^31 and above positive; a raw int of -1 becomes 4294967295.
        info.size = Integer.reverseBytes(raf.readInt()) & 0xFFFFFFFFL;
        info.offset = Integer.reverseBytes(raf.readInt()) & 0xFFFFFFFFL;
        return info;
    }

    public static long entryCrc(RandomAccessFile raf, CentralDirectoryInfo info) throws IOException {
        CRC32 crc = new CRC32();
        long compressedRemaining = info.size;
        raf.seek(info.offset);
        byte[] buffer = new byte[16 * 1024];

        // Each read is capped by the remaining count, so exactly size bytes are hashed. With size
        // 0, the read returns 0 and the loop breaks immediately, giving the empty CRC of 0.
        int readLen = raf.read(buffer, 0, (int) Math.min(buffer.length, compressedRemaining));
        while (readLen != -1) {
            crc.update(buffer, 0, readLen);
            compressedRemaining -= readLen;
            if (compressedRemaining == 0) {
                break;
            }
            readLen = raf.read(buffer, 0, (int) Math.min(buffer.length, compressedRemaining));
        }
        return crc.getValue();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic type is inferred as an unchecked exception at the call site, so the original
        // checked exception propagates unchanged; the return type only lets callers write throw.
        throw (T) thrown;
    }
}
