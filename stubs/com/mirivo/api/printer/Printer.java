// Stand-in for the printer SDK under com.mirivo.api.printer (a Datecs-style ESC/POS printer API), which no registry serves: only the members the app calls.
package com.mirivo.api.printer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * ESC/POS receipt printer. printTaggedText turns the tags {reset} {left} {center} {right} {b} {/b}
 * {u} {/u} {h} {/h} {w} {/w} {br} into printer commands; other text, unknown tags included, is
 * printed as it is.
 */
public class Printer {

    private static final int ESC = 0x1B;
    private static final int GS = 0x1D;

    private final OutputStream outputStream;
    private int size;

    public Printer(InputStream inputStream, OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    public void reset() throws IOException {
        size = 0;
        outputStream.write(new byte[]{ESC, '@'});
    }

    public void printTaggedText(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < text.length()) {
            int end = text.charAt(i) == '{' ? text.indexOf('}', i) : -1;
            byte[] cmd = end > 0 ? tag(text.substring(i + 1, end)) : null;
            if (cmd != null) {
                out.write(cmd, 0, cmd.length);
                i = end + 1;
            } else {
                int next = text.indexOf('{', i + 1);
                if (next < 0) {
                    next = text.length();
                }
                byte[] bytes = text.substring(i, next).replace("\r\n", "\n").getBytes("ISO-8859-1");
                out.write(bytes, 0, bytes.length);
                i = next;
            }
        }
        outputStream.write(out.toByteArray());
    }

    private byte[] tag(String name) {
        switch (name) {
            case "reset":
                size = 0;
                return new byte[]{ESC, '!', 0, ESC, 'a', 0, ESC, '-', 0, GS, '!', 0};
            case "left":
                return new byte[]{ESC, 'a', 0};
            case "center":
                return new byte[]{ESC, 'a', 1};
            case "right":
                return new byte[]{ESC, 'a', 2};
            case "b":
                return new byte[]{ESC, 'E', 1};
            case "/b":
                return new byte[]{ESC, 'E', 0};
            case "u":
                return new byte[]{ESC, '-', 1};
            case "/u":
                return new byte[]{ESC, '-', 0};
            case "h":
                return setSize(size | 0x01);
            case "/h":
                return setSize(size & ~0x01);
            case "w":
                return setSize(size | 0x10);
            case "/w":
                return setSize(size & ~0x10);
            case "br":
                return new byte[]{'\n'};
            default:
                return null;
        }
    }

    private byte[] setSize(int newSize) {
        size = newSize;
        return new byte[]{GS, '!', (byte) size};
    }

    /** Feeds the paper by the given number of dot lines. */
    public void feedPaper(int lines) throws IOException {
        while (lines > 0) {
            int n = Math.min(lines, 255);
            outputStream.write(new byte[]{ESC, 'J', (byte) n});
            lines -= n;
        }
    }

    public void flush() throws IOException {
        outputStream.flush();
    }
}
