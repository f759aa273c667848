import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The licence form against the stand-in licence server, which refuses every request.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LicenceTest {
	private static Process server;
	private static String port;
	private static Wordmax2 app;

	@BeforeClass
	public static void start() throws Exception {
		// With port 0 the server picks a free port; its first output line ends with the number.
		server = new ProcessBuilder("java", "stubs/LicenceServer.java", "0").redirectErrorStream(true).start();
		String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		port = line.substring(line.lastIndexOf(' ') + 1);
		// The server is set as the HTTP proxy, so the app's requests reach it.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		app = (Wordmax2) Phone.start("Wordmax2");
		Phone.waitForScreen(ProtectorScreen.class);
	}

	@AfterClass
	public static void stop() {
		server.destroy();
	}

	private static InputField field(int index) throws Exception {
		return (InputField) Phone.field(Phone.current(), ProtectorScreen.class, new String[] {"emailField", "passwordField", "orderField"}[index]);
	}

	/**
	 * Fills the form key by key from its top: "a@a", "a", "1/3"; the right key commits a
	 * pending character.
	 */
	private static void fillForm() throws Exception {
		Phone.press(-1, -1);
		Phone.press(Canvas.KEY_NUM2, Canvas.KEY_NUM1, Canvas.KEY_NUM1, Canvas.KEY_NUM2, -2, Canvas.KEY_NUM2, -2);
		Phone.press(Canvas.KEY_NUM1, -4, Canvas.KEY_NUM1, Canvas.KEY_NUM1, Canvas.KEY_NUM1, -4);
		Phone.press(Canvas.KEY_NUM3, Canvas.KEY_NUM3, Canvas.KEY_NUM3, Canvas.KEY_NUM3, Canvas.KEY_NUM3, -4);
		assertEquals("a@a", field(0).text);
		assertEquals("a", field(1).text);
		assertEquals("1/3", field(2).text);
	}

	@Test
	public void anIncompleteFormIsRefusedBeforeAnythingIsSent() throws Exception {
		// Submitting the empty form gives A09 before any request is made.
		Phone.menu(0);
		Phone.answerPopup("A09", Canvas.KEY_NUM5);
		fillForm();
		Phone.press(-8);
		assertEquals("1/", field(2).text);
		Phone.press(-8, -8);
		Phone.menu(0);
		Phone.answerPopup("A09", Canvas.KEY_NUM5);
		// The next test fills the form from empty, so this clears what is left.
		Phone.press(-1, -8, -1, -8, -8, -8);
	}

	@Test
	public void theServerRefusesAnActivation() throws Exception {
		fillForm();
		Phone.menu(0);
		Phone.answerPopup("A03", Canvas.KEY_NUM5);
		assertTrue(Phone.current() instanceof ProtectorScreen);
		// A refused activation stores no licence record.
		assertFalse(((ProtectorScreen) Phone.current()).checkAuthorization());
	}

	@Test
	public void theSettingsOpenADeactivationThatTheServerRefuses() throws Exception {
		// Goes past the form the way a success would, to reach the settings.
		app.onAuthorized();
		Phone.waitForScreen(MainMenuScreen.class);
		Phone.menu(2);
		Phone.waitForScreen(SettingsForm.class);
		Phone.menu(2);
		Phone.waitForScreen(ProtectorScreen.class);
		assertEquals("Dezaktywuj", ((String[]) Phone.field(Phone.current(), ProtectorScreen.class, "commands"))[0]);
		fillForm();
		Phone.menu(0);
		Phone.answerPopup("A03", Canvas.KEY_NUM5);
		assertTrue(Phone.current() instanceof ProtectorScreen);
	}

	@Test
	public void withNoServerTheConnectionErrorShows() throws Exception {
		// Port 1 has no server, so the connection itself fails. The proxy setting is global, and
		// this test runs last by name.
		System.setProperty("http.proxyPort", "1");
		Phone.menu(0);
		Phone.answerPopup("A10", Canvas.KEY_NUM5);
	}
}
