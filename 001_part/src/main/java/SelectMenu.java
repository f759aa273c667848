/*
 * Draws a bottom bar with a clock and, when expanded, a popup menu of items just above it;
 * subclasses get onOpen, onClose and onSelect callbacks. Keys open the menu, move the highlight
 * with wrap-around, cancel or choose, and each key press repaints at once. setItems must run
 * before the menu opens, since it sizes and places the popup from the item texts.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class SelectMenu extends Widget {

	private int selected;
	public int itemHeight;
	public boolean expanded;
	public String[] items;
	private int menuWidth;
	public int textColor, highlightColor;
	/**
	 * Static, so all menus share one clock; each constructor replaces it, and setClockOffset
	 * changes the one built last.
	 */
	private static TimeOfDay clock;
	
	public abstract void onSelect(int index);
	public abstract void onOpen();
	public abstract void onClose();
	
	/**
	 * Every close path calls onClose, including choose, which then calls onSelect.
	 */
	private void collapse() {
		
		expanded = false;
		onClose();
	}

	private void choose(int position) {
		
		collapse();
		onSelect(position);
	}
	
	public final void onKey(char keyCode) {
		
		if (!expanded) {
			if (keyCode == '\ufffa') {
				selected = 0;
				expanded = true;
				onOpen();
			}
		}
		else {
			switch (keyCode) {
			
			case '\uffff':
				// Wraps around: stepping back from item 0 lands on the last item, and stepping
				// forward from the last item lands on 0.
				selected = (selected - 1 < 0) ? items.length - 1 : selected - 1; 
				break;
			case '\ufffe':
				selected = (selected + 1 > items.length - 1) ? 0 : selected + 1; 
				break;
			case '\ufff9':
				collapse();
				break;
			case '\ufffb':
				choose(selected);
				break;
			case '\ufffa':
				choose(selected);
				break;
			}			
		}

		canvas.repaint();
		canvas.serviceRepaints();		
	}
	
	public final void clearInput() {	
	}

	public final void paint(Graphics graphics) {
		
		graphics.setColor(backgroundColor);
		
		// The bottom bar is repainted on every paint, one item height tall across the full width.
		graphics.fillRect(0,
                canvas.getHeight() - itemHeight,
                canvas.getWidth(),
                itemHeight);
		
		if (expanded) {

			graphics.fillRect(x, y, menuWidth, this.height);
		
			graphics.setColor(textColor);
			
			for (int i = 0; i < items.length; ++i) {
				graphics.drawRect(x,
						y + (i * itemHeight),
						menuWidth,
						itemHeight);
			}

			graphics.setColor(highlightColor);
			graphics.fillRect(x + 1,
					y + 1 + (selected * itemHeight),
					menuWidth - 1,
					itemHeight - 1);
			
			for (int i = 0; i < items.length; ++i) {
				if (i == selected) {
					font.drawString(graphics, items[i], x + 6,
							y + (i * itemHeight) + 1,
							Graphics.TOP | Graphics.LEFT, 1);
				}
				else {
					font.drawString(graphics, items[i], x + 6,
							y + (i * itemHeight) + 1,
							Graphics.TOP | Graphics.LEFT, 0);					
				}
			}
			
			font.drawString(graphics, "Wybierz",
					2,
					canvas.getHeight() - 1,
					Graphics.BOTTOM | Graphics.LEFT, 5);

			font.drawString(graphics, "Anuluj",
					canvas.getWidth() - 2,
					canvas.getHeight() - 1,
					Graphics.BOTTOM | Graphics.RIGHT, 5);
		}
		else {
			font.drawString(graphics,
					"Menu", 2,
					canvas.getHeight() - 1,
					Graphics.BOTTOM | Graphics.LEFT, 5);
		}

		clock.update();
		font.drawString(graphics,
				clock.getHoursText() + ":" + clock.getMinutesText(),
				canvas.getWidth() / 2,
				canvas.getHeight() - 1,
				Graphics.BOTTOM | Graphics.HCENTER, 0);

	}

	public final void setItems(String[] list) {
		
		items = list;
		// The extra pixel leaves room for the last row's bottom border. Example: 4 items of 14
		// pixels give a height of 57, placed so the popup's bottom meets the top of the bar.
		setHeight(itemHeight * items.length + 1);

		setY(canvas.getHeight() - itemHeight - this.height);
		menuWidth = 0;
		for (int i = 0; i < items.length; ++i) {
			int width = font.stringWidth(items[i]);
			
			menuWidth = (menuWidth < width) ? width : menuWidth;
		}
		// Example: a widest item of 40 pixels gives a menu 64 pixels wide.
		menuWidth += 7 + 16 + 1;
		setWidth(menuWidth);
	}
	
	public final void relayout() {
		
		setY(canvas.getHeight() - itemHeight - height);
	}

	/**
	 * Sets the shared clock's offset, in minutes.
	 */
	public static void setClockOffset(int offsetMinutes) {
		
		clock.offsetMinutes = offsetMinutes;
	}
		
	public SelectMenu(Canvas parent, FontBase font, int offset) {

		super(parent);
		this.font = font;
		clock = new TimeOfDay(offset);
		setX(0);
		itemHeight = 1 + font.getLineHeight() + 1;
		textColor = 0x404040;
		highlightColor = 0xff9029;
	}
}
