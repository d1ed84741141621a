package com.torvotia.stroe.activity;

import com.rd.llbt.R;

/** A {@link WebActivity} for the recharge page of the home menu. */
public class WebActivity4 extends WebActivity {

	@Override
	protected int getLayout() {
		return R.layout.activity_webview_home;
	}
}
