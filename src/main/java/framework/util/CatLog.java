/*
 * Logs a caught exception by printing its stack trace.
 */
package framework.util;

public class CatLog {
    public static void printError(Exception e) {
        e.printStackTrace();
    }
}
