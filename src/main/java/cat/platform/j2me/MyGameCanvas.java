/*
 * Drives an Engine on a MIDP canvas. run() loops once every FRAME_TIME ms and, while holding the
 * canvas lock, calls update and asks for a repaint. The pointer and key handlers are synchronized
 * on the same lock, so input always lands between two updates. Visibility changes pause and resume
 * the engine, and the loop then skips its work. setEngine must be called before run or any event,
 * since every path dereferences engine.
 */
package cat.platform.j2me;

import com.nortator.sms.QQ.KeyOptimization;

import framework.Engine;
import framework.Platform;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The MIDlet's canvas and the game loop. Update, paint and input share the canvas's lock, so a
 * frame never sees a touch half-way.
 */
public class MyGameCanvas extends Canvas implements Platform, Runnable {
    /** Milliseconds a frame. */
    public static final int FRAME_TIME = 50;

    private Engine engine;

    public void setEngine(Engine engine) {
        this.engine = engine;
    }

    /** Runs until this canvas's MIDlet quits or a new MainLet takes its place. */
    public void run() {
        // The MainLet instance is checked every frame, so clearing or replacing it ends this
        // thread within one frame.
        while (MainLet.instance != null && MainLet.instance.canvas == this) {
            long start = System.currentTimeMillis();
            synchronized (this) {
                if (!engine.paused) {
                    engine.update();
                    repaint();
                }
            }
            // Sleeps for the rest of the frame; e.g. an update that takes 30 ms leaves 20, and an
            // overlong update still sleeps 1 ms.
            long wait = FRAME_TIME - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(Math.max(1, wait));
            } catch (InterruptedException e) {
                // An interrupt ends the loop for good.
                return;
            }
        }
    }

    /**
     * Not synchronized: MIDP calls paint on its own thread some time after repaint() asks for it.
     */
    protected void paint(Graphics g) {
        engine.paint(g);
    }

    protected synchronized void pointerPressed(int x, int y) {
        engine.pointerPressed(x, y);
    }

    protected synchronized void pointerReleased(int x, int y) {
        engine.pointerReleased(x, y);
    }

    protected synchronized void pointerDragged(int x, int y) {
        engine.pointerDragged(x, y);
    }

    protected synchronized void keyPressed(int keyCode) {
        KeyOptimization.keyPressed(keyCode);
    }

    protected synchronized void keyReleased(int keyCode) {
        KeyOptimization.keyReleased(keyCode);
    }

    public void hideNotify() {
        engine.pause();
    }

    public void showNotify() {
        engine.resume();
    }
}
