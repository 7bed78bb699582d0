// Stand-in for MoPub's video player activity: only logs the intent it was started with.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class MraidVideoPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("MraidVideoPlayerActivity", getIntent() + " " + getIntent().getExtras());
    }
}
