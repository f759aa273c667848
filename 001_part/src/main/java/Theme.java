/*
 * Supplies images, text colours and glyph metrics for text drawn over FontBase. Theme state is
 * static and shared by every instance: setTheme loads the three variant images, the glyph widths
 * and the line height for one theme. Each instance picks a variant, which takes its image and text
 * colour from that shared state. The first construction loads theme 0. getCharMap maps each
 * supported character to its index in the glyph width arrays.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class Theme extends FontBase {
	public Theme() {
		// images is null only before the first setTheme, so theme 0 loads once.
		if (images == null) {
			setTheme(0);
		}
		setVariant(0);
	}

	public Theme(int variant) {
		this();
		setVariant(variant);
	}

	public Theme(int variant, int style) {
		this();
		setVariant(variant);
		// Style is set after the variant, on the FontBase field.
		super.style = style;
	}

	/**
	 * Any variant outside 0 to 2 falls back to 0.
	 */
	private static int normalize(int variant) {
		switch (variant) {
		case 0:
		case 1:
		case 2:
			return variant;
		}
		return 0;
	}

	private static int themeIndex = -1;

	private static Hashtable charMap;

	private Image image;

	public final Image getImage() {
		return image;
	}

	private static Image[] images;

	/**
	 * Text colour for each variant, indexed like the columns of imagePaths.
	 */
	private static final int[] colors = new int[] { 0x00000000, 0x00FFFFFF,
			0x00FFFFFF };

	public final void setVariant(int variant) {
		variant = normalize(variant);
		// The instance keeps its own reference, so a later setTheme changes it only after
		// setVariant runs again.
		image = images[variant];
		super.textColor = colors[variant];
	}

	/**
	 * One row per theme and one column per variant.
	 */
	private static final String[][] imagePaths = new String[][] {
			new String[] { "/0", "/1", "/2" },
			new String[] { "/3", "/4", "/5" },
			new String[] { "/6", "/7", "/8" } };

	private static int lineHeight;

	public final int getLineHeight() {
		return lineHeight;
	}

	/**
	 * Built lazily on first call and shared afterwards. Each character maps to its position in the
	 * list, so 'a' maps to 1 and its width is element 1 of getGlyphWidths. Characters not in the
	 * list have no entry.
	 */
	public final Hashtable getCharMap() {
		if (charMap == null) {
			char[] letters = { 'A', 'a', 'Ą', 'ą', 'B', 'b', 'C', 'c', 'Ć',
					'ć', 'D', 'd', 'E', 'e', 'Ę', 'ę', 'F', 'f', 'G', 'g', 'H',
					'h', 'I', 'i', 'J', 'j', 'K', 'k', 'L', 'l', 'Ł', 'ł', 'M',
					'm', 'N', 'n', 'Ń', 'ń', 'O', 'o', 'Ó', 'ó', 'P', 'p', 'Q',
					'q', 'R', 'r', 'S', 's', 'Ś', 'ś', 'T', 't', 'U', 'u', 'v',
					'V', 'W', 'w', 'X', 'x', 'Y', 'y', 'Z', 'z', 'Ź', 'ź', 'Ż',
					'ż', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '`',
					'~', '!', '@', '#', '$', '%', '^', '&', '*', '(', ')', '_',
					'+', '|', '-', '=', '\\', '{', '}', '[', ']', ':', '"',
					';', '\'', '<', '>', '?', ',', '.', '/' };
			charMap = new Hashtable();
			for (int i = 0; i < letters.length; i++) {
				charMap.put(new Character(letters[i]), new IntBox(i));
			}
		}
		return charMap;
	}

	public final int[] getGlyphWidths() {
		int[][] widths = new int[][] {
				new int[] { 6, 4, 7, 5, 5, 4, 6, 4, 6, 4, 6, 4, 5, 4, 5, 4, 5, 4,
						6, 4, 6, 4, 3, 1, 4, 3, 5, 4, 5, 1, 6, 3, 7, 7, 6, 4, 6, 4,
						7, 4, 7, 4, 5, 4, 7, 4, 5, 3, 5, 4, 5, 4, 7, 4, 6, 4, 4, 6,
						7, 5, 5, 4, 5, 4, 5, 3, 5, 3, 5, 3, 5, 3, 5, 5, 5, 5, 5, 5,
						5, 5, 2, 5, 1, 8, 5, 5, 9, 5, 6, 5, 3, 3, 6, 5, 1, 3, 5, 4,
						5, 5, 2, 2, 1, 4, 2, 2, 5, 5, 4, 2, 1, 4 },
				new int[] { 7, 6, 9, 7, 6, 6, 7, 6, 7, 6, 7, 6, 6, 6, 6, 6, 6, 5,
						7, 6, 7, 6, 3, 1, 5, 4, 6, 5, 6, 1, 7, 3, 9, 9, 7, 6, 7, 6,
						8, 6, 8, 6, 6, 6, 8, 6, 7, 4, 7, 5, 7, 5, 7, 4, 7, 6, 6, 7,
						11, 9, 7, 5, 7, 6, 7, 5, 7, 5, 7, 5, 6, 5, 6, 6, 7, 6, 6, 6,
						6, 6, 2, 8, 1, 11, 8, 6, 11, 9, 8, 5, 4, 4, 8, 7, 1, 5, 7, 6,
						5, 5, 3, 3, 1, 5, 2, 2, 7, 7, 5, 2, 1, 6 },
				new int[] { 12, 8, 14, 10, 9, 9, 10, 8, 10, 8, 10, 9, 8, 9, 9, 9,
						8, 6, 11, 9, 9, 8, 6, 2, 6, 5, 10, 9, 7, 2, 10, 5, 10, 14,
						9, 8, 9, 8, 11, 9, 11, 9, 7, 9, 11, 9, 10, 6, 10, 8, 10, 8,
						10, 7, 10, 8, 8, 12, 15, 12, 10, 8, 10, 8, 10, 7, 10, 7, 10,
						7, 9, 8, 9, 9, 10, 8, 9, 8, 9, 9, 4, 11, 2, 14, 11, 9, 16,
						11, 12, 7, 5, 5, 11, 11, 2, 5, 10, 7, 8, 8, 4, 4, 2, 6, 4,
						3, 10, 10, 7, 4, 2, 7 }
		};
		// themeIndex is -1 only before the first setTheme.
		if (themeIndex == -1){
			return widths[0];	
		} else {
			return widths[themeIndex];
		}
	}

	public final void setTheme(int theme) {

		// Asking again for the current theme does nothing, so its images are not reloaded.
		if (themeIndex != theme) {
			themeIndex = theme;
			glyphWidths = getGlyphWidths();
			switch (themeIndex) {
			case 0:
				lineHeight = 12;
				break;
			case 1:
				lineHeight = 15;
				break;
			case 2:
				lineHeight = 20;
				break;
			}
			// The images are static, so every Theme created later sees the new set.
			images = new Image[imagePaths[themeIndex].length];
			for (int i = 0; i < imagePaths[themeIndex].length; i++) {
				images[i] = loadImage(imagePaths[themeIndex][i]);
			}
		}
	}
}
