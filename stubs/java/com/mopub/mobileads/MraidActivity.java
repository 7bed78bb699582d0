// Stand-in for MoPub's MRAID interstitial activity: shows the html and broadcasts show and dismiss.
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

public class MraidActivity extends Activity {

    public static void start(Context context, String html, AdConfiguration adConfiguration) {
        Log.d("MraidActivity", "start " + html + ", adConfiguration " + adConfiguration);
        context.startActivity(new Intent(context, MraidActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("html", html));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MraidView view = new MraidView(this, null);
        setContentView(view);
        view.loadHtmlData(getIntent().getStringExtra("html"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.mopub.action.interstitial.show"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.mopub.action.interstitial.dismiss"));
        super.onDestroy();
    }
}
