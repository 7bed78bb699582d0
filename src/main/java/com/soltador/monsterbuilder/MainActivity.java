/*
 * Main screen for building monsters. A swipeable pager holds one fragment per Monsters value, and
 * the action bar and footer fragments report user choices back through PartSelectionListener.
 * monsterFragment follows the page in view, and the selection callbacks act on it. The activity
 * also logs install or launch analytics and sets up ads. It shows a banner and an interstitial
 * after a delay, and counts applied parts across sessions in shared preferences to trigger further
 * interstitials.
 */
package com.soltador.monsterbuilder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.mopub.mobileads.MoPubInterstitial;
import com.soltador.analytics.FlurryTracker;
import com.soltador.analytics.GoogleAnalyticsTracker;
import com.soltador.ads.AdManager;
import com.soltador.ads.AdsKey;
import com.soltador.ads.InterstitialAdListener;
import com.soltador.common.Platform;
import com.soltador.common.utils.Logger;
import com.soltador.monsterbuilder.enums.Monsters;
import com.soltador.monsterbuilder.enums.Option;
import com.soltador.monsterbuilder.enums.Property;
import com.soltador.monsterbuilder.fragment.ActionBarFragment;
import com.soltador.monsterbuilder.fragment.FooterFragment;
import com.soltador.monsterbuilder.fragment.MonsterFragment;
import com.soltador.monsterbuilder.input.PartSelectionListener;
import com.soltador.monsterbuilder.media.MusicManager;
import com.soltador.monsterbuilder.views.MultiViewPager;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity implements
		PartSelectionListener {

	private ViewGroup adLayout;
	private MonsterFragment monsterFragment;
	private ActionBarFragment actionBarFragment;
	private FooterFragment footerFragment;
	private MultiViewPager viewPager;
	/**
	 * Static, so it survives activity recreation and is shared by every instance in the process.
	 */
	private static boolean bannerShown = false;    
	private final Handler adHandler = new Handler();
	/**
	 * Parts applied since the last shown interstitial, kept in the "propCount" preference between
	 * launches.
	 */
	int propCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
        adLayout = (ViewGroup) findViewById(R.id.adLayout);
		
		actionBarFragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.actionbar_fragment);
		// Both fragments must be present in the layout; a missing one makes setListener throw a
		// NullPointerException.
		actionBarFragment.setListener(this);

		footerFragment = (FooterFragment) getSupportFragmentManager().findFragmentById(R.id.footer_fragment);
		footerFragment.setListener(this);

		viewPager = (MultiViewPager) findViewById(R.id.viewPager);
		final ArrayList<MonsterFragment> monsterFragments = new ArrayList<MonsterFragment>();
		Monsters[] monstersEnums = Monsters.values();
		// Fragments are built in enum order, so page index i shows Monsters.values()[i]. The first
		// one is current until the pager reports another page.
		if (monstersEnums != null && monstersEnums.length > 0) {
			for (int i = 0; i < monstersEnums.length; i++) {
				monsterFragments.add(new MonsterFragment(monstersEnums[i]));
			}
			monsterFragment = monsterFragments.get(0);
		}

		FragmentPagerAdapter adapter = new FragmentPagerAdapter(
				getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return monsterFragments.size();
			}

			@Override
			public Fragment getItem(int index) {
				return monsterFragments.get(index);
			}

			// After a restore the pager reuses the restored fragments, so the activity drives those.
			@Override
			public Object instantiateItem(ViewGroup container, int index) {
				MonsterFragment fragment = (MonsterFragment) super.instantiateItem(container, index);
				monsterFragments.set(index, fragment);
				if (index == viewPager.getCurrentItem()) {
					monsterFragment = fragment;
				}
				return fragment;
			}
		};
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// Analytics page numbers are 1-based, so index 0 logs "Monster/1". Tracker
				// failures are ignored so that paging keeps working.
				monsterFragment = monsterFragments.get(index);
				try {
					GoogleAnalyticsTracker.logPage("Monster/" + (index + 1));
					FlurryTracker.logEventWithParam("Monster", "Index", String.valueOf(index + 1));
				} catch (Exception ex) {
					
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// The footer starts with the action bar's current property and no monster.
		footerFragment.showOptions(actionBarFragment.getProperty(), null);

		final SharedPreferences prefs = getSharedPreferences("COMMON_PREFS_NAME", MODE_PRIVATE);
		final boolean isFirstLaunch = prefs.getBoolean("isFirstLaunch", true);
		// The flag defaults to true when absent, so only the first run logs "Install". It is
		// cleared at once, so later runs log "Launch".
		if (isFirstLaunch) {
			GoogleAnalyticsTracker.logPage("Install");
			FlurryTracker.logEvent("Install");
			prefs.edit().putBoolean("isFirstLaunch", false).commit();
		} else {
			GoogleAnalyticsTracker.logPage("Launch");
			FlurryTracker.logEvent("Launch");
		}
		initAds();
		// The counter is restored after ad setup and starts at 0 on a fresh install.
		propCount = prefs.getInt("propCount",0);
	}

	protected void initAds() {
		AdsKey adsKey = new AdsKey();
		adsKey.setMoPubMobileBannerKey("YOUR_MOPUB_MOBILE_BANNER_ID");
		adsKey.setMoPubMobileInterstialKey("YOUR_MOPUB_MOBILE_INTERSTITIAL_ID");
		adsKey.setMoPubTabletBannerKey("YOUR_MOPUB_TABLET_BANNER_ID");
		adsKey.setMoPubTabletInterstialKey("YOUR_MOPUB_TABLET_INTERSTITIAL_ID");
		adsKey.setAmazonAdKey("YOUR_AMAZON_AD_KEY");
		
		// Ads are set up with the mapped platform, so a BlackBerry build registers as "Amazon" and
		// also prefetches interstitials.
		AdManager.init(AppConfig.getPlatform().getName(), adsKey, AppConfig.IS_TEST.booleanValue(), null);
		if (AppConfig.getPlatform() == Platform.AMAZON) {
			AdManager.prefetchInterstitialAds(this);
		}
	}

	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(this).setMessage("Are you sure want to exit?")
				.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming ends the whole process, not just this activity.
						System.exit(0);
					}
				}).setNegativeButton("Cancel", null).create().show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// bannerShown is static, so the delayed banner and interstitial run once per process, 5 s
		// after a resume; onPause drops a task that is still waiting.
		if (!bannerShown) {
		    adHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                	showBannerAd(adLayout);
        			showInterstitialAd();
        			bannerShown = true;
                }
            }, 5000);
		} 
	}
	

	public void showInterstitialAd() {
		AdManager.showInterstitialAdOnReady(this);
	}


	@Override
	protected void onDestroy() {
		final SharedPreferences prefs = getSharedPreferences("COMMON_PREFS_NAME", MODE_PRIVATE);
		// Saving the counter here lets the next launch continue the count toward the next
		// interstitial.
		prefs.edit().putInt("propCount", propCount).commit();
		AdManager.onDestroy();
		FlurryTracker.endSession(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Leaving within the 5 s delay postpones the ads. bannerShown is still false, so the next
		// resume schedules them again.
		adHandler.removeCallbacksAndMessages(null);
		MusicManager.pauseAll();
		super.onPause();
	}

	public void showBannerAd(ViewGroup layout) {
		// adsDisabled is read when the delayed task runs, so setting it before then suppresses the
		// banner.
		if (!AppConfig.adsDisabled) {
			try {
				AdManager.showBannerAd(MainActivity.this, layout);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPropertySelected(Property property) {
		// The options shown depend on the monster on the current page.
		footerFragment.showOptions(property, monsterFragment.getMonster());
	}

	@Override
	public void onPartSelected(Option option) {
		Logger.logObject(option);
		actionBarFragment.resumeBlink();
		// Choosing a monster option moves the pager to that monster's index, and a page change
		// there updates monsterFragment through onPageSelected. Any other option is applied as a
		// part to the current monster.
		if (option instanceof Monsters) {
			viewPager.setCurrentItem(((Monsters) option).getIndex());
		} else {
			monsterFragment.applyPart(option);
			++propCount;
			// From the 15th part on, every part requests an interstitial. The counter resets only
			// when one loads and shows, so parts 15, 16 and so on each request again until that
			// happens.
			if (propCount >= 15) {
				AdManager.loadInterstitialAd(this, new InterstitialAdListener() {
					@Override
					public void onInterstitialLoaded(
							MoPubInterstitial interstitial) {
						interstitial.show();
						propCount = 0;
					}
				});
			}
		}
		
	}

	@Override
	public void onClear() {
		// Clear, save and randomize all act on the monster in view.
		monsterFragment.resetLayers();
	}

	@Override
	public void onSave() {
		monsterFragment.flashAndSave();
	}

	@Override
	public void onRandomize() {
		monsterFragment.randomize();
	}
}
