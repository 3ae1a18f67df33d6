package app.cache;

/**
 * Immutable holder for one cache key string, usable wherever an Editor is expected.
 */
public final class Key implements Editor {

    public final String key;

    public Key(String key) {
        this.key = key;
    }
}
