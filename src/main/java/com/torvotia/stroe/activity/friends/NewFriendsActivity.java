/*
 * Lets the user invite a friend by typing an 11-character number or by opening the contacts list.
 * A number that differs from the user's own goes through two requests in sequence: OperatorTask,
 * answered in handler_operator, and then, on result "00", ApplyFriendTask, answered in handler. On
 * a second reply of "00", the friend's number, nickname and head path are forwarded to
 * AddFriendActivity and this screen finishes. Other replies are shown as toasts.
 */
package com.torvotia.stroe.activity.friends;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.torvotia.stroe.activity.base.BaseActivity;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.ApplyFriendTask;
import com.torvotia.stroe.task.OperatorTask;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

public class NewFriendsActivity extends BaseActivity {

	private Button btn_commit;// 搜索
	private EditText et_phone;// 输入手机号码
	private Button btn_add;// 通讯录添加
	private RelativeLayout mRelAdd;// 添加好友
	private AccountSharePrefernce prefernce;// 个人登录名和密码
	private OsnProgressDialog dialog;
	private String phone;
	private String visittime="";
	private String operator="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_friends);
		visittime=sdf_time.format(new Date(System.currentTimeMillis()));
		setupView();
		prefernce = new AccountSharePrefernce(context);
		accountSharePrefernce = new AccountSharePrefernce(context);
	
	}
	@Override
	protected void setupView() {
		super.setupView();
		navbtn_right.setVisibility(View.GONE);
		nav_msgnum.setVisibility(View.GONE);
		navbtn_left.setImageResource(R.drawable.top_icon_back);
		nav_title.setText("邀请新朋友");
		navbtn_left.setOnClickListener(this);
		et_phone = (EditText) findViewById(R.id.et_phone);
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(this);
		mRelAdd = (RelativeLayout) findViewById(R.id.rel_add);
		mRelAdd.setOnClickListener(this);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(this);
		dialog = OsnProgressDialog.createDialog(context);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_commit:
			phone = et_phone.getText().toString().trim();
			// Only the length is checked, so any 11 characters pass; the number is then compared
			// with the stored own number to refuse adding oneself.
			if (phone.length() == 11) {
				if (!phone.equals(prefernce.getPhonenum())) {
				
					dooperator(phone);

				} else {
					UIController.alertByToast(context, "不能添加自己为好友");
				}
			} else {
				UIController.alertByToast(context, "请选择或输入好友手机号码");
			}

			break;
		case R.id.navbtn_left:
			this.pagevisiter(visittime, "22");
		    finish();
			break;
		// Unlike btn_commit, a number of the wrong length here opens AddFriendsActivity instead of
		// warning, so an empty field leads to the contacts list.
		case R.id.btn_add:
		case R.id.rel_add:
			phone = et_phone.getText().toString().trim();
			if (phone.length() == 11) {
				if (!phone.equals(prefernce.getPhonenum())) {
					dooperator(phone);
				} else {
					UIController.alertByToast(context, "不能添加自己为好友");
				}
			} else {
				UIController.startActivity(context, AddFriendsActivity.class);

			}

			break;
		default:
			break;
		}
	}


	/**
	 * Shows the progress dialog before OperatorTask runs; handler_operator dismisses it when the
	 * reply arrives.
	 */
	public void dooperator(String phone) {
		operator = BaseActivity.dispostion(phone);
		dialog.show();
		OperatorTask task = new OperatorTask(context, handler_operator);
		task.execute(new String[] { phone });
	}

	private OsnHandler handler_operator = new OsnHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 200:
				// The dialog was dismissed above, so it is shown again for the second request.
				if ("00".equals(getValue("result"))) {
					operator = getValue("operator");
					dialog.show();
					ApplyFriendTask aTask = new ApplyFriendTask(context, handler);
					// Uses the phone field set by onClick before dooperator; the arguments are own
					// number, password, then the friend's number.
					aTask.execute(new String[] { prefernce.getPhonenum(),
							prefernce.getPassword(), phone });
				} else if ("99".equals(getValue("result"))) {
					UIController.alertByToast(context, getValue("resultMsg"));
				} else {
					UIController.alertByToast(context, getValue("resultMsg"));
				}
				break;
			default:
				UIController.alertByToast(context, result);
				break;
			}
		}
	};

	private OsnHandler handler = new OsnHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				// Result "11" and every code other than "00" only toast resultMsg; only "00" opens
				// the detail screen and finishes this one.
				if (getValue("result").equals("11")) {
					UIController.alertByToast(context, getValue("resultMsg"));
				} else if (getValue("result").equals("00")) {
					Intent intent = new Intent(context,
							AddFriendActivity.class);
					intent.putExtra("fdmobile", getValue("fdmobile"));
					intent.putExtra("nickname", getValue("nickname"));
					intent.putExtra("headpath", getValue("headpath"));
					startActivity(intent);
					NewFriendsActivity.this.pagevisiter(visittime, "22");
					finish();
				} else if (getValue("result").equals("99")) {
					UIController.alertByToast(context, getValue("resultMsg"));
				} else {
					UIController.alertByToast(context, getValue("resultMsg"));
				}
				break;
			default:
				UIController.alertByToast(context, result);
				break;
			}
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	};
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
