/*
 * Reports the screen size held by the shared AndroidSystem instance, so every displayable has the
 * whole screen's width and height.
 */
package javax.microedition.lcdui;

import com.nordanex.achieve.AndroidSystem;

/** Something that Display.setCurrent can show. */
public abstract class Displayable {
    public int getWidth() {
        return AndroidSystem.instance.getWidth();
    }

    public int getHeight() {
        return AndroidSystem.instance.getHeight();
    }
}
