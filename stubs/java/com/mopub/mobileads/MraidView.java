// Stand-in for MoPub's MRAID web view: shows the creative's html and reports it ready.
package com.mopub.mobileads;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

public class MraidView extends WebView {

    public enum ViewState {
        LOADING, DEFAULT, EXPANDED, HIDDEN
    }

    public interface MraidListener {
        void onReady(MraidView view);

        void onFailure(MraidView view);

        void onExpand(MraidView view);

        void onOpen(MraidView view);

        void onClose(MraidView view, ViewState newViewState);
    }

    private MraidListener listener;

    public MraidView(Context context, AdConfiguration adConfiguration) {
        super(context);
        Log.d("MraidView", "adConfiguration " + adConfiguration);
    }

    public void setMraidListener(MraidListener listener) {
        this.listener = listener;
    }

    public boolean getIsVisible() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Calls onReady right after starting the load, before the page has rendered, whereas MoPub
     * reports ready only once the page has loaded.
     */
    public void loadHtmlData(String html) {
        Log.d("MraidView", "loadHtmlData " + html);
        loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        if (listener != null) {
            listener.onReady(this);
        }
    }
}
