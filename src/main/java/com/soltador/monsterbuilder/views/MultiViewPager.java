package com.soltador.monsterbuilder.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.soltador.monsterbuilder.R;

/**
 * Monster pager whose pages are the screen width less view_pager_overlaps on each side, the width
 * MonsterFragment lays a monster out in; neighbouring pages overlap the current one by
 * view_pager_overlaps and show beside it.
 */
public class MultiViewPager extends ViewPager {

	public MultiViewPager(Context context) {
		this(context, null);
	}

	public MultiViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		int overlap = getResources().getDimensionPixelSize(R.dimen.view_pager_overlaps);
		setPadding(overlap, getPaddingTop(), overlap, getPaddingBottom());
		// Otherwise the neighbouring pages drawn in the padding would be clipped away.
		setClipToPadding(false);
		// A negative margin pulls each neighbour over the current page by the overlap.
		setPageMargin(-overlap);
		// Keeps two pages built on each side.
		setOffscreenPageLimit(2);
	}
}
