import static org.junit.Assert.fail;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts a MIDlet of the suite headless in the test's JVM and drives it as a user would.
 */
final class Phone {

	interface Condition {
		boolean holds() throws Exception;
	}

	static MIDlet start(final String name) throws Exception {
		// Runs the emulator in this JVM with the system class loader, so the tests see the same
		// classes and statics as the MIDlet.
		Headless.main(new String[] {"--usesystemclassloader", "--quiet", name});
		waitFor(new Condition() {
			public boolean holds() {
				MIDlet m = MIDletBridge.getCurrentMIDlet();
				// start returns before the named MIDlet is current and has set a screen, hence the
				// wait.
				return m != null && m.getClass().getName().equals(name) && current() != null;
			}
		});
		return MIDletBridge.getCurrentMIDlet();
	}

	static Displayable current() {
		return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
	}

	/**
	 * Presses each key on the current canvas from the event thread, as the phone does, pausing so
	 * that the multi-tap timer can commit.
	 */
	static void press(int... keys) throws Exception {
		for (final int key : keys) {
			// Looked up for every key, because a key may change the screen.
			final TextEntryCanvas canvas = (TextEntryCanvas) current();
			final boolean[] done = new boolean[1];
			// keyPressed runs on the event thread through callSerially, and the test blocks until
			// it has run.
			Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() {
				public void run() {
					try {
						canvas.keyPressed(key);
					} finally {
						// Set in finally, so a handler that throws doesn't leave waitFor spinning
						// until the timeout.
						done[0] = true;
					}
				}
			});
			waitFor(new Condition() {
				public boolean holds() {
					return done[0];
				}
			});
			Thread.sleep(50);
		}
	}

	static void waitFor(Condition condition) throws Exception {
		// Gives up after 20 seconds, polling every 50 ms.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(50);
		}
	}

	static void waitForScreen(final Class<?> screen) throws Exception {
		waitFor(new Condition() {
			public boolean holds() {
				return screen.isInstance(current());
			}
		});
	}

	/**
	 * A private field of the program, for what the screen shows but no member hands out.
	 */
	static Object field(Object owner, Class<?> type, String name) throws Exception {
		java.lang.reflect.Field f = type.getDeclaredField(name);
		// setAccessible lets private fields be read.
		f.setAccessible(true);
		return f.get(owner);
	}

	/**
	 * Starts Wordmax2 and goes past the licence form the way the form does on success.
	 */
	static Wordmax2 startBehindTheLicence() throws Exception {
		Wordmax2 app = (Wordmax2) start("Wordmax2");
		app.onAuthorized();
		waitForScreen(MainMenuScreen.class);
		return app;
	}

	/**
	 * Chooses a command from the menu of the current screen.
	 */
	static void menu(int item) throws Exception {
		// The same key opens the menu and chooses; each -2 steps down one item from item 0.
		press(-6);
		for (int i = 0; i < item; i++) {
			press(-2);
		}
		press(-6);
	}

	/**
	 * Waits for the current screen's popup with a message that starts with the prefix, and
	 * answers it with the key.
	 */
	static String answerPopup(final String prefix, int key) throws Exception {
		// popup and message are private, so both are read by reflection. message is read again on
		// each poll because it changes.
		final MessagePopup popup = (MessagePopup) field(current(), BaseMenuCanvas.class, "popup");
		final String[] message = new String[1];
		waitFor(new Condition() {
			public boolean holds() throws Exception {
				message[0] = (String) field(popup, MessagePopup.class, "message");
				// The prefix tells this popup from an earlier one, such as the processing popup;
				// an empty prefix matches any visible popup.
				return popup.visible && message[0].startsWith(prefix);
			}
		});
		press(key);
		return message[0];
	}
}
