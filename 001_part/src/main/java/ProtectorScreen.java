/**
 * The licence form. It sends the e-mail, password and order ("numer/kod") to the licence server
 * through AuthTask, which activates the program or, with activate false, deactivates it.
 */
public final class ProtectorScreen extends BaseMenuCanvas {
	private Wordmax2 app;
	private final int productId;
	private final int clientId;
	private final boolean activate;
	private final String[] commands;
	private InputField emailField;
	private InputField passwordField;
	private InputField orderField;
	private final AuthTask auth;

	private InputField addField(String label) {
		// Fields do nothing on edits; their values are read only on submit.
		InputField field = new InputField(this, new Theme(0), 1) {
			public final void onChange() {
			}
		};
		this.addItem(new TextLabel(this, new Theme(0), label, 1));
		this.addItem(field);
		return field;
	}

	/**
	 * The popup is shown before the task starts, so a quick failure can't be hidden behind it.
	 */
	private void submit() {
		this.showPopup("Przetwarzanie", "Trwa po\u0142\u0105czenie z serwerem. Prosz\u0119 czeka\u0107...", 0);
		// The fields' text already holds any pending character, so it is sent as it stands.
		this.auth.start2(this.productId, this.clientId, this.emailField.text, this.passwordField.text, this.orderField.text, this.activate);
	}

	/**
	 * False when there is no licence record, or the record store can't be read.
	 */
	public final boolean checkAuthorization() {
		try {
			return this.auth.hasStoredState();
		} catch (Exception e) {
			return false;
		}
	}

	public final void onSelect() {
	}

	public final void onScrolled(int direction) {
	}

	public final void mappedChar(int id) {
		// Command 0 submits the form; any other command closes the app.
		if (id == 0) {
			this.submit();
		} else {
			this.app.closeApp();
		}
	}

	public final void onKeyChar(char ch) {
		switch (ch) {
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
	 * Commits any pending character of the focused item.
	 */
	public final void onPrevious(char ch) {
		Widget w = this.getFocusedItem();
		if (w != null) {
			w.clearInput();
		}
	}

	public ProtectorScreen(Wordmax2 app, int productId, int clientId, String caption, int clockOffset, boolean activate) {
		super(new Theme(1), new Theme(0), clockOffset);
		this.app = app;
		this.productId = productId;
		this.clientId = clientId;
		this.activate = activate;
		this.commands = new String[]{activate ? "Aktywuj" : "Dezaktywuj", "Wyj\u015bcie"};
		this.setMode(2);
		this.setTitle(caption);
		this.setCommandLabels(this.commands);
		this.setPopupColor(14347251);
		this.emailField = this.addField("Adres e-mail:");
		this.passwordField = this.addField("Has\u0142o:");
		this.orderField = this.addField("Zam\u00f3wienie (numer/kod):");
		// Both outcomes first hide the processing popup that submit showed.
		this.auth = new AuthTask() {
			public final void onFailure() {
				ProtectorScreen.this.hidePopup();
				ProtectorScreen.this.showPopup("B\u0142\u0105d", this.errorMessage, 1);
			}

			public final void onSuccess(boolean registered) {
				ProtectorScreen.this.hidePopup();
				// A success that leaves the program unregistered closes the app instead of opening
				// it.
				if (registered) {
					ProtectorScreen.this.app.onAuthorized();
				} else {
					ProtectorScreen.this.app.closeApp();
				}
			}
		};
		// Focus starts on the e-mail field and is set directly, after all items are added.
		super.focusedItem = this.emailField;
	}
}
