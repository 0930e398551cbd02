/*
 * Sends a text report, with an optional logo image and QR code, to a Zebra printer over Bluetooth
 * in the CPCL language. printReport does all the work on a new thread and opens a connection to
 * AppSettings.printerAddress. It then chooses a logo size, a setup label and a text encoding from
 * LocationConfig and RouteConfig, and writes the bytes. It finishes by broadcasting a numeric
 * status through AppUtils. encodeArabic and encodeThai rewrite multi-byte characters into printer
 * glyph bytes with ArabicEncoder and ThaiEncoder. Both return their result through hexToBytes.
 * buildCommandBytes frames QR text between fixed command byte blocks.
 */
package app.printing;

import app.data.LocationConfig;
import app.data.RouteConfig;
import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Looper;

import com.zebra.android.comm.BluetoothPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnectionException;
import com.zebra.android.printer.PrinterLanguage;
import com.zebra.android.printer.ZebraPrinter;
import com.zebra.android.printer.ZebraPrinterFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Set;

/**
 * PrintAdapter class used to print
 */
public class PrintAdapter {

	/**
	 * Set by printReport on the caller's thread and read later by the worker thread. A blank value
	 * means no logo is printed.
	 */
	public String fileName;
	/**
	 * Created only when a logo or split-report QR image is printed. The IBFI/DITRA reset step
	 * relies on it having been set by the logo block.
	 */
	public ZebraPrinter printer;
	public BluetoothAdapter bluetoothAdapter;
	public Context context;
	/**
	 * Result code written by the worker thread and broadcast at the end: 4 no Bluetooth adapter, 5
	 * no bonded devices, 2 printed, 0 connection error or interrupted sleep, 1 any other
	 * exception.
	 */
	public int status;

	public PrintAdapter(Context context) {
		this.context = context;
	}

	/**
	 * This methods print the given report to printer from parameter
	 *
	 * @param report
	 * @param fileNameIn
	 */
	public void printReport(final String report, String fileNameIn, final String callerStringId, final String qrCode) {
		// printReport returns at once; the outcome arrives only through the broadcast sent from
		// the finally block.
		fileName = fileNameIn;
		Thread printerThread = new Thread(new Runnable() {
			public void run() {
				ZebraPrinterConnection printerConnection = null;
				try {
					try {
						bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
						FileLogger.writeLog("mBtAdapter" + bluetoothAdapter, getClass().getSimpleName(),
								4, "NAV");
						//If the device not support bluetooth
						if (bluetoothAdapter == null) {
							// The return still runs the outer finally, so the caller gets status 4
							// by broadcast.
							status = 4;
							FileLogger.writeLog("PrintAdapter - printReport - BLUETOOTH_NOT_SUPPORTED",
									getClass().getSimpleName(), 2, "NAV");
							return;
						} else {
							FileLogger.writeLog("PrintAdapter - printReport - BLUETOOTH_SUPPORTED",
									getClass().getSimpleName(), 2, "NAV");
						}
						FileLogger.writeLog("Device is paired bluetooth supported" + status, getClass().getSimpleName(),
								4, "NAV");
						// list the paired devices
						Set<BluetoothDevice> pairedDevices = bluetoothAdapter
								.getBondedDevices();
						FileLogger.writeLog("paired devices list" + pairedDevices, getClass().getSimpleName(),
								4, "NAV");
						// Any bonded device passes this check; the connection below always targets
						// AppSettings.printerAddress, not one of these devices.
						if (pairedDevices.size() == 0) {
							//if the device is not paired, then status set no paired device
							status = 5;
							FileLogger.writeLog("PrintAdapter - printReport - NO_PAIRED_PRINTER",
									getClass().getSimpleName(), 2, "NAV");
							return;
						} else {
							FileLogger.writeLog("device paired", getClass().getSimpleName(),
									4, "NAV");

						}
						//the selected device connect
						printerConnection = new BluetoothPrinterConnection(AppSettings.printerAddress);
						FileLogger.writeLog("PrintAdapter - printReport - PRINTER_CONNECTED" + printerConnection,
								getClass().getSimpleName(), 2, "NAV");
						// Gives the fresh worker thread a message queue. A new thread is made per
						// call, so prepare never runs twice on the same thread. The queue is quit
						// only on the success path.
						Looper.prepare();
						printerConnection.open(); /*  Opening the device connection */
						FileLogger.writeLog("device connection is open()" + printerConnection,
								getClass().getSimpleName(), 4, "NAV");
						// Copies the named asset into AppConstants.baseDir, replacing any older
						// copy, so printImage can read it from a file path.
						if (!fileName.trim().equals("")) {
							InputStream is = context.getAssets().open(fileName);
							File imageFile = new File(AppConstants.baseDir + "/" + fileName);
							if (imageFile.exists()) {
								imageFile.delete();
							}
							OutputStream fop = new FileOutputStream(imageFile);
							byte[] buffer = new byte[1024];
							int read;
							while ((read = is.read(buffer)) > 0) {
								fop.write(buffer, 0, read);
							}
							fop.close();
							is.close();
							printer = ZebraPrinterFactory.getInstance(PrinterLanguage.CPCL,
									printerConnection);
							// Printer setup commands are sent before the image, so they apply to
							// the logo and the text that follows.
							printer.getToolsUtil().sendCommand("! U1 JOURNAL\r\n" + "! U1 SETFF 50 2\r\n");
							printer
									.getToolsUtil()
									.sendCommand(
											"! U1 setvar "
													+ "\"media.feed_length\" "
													+ "\"1\"");
							// Branches are checked in order, and the first match picks the four
							// numbers passed to printImage for the logo's position and size. The
							// SERIAL_LOGO_FORMAT branches also depend on the printer serial. For
							// example, SERIAL_LOGO_FORMAT with serial 3211 gives 100, 0, 350, 168,
							// and an unlisted format falls to 190, 0, 200, 203.
							if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase("GULF_INTERNATIONAL"))
								printer.getGraphicsUtil().printImage(AppConstants.baseDir + "/" + fileName, 300, 0, 250, 210, false);
							else if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase("DITRA"))
								printer.getGraphicsUtil().printImage(AppConstants.baseDir + "/" + fileName, 300, 0, 250, 210, false);
							else if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase("IBFI"))
								printer.getGraphicsUtil().printImage(AppConstants.baseDir + "/" + fileName, 150, 0, 561, 203, false);
							else if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.SERIAL_LOGO_FORMAT) &&
                                    LocationConfig.getPrinterSerial().equalsIgnoreCase("7107"))
								printer.getGraphicsUtil().printImage(AppConstants.baseDir + "/" + fileName, 100, 0, 350, 176, false);
							else if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.SERIAL_LOGO_FORMAT) &&
                                    LocationConfig.getPrinterSerial().equalsIgnoreCase("3211"))
								printer.getGraphicsUtil().printImage(AppConstants.baseDir + "/" + fileName, 100, 0, 350, 168, false);
							else if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.SPLIT_REPORT_FORMAT))
								printer.getGraphicsUtil().printImage(AppConstants.baseDir + "/" + fileName, 70, 0, 450, 360, false);
							else
								printer.getGraphicsUtil().printImage(AppConstants.baseDir + "/" + fileName, 190, 0, 200, 203, false);
						}
						/** The byte format is created for the print method **/
						boolean isSplitReport = LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.SPLIT_REPORT_FORMAT);
						byte[] reportBytes;
						// Default setup label; the non-split path may replace it or blank it,
						// while the split path always uses it.
						String cpclConfigLabel = "! U1 SETLP 0 2 17 ! U1 SETSP 2 ! U1 LMARGIN 20 ! U1 SETBOLD 1 ! U1 PH 1015 \r\n ";
						if (isSplitReport) {
							byte[] configLabelBytes = cpclConfigLabel.getBytes();
							String[] result;
						    String qrImagePath,header;
							byte[] headerBytes;
							// Without a '~' the whole report is printed as plain text after the
							// label.
							if (!report.contains("~")) {
								reportBytes = report.getBytes();
								printerConnection.write(configLabelBytes);
								printerConnection.write(reportBytes);
							} else {
								// header ~ image path ~ footer
								result = report.split("~");
								// The report must split into at least three parts. For example,
								// "h~p~" splits into only two, because split drops trailing empty
								// strings. Reading result[2] then throws, which leads to status 1.
								header = result[0];
								qrImagePath = result[1];
                                String footer = result[2];
								headerBytes = header.getBytes();
								printerConnection.write(configLabelBytes);
								printerConnection.write(headerBytes);
								// A blank image path prints header and footer with nothing between
								// them.
								if (qrImagePath != null && !qrImagePath.trim().equals("")) {
									printer = ZebraPrinterFactory.getInstance(PrinterLanguage.CPCL,
											printerConnection);
									printer.getToolsUtil().sendCommand("! U1 JOURNAL\r\n" + "! U1 SETFF 50 2\r\n");
									printer
											.getToolsUtil()
											.sendCommand(
													"! U1 setvar "
															+ "\"media.feed_length\" "
															+ "\"1\"");
									printer.getGraphicsUtil().printImage(qrImagePath, 100, 0, 100, 100, false);
								}
								// In the split path reportBytes ends up holding only the footer,
								// so the later sleep is based on the footer's length.
								reportBytes = footer.getBytes();
								printerConnection.write(configLabelBytes);
								printerConnection.write(reportBytes);
							}
						} else {
							// Arabic and Thai text is re-encoded into glyph bytes and printed with
							// no setup label.
							if (LocationConfig.getPrintLanguage().equalsIgnoreCase("Arabic")) {
								reportBytes = encodeArabic(report);
								cpclConfigLabel = "";
							} else if (LocationConfig.getPrintLanguage().equalsIgnoreCase("Thai")) {
								reportBytes = encodeThai(report);
								cpclConfigLabel = "";
							} else {
								reportBytes = report.getBytes();
								// The first matching format and parameter pair picks the label.
								// For example, FONT2_FORMAT only changes the label when
								// getParamByte243 returns 13; otherwise it keeps the default
								// label, or a later branch may replace it.
								if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FONT7_FORMAT)) {
									cpclConfigLabel = "! U1 SETLP 7 0 12  ! U1 SETSP 2 ! U1 LMARGIN 20 ! U1 SETBOLD 1 ! U1 PH 1015 \r\n ";
								} else if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FONT2_FORMAT)
										&& RouteConfig.getParamByte243() == 13) {
									cpclConfigLabel = "! U1 SETLP 2 2 12  ! U1 SETSP 2 ! U1 LMARGIN 20 ! U1 SETBOLD 1 ! U1 PH 1015 \r\n ";
								} else if ((LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.WIDE_MARGIN_FORMAT)
										|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.WIDE_MARGIN_FORMAT_ALT))
										&& RouteConfig.getParamByte243() == 16) {
									cpclConfigLabel = "! U1 SETLP 0 2 17  ! U1 SETSP 2 ! U1 LMARGIN 40 ! U1 SETBOLD 1 ! U1 PH 1015 \r\n ";
								} else if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.SERIAL_LOGO_FORMAT)
										&& RouteConfig.getParamByte243() != 15) {
									cpclConfigLabel = "! U1 SETLP 2 2 17 ! U1 SETSP 2 ! U1 LMARGIN 20 ! U1 SETBOLD 1 ! U1 PH 1015 \r\n ";
								} else if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase("IBFI")
										|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase("DITRA")) {
									cpclConfigLabel = "! U1 SETLP 0 2 17 ! U1 SETSP 2 ! U1 LMARGIN 10 ! U1 SETBOLD 1 ! U1 PH 1015 \r\n ";
								} else {
									FileLogger.writeLog("default cpclConfigLabel" + reportBytes, getClass().getSimpleName(),
											4, "NAV");
								}
								// Applied after the chooser, so NO_LABEL_FORMAT always ends with
								// an empty label, whatever branch matched.
								if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.NO_LABEL_FORMAT))
									cpclConfigLabel = "";
							}
							byte[] configLabel = cpclConfigLabel.getBytes();
							FileLogger.writeLog("configLabel...." + cpclConfigLabel + configLabel, getClass().getSimpleName(),
									4, "NAV");
							// First label write: skipped for the listed formats. The second
							// condition below can write it again. For example, DITRA is not
							// excluded here but matches below, so its label is sent twice.
							if (!(LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FONT2_FORMAT)
									|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.UNLABELED_FORMAT)
									|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.UNLABELED_FORMAT_ALT)
									|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.SERIAL_LOGO_FORMAT)
									|| LocationConfig.getBaseCurrencyFormat().contains(AppConstants.LABEL_FAMILY_TAG)
									|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CONDITIONAL_LABEL_FORMAT)
									|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase("IBFI")
									|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase("GULF_INTERNATIONAL")
									|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.PARAM15_LABEL_FORMAT))) {
								printerConnection.write(configLabel);
								FileLogger.writeLog("PrintAdapter - printReport - configLabel 1 " + cpclConfigLabel,
										getClass().getSimpleName(), 2, "NAV");
							}
							// Second label write for the listed formats and parameter values;
							// getParamByte243 equal to 38 triggers it for any format.
							if ((LocationConfig.getBaseCurrencyFormat().contains(AppConstants.LABEL_FAMILY_TAG) && (RouteConfig.getParamByte243() == 17
									|| RouteConfig.getParamByte243() == 7))
									|| ((LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.SERIAL_LOGO_FORMAT)
									|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.PARAM15_LABEL_FORMAT)) && RouteConfig.getParamByte243() == 15)
									|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase("IBFI")
									|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase("GULF_INTERNATIONAL")
									|| ((LocationConfig.getBaseCurrencyFormat().contains(AppConstants.LABEL_GROUP_TAG))
									&& !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CONDITIONAL_LABEL_FORMAT))
									|| (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CONDITIONAL_LABEL_FORMAT)
									&& RouteConfig.getParamByte243() != 18)
									|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase("DITRA")
									|| RouteConfig.getParamByte243() == 38) {
								printerConnection.write(configLabel);
								FileLogger.writeLog("PrintAdapter - printReport - configLabel 2 " + cpclConfigLabel,
										getClass().getSimpleName(), 2, "NAV");
							}

							// QR code
							if(LocationConfig.getQrCodeFlag() == 1 && !qrCode.isEmpty()) {
								// QR bytes go out only when the flag is 1 and the text is
								// non-empty. The isEmpty call runs only when the flag is 1.
								FileLogger.writeLog("PrintAdapter - printReport - QRCode " + qrCode,
										getClass().getSimpleName(), 2, "NAV");
								printerConnection.write(buildCommandBytes(qrCode));
							}
							// The report body is written last, after any label and QR bytes.
							printerConnection.write(reportBytes);
							FileLogger.writeLog("PrintAdapter - printReport - Report " + report,
									getClass().getSimpleName(), 2, "NAV");
						}
						// Wide-margin, IBFI and DITRA formats wait one millisecond per report
						// byte, so 3000 bytes wait 3 seconds. All other formats wait a fixed 1000
						// ms before closing.
						if (reportBytes != null && (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.WIDE_MARGIN_FORMAT)
								|| LocationConfig.getBaseCurrencyFormat()
								.equalsIgnoreCase(AppConstants.WIDE_MARGIN_FORMAT_ALT))) {
							Thread.sleep(reportBytes.length);
						} else if (reportBytes != null && (LocationConfig.getBaseCurrencyFormat()
								.equalsIgnoreCase("IBFI")
								|| LocationConfig.getBaseCurrencyFormat()
								.equalsIgnoreCase("DITRA"))) {
							Thread.sleep(reportBytes.length);
							// printer is set here, because a non-blank fileName means the logo
							// block ran and created it.
							if (!fileName.trim().equals("")) {
								printer.getToolsUtil().reset();
							}
						} else {
							/*  Sleep is used to wait for the printer to finish with the job */
							Thread.sleep(1000);
						}
						// print completed
						status = 2;
						printerConnection.close();     /*  Closing the connection with the device */
						// Nulling the connection stops the finally block from closing it a second
						// time.
						printerConnection = null;
						/*  Releasing the message Queue Que after printing */
						Looper.myLooper().quit();
					} catch (ZebraPrinterConnectionException e) {
						// Any failure path leaves the connection open here; the finally block
						// closes it.
						status = 0;
						FileLogger.writeLog("PrintAdapter - printReport - PRINT_STATUS " + status,
								getClass().getSimpleName(), 2, "NAV");
						e.printStackTrace();
					} catch (InterruptedException e) {
						status = 0;
						FileLogger.writeLog("PrintAdapter - printReport - PRINT_STATUS " + status,
								getClass().getSimpleName(), 2, "NAV");
						e.printStackTrace();
					} catch (Exception ex) {
						status = 1;
						FileLogger.writeLog("PrintAdapter - printReport - PRINT_STATUS " + status,
								getClass().getSimpleName(), 2, "NAV");
						ex.printStackTrace();
					}
				} finally {
					if (printerConnection != null) {
						try {
							printerConnection.close();
						} catch (ZebraPrinterConnectionException e) {
							e.printStackTrace();
						}
					}
					// Sent on every path, including the early returns, so the caller always gets
					// one result.
					AppUtils.sendPrintResultBroadcast(context, status, callerStringId);
				}
			}
		});
		/*  The new Thread created to start the run method is started to invoke acc to the method called */
		printerThread.start();
	}

	/**
	 * Concatenates six command blocks in the order of keys. The HashMap only stores them, because
	 * its own iteration order is not fixed. The text is encoded with the platform default charset.
	 */
	public static byte[] buildCommandBytes(String fullText) {

		HashMap<String, byte[]> commands = new HashMap<String, byte[]>();

		commands.put("model", new byte[]{29, 40, 107, 4, 0, 49, 65, 50, 0});
		commands.put("size", new byte[]{29, 40, 107, 3, 0, 49, 67, 3});
		commands.put("error", new byte[]{29, 40, 107, 3, 0, 49, 69, 48});
		// store to printer memory
		int textLength = fullText.getBytes().length;
		// The length field counts the text plus 3 bytes, split into low and high bytes. For
		// example, 300 text bytes give cn 303, so pL 47 and pH 1.
		int cn = textLength + 3;
		int pL = cn % 256;
		int pH = cn / 256;
		commands.put("store", new byte[]{29, 40, 107, (byte) pL, (byte) pH, 49, 80, 48});
		byte[] content = fullText.getBytes();
		commands.put("content", content);
		// The fixed blocks are 9 + 8 + 8 + 8 bytes, which is 33. Adding the 8-byte print block
		// gives a total of 41 + content length, exactly the bytes copied below.
		int extraBytes = 24 + 1 + 8;
		commands.put("print", new byte[]{29, 40, 107, 3, 0, 49, 81, 48});
		String[] keys = {"model", "size", "error", "store", "content", "print"};
		int total = extraBytes + content.length + 8;
		byte[] result = new byte[total];
		int index = 0;
		for (int k = 0; k < keys.length; k++) {
			byte[] cmd = commands.get(keys[k]);
			int szByte = cmd.length;
			System.arraycopy(cmd, 0, result, index, szByte);
			index = index + szByte;
		}
		return result;
	}

	/**
	 * Turns pairs of hex digits into bytes, so "2041" becomes {0x20, 0x41}.
	 */
	public static byte[] hexToBytes(String s) {
		int length = s.length();
		byte[] data = new byte[length / 2];
		for (int i = 0; i < length; i += 2) {
			data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
		}
		return data;
	}

	/**
	 * Works on hex strings of the input's default-charset bytes. ASCII bytes are kept and each
	 * two-byte Arabic character is swapped for a shaped glyph. A run of glyphs is emitted in
	 * reverse order when the next non-space ASCII byte arrives.
	 */
	public final byte[] encodeArabic(String str)
	{
		byte[] bArray = str.getBytes();

		String[] before = new String[bArray.length];
		String[] word = new String[bArray.length];
		ArabicEncoder arabicEncoder = new ArabicEncoder();
		String[] conv = new String[bArray.length];

		int bCounter = 0;

		for(byte b : bArray)
		{
			// Negative bytes give eight-digit hex such as "ffffffd8". Only the last two digits are
			// used later.
			before[bCounter] = Integer.toHexString((int)b);
			bCounter++;
		}

		int iConv = 0;
		int length = bArray.length;
		int iWrd = 0;

		int iWrdP =0;

		boolean space = false;
		boolean first = true;
		int i = 0;
		while (i < length) {
			String sHex = before[i];

			// Convert to Hex value
			if (sHex.length() > 2) {
				sHex = sHex.substring(sHex.length() - 2);
			} else if (sHex.length() == 2) {
				// Do nothing use the same one
			} else if (sHex.length() == 1) {
				sHex = "0" + sHex;
			} else {
				sHex = "";
			}

			// Bytes d8 to db start a two-byte character and go to the glyph branch. Other bytes of
			// 128 or more are dropped.
			if (!sHex.equalsIgnoreCase("d8") && !sHex.equalsIgnoreCase("d9")
					&& !sHex.equalsIgnoreCase("da") && !sHex.equalsIgnoreCase("db")) {
				int byGet = Integer.parseInt(sHex,16);
				if (byGet < 128) {
					// Check if space comes
					if (byGet == 32) {
						// A space right after a glyph is buffered with the word and counted in
						// iWrdP; otherwise it is emitted directly.
						if (space == true) {
							iWrdP++;
							word[iWrd] = sHex;
							iWrd++;
						} else {
							conv[iConv] = sHex;
							iConv++;
						}
						first = true;
					} else {
						// Not a space: flush the pending word in reverse order
						if (space == true) {
							// Traced example: glyphs g1, g2 then one space give word {g1, g2,
							// "20"}, iWrd 3, iWrdP 1. This step lowers iWrd to 2, the loop emits
							// g2 then g1, and the next loop adds one "20". Trailing spaces thus
							// stay after the reversed word.
							iWrd--;
							for (int j = iWrd-iWrdP; j >= 0; j--) {
								conv[iConv] = word[j];
								iConv++;
							}
							for (int j = iWrdP; j > 0; j--) {
								conv[iConv] = "20";
								iConv++;
							}
							iWrdP = 0;// Make space occurance to zero
							iWrd = 0;// Reset the character buffer
						}
						conv[iConv] = sHex;
						iConv++;
						space = false;
						first = false;
					}
				}
				i++;
			} else {
				// Two-byte character: the glyph form depends on its position in the word
				String nextByte = before[i + 1];
				// The second byte of the pair is always taken from before[i + 1]; the pair is
				// consumed as one character.
				String next = nextByte.substring(nextByte.length() - 2);
				i += 2;
				boolean last;
				// At the end of the input the character is always treated as the last in its word.
				if (length != i) {
					String followingByte = before[i];
					if (followingByte.length() >= 2) {
						followingByte = followingByte.substring(followingByte.length() - 2);
					}
					int following = Integer.parseInt(followingByte, 16);
					if (following != 32 && following != 13 && (followingByte.equals("") || followingByte.equals("")
							|| sHex.equalsIgnoreCase("") || sHex.equalsIgnoreCase(""))) {
						last = false;
					} else {
						last = true;
					}
				} else {
					last = true;
				}
				// The position within the word picks the glyph form. first is true only after a
				// space or at the start, so a lone character between spaces is ISOLATED.
				int form = first && last ? ArabicEncoder.ISOLATED
						: first ? ArabicEncoder.INITIAL
						: last ? ArabicEncoder.FINAL
						: ArabicEncoder.MEDIAL;
				// An empty result from the encoder adds nothing to the word buffer.
				String glyph = arabicEncoder.conv(sHex + next, form);
				if (!glyph.equals("")) {
					word[iWrd] = glyph;
					iWrd++;
				}
				space = true;
				// Spaces between glyphs stay inside the word buffer and are reversed with it; only
				// spaces after the final glyph are counted for re-emission.
				iWrdP = 0;
				first = false;
			}
		}

		String s = "";
		for (int c = 0; c < iConv; c++) {
			s = s + conv[c];
		}

		return hexToBytes(s);
	}
	
	/**
	 * Keeps single bytes as they are and replaces each three-byte character starting with e0 by a
	 * glyph from ThaiEncoder.
	 */
	public final byte[] encodeThai(String str)
	{
		byte[] bArray = str.getBytes();

		String[] before = new String[bArray.length];
		ThaiEncoder thaiEncoder = new ThaiEncoder();
		String[] conv = new String[bArray.length];

		int bCounter = 0;

		for(byte b : bArray)
		{
			before[bCounter] = Integer.toHexString((int)b);
			bCounter++;
		}

		int iConv = 0;
		int length = bArray.length;
		
		// Never changed below, so every conversion is requested with FIRST_BYTE.
		int byteSequence = ThaiEncoder.FIRST_BYTE;

		int i = 0;
		while (i < length)
		{
			String sHex = before[i];
			if (sHex.length() > 2) {
				sHex = sHex.substring(sHex.length() - 2);
			} else if (sHex.length() == 2) {
				// Do nothing use the same one
			} else if (sHex.length() == 1) {
				sHex = "0" + sHex;
			} else {
				sHex = "";
			}

			if(sHex.equalsIgnoreCase("e0"))
			{
				// Three-byte character
				String secondByte = before[i+1];
				String secondHex = secondByte.substring(secondByte.length()-2);

				// An e0 sequence whose second byte is not b8 or b9 is dropped whole, all three
				// bytes.
				if(!secondHex.equalsIgnoreCase("b8") && !secondHex.equalsIgnoreCase("b9"))
				{
					i = i+3;
					continue;
				}

				String thirdByte = before[i+2];
				String glyph = thaiEncoder.conv(sHex + secondHex + thirdByte.substring(thirdByte.length()-2), byteSequence);
				i = i+3;

				if(!glyph.equals(""))
				{
					conv[iConv] = glyph;
					iConv++;
				}
			}
			else
			{
				// rejects input that is not a hex byte
				Integer.parseInt(sHex,16);
				// Every non-e0 byte, including other high bytes, passes through unchanged.
				conv[iConv] = sHex;
				iConv++;
				i++;
			}
		}

		String s = "";
		for (int c = 0; c < iConv; c++) {
			s = s + conv[c];
		}

		return hexToBytes(s);
	}

}
