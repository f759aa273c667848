import javax.microedition.lcdui.Graphics;

/**
 * Manages a list of positioned widgets, the title bar, the command bar, and a popup.
 *
 * <p>Forwards input events to abstract callbacks and keeps track of the focused
 * widget between commands.</p>
 */

public abstract class BaseMenuCanvas extends TextEntryCanvas {
	
	/**
	 * Kept in layout order: the run of index-1 widgets sits at the start, and index-2 widgets are
	 * inserted before the trailing run of index-2 widgets.
	 */
	private ObjectList items;
    private SelectMenu commandBar;
    private Caption titleBar;
    private MessagePopup popup;
	
	public Widget focusedItem;
	
	// ================================================================
    // Item layout by Widget.index
    // ---------------------------
    //   1: stacked from the top, below the title bar.
    //   2: stacked from the bottom, above the command bar.
    //   3: placed after the top items, stretched down to the next
    //      item or to the bottom of the available area.
    //   4: added without positioning.
	// ================================================================
	
	private int availableHeight() {
		// The command bar takes space only once it has items, so without commands the content
		// reaches the bottom of the screen.
		return this.getHeight() - (this.commandBar.items == null ? 0 : this.commandBar.itemHeight);
	}

    private Widget itemAt(int i) {
    	return (Widget) this.items.get(i);
    }

    /**
     * Starts just below the title bar and adds the heights of the leading run of index-1 widgets,
     * then inserts the new widget after that run. For example, with a title height of 20 and two
     * top widgets of height 15, the new widget gets y = 50 and list position 2.
     */
    private int insertTop(Widget item) {
		int itemY = this.getTopOffset();

		int index;
		for (index = 0; index < this.items.size; index++) {
			Widget prev = itemAt(index);
			if (prev.index != 1) {
				break;
			}
			itemY += prev.height;
		}

		item.setY(itemY);
		this.items.insert(index, item);
		return index;
	}

    /**
     * Walks back over the trailing run of index-2 widgets and subtracts their heights, then
     * inserts the new widget before them so it sits just above them. For example, with an
     * available height of 300, a new widget of height 20 and one bottom widget of height 30, y =
     * 300 - 20 - 30 = 250. If every widget is a bottom widget, the loop ends at -1 and the insert
     * position becomes 0.
     */
    private int insertBottom(Widget item) {
		int itemY = this.availableHeight();
		itemY -= item.height;

		int index;
		for (index = this.items.size - 1; index >= 0; index--) {
			Widget prev = itemAt(index);
			if (prev.index != 2) {
				break;
			}
			itemY -= prev.height;
		}

		item.setY(itemY);
		index++;
		this.items.insert(index, item);
		return index;
	}

    /**
     * Placed like a top widget, then stretched down to the y of the widget that follows it, or to
     * the available height. For example, y = 50 and a following bottom widget at y = 250 give a
     * height of 200. This needs the following widgets to be positioned already.
     */
    private int insertCenter(Widget item) {
        int index = this.insertTop(item);

        int endY = index + 1 < this.items.size
            ? itemAt(index + 1).y
            : this.availableHeight();

        item.setHeight(endY - item.y);
        return index;
    }

    /**
     * Re-adds every widget to a fresh list so that positions are computed again from the current
     * sizes. The index-3 widget is held back until the end, so the bottom widgets it stretches to
     * are already in place.
     */
    private void relayout() {
        ObjectList oldItems = this.items;
        Widget center = null;
        this.items = new ObjectList();

        for (int i = 0; i < oldItems.size; i++) {
            Widget item = (Widget) oldItems.get(i);
            if (item.index != 3) {
                this.addItem(item);
            } else {
                center = item;
            }
        }
        if (center != null) {
            this.addItem(center);
        }
    }

    /**
     * Asks each widget through hasFocus and returns the first match, or -1 when none has focus.
     */
    private int focusedIndex() {
        for (int i = 0; i < this.items.size; i++) {
            Widget item = (Widget) this.items.get(i);
            if (item.hasFocus()) {
               return i;
            }
        }
        return -1;
    }
	
    /**
     * Clears the content area to white, draws the widgets, then the bars over them, and the popup
     * last so that it covers everything else.
     */
    public void paint(Graphics graphics) {
        graphics.setColor(16777215);
        graphics.fillRect(0, this.getTopOffset(), this.getContentWidth(), this.getContentHeight());
        for (int i = 0; i < this.items.size; i++) {
            Widget item = this.itemAt(i);
            item.paint(graphics);
        }
        if (this.titleBar.text != null) {
            this.titleBar.paint(graphics);
        }
        if (this.commandBar.items != null) {
            this.commandBar.paint(graphics);
        }
        this.popup.paint(graphics);
    }

    public final int getContentWidth() {
        return this.getWidth();
    }

    /**
     * The title bar takes space only while it has text, so setTitle(null) removes it from the
     * layout.
     */
    public final int getTopOffset() {
    	return this.titleBar.text == null ? 0 : this.titleBar.height;
    }

    public final int getContentHeight() {
        return this.getHeight()
            - (this.titleBar.text == null ? 0 : this.titleBar.height)
            - (this.commandBar.items == null ? 0 : this.commandBar.itemHeight);
    }

    /**
     * Moves focus forward to the first later widget whose setFocus(true) returns true, which skips
     * widgets that refuse focus. The old widget loses focus only after a new one accepts it.
     * Nothing happens when no widget has focus or the last widget has it.
     */
    public final void selectNext() {
        int focusedIndex = this.focusedIndex();
        if (focusedIndex != -1 && focusedIndex != this.items.size - 1) {
            for (int i = focusedIndex + 1; i < this.items.size; i++) {
                Widget w = (Widget) this.items.get(i);
                if (w.setFocus(true)) {
                    this.focusedItem = w;
                    Widget prev = (Widget) this.items.get(focusedIndex);
                    prev.setFocus(false);
                    break;
                }
            }
        }
    }

    /**
     * Mirror of selectNext, searching backwards. Nothing happens when focus is on the first widget
     * or on none.
     */
    public final void selectPrevious() {
        int focusedIndex = this.focusedIndex();
        if (focusedIndex != -1 && focusedIndex != 0) {
            for (int i = focusedIndex - 1; i >= 0; i--) {
                Widget w = (Widget) this.items.get(i);
                if (w.setFocus(true)) {
                    this.focusedItem = w;
                    Widget prev = (Widget) this.items.get(focusedIndex);
                    prev.setFocus(false);
                    break;
                }
            }
        }
    }

    /**
     * While the popup is visible it takes every key. The command bar gets a key only if it has
     * items, and otherwise the key falls through to onKeyChar.
     */
    public final void onChar(char ch) {
        if (this.popup.visible) {
            this.popup.onKey(ch);
        } else {
            if (ch == '\ufffa' || this.commandBar.expanded) {
                if (this.commandBar.items != null) {
                	this.commandBar.onKey(ch);
                    return;
                }
            }
            this.onKeyChar(ch);
        }
    }

    public final void onPending(char ch) {
        this.onPrevious(ch);
    }

    /**
     * The command bar is laid out first because availableHeight depends on its item height.
     * onSelect then lets the subclass react to the new size.
     */
    public final void sizeChanged(int width, int height) {
        this.commandBar.relayout();
        this.relayout();
        this.onSelect();
    }

    public final void clearItems() {
        this.items.clear();
    }

    /**
     * An index-4 widget returns before its width is set, so it keeps its own width. Index values
     * other than 1 to 4 only get the width set and are not added to the list.
     */
    public final void addItem(Widget item) {
        switch (item.index) {
            case 1:
                this.insertTop(item);
                break;
            case 2:
                this.insertBottom(item);
                break;
            case 3:
                this.insertCenter(item);
                break;
            case 4:
                this.items.add(item);
                return;
        }
        item.setWidth(this.getContentWidth());
    }

    public final void setTitle(String title) {
        this.titleBar.text = title;
    }

    public final void setCommandLabels(String[] commands) {
        this.commandBar.setItems(commands);
    }

    public final void setPopupColor(int color) {
        this.popup.backgroundColor = color;
    }

    public final Widget getFocusedItem() {
        int focusedIndex = this.focusedIndex();
        if (focusedIndex == -1) {
            return null;
        }
        Widget item = (Widget) this.items.get(focusedIndex);
        return item;
    }

    /**
     * Reached through the popup's onAction. It gives back the focus that showPopup saved, repaints
     * to remove the popup, and passes the popup type on to onScrolled.
     */
    public final void onPopupHidden(int i) {
        this.restoreFocus();
        this.repaint();
        this.onScrolled(i);
    }

    /**
     * Focus is saved and cleared before the popup appears, so no widget shows focus underneath it.
     */
    public final void showPopup(String title, String message, int type) {
        this.releaseFocus();
        this.popup.show(title, message, type);
    }

    public final void hidePopup() {
        this.popup.hide();
    }

    public final void setKeyDelay(int ms) {
        TextEntryCanvas.setCommitDelay(ms);
    }

    public final void setClockOffset(int minutes) {
        SelectMenu.setClockOffset(minutes);
    }

    public final void restoreFocus() {
        if (this.focusedItem != null) {
            this.focusedItem.setFocus(true);
        }
    }

    /**
     * Overwrites focusedItem with whichever widget has focus now, or with null, in which case a
     * later restoreFocus does nothing.
     */
    public void releaseFocus() {
        this.focusedItem = this.getFocusedItem();
        if (this.focusedItem != null) {
            this.focusedItem.setFocus(false);
        }
    }

    public abstract void mappedChar(int index);
    public abstract void onKeyChar(char ch);
    public abstract void onPrevious(char ch);
    public abstract void onSelect();
    public abstract void onScrolled(int direction);

    public BaseMenuCanvas(FontBase mainFont, FontBase commandBarFont, int clockOffset) {
    	this.items = new ObjectList();
    	this.setFullScreenMode(true);
		
		this.titleBar = new Caption(this, mainFont);
		
		// The menu callbacks map a chosen entry to mappedChar, and they save focus while the menu
		// is open and give it back when it closes.
		this.commandBar = new SelectMenu(this, mainFont, clockOffset) {
		
			public final void onSelect(int index) {
                BaseMenuCanvas.this.mappedChar(index);
            }
			
			public final void onOpen() {
                BaseMenuCanvas.this.releaseFocus();
            }
			
            public final void onClose() {
                BaseMenuCanvas.this.restoreFocus();
            }
        };
        
        this.popup = new MessagePopup(this, commandBarFont, mainFont) {
		
			public final void onAction(int index) {
                BaseMenuCanvas.this.onPopupHidden(index);
            }
        };
    }
	
}
