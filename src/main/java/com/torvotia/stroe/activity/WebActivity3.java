package com.torvotia.stroe.activity;

import com.rd.llbt.R;

/** A {@link WebActivity} for the page of a home banner. */
public class WebActivity3 extends WebActivity {

	@Override
	protected int getLayout() {
		return R.layout.activity_webview3;
	}
}
