package com.torvotia.stroe.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvotia.stroe.activity.base.BaseActivity;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 积分规则: the rule text of type "jf".
 */
public class JFRuleActivity extends BaseActivity {
	private TextView tv_jfgz;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_minescore_rule);
		setupView();
		getRule(tv_jfgz, "jf");
	}

	@Override
	protected void setupView() {
		super.setupView();
		navbtn_right.setVisibility(View.GONE);
		nav_msgnum.setVisibility(View.GONE);
		navbtn_left.setImageResource(R.drawable.top_icon_back);
		nav_title.setText("积分规则");
		navbtn_left.setOnClickListener(this);
		tv_jfgz = (TextView) findViewById(R.id.tv_jfgz);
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
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
