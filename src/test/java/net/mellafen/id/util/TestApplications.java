package net.mellafen.id.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import com.google.firebase.FirebaseApp;

import app.cache.CacheManager;
import app.data.LocalDataStore;
import app.sdk.OfferWallSdk;

import net.mellafen.id.activity.MellaFenActivity;

/**
 * The application of every test: Robolectric takes it in place of Applications (its name is
 * "Test" and that name) and makes a new one for each test, while the app's classes, and so their
 * static fields, stay loaded. Each start puts those back as a new process has them: Applications'
 * statics at their first values, no open database, no caches, no main screen, no offer-wall SDK
 * and no Firebase app.
 */
public class TestApplications extends Applications {

    static final Map<Field, Object> FIRST_VALUES = new HashMap<>();

    static {
        try {
            for (Field field : Applications.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    FIRST_VALUES.put(field, field.get(null));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onCreate() {
        try {
            for (Map.Entry<Field, Object> entry : FIRST_VALUES.entrySet()) {
                entry.getKey().set(null, entry.getValue());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        LocalDataStore.database = null;
        CacheManager.instance = null;
        MellaFenActivity.instance = null;
        OfferWallSdk.instance = null;
        FirebaseApp.clearInstancesForTest();
        // Firebase messaging keeps its stores, bound to the first test's files, in private statics.
        clear("com.google.firebase.messaging.FirebaseMessaging", "store");
        clear("com.google.firebase.messaging.TopicsStore", "topicsStoreWeakReference");
        super.onCreate();
    }

    static void clear(String className, String fieldName) {
        try {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
