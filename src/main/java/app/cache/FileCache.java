package app.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Cache with one file per key, kept within its size by a DiskCache over the same directory.
 */
public class FileCache implements Cache {

    public DiskCache diskCache;

    public FileCache(File directory, long maxSizeBytes) {
        diskCache = new DiskCache(directory, maxSizeBytes);
    }

    /**
     * Returns null when the key has no file.
     */
    @Override
    public Snapshot get(String key) {
        diskCache.readLock.lock();
        try {
            File file = new File(diskCache.directory, key);
            return file.exists() ? new Snapshot(key, file) : null;
        } finally {
            diskCache.readLock.unlock();
        }
    }

    /**
     * Replaces the key's file with what the editor writes, then evicts the oldest files past the
     * size limit.
     */
    @Override
    public void put(String key, Editor editor) throws IOException {
        diskCache.writeLock.lock();
        try {
            diskCache.removeEntry(key);
            File file = new File(diskCache.directory, key);
            OutputStream out = new FileOutputStream(file);
            try {
                editor.writeTo(out);
            } finally {
                out.close();
            }
            diskCache.addAndEvict(file);
        } finally {
            diskCache.writeLock.unlock();
        }
    }

    @Override
    public void remove(String key) {
        diskCache.removeEntry(key);
        new File(diskCache.directory, key).delete();
    }

    @Override
    public void clear() {
        File[] files = diskCache.directory.listFiles();
        if (files != null) {
            for (File file : files) {
                remove(file.getName());
            }
        }
    }
}
