/**
 * Dictionary browsing screen built from an input field, a five-icon toolbar and a word list, with
 * the words array backing the list. Changes to the input field start a SearchWorker over the
 * DictionaryReader. Moving the list selection past set rows starts a SearchThread or LookupThread.
 * Each new worker is handed this screen and the previous workers. pendingWords, a public field
 * filled outside this class, holds words that scrollUp and scrollDown splice into words while
 * keeping the selection on the same word. Menu commands and the '*' and '#' keys change direction
 * by swapping dictionary buffers and flipping two toolbar icons.
 */
public final class MainMenuScreen extends BaseMenuCanvas {
    /**
     * These labels also identify the commands: mappedChar compares them by reference against the
     * same literals.
     */
    private final String[] menuItems = { "T\u0142umacz", "Kierunek",
            "Ustawienia", "O programie", "Wyj\u015bcie" };
    private Wordmax2 app;

    private DictionaryReader dictionary;

    /**
     * Words waiting to be merged in by the next scroll past either end of the list; set back to
     * null once merged.
     */
    public WordEntry[] pendingWords;

    /**
     * Worker started by search(); each new one replaces it and receives the one before.
     */
    private BackgroundTask findThread;

    /**
     * Worker started by scrolling; null until a scroll first starts one, which the searching
     * checks allow for.
     */
    private BackgroundTask searchThread;

    /**
     * Backing array for wordList, sized at three times visibleRows, or 36 entries when that
     * product is under 12.
     */
    public WordEntry[] words;

    public InputField inputField;

    public ImageStrip toolbar;

    public ItemList wordList;

    /**
     * Key '1' clears the field; every other char goes to the field's own key handling.
     */
    private void handleChar(char c) {
        if (c == '1') {
            inputField.setText("", false);
        } else {
            inputField.onKey(c);
        }
    }

    private void scrollUp() {
        // Read once: a lookup thread may clear the field while the words are taken.
        WordEntry[] pendingWords = this.pendingWords;
        // Any running search is told to stop before the list moves.
        findThread.requestStop();
        boolean searching = searchThread == null ? false
                : searchThread.running;
        // With 36 words this fires at index 11, the last row of the first third, or at index 0
        // when nothing is pending and no scroll worker is running.
        if (wordList.selectedIndex == (words.length / 3) - 1
                || (wordList.selectedIndex == 0 && pendingWords == null && !searching)) {
            searchThread = new SearchThread(searchThread, findThread,
                    this, dictionary);
            searchThread.start();
        } else if (wordList.selectedIndex == 0 && pendingWords != null) {
            // przesuwamy words[] w dół i wstawiamy pendingWords[] na początek
            int j = words.length - 1;

            // Copies from the end downward so each word is read before its slot is overwritten;
            // with 36 words and 12 pending, words[0..23] move to words[12..35].
            for (int i = words.length - pendingWords.length - 1; i >= 0; i--) {
                words[j--] = words[i];
            }
            for (int i = 0; i < pendingWords.length; i++) {
                words[i] = pendingWords[i];
            }
            // The old first word now sits at index pendingWords.length, and that index is what
            // setItems receives.
            wordList.setItems(WordEntry.extractWords(words),
                    pendingWords.length, true);
            this.pendingWords = null;
        }
        // The up code reaches the list after any splice, so the selection moves from the adjusted
        // position.
        wordList.onKey('\uffff');
        // Mirrors the newly selected word into the input field.
        if (wordList.getSelectedItem() != null) {
            inputField.setText(wordList.getSelectedItem(), true);
        }
    }

    private void scrollDown() {
        // Read once, as in scrollUp.
        WordEntry[] pendingWords = this.pendingWords;
        findThread.requestStop();
        boolean searching = searchThread == null ? false
                : searchThread.running;
        // With 36 words this fires at index 24, the first row of the last third, or at the last
        // index when nothing is pending and no scroll worker is running.
        if (wordList.selectedIndex == (words.length / 3) * 2
                || (wordList.selectedIndex == words.length - 1
                        && pendingWords == null && !searching)) {
            searchThread = new LookupThread(searchThread, findThread,
                    this, dictionary);
            searchThread.start();
        } else if (wordList.selectedIndex == words.length - 1
                && pendingWords != null) {
            // przesuwamy words[] w górę i dopisujemy pendingWords[] na końcu;
            // wordList.selectedIndex ma wskazywać poprawną pozycję na liście
            // wynikowej
            int j = 0;

            // Copies toward the front, dropping the first pendingWords.length words; with 36 words
            // and 12 pending, words[12..35] move to words[0..23] and the new words fill 24..35.
            for (int i = pendingWords.length; i < words.length; i++) {
                words[i - pendingWords.length] = words[i];
            }
            for (int i = words.length - pendingWords.length; i < words.length; i++) {
                words[i] = pendingWords[j++];
            }
            // The word that was at index 35 is now at 23, so selectedIndex minus the pending count
            // keeps the selection on it.
            wordList.setItems(WordEntry.extractWords(words),
                    wordList.selectedIndex - pendingWords.length, false);
            this.pendingWords = null;
        }
        wordList.onKey('\ufffe');
        if (wordList.getSelectedItem() != null) {
            inputField.setText(wordList.getSelectedItem(), true);
        }
    }

    private void toggleDirection() {
        dictionary.swapBuffers();
        // Entries 3 and 4 start opposite and are flipped together, so exactly one of them has
        // useFirst set and it marks the current direction.
        toolbar.getEntry(3).useFirst = !toolbar.getEntry(3).useFirst;
        toolbar.getEntry(4).useFirst = !toolbar.getEntry(4).useFirst;
        // This screen's input field overrides onChange to run search(), so the results are redone
        // for the new direction.
        inputField.onChange();
    }

    private void selectPolish() {
        // Toggles only while entry 3's flag is clear, so repeating the key leaves the direction as
        // it is.
        if (!toolbar.getEntry(3).useFirst) {
            toggleDirection();
        }
    }

    private void selectEnglish() {
        if (!toolbar.getEntry(4).useFirst) {
            toggleDirection();
        }
    }

    private void exitApp() {
        app.closeApp();
    }

    private void showAbout() {
        // Stops both workers before another screen is shown.
        releaseFocus();
        app.showAboutScreen();
    }

    private void showSettings() {
        releaseFocus();
        app.showSettings();
    }

    private void translateSelected() {
        int index = wordList.selectedIndex;
        WordEntry entry = words[index];
        app.translateWord(entry);
    }

    public final void search() {
        // The new worker is handed the worker it replaces and the current scroll worker.
        findThread = new SearchWorker(findThread, searchThread, this,
                dictionary);
        findThread.start();
    }

    public final void onSelect() {
        // Rebuilt on each selection: 5 visible rows give 15 entries, while 3 rows give 9, which is
        // under 12, so 36 are used.
        words = (wordList.visibleRows * 3 < 12) ? new WordEntry[36]
                : new WordEntry[wordList.visibleRows * 3];

        search();
    }

    /**
     * A popup of type 1 on this screen tells that a translation failed; the program ends once it
     * has been read.
     */
    public final void onScrolled(int type) {
        if (type == 1) {
            app.closeApp();
        }
    }

    public final void mappedChar(int selectedIndex) {
        String item = menuItems[selectedIndex];

        // The == test works because item and these literals are the same interned string
        // constants.
        if (item == "T\u0142umacz") {
            translateSelected();
        } else if (item == "Kierunek") {
            toggleDirection();
        } else if (item == "Ustawienia") {
            showSettings();
        } else if (item == "O programie") {
            showAbout();
        } else if (item == "Wyj\u015bcie") {
            exitApp();
        }
    }

    public final void onPrevious(char c) {
        inputField.clearInput();
    }

    public final void onKeyChar(char c) {
        // up, down and select codes as produced by TextEntryCanvas
        if (c == '\uffff') {
            scrollUp();
        } else if (c == '\ufffe') {
            scrollDown();
        } else if (c == '\ufffb') {
            translateSelected();
        } else if (c == '*') {
            selectEnglish();
        } else if (c == '#') {
            selectPolish();
        } else {
            handleChar(c);
        }
    }

    public final void releaseFocus() {
        super.releaseFocus();
        // Stops each worker, then waits for it to end; any exception, such as a null searchThread
        // before the first scroll, is swallowed and skips the steps after it.
        try {
            findThread.requestStop();
            findThread.join();
            searchThread.requestStop();
            searchThread.join();
        } catch (Exception e) {
        }
    }

    public MainMenuScreen(Wordmax2 wordmax, DictionaryReader source, int clockOffset) {
        super(new Theme(1), new Theme(0), clockOffset);
                
        setTitle("Wordmax 2nd Edition");
        // mappedChar indexes this same array, so label order fixes which command each index runs.
        setCommandLabels(menuItems);
        setPopupColor(14347251);

        // Anonymous field whose onChange starts a new search; owner is set in an initializer
        // block.
        inputField = new InputField(this, new Theme(0), 1) {
            private final MainMenuScreen owner;

            {
                this.owner = MainMenuScreen.this;
            }

            public final void onChange() {
                owner.search();
            }
        };
        addItem(inputField);

        toolbar = new ImageStrip(this, 2);
        // Icon order fixes the indexes used elsewhere: entry 3 uses the eng images and entry 4 the
        // pl images, and their useFirst flags hold the direction.
        toolbar.addEntry("/down_on.png", "/down_off.png", 0).useFirst = false;
        toolbar.addEntry("/find_on.png", "/find_off.png", 0).useFirst = false;
        toolbar.addEntry("/up_on.png", "/up_off.png", 0).useFirst = false;
        toolbar.addEntry("/eng_on.png", "/eng_off.png", 1).useFirst = false;
        toolbar.addEntry("/pl_on.png", "/pl_off.png", 1).useFirst = true;
        addItem(toolbar);

        wordList = new ItemList(this, new Theme(0), 3);
        addItem(wordList);
        // Same sizing as onSelect, so words exists before the first selection.
        words = (wordList.visibleRows * 3 < 12) ? new WordEntry[36]
                : new WordEntry[wordList.visibleRows * 3];
        this.dictionary = source;
        // Key input starts in the text field.
        focusedItem = inputField;
        this.app = wordmax;
    }
}
