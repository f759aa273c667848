public final class LookupThread extends BackgroundTask {
	
    public LookupThread(BackgroundTask previous, BackgroundTask next, MainMenuScreen screen, DictionaryReader reader) {
		super(previous, next, screen, reader);
	}

	/**
	 * Marks toolbar entry 0 while fetching, and the finally clears it even after an interrupt.
	 * Requests words.length / 3 entries after the last shown word, so words must be non-empty.
	 */
	public final void run() {
        try {
            BackgroundTask.screen.toolbar.getEntry(0).useFirst = true;
            this.prepare();
            // Cleared before the fetch so an interrupted run leaves no earlier batch behind.
            BackgroundTask.screen.pendingWords = null;
            BackgroundTask.screen.pendingWords = BackgroundTask.reader.fetchNext(BackgroundTask.screen.words[BackgroundTask.screen.words.length - 1], BackgroundTask.screen.words.length / 3, this);
            // Reset only on normal completion. An interrupted run leaves running as it was.
            this.running = false;
        } catch (InterruptedException e) {
        } finally {
            BackgroundTask.screen.toolbar.getEntry(0).useFirst = false;
        }

    }
}
