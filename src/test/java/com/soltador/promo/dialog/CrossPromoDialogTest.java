/*
 * Robolectric tests for CrossPromoDialog, opened through the studio button in MainActivity's
 * action bar. They run against a local PromoServer started once for the class. Before each test
 * the dialog's cache flag is reset and a new activity is built. open() must run first, because it
 * stores the dialog that the view, text, error and type helpers read. Waits.until polls for the
 * grid's four apps or for the server's reply alert, and the activity's shadow supplies the intents
 * the buttons start.
 */
package com.soltador.promo.dialog;

import static com.soltador.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.soltador.monsterbuilder.MainActivity;
import com.soltador.res.R;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import promo.server.PromoServer;

/** The cross promotion dialog opened from the action bar's studio button. */
@RunWith(RobolectricTestRunner.class)
public class CrossPromoDialogTest {

	private MainActivity activity;
	private Dialog dialog;

	@BeforeClass
	public static void servePromo() {
		PromoServer.start();
	}

	@Before
	public void startApp() throws Exception {
		forgetCache();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static void forgetCache() throws Exception {
		// The cached flag is static and private; the files behind it are fresh per test.
		Field cached = CrossPromoDialog.class.getDeclaredField("xmlCached");
		cached.setAccessible(true);
		// The receiver is null because the field is static.
		cached.setBoolean(null, false);
	}

	private Dialog open() {
		activity.findViewById(R.id.action_soltador_btn).performClick();
		// Every later lookup goes through this field, so the dialog must be opened before any
		// helper is used.
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CrossPromoDialog);
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/**
	 * The cast is unchecked: a wrong view type fails with ClassCastException at the caller's
	 * assignment, not here.
	 */
	private <T extends View> T view(int id) {
		return (T) dialog.findViewById(id);
	}

	private GridView loadedGrid() {
		GridView grid = view(R.id.cs_AppGrid);
		// Four matches the number of apps the server's list holds in these tests. A null adapter
		// keeps the wait going.
		until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
		return grid;
	}

	private void details(GridView grid, int position) {
		// The click passes a null view and uses the position as the id. The details page is child
		// 1 of the flipper.
		grid.performItemClick(null, position, position);
		assertEquals(1, ((ViewFlipper) view(R.id.cs_MainFlipper)).getDisplayedChild());
	}

	private int shown(int id) {
		return dialog.findViewById(id).getVisibility();
	}

	private String text(int id) {
		// Text is trimmed before comparison. The normal price in the first test is read directly,
		// without trimming.
		return ((TextView) dialog.findViewById(id)).getText().toString().trim();
	}

	/**
	 * Null means the field passed validation.
	 */
	private String error(int id) {
		CharSequence error = ((EditText) dialog.findViewById(id)).getError();
		return error == null ? null : error.toString();
	}

	private void type(int id, String text) {
		EditText field = view(id);
		// Clearing the error first ensures an error seen after the next click comes from that
		// click and not an earlier one.
		field.setError(null);
		field.setText(text);
	}

	/** Waits for the server's answer: the alert shown after the progress dialog. */
	private String answer() {
		// ProgressDialog is itself an AlertDialog, so it is excluded in order to wait for the
		// reply alert that follows it.
		until(() -> {
			Dialog latest = ShadowDialog.getLatestDialog();
			return latest instanceof AlertDialog && !(latest instanceof ProgressDialog);
		});
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	private Intent started() {
		// Each call takes the next started intent off the shadow's queue, so every intent is
		// checked exactly once.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void productsShowInTheGridAndOpenTheirDetailsAndTabsSwitch() {
		open();
		GridView grid = loadedGrid();
		assertEquals("Pebble Painter", ((PromoApp) grid.getItemAtPosition(0)).name);
		assertEquals("Lantern Lane", ((PromoApp) grid.getItemAtPosition(3)).name);

		details(grid, 0);
		assertEquals("Pebble Painter", text(R.id.cs_AppNameTxt));
		assertEquals("Paint the pebbles on the beach", text(R.id.cs_CaptionTxt));
		assertEquals("$0.99", text(R.id.cs_salesPriceTxt));
		TextView normal = view(R.id.cs_normalPriceTxt);
		assertEquals("$2.99", normal.getText().toString());
		// A sale shows the normal price struck through.
		assertTrue((normal.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals(2, ((LinearLayout) view(R.id.cs_ImageHolderLayout)).getChildCount());
		assertEquals(View.VISIBLE, shown(R.id.cs_webLinkBtn));
		assertEquals(View.VISIBLE, shown(R.id.cs_FbLinkBtn));
		assertEquals(View.VISIBLE, shown(R.id.cs_TwLinkBtn));
		dialog.findViewById(R.id.cs_FbLinkBtn).performClick();
		assertEquals("http://m.facebook.com/PebblePainterGame", started().getDataString());
		dialog.findViewById(R.id.buy_btn).performClick();
		Intent buy = started();
		assertEquals(Intent.ACTION_VIEW, buy.getAction());
		assertEquals("market://details?id=com.example.pebblepainter", buy.getDataString());

		dialog.findViewById(R.id.back_btn).performClick();
		ViewFlipper flipper = view(R.id.cs_MainFlipper);
		assertEquals(0, flipper.getDisplayedChild());
		details(grid, 2);
		assertEquals("Tide Quest", text(R.id.cs_AppNameTxt));
		// App 2 has no web link but keeps its Twitter link; app 3 has neither social link.
		assertEquals(View.GONE, shown(R.id.cs_webLinkBtn));
		assertEquals(View.VISIBLE, shown(R.id.cs_TwLinkBtn));
		details(grid, 3);
		assertEquals(View.GONE, shown(R.id.cs_FbLinkBtn));
		assertEquals(View.GONE, shown(R.id.cs_TwLinkBtn));

		// Each pair is a button id and the flipper child it should show. Home brings the flipper
		// back to 0, and the clicked button becomes selected.
		int[][] tabs = {{R.id.cs_subcribeBtn, 2}, {R.id.cs_feedbackBtn, 3}, {R.id.cs_supportBtn, 4}, {R.id.cs_homeBtn, 0}};
		for (int[] tab : tabs) {
			dialog.findViewById(tab[0]).performClick();
			assertEquals(tab[1], flipper.getDisplayedChild());
			assertTrue(dialog.findViewById(tab[0]).isSelected());
		}

		int[] closes = {R.id.close_btn, R.id.details_close_btn, R.id.subscrib_close_btn, R.id.feedback_close_btn, R.id.support_close_btn};
		for (int close : closes) {
			// Each close button, on whichever page it sits, is clicked on a newly opened dialog
			// and must dismiss it.
			open().findViewById(close).performClick();
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void subscribeChecksTheEmailThenSavesAndPostsIt() {
		open();
		dialog.findViewById(R.id.cs_subcribeBtn).performClick();
		// An address without a dotted domain is rejected before anything is posted.
		type(R.id.cs_SubcribeEmail, "someone@nowhere");
		dialog.findViewById(R.id.cs_SubcriberBtn).performClick();
		assertEquals("Please provide valid email address!", error(R.id.cs_SubcribeEmail));

		String email = "fan" + System.nanoTime() + "@mail.example.com";
		type(R.id.cs_SubcribeEmail, email);
		dialog.findViewById(R.id.cs_SubcriberBtn).performClick();
		assertNull(error(R.id.cs_SubcribeEmail));
		// The address is already in the "com.soltador.promo" preferences when the click returns,
		// before the server replies.
		assertEquals(email, activity.getSharedPreferences("com.soltador.promo", Context.MODE_PRIVATE).getString("email", null));
		assertEquals(email + " subscribed successfully.", answer());
	}

	@Test
	public void supportRequestChecksEachFieldThenPostsTheForm() {
		open();
		dialog.findViewById(R.id.cs_supportBtn).performClick();
		// An empty form reports all three errors at once, so validation does not stop at the first
		// bad field.
		dialog.findViewById(R.id.cs_RequestSupportBtn).performClick();
		assertEquals("Please provide username.", error(R.id.cs_UserName_ETxt));
		assertEquals("Please provide valid email address!", error(R.id.cs_SupportEmail_ETxt));
		assertEquals("Please provide valid message.", error(R.id.cs_SupportMessage_Etxt));

		// Here only the name is valid: "tess@mail" has no dotted domain and the message is empty.
		type(R.id.cs_UserName_ETxt, "Tess");
		type(R.id.cs_SupportEmail_ETxt, "tess@mail");
		type(R.id.cs_SupportMessage_Etxt, "");
		dialog.findViewById(R.id.cs_RequestSupportBtn).performClick();
		assertNull(error(R.id.cs_UserName_ETxt));
		assertEquals("Please provide valid email address!", error(R.id.cs_SupportEmail_ETxt));
		assertEquals("Please provide valid message.", error(R.id.cs_SupportMessage_Etxt));

		type(R.id.cs_UserName_ETxt, "");
		type(R.id.cs_SupportEmail_ETxt, "tess@mail.example.com");
		type(R.id.cs_SupportMessage_Etxt, "The dice button is too quiet.");
		dialog.findViewById(R.id.cs_RequestSupportBtn).performClick();
		assertEquals("Please provide username.", error(R.id.cs_UserName_ETxt));
		assertNull(error(R.id.cs_SupportEmail_ETxt));
		assertNull(error(R.id.cs_SupportMessage_Etxt));
		// A single bad field still blocks the post: no progress dialog appears.
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

		type(R.id.cs_UserName_ETxt, "Tess");
		dialog.findViewById(R.id.cs_RequestSupportBtn).performClick();
		// The reply echoes both the user name and the email from the form.
		assertEquals("Thank you Tess, your support request has been received. We will reply to tess@mail.example.com.", answer());
	}

	@Test
	public void rateOpensThisAppsStorePageOrDismisses() {
		open();
		dialog.findViewById(R.id.cs_feedbackBtn).performClick();
		// "Sure" opens this app's own store page and leaves the dialog open; only "later"
		// dismisses it.
		dialog.findViewById(R.id.cs_sureBtn).performClick();
		Intent store = started();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.soltador.monsterbuilder", store.getDataString());
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.cs_laterBtn).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void emailCheckAcceptsOnlyWellFormedAddresses() {
		open();
		dialog.findViewById(R.id.cs_subcribeBtn).performClick();
		String[] valid = {"a.b-c@mail.example.com", "x_y@d.info", "a@b.museum"};
		// Rejected cases include a one-letter top-level domain, a trailing dot, a doubled @ and a
		// space. The valid list accepts a six-letter top-level domain and dots, dashes and
		// underscores before the @.
		String[] invalid = {"plain", "a@b", "a@b.c", "a b@c.com", "@c.com", "a@b.co.", "a@@b.com"};
		for (String email : invalid) {
			type(R.id.cs_SubcribeEmail, email);
			dialog.findViewById(R.id.cs_SubcriberBtn).performClick();
			assertEquals(email, "Please provide valid email address!", error(R.id.cs_SubcribeEmail));
		}
		for (String email : valid) {
			type(R.id.cs_SubcribeEmail, email);
			dialog.findViewById(R.id.cs_SubcriberBtn).performClick();
			assertNull(email, error(R.id.cs_SubcribeEmail));
			// Each valid address is actually posted, and the reply starts with it.
			assertTrue(answer().startsWith(email));
			ShadowDialog.getLatestDialog().dismiss();
		}
	}

	@Test
	public void detailsShowSaleFreeAndPlainPrices() {
		open();
		GridView grid = loadedGrid();
		// The same price view is reused across pages, so its paint flags carry over from one app
		// to the next.
		TextView normal = view(R.id.cs_normalPriceTxt);
		details(grid, 0);
		assertEquals(View.GONE, shown(R.id.free_txt));
		assertEquals(View.VISIBLE, shown(R.id.cs_salesPriceTxt));
		assertEquals(View.VISIBLE, shown(R.id.cs_normalPriceTxt));
		assertEquals("$0.99", text(R.id.cs_salesPriceTxt));
		assertEquals("$2.99", text(R.id.cs_normalPriceTxt));
		assertTrue((normal.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

		// Each row is a grid position and the expected free_txt text, shown for apps without a
		// sale.
		String[][] plain = {{"1", "FREE"}, {"2", "$1.99"}, {"3", "$3.99"}};
		for (String[] app : plain) {
			details(grid, Integer.parseInt(app[0]));
			assertEquals(View.VISIBLE, shown(R.id.free_txt));
			assertEquals(app[1], text(R.id.free_txt));
			assertEquals(View.GONE, shown(R.id.cs_salesPriceTxt));
			assertEquals(View.GONE, shown(R.id.cs_normalPriceTxt));
			assertEquals(0, normal.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
			// Going back to the sale app each round sets the strike-through flag again, so the
			// next row proves it is cleared.
			details(grid, 0);
		}
	}

	@Test
	public void offlineTheListComesFromTheCacheOrTheErrorShows() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// A null active network makes the app offline. With no cache yet, the error text shows and
		// no adapter is set.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		open();
		until(() -> dialog.findViewById(R.id.cs_CSprogressBar).getVisibility() != View.VISIBLE);
		assertEquals(View.VISIBLE, shown(R.id.cs_ResultText));
		assertEquals("Unable to load data. Try again later.", text(R.id.cs_ResultText));
		assertNull(((GridView) view(R.id.cs_AppGrid)).getAdapter());
		dialog.dismiss();

		// Going online loads the list from the server, which also fills the cache files.
		shadowOf(connectivity).setActiveNetworkInfo(online);
		open();
		loadedGrid();
		dialog.dismiss();

		// Only the static flag is reset. The files from the online load remain, so the offline
		// open reads the list from them.
		forgetCache();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		open();
		assertEquals("Rocket Garden", ((PromoApp) loadedGrid().getItemAtPosition(1)).name);
		// On success the result text is INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, shown(R.id.cs_ResultText));
	}
}
