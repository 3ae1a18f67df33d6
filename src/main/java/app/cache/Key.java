/*
 * Editor that writes the wrapped key string to the output stream as UTF-8 bytes.
 */
package app.cache;

import java.io.IOException;
import java.io.OutputStream;

public final class Key implements Editor {

    public final String key;

    public Key(String key) {
        this.key = key;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(key.getBytes("UTF-8"));
    }
}
