import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/**
 * The lookups under the word list, on the shipped dictionary, at both ends of both tables.
 */
public class DictionaryReaderTest {
	private DictionaryBase dictionary;

	@Before
	public void load() {
		dictionary = new DictionaryBase("wordmax2", "wordmax2") {
			public void onLoaded(Lexicon lexicon) {
			}
		};
		// The error message is the assertion text, so a failed load says why.
		assertTrue(dictionary.errorMessage, dictionary.isReady());
	}

	private static String[] texts(WordEntry[] entries) {
		return WordEntry.extractWords(entries);
	}

	@Test
	public void findNodeFindsTheNearestWordNotBeforeTheKey() throws Exception {
		// An empty key finds the first word.
		assertEquals("apple", dictionary.findNode("", null).text);
		assertEquals("apple", dictionary.findNode("a", null).text);
		WordEntry cat = dictionary.findNode("cat", null);
		assertEquals("cat", cat.text);
		// The index counts from 0: "cat" has six words before it, as fetchPrevious below shows.
		assertEquals(6, DictionaryReader.getIndex(cat));
		assertEquals("coffee", dictionary.findNode("co", null).text);
		// past the last word the last word is found
		assertEquals("yellow", dictionary.findNode("zzz", null).text);
		dictionary.swapBuffers();
		assertEquals("\u017c\u00f3\u0142ty", dictionary.findNode("\u017c", null).text);
		assertEquals("\u015bwiat\u0142o", dictionary.findNode("\u015aw", null).text);
	}

	@Test
	public void fetchPreviousAndNextStopAtTheEnds() throws Exception {
		WordEntry first = dictionary.findNode("", null);
		// With nothing before the first word, the result is null rather than an empty array.
		assertNull(dictionary.fetchPrevious(first, 5, null));
		assertArrayEquals(new String[] {"bird", "book", "bread"}, texts(dictionary.fetchNext(first, 3, null)));
		WordEntry cat = dictionary.findNode("cat", null);
		assertArrayEquals(new String[] {"bread", "brother", "car"}, texts(dictionary.fetchPrevious(cat, 3, null)));
		// Asking for more words than exist returns only the six before "cat".
		assertEquals(6, dictionary.fetchPrevious(cat, 20, null).length);
		WordEntry last = dictionary.findNode("yellow", null);
		assertEquals(0, dictionary.countAfter(last, null));
		assertNull(dictionary.fetchNext(last, 5, null));
		assertArrayEquals(new String[] {"write", "year"}, texts(dictionary.fetchPrevious(last, 2, null)));
		WordEntry water = dictionary.findNode("water", null);
		// countAfter agrees with what fetchNext returns when asked for more.
		assertEquals(9, dictionary.countAfter(water, null));
		assertEquals(9, dictionary.fetchNext(water, 20, null).length);
	}

	@Test
	public void aStoreThatCannotBeReadGivesNoWords() throws Exception {
		// With store 0 unreadable, fetches give null instead of throwing.
		dictionary.stores[0] = new ResourceFileStream("/wordmax2/missing");
		assertNull(dictionary.fetchNext(dictionary.findNode("", null), 3, null));
		// the word at 10 is a page entry; the three before it are read from the store
		assertNull(dictionary.fetchPrevious(dictionary.pageTable[0][1], 3, null));
	}

	@Test
	public void theSecondTableIsPolishToEnglish() throws Exception {
		dictionary.swapBuffers();
		WordEntry first = dictionary.findNode("", null);
		assertEquals("bia\u0142y", first.text);
		// The second table holds 121 words: the first plus 120 after it.
		assertEquals(120, dictionary.countAfter(first, null));
		assertNull(dictionary.fetchPrevious(first, 3, null));
		WordEntry last = dictionary.findNode("\u017cy\u0107", null);
		assertNull(dictionary.fetchNext(last, 3, null));
		assertEquals("\u017c\u00f3\u0142ty", dictionary.fetchPrevious(last, 1, null)[0].text);
	}

	@Test
	public void anEntryCarriesEveryKindOfBlock() throws Exception {
		final Lexicon[] loaded = new Lexicon[1];
		DictionaryBase reader = new DictionaryBase("wordmax2", "wordmax2") {
			public void onLoaded(Lexicon lexicon) {
				loaded[0] = lexicon;
			}
		};
		assertTrue(reader.isReady());
		reader.startLoad(reader.findNode("light", null));
		// onLoaded arrives asynchronously, so this polls for up to five seconds.
		long end = System.currentTimeMillis() + 5000;
		while (loaded[0] == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		Lexicon light = loaded[0];
		assertEquals("light", light.word);
		// five pronunciation symbols, drawn from FontSettings' glyphs
		assertEquals(7, light.pronunciation.length());
		// Symbols are offset by 50, and symbol 39 is char 89, hence the bounds 50 and 90.
		assertTrue(light.pronunciation.charAt(1) > 50 && light.pronunciation.charAt(1) < 90);
		// Labels are indices into the key table, read back with keyAt.
		assertEquals("rzeczownik", reader.keyAt(light.labels[0]));
		WordInfo[] items = light.sections[0].meanings;
		assertEquals(4, items.length);
		assertEquals("\u015bwiat\u0142o", items[0].word);
		assertEquals("jasno\u015b\u0107", items[0].reading);
		assertTrue(items[0].note.startsWith("["));
		assertArrayEquals(new String[] {"Turn on the light.", "A light bag."}, light.sections[0].examples);
		assertArrayEquals(new String[] {"Zapal \u015bwiat\u0142o.", "Lekka torba."}, light.sections[0].translations);
	}

	@Test
	public void aForeignIndexIsRefused() {
		DictionaryBase other = new DictionaryBase("another", "wordmax2") {
			public void onLoaded(Lexicon lexicon) {
			}
		};
		assertFalse(other.isReady());
		// Only the message prefix is checked, so the wording can change.
		assertTrue(other.errorMessage, other.errorMessage.startsWith("E06"));
	}

	@Test
	public void aMissingInstallFileGivesNoCount() {
		DictionaryBase missing = new DictionaryBase("wordmax2", "nowhere") {
			public void onLoaded(Lexicon lexicon) {
			}
		};
		// A failed load reports a count of zero rather than throwing.
		assertEquals(0, missing.getCount());
		assertTrue(missing.errorMessage, missing.errorMessage.startsWith("E0"));
	}
}
