/*
 * Collects the amount of spare flow to refund and the payee's real name, checks both, then passes
 * them as the strings "flow" and "realname" to the payment-account screen. If that screen returns
 * result 100, this screen finishes with result 100 too, so its own caller learns the refund went
 * through. Any other result leaves this screen open for another try.
 */
package com.torvotia.stroe.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torvotia.stroe.activity.base.BaseActivity;
import com.torvotia.stroe.util.UIController;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 退款: how much spare flow goes back, and the payee's real name; MoreBackPayActivity then takes
 * the payment account. A refund done there closes this screen too with result 100.
 */
public class MoreBackActivity extends BaseActivity {
	private TextView tv1, tv_returnorder;
	private EditText et_flow, et_zfb_name;
	private Button btn_returnflow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_back);
		setupView();
		// The balance comes from the stored account preferences, not the server, so it shows the
		// last value saved there.
		tv1.setText("备胎流量：" + accountSharePrefernce.getVirtualflow());
		getRule(tv_returnorder, "td");
	}

	@Override
	protected void setupView() {
		super.setupView();
		navbtn_right.setVisibility(View.GONE);
		nav_msgnum.setVisibility(View.GONE);
		navbtn_left.setImageResource(R.drawable.top_icon_back);
		nav_title.setText("退款");
		navbtn_left.setOnClickListener(this);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv_returnorder = (TextView) findViewById(R.id.tv_returnorder);
		et_flow = (EditText) findViewById(R.id.et_flow);
		et_zfb_name = (EditText) findViewById(R.id.et_zfb_name);
		btn_returnflow = (Button) findViewById(R.id.btn_returnflow);
		btn_returnflow.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.navbtn_left:
			finish();
			break;
		case R.id.btn_returnflow:
			String flow = et_flow.getText().toString().trim();
			String realname = et_zfb_name.getText().toString().trim();
			// The empty check comes first, so Integer.valueOf never sees an empty string. Zero and
			// negative amounts are refused: "0" shows the amount prompt.
			if (flow.equals("") || Integer.valueOf(flow) <= 0) {
				UIController.alertByToast(context, "请输入退款流量");
			} else if (realname.equals("")) {
				UIController.alertByToast(context, "请输入收款人真实姓名");
			} else {
				Intent intent = new Intent(context, MoreBackPayActivity.class);
				intent.putExtra("flow", flow);
				intent.putExtra("realname", realname);
				startActivityForResult(intent, 100);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must be 100: the request code marks the payment screen, and the result code
		// marks its success.
		if (requestCode == 100 && resultCode == 100) {
			setResult(100);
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
