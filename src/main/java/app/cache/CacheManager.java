package app.cache;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide registry of the named caches, each a folder under the app's cache directory.
 */
public class CacheManager {

    public static CacheManager instance;

    public Map<String, Cache> caches = new HashMap<>();
    public File directory;

    public CacheManager(File directory) {
        this.directory = directory;
    }

    /**
     * Creates the registry on first call; later calls keep it.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new CacheManager(context.getCacheDir());
        }
    }

    public static CacheManager getInstance() {
        return instance;
    }

    /**
     * Registers a cache of the given size in kilobytes, replacing one of the same name.
     */
    public synchronized Cache createCache(String name, int sizeKb) {
        Cache cache = new FileCache(new File(directory, name), sizeKb * 1024L);
        caches.put(name, cache);
        return cache;
    }

    public Cache getCache(String name) {
        return caches.get(name);
    }
}
