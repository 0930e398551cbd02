package com.mirivo.fiscalprinter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Base of the fiscal printer drivers. It frames one command at a time over the streams it is given
 * and reads the printer's reply:
 * <pre>
 * host:    01 LEN SEQ CMD DATA 05 BCC 03
 * printer: 01 LEN SEQ CMD DATA 04 STATUS(6) 05 BCC 03
 * </pre>
 * LEN is 20h plus the count of bytes from LEN to 05 inclusive; SEQ runs from 20h to 7Fh; BCC is the
 * sum of the bytes from LEN to 05 inclusive, sent as four nibbles each plus 30h. While the printer
 * works it sends SYN (16h), which is skipped; NAK (15h) makes the host send the same frame again.
 * DATA is text in the code page the driver names. After each reply the six status bytes are kept
 * in mSB and CHECK_STATUS decides whether they carry an error.
 */
public abstract class FPBase {

	private static final int PRE = 0x01;
	private static final int PST = 0x05;
	private static final int EOT = 0x03;
	private static final int SEP = 0x04;
	private static final int NAK = 0x15;
	private static final int SYN = 0x16;
	private static final int MAX_DATA = 218;
	private static final int MAX_RETRIES = 3;

	/** Status bytes of the last reply. */
	protected byte[] mSB = new byte[6];

	private InputStream mInput;
	private OutputStream mOutput;
	private final Charset mCharset;
	private int mSeq = 0x20;
	private boolean mChkInputParams;
	private boolean mAutoCutInputParams;
	private int mLanguageIndex;

	public FPBase(InputStream inputStream, OutputStream outputStream, int codePage) {
		mInput = inputStream;
		mOutput = outputStream;
		mCharset = Charset.forName("windows-" + codePage);
	}

	/** Throws FiscalPrinterException when mSB holds an error this model reports. */
	public abstract void CHECK_STATUS() throws FiscalPrinterException;

	/** Stores the input-check and auto-cut flags and prepares the device. */
	public abstract void INIT(boolean chkInputParams, boolean autoCutInputParams) throws IOException;

	/**
	 * Sends command cmd with data and returns the data of the reply (empty when there is none).
	 * A reply whose status carries an error ends in the FiscalPrinterException of CHECK_STATUS.
	 */
	public String customCommand(int cmd, String data) throws IOException {
		if (mInput == null || mOutput == null)
			throw new IOException("Fiscal printer connection is closed");
		byte[] body = (data == null ? "" : data).getBytes(mCharset);
		if (body.length > MAX_DATA)
			throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
		byte[] frame = frame(mSeq, cmd, body);
		byte[] reply = null;
		for (int attempt = 0; reply == null; attempt++) {
			if (attempt == MAX_RETRIES)
				throw new IOException("Fiscal printer does not accept the command " + cmd);
			mOutput.write(frame);
			mOutput.flush();
			reply = readReply();
		}
		mSeq = mSeq == 0x7F ? 0x20 : mSeq + 1;
		return parseReply(reply, cmd);
	}

	/** Builds the packed message of one command. */
	protected static byte[] frame(int seq, int cmd, byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length + 10);
		out.write(PRE);
		out.write(0x20 + 4 + data.length);
		out.write(seq);
		out.write(cmd);
		out.write(data, 0, data.length);
		out.write(PST);
		byte[] bytes = out.toByteArray();
		writeBcc(out, checksum(bytes, 1, bytes.length));
		out.write(EOT);
		return out.toByteArray();
	}

	/** Reads one packed reply; null when the printer answered NAK. */
	private byte[] readReply() throws IOException {
		int b;
		do {
			b = read();
		} while (b == SYN);
		if (b == NAK)
			return null;
		if (b != PRE)
			throw new IOException("Fiscal printer sent an unexpected byte " + b);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(b);
		do {
			b = read();
			out.write(b);
		} while (b != EOT);
		return out.toByteArray();
	}

	private int read() throws IOException {
		int b = mInput.read();
		if (b < 0)
			throw new IOException("Fiscal printer connection closed");
		return b;
	}

	/** Checks a reply's layout and checksum, keeps its status bytes and returns its data. */
	private String parseReply(byte[] reply, int cmd) throws IOException {
		int n = reply.length;
		// 01 LEN SEQ CMD 04 STATUS(6) 05 BCC(4) 03 is the shortest reply.
		if (n < 17 || reply[n - 6] != PST || reply[n - 13] != SEP)
			throw new IOException("Fiscal printer reply is malformed");
		if ((reply[1] & 0xFF) != 0x20 + n - 6)
			throw new IOException("Fiscal printer reply has a wrong length");
		int bcc = 0;
		for (int i = n - 5; i < n - 1; i++)
			bcc = (bcc << 4) | ((reply[i] - 0x30) & 0x0F);
		if (bcc != checksum(reply, 1, n - 5))
			throw new IOException("Fiscal printer reply has a wrong checksum");
		if ((reply[3] & 0xFF) != cmd)
			throw new IOException("Fiscal printer answered command " + (reply[3] & 0xFF) + " to " + cmd);
		System.arraycopy(reply, n - 12, mSB, 0, 6);
		String data = new String(reply, 4, n - 13 - 4, mCharset);
		CHECK_STATUS();
		return data;
	}

	private static int checksum(byte[] bytes, int from, int to) {
		int sum = 0;
		for (int i = from; i < to; i++)
			sum += bytes[i] & 0xFF;
		return sum & 0xFFFF;
	}

	private static void writeBcc(ByteArrayOutputStream out, int bcc) {
		for (int shift = 12; shift >= 0; shift -= 4)
			out.write(((bcc >> shift) & 0x0F) + 0x30);
	}

	/** Closes both streams; later commands fail with an IOException. */
	public void close() throws IOException {
		InputStream in = mInput;
		OutputStream out = mOutput;
		mInput = null;
		mOutput = null;
		try {
			if (out != null)
				out.close();
		} finally {
			if (in != null)
				in.close();
		}
	}

	public boolean getChkInputParams() {
		return mChkInputParams;
	}

	public void setChkInputParams(boolean chkInputParams) {
		mChkInputParams = chkInputParams;
	}

	public boolean getAutoCutInputParams() {
		return mAutoCutInputParams;
	}

	public void setAutoCutInputParams(boolean autoCutInputParams) {
		mAutoCutInputParams = autoCutInputParams;
	}

	public void setLanguageIndex(int languageIndex) {
		mLanguageIndex = languageIndex;
	}

	/** Bit bitNum (0 is the lowest) of status byte byteNum of the last reply. */
	public boolean getStatusBitBol(int byteNum, int bitNum) {
		return (mSB[byteNum] & (1 << bitNum)) != 0;
	}

	/**
	 * Splits text at every occurrence of any of the separators and keeps empty fields, so fields
	 * stay at their positions. A separator "#nn" stands for the character with code nn (#10 is a
	 * line feed, #9 a tab).
	 */
	protected String[] split(String text, String[] separators) {
		String[] seps = new String[separators.length];
		for (int i = 0; i < separators.length; i++) {
			String s = separators[i];
			seps[i] = s.length() > 1 && s.charAt(0) == '#' && s.substring(1).matches("\\d+")
					? String.valueOf((char) Integer.parseInt(s.substring(1))) : s;
		}
		ArrayList<String> fields = new ArrayList<String>();
		int start = 0;
		int i = 0;
		while (i < text.length()) {
			String found = null;
			for (String s : seps) {
				if (s.length() > 0 && text.startsWith(s, i)) {
					found = s;
					break;
				}
			}
			if (found == null) {
				i++;
			} else {
				fields.add(text.substring(start, i));
				i += found.length();
				start = i;
			}
		}
		fields.add(text.substring(start));
		return fields.toArray(new String[0]);
	}

	protected int toInt(String value) {
		return Integer.parseInt(value.trim());
	}

	protected double toDouble(String value) {
		return Double.parseDouble(value.trim());
	}

	protected boolean notInt(String value) {
		try {
			toInt(value);
			return false;
		} catch (NumberFormatException e) {
			return true;
		}
	}

	protected boolean notDbl(String value) {
		try {
			toDouble(value);
			return false;
		} catch (NumberFormatException e) {
			return true;
		}
	}
}
