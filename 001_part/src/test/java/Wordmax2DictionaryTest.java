import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The dictionary jobs of the running MIDlet, behind the licence: the tests begin where the licence
 * form hands over, at onAuthorized.
 */
public class Wordmax2DictionaryTest {
	private static Wordmax2 app;
	private static MainMenuScreen list;

	@BeforeClass
	public static void start() throws Exception {
		app = Phone.startBehindTheLicence();
		list = app.browserScreen;
		waitForSelected("apple");
	}

	private static void waitForSelected(final String word) throws Exception {
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return word.equals(list.wordList.getSelectedItem());
			}
		});
	}

	/**
	 * Presses the key until the selection reaches the word; a press at the end of the words held
	 * does nothing while the next ones are still being read.
	 */
	private static void scrollTo(int key, String word) throws Exception {
		for (int i = 0; i < 200 && !word.equals(list.wordList.getSelectedItem()); i++) {
			Phone.press(key);
		}
		assertEquals(word, list.wordList.getSelectedItem());
	}

	@Before
	public void clear() throws Exception {
		Phone.press(Canvas.KEY_NUM1);
		waitForSelected("apple");
	}

	@Test
	public void theListStartsAtTheFirstWordAndFollowsTheKeypad() throws Exception {
		assertEquals(0, list.wordList.selectedIndex);
		assertEquals("bird", list.words[1].text);
		Phone.press(Canvas.KEY_NUM8, Canvas.KEY_NUM3, Canvas.KEY_NUM3);
		assertEquals("te", list.inputField.text);
		waitForSelected("tea");
		Phone.press(-8);
		assertEquals("t", list.inputField.text);
		waitForSelected("table");
		Phone.press(Canvas.KEY_NUM1);
		assertEquals("", list.inputField.text);
		waitForSelected("apple");
	}

	/**
	 * The words of one direction's table, in order, read apart from the running MIDlet.
	 */
	private static String[] table(boolean polish) throws Exception {
		DictionaryBase reader = new DictionaryBase("wordmax2", "wordmax2") {
			public void onLoaded(Lexicon lexicon) {
			}
		};
		assertTrue(reader.isReady());
		if (polish) {
			reader.swapBuffers();
		}
		return WordEntry.extractWords(reader.fetchNext(reader.findNode("", null), 200, null));
	}

	@Test
	public void scrollingReadsTheWholeTableInOrderBothWays() throws Exception {
		String[] words = table(false);
		for (int i = 0; i < words.length; i++) {
			scrollTo(-2, words[i]);
			assertEquals(words[i], list.inputField.text);
		}
		for (int i = words.length - 2; i >= 0; i--) {
			scrollTo(-1, words[i]);
		}
		scrollTo(-1, "apple");
	}

	@Test
	public void starHashAndTheMenuSwitchTheDirection() throws Exception {
		Phone.press(Canvas.KEY_POUND);
		waitForSelected("bia\u0142y");
		assertTrue(list.toolbar.getEntry(3).useFirst);
		assertFalse(list.toolbar.getEntry(4).useFirst);
		Phone.press(Canvas.KEY_STAR);
		waitForSelected("apple");
		assertFalse(list.toolbar.getEntry(3).useFirst);
		Phone.menu(1);
		waitForSelected("bia\u0142y");
		assertTrue(list.toolbar.getEntry(3).useFirst);
		Phone.menu(1);
		waitForSelected("apple");
	}

	@Test
	public void aSwitchNearTheEndDropsTheWordsReadAheadInTheOtherTable() throws Exception {
		scrollTo(-2, "year");
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return list.pendingWords != null;
			}
		});
		Phone.press(Canvas.KEY_POUND);
		try {
			waitForSelected("zielony");
			scrollTo(-2, "\u017cy\u0107");
			Phone.press(-2, -2);
			assertEquals("\u017cy\u0107", list.wordList.getSelectedItem());
			List<String> polish = Arrays.asList(table(true));
			assertEquals(polish.subList(polish.size() - list.words.length, polish.size()),
					Arrays.asList(WordEntry.extractWords(list.words)));
		} finally {
			Phone.press(Canvas.KEY_STAR);
		}
	}

	@Test
	public void theSelectedWordOpensItsEntry() throws Exception {
		Phone.press(Canvas.KEY_NUM5, Canvas.KEY_NUM5, Canvas.KEY_NUM5, Canvas.KEY_NUM4, Canvas.KEY_NUM4, Canvas.KEY_NUM4);
		waitForSelected("light");
		Phone.press(-10);
		Phone.waitForScreen(WordInfoScreen.class);
		Object view = Phone.field(app.wordScreen, WordInfoScreen.class, "listView");
		int[] drawnFirst = entryPixels(view);
		int height = ((Integer) Phone.field(view, ListView.class, "contentHeight")).intValue();
		assertTrue(height > app.wordScreen.getHeight());
		Phone.press(-2, -2);
		assertEquals(40, Phone.field(view, ListView.class, "scroll"));
		Phone.press(-1);
		assertEquals(20, Phone.field(view, ListView.class, "scroll"));
		Phone.press(-10);
		Phone.waitForScreen(MainMenuScreen.class);
		// apple's examples lie where light has its second meaning
		Phone.press(Canvas.KEY_NUM1);
		waitForSelected("apple");
		Phone.menu(0);
		Phone.waitForScreen(WordInfoScreen.class);
		assertEquals(0, Phone.field(view, ListView.class, "scroll"));
		Phone.menu(0);
		Phone.waitForScreen(MainMenuScreen.class);
		Phone.press(Canvas.KEY_NUM5, Canvas.KEY_NUM5, Canvas.KEY_NUM5, Canvas.KEY_NUM4, Canvas.KEY_NUM4, Canvas.KEY_NUM4);
		waitForSelected("light");
		Phone.press(-10);
		Phone.waitForScreen(WordInfoScreen.class);
		assertArrayEquals(drawnFirst, entryPixels(view));
		Phone.menu(0);
		Phone.waitForScreen(MainMenuScreen.class);
	}

	private static int[] entryPixels(Object view) throws Exception {
		Image image = (Image) Phone.field(view, ListView.class, "content");
		int height = ((Integer) Phone.field(view, ListView.class, "contentHeight")).intValue();
		int[] pixels = new int[image.getWidth() * height];
		image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), height);
		return pixels;
	}
}
