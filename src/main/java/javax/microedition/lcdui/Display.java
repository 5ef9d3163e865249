/*
 * Keeps one Display for the whole process whatever MIDlet asks; setCurrent records the Displayable
 * and passes it on to AndroidSystem.
 */
package javax.microedition.lcdui;

import com.nordanex.achieve.AndroidSystem;

import javax.microedition.midlet.MIDlet;

/** The one display of the hosted MIDlet. */
public class Display {
    private static Display display;

    final DisplayAccess access = new DisplayAccess(this);
    Displayable current;

    public static Display getDisplay(MIDlet midlet) {
        if (display == null) {
            display = new Display();
        }
        return display;
    }

    public static DisplayAccess getCurrentDisplayAccess() {
        // getDisplay must have run first, or display is still null.
        return display.access;
    }

    public void setCurrent(Displayable d) {
        current = d;
        AndroidSystem.instance.updateDisplayable(d);
    }
}
