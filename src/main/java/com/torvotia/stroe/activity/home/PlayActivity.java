/*
 * Game hub screen with four tiles, each opening a different game activity through UIController.
 * The back button records the visit with its start time and finishes. Title and nav buttons are
 * configured in setupView before the tiles are wired in onCreate, and all clicks go to the single
 * onClick below.
 */
package com.torvotia.stroe.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.torvotia.stroe.activity.base.BaseActivity;
import com.torvotia.stroe.util.UIController;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

public class PlayActivity extends BaseActivity {
	private Button btn_pk, btn_drawlog, btn_sum, btn_bigorsmall;
	private RelativeLayout mRelGame1, mRelGame2, mRelGame3, mRelGame4;
	private String visittime = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_player);
		// Start time of the visit, sent to pagevisiter when the user leaves with the back button.
		visittime = sdf_time.format(new Date(System.currentTimeMillis()));
		setupView();
		mRelGame1 = (RelativeLayout) findViewById(R.id.rel_game1);
		mRelGame2 = (RelativeLayout) findViewById(R.id.rel_game2);
		mRelGame3 = (RelativeLayout) findViewById(R.id.rel_game3);
		mRelGame4 = (RelativeLayout) findViewById(R.id.rel_game4);
		mRelGame1.setOnClickListener(this);
		mRelGame2.setOnClickListener(this);
		mRelGame3.setOnClickListener(this);
		mRelGame4.setOnClickListener(this);
	}

	@Override
	protected void setupView() {
		super.setupView();
		navbtn_right.setVisibility(View.GONE);
		nav_msgnum.setVisibility(View.GONE);
		navbtn_left.setImageResource(R.drawable.top_icon_back);
		nav_title.setText("游戏场");
		navbtn_left.setOnClickListener(this);
		btn_pk = (Button) findViewById(R.id.btn_pk);

	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; the cases below add this screen's handling.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rel_game1:
			UIController.startActivity(context, GameDiceActivity.class);
			break;
		case R.id.rel_game2:
			UIController.startActivity(context, DrawLotsActivity.class);
			break;
		case R.id.rel_game3:
			UIController.startActivity(context, GamePKActivity.class);
			break;
		case R.id.rel_game4:
			UIController.startActivity(context, GameGuesspointActivity.class);
			break;
		case R.id.navbtn_left:
			// Records the visit with this screen's page code before closing.
			pagevisiter(visittime, "36");
			finish();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics session calls, paired with onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
