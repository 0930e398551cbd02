// Stand-in for the printer SDK under com.mirivo.api.printer (a Datecs-style ESC/POS printer API), which no registry serves: only the members the app calls.
package com.mirivo.api.printer;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wraps the printer link. The SDK can multiplex channels over a protocol mode; this stand-in
 * speaks the printer's plain mode, so every channel is the link itself.
 */
public class ProtocolAdapter {

    private final InputStream inputStream;
    private final OutputStream outputStream;

    public ProtocolAdapter(InputStream inputStream, OutputStream outputStream) {
        this.inputStream = inputStream;
        this.outputStream = outputStream;
    }

    public Channel getChannel(int channel) {
        return new Channel();
    }

    public class Channel {

        public InputStream getInputStream() {
            return inputStream;
        }

        public OutputStream getOutputStream() {
            return outputStream;
        }
    }
}
