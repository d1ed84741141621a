/*
 * Shows the message of a relay draw that won nothing, taken from the "msgcontent" extra, and
 * offers a button that opens RallayLikeSendActivity to send again. The back button records the
 * page visit with id "41" and closes the screen.
 */
package com.torvotia.stroe.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvotia.stroe.activity.base.BaseActivity;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

/**
 * 接力签没刮出
 * 
 * 
 */
public class RelayDrawLoseActivity extends BaseActivity {

	private Button btn_new_send;
	private TextView tv_content;
	private String visittime = "", msgcontent = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relay_darw_lose);
		// 时间戳
		visittime = sdf_time.format(new Date(System.currentTimeMillis()));

		// Has to be read before setupView, which copies it into tv_content.
		msgcontent = getIntent().getStringExtra("msgcontent");
		setupView();
	}

	@Override
	protected void setupView() {
		super.setupView();
		navbtn_right.setVisibility(View.GONE);
		nav_msgnum.setVisibility(View.GONE);
		navbtn_left.setImageResource(R.drawable.top_icon_back);
		nav_title.setText("调皮接力签");
		navbtn_left.setOnClickListener(this);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_content.setText(msgcontent);
		btn_new_send = (Button) findViewById(R.id.btn_new_send);
		btn_new_send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 返回
		case R.id.navbtn_left:
			// 页面访问统计
			pagevisiter(visittime, "41");
			finish();
			break;
		// 再次发送
		case R.id.btn_new_send:
			// Opens the send screen on top of this one, which stays on the back stack.
			Intent intent = new Intent(context, RallayLikeSendActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so Umeng analytics records this screen's session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
