/*
 * Shows bundled drawable images as ads without any network. Drawable ids are stored statically
 * through setImageResources, usually built with createOfflineImages, and have to be in place
 * before any show call. showAd picks an image by AdType, replaces the container's content and
 * forwards clicks to the listener. It remembers the container so destroy can clear it. The
 * interstitial and lifecycle methods report nothing available and do nothing.
 */
package com.soltador.ads.offline;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltador.ads.InterstitialAdListener;
import com.soltador.ads.OnAdDismissed;
import com.soltador.ads.SoltadorAdListener;
import com.soltador.ads.SoltadorAds;
import com.soltador.ads.enums.AdType;

public class OfflineAds implements SoltadorAds {

  final String TAG = OfflineAds.class.getSimpleName();

  /**
   * Drawable resource ids, one per ad size; an unset field stays 0, which getDrawable rejects with
   * Resources.NotFoundException.
   */
  public static class OfflineImages {
    public int ad_320x50;
    public int ad_600x90;
    public int ad_1024x50;
    public int ad_300x250;
  }

  /**
   * Shared by every instance, so one setImageResources call serves them all.
   */
  private static OfflineImages offlineImages;
  /**
   * The container from the most recent showAd across all instances; showInterstitialAd does not
   * update it.
   */
  static ViewGroup adContainer;

  /* (non-Javadoc)
   * @see com.soltador.ads.SoltadorAds#showAd(android.content.Context, android.view.ViewGroup, com.soltador.ads.enums.AdType)
   */
  @Override
  public void showAd(Context context, ViewGroup adContainer, AdType adType) {
    // With a null listener the image gets no click handler.
    showAd(context, adContainer, adType, null);

  }

  @Override
  public void showAd(Context context, ViewGroup adContainer, AdType adType,
      final SoltadorAdListener listener) {
    // The assert is checked only when assertions are enabled; otherwise missing images surface as
    // a NullPointerException on the field read below.
    assert offlineImages != null;
    final ImageView adImage = new ImageView(context);
    int image;
    // For example, MEDIUM selects ad_600x90 and LARGE selects ad_1024x50; every AdType not listed
    // falls to ad_320x50.
    switch (adType) {
      case MEDIUM:
        image = offlineImages.ad_600x90;
        break;
      case LARGE:
        image = offlineImages.ad_1024x50;
        break;
      case INTERSTITIAL:
        image = offlineImages.ad_300x250;
        break;
      default:
        image = offlineImages.ad_320x50;
        break;

    }
    adImage.setImageDrawable(context.getResources().getDrawable(image));
    if (listener != null) {
      adImage.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          listener.onAdClicked(v);

        }
      });
    }
    // Stored before the content is replaced so destroy can later empty this container.
    OfflineAds.adContainer = adContainer;
    // Clearing first leaves exactly one image in the container, even on repeated calls.
    adContainer.removeAllViews();
    adContainer.addView(adImage);
  }

  @Override
  public void showInterstitialAd(Context context, ViewGroup adContainer,
      final InterstitialAdListener listener) {
    assert offlineImages != null;
    final ImageView adImage = new ImageView(context);
    int image;
    // Always the 300x250 image, whatever the container size.
    image = offlineImages.ad_300x250;
    adImage.setImageDrawable(context.getResources().getDrawable(image));
    if (listener != null) {
      adImage.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          listener.onAdClicked(v);

        }
      });
    }
    // This container is not remembered, so destroy does not clear it.
    adContainer.removeAllViews();
    adContainer.addView(adImage);
  }

  @Override
  public void destroy() {
    // Removes the banner image from the container that showAd last used.
    if(adContainer != null){
      adContainer.removeAllViews();
    }
  }

  /**
   * OfflineImages collection should be set before calling {@link #showAd(Context, ViewGroup, AdType)}.<br>
   * @param images OfflineAds.OfflineImages
   */
  public static void setImageResources(OfflineImages images) {
    offlineImages = images;
  }

  /**
   * Fills the ids in parameter order; the result still has to be passed to setImageResources.
   */
  public static OfflineImages createOfflineImages(int ad_320x50, int ad_600x90, int ad_1024x50, int ad_300x250) {
    OfflineImages images = new OfflineImages();
    images.ad_320x50 = ad_320x50;
    images.ad_600x90 = ad_600x90;
    images.ad_1024x50 = ad_1024x50;
    images.ad_300x250 = ad_300x250;
    return images;
  }

  /**
   * No resources are held, so the image stays visible through a pause.
   */
  @Override
  public void pause() {

  }


  @Override
  public void setDebugMode(boolean isDebugMode) {

  }


  @Override
  public void log(String message) {

  }

  @Override
  public boolean isInterstitialAdAvailable() {
    // No interstitial is ever loaded, so none is reported available.
    return false;
  }

  @Override
  public void prefetchAds(Activity activity) {

  }

  @Override
  public void loadInterstitialAd(Activity activity, InterstitialAdListener listener) {

  }

  @Override
  public boolean showInterstitialAdIfAvailable(OnAdDismissed onAdDismissed) {

    // Returns false without showing anything; onAdDismissed is never called.
    return false;
  }


  @Override
  public void showInterstitialAdOnReady(Activity activity, OnAdDismissed onAdDismissed) {

  }


  /**
   * Does nothing; a banner image shown by showAd stays until destroy empties the container.
   */
  @Override
  public void destroyBannerAd() {

  }

}
