/*
 * An abstract game that a platform canvas calls into. The order is setPlatform, then init, then
 * update and paint each frame, with pointer events in between. pause and resume only flip paused,
 * which the canvas's loop checks.
 */
package framework;

import javax.microedition.lcdui.Graphics;

/** A game driven by MyGameCanvas: one update and one paint a frame, pointer events between. */
public abstract class Engine {
    protected Platform platform;
    /** While true the canvas's loop skips update and paint. */
    public volatile boolean paused;

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public abstract void init();

    public abstract void update();

    public abstract void paint(Graphics g);

    public abstract void pointerPressed(int x, int y);

    public abstract void pointerReleased(int x, int y);

    public abstract void pointerDragged(int x, int y);

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
