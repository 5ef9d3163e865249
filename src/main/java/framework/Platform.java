/*
 * The screen size reported by the host canvas, which SimpleGame.init reads once.
 */
package framework;

/** What the host canvas gives the engine. */
public interface Platform {
    int getWidth();

    int getHeight();
}
