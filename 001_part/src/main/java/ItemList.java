/*
 * Shows a scrollable list of strings in rows one line height plus 2 tall, keeping selectedIndex
 * inside the window that starts at topIndex and spans visibleRows rows. setItems replaces the
 * content and places the selection, and onKey moves it by one. paint draws the row separators, a
 * highlight behind the selected row, and text shortened with "..." to fit.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ItemList extends Panel {
	
	public int visibleRows, selectedIndex;
	private int topIndex, rowHeight;
	private ObjectList items;
	private int normalColor, selectedColor;
	
	private void resetScroll() {
		
		items.clear();
		topIndex = selectedIndex = 0;
	}
	
	public final void setHeight(int h) {
		
		super.setHeight(h);
		// Integer division drops any partial row: an inner height of 50 with 14-pixel rows gives 3
		// visible rows.
		visibleRows = innerHeight() / rowHeight;
	}
	
	/**
	 * With keepPosition, position is the selected index and the top row is clamped so the last
	 * page stays full. Otherwise, position steps down from 0 the way repeated key presses would.
	 */
	public final void setItems(String[] data, int position, boolean keepPosition) {
	
		int count;
		
		resetScroll();
		items.addAll(data);
		count = items.size;
		if (keepPosition) {
			selectedIndex = position;
			if (selectedIndex + visibleRows  > count) {
				// Example: with 10 items, 4 visible rows and position 8, 8 + 4 > 10, so topIndex
				// becomes 6 and rows 6 to 9 show, with row 8 selected.
				topIndex = Math.max(0, count - visibleRows);
			}
			else {
				topIndex = position;			
			}
		}
		else {
			selectedIndex = 0;
			// Example: position 5 with 4 visible rows moves the selection to 5 and scrolls
			// topIndex to 2; the selection stops at the last item if position is larger.
			for (int i = 0; i < position; ++i) {
				if (selectedIndex < count  - 1) {
					selectedIndex += 1;
					if (selectedIndex > (topIndex + visibleRows - 1)) {
						topIndex += 1;
					}
				}
			}
		}
		canvas.repaint();
	}

	public final String getSelectedItem() {
		
		return (String)items.get(selectedIndex);
	}
	
	public final void paint(Graphics g) {
		
		int left, index = topIndex;
		
		super.paint(g);
		left = innerX();
		for (int i = 0; i < visibleRows; ++i) {

			int rowY = innerY() + (i + 1) * rowHeight;
			
			g.setColor(normalColor);			
			g.drawLine(left, rowY, left + innerWidth() - 1, rowY);
			
			if (index < items.size) {
				if (index == selectedIndex) {
					g.setColor(selectedColor);
					g.fillRect(left, rowY - rowHeight, innerWidth(), rowHeight + 1);
					font.setRowVariant(1);
				}
				else {
					font.setRowVariant(0);
				}
				String current = (String)items.get(index++);
				
				int limit = innerWidth() - 2 * 3;
				int end = current.length();
				
				if (font.stringWidth(current) >  limit) {
					do {
						end -= 1;
						current = current.substring(0, end) + "...";
					}
					while (font.stringWidth(current) > limit);
					// Each pass drops one character and appends "...", so end counts only the kept
					// text; adding 3 lets the substring below include the dots. Example: "abcdef"
					// with room for "abc..." ends the loop with end 3, which then becomes 6.
					end += 3;
				}
				font.drawString(g, current.substring(0, end), left + 3, (rowY - 3) + 2, Graphics.BOTTOM | Graphics.LEFT);
			}
		}
	}
	
	public final void onKey(char keyCode) {

		switch (keyCode) {
		
			// Moves the selection back one and scrolls up when it goes above topIndex; at index 0
			// nothing moves.
			case '\uffff':
				if (selectedIndex > 0) {
					selectedIndex -= 1;
					if (selectedIndex < topIndex) {
						topIndex = selectedIndex;
					}
				}
				break;
			case '\ufffe':
			{
				int count = items.size;

				if (selectedIndex < count  - 1) {
					selectedIndex += 1;
					if (selectedIndex > (topIndex + visibleRows - 1)) {
						topIndex += 1;
					}
				}
				break;
			}
		}
		canvas.repaint();
	}
	
	public final void clearInput() {
	}
	
	public final void setX(int offset) {
		
		super.setX(offset);
	}

	public final void setWidth(int width) {
		
		super.setWidth(width);
	}
	
	public final void setY(int offset) {
				
		super.setY(offset);
	}
	
	public ItemList(Canvas screen, FontBase font, int position) {
		
		super(screen, font, position);
		normalColor = 0xd4d0c8;
		selectedColor = 0x5a75b5;				
		rowHeight = font.getLineHeight() + 2;
		visibleRows = super.innerHeight() / rowHeight;
		items = new ObjectList();
	}
}
