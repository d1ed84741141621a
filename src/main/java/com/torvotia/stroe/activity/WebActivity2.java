package com.torvotia.stroe.activity;

import com.rd.llbt.R;

/** A {@link WebActivity} for the operator's in-package add-on page. */
public class WebActivity2 extends WebActivity {

	@Override
	protected int getLayout() {
		return R.layout.activity_webview2;
	}
}
