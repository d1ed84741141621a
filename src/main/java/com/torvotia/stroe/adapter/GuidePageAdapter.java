package com.torvotia.stroe.adapter;

import android.view.View;

import java.util.ArrayList;

/**
 * Pager adapter of the guide / tab pages; the same as FlowPagerAdapter.
 */
public class GuidePageAdapter extends FlowPagerAdapter {

	public GuidePageAdapter(ArrayList<View> views) {
		super(views);
	}
}
