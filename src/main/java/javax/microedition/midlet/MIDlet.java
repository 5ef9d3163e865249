/*
 * Base for the game's MIDlet: the host starts it through its one MIDletAccess, and notifyDestroyed
 * passes the MIDlet's end on to the shared AndroidSystem.
 */
package javax.microedition.midlet;

import com.nordanex.achieve.AndroidSystem;

/** A MIDlet hosted by ShanZhaiActivity; the host reaches it through getMidletAccess(). */
public abstract class MIDlet {
    private final MIDletAccess access = new MIDletAccess(this);

    public MIDletAccess getMidletAccess() {
        return access;
    }

    public final void notifyDestroyed() {
        AndroidSystem.instance.notifyDestroyed();
    }

    protected abstract void startApp() throws MIDletStateChangeException;

    protected abstract void pauseApp();

    protected abstract void destroyApp(boolean unconditional) throws MIDletStateChangeException;
}
