/*
 * Tests drive FMP10TZA and FMP10KEN over in-memory streams: a ByteArrayInputStream replays
 * scripted printer replies and a ByteArrayOutputStream captures every byte the driver writes.
 * packed builds both kinds of message. With status null it gives a host frame, and with six status
 * bytes it gives a printer reply. join concatenates them into one byte script. Each test checks
 * the driver's returned data or exception, then the exact bytes sent. Sequence numbers start at
 * 0x20 and rise by one per command.
 */
package com.mirivo.fiscalprinter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mirivo.fiscalprinter.ken.FMP10KEN;
import com.mirivo.fiscalprinter.tza.FMP10TZA;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

/**
 * The fiscal printer's framing as the drivers speak it (FMP10TZA over FPBase): host frame
 * 01 LEN SEQ CMD DATA 05 BCC 03, printer reply 01 LEN SEQ CMD DATA 04 STATUS(6) 05 BCC 03, SYN skipped,
 * NAK answered by sending the same frame again, a bad checksum or an error bit refused.
 */
public class FiscalFramingTest {

    /**
     * Six zero status bytes, so the reply has no error bit set.
     */
    private static final byte[] OK = new byte[6];

    /** One packed message: LEN = 20h + bytes from LEN to 05; BCC = their sum as four nibbles + 30h. */
    static byte[] packed(int seq, int cmd, String data, byte[] status) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(seq);
        body.write(cmd);
        // ISO-8859-1 maps each character to one byte, so the data length equals the string length.
        body.writeBytes(data.getBytes(StandardCharsets.ISO_8859_1));
        if (status != null) {
            body.write(0x04);
            body.writeBytes(status);
        }
        body.write(0x05);
        byte[] b = body.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x01);
        // The +1 counts the LEN byte itself. For seq, cmd, no data and 05, b has 3 bytes, so len
        // is 0x24.
        int len = 0x20 + 1 + b.length;
        out.write(len);
        out.writeBytes(b);
        int sum = len;
        // Masking with 0xFF adds each byte as unsigned.
        for (byte x : b) sum += x & 0xFF;
        // The nibbles are written high first. For packed(0x20, 0x36, "", null) the sum is
        // 0x24+0x20+0x36+0x05 = 0x7F, which gives 30 30 37 3F.
        for (int shift = 12; shift >= 0; shift -= 4) out.write(((sum >> shift) & 0x0F) + 0x30);
        out.write(0x03);
        return out.toByteArray();
    }

    static byte[] join(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.writeBytes(p);
        return out.toByteArray();
    }

    @Test
    public void commandsAreFramedInSequenceAndWaitingIsSkipped() throws Exception {
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // The two 0x16 bytes come before the first reply, and the driver must skip them. The reply
        // sequence numbers 0x20 and 0x21 match the commands sent.
        byte[] replies = join(new byte[]{0x16, 0x16}, packed(0x20, 0x36, "", OK), packed(0x21, 0x30, "1,17", OK));
        FMP10TZA printer = new FMP10TZA(new ByteArrayInputStream(replies), sent);

        // A reply with empty data yields the empty string.
        assertEquals("", printer.customCommand(0x36, "VRN:00000000"));
        assertEquals("1,17", printer.customCommand(0x30, "1,0000,1"));

        // Sent frames carry no 04 status block.
        assertArrayEquals(join(packed(0x20, 0x36, "VRN:00000000", null), packed(0x21, 0x30, "1,0000,1", null)), sent.toByteArray());
    }

    @Test
    public void aRefusedFrameIsSentAgainAndErrorsAreNotTakenForAnswers() throws Exception {
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        byte[] noPaper = {0, 0, 0x01, 0, 0, 0};
        byte[] badChecksum = packed(0x21, 0x38, "", OK);
        // Bumping the last BCC digit makes the checksum no longer match the frame.
        badChecksum[badChecksum.length - 2]++;
        // The leading 0x15 makes the driver send its first frame again before it reads the real
        // reply.
        byte[] replies = join(new byte[]{0x15}, packed(0x20, 0x35, "", OK), badChecksum, packed(0x22, 0x31, "", noPaper));
        FMP10TZA printer = new FMP10TZA(new ByteArrayInputStream(replies), sent);

        printer.customCommand(0x35, "P");
        byte[] frame = packed(0x20, 0x35, "P", null);
        // The resend keeps sequence 0x20 rather than taking a new number.
        assertArrayEquals(join(frame, frame), sent.toByteArray()); // NAK: the same frame again

        try {
            printer.customCommand(0x38, "");
            fail("a reply with a wrong checksum was accepted");
        } catch (IOException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("checksum"));
        }
        try {
            printer.customCommand(0x31, "P1001\tA2.50*10");
            fail("an out-of-paper reply was accepted");
        } catch (FiscalPrinterException expected) {
            assertEquals("# No paper", expected.getMessage());
            // The exception keeps the reply's raw status bytes.
            assertArrayEquals(noPaper, expected.getStatusBytes());
        }
    }

    @Test
    public void anOlderKenyanPrinterThatRefusesIdentificationIsStillUsed() throws Exception {
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // The error status in the first byte answers the identification request.
        byte[] invalidCommand = {0x02, 0, 0, 0, 0, 0};
        byte[] replies = join(packed(0x20, 0x5A, "", invalidCommand), packed(0x21, 0x4C, "0,0,0,0", OK));
        FMP10KEN printer = new FMP10KEN(new ByteArrayInputStream(replies), sent); // as BluetoothFiscalPrinter opens it

        // checkAndResolve still returns true after that error reply and goes on to send 0x4C with
        // "T".
        assertTrue(printer.checkAndResolve());
        assertArrayEquals(join(packed(0x20, 0x5A, "1", null), packed(0x21, 0x4C, "T", null)), sent.toByteArray());
    }
}
