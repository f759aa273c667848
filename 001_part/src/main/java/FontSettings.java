import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class FontSettings extends FontBase {
	
	private static int variant = -1, lineHeight;
	private static Hashtable glyphs;
	private static Image fontImage;
	private static final String[] imagePaths = {"/9", "/10"};
	
	public final Hashtable getCharMap() {
		
		if (glyphs == null) {
			char[] charIndex = new char[41];
	
			for (char i = '\u0000'; i < '\''; ++i) {
				charIndex[i] = (char)(i + 1 + 50);
			}
		
			charIndex[39] = '[';
			charIndex[40] = ']';
	
			glyphs = new Hashtable();
			for (int i = 0; i < charIndex.length; ++i) {
				glyphs.put(new Character(charIndex[i]), new IntBox(i));
			}
		}
		
		return glyphs;
	}
	
	public final int[] getGlyphWidths() {
		
		int[][] charWidths = {
				{5, 7, 6, 4, 11, 8, 5, 11, 5, 5, 4, 6, 8, 4, 4, 6, 3, 5, 10, 5, 3, 9, 6, 5, 11, 8, 5, 4, 4, 6, 4, 5, 6, 8, 4, 7, 3, 3, 5, 2, 2},
				{8, 11, 6, 7, 16, 13, 8, 14, 8, 7, 6, 8, 12, 7, 7, 8, 5, 7, 16, 8, 5, 13, 10, 9, 15, 13, 8, 5, 5, 8, 5, 7, 8, 11, 8, 13, 4, 7, 7, 3, 3}
		};
		
		if (variant == -1) {
			return charWidths[0];
		}
		else {
			return charWidths[variant];
		}		
	}
	
	public final Image getImage() {
		
		return fontImage;
	}

	public final void setRowVariant(int variant) {
		
	}
	
	public final int getLineHeight() {
		
		return lineHeight;
	}
	
	public final void setVariant(int value) {
		
		if (variant != value) {
			if (value < 0) {
				value = 0;
			}
			else if (value > 1) {
				value = 1;
			}
			variant = value;			
			charWidths = getGlyphWidths();
			switch (variant) {
				case 0:
					lineHeight = 12;
					break;
				case 1:
					lineHeight = 15;
					break;
			}
			fontImage = loadImage(imagePaths[variant]);
		}
	}
	
	public FontSettings() {
		
		if (fontImage == null) {
			setVariant(0);
		}
		setRowVariant(0);
	}
}
