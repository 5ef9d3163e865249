/*
 * Declares only close, which may throw IOException.
 */
package javax.microedition.io;

import java.io.IOException;

/** A connection opened through AndroidSystem.open. */
public interface Connection {
    void close() throws IOException;
}
