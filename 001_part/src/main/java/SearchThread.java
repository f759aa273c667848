public final class SearchThread extends BackgroundTask {
	public final void run() {
		try {
			screen.indicators.get(2).visible = true;
			prepare();
			screen.results = null;
			// Fills results with the third of the visible entries that comes before the first one
			// shown.
			screen.results = reader.fetchPrevious(screen.entries[0], screen.entries.length / 3,
					this);
			// running is cleared only when the fetch completes. An interrupt leaves it set.
			running = false;
		} catch (InterruptedException e) {
		} finally {
			screen.indicators.get(2).visible = false;
		}
	}

	public SearchThread(BackgroundTask parent, BackgroundTask cache,
			MainMenuScreen owner, DictionaryReader source) {
		super(parent, cache, owner, source);
	}
}
