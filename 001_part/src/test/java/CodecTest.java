import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;

import org.junit.Test;

/**
 * The dictionary files' charset and sort order, and seeking in a store.
 */
public class CodecTest {

	@Test
	public void polishLettersSortInAlphabetOrderWithCaseIgnored() {
		assertTrue(TextCodec.compare("a", "\u0105") < 0);
		assertTrue(TextCodec.compare("\u0105", "b") < 0);
		assertTrue(TextCodec.compare("l", "\u0142") < 0);
		assertTrue(TextCodec.compare("\u0142", "m") < 0);
		assertTrue(TextCodec.compare("z", "\u017a") < 0);
		assertTrue(TextCodec.compare("\u017a", "\u017c") < 0);
		// Case is ignored for Polish letters too, so these compare equal.
		assertEquals(0, TextCodec.compare("\u017b\u00f3\u0142w", "\u017c\u00d3\u0141W"));
		assertTrue(TextCodec.compare("do", "dog") < 0);
		// A space ranks below every letter, so "ice cream" sorts before "icebox".
		assertTrue(TextCodec.compare("ice cream", "icebox") < 0);
	}

	@Test
	public void theCharsetRoundTripsAsciiAndPolishLetters() {
		// Covers every Polish letter in both cases, plus ASCII letters, digits, a space and
		// punctuation.
		String text = "Za\u017c\u00f3\u0142\u0107 g\u0119\u015bl\u0105 ja\u017a\u0144 \u0104\u0106\u0118\u0141\u0143\u00d3\u015a\u0179\u017b ~1@";
		for (int i = 0; i < text.length(); i++) {
			assertEquals(text.charAt(i), CharDecoder.decode(CharDecoder.encode(text.charAt(i))));
		}
		assertEquals((byte) 0xb1, CharDecoder.encode('\u0105'));
		assertEquals('\u017b', CharDecoder.decode((byte) 0xaf));
		assertEquals('?', CharDecoder.decode((byte) 0xff));
	}

	@Test
	public void aStoreSeeksForwardAndBack() throws Exception {
		ResourceStream stream = new ResourceFileStream("/wordmax2/x");
		assertTrue(stream.tryOpen());
		assertEquals(10, stream.readInt());
		assertEquals(13, stream.readInt());
		int start = stream.readInt();
		stream.seek(2500);
		assertEquals(2500, stream.position);
		// A seek back to 8 lands on the third int again and re-reads the same bytes.
		stream.seek(8);
		assertEquals(start, stream.readInt());
		stream.readInt();
		assertEquals("apple", stream.readString());
	}

	@Test
	public void readsAndSeeksHoldWhenTheStreamHandsOutFewerBytesThanAsked() throws Exception {
		ResourceStream whole = new ResourceFileStream("/wordmax2/0");
		// as a compressed resource in a jar may
		ResourceStream parts = new ResourceStream("/wordmax2/0") {
			public boolean open() {
				stream = new DataInputStream(new FilterInputStream(getClass().getResourceAsStream(name)) {
					public int read(byte[] b, int off, int len) throws IOException {
						// Hands out at most 100 bytes per read, so the seek to 2500 and the
						// 300-byte read must loop to be complete.
						return super.read(b, off, Math.min(len, 100));
					}
				});
				return true;
			}
		};
		assertTrue(whole.tryOpen() && parts.tryOpen());
		whole.seek(2500);
		parts.seek(2500);
		assertEquals(whole.readInt(), parts.readInt());
		byte[] expected = new byte[300], actual = new byte[300];
		whole.read(expected, 0, 300);
		parts.read(actual, 0, 300);
		assertArrayEquals(expected, actual);
	}
}
