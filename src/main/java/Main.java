/*
 * Creates the canvas and starts it on its own thread at construction, then shows it whenever the
 * platform starts the MIDlet; destroyApp only notifies the platform.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet {
    private Display display;
    private GameCanvas canvas;

    public Main() {
        display = Display.getDisplay(this);

        canvas = new GameCanvas(this, display);

        Thread t = new Thread(canvas);
        t.start();
    }

    protected void startApp() {
        display.setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
}
