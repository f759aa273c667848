import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class Wordmax2StartTest {
	private static Wordmax2 app;

	@BeforeClass
	public static void start() throws Exception {
		app = (Wordmax2) Phone.start("Wordmax2");
	}

	@Test
	public void theStartShowsTheLicenceFormWithoutALicence() throws Exception {
		Phone.waitForScreen(ProtectorScreen.class);
		assertSame(app.protectorScreenHolderHolder, Phone.current());
	}

	@Test
	public void whenTheDictionaryIsMissingTheStartEndsInItsErrorPopup() throws Exception {
		app.onRootDirSelected("/nowhere/");
		app.onAuthorized();
		Phone.waitForScreen(AboutScreen.class);
		Object popup = Phone.field(app.aboutScreen, BaseMenuCanvas.class, "popup");
		assertTrue(((MessagePopup) popup).visible);
		String message = (String) Phone.field(popup, MessagePopup.class, "message");
		assertTrue(message, message.startsWith("E0"));
		assertNull(app.browserScreen.words[0]);
	}

	@Test
	public void whenTheStartFailsBeforeTheAboutScreenIsMadeTheErrorIsStillShown() throws Exception {
		app.aboutScreen = null;
		app.showCriticalError(new RuntimeException("early"), "Wordmax2");
		// the earlier case leaves its own about screen current
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return app.aboutScreen != null && Phone.current() == app.aboutScreen;
			}
		});
		Object popup = Phone.field(app.aboutScreen, BaseMenuCanvas.class, "popup");
		assertTrue(((MessagePopup) popup).visible);
		String message = (String) Phone.field(popup, MessagePopup.class, "message");
		assertTrue(message, message.indexOf("early") != -1);
	}
}
