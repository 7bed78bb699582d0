// Stand-in for MoPub's banner view: logs what it is given and reports every load as loaded.
package com.mopub.mobileads;

import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private BannerAdListener listener;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        Log.d("MoPubView", "setAdUnitId " + adUnitId);
    }

    public void setTesting(boolean testing) {
        Log.d("MoPubView", "setTesting " + testing);
    }

    public void setLocation(Location location) {
        Log.d("MoPubView", "setLocation " + location);
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always reports loaded at once without any request, and setAdUnitId and setLocation only log,
     * unlike MoPub, which fetches and shows an ad.
     */
    public void loadAd() {
        Log.d("MoPubView", "loadAd");
        if (listener != null) {
            listener.onBannerLoaded(this);
        }
    }

    public void destroy() {
        Log.d("MoPubView", "destroy");
    }
}
