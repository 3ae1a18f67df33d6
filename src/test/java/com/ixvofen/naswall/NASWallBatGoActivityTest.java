package com.ixvofen.naswall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import net.mellafen.id.activity.DummyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NASWallBatGoActivityTest {

    @Test
    public void unlockedScreenOpensTheRedirectAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NASWallBatGoActivity.class)
                .putExtra("rurl", "https://ads.example/landing?id=4");
        NASWallBatGoActivity go = Robolectric.buildActivity(NASWallBatGoActivity.class, intent).setup().get();

        Intent redirect = shadowOf(go).getNextStartedActivity();
        assertEquals("https://ads.example/landing?id=4", redirect.getDataString());
        assertTrue(redirect.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertTrue(go.isFinishing());
    }

    @Test
    public void dummyActivityInitialisesNasWallAndFinishes() {
        DummyActivity dummy = Robolectric.buildActivity(DummyActivity.class).setup().get();

        assertTrue(NASWall.initialized);
        assertTrue(dummy.isFinishing());
    }
}
