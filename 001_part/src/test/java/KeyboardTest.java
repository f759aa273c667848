import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Keypad entry and the QWERTY key map of the running MIDlet, behind the licence.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class KeyboardTest {
	/**
	 * Shared by every test. The tests run in name order, so each starts from the screens and key
	 * map the previous one left.
	 */
	private static Wordmax2 app;

	@BeforeClass
	public static void start() throws Exception {
		app = Phone.startBehindTheLicence();
	}

	private static TextEntryCanvas.KeyMapping mapping(char c) {
		for (int i = 0; i < TextEntryCanvas.keyMap.size; i++) {
			TextEntryCanvas.KeyMapping m = (TextEntryCanvas.KeyMapping) TextEntryCanvas.keyMap.get(i);
			if (m.character == c) {
				return m;
			}
		}
		return null;
	}

	@Test
	public void aKeyCyclesItsLettersUntilTheDelayCommitsOne() throws Exception {
		InputField field = app.browserScreen.inputField;
		// The four presses stay within the multi-tap delay, so they cycle one pending character;
		// two more wrap back round to 'a'.
		Phone.press(Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM2);
		assertEquals("\u0105", field.text);
		Phone.press(Canvas.KEY_NUM2, Canvas.KEY_NUM2);
		assertEquals("a", field.text);
		// Waiting out the delay commits the 'a', so the next 2 starts a new character.
		Thread.sleep(2000);
		Phone.press(Canvas.KEY_NUM2, Canvas.KEY_NUM3);
		assertEquals("aad", field.text);
		// On this screen key 1 empties the field.
		Phone.press(Canvas.KEY_NUM1);
		assertEquals("", field.text);
	}

	@Test
	public void noKeepsTheKeypadAndYesConfiguresAKeyThatIsSavedAndLoaded() throws Exception {
		Phone.menu(2);
		Phone.waitForScreen(SettingsForm.class);
		Phone.menu(3);
		Phone.waitForScreen(KeyboardConfigScreen.class);
		// -4 answers No and the settings come back; -3 below answers Yes and stays to configure
		// keys.
		Phone.answerPopup("", -4);
		Phone.waitForScreen(SettingsForm.class);
		Phone.menu(3);
		Phone.waitForScreen(KeyboardConfigScreen.class);
		Phone.answerPopup("", -3);
		assertTrue(Phone.current() instanceof KeyboardConfigScreen);
		// the eleventh character of the list is '\u0105'
		for (int i = 0; i < 10; i++) {
			Phone.press(-2);
		}
		Phone.menu(0);
		// Key code 33 is pressed as the new key for the chosen character.
		Phone.answerPopup("", 33);
		assertEquals(33, mapping('\u0105').keyCode);
		Phone.menu(1);
		Phone.waitForScreen(SettingsForm.class);
		Phone.menu(4);
		Phone.waitForScreen(MainMenuScreen.class);
		Phone.press(33);
		assertEquals("\u0105", app.browserScreen.inputField.text);
		// a backspace key that sends 8, the value of FIRE's game action, deletes
		Phone.press(8);
		assertEquals("", app.browserScreen.inputField.text);
		assertTrue(Phone.current() instanceof MainMenuScreen);

		// a started-again MIDlet builds the key map anew and loads the saved one
		TextEntryCanvas.keyMap = null;
		TextEntryCanvas.setKeyMapEnabled(false);
		new SettingsForm(app);
		assertEquals(33, mapping('\u0105').keyCode);
		Phone.press(33);
		assertEquals("\u0105", app.browserScreen.inputField.text);
		// Empties the field for the next test.
		Phone.press(Canvas.KEY_NUM1);
	}

	@Test
	public void setMappingMovesAKeyCodeAndCancelDropsIt() throws Exception {
		Phone.menu(2);
		Phone.waitForScreen(SettingsForm.class);
		Phone.menu(3);
		Phone.waitForScreen(KeyboardConfigScreen.class);
		Phone.answerPopup("", -3);
		TextEntryCanvas.setMapping('b', 33);
		assertEquals(33, mapping('b').keyCode);
		assertEquals(0, mapping('\u0105').keyCode);
		// a key that sends 8 leaves FIRE's game action to select
		TextEntryCanvas.setMapping('c', 8);
		assertEquals(Canvas.FIRE, mapping('\ufffb').keyCode);
		Phone.menu(2);
		Phone.waitForScreen(SettingsForm.class);
		assertEquals(33, mapping('\u0105').keyCode);
		assertEquals('b', mapping('b').keyCode);
	}
}
