package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    static String read(Snapshot snapshot) throws Exception {
        try (InputStream in = snapshot.openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    @Test
    public void putThenGetReturnsTheText() throws Exception {
        CacheManager.init(RuntimeEnvironment.getApplication());
        if (!CacheManager.getInstance().caches.containsKey("HistoryMellaFen")) {
            CacheManager.getInstance().createCache("HistoryMellaFen", 1024);
        }
        Cache cache = CacheManager.getInstance().getCache("HistoryMellaFen");
        assertNull(cache.get("HistoryMellaFen"));
        cache.put("HistoryMellaFen", new Key("{\"b\":\"10\"}"));
        assertEquals("{\"b\":\"10\"}", read(cache.get("HistoryMellaFen")));
        cache.clear();
        assertNull(cache.get("HistoryMellaFen"));
    }

    @Test
    public void oldestEntryIsEvictedPastTheSize() throws Exception {
        CacheManager.init(RuntimeEnvironment.getApplication());
        Cache cache = CacheManager.getInstance().createCache("small", 1);
        cache.put("first", new Key(new String(new char[600])));
        cache.put("second", new Key(new String(new char[600])));
        assertNull(cache.get("first"));
        assertTrue(read(cache.get("second")).length() == 600);
    }
}
