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
		app = Phone.startBehindTheLicence();
	}

	private static String[] fields() throws Exception {
		String[] names = {"timezoneField", "keyboardDelayField", "fontSizeField"};
		String[] texts = new String[3];
		for (int i = 0; i < 3; i++) {
			texts[i] = ((InputField) Phone.field(app.settingsScreen, SettingsForm.class, names[i])).text;
		}
		return texts;
	}

	@Test
	public void aSavedFormTakesEffectAndIsReadAgain() throws Exception {
		Phone.menu(2);
		Phone.waitForScreen(SettingsForm.class);
		assertArrayEquals(new String[] {"60", "1500", "1"}, fields());
		Phone.press(-8, -8, Canvas.KEY_NUM1, Canvas.KEY_NUM2, Canvas.KEY_NUM0, -2, -8, -8, -8, -8, Canvas.KEY_NUM9, Canvas.KEY_NUM0,
				Canvas.KEY_NUM0, -2, -8, Canvas.KEY_NUM2);
		assertArrayEquals(new String[] {"120", "900", "2"}, fields());
		Phone.menu(0);
		Phone.answerPopup("", Canvas.KEY_NUM5);
		Phone.waitForScreen(MainMenuScreen.class);
		assertEquals(900, Phone.field(null, TextEntryCanvas.class, "commitDelay"));
		TimeOfDay clock = (TimeOfDay) Phone.field(null, SelectMenu.class, "clock");
		assertEquals(120, clock.offsetMinutes);
		Settings stored = new Settings();
		assertEquals(120, stored.timezoneOffset);
		assertEquals(900, stored.keyDelay);
		assertEquals(1, stored.fontSize);
	}

	@Test
	public void anEmptyFieldSavesNothingAndDefaultsAndCancelRefillTheForm() throws Exception {
		Phone.menu(2);
		Phone.waitForScreen(SettingsForm.class);
		assertArrayEquals(new String[] {"120", "900", "2"}, fields());
		Phone.press(-1, -1, -8, -8, -8);
		Phone.menu(0);
		assertEquals(120, new Settings().timezoneOffset);
		Phone.menu(1);
		assertArrayEquals(new String[] {"60", "1500", "1"}, fields());
		Phone.menu(4);
		Phone.waitForScreen(MainMenuScreen.class);
		assertArrayEquals(new String[] {"120", "900", "2"}, fields());
		assertEquals(120, app.settings.timezoneOffset);
	}
}
