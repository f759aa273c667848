public final class SearchThread extends BackgroundTask {
	public final void run() {
		try {
			screen.toolbar.getEntry(2).useFirst = true;
			prepare();
			screen.pendingWords = null;
			// Fills pendingWords with the third of the visible entries that comes before the first one
			// shown.
			screen.pendingWords = reader.fetchPrevious(screen.words[0], screen.words.length / 3,
					this);
			// running is cleared only when the fetch completes. An interrupt leaves it set.
			running = false;
		} catch (InterruptedException e) {
		} finally {
			screen.toolbar.getEntry(2).useFirst = false;
		}
	}

	public SearchThread(BackgroundTask parent, BackgroundTask cache,
			MainMenuScreen owner, DictionaryReader source) {
		super(parent, cache, owner, source);
	}
}
