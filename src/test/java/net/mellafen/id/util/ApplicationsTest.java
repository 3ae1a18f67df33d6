package net.mellafen.id.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.data.LocalDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The application object as Android creates it from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationsTest {

    @Test
    public void onCreateOpensDatabaseAndStores() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof Applications);
        assertTrue(LocalDataStore.database.isOpen());
        Applications.prefs.putString("userId", "42");
        assertEquals("42", context.getSharedPreferences("net.mellafen.id.pref", 0).getString("userId", ""));
        Applications.remoteConfig.putString("mopub_b1", "unit");
        assertEquals("unit", Applications.getMopubKeyB1(context));
    }

    @Test
    public void slotKeyFollowsCountryAndType() {
        // API 35 is past Q, so the country is always "ID".
        assertEquals("mellafenID2", Applications.buildSlotKey(RuntimeEnvironment.getApplication(), "9"));
    }
}
