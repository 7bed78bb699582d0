/*
 * Picks parts through the action bar and footer, randomises a monster, restores from saved state
 * and checks the rules underneath. Those rules cover which monster a pick goes to, the part count
 * that triggers an interstitial, head placement and scaling, and the Monsters bundle round trip.
 * Pages are found by the tag that ViewPager's fragment adapter assigns. pick steps the property
 * forward before clicking a footer row, so each call continues from wherever the previous call
 * left the action bar. Monster parts are static fields on the enum constants and are cleared by
 * FreshApp.reset before each test.
 */
package com.soltador.monsterbuilder;

import static com.soltador.Waits.logged;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.soltador.monsterbuilder.enums.Eyes;
import com.soltador.monsterbuilder.enums.Glasses;
import com.soltador.monsterbuilder.enums.Heads;
import com.soltador.monsterbuilder.enums.Monsters;
import com.soltador.monsterbuilder.enums.Mouths;
import com.soltador.monsterbuilder.enums.Option;
import com.soltador.monsterbuilder.enums.Skins;
import com.soltador.monsterbuilder.fragment.MonsterFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Picking parts from the footer, randomising, restoring; and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MonsterPartsTest {

	@Before
	public void reset() {
		FreshApp.reset();
	}

	static MonsterFragment page(MainActivity a, int index) {
		// The tag follows FragmentPagerAdapter's android:switcher form of pager id and position; a
		// page that was never created gives null.
		return (MonsterFragment) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + index);
	}

	static ImageView part(MainActivity a, int index, int id) {
		return (ImageView) page(a, index).getView().findViewById(id);
	}

	static boolean hasBitmap(ImageView v) {
		// This is false both for a drawable that is not a bitmap and for a bitmap drawable without
		// a bitmap.
		return v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap() != null;
	}

	/** Steps the action bar forward, then clicks the footer's item. */
	static void pick(MainActivity a, int steps, int item) {
		for (int i = 0; i < steps; i++) {
			a.findViewById(R.id.action_selRight).performClick();
		}
		((ViewGroup) a.findViewById(R.id.listView)).getChildAt(item).performClick();
	}

	private static int logCount(String tag, String msg) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// Only exact message matches count, so a load line is not confused with longer
			// messages.
			n += item.msg.equals(msg) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void footerPagesToAMonsterAndAppliesAndLogsAPart() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// On the Monster property, row 2 pages to the third monster.
		pick(a, 0, 2);
		assertEquals(2, ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());
		// Row 1 means SKIN_2 in the Skin list but EYE_1 in the Eye list, as these two picks show.
		pick(a, 1, 1);
		assertEquals(Skins.SKIN_2, Monsters.MONSTER_3.skin);
		assertTrue(logged("Tracker", "/PropSkin/2/"));
		pick(a, 1, 1);
		assertEquals(Eyes.EYE_1, Monsters.MONSTER_3.eye);
		assertTrue(hasBitmap(part(a, 2, R.id.monster_eye)));
		// The part goes only to the shown monster.
		assertNull(Monsters.MONSTER_1.eye);
		assertTrue(logged("Tracker", "/PropEye_1/"));
		assertTrue(logged("FlurryAgent", "logEvent Prop {Property=Eye_1}"));
	}

	@Test
	public void fromTheFifteenthPartAnInterstitialIsShownAndTheCountStartsAgain() {
		// The count carries over launches: 10 parts in this one, 5 in the next.
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		// Two steps reach Eye, and ten picks are made on this screen.
		pick(first.get(), 2, 1);
		for (int i = 1; i < 10; i++) {
			pick(first.get(), 0, 1);
		}
		first.pause().stop().destroy();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// On the new screen, picks eleven to fourteen bring no interstitial; the fifteenth loads
		// and shows one.
		pick(a, 2, 1);
		for (int i = 12; i < 15; i++) {
			pick(a, 0, 1);
		}
		assertEquals(0, logCount("MoPubInterstitial", "load"));
		pick(a, 0, 2);
		assertEquals(1, logCount("MoPubInterstitial", "load"));
		assertEquals(1, logCount("MoPubInterstitial", "show, ready true"));
		// The count restarts at 0 after the interstitial, and the sixteenth pick makes it 1
		// without another load.
		assertEquals(0, a.propCount);
		pick(a, 0, 3);
		assertEquals(1, logCount("MoPubInterstitial", "load"));
		assertEquals(1, a.propCount);
	}

	@Test
	public void randomAppliesASkinEyesMouthAndHeadButNeverTheFirstOption() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The skin bitmap from before the random click is kept so that a changed skin can be
		// detected.
		Object plain = ((BitmapDrawable) part(a, 0, R.id.monster_layer).getDrawable()).getBitmap();
		a.findViewById(R.id.action_random_btn).performClick();
		Monsters m = Monsters.MONSTER_1;
		// Random must not give ordinal 0 for skin, eye, mouth or head, and must leave glass unset.
		assertNotEquals(0, ((Enum<?>) m.skin).ordinal());
		assertNotEquals(0, ((Enum<?>) m.eye).ordinal());
		assertNotEquals(0, ((Enum<?>) m.mouth).ordinal());
		assertNotEquals(0, ((Enum<?>) m.head).ordinal());
		assertNull(m.glass);
		assertTrue(hasBitmap(part(a, 0, R.id.monster_eye)));
		assertTrue(hasBitmap(part(a, 0, R.id.monster_mouth)));
		assertTrue(hasBitmap(part(a, 0, R.id.monster_head)));
		assertNotEquals(plain, ((BitmapDrawable) part(a, 0, R.id.monster_layer).getDrawable()).getBitmap());
	}

	@Test
	public void chosenPartsAreRestoredFromTheSavedStateAndTheNextPickLandsOnTheShownPage() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		// Row 2 pages to MONSTER_3; two steps to Eye with row 2 give EYE_2, then one step to Mouth
		// with row 3 gives MOUTH_3.
		pick(c.get(), 0, 2);
		pick(c.get(), 2, 2);
		pick(c.get(), 1, 3);
		Bundle state = new Bundle();
		c.saveInstanceState(state).pause().stop().destroy();
		// The parts live on the shared constant; clear them so only the saved state can bring them back.
		Monsters.MONSTER_3.eye = Monsters.MONSTER_3.mouth = null;
		// setup(state) hands the bundle to the new activity, which is the only place the cleared
		// parts can return from.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup(state).get();
		assertSame(Monsters.MONSTER_3, page(a, 2).getMonster());
		assertEquals(Eyes.EYE_2, Monsters.MONSTER_3.eye);
		assertEquals(Mouths.MOUTH_3, Monsters.MONSTER_3.mouth);
		assertTrue(hasBitmap(part(a, 2, R.id.monster_eye)));
		assertTrue(hasBitmap(part(a, 2, R.id.monster_mouth)));
		// The action bar starts again at Monster, so five steps reach Glass, and the pick lands on
		// the third page, which is shown after the restore.
		pick(a, 5, 5);
		assertSame(Glasses.GLASS_5, Monsters.MONSTER_3.glass);
		assertTrue(hasBitmap(part(a, 2, R.id.monster_glass)));
	}

	@Test
	public void headsAreScaledAndPlacedPerHeadAndMonsterOrCentred() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Four steps reach Head, and row 3 gives HEAD_3, which is centred rather than given an x
		// offset.
		pick(a, 4, 3);
		assertHead(a, 0, Heads.HEAD_3, 2000f, -250f, 1.3f);
		pick(a, 0, 1);
		assertHead(a, 0, Heads.HEAD_1, -18.1f, -189.5f, 0.7f);
		((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(1);
		// On the second page, HEAD_1 gets a different offset and size, so placement depends on
		// both the head and the monster.
		pick(a, 0, 1);
		assertHead(a, 1, Heads.HEAD_1, 24f, -158f, 0.75f);
		pick(a, 0, 5);
		assertHead(a, 1, Heads.HEAD_5, 2000f, -174f, 0.85f);
	}

	/**
	 * An x of 2000 marks a centred head, with centre-horizontal gravity and a left margin of 0.
	 * Otherwise each offset is multiplied by the monster's scale, truncated, and added to the body
	 * layer's margin; with a scale of 0.5, a y of -250 adds -125.
	 */
	private static void assertHead(MainActivity a, int index, Heads head, float x, float y, float size) {
		Monsters m = Monsters.values()[index];
		assertSame(head, m.head);
		FrameLayout.LayoutParams layer = (FrameLayout.LayoutParams) part(a, index, R.id.monster_layer).getLayoutParams();
		ImageView view = part(a, index, R.id.monster_head);
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) view.getLayoutParams();
		assertEquals(x == 2000f ? Gravity.CENTER_HORIZONTAL : Gravity.NO_GRAVITY, p.gravity);
		assertEquals(x == 2000f ? 0 : layer.leftMargin + (int) (x * m.getScale()), p.leftMargin);
		assertEquals(layer.topMargin + (int) (y * m.getScale()), p.topMargin);
		int width = BitmapFactory.decodeResource(a.getResources(), head.getImageRes()).getWidth();
		// The expected width is the head image's natural width times the head size times the
		// monster scale, truncated and allowed 1 px of slack; for example, 200 px with size 1.3
		// and scale 0.5 gives 130.
		assertEquals((int) (width * size * m.getScale()), ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth(), 1);
	}

	@Test
	public void monstersBundleRoundTripsAndRejectsAnUnknownMonster() {
		Monsters m = Monsters.MONSTER_4;
		Option[] parts = { Eyes.EYE_11, Mouths.MOUTH_14, Heads.HEAD_10, Skins.SKIN_15, Glasses.GLASS_5 };
		m.eye = parts[0];
		m.mouth = parts[1];
		m.head = parts[2];
		m.skin = parts[3];
		m.glass = parts[4];
		// Clearing the parts after toBundle shows that fromBundle restores them onto the same
		// constant.
		Bundle saved = m.toBundle();
		m.eye = m.mouth = m.head = m.glass = m.skin = null;
		assertSame(m, Monsters.fromBundle(saved));
		assertArrayEquals(parts, m.getParts());

		// An unknown name under the monster key, or an empty bundle, gives null.
		saved.putString("monster", "MONSTER_10");
		assertNull(Monsters.fromBundle(saved));
		assertNull(Monsters.fromBundle(new Bundle()));
	}
}
