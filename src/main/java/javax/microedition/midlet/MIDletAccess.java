/*
 * Lets the host outside this package start the MIDlet through its protected startApp and reach its
 * display, asking Display for this MIDlet's display before taking the current display access.
 */
package javax.microedition.midlet;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.DisplayAccess;

/** What the Android host calls on a MIDlet: start it and reach its display. */
public class MIDletAccess {
    private final MIDlet midlet;

    MIDletAccess(MIDlet midlet) {
        this.midlet = midlet;
    }

    public void startApp() throws MIDletStateChangeException {
        midlet.startApp();
    }

    public DisplayAccess getDisplayAccess() {
        Display.getDisplay(midlet);
        return Display.getCurrentDisplayAccess();
    }
}
