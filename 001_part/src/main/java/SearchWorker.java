/**
 * Looks up the screen's input text and fills screen.words with the match and the entries before
 * and after it. It then hands their words to the word list with the match selected. The toolbar's
 * second entry shows its first image while the search runs, and the finally block resets it even
 * when an interruption ends the search early.
 */
public final class SearchWorker extends BackgroundTask {
	
	public final void run() {
	
		try {
		
			WordEntry focus;
			int entryOffset = 0;
			int focusIndex;
			int slotCount;
			int beforeCount;
			int afterCount;
			int afterActual;
			int index;
					
			prepare();
			screen.toolbar.getEntry(1).useFirst = true;
			focus = reader.findNode(screen.inputField.text, this);
			afterActual = reader.countAfter(focus, this);
			index = DictionaryReader.getIndex(focus);
			slotCount = screen.words.length;
			// Split the slots between entries before and after the match.
			if (index >= slotCount / 3) {
				// Example with 9 slots: when there are 5 or more entries after the match, the
				// split is 3 before, the match, and 5 after; with only 2 after, it becomes 6
				// before, the match, and 2 after.
				if (afterActual >= slotCount / 3 * 2 - 1) {
					beforeCount = slotCount / 3;
					afterCount = slotCount / 3 * 2 - 1;
				}
				else {
					afterCount = afterActual;
					beforeCount = slotCount - (afterCount + 1);
				}
			}
			else {
				// Near the start, all earlier entries are used: index 1 with 9 slots gives 1
				// before and 7 after.
				beforeCount = index;
				afterCount = slotCount - (beforeCount + 1);
			}
			screen.pendingWords = null;
			if (beforeCount > 0) {
				WordEntry[] before;
				
				before = reader.fetchPrevious(focus, beforeCount, this);
				for (entryOffset = 0; entryOffset < before.length; ++entryOffset) {
					screen.words[entryOffset] = before[entryOffset];
				}				
			}
			focusIndex = entryOffset;
			screen.words[entryOffset++] = focus;
			if (afterCount > 0) {
				WordEntry[] after;
				
				after = reader.fetchNext(focus, afterCount, this);
				for (int i = 0; i < after.length; ++i) {
					screen.words[i + entryOffset] = after[i];
				}			
			}
			screen.wordList.setItems(WordEntry.extractWords(screen.words), focusIndex, true);
		}
		catch (InterruptedException e) {
		}
		finally {
			screen.toolbar.getEntry(1).useFirst = false;
		}
	}
	
	public SearchWorker(BackgroundTask previous, BackgroundTask other, MainMenuScreen screen, DictionaryReader reader) {
		
		super(previous, other, screen, reader);
	}
}
