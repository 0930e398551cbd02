package app.printing;

import java.nio.charset.Charset;

/**
 * Turns one Arabic letter, given as the hex of its two UTF-8 bytes, into the hex of the printer's
 * code page 864 byte for the glyph of that letter in the given position of its word.
 */
public class ArabicEncoder {

	// Order of the forms in the Unicode presentation-forms block
	public static final int ISOLATED = 0;
	public static final int FINAL = 1;
	public static final int INITIAL = 2;
	public static final int MEDIAL = 3;

	private static final Charset CP864 = Charset.forName("IBM864");

	// Number of presentation forms of each letter from U+0621 to U+064A ('0': none), in the order
	// their forms follow one another from U+FE80
	private static final String FORMS = "122224242444442222444444440000004444444224";

	public String conv(String hex, int form) {
		byte[] utf8 = new byte[hex.length() / 2];
		for (int i = 0; i < utf8.length; i++)
			utf8[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		String s = new String(utf8, Charset.forName("UTF-8"));
		if (s.length() != 1)
			return "";
		char c = s.charAt(0);

		char glyph = c;
		if (c >= 0x0621 && c <= 0x064A && FORMS.charAt(c - 0x0621) != '0') {
			int base = 0xFE80;
			for (int i = 0; i < c - 0x0621; i++)
				base += FORMS.charAt(i) - '0';
			int count = FORMS.charAt(c - 0x0621) - '0';
			// Letters that join only on the right have no initial or medial form
			int f = count > 2 ? form : count == 2 ? form % 2 : 0;
			glyph = (char) (base + f);
			// Code page 864 lacks some forms: a medial prints as initial, a final as isolated
			if (encode(glyph).equals("") && f != 0)
				glyph = (char) (base + (f == MEDIAL ? INITIAL : ISOLATED));
		}
		return encode(glyph);
	}

	private String encode(char c) {
		byte[] b = String.valueOf(c).getBytes(CP864);
		if (b.length != 1 || (b[0] == '?' && c != '?'))
			return "";
		return String.format("%02x", b[0] & 0xFF);
	}
}
