/*
 * Checked exception that startApp and destroyApp may throw to refuse a state change.
 */
package javax.microedition.midlet;

public class MIDletStateChangeException extends Exception {
}
