package net.mellafen.id.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ixvofen.naswall.NASWall;

public class DummyActivity extends Activity
{
    public static final String SCREEN_NAME = DummyActivity.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
		// Initialises NASWall with this activity and finishes at once, so the screen is never left
		// open.
		NASWall.init(this, false, null);
		finish();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void finish()
    {
        super.finish();
    }
}
