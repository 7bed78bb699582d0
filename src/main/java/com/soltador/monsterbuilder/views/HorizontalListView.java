/*
 * Builds one child per adapter item, places the children left to right at their measured sizes,
 * centres each vertically, and scrolls the row sideways. Touches feed a GestureDetector whose
 * scroll and fling callbacks move the row through scrollTo, which clamps to the maxScrollX found
 * in onLayout, while a Scroller carries flings on in computeScroll. Any adapter change rebuilds
 * every child, and a click maps the child's index back to its adapter position.
 */
package com.soltador.monsterbuilder.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * Lays every item of its adapter out in one row at the item's own size; the row scrolls sideways
 * by drag or fling, and a tap on an item reports it to the item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private int selectedPosition = INVALID_POSITION;
	private int maxScrollX;
	private boolean dragging;
	private final Scroller scroller;
	private final GestureDetector gestureDetector;

	/**
	 * Any change or invalidation discards all children and builds them anew from the adapter; no
	 * views are recycled.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillChildren();
		}

		@Override
		public void onInvalidated() {
			fillChildren();
		}
	};

	private final View.OnClickListener itemClick = new View.OnClickListener() {
		@Override
		public void onClick(View child) {
			// Child index equals adapter position because fillChildren adds items in order; -1
			// means the view is no longer a child, so no click is reported.
			int position = indexOfChild(child);
			if (position >= 0) {
				performItemClick(child, position, adapter.getItemId(position));
			}
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops a running fling as soon as a finger lands; returning true lets the
				// detector go on to report scrolls and flings.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				dragging = true;
				// distanceX is the previous x minus the current one, so a finger moving left moves
				// the content left; scrollBy ends in the clamping scrollTo.
				scrollBy((int) distanceX, 0);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Negated so that a leftward fling, with negative velocity, increases scrollX; the
				// bounds 0 to maxScrollX keep it inside the row, and invalidate starts
				// computeScroll.
				scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScrollX, 0, 0);
				invalidate();
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unhooks the old adapter first so that its changes stop rebuilding this view.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fillChildren();
	}

	/**
	 * One child per adapter item, in adapter order, so a child's index is its position.
	 */
	private void fillChildren() {
		removeAllViewsInLayout();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			View child = adapter.getView(i, null, this);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			addViewInLayout(child, -1, params != null ? params : generateDefaultLayoutParams(), true);
			child.setOnClickListener(itemClick);
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return getChildAt(selectedPosition);
	}

	@Override
	public void setSelection(int position) {
		setSelectedPosition(position);
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int verticalPadding = getPaddingTop() + getPaddingBottom();
		int width = getPaddingLeft() + getPaddingRight();
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			// Width is unconstrained so each child takes its own width; height follows this view's
			// spec less the vertical padding.
			child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, params.width),
					getChildMeasureSpec(heightMeasureSpec, verticalPadding, params.height));
			width += child.getMeasuredWidth();
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height + verticalPadding, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int innerHeight = b - t - getPaddingTop() - getPaddingBottom();
		int left = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			int top = getPaddingTop() + (innerHeight - height) / 2;
			child.layout(left, top, left + width, top + height);
			left += width;
		}
		// Content right edge plus padding, less the view width: three 100px children in a 250px
		// view without padding give 300 - 250 = 50. Re-applying the current scroll clamps it after
		// a size or content change.
		maxScrollX = Math.max(0, left + getPaddingRight() - (r - l));
		scrollTo(getScrollX(), 0);
	}

	/**
	 * Keeps the row within its content; the row never scrolls vertically.
	 */
	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(Math.max(0, Math.min(x, maxScrollX)), 0);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// Each frame moves to the scroller's position and asks for another frame until the
			// fling ends.
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	/**
	 * Every event goes through the gesture detector first; once it sees a drag, the events are
	 * taken from the touched item so that the drag does not end in an item click.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			dragging = false;
		}
		gestureDetector.onTouchEvent(ev);
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once dragging, the ViewGroup intercepts and sends the touched child ACTION_CANCEL, so
		// its click never fires.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return true;
	}
}
