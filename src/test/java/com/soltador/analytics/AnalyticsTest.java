/*
 * Checks the analytics layer after the app's own start has initialized it. Page and event calls
 * are expected to reach the Google Analytics and Flurry tracker logs, and AppInfo maps platform,
 * manufacturer, the smartPhone flag and the cached screen size to short device and tablet codes.
 * Both trackers must refuse calls made before init. The tests share static state with the app: the
 * smartPhone flag, the private smallScreen cache, the trackers' initialized flags and the
 * Robolectric build manufacturer. Each test that changes a private field restores it in a finally
 * block.
 */
package com.soltador.analytics;

import static com.soltador.Waits.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.soltador.common.Platform;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** The trackers' hits, as the app's start (AppManager, from the manifest) initialized them. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	@Test
	public void trackersSendPagesAndEvents() {
		// A page hit is expected as send followed by the app name, device code, page and version,
		// joined by slashes and ending in a space.
		GoogleAnalyticsTracker.logPage("Gallery");
		assertTrue(logged("Tracker", "send MonsterBuilder/anmob/Gallery/v1.1.0 "));
		GoogleAnalyticsTracker.logEvent("Save/Monster");
		assertTrue(logged("Tracker", "send Save/Monster "));
		FlurryTracker.logEvent("Random");
		assertTrue(logged("FlurryAgent", "logEvent Random"));
		// With a parameter, the Flurry log shows the key and value as a map, so Part with eye and
		// 3 logs as Part {eye=3}.
		FlurryTracker.logEventWithParam("Part", "eye", "3");
		assertTrue(logged("FlurryAgent", "logEvent Part {eye=3}"));
	}

	@Test
	public void deviceAndTabletCodesPerPlatform() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("anmob", AppInfo.getDeviceCode(context, Platform.GOOGLE_PLAY));
		assertEquals("ammob", AppInfo.getDeviceCode(context, Platform.AMAZON));
		assertEquals("ormob", AppInfo.getDeviceCode(context, Platform.OTHERS));
		// On a phone, getTabletCode gives the platform's mobile code; Samsung gives ss whether or
		// not the device is a phone.
		AppInfo.smartPhone = true;
		assertEquals("anmob", AppInfo.getTabletCode(Platform.GOOGLE_PLAY));
		assertEquals("ammob", AppInfo.getTabletCode(Platform.AMAZON));
		assertEquals("ss", AppInfo.getTabletCode(Platform.SAMSUNG));
		AppInfo.smartPhone = false;
		assertEquals("antab", AppInfo.getTabletCode(Platform.GOOGLE_PLAY));
		assertEquals("amtab", AppInfo.getTabletCode(Platform.AMAZON));
		assertEquals("ss", AppInfo.getTabletCode(Platform.SAMSUNG));
		// The manufacturer outranks the platform. An Amazon build on the Amazon platform gives kf,
		// and a RIM build gives pb as a tablet and bb10 from getDeviceCode while the cached screen
		// is small.
		ShadowBuild.setManufacturer("Amazon");
		assertEquals("kf", AppInfo.getTabletCode(Platform.AMAZON));
		ShadowBuild.setManufacturer("RIM");
		assertEquals("pb", AppInfo.getTabletCode(Platform.GOOGLE_PLAY));
		assertEquals("bb10", AppInfo.getDeviceCode(context, Platform.GOOGLE_PLAY));
		// The screen size is cached privately once per process: mark it a tablet for the tablet codes.
		Field small = AppInfo.class.getDeclaredField("smallScreen");
		// The field is private, so it must be made accessible; the old value is kept so the
		// finally block can put it back for later tests in the same process.
		small.setAccessible(true);
		Object cached = small.get(null);
		// Once smallScreen is false, getDeviceCode returns tablet codes: pb for RIM, ortab for
		// other platforms, and antab or amtab once the manufacturer is Google.
		small.set(null, false);
		try {
			assertEquals("pb", AppInfo.getDeviceCode(context, Platform.GOOGLE_PLAY));
			assertEquals("ortab", AppInfo.getDeviceCode(context, Platform.OTHERS));
			ShadowBuild.setManufacturer("Google");
			assertEquals("antab", AppInfo.getDeviceCode(context, Platform.GOOGLE_PLAY));
			assertEquals("amtab", AppInfo.getDeviceCode(context, Platform.AMAZON));
			// The manufacturer goes back to RIM before the cache is restored, so the checks after
			// the block still run as a RIM build.
			ShadowBuild.setManufacturer("RIM");
		} finally {
			small.set(null, cached);
		}
		// A RIM phone gets bb10 from getTabletCode, the same code getDeviceCode gave while the
		// screen was small.
		AppInfo.smartPhone = true;
		assertEquals("bb10", AppInfo.getTabletCode(Platform.GOOGLE_PLAY));
	}

	@Test
	public void trackersRefuseUseBeforeInit() throws Exception {
		// The app's start already ran init, and the flags are static: clear them to be before init.
		setInitialized(GoogleAnalyticsTracker.class, false);
		setInitialized(FlurryTracker.class, false);
		try {
			// The expected messages differ between the two trackers, and the refusal must be an
			// Error, which assertRefused requires.
			assertRefused("First call init() method.", () -> GoogleAnalyticsTracker.logPage("Early"));
			assertRefused("First call init() method.", () -> GoogleAnalyticsTracker.logEvent("Early"));
			// The refused calls must not leave any tracker log.
			assertFalse(logged("Tracker", "Early"));
			assertRefused("First call init method", () -> FlurryTracker.logEvent("Early"));
			assertRefused("First call init method", () -> FlurryTracker.logEventWithParam("Early", "a", "b"));
			assertFalse(logged("FlurryAgent", "Early"));
		} finally {
			// Restoring true keeps the other tests, which rely on the app's init, working in the
			// same run.
			setInitialized(GoogleAnalyticsTracker.class, true);
			setInitialized(FlurryTracker.class, true);
		}
	}

	/**
	 * The field is static, so null serves as the target object.
	 */
	private static void setInitialized(Class<?> tracker, boolean value) throws Exception {
		Field field = tracker.getDeclaredField("initialized");
		field.setAccessible(true);
		field.set(null, value);
	}

	private static void assertRefused(String message, ThrowingRunnable call) {
		// assertThrows fails unless the call throws an Error or a subclass, and the message must
		// equal the given text exactly.
		assertEquals(message, assertThrows(Error.class, call).getMessage());
	}
}
