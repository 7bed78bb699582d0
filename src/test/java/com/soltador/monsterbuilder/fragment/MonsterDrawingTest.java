/*
 * Robolectric tests with native graphics that drive MainActivity through clicks and check pixels
 * in the monster's layer bitmap and in the saved PNG. Before each test, FreshApp.reset clears app
 * state and a new activity is built. The helpers find views inside the first ViewPager page
 * fragment. A part is chosen by stepping the selector right and then clicking a list row. A save
 * clicks share and advances the main looper until the flash panel hides. Colours are compared one
 * byte at a time with a tolerance of 4.
 */
package com.soltador.monsterbuilder.fragment;

import static com.soltador.Waits.logged;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltador.monsterbuilder.FreshApp;
import com.soltador.monsterbuilder.MainActivity;
import com.soltador.monsterbuilder.R;
import com.soltador.monsterbuilder.enums.Monsters;
import com.soltador.monsterbuilder.enums.Option;
import com.soltador.monsterbuilder.media.BitmapScaler;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/** Clearing, saving to the gallery, and the gradient and bitmap skins, read in pixels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MonsterDrawingTest {

	private MainActivity activity;

	@Before
	public void start() throws Exception {
		FreshApp.reset();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private View view(int id) {
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
		// this looks up the page-0 fragment and searches only its views.
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0").getView().findViewById(id);
	}

	private Bitmap layer() {
		return ((BitmapDrawable) ((ImageView) view(R.id.monster_layer)).getDrawable()).getBitmap();
	}

	/**
	 * Each step presses the selector's right arrow once; pick(0, n) clicks a row in the category
	 * already shown. getChildAt only counts laid-out rows, so item must be among them.
	 */
	private void pick(int steps, int item) {
		for (int i = 0; i < steps; i++) {
			activity.findViewById(R.id.action_selRight).performClick();
		}
		((ViewGroup) activity.findViewById(R.id.listView)).getChildAt(item).performClick();
	}

	private void save() {
		activity.findViewById(R.id.action_share_btn).performClick();
		assertEquals(View.VISIBLE, view(R.id.pnlFlash).getVisibility());
		// The loop allows at most five 200 ms idles, one second of simulated time, and stops early
		// once the panel hides. If it is still visible after that, the next assertion fails.
		for (int i = 0; i < 5 && view(R.id.pnlFlash).getVisibility() == View.VISIBLE; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
		assertEquals(View.GONE, view(R.id.pnlFlash).getVisibility());
	}

	private static void assertColor(int expected, int actual) {
		// Shifts 0, 8, 16 and 24 take the blue, green, red and alpha bytes of an ARGB int. For
		// example, 0xFFF04E4E against 0xFFF24C4E passes, since each byte differs by at most 2.
		for (int shift = 0; shift < 32; shift += 8) {
			assertEquals(expected >>> shift & 0xFF, actual >>> shift & 0xFF, 4);
		}
	}

	@Test
	public void saveFlashesThenWritesAPngScansToastsLogsAndShowsAnInterstitial() throws Exception {
		// A plain file in place of the Monsters folder makes the first save fail. The test expects
		// the error toast and no Tracker hit, but the interstitial still shows.
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Monsters");
		dir.getParentFile().mkdirs();
		assertTrue(dir.createNewFile());
		save();
		assertEquals("Unable to save Monster!", ShadowToast.getTextOfLatestToast());
		assertFalse(logged("Tracker", "/SaveImage/"));
		assertTrue(logged("MoPubInterstitial", "show, ready true"));
		// Removing the blocking file lets the second save create the folder.
		assertTrue(dir.delete());
		// Clearing the log means the later logged() checks can only see entries from the second
		// save.
		ShadowLog.clear();

		pick(1, 0);
		Bitmap body = layer();
		// The centre is in layer coordinates. The saved image spans monster_parent, so the lookup
		// adds the layer's left and top offsets.
		int x = body.getWidth() / 2, y = body.getHeight() / 2;
		save();
		File[] files = dir.listFiles();
		// Exactly one file is expected, because the failed save must not have written anything.
		assertEquals(1, files.length);
		assertTrue(files[0].getName().endsWith(".png"));
		byte[] bytes = Files.readAllBytes(files[0].toPath());
		// These are the first four bytes of the PNG signature.
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, Arrays.copyOf(bytes, 4));
		Bitmap saved = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		assertEquals(view(R.id.monster_parent).getWidth(), saved.getWidth());
		assertColor(body.getPixel(x, y), saved.getPixel(view(R.id.monster_layer).getLeft() + x, view(R.id.monster_layer).getTop() + y));
		// The top-left corner stays transparent, so no background is drawn into the saved image.
		assertEquals(Color.TRANSPARENT, saved.getPixel(0, 0));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(files[0].toString()));
		assertEquals("Monster saved in Gallery!", ShadowToast.getTextOfLatestToast());
		assertTrue(logged("Tracker", "/SaveImage/"));
		assertTrue(logged("MoPubInterstitial", "show, ready true"));
	}

	@Test
	public void clearRemovesThePartsAndRestoresThePlainBody() {
		// The plain body is captured before any pick, so the final sameAs shows the clear restores
		// it exactly.
		Bitmap plain = layer();
		pick(1, 3);
		for (int i = 0; i < 4; i++) {
			pick(1, 1);
		}
		// This guards the final check: the picks must have changed the layer, or restoring it
		// would prove nothing.
		assertFalse(plain.sameAs(layer()));
		activity.findViewById(R.id.action_clear_btn).performClick();
		// After clearing, all five part slots of the monster are null.
		assertArrayEquals(new Option[5], Monsters.MONSTER_1.getParts());
		for (int id : new int[] { R.id.monster_eye, R.id.monster_mouth, R.id.monster_head, R.id.monster_glass }) {
			assertNull(((BitmapDrawable) ((ImageView) view(id)).getDrawable()).getBitmap());
		}
		assertTrue(plain.sameAs(layer()));
	}

	@Test
	public void aGradientSkinColoursTheBodyTopToBottomAndABitmapSkinUsesItsImage() {
		Bitmap body = layer();
		// Only every fifth pixel in each direction is sampled. Edge pixels with partial alpha
		// count as neither inside nor outside and are skipped.
		int w = body.getWidth(), h = body.getHeight(), inside = 0, outside = 0;
		pick(1, 0);
		Bitmap gradient = layer();
		// Row 12 is clicked without stepping, so it replaces the gradient in the same category.
		pick(0, 12);
		// The expected texture is the skin drawable scaled to the body's size, so it can be
		// compared pixel for pixel.
		Bitmap image = BitmapScaler.scaleToSize(BitmapFactory.decodeResource(activity.getResources(), R.drawable.prop_skin_01), w, h);
		Bitmap textured = layer();
		for (int y = 0; y < h; y += 5) {
			for (int x = 0; x < w; x += 5) {
				int alpha = Color.alpha(body.getPixel(x, y));
				if (alpha == 0) {
					outside++;
					assertEquals(0, gradient.getPixel(x, y));
					assertEquals(0, textured.getPixel(x, y));
				} else if (alpha == 255) {
					inside++;
					// t is measured at the pixel centre. Red runs from 0xF0 to 0x8F, and green and
					// blue from 0x4E to 0x0C. For example, with h=200 and y=100, t=0.5025, so red
					// = (int)(240-48.74) = 191 and green = (int)(78-33.17) = 44.
					float t = (y + 0.5f) / h;
					assertColor(Color.argb(255, (int) (0xF0 + (0x8F - 0xF0) * t), (int) (0x4E + (0x0C - 0x4E) * t),
							(int) (0x4E + (0x0C - 0x4E) * t)), gradient.getPixel(x, y));
					assertColor(image.getPixel(x, y), textured.getPixel(x, y));
				}
			}
		}
		// Both sample counts must exceed 100, so the pixel assertions above are not vacuous.
		assertTrue(inside > 100 && outside > 100);
	}
}
