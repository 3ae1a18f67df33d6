/*
 * Size-bounded cache of files in one directory, indexed in memory by file name. The constructor
 * creates the directory if needed and starts a background thread that indexes the files already
 * there. addAndEvict adds one file, then deletes the oldest indexed files until the total drops
 * below maxSize. addEntry and removeEntry keep the running byte total in size in step with the
 * map. Changes made through addAndEvict, removeEntry and the indexing task all hold the write
 * lock.
 */
package app.cache;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DiskCache {

    /**
     * Insertion-ordered map from file name to entry; its iteration order is the eviction order,
     * oldest first, and re-putting an existing name keeps its original position.
     */
    public Map<String, Entry> entries;
    public File directory;
    public long maxSize;
    /**
     * Running total in bytes of the sizes recorded in the entries.
     */
    public AtomicLong size = new AtomicLong();

    public ReadWriteLock rwLock;
    public Lock readLock;
    public Lock writeLock;
    {
        // The write lock is reentrant, so addAndEvict can call removeEntry while already holding
        // it.
        rwLock = new ReentrantReadWriteLock();
        readLock = rwLock.readLock();
        writeLock = rwLock.writeLock();
    }

    public DiskCache(File directory, long maxSizeBytes) {
        this.directory = directory;
        this.maxSize = maxSizeBytes;

        // The synchronized wrapper makes single get, put and remove calls atomic; 1024 is only the
        // initial capacity, not a limit.
        entries = Collections.synchronizedMap(new LinkedHashMap<String, Entry>(1024));

        if (!directory.exists()) {
            directory.mkdirs();
        }

        // Indexing runs off the caller's thread, so the map and size can be incomplete right after
        // construction until InitTask has taken and released the write lock.
        new Thread(new InitTask()).start();
    }

    /**
     * Subtracts the size recorded when the file was indexed, not its current length, then drops
     * the index entry and deletes the file; an unknown key changes nothing.
     */
    public void removeEntry(String key) {
        writeLock.lock();
        try {
            Entry entry = entries.get(key);
            if (entry != null) {
                size.addAndGet(-entry.size);
                entries.remove(key);
                entry.file.delete();
            }
        } finally {
            writeLock.unlock();
        }
    }

    public final void addEntry(File file) {
        // A file indexed twice (by InitTask and by a write racing it) counts once.
        Entry old = entries.put(file.getName(), new Entry(file));
        if (old != null) {
            size.addAndGet(-old.size);
        }
        size.addAndGet(file.length());
    }

    public final void addAndEvict(File file) {
        writeLock.lock();
        try {
            addEntry(file);

            // Evict the oldest entries until the total size drops below the limit
            if (maxSize > 0 && size.get() > maxSize) {
                long deletedSize = 0;
                List<Map.Entry<String, Entry>> deletedEntries = new ArrayList<>();
                for (Map.Entry<String, Entry> item : entries.entrySet()) {
                    deletedEntries.add(item);
                    deletedSize += item.getValue().file.length();
                    if (size.get() - deletedSize < maxSize) {
                        break;
                    }
                }
                // Removal waits until iteration ends because removing from the map while walking
                // its entry set would throw ConcurrentModificationException.
                for (Map.Entry item : deletedEntries) {
                    removeEntry((String) item.getKey());
                }
            }
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * The length is read once at construction, so later changes to the file's length do not change
     * the recorded size.
     */
    public static class Entry {

        public long size;
        public File file;

        public Entry(File file) {
            this.file = file;
            this.size = file.length();
        }
    }

    // Indexes the files already present in the cache directory
    public class InitTask implements Runnable {

        @Override
        public void run() {
            writeLock.lock();
            try {
                for (File file : directory.listFiles()) {
                    addEntry(file);
                }
            } catch (Exception e) {
            } finally {
                writeLock.unlock();
            }
        }
    }
}
