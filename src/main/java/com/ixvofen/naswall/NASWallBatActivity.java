package com.ixvofen.naswall;

import android.app.Activity;
import android.os.Bundle;

/**
 * Relays lifecycle events to BatActivityHelper, which holds all of this screen's behaviour.
 */
public final class NASWallBatActivity extends Activity {

    public BatActivityHelper helper = new BatActivityHelper(this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        helper.onCreate();
    }

    @Override
    public final void onDestroy() {

        super.onDestroy();
        helper.onDestroy();
    }

    @Override
    public final void onBackPressed() {

        // super is never called, so back press closes the activity only if the helper finishes it.
        helper.onBackPressed();
    }

    @Override
    public final void onStart() {

        super.onStart();
    }

    @Override
    public final void onRestart() {

        super.onRestart();
    }

    @Override
    public final void onResume() {

        super.onResume();
        helper.onResume();
    }

    @Override
    public final void onPause() {

        super.onPause();
        helper.onPause();
    }

    @Override
    public final void finish() {

        // The helper is notified before the activity starts finishing.
        helper.onFinish();
        super.finish();
    }
}
