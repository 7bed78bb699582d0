package com.soltador;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLog;

/** Test helpers: wait for work that ends on the main looper, and read what the stand-ins logged. */
public final class Waits {

	private Waits() {
	}

	/** Runs the main looper until the condition holds, while background threads do their part. */
	public static void until(BooleanSupplier condition) {
		// Gives up after 20 s.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Runs what background threads posted to the main looper, so their callbacks land.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// Fails the test once the deadline passes.
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			try {
				// Gives background threads time before the next round.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Whether a stand-in logged, under the tag, a message holding the text. */
	public static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}
}
