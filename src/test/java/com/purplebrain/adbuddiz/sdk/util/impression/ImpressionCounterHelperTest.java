/*
 * Checks helpers that keep impression timestamps as JSON arrays in the ABZ-impr preferences:
 * per-ad lists chosen by ad id and flag, and global lists for mediation ads. getCountersJson
 * reports the per-ad lists by id, CleanTask trims old entries, and clearImpressions removes only
 * impression keys.
 */
package com.purplebrain.adbuddiz.sdk.util.impression;

import static com.purplebrain.adbuddiz.sdk.util.impression.ImpressionCounterHelper.getCountersJson;
import static com.purplebrain.adbuddiz.sdk.util.impression.ImpressionCounterHelper.getGlobalImpressions;
import static com.purplebrain.adbuddiz.sdk.util.impression.ImpressionCounterHelper.getImpressions;
import static com.purplebrain.adbuddiz.sdk.util.impression.ImpressionCounterHelper.recordImpression;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import com.purplebrain.adbuddiz.sdk.model.ad.Ad;
import com.purplebrain.adbuddiz.sdk.model.ad.AdNetwork;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The AdBuddiz impression counters, used as the SDK uses them. */
@RunWith(RobolectricTestRunner.class)
public class ImpressionCounterHelperTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = context.getSharedPreferences("ABZ-impr", 0);

	@Test
	public void recordReadCountClearAndClean() throws Exception {
		Ad ad = new Ad("7", AdNetwork.ADBUDDIZ, false);
		Ad adRi = new Ad("7", AdNetwork.ADBUDDIZ, true);
		Ad video = new Ad("9", AdNetwork.ADBUDDIZ_VIDEO, false);
		Ad mediated = new Ad("m", AdNetwork.MEDIATION, false);
		recordImpression(context, ad);
		recordImpression(context, ad);
		recordImpression(context, adRi);
		recordImpression(context, mediated);
		recordImpression(context, new Ad("m", AdNetwork.MEDIATION, true));
		recordImpression(context, new Ad("n", AdNetwork.MEDIATION, true));
		// Ad 7 has two plain records and one flagged; mediation records go only to the globals,
		// one unflagged and two flagged, even across ids m and n.
		assertEquals(2, getImpressions(context, ad, false).length());
		assertEquals(1, getImpressions(context, adRi, true).length());
		assertEquals(0, getImpressions(context, mediated, false).length());
		assertEquals(1, getGlobalImpressions(context, false).length());
		assertEquals(2, getGlobalImpressions(context, true).length());

		// Passing the video ad adds its pending impression: id 9 shows one entry though nothing
		// was stored for it. With a null ad only stored entries appear, here ad 7's flagged one.
		JSONObject counters = getCountersJson(context, false, video);
		assertEquals(2, counters.length());
		assertEquals(2, counters.getJSONArray("7").length());
		assertEquals(1, counters.getJSONArray("9").length());
		assertEquals(0, getImpressions(context, video, false).length());
		assertEquals(1, getCountersJson(context, true, null).getJSONArray("7").length());

		prefs.edit().putString("other", "kept").commit();
		ImpressionCounterHelper.clearImpressions(context);
		// Keys that are not impression lists survive clearing.
		assertEquals(Collections.singletonMap("other", "kept"), prefs.getAll());

		for (int i = 0; i < 3; i++) {
			recordImpression(context, ad);
			recordImpression(context, mediated);
		}
		// CleanParams(context, 2, 1) trims three ad records to 2 and three mediation records to 1.
		new CleanTask(new ImpressionCounterHelper.CleanParams(context, 2, 1)).run();
		assertEquals(2, getImpressions(context, ad, false).length());
		assertEquals(1, getGlobalImpressions(context, false).length());
	}

	@Test
	public void countersJsonAddsThePendingImpressionUnlessTheAdHoldsTheNewestWithin10s() throws Exception {
		Ad video = new Ad("9", AdNetwork.ADBUDDIZ_VIDEO, false);
		long now = System.currentTimeMillis();
		// Ad 9 holds the newest entry, but 20s old, so the pending one is added (2); with an entry
		// 2s old it holds the newest within 10s, so none is added (2); once ad 5 has one 1s old,
		// it is added again (3).
		prefs.edit().putString("A-9", "[" + (now - 20000) + "]").putString("A-5", "[" + (now - 30000) + "]").commit();
		assertEquals(2, getCountersJson(context, false, video).getJSONArray("9").length());
		prefs.edit().putString("A-9", "[" + (now - 20000) + "," + (now - 2000) + "]").commit();
		assertEquals(2, getCountersJson(context, false, video).getJSONArray("9").length());
		prefs.edit().putString("A-5", "[" + (now - 1000) + "]").commit();
		assertEquals(3, getCountersJson(context, false, video).getJSONArray("9").length());
	}

	@Test
	public void cleanDropsTheOldestAcrossAdsAndKeepsTheNewestGlobals() {
		prefs.edit().putString("A-1", "[100,300,500]").putString("A-2", "[200]").putString("A-3", "[400,600]")
				.putString("I-1", "[10,20]").putString("MRAID", "[1,2,3,4,5]").putString("RI", "[1,\"x\",3]").commit();
		// With limits 3 and 2, the six ad timestamps are pooled and only the newest three, 400,
		// 500 and 600, kept, which empties and removes A-2; I-1 is untouched, MRAID keeps its
		// newest two, and RI, holding a non-number, ends empty.
		new CleanTask(new ImpressionCounterHelper.CleanParams(context, 3, 2)).run();
		assertEquals("[500]", prefs.getString("A-1", null));
		assertFalse(prefs.contains("A-2"));
		assertEquals("[400,600]", prefs.getString("A-3", null));
		assertEquals("[10,20]", prefs.getString("I-1", null));
		assertEquals("[4,5]", prefs.getString("MRAID", null));
		assertEquals("[]", prefs.getString("RI", null));
	}
}
