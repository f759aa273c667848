import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The suite's second MIDlet: it shows AuthCanvas, which draws into screenImage, and runs it.
 */
public class AppHost extends MIDlet {
    public static AppHost fw;

    public void startApp() {
        fw = this;
        AuthCanvas.instance = new AuthCanvas();
        AuthCanvas.screenImage = Image.createImage(AuthCanvas.instance.getWidth(), AuthCanvas.instance.getHeight());
        AuthCanvas.screenGraphics = AuthCanvas.screenImage.getGraphics();
        Display.getDisplay(this).setCurrent(AuthCanvas.instance);
        new Thread(AuthCanvas.instance).start();
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        this.notifyDestroyed();
    }
}
