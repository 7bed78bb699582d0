/*
 * Drives MainActivity through Robolectric and advances the main looper's clock with idleFor. The
 * tests check the action bar's property steps, arrows and swipes, the footer that lists each
 * property's options, paging between monsters, the exit dialog, the delayed banner and
 * interstitial, and the blink hint's lifetime. Monster parts and the ad manager's init flag are
 * static and outlive each activity, so FreshApp.reset runs before every test, and the ad tests
 * also clear MainActivity's private bannerShown. Helpers read the footer's adapter items and its
 * highlighted rows, and fling feeds a scripted gesture to the action bar's touch listener.
 */
package com.soltador.monsterbuilder;

import static com.soltador.Waits.logged;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mopub.mobileads.MoPubView;
import com.soltador.monsterbuilder.enums.Eyes;
import com.soltador.monsterbuilder.enums.Glasses;
import com.soltador.monsterbuilder.enums.Heads;
import com.soltador.monsterbuilder.enums.Monsters;
import com.soltador.monsterbuilder.enums.Mouths;
import com.soltador.monsterbuilder.enums.Option;
import com.soltador.monsterbuilder.enums.Property;
import com.soltador.monsterbuilder.enums.Skins;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The main screen's property steps, paging, back and ads. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Before
	public void reset() {
		FreshApp.reset();
	}

	@Test
	public void arrowsStepThroughPropertiesAndTheForwardArrowBlinks() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		View next = a.findViewById(R.id.action_selRight), prev = a.findViewById(R.id.action_selLeft);
		// The forward arrow starts with the plain drawable and is still plain after 15 s.
		assertEquals(R.drawable.right_arraow_btn, shadowOf(next.getBackground()).getCreatedFromResId());
		idleFor(15000);
		assertEquals(R.drawable.right_arraow_btn, shadowOf(next.getBackground()).getCreatedFromResId());
		// The hint is due 20 s after the view was made, which setup's frames already moved the clock towards.
		for (int i = 0; i < 60 && shadowOf(next.getBackground()).getCreatedFromResId() != R.drawable.right_arraow_blink_btn; i++) {
			idleFor(100);
		}
		assertEquals(R.drawable.right_arraow_blink_btn, shadowOf(next.getBackground()).getCreatedFromResId());

		// Rows are indexed by Property ordinal, so they must follow Property's order: Monster,
		// Skin, Eye, Mouth, Head, Glass.
		Option[][] options = { Monsters.values(), Skins.values(), Eyes.values(), Mouths.values(), Heads.values(), Glasses.values() };
		for (Property property : Property.values()) {
			// Monster is shown at start, so it is checked without a click; each later property
			// takes one forward click.
			if (property != Property.MONSTER) {
				next.performClick();
			}
			assertEquals(property.getLabel(), propText(a));
			assertArrayEquals(options[property.ordinal()], footerItems(a));
			// The back arrow is hidden only on the first property, and the forward arrow only on
			// the last.
			assertEquals(property == Property.MONSTER ? View.INVISIBLE : View.VISIBLE, prev.getVisibility());
			assertEquals(property == Property.GLASS ? View.INVISIBLE : View.VISIBLE, next.getVisibility());
		}
		// Stepping back from Glass lands on Head and shows the forward arrow again.
		prev.performClick();
		assertEquals("Head", propText(a));
		assertArrayEquals(Heads.values(), footerItems(a));
		assertEquals(View.VISIBLE, next.getVisibility());
	}

	@Test
	public void pagingChangesTheCurrentMonsterAndLogsIt() {
		// A part set on MONSTER_1 before the start reveals whether a pick on another page leaks
		// onto it.
		Monsters.MONSTER_1.eye = Eyes.EYE_7;
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logged("Tracker", "/Monster/3/"));
		assertTrue(logged("FlurryAgent", "logEvent Monster {Index=3}"));

		// Two steps reach Eye, and MONSTER_3 has no eye yet, so no row is highlighted.
		a.findViewById(R.id.action_selRight).performClick();
		a.findViewById(R.id.action_selRight).performClick();
		assertEquals(Collections.emptyList(), highlighted(a));
		// Row 4 gives EYE_4 to the shown page's monster only, while MONSTER_1 keeps EYE_7.
		footer(a).getChildAt(4).performClick();
		assertSame(Eyes.EYE_4, Monsters.MONSTER_3.eye);
		assertSame(Eyes.EYE_7, Monsters.MONSTER_1.eye);
	}

	@Test
	public void backAsksBeforeExiting() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Back does not finish the activity at once; it opens a confirmation dialog.
		a.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Are you sure want to exit?", shadowOf(dialog).getMessage());
		assertEquals("Exit", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		// Cancel closes the dialog once the looper runs, and the activity keeps running.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(a.isFinishing());
	}

	@Test
	public void adsShowFiveSecondsAfterTheFirstResumeAndPauseAndDestroyHandOn() {
		// bannerShown is private static and stays true after any earlier test ran its delayed ads.
		ReflectionHelpers.setStaticField(MainActivity.class, "bannerShown", false);
		// setup runs through the first resume, which starts the 5 s wait for the ads.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		ViewGroup adLayout = (ViewGroup) controller.get().findViewById(R.id.adLayout);
		// At 3 s there is neither a banner nor an interstitial; at 5 s a MoPubView sits in
		// adLayout and the interstitial was shown while ready.
		idleFor(3000);
		assertEquals(0, adLayout.getChildCount());
		assertFalse(logged("MoPubInterstitial", "show"));
		idleFor(2000);
		assertTrue(adLayout.getChildAt(0) instanceof MoPubView);
		assertTrue(logged("MoPubInterstitial", "show, ready true"));

		// With bannerShown now true, a second activity gets no banner even after a full 5 s.
		ViewGroup secondAdLayout = (ViewGroup) Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.adLayout);
		idleFor(5000);
		assertEquals(0, secondAdLayout.getChildCount());

		// Pausing stops the music (current music -1) but keeps the banner; only destroy tears the
		// banner down, and it also ends the Flurry session.
		controller.pause();
		assertTrue(logged("MusicManager", "Current music is now [-1]"));
		assertFalse(logged("MoPubView", "destroy"));
		controller.stop().destroy();
		assertTrue(logged("MoPubView", "destroy"));
		assertTrue(logged("FlurryAgent", "onEndSession"));
	}

	@Test
	public void aRestartWithinTheFiveSecondsShowsTheAdsOnceOnTheNewScreen() {
		ReflectionHelpers.setStaticField(MainActivity.class, "bannerShown", false);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		ViewGroup first = (ViewGroup) controller.get().findViewById(R.id.adLayout);
		idleFor(3000);
		// Recreating at 3 s leaves the old layout empty; after 5 s more, the banner is on the new
		// screen, with one interstitial show across both screens.
		controller.recreate();
		idleFor(5000);
		assertEquals(0, first.getChildCount());
		assertTrue(((ViewGroup) controller.get().findViewById(R.id.adLayout)).getChildAt(0) instanceof MoPubView);
		assertEquals(1, ShadowLog.getLogsForTag("MoPubInterstitial").stream().filter(item -> item.msg.contains("show, ready")).count());
	}

	@Test
	public void theBlinkHintRunsOnceAndEndsWithItsView() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// After two footer clicks, one blink task is pending on the main looper, and destroying
		// the activity must remove it.
		footer(controller.get()).getChildAt(1).performClick();
		footer(controller.get()).getChildAt(2).performClick();
		assertEquals(1, pendingBlinks());
		controller.pause().stop().destroy();
		assertEquals(0, pendingBlinks());
	}

	/** The blink tasks waiting on the main looper, read from its dump. */
	private static long pendingBlinks() {
		List<String> lines = new ArrayList<String>();
		// dump writes one line per queued message, and a line naming an ActionBarFragment inner
		// class counts as a blink task.
		Looper.getMainLooper().dump(lines::add, "");
		return lines.stream().filter(line -> line.contains("ActionBarFragment$")).count();
	}

	@Test
	public void footerHighlightsOnlyTheCurrentMonstersChosenPart() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		View next = a.findViewById(R.id.action_selRight), prev = a.findViewById(R.id.action_selLeft);
		// Monster rows have no chosen part, and at Eye MONSTER_1 has none yet, so nothing is
		// highlighted in either case.
		assertEquals(Collections.emptyList(), highlighted(a));
		next.performClick();
		next.performClick();
		assertEquals(Collections.emptyList(), highlighted(a));
		footer(a).getChildAt(4).performClick();
		assertSame(Eyes.EYE_4, Monsters.MONSTER_1.eye);
		// The Mouth list shows no highlight because only an eye was chosen; back on Eye, row 4 is
		// highlighted.
		next.performClick();
		assertEquals(Collections.emptyList(), highlighted(a));
		prev.performClick();
		assertEquals(Arrays.asList(4), highlighted(a));
		prev.performClick();
		prev.performClick();
		// Monster rows are never highlighted, even for the current monster.
		assertEquals("Monster", propText(a));
		assertEquals(Collections.emptyList(), highlighted(a));
	}

	@Test
	public void arrowsClampAtTheEnds() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		View next = a.findViewById(R.id.action_selRight), prev = a.findViewById(R.id.action_selLeft);
		// Back on the first property changes nothing and keeps the back arrow hidden.
		prev.performClick();
		assertEquals("Monster", propText(a));
		assertEquals(View.INVISIBLE, prev.getVisibility());
		assertArrayEquals(Monsters.values(), footerItems(a));
		next.performClick();
		assertEquals("Skin", propText(a));
		// From Skin, four clicks reach Glass, and the two extra clicks are clamped there.
		for (int i = 0; i < 6; i++) {
			next.performClick();
		}
		assertEquals("Glass", propText(a));
		assertEquals(View.INVISIBLE, next.getVisibility());
		prev.performClick();
		assertEquals("Head", propText(a));
	}

	@Test
	public void swipesOnTheActionBarStepLikeTheArrows() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		View bar = (View) a.findViewById(R.id.action_prop_text).getParent();
		// An 80 px move to the left (300 to 220) is too short to step; 150 px to the left steps
		// forward to Skin, and 150 px to the right steps back.
		fling(bar, 300, 220);
		assertEquals("Monster", propText(a));
		fling(bar, 300, 150);
		assertEquals("Skin", propText(a));
		assertArrayEquals(Skins.values(), footerItems(a));
		assertEquals(View.VISIBLE, a.findViewById(R.id.action_selLeft).getVisibility());
		fling(bar, 150, 300);
		assertEquals("Monster", propText(a));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.action_selLeft).getVisibility());
	}

	private static void idleFor(long millis) {
		// Moves the main looper's clock forward and runs every task due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A 50 ms horizontal fling from one x to another, fed to the view's touch listener. */
	private static void fling(View view, float fromX, float toX) {
		View.OnTouchListener listener = shadowOf(view).getOnTouchListener();
		// The gesture starts at the current uptime, with five moves 10 ms apart in equal x steps
		// at y 20; for 300 to 150 the moves go to 270, 240, 210, 180 and 150, and the up event
		// comes at 50 ms.
		long t = SystemClock.uptimeMillis();
		listener.onTouch(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 20, 0));
		for (int i = 1; i <= 5; i++) {
			listener.onTouch(view, MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, 20, 0));
		}
		listener.onTouch(view, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 20, 0));
	}

	private static String propText(MainActivity a) {
		return ((TextView) a.findViewById(R.id.action_prop_text)).getText().toString();
	}

	private static AdapterView<?> footer(MainActivity a) {
		return (AdapterView<?>) a.findViewById(R.id.listView);
	}

	private static Object[] footerItems(MainActivity a) {
		// Items are read from the adapter, not from child views, so rows that are not laid out
		// still count.
		Object[] items = new Object[footer(a).getAdapter().getCount()];
		for (int i = 0; i < items.length; i++) {
			items[i] = footer(a).getAdapter().getItem(i);
		}
		return items;
	}

	private static List<Integer> highlighted(MainActivity a) {
		List<Integer> positions = new ArrayList<Integer>();
		for (int i = 0; i < footer(a).getChildCount(); i++) {
			// A row is highlighted when its parts_selection view is visible; only laid-out child
			// rows are checked.
			if (footer(a).getChildAt(i).findViewById(R.id.parts_selection).getVisibility() == View.VISIBLE) {
				positions.add(i);
			}
		}
		return positions;
	}
}
