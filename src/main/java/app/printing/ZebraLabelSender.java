package app.printing;

import app.data.LocationConfig;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Looper;

import com.zebra.android.comm.BluetoothPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnectionException;
import com.zebra.android.printer.PrinterLanguage;
import com.zebra.android.printer.ZebraPrinter;
import com.zebra.android.printer.ZebraPrinterFactory;
import com.zebra.android.printer.internal.ZebraPrinterZpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;

/**	Sends a ZPL label of the configured length to a Zebra printer over Bluetooth.
 * 	For the CPCL label formats the printer language is switched around the label
 *  and an image from the assets can be printed after it.
 */
public class ZebraLabelSender {

	public BluetoothAdapter adapter;
	public int status;
	public int labelLength = 0;
	public String initCommandZpl = "! U1 setvar \"device.languages\" \"zpl\" \r\n~SD14\r\n^XA^MMT,N^MNN,0^XZ";
	public String initCommandCpcl = "! U1 setvar \"device.languages\" \"line_print\" \r\n";
	public Context context;

	//	Unused hex digit table
	static {
		"0123456789ABCDEF".toCharArray();
	}

	public ZebraLabelSender(Context context, int labelLength) {
		this.context = context;
		this.labelLength = labelLength;
	}

	/**
	 * Returns at once, and the result arrives as a print-result broadcast. assetName is used only
	 * for the CPCL formats.
	 */
	public void sendLabel(final String labelContent, final String message, final String assetName) {

		Thread labelThread = new Thread(new Runnable() {
			@Override
			public void run() {
				ZebraPrinterConnection connection = null;
				try {

					/*	Section to check if printing is possible
					 * ********************* START ************************** */

					adapter = BluetoothAdapter.getDefaultAdapter();
					if (adapter == null) {
						status = 4;		//	no Bluetooth adapter
					} else if (adapter.getBondedDevices().size() == 0) {
						status = 5;		//	no paired device
					} else {
						/* ********************* END ************************** */

						connection = new BluetoothPrinterConnection(AppSettings.printerAddress);

						// Each call runs on a fresh thread, so prepare() runs at most once per
						// thread.
						Looper.prepare();

						connection.open();

						// labelLength goes straight into ^LL. labelContent is inserted as raw ZPL,
						// so the caller must supply complete field commands.
						String printString = ("^XA" +
								"^LL" + labelLength + "^LH10,10" + 
								"^CWT" + ",TT0003M_.TTF" + "^CFT21,21" + 
								"^CI28^" + 
								labelContent +
								"^XZ");

						// The printer is switched to ZPL for the label and back to line_print
						// afterwards, so it is left in line print mode.
						if(LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_CPCL_ONE) || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_CPCL_TWO)){

							//	Switch to ZPL, print the label, then switch to line print
							ZebraPrinter printer = ZebraPrinterFactory.getInstance(connection);
							printer.getToolsUtil().sendCommand(initCommandZpl);
							printer.getToolsUtil().sendCommand(printString);
							printer.getToolsUtil().sendCommand(initCommandCpcl);

							//	Open the CPCL connection
							printer = ZebraPrinterFactory.getInstance(PrinterLanguage.CPCL, connection);

							// A null assetName throws here after the label has printed, and that
							// reports status 1.
							if(!assetName.trim().equals("")) {

								//	Copy the asset into a file in the base directory
								InputStream inStream = getContext().getAssets().open(assetName);
								File outFile = new File(AppConstants.baseDir + "/" + assetName);

								// Any earlier copy is replaced with the current asset contents.
								if (outFile.exists()) {
									outFile.delete();
								}

								OutputStream output = new FileOutputStream(outFile);

								byte[] buffer = new byte[1024];
								int size = 0;
								while ((size = inStream.read(buffer)) > 0) {
									output.write(buffer, 0, size);
								}

								output.close();
								inStream.close();

								//	Send the CPCL commands to printer to print
								printer = ZebraPrinterFactory.getInstance(PrinterLanguage.CPCL, connection);
								printer.getToolsUtil().sendCommand("! U1 JOURNAL\r\n! U1 SETFF 50 2\r\n");
								printer.getToolsUtil().sendCommand("! U1 setvar \"media.feed_length\" \"1\"");
								printer.getGraphicsUtil().printImage(AppConstants.baseDir + "/" + assetName, 150, 0, 561, 150, false);
							}
						} else {
							ZebraPrinterZpl zplPrinter = new ZebraPrinterZpl(connection);
							zplPrinter.getToolsUtil().sendCommand(printString);
						}

						// Set before the wait and close, so an exception from either still
						// overwrites it.
						status = 2;		//	printed

						Thread.sleep(1000);     //	Sleep the thread for 1 second

						connection.close();
						connection = null;

						Looper.myLooper().quit();
					}

				} catch (ZebraPrinterConnectionException e) {
					status = 0;		//	connection failed
					e.printStackTrace();
				} catch (InterruptedException e) {
					status = 0;
					e.printStackTrace();
				} catch (Exception e) {
					status = 1;		//	print error
					e.printStackTrace();
				} finally {
					if (connection != null) {
						try {
							connection.close();
						} catch (ZebraPrinterConnectionException e) {
							e.printStackTrace();
						}
					}
					AppUtils.sendPrintResultBroadcast(getContext(), getStatus(), message);
				}
			}
		});

		labelThread.start();
	}

	//	Getters
	private int getStatus() {
		return status;
	}

	private Context getContext(){
		return context;
	}
}
