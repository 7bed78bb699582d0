/*
 * Passes each touch event to a GestureDetector whose FlingHandler sorts a fling by its dominant
 * axis and direction. It then calls one of four hooks that do nothing by default.
 */
package com.soltador.monsterbuilder.input;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

/**
 * Touch listener that turns fling gestures into swipe callbacks.
 */
 public class SwipeListener implements OnTouchListener {

	protected final GestureDetector detector;

	public SwipeListener(Context ctx) {
		detector = new GestureDetector(ctx, new FlingHandler());
	}

	/**
	 * These hooks are empty; a subclass overrides only the directions it reacts to.
	 */
	public void onSwipeRight() {
	}

	public void onSwipeLeft() {
	}

	public void onSwipeUp() {
	}

	public void onSwipeDown() {
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	private final class FlingHandler extends SimpleOnGestureListener {

		private static final float SWIPE_MIN_DISTANCE = 100;
		private static final float SWIPE_THRESHOLD_VELOCITY = 100;

		@Override
		public boolean onDown(MotionEvent e) {
			// Claiming the down event makes the detector keep receiving the rest of the gesture,
			// without which onFling would never fire.
			return true;
		}

		/*
		 * @see android.view.GestureDetector.SimpleOnGestureListener#onFling(android.
		 * view.MotionEvent, android.view.MotionEvent, float, float)
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX,
				final float velocityY) {
			try {
				final float distanceY = e2.getY() - e1.getY();
				final float distanceX = e2.getX() - e1.getX();
				// The larger displacement picks the axis; equal distances count as vertical.
				if (Math.abs(distanceX) > Math.abs(distanceY)) {
					// Both thresholds must pass: a drag of 150 px right at 300 px/s calls
					// onSwipeRight, while 80 px is ignored.
					if (Math.abs(distanceX) > SWIPE_MIN_DISTANCE
							&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
						if (distanceX > 0)
							onSwipeRight();
						else
							onSwipeLeft();
					}
				} else {
					if (Math.abs(distanceY) > SWIPE_MIN_DISTANCE
							&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
						if (distanceY > 0)
							onSwipeDown();
						else
							onSwipeUp();
					}
				}
			} catch (final Exception e) {
				// Any exception, such as a missing start event, is printed and the fling reported
				// as not handled.
				e.printStackTrace();
				return false;
			}
			// True is returned even when neither threshold was met.
			return true;
		}

	}
}
