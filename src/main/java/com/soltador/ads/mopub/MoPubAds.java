/*
 * Serves MoPub banner and interstitial ads through the SoltadorAds interface. One banner view is
 * created lazily, moved into whichever container showAd receives, and reloaded there. One shared
 * interstitial is also created lazily, with an inner listener. That listener and the three flags
 * prefetchAds, showAdOnReady and isShowing decide when a load is started and when a loaded ad is
 * shown. getInterstitialAd reads the activity stored by prefetchAds or showInterstitialAdOnReady,
 * so one of those has to run before isInterstitialAdAvailable or showInterstitialAdIfAvailable can
 * resolve an ad key.
 */
package com.soltador.ads.mopub;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.mopub.common.LocationService;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.soltador.ads.AdManager;
import com.soltador.ads.InterstitialAdListener;
import com.soltador.ads.OnAdDismissed;
import com.soltador.ads.SoltadorAdListener;
import com.soltador.ads.SoltadorAds;
import com.soltador.ads.enums.AdType;

public class MoPubAds implements SoltadorAds {

  final String TAG = MoPubAds.class.getSimpleName();
  private MoPubView moPubView;
  private MoPubInterstitial mInterstitial;
  /**
   * Read when a banner or interstitial is created and on each log call, so objects built before
   * setDebugMode keep their old testing flag.
   */
  private boolean isDebugMode;
  private OnAdDismissed onAdDismissed;
  private Activity activity;
  ViewGroup adContainer;
  /**
   * Set once prefetchAds runs; from then on every dismissal starts the next load.
   */
  private boolean prefetchAds = false;
  /**
   * True while a show request is waiting for an ad; the next onInterstitialLoaded shows the ad and
   * clears the flag.
   */
  private boolean showAdOnReady = false;
  /**
   * True from onInterstitialShown until dismissal, a load or a failure; while it is true,
   * showInterstitialAdOnReady skips its own load.
   */
  private boolean isShowing = false;

  @Override
  public void showAd(Context context, ViewGroup adContainer, AdType adType) {
    // Passes a fresh default listener, so the banner always has a listener attached.
    showAd(context, adContainer, adType, new SoltadorAdListener());
  }

  @Override
  public void showAd(Context context, ViewGroup adContainer, AdType adType, SoltadorAdListener adlistener) {
    this.adContainer = adContainer;
    // Created once and reused; its ad unit and testing flag stay fixed until destroy or
    // destroyBannerAd clears the field.
    if (moPubView == null) {
      moPubView = new MoPubView(context);
      moPubView.setAdUnitId(getAdKeyforAdType(true, context)); // This is MoPub Ad ID
      moPubView.setTesting(isDebugMode);
    }
    // A failed location lookup is ignored, so the banner still loads, just without a location.
    try {
      moPubView.setLocation(LocationService.getLastKnownLocation(context, 0, MoPub.LocationAwareness.NORMAL));
    } catch (Exception e) {
    }
    moPubView.setBannerAdListener(adlistener);
    // A view can have only one parent, and addView throws IllegalStateException otherwise, so the
    // view is first detached from the container it was in before.
    final ViewGroup parentView = ((ViewGroup) moPubView.getParent());
    if (parentView != null) {
      parentView.removeView(moPubView);
    }
    try {
      // Index 0 places the banner before any existing children of the container.
      adContainer.addView(moPubView, 0);
    } catch (Exception e) {
      e.printStackTrace();
    }
    moPubView.loadAd();
    if (adlistener != null) {
      moPubView.setBannerAdListener(adlistener);
    }
  }

  /**
   * The key depends on ad kind and device: a banner where neither tablet flag is set gets the
   * mobile banner key, and an interstitial on a tablet gets the tablet interstitial key.
   */
  private String getAdKeyforAdType(boolean isBannerAd, Context context) {
    return isBannerAd ? (DeviceType.isMobile(context) ? AdManager.getAdsKey().getMoPubMobileBannerKey() : AdManager.getAdsKey().getMoPubTabletBannerKey() ) :
        (DeviceType.isMobile(context) ? AdManager.getAdsKey().getMoPubMobileInterstialKey() : AdManager.getAdsKey().getMoPubTabletInterstialKey());
  }

  /**
   * Listeners are cleared before each destroy so no late callback reaches this object; nulling the
   * fields makes the next use build new objects.
   */
  @Override
  public void destroy() {
    if (moPubView != null) {
      moPubView.setBannerAdListener(null);
      moPubView.destroy();
      moPubView = null;
      Log.d(TAG, "Banner Adview destroyed!");
    }

    if (mInterstitial != null) {
      mInterstitial.setInterstitialAdListener(null);
      mInterstitial.destroy();
      mInterstitial = null;
      Log.d(TAG, "Interstitial Adview destroyed!");
    }

  }

  /* (non-Javadoc)
   * @see com.soltador.ads.SoltadorAds#destroyBannerAd()
   */
  @Override
  public void destroyBannerAd() {

    // Only the banner is released; the shared interstitial and its flags stay intact.
    if (moPubView != null) {
      moPubView.setBannerAdListener(null);
      moPubView.destroy();
      moPubView = null;
      Log.d(TAG, "Banner Adview destroyed!");
    }
  }

  @Override
  public void setDebugMode(boolean isDebugMode) {
    this.isDebugMode = isDebugMode;

  }

  @Override
  public void log(String message) {
    if (isDebugMode) {
      Log.i(TAG, message);
    }

  }

  @Override
  public void pause() {
    // Releases both ads, so any prefetched interstitial is lost and is rebuilt on next use.
    destroy();
  }

  /**
   * Only this path attaches the inner listener, and only when it creates the instance.
   */
  private MoPubInterstitial getInterstitialAd() {
    if (mInterstitial == null) {
      mInterstitial = new MoPubInterstitial(activity, getAdKeyforAdType(false, activity));
      mInterstitial.setTesting(isDebugMode);
      mInterstitial.setInterstitialAdListener(new SampleInterstitialAdListener());
    }
    return mInterstitial;
  }

  @Override
  public void prefetchAds(Activity activity) {
    // Clearing showAdOnReady cancels any pending show, so the prefetched ad waits for an explicit
    // request.
    this.prefetchAds = true;
    this.activity = activity;
    this.showAdOnReady = false;
    if (!getInterstitialAd().isReady()) {
      getInterstitialAd().load();
    }
  }

  @Override
  public boolean isInterstitialAdAvailable() {
    return getInterstitialAd().isReady();
  }

  @Override
  public boolean showInterstitialAdIfAvailable(OnAdDismissed onAdDismissed) {
    this.onAdDismissed = onAdDismissed;
    final boolean adReady = getInterstitialAd().isReady();
    // When ready, returns what show() reports. Otherwise it starts a load and returns false, and
    // that ad is not shown automatically unless showAdOnReady is set.
    if (adReady) {
      return getInterstitialAd().show();
    } else {
      getInterstitialAd().load();
    }
    return false;
  }

  @Override
  public void showInterstitialAdOnReady(Activity activity, OnAdDismissed onAdDismissed) {
    this.activity = activity;
    this.onAdDismissed = onAdDismissed;
    final boolean shown = showInterstitialAdIfAvailable(onAdDismissed);
    // Not shown, so the request is parked in showAdOnReady. A load starts here unless an ad is on
    // screen, in which case the dismissal handler reloads when prefetching.
    if (!shown) {
      showAdOnReady = true;
      if (!isShowing) {
        getInterstitialAd().load();
      }
    }

    log("Show MobpubIntertitial");
  }

  private class SampleInterstitialAdListener implements MoPubInterstitial.InterstitialAdListener {

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
      // A load completing means no interstitial is on screen.
      isShowing = false;
      if (showAdOnReady) {
        // The request is answered by this show, so later loads wait for the next request.
        showAdOnReady = false;
        getInterstitialAd().show();
      }
      log("Mopub interstitial Ad Loaded" + getInterstitialAd().isReady());
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
      // showAdOnReady is left set, so a later successful load still satisfies a pending request.
      isShowing = false;
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
      isShowing = true;
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {

    }
    
 
    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
      isShowing = false;
      // load next Ad
      if(prefetchAds) {
        if(!getInterstitialAd().isReady()){
          showAdOnReady = false;
          getInterstitialAd().load();
        }

      }
      if (onAdDismissed != null) {
        onAdDismissed.onClosed();
      }
      log("Mopub interstitial Ad Dismissed" + getInterstitialAd().isReady());
    }
  }

  @Override
  public void loadInterstitialAd(Activity activity, InterstitialAdListener listener) {
    log("Load MobpubIntertitial");
    // This local instance shadows the shared field, so isInterstitialAdAvailable and the flags
    // never see it; it reports only through the given listener.
    final MoPubInterstitial mInterstitial = new MoPubInterstitial(activity, getAdKeyforAdType(false, activity));
    mInterstitial.setTesting(isDebugMode);
    if (listener != null) {
      mInterstitial.setInterstitialAdListener(listener);
    }
    mInterstitial.load();
  }

  @Override
  public void showInterstitialAd(Context activity, ViewGroup container, InterstitialAdListener listener) {
    log("Show MobpubIntertitial");
    // Reuses the shared instance if one exists, and replaces its listener, so the inner flag
    // handling stops for it. The Activity cast fails for a non-Activity context.
    if (mInterstitial == null) {
      mInterstitial = new MoPubInterstitial((Activity) activity, getAdKeyforAdType(false, activity));
      mInterstitial.setTesting(isDebugMode);
    }
    if (listener == null) {
      listener = new InterstitialAdListener();
    }
    mInterstitial.setInterstitialAdListener(listener);

    // Only a load is started here; nothing in this method calls show().
    mInterstitial.load();
  }

}
