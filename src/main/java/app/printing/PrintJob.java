/*
 * Encodes a text string and sends it to the printer at AppSettings.printerAddress from a
 * background thread, then broadcasts status 2 on success, 0 if the thread is interrupted, or 1 on
 * any other exception.
 */
package app.printing;

import android.content.Context;
import android.os.Looper;

import app.connection.PrinterConnection;
import app.connection.PrinterConnectionFactory;
import app.util.AppSettings;
import app.util.AppUtils;
import textcodec.EncodingParams;
import textcodec.TextEncoder;

public class PrintJob {
    PrinterConnection connection;
    byte[] payload = {0};
    int status;
    String address;
    Context context;

    public PrintJob(Context context) {
        this.context = context;
    }

    /**
     * The address argument is the text that is encoded and printed; the destination comes from
     * AppSettings.printerAddress, not from this value.
     */
    public void print(final String address, final String triggerType) {
        this.address = address;
        new Thread(new Runnable() {
            public void run() {

                try {
                    Looper.prepare();
                    payload = new byte[]{0};
                    String modemMode = "j";
                    TextEncoder textEncoder = new TextEncoder(modemMode);

                    new EncodingParams() {};

                    textEncoder.write(PrintJob.this.address);


                    payload = textEncoder.encode();

                    connection = null;
                    connection = PrinterConnectionFactory.create( AppSettings.printerAddress);

                    // Connects only if the new connection does not already report itself
                    // connected.
                    if (!connection.isConnected())
                        connection.connect();

                    connection.write(payload);
                    // Waits ten seconds before disconnecting, which holds the thread and delays
                    // the broadcast.
                    Thread.sleep(10000);
                    connection.disconnect();
                    status = 2;
                } catch (InterruptedException e) {
                    status = 0;
                    e.printStackTrace();
                } catch (Exception e) {
                    status = 1;
                    e.printStackTrace();
                } finally {
                    // Broadcasts on every path inside the try, including a failure in
                    // Looper.prepare.
                    AppUtils.sendPrintResultBroadcast(context, status, triggerType);
                }
            }
        }).start();
    }
}
