import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class Wordmax2MenuTest {

	@Test
	public void theMenuShowsTheAboutScreenAndEndsTheProgram() throws Exception {
		final Wordmax2 app = Phone.startBehindTheLicence();
		Phone.menu(3);
		Phone.waitForScreen(AboutScreen.class);
		Phone.press(Canvas.KEY_NUM5);
		Phone.waitForScreen(MainMenuScreen.class);
		Phone.menu(4);
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return MIDletBridge.getCurrentMIDlet() != app;
			}
		});
	}
}
