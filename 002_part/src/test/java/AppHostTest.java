import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class AppHostTest {

	@Test
	public void theStartReportsAndTheMidletEndsItself() throws Exception {
		Headless.main(new String[] {"--usesystemclassloader", "--quiet", "AppHost"});
		long end = System.currentTimeMillis() + 20000;
		while (AppHost.fw == null || Display.getDisplay(AppHost.fw).getCurrent() != AuthCanvas.instance) {
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		long shown = System.currentTimeMillis();
		while (MIDletBridge.getCurrentMIDlet() == AppHost.fw) {
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		assertTrue(System.currentTimeMillis() - shown >= 1500);
		// no licence record: the lookup found nothing
		assertEquals(-1, AuthCanvas.index);
		int[] pixels = new int[AuthCanvas.screenImage.getWidth() * 20];
		AuthCanvas.screenImage.getRGB(pixels, 0, AuthCanvas.screenImage.getWidth(), 0, 0, AuthCanvas.screenImage.getWidth(), 20);
		boolean drawn = false;
		for (int i = 0; i < pixels.length; i++) {
			drawn |= (pixels[i] & 0xffffff) != 0xffffff;
		}
		assertTrue("the report is drawn", drawn);
	}
}
