package com.torvotia.stroe.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvotia.stroe.activity.base.BaseActivity;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Rules page of the spare flow (备胎), opened from the main screen's top bar. The text is the rule
 * "btllxq", shown from the local rules cache and refreshed by getRule. Other rule pages set their
 * own layout, text view, rule type and title.
 */
public class FlowDetailGzActivity extends BaseActivity {
	protected int layout = R.layout.activity_flowdetail_gz, textId = R.id.tv_btgz;
	protected String ruleType = "btllxq", title = "备胎规则";
	private TextView tv_btgz;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		setupView();
		getRule(tv_btgz, ruleType);
	}

	@Override
	protected void setupView() {
		super.setupView();
		navbtn_right.setVisibility(View.GONE);
		nav_msgnum.setVisibility(View.GONE);
		navbtn_left.setImageResource(R.drawable.top_icon_back);
		nav_title.setText(title);
		navbtn_left.setOnClickListener(this);
		tv_btgz = (TextView) findViewById(textId);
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

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
