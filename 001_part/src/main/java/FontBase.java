import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A bitmap font. The glyphs stand side by side in one image, in the order of the char map, each as
 * wide as its width entry. Characters outside the map leave a gap of SPACE pixels.
 */
public abstract class FontBase {

	private static final int SPACE = 3;

	public int textColor;
	/**
	 * Font.STYLE_BOLD or Font.STYLE_UNDERLINED, or 0 for plain text.
	 */
	public int style;
	public static int[] glyphWidths;
	public static int[] charWidths;

	public abstract Hashtable getCharMap();

	public abstract int[] getGlyphWidths();

	public abstract Image getImage();

	public abstract int getLineHeight();

	public abstract void setVariant(int variant);

	/**
	 * Returns null when the image is absent or unreadable.
	 */
	public final Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The glyph index of c, or -1 when the font has no glyph for it.
	 */
	private int glyphIndex(char c) {
		// The key is a boxed Character, and the map's values must be IntBox or the cast fails.
		IntBox box = (IntBox) getCharMap().get(new Character(c));
		return box == null ? -1 : box.value;
	}

	public final int stringWidth(String text) {
		return stringWidth(text, getGlyphWidths());
	}

	private int stringWidth(String text, int[] widths) {
		int width = 0;

		for (int i = 0; i < text.length(); i++) {
			int glyph = glyphIndex(text.charAt(i));
			// Each character takes its width plus one pixel of spacing, so two glyphs of widths 4
			// and 5 measure 11.
			width += (glyph < 0 ? SPACE : widths[glyph]) + 1;
		}
		return width;
	}

	public final void drawString(Graphics g, String text, int x, int y, int anchor, int variant) {
		setVariant(variant);
		drawString(g, text, x, y, anchor);
	}

	/**
	 * Draws each glyph through a clip of its own size, so an image of any size draws without
	 * error.
	 */
	public final void drawString(Graphics g, String text, int x, int y, int anchor) {
		int[] widths = getGlyphWidths();
		int width = stringWidth(text, widths), height = getLineHeight();
		Image image = getImage();

		if ((anchor & Graphics.HCENTER) != 0) {
			// Centring uses the measured width, trailing pixel included: a width of 11 shifts x
			// left by 5.
			x -= width / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= width;
		}
		// BOTTOM and BASELINE both mean the bottom of the line, so y moves up one line height.
		if ((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0) {
			y -= height;
		}
		// The caller's clip is saved because clipRect only narrows it; it is restored after every
		// glyph.
		int clipX = g.getClipX(), clipY = g.getClipY();
		int clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();
		int left = x;
		for (int i = 0; i < text.length(); i++) {
			int glyph = glyphIndex(text.charAt(i));
			if (glyph < 0) {
				left += SPACE + 1;
				continue;
			}
			// A glyph's x in the image is the sum of the widths before it, since glyphs are packed
			// with no gap.
			int offset = 0;
			for (int j = 0; j < glyph; j++) {
				offset += widths[j];
			}
			// With no image nothing is drawn, but the pen still advances, so the underline and the
			// width stay the same.
			if (image != null) {
				g.clipRect(left, y, widths[glyph], height);
				g.drawImage(image, left - offset, y, Graphics.TOP | Graphics.LEFT);
				if (style == Font.STYLE_BOLD) {
					// Bold draws the glyph a second time one pixel to the right, inside the same
					// clip.
					g.drawImage(image, left - offset + 1, y, Graphics.TOP | Graphics.LEFT);
				}
				g.setClip(clipX, clipY, clipWidth, clipHeight);
			}
			left += widths[glyph] + 1;
		}
		if (style == Font.STYLE_UNDERLINED) {
			g.setColor(textColor);
			// The underline sits on the last row of the line and spans the measured width.
			g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
		}
	}

	/**
	 * Selects the variant in which a list row is drawn.
	 */
	public void setRowVariant(int variant) {
		setVariant(variant);
	}
}
