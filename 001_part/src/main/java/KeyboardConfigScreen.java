/**
 * Lets the user assign keys to the non-fixed characters of TextEntryCanvas.keyMap. The list shows
 * those characters, a popup prompts for the selected one, and a type 1 scroll event records the
 * last key code for it. setMenu must run first, since it stores the close callback that every exit
 * path calls. Zapisz saves the mappings and Anuluj reloads them before closing. setMenu also shows
 * a kind 2 popup, and onScrolled handles type 2 by either saving and closing or enabling the key
 * map.
 */
public final class KeyboardConfigScreen extends BaseMenuCanvas {
	
	private ItemList keyList;
	private ActionCallback closeAction;
	private final String[] buttonLabels = {"Konfiguruj", "Zapisz", "Anuluj"};
	
	/**
	 * Two passes over keyMap: the first counts the non-fixed entries to size the array, and the
	 * second fills it in the same order with one single-character string each.
	 */
	private static String[] buildKeyNames() {
		
		int sourceIndex = 0, actualSize = 0;
				
		for (int i = 0; i < TextEntryCanvas.keyMap.size; ++i) {
			TextEntryCanvas.KeyMapping item;
			item = (TextEntryCanvas.KeyMapping)TextEntryCanvas.keyMap.get(i);
			if (!item.fixed) {
				actualSize += 1;
			}
		}
		String[] result = new String[actualSize];
		for (int i = 0; i < TextEntryCanvas.keyMap.size; ++i) {
			TextEntryCanvas.KeyMapping item;
			item = (TextEntryCanvas.KeyMapping)TextEntryCanvas.keyMap.get(i);
			if (!item.fixed) {
				result[sourceIndex++] = String.valueOf(item.character);
			}
		}
		
		return result;
	}
	
	private void close() {
		
		closeAction.execute();
	}

	private void saveConfig() {
		
		TextEntryCanvas.saveMappings();
		close();
	}
	
	private void cancelConfig() {
		
		loadMappings();
		close();
	}
	
	private void showKeyPrompt() {
		
		showPopup("Znak: '" + keyList.getSelectedItem() + "'",
			"Naci\u015bnij klawisz, kt\u00f3ry ma odpowiada\u0107 znakowi: '" +
				keyList.getSelectedItem() + "'", 1);	
	}
	
	public final void onSelect() {
		
	}
	
	public final void onKeyChar(char input) {
		
		if (input ==  '\uffff') {
			keyList.onKey('\uffff');
		}
		else if (input ==  '\ufffe') {
			keyList.onKey('\ufffe');		
		}
		else if (input ==  '\ufffb') {
			showKeyPrompt();
		}
	}

	public final void onScrolled(int type) {
		
		if (type == 2) {
			if (outputChar != '\ufffd') {
				TextEntryCanvas.setKeyMapEnabled(false);
				TextEntryCanvas.saveMappings();
				close();
			}
			else {
				TextEntryCanvas.setKeyMapEnabled(true);
			}
		}
		else if (type == 1) {
			TextEntryCanvas.setMapping(keyList.getSelectedItem().charAt(0), TextEntryCanvas.getLastKeyCode());
		}
	}

	public final void onPrevious(char history) {
		
	}

	public final void mappedChar(int input) {
		
		String item = buttonLabels[input];
		
		if (item == "Konfiguruj") {
			showKeyPrompt();
		}
		else if (item == "Zapisz") {
			saveConfig();		
		}
		else if (item == "Anuluj") {
			cancelConfig();		
		}
	}
	
	public final void setMenu(ActionCallback callback) {
		
		closeAction = callback;
		showPopup("(<- TAK) (NIE ->)",
			"Standardowa klawiatura numeryczna nie wymaga konfiguracji. " +
			"Czy posiadasz klawiatur\u0119 QWERTY?",
			2);
	}
	
	public KeyboardConfigScreen(String caption, int clockOffset) {
	
		super(new Theme(1), new Theme(0), clockOffset);
		setTitle(caption);
		setCommandLabels(buttonLabels);
		setPopupColor(0xDAEBF3);
		addItem(new TextLabel(this, new Theme(2, 1), "Konfigurator klawiatury QWERTY.", 2));
		keyList = new ItemList(this, new Theme(0), 3);
		keyList.setItems(buildKeyNames(), 0, false);
		addItem(keyList);
		focusedItem = keyList;
	}
}
