/*
 * Paints a grey bar 25 pixels high holding a row of image entries, each showing its first or its
 * second image according to useFirst. Entries with alignment 0 are laid out from the left edge
 * rightwards and all others from the right edge leftwards, in the order they were added. Callers
 * keep the entry returned by addEntry, or fetch it with getEntry, to flip useFirst.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageStrip extends Panel {
	
	public static final class ImageEntry {
		
		public Image firstImage, secondImage;
		public int alignment;
		/**
		 * Volatile, so a change made on another thread is seen by the next paint.
		 */
		public volatile boolean useFirst;

		public ImageEntry(String path, String alt, int position) {
			
			alignment = position;
			try {
				if (path != null) {
					firstImage = Image.createImage(path);
				}
				if (alt != null) {
					secondImage = Image.createImage(alt);
				}
			}
			catch (IOException e) {	 }			
		}
	}	
	
	private ObjectList entries;

	public final void onKey(char key) {
		
	}

	public final void clearInput() {
		
	}

	public final ImageEntry addEntry(String path, String alt, int alignment) {
		
		ImageEntry result;
		
		result = new ImageEntry(path, alt, alignment);
		entries.add(result);
		
		return result;
	}

	public final ImageEntry getEntry(int index) {
		
		return (ImageEntry)entries.get(index);
	}

	public final void paint(Graphics g) {
		
		int left = innerX() + 3, right = innerX() + innerWidth() - 3;

		super.paint(g);
		for (int i = 0; i < entries.size; ++i) {
			ImageEntry entry = (ImageEntry)entries.get(i);
			
			Image image = entry.useFirst ? entry.firstImage : entry.secondImage;
			if (image != null) {
				int top = innerY() + ((innerHeight() - image.getHeight()) / 2);
		
				if (entry.alignment == 0) {
					g.drawImage(image, left, top, Graphics.LEFT | Graphics.TOP);
					// Each drawn image pushes the next left-side slot 3 pixels past its right
					// edge; right-side images move the other way.
					left += image.getWidth() + 3;
				}
				else {
					g.drawImage(image, right, top, Graphics.RIGHT | Graphics.TOP);
					right -= image.getWidth() + 3;
				}
			}
		}		
	}
	
	public final void setX(int posX) {
		
		super.setX(posX);
	}

	public final void setWidth(int w) {
		
		super.setWidth(w);
	}
	
	public final void setY(int posY) {
		
		super.setY(posY);
	}

	public final void setHeight(int h) {
		
		super.setHeight(h);
	}
	
	public ImageStrip(Canvas screen, int alignment) {
		
		super(screen, null, alignment);
		backgroundColor = 0xd4d0c8;
		super.setHeight(25);
		entries = new ObjectList();
	}
}
