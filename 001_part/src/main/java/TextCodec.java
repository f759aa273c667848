/**
 * The dictionary's sort order and its pronunciation bytes.
 */
public final class TextCodec {

	private static final String LOWER = "a\u0105bc\u0107de\u0119fghijkl\u0142mn\u0144o\u00f3pqrs\u015btuvwxyz\u017a\u017c";
	private static final String UPPER = "A\u0104BC\u0106DE\u0118FGHIJKL\u0141MN\u0143O\u00d3PQRS\u015aTUVWXYZ\u0179\u017b";

	/**
	 * Letters rank after every other character, in Polish alphabetical order with case ignored;
	 * other characters rank by their code.
	 */
	private static int rank(char c) {
		int i = LOWER.indexOf(c);

		if (i < 0) {
			i = UPPER.indexOf(c);
		}
		return i < 0 ? c : 0x10000 + i;
	}

	/**
	 * Negative, zero or positive as a sorts before, with or after b; a prefix sorts first.
	 */
	public static int compare(String a, String b) {
		int length = Math.min(a.length(), b.length());

		for (int i = 0; i < length; i++) {
			int diff = rank(a.charAt(i)) - rank(b.charAt(i));
			if (diff != 0) {
				return diff;
			}
		}
		// When the strings match up to the shorter length, the shorter one sorts first, so "do"
		// comes before "dog".
		return a.length() - b.length();
	}

	/**
	 * Pronunciation symbol n (1 to 39) is the character 50 + n in FontSettings' glyph map.
	 */
	public static String decode(byte[] data) {
		StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < data.length; i++) {
			// Bytes are signed, so symbol 1 gives char 51 and a byte above 127 would give a char
			// below 50.
			buffer.append((char) (50 + data[i]));
		}
		return buffer.toString();
	}
}
