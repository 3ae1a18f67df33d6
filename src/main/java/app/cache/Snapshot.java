/*
 * Read handle on one cached file. Each openStream call opens a new buffered stream over it that
 * the caller must close; the key argument is not stored.
 */
package app.cache;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Snapshot {

    public File file;

    public Snapshot(String key, File file) {
        this.file = file;
    }

    public InputStream openStream() throws IOException {
        return new BufferedInputStream(new FileInputStream(file));
    }
}
