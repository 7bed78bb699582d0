/*
 * Launches MainActivity through Robolectric, which creates AppManager from the manifest first,
 * then checks the first screen and the install-then-launch analytics. A local promo server is
 * started once for the class before any activity is built. The first launch in the process logs
 * Install and not Launch, and a second activity built afterwards logs Launch, so the two builds
 * must stay in this order.
 */
package com.soltador.monsterbuilder;

import static com.soltador.Waits.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.widget.AdapterView;

import com.soltador.monsterbuilder.enums.Monsters;
import com.soltador.monsterbuilder.fragment.ActionBarFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import promo.server.PromoServer;

/** The app's start, as Robolectric launches it from the manifest (the README's start). */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@BeforeClass
	public static void servePromo() {
		PromoServer.start();
	}

	@Test
	public void startShowsTheScreenAndLogsInstallThenLaunch() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(activity.getApplication() instanceof AppManager);
		assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.actionbar_fragment).getView());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.actionbar_fragment) instanceof ActionBarFragment);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity.findViewById(R.id.viewPager);
		// The pager holds one page per Monsters value, and the footer starts on the same list
		// because Monster is the first property.
		assertEquals(Monsters.values().length, pager.getAdapter().getCount());
		AdapterView<?> footer = (AdapterView<?>) activity.findViewById(R.id.listView);
		assertEquals(Monsters.values().length, footer.getAdapter().getCount());
		// The Install hit carries anmob, the Google Play phone code.
		assertTrue(logged("Tracker", "MonsterBuilder/anmob/Install/v1.1.0"));
		assertTrue(logged("FlurryAgent", "logEvent Install"));
		// The first start counts only as an install, so no Launch hit exists yet.
		assertFalse(logged("Tracker", "/Launch/"));

		// A second start in the same process counts as a launch.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(logged("Tracker", "MonsterBuilder/anmob/Launch/v1.1.0"));
		assertTrue(logged("FlurryAgent", "logEvent Launch"));
	}
}
