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
		Headless.main(new String[] {"--usesystemclassloader", "--quiet", name});
		waitFor(new Condition() {
			public boolean holds() {
				MIDlet m = MIDletBridge.getCurrentMIDlet();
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
			final TextEntryCanvas canvas = (TextEntryCanvas) current();
			final boolean[] done = new boolean[1];
			Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() {
				public void run() {
					try {
						canvas.keyPressed(key);
					} finally {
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
		f.setAccessible(true);
		return f.get(owner);
	}
}
