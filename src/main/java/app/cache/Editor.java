package app.cache;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Content to be written into a cache entry.
 */
public interface Editor {

    void writeTo(OutputStream out) throws IOException;
}
