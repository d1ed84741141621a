/*
 * Shows an activity's rules and its time span in two text views, each filled through the inherited
 * getRule with its own key. setupView has to run before getRule so that the views exist. The back
 * button records the visit with code "49" and closes the screen.
 */
package com.torvotia.stroe.activity.giveact;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvotia.stroe.activity.base.BaseActivity;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

public class PrizeActGzActivity extends BaseActivity {
	private TextView acthome_gz;
	private TextView tv_prizeact_time;

	private String visittime="";  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_giveact_gz);
		// Captured on open so that pagevisiter can report when the visit began.
		visittime = sdf_time.format(new Date(System.currentTimeMillis()));
		setupView();
		getRule(tv_prizeact_time, "prizeact_time");
		getRule(acthome_gz,"prizeact_gz");
	}

	@Override
	protected void setupView() {
		super.setupView();
		navbtn_right.setVisibility(View.GONE);
		nav_msgnum.setVisibility(View.GONE);
		navbtn_left.setImageResource(R.drawable.top_icon_back);
		nav_title.setText("活动规则");
		navbtn_left.setOnClickListener(this);
		acthome_gz = (TextView)findViewById(R.id.acthome_gz);
		tv_prizeact_time=(TextView)findViewById(R.id.tv_prizeact_time); 
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.navbtn_left:
			pagevisiter(visittime,"49");
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * MobclickAgent ----页面数据统计
	 */
	public void onResume() {
		// Page statistics start here and pause in onPause, so the two calls must stay paired.
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
