/**
 * A dictionary lookup for the word list. Only one runs at a time: prepare stops the two tasks it
 * was given and waits for them before this one touches the screen's arrays.
 */
public abstract class BackgroundTask extends Thread {

	public static MainMenuScreen screen;
	public static DictionaryReader reader;

	/**
	 * Cleared by a subclass when its fetch completes.
	 */
	public volatile boolean running = true;
	/**
	 * Volatile, because requestStop is called from a thread other than the one that polls
	 * cancelled.
	 */
	private volatile boolean stopRequested;
	private BackgroundTask previous, other;

	public final void requestStop() {
		stopRequested = true;
	}

	public final boolean cancelled() {
		return stopRequested;
	}

	/**
	 * Callers must run this before the subclass touches the screen's arrays. It blocks until both
	 * earlier tasks have ended.
	 */
	public final void prepare() throws InterruptedException {
		if (previous != null) {
			previous.requestStop();
			previous.join();
		}
		if (other != null) {
			other.requestStop();
			other.join();
		}
		// Dropped so that finished tasks are not kept alive in a chain.
		previous = other = null;
	}

	public BackgroundTask(BackgroundTask previous, BackgroundTask other, MainMenuScreen screen,
			DictionaryReader reader) {
		this.previous = previous;
		this.other = other;
		// These are static, so the most recently built task sets them for every task.
		BackgroundTask.screen = screen;
		BackgroundTask.reader = reader;
	}
}
