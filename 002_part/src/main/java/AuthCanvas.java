import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class AuthCanvas extends Canvas implements Runnable {
    public static Random rng;
    public static Image screenImage;
    public static AuthCanvas instance;
    public static Graphics screenGraphics;
    public static int lastKeyCode;
    public static int pressedKey;
    public static int[] buffer;
    public static int tick;
    public static String countstr;
    public static int countint;
    public static RecordStore recordStore;
    public static int index;
    public static int nextid;

    public void paint(Graphics g) {
        g.drawImage(screenImage, 0, 0, 20);
    }

    public void run() {
        try {
            authenticate();
        } catch (Exception e) {
            AppHost.fw.destroyApp(true);
        }

    }

    public void keyPressed(int keyCode) {
        lastKeyCode = keyCode;
        pressedKey = keyCode;
    }

    public void keyReleased(int keyCode) {
        pressedKey = 0;
    }

    public static void authenticate() throws Exception {
        rng = new Random();
        buffer = new int[25];
        lastKeyCode = 0;
        pressedKey = 0;
        tick = 0;
        countstr = new String();
        countint = 0;
        index = 0;
        nextid = 0;
        recordStore = RecordStoreUtil.openStore("auth");
        nextid = RecordStoreUtil.nextRecordId(recordStore);
        // locate the record holding the single marker character
        index = RecordStoreUtil.findRecord(recordStore, String.valueOf('\u0001'));
        RecordStoreUtil.closeStore(recordStore);
        screenGraphics.drawString("Udalo sie!", 0, 0, 20);
        AuthCanvas canvas = instance;
        canvas.repaint();
        canvas.serviceRepaints();
        Thread.sleep(2000L);
        AppHost.fw.destroyApp(true);
    }
}
