/*
 * Contract for a keyed store: read a snapshot, write through an editor, remove one key, or clear
 * all.
 */
package app.cache;

import java.io.IOException;

public interface Cache {

    Snapshot get(String key);

    void put(String key, Editor editor) throws IOException;

    void remove(String key);

    void clear();
}
