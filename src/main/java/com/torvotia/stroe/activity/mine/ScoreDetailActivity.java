package com.torvotia.stroe.activity.mine;

import android.os.Bundle;
import android.view.View;

import com.torvotia.stroe.activity.base.BaseActivity;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 积分获取: the ways to earn points. Picking one that is done with friends (gift, ask, invite)
 * closes this screen with result 105, which takes MineScoresActivity to the friends tab.
 */
public class ScoreDetailActivity extends BaseActivity {
	/** the rows of the ways done with friends */
	private static final int[] FRIEND_WAYS = { R.id.tv_2, R.id.tv_4, R.id.TextView01 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scoresdetail);
		setupView();
	}

	@Override
	protected void setupView() {
		super.setupView();
		navbtn_right.setVisibility(View.GONE);
		nav_msgnum.setVisibility(View.GONE);
		navbtn_left.setImageResource(R.drawable.top_icon_back);
		nav_title.setText("积分获取");
		navbtn_left.setOnClickListener(this);
		for (int id : FRIEND_WAYS)
			((View) findViewById(id).getParent()).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.navbtn_left) {
			finish();
		} else {
			setResult(105);
			finish();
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
