/*
 * Shows a centered logo with a link label and, after showLinks, a release label as well. Once
 * showLinks has run, any typed character asks the owning app to show its browser, and relayout
 * turns that off again. paint positions the logo from the current canvas size before the base
 * class draws the items.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AboutScreen extends BaseMenuCanvas {
	
	private TextLabel linkLabel, releaseLabel;
	private ImageView logo;
	private Wordmax2 app;
	/**
	 * Static, so the flag is shared by every instance: showLinks sets it and relayout clears it.
	 */
	private static boolean browserEnabled;
	
	private void openBrowser() {
		
		app.showBrowser();
	}

	public final void onKeyChar(char input) {
		
		if (browserEnabled) {
			openBrowser();
		}
	}
	
	public final void onScrolled(int type) {
	}
	
	public final void mappedChar(int input) {
		
	}
	
	public final void onSelect() {
		
	}
	
	public final void onPrevious(char history) {

	}

	public final void relayout() {
	
		browserEnabled = false;
		clearItems();
		addItem(logo);
		addItem(linkLabel);
	}

	public final void showLinks() {
		
		browserEnabled = true;
		clearItems();
		addItem(logo);
		addItem(linkLabel);
		addItem(releaseLabel);
	}
	
	public final void paint(Graphics g) {

		logo.setX((getWidth() - logo.width) / 2);
		logo.setY((getHeight() - logo.height) / 2);
		// Placed 10 pixels under the logo, so it follows the logo's centered position on each
		// paint.
		releaseLabel.setY(logo.bottom + 10);

		super.paint(g);
	}

	public AboutScreen(Wordmax2 parent, String release) {
		
		super(new Theme(1), new Theme(0), 60);
		setPopupColor(0xDAEBF3);
		app = parent;
		linkLabel = new TextLabel(this, new Theme(0), "http://portal.example", 2);
		releaseLabel = new TextLabel(this, new Theme(0), "release: " + release, 4);
		try {
			logo = new ImageView(this, Image.createImage("/logo.png"), 4, Graphics.BOTTOM | Graphics.LEFT);
		}
		catch (Exception e) { }
		relayout();
	}
}
