import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * startApp is the single launch path. It may be called again by the platform, after authorization
 * or after a folder is chosen, and started keeps the browser setup to one run.
 */
public class Wordmax2 extends MIDlet {
    public Settings settings;
    public ProtectorScreen protectorScreenHolderHolder;
    private DictionaryReader dictionary;
    public MainMenuScreen browserScreen;
    public WordInfoScreen wordScreen;
    public SettingsForm settingsScreen;
    public AboutScreen aboutScreen;
    public KeyboardConfigScreen keyboardScreen;
    private boolean started;
    private boolean authorized;
    private int protectorState;

    public Wordmax2() {
        try {
            // Settings come first because the theme, fonts and every screen are built from them.
            this.settings = new Settings();

            Theme t = new Theme();
            t.setTheme(this.settings.fontSize);

            new FontSettings().setVariant(this.settings.fontSize);

            this.dictionary = this.createDictionary();

            // The dictionary's count goes to the protector screen, and startApp treats 0 as an
            // error before authorization.
            this.protectorState = this.dictionary.getCount();
            this.settingsScreen = new SettingsForm(this);
            this.keyboardScreen = new KeyboardConfigScreen("Wordmax 2.22.0000R", this.settings.timezoneOffset);
            this.browserScreen = new MainMenuScreen(this, this.dictionary, this.settings.timezoneOffset);
            this.wordScreen = new WordInfoScreen(this, this.dictionary, this.settings.timezoneOffset);
            this.aboutScreen = new AboutScreen(this, "2.22.0000R");
            this.protectorScreenHolderHolder = new ProtectorScreen(this, 19, this.protectorState, "Wordmax 2.22.0000R", this.settings.timezoneOffset, true);
            this.browserScreen.setKeyDelay(this.settings.keyDelay);
            this.authorized = this.protectorScreenHolderHolder.checkAuthorization();
        } catch (Exception e) {
            // Any failure here, even before the about screen exists, ends on the error popup.
            this.showCriticalError(e, "Wordmax2");
        }

    }

    public void showKeyboardScreen(ActionCallback c) {
        try {
            this.keyboardScreen.setMenu(c);
            Display.getDisplay(this).setCurrent(this.keyboardScreen);
        } catch (Exception e) {
            this.showCriticalError(e, "showKeyboardScreen");
        }

    }

    /**
     * Pushes the saved timing to both reading screens before returning to the browser.
     */
    public void onCloseSettings() {
        try {
            this.browserScreen.setClockOffset(this.settings.timezoneOffset);
            this.browserScreen.setKeyDelay(this.settings.keyDelay);
            this.wordScreen.setClockOffset(this.settings.timezoneOffset);
            this.wordScreen.setKeyDelay(this.settings.keyDelay);
            this.showBrowser();
        } catch (Exception e) {
            this.showCriticalError(e, "onCloseSettings");
        }

    }

    public void onUninstall() {
        try {
            // A fresh protector screen, with the last argument false, is built and shown each
            // time.
            this.protectorScreenHolderHolder = new ProtectorScreen(this, 19, this.protectorState, "Wordmax 2.22.0000R", this.settings.timezoneOffset, false);
            this.showProtectorScreen();
        } catch (Exception e) {
            this.showCriticalError(e, "onUninstall");
        }

    }

    private void showSplash() {
        this.aboutScreen.relayout();
        Display.getDisplay(this).setCurrent(this.aboutScreen);
    }

    public void showAboutScreen() {
        try {
            this.aboutScreen.showLinks();
            Display.getDisplay(this).setCurrent(this.aboutScreen);
        } catch (Exception e) {
            this.showCriticalError(e, "showAboutScreen");
        }

    }

    public void showCriticalError(Exception e, String source) {
        // This may run before the constructor has built the about screen.
        if (this.aboutScreen == null) {
            this.aboutScreen = new AboutScreen(this, "2.22.0000R");
        }
        this.showAboutScreen();
        this.aboutScreen.showPopup("B\u0142\u0105d krytyczny", "Wyj\u0105tek: " + e.toString() + " in " + source + " Wy\u015blij powy\u017csz\u0105 wiadomo\u015b\u0107 na adres support@wordbook.example", 1);
    }

    public void showDictionaryError() {
        this.aboutScreen.showPopup("B\u0142\u0105d", this.dictionary.errorMessage + " Opis b\u0142\u0119d\u00f3w dost\u0119pny na: http://wordbook.example", 1);
    }

    private void onDictionaryLoaded(Lexicon dict) {
        // A null lexicon means loading failed, and the reason is in the dictionary's errorMessage.
        if (dict == null) {
            this.browserScreen.showPopup("B\u0142\u0105d", this.dictionary.errorMessage + " Opis b\u0142\u0119d\u00f3w dost\u0119pny na: http://wordbook.example", 1);
        } else {
            this.wordScreen.show(dict);
            Display.getDisplay(this).setCurrent(this.wordScreen);
        }
    }

    public void onRootDirSelected(String path) {
        try {
            this.dictionary.label = path;
            // Relaunches through startApp, which does nothing once started is set.
            this.startApp();
        } catch (Exception e) {
            this.showCriticalError(e, "onRootDirSeleteced");
        }

    }

    public void showBrowser() {
        try {
            Display.getDisplay(this).setCurrent(this.browserScreen);
            this.browserScreen.restoreFocus();
        } catch (Exception e) {
            this.showCriticalError(e, "showBrowser");
        }

    }

    public void showProtectorScreen() {
        try {
            Display.getDisplay(this).setCurrent(this.protectorScreenHolderHolder);
            this.protectorScreenHolderHolder.restoreFocus();
        } catch (Exception e) {
            this.showCriticalError(e, "showProtectorScreen");
        }

    }

    public void showSettings() {
        try {
            Display.getDisplay(this).setCurrent(this.settingsScreen);
            this.settingsScreen.restoreFocus();
        } catch (Exception e) {
            this.showCriticalError(e, "showSettings");
        }

    }

    public void translateWord(WordEntry word) {
        try {
            this.browserScreen.showPopup("Przetwarzanie", "Wczytywanie t\u0142umaczenia. Prosz\u0119 czeka\u0107...", 0);
            this.dictionary.startLoad(word);
        } catch (Exception e) {
            this.showCriticalError(e, "translateWord");
        }

    }

    public void closeApp() {
        try {
            // destroyApp is called directly because the platform does not call it after
            // notifyDestroyed.
            this.destroyApp(false);
            this.notifyDestroyed();
        } catch (Exception e) {
            this.showCriticalError(e, "closeApp");
        }

    }

    public void onAuthorized() {
        try {
            this.authorized = true;
            this.startApp();
        } catch (Exception e) {
            this.showCriticalError(e, "onAuthorized");
        }

    }

    public void startApp() {
        try {
            if (!this.started && !this.authorized) {
                if (this.protectorState == 0) {
                    this.showSplash();
                    this.aboutScreen.showPopup("B\u0142\u0105d", this.dictionary.errorMessage + " Opis b\u0142\u0119d\u00f3w dost\u0119pny na: http://wordbook.example", 1);
                } else {
                    this.showProtectorScreen();
                }
            }

            // Once authorized, the protector screen is dropped. The splash stays up for three
            // seconds, blocking the calling thread.
            if (!this.started && this.authorized) {
                this.showSplash();
                this.protectorScreenHolderHolder = null;

                try {
                    Thread.sleep(3000L);
                } catch (Exception e) {
                }

                // started is set only when the dictionary is ready, so a later call retries.
                if (!this.dictionary.isReady()) {
                    this.showDictionaryError();
                } else {
                    this.showBrowser();
                    this.browserScreen.inputField.onChange();
                    this.started = true;
                }
            }
        } catch (Exception e) {
            this.showCriticalError(e, "startApp");
        }

    }

    /**
     * Nothing is released or stopped on pause.
     */
    public void pauseApp() {
    }

    /**
     * Drops all screens and the dictionary, so any later call into them fails.
     */
    public void destroyApp(boolean unconditional) {
        this.browserScreen = null;
        this.wordScreen = null;
        this.aboutScreen = null;
        this.settingsScreen = null;
        this.protectorScreenHolderHolder = null;
        this.dictionary = null;
    }

    private DictionaryReader createDictionary() {
        String rmsName = "wordmax2";
        String label = "wordmax2";
        DictionaryBase loader = new DictionaryBase(rmsName, label) {
            private final Wordmax2 app;
            {
                this.app = Wordmax2.this;
            }

            public final void onLoaded(Lexicon dict) {
                forwardDictionaryLoaded(this.app, dict);
            }

        };
        return loader;
    }

    public static void forwardDictionaryLoaded(Wordmax2 app, Lexicon dict) {
        app.onDictionaryLoaded(dict);
    }
}
