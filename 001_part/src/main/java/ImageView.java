/*
 * Draws a single image at the widget's x and y using the given anchor, and takes the widget width
 * from the image.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageView extends Widget {

	private Image image;
	private int anchor;
	
	public final void setX(int posX) {
		
		super.setX(posX);
	}

	public final void setY(int posY) {
		
		super.setY(posY);
	}

	public final void onKey(char key) {
	}
	
	public final void paint(Graphics g) {

		g.drawImage(image, x, y, anchor);
	}

	public final void clearInput() {
		
	}

	public ImageView(Canvas parent, Image image, int index, int anchor) {

		super(parent, null, index);
		this.anchor = anchor;
		this.image = image;
		// The image must be non-null, since its width is read here.
		setWidth(this.image.getWidth());
	}
}
