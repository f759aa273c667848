import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * One line of text edited multi-tap style: a keypad character stays pending, so the next one from
 * the same key replaces it, until clearInput commits it.
 */
public abstract class InputField extends Widget {

	public String text;
	private boolean pending;
	private boolean focused;

	public abstract void onChange();

	/**
	 * A silent change does not call onChange.
	 */
	public final void setText(String value, boolean silent) {
		text = value;
		// Replacing the whole text drops any pending character, so the next key starts a new one.
		pending = false;
		canvas.repaint();
		if (!silent) {
			onChange();
		}
	}

	/**
	 * Keypad characters are appended, or replace the pending one; '\ufff8' deletes the last
	 * character. Other codes are ignored.
	 */
	public final void onKey(char c) {
		// Deleting from an empty text changes nothing but still commits, repaints and calls
		// onChange.
		if (c == '\ufff8') {
			if (text.length() > 0) {
				text = text.substring(0, text.length() - 1);
			}
			pending = false;
		} else if (TextEntryCanvas.isKnownChar(c)) {
			// The pending character is overwritten, so repeated presses of one key cycle in place.
			if (pending && text.length() > 0) {
				text = text.substring(0, text.length() - 1);
			}
			text += c;
			pending = true;
		} else {
			return;
		}
		canvas.repaint();
		onChange();
	}

	public final void clearInput() {
		pending = false;
		canvas.repaint();
	}

	public final boolean hasFocus() {
		return focused;
	}

	/**
	 * Takes or drops the focus; either way a pending character is committed.
	 */
	public final boolean setFocus(boolean focus) {
		focused = focus;
		pending = false;
		canvas.repaint();
		return true;
	}

	public final void paint(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(x, y, width, height);
		g.setColor(focused ? 0x5a75b5 : 0x9ba8c2);
		g.drawRect(x + 2, y + 2, width - 5, height - 5);
		font.drawString(g, text, x + 5, bottom - 4, Graphics.BOTTOM | Graphics.LEFT);
		if (focused) {
			// The cursor sits just after the last glyph's spacing pixel.
			int cursorX = x + 5 + font.stringWidth(text);
			g.setColor(0);
			g.drawLine(cursorX, y + 5, cursorX, bottom - 5);
		}
	}

	public InputField(Canvas canvas, FontBase font, int index) {
		super(canvas, font, index);
		text = "";
		// Five pixels of padding above and below the line: the border is drawn 2 pixels in and the
		// text 4 up from the bottom.
		setHeight(font.getLineHeight() + 10);
	}
}
