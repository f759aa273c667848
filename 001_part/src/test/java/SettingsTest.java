import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The settings form of the running MIDlet, behind the licence.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsTest {
	private static Wordmax2 app;

	@BeforeClass
	public static void start() throws Exception {
		app = (Wordmax2) Phone.start("Wordmax2");
		app.onAuthorized();
		Phone.waitForScreen(MainMenuScreen.class);
	}

	private static String[] fields() throws Exception {
		String[] names = {"timezoneField", "keyboardDelayField", "fontSizeField"};
		String[] texts = new String[3];
		for (int i = 0; i < 3; i++) {
			texts[i] = ((InputField) Phone.field(app.settingsScreen, SettingsForm.class, names[i])).text;
		}
		return texts;
	}

	private static void closePopup() throws Exception {
		final MessagePopup popup = (MessagePopup) Phone.field(Phone.current(), BaseMenuCanvas.class, "popup");
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return popup.visible;
			}
		});
		Phone.press(Canvas.KEY_NUM5);
	}

	@Test
	public void aSavedFormTakesEffectAndIsReadAgain() throws Exception {
		Wordmax2DictionaryTest.menu(2);
		Phone.waitForScreen(SettingsForm.class);
		assertArrayEquals(new String[] {"60", "1500", "1"}, fields());
		Phone.press(-8, -8, Canvas.KEY_NUM1, Canvas.KEY_NUM2, Canvas.KEY_NUM0, -2, -8, -8, -8, -8, Canvas.KEY_NUM9, Canvas.KEY_NUM0,
				Canvas.KEY_NUM0, -2, -8, Canvas.KEY_NUM2);
		assertArrayEquals(new String[] {"120", "900", "2"}, fields());
		Wordmax2DictionaryTest.menu(0);
		closePopup();
		Phone.waitForScreen(MainMenuScreen.class);
		assertEquals(900, Phone.field(null, TextEntryCanvas.class, "commitDelay"));
		TimeOfDay clock = (TimeOfDay) Phone.field(null, SelectMenu.class, "clock");
		assertEquals(120, clock.offsetMinutes);
		Settings stored = new Settings();
		assertEquals(120, stored.maxItems);
		assertEquals(900, stored.timeoutMs);
		assertEquals(1, stored.mode);
	}

	@Test
	public void anEmptyFieldSavesNothingAndDefaultsAndCancelRefillTheForm() throws Exception {
		Wordmax2DictionaryTest.menu(2);
		Phone.waitForScreen(SettingsForm.class);
		assertArrayEquals(new String[] {"120", "900", "2"}, fields());
		Phone.press(-1, -1, -8, -8, -8);
		Wordmax2DictionaryTest.menu(0);
		assertEquals(120, new Settings().maxItems);
		Wordmax2DictionaryTest.menu(1);
		assertArrayEquals(new String[] {"60", "1500", "1"}, fields());
		Wordmax2DictionaryTest.menu(4);
		Phone.waitForScreen(MainMenuScreen.class);
		assertArrayEquals(new String[] {"120", "900", "2"}, fields());
		assertEquals(120, app.protectorScreen.maxItems);
	}
}
