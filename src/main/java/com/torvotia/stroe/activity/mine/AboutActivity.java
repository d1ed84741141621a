/*
 * Shows a fixed about page whose back button closes it, and reports the screen's resume and pause
 * to the analytics agent.
 */
package com.torvotia.stroe.activity.mine;

import android.os.Bundle;
import android.view.View;

import com.torvotia.stroe.activity.base.BaseActivity;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们: a static page about the app; the back button closes it.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setupView();
	}

	@Override
	protected void setupView() {
		super.setupView();
		navbtn_right.setVisibility(View.GONE);
		nav_msgnum.setVisibility(View.GONE);
		navbtn_left.setImageResource(R.drawable.top_icon_back);
		nav_title.setText("关于我们");
		// The left button is the only view this class wires to onClick, so the navbtn_left case is
		// the one that fires here.
		navbtn_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.navbtn_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// This analytics call pairs with the one in onPause, once each per visit.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
