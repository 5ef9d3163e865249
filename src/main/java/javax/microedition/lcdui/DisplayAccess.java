/*
 * Forwards each host event to the current Displayable only when it is a Canvas; with any other
 * Displayable or none, the event is dropped.
 */
package javax.microedition.lcdui;

/** Hands the host's events to the Canvas that the display shows. */
public class DisplayAccess {
    private final Display display;

    DisplayAccess(Display display) {
        // Kept so every event reads the display's current Displayable at that moment, not one
        // fixed when this was built.
        this.display = display;
    }

    private Canvas canvas() {
        return display.current instanceof Canvas ? (Canvas) display.current : null;
    }

    public void pointerPressed(int x, int y) {
        if (canvas() != null) canvas().pointerPressed(x, y);
    }

    public void pointerReleased(int x, int y) {
        if (canvas() != null) canvas().pointerReleased(x, y);
    }

    public void pointerDragged(int x, int y) {
        if (canvas() != null) canvas().pointerDragged(x, y);
    }

    public void keyPressed(int keyCode) {
        if (canvas() != null) canvas().keyPressed(keyCode);
    }

    public void keyReleased(int keyCode) {
        if (canvas() != null) canvas().keyReleased(keyCode);
    }

    public void hideNotify() {
        if (canvas() != null) canvas().hideNotify();
    }

    public void showNotify() {
        if (canvas() != null) canvas().showNotify();
    }
}
