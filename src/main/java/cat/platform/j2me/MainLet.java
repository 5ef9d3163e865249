/*
 * Starts the game as a MIDlet: one MyGameCanvas acts as the Platform and is linked both ways to a
 * SimpleGame engine. The engine is initialized before the canvas gets its own thread and becomes
 * the current screen. The static instance lets other code reach the MIDlet and its Display.
 */
package cat.platform.j2me;

import framework.Engine;
import framework.Platform;
import framework.SimpleGame;
import framework.util.CatLog;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public final class MainLet extends MIDlet {
    public Engine engine;
    public Platform platform;
    public MyGameCanvas canvas;
    public Display display;
    public static MainLet instance;

    public MainLet() {
        try {
            instance = this;
            canvas = new MyGameCanvas();
            platform = canvas;
            display = Display.getDisplay(this);
            engine = new SimpleGame();

            // Both links are made before engine.init() and before the canvas thread starts; any
            // exception in this setup is only logged.
            canvas.setEngine(engine);
            engine.setPlatform(canvas);

            engine.init();

            new Thread(canvas).start();
            display.setCurrent(canvas);
        } catch (Exception e) {
            CatLog.printError(e);
        }


    }

    protected void destroyApp(boolean arg0) {

    }

    protected void pauseApp() {

    }

    protected void startApp() throws MIDletStateChangeException {
    }

    public static void quitApp() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        // Once this is cleared, getDisplay and a second quitApp throw NullPointerException until a
        // new MainLet is constructed.
        instance = null;
    }

    public static Display getDisplay() {
        return instance.display;
    }

}
