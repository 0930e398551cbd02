package app.printing;

/**
 * Turns one Thai character, given as the hex of its three UTF-8 bytes, into the hex of its TIS-620
 * byte, the code page of Thai printers.
 */
public class ThaiEncoder {

	// First UTF-8 byte of every Thai character (U+0E00 to U+0E7F)
	public static final int FIRST_BYTE = 0xE0;

	public String conv(String hex, int firstByte) {
		if (hex.length() != 6 || Integer.parseInt(hex.substring(0, 2), 16) != firstByte)
			return "";
		int b2 = Integer.parseInt(hex.substring(2, 4), 16);
		int b3 = Integer.parseInt(hex.substring(4, 6), 16);
		int codePoint = ((firstByte & 0x0F) << 12) | ((b2 & 0x3F) << 6) | (b3 & 0x3F);
		// TIS-620 holds U+0E01 to U+0E5B at 0xA1 to 0xFB
		if (codePoint < 0x0E01 || codePoint > 0x0E5B)
			return "";
		return String.format("%02x", codePoint - 0x0E00 + 0xA0);
	}
}
