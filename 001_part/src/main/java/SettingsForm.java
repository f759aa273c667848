/**
 * Settings screen for time zone, key delay and font size. Saved values apply after a restart, as
 * the popup says.
 */
public final class SettingsForm extends BaseMenuCanvas {
    private InputField timezoneField;
    public Wordmax2 app;
    private InputField keyboardDelayField;
    private InputField fontSizeField;
    private final String[] menuLabels = new String[]{"Zapisz", "Domy\u015blne", "Odinstaluj", "Klawiatura", "Anuluj"};

    /**
     * Font modes 0..2 appear as 1..3. Any other mode leaves the field's text unchanged.
     */
    private void relayout() {
        this.keyboardDelayField.setText(String.valueOf(this.app.settings.keyDelay), true);
        this.timezoneField.setText(String.valueOf(this.app.settings.timezoneOffset), true);
        switch(this.app.settings.fontSize) {
            case 0:
                this.fontSizeField.setText("1", true);
                break;
            case 1:
                this.fontSizeField.setText("2", true);
                break;
            case 2:
                this.fontSizeField.setText("3", true);
        }

    }

    /**
     * The callback brings the user back here once the keyboard screen finishes.
     */
    private void openKeyboard() {
        this.app.showKeyboardScreen(new ActionCallback() {
            private final SettingsForm form;

            {
                this.form = SettingsForm.this;
            }

            public final void execute() {
                this.form.app.showSettings();
            }
        });
        this.releaseFocus();
    }

    /**
     * Discards edits by reloading stored settings, then reapplies the stored timing to this form
     * before leaving.
     */
    private void onCancel() {
        this.reloadSettings();
        this.setKeyDelay(this.app.settings.keyDelay);
        this.setClockOffset(this.app.settings.timezoneOffset);
        this.releaseFocus();
        this.app.onCloseSettings();
    }

    private void uninstall() {
        this.releaseFocus();
        this.app.onUninstall();
    }

    /**
     * Out-of-range font sizes are clamped: 0 or less gives mode 0, 3 or more gives mode 2. Any
     * unparsable field reloads stored settings, undoing fields already assigned. Nothing is then
     * saved or shown, and the fields keep the typed text.
     */
    private void saveSettings() {
        try {
            this.app.settings.keyDelay = Integer.valueOf(this.keyboardDelayField.text);
            this.app.settings.timezoneOffset = Integer.valueOf(this.timezoneField.text);
            // font size 1..3 is stored as mode 0..2
            int f = Integer.valueOf(this.fontSizeField.text);
            int v;
            if (f <= 1) {
                v = 0;
            } else if (f == 2) {
                v = 1;
            } else {
                v = 2;
            }

            this.app.settings.fontSize = v;
        } catch (Exception e) {
            this.app.settings.load();
            return;
        }

        this.app.settings.save();
        this.showPopup("Informacja", "Nowe ustawienia zostan\u0105 wczytane po ponownym uruchomieniu aplikacji.", 1);
    }

    private void resetToDefaults() {
        this.app.settings.resetDefaults();
        this.relayout();
    }

    private void reloadSettings() {
        this.app.settings.load();
        this.relayout();
    }

    public final void onSelect() {
    }

    /**
     * Any scroll, in either direction, cancels the form.
     */
    public final void onScrolled(int direction) {
        this.onCancel();
    }

    /**
     * Identity comparison works because each label is the same interned literal as in menuLabels.
     * Renaming a label means changing both places.
     */
    public final void mappedChar(int id) {
        String label = this.menuLabels[id];
        if (label == "Zapisz") {
            this.saveSettings();
        } else if (label == "Domy\u015blne") {
            this.resetToDefaults();
        } else if (label == "Odinstaluj") {
            this.uninstall();
        } else if (label == "Klawiatura") {
            this.openKeyboard();
        } else if (label == "Anuluj") {
            this.onCancel();
        }

    }

    public final void onKeyChar(char ch) {
        switch(ch) {
            // These two code points act as focus-navigation signals. All other characters go to
            // the focused field.
            case '\ufffe':
                this.selectNext();
                break;
            case '\uffff':
                this.selectPrevious();
                break;
            default:
                Widget w = this.getFocusedItem();
                if (w != null) {
                    w.onKey(ch);
                }
        }

    }

    /**
     * Clears the focused field's input; ch is not used.
     */
    public final void onPrevious(char ch) {
        Widget w = this.getFocusedItem();
        if (w != null) {
            w.clearInput();
        }

    }

    public SettingsForm(Wordmax2 app) {
        super(new Theme(1), new Theme(0), 60);
        this.app = app;
        this.setMode(1);
        this.setTitle("Wordmax 2nd Edition");
        this.setCommandLabels(this.menuLabels);
        this.setPopupColor(14347251);
        this.timezoneField = new InputField(this, new Theme(0), 1) {
            public final void onChange() {
            }
        };
        this.addItem(new TextLabel(this, new Theme(0), "Strefa czasowa. Warto\u015b\u0107 w minutach (np. 60 dla GMT+01:00 Warszawa).", 1));
        this.addItem(this.timezoneField);
        this.keyboardDelayField = new InputField(this, new Theme(0), 1) {
            public final void onChange() {
            }
        };
        this.addItem(new TextLabel(this, new Theme(0), "Op\u00f3\u017anienie klawiatury. Warto\u015b\u0107 w milisekundach (np. 1500).", 1));
        this.addItem(this.keyboardDelayField);
        this.fontSizeField = new InputField(this, new Theme(0), 1) {
            public final void onChange() {
            }
        };
        this.addItem(new TextLabel(this, new Theme(0), "Wielko\u015b\u0107 czcionki (od 1 do 3).", 1));
        this.addItem(this.fontSizeField);
        // Help lines appear only on screens at least 180 pixels tall.
        if (super.getHeight() >= 180) {
            this.addItem(new TextLabel(this, new Theme(2, 4), "Informacje :: Pomoc :: Wsparcie", 2));
            this.addItem(new TextLabel(this, new Theme(2, 1), "http://wordbook.example", 2));
        }

        // Filled only after all fields exist, since relayout writes to each.
        this.reloadSettings();
        super.focusedItem = this.timezoneField;
    }
}
