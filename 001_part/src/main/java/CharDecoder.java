/**
 * The one-byte charset of the dictionary files and of the saved key map: ASCII as is, plus the
 * Polish letters at their ISO 8859-2 codes. Bytes and characters outside it become '?'.
 */
public final class CharDecoder {

	private static final String POLISH = "\u0104\u0106\u0118\u0141\u0143\u00d3\u015a\u0179\u017b"
			+ "\u0105\u0107\u0119\u0142\u0144\u00f3\u015b\u017a\u017c";

	/**
	 * Parallel to POLISH: CODES[i] is the byte of POLISH.charAt(i), so both lists must keep the
	 * same order and length.
	 */
	private static final int[] CODES = { 0xa1, 0xc6, 0xca, 0xa3, 0xd1, 0xd3, 0xa6, 0xac, 0xaf,
			0xb1, 0xe6, 0xea, 0xb3, 0xf1, 0xf3, 0xb6, 0xbc, 0xbf };

	public static char decode(byte b) {
		// Masked so bytes 0x80 to 0xff give 128 to 255 instead of negative values.
		int code = b & 0xff;

		if (code < 0x80) {
			return (char) code;
		}
		for (int i = 0; i < CODES.length; i++) {
			if (CODES[i] == code) {
				return POLISH.charAt(i);
			}
		}
		return '?';
	}

	public static byte encode(char c) {
		if (c < 0x80) {
			return (byte) c;
		}
		int i = POLISH.indexOf(c);
		return (byte) (i < 0 ? '?' : CODES[i]);
	}
}
