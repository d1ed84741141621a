/*
 * Screen for sending flow to a mobile number. The phone field can be typed into, is prefilled from
 * the account preferences, or is filled from the contact picker through onActivityResult. An
 * 11-character number is passed to dispostion, and the operator string it returns decides which
 * package radio buttons initRadioGroup shows. Picking a package redraws the check icons, stores
 * the package code in indexPoint and, for a valid number, runs OperatorTask; handler_operator then
 * opens OsnMsgDialog with that code and number. Two rule texts are first shown from the local
 * DBAccess cache, then refreshed by RuleTask, whose handlers insert or update the cached rows.
 */
package com.torvotia.stroe.activity.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torvotia.stroe.activity.base.BaseActivity;
import com.torvotia.stroe.db.DBAccess;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.OperatorTask;
import com.torvotia.stroe.task.RuleTask;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.view.OsnMsgDialog;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.torvotia.stroe.vo.Rule;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充至手机帐户类
 * 
 */
public class AddFlowToMobileActivity extends BaseActivity {
	private Button btn_add_mobile;
	private EditText et_phone;
	private RadioGroup radiogroup;
	private RadioButton rb_100;
	private RadioButton rb_1024;
	private RadioButton rb_150;
	private RadioButton rb_200;
	private RadioButton rb_500;
	/**
	 * Formatted in onCreate, before setupView runs; the back button hands it to pagevisiter to
	 * record this visit.
	 */
	private String visittime = "";
	private DBAccess dbAccess;
	private OsnProgressDialog dialog;
	private TextView tv_virtualflow_txt;
	/** 充时时跳 小贴士 **/
	private TextView tv_virtualflow_txt1;
	private String phone;
	/**
	 * Package code passed to OsnMsgDialog in handler_operator; "200" until a radio button is
	 * checked, and check1024 stores "1" rather than "1024".
	 */
	private String indexPoint = "200";
	/**
	 * Set to -1 in setupView when an "add_flow_mobile" rule is already cached; handler_rule then
	 * updates that row instead of inserting a new one.
	 */
	private int is_dbaccess = 0;
	/**
	 * Same role as is_dbaccess, but for the cached "czts" rule read by handler_rule1.
	 */
	private int is_dbaccess1 = 0;
	/**
	 * Filled by dispostion and, on a "00" reply, overwritten with the server's "operator" value in
	 * handler_operator.
	 */
	private String operator = "";

	/**
	 * Stays true while the activity lives; onDestroy clears it so a late OperatorTask reply does
	 * not show OsnMsgDialog on a destroyed screen.
	 */
	boolean stopThread = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addflow_tomobile);
		visittime = sdf_time.format(new Date(System.currentTimeMillis()));
		setupView();
	}

	@Override
	protected void setupView() {
		super.setupView();
		navbtn_right.setVisibility(View.GONE);
		nav_msgnum.setVisibility(View.GONE);
		navbtn_left.setImageResource(R.drawable.top_icon_back);
		nav_title.setText("充至手机账户");
		navbtn_left.setOnClickListener(this);
		// context must be set here, because DBAccess, the progress dialog and every later Toast
		// and task use it.
		this.context = this;
		dbAccess = new DBAccess(context.getContentResolver());
		dialog = OsnProgressDialog.createDialog(context);
		tv_virtualflow_txt = (TextView) findViewById(R.id.tv_virtualflow_txt);
		tv_virtualflow_txt1 = (TextView) findViewById(R.id.tv_virtualflow_txt1);
		et_phone = (EditText) this.findViewById(R.id.et_phone);
		et_phone.setText(accountSharePrefernce.getPhonenum());
		btn_add_mobile = (Button) findViewById(R.id.btn_add_mobile);
		btn_add_mobile.setOnClickListener(this);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup1);
		rb_100 = (RadioButton) findViewById(R.id.rb_100);
		rb_150 = (RadioButton) findViewById(R.id.rb_150);
		rb_200 = (RadioButton) findViewById(R.id.rb_200);
		rb_500 = (RadioButton) findViewById(R.id.rb_500);
		rb_1024 = (RadioButton) findViewById(R.id.rb_1024);
		// Sets the initial package list from the stored operator, before the watcher exists, so
		// the prefilled text does not trigger it.
		initRadioGroup(accountSharePrefernce.getOperator());

		// Re-evaluates the operator only when the trimmed text is exactly 11 characters; while the
		// user types the first 10, the previous button set stays visible.
		et_phone.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				phone = et_phone.getText().toString().trim();
				if (phone.length() == 11) {
					operator = dispostion(phone);
					initRadioGroup(operator);
				}
			}
		});

		// 初始化虚拟流量的 提示
		List<Rule> rule_list = dbAccess.getRuleByType("add_flow_mobile");
		// Shows the cached text at once and marks that a row exists, so handler_rule knows whether
		// to update or insert when the fresh copy arrives.
		if (rule_list.size() > 0) {
			tv_virtualflow_txt.setText(Html.fromHtml(rule_list.get(0).content));
			is_dbaccess = -1;
		}
		// 充时时跳 小贴士
		List<Rule> rule_list1 = dbAccess.getRuleByType("czts");
		if (rule_list1.size() > 0) {
			tv_virtualflow_txt1.setText(Html.fromHtml(rule_list1.get(0).content));
			is_dbaccess1 = -1;
		}

		// 获取flow充值 提示说明 自动更新 - start
		RuleTask task = new RuleTask(context, handler_rule);
		task.execute("add_flow_mobile");
		//充时时跳 小贴士
		RuleTask task11 = new RuleTask(context, handler_rule1);
		task11.execute("czts");
		// 获取flow充值 提示说明 自动更新 - end

	}

	/**
	 * Package buttons by operator string: "移动" shows 150, 500 and 1024; "联通" shows 100, 200 and
	 * 500; anything else shows 100, 200, 500 and 1024.
	 */
	public void initRadioGroup(String operator) {
		if (operator.equals("移动")) {
			rb_100.setVisibility(View.GONE);
			rb_200.setVisibility(View.GONE);
			rb_150.setVisibility(View.VISIBLE);
			rb_500.setVisibility(View.VISIBLE);
			rb_1024.setVisibility(View.VISIBLE);
		} else if (operator.equals("联通")) {
			rb_100.setVisibility(View.VISIBLE);
			rb_150.setVisibility(View.GONE);
			rb_200.setVisibility(View.VISIBLE);
			rb_500.setVisibility(View.VISIBLE);
			rb_1024.setVisibility(View.GONE);
		} else {
			rb_100.setVisibility(View.VISIBLE);
			rb_150.setVisibility(View.GONE);
			rb_200.setVisibility(View.VISIBLE);
			rb_500.setVisibility(View.VISIBLE);
			rb_1024.setVisibility(View.VISIBLE);
		}
		
		// A new listener is set on every call and replaces the earlier one; each checked id goes
		// to its check method.
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == rb_200.getId()) {
					check200();
				} else if (checkedId == rb_500.getId()) {
					check500();
				} else if (checkedId == rb_1024.getId()) {
					check1024();
				} else if (checkedId == rb_100.getId()) {
					check100();
				} else if (checkedId == rb_150.getId()) {
					check150();
				}
			}
		});
	}

	/**
	 * Shows icon_chked on rb_100 and icon_chk on the other four buttons, then validates the
	 * number. For example, "" gives the "请输入或选择" toast, and "1390000000" (10 characters) gives the
	 * "正确的手机号码" toast. Only an 11-character number reaches dooperator.
	 */
	public void check100() {
		Drawable rb100Icon = context.getResources().getDrawable(
				R.drawable.icon_chked);// 选中
		rb100Icon.setBounds(0, 0, rb100Icon.getMinimumWidth(),
				rb100Icon.getMinimumHeight()); // 设置边界
		rb_100.setCompoundDrawables(null, null, rb100Icon, null); // 画在文字右方

		Drawable rb200Icon = context.getResources().getDrawable(
				R.drawable.icon_chk);// 未选中
		rb200Icon.setBounds(0, 0, rb200Icon.getMinimumWidth(),
				rb200Icon.getMinimumHeight()); // 设置边界
		rb_200.setCompoundDrawables(null, null, rb200Icon, null); // 画在文字右方

		Drawable rb1024Icon = context.getResources().getDrawable(
				R.drawable.icon_chk);// 未选中
		rb1024Icon.setBounds(0, 0, rb1024Icon.getMinimumWidth(),
				rb1024Icon.getMinimumHeight()); // 设置边界
		rb_1024.setCompoundDrawables(null, null, rb1024Icon, null); // 画在文字右方

		Drawable rb150Icon = context.getResources().getDrawable(
				R.drawable.icon_chk);// 未选中
		rb150Icon.setBounds(0, 0, rb150Icon.getMinimumWidth(),
				rb150Icon.getMinimumHeight()); // 设置边界
		rb_150.setCompoundDrawables(null, null, rb150Icon, null); // 画在文字右方

		Drawable rb500Icon = context.getResources().getDrawable(
				R.drawable.icon_chk);// 未选中
		rb500Icon.setBounds(0, 0, rb500Icon.getMinimumWidth(),
				rb200Icon.getMinimumHeight()); // 设置边界
		rb_500.setCompoundDrawables(null, null, rb500Icon, null); // 画在文字右方

		// Set before dooperator so that handler_operator, running later, passes this package to
		// OsnMsgDialog.
		indexPoint = "100";
		phone = et_phone.getText().toString().trim();
		if (!phone.equals("")) {
			if (phone.length() == 11) {
				dooperator(phone);
			} else {
				UIController.alertByToast(context, "请输入正确的手机号码。");
			}
		} else {
			UIController.alertByToast(context, "请输入或选择充值的号码");
		}
	}

	/**
	 * Same flow as check100 for the 150 package: rb_150 gets the checked icon and the other four
	 * get the unchecked one.
	 */
	public void check150() {
		Drawable rb150Icon = context.getResources().getDrawable(
				R.drawable.icon_chked);// 选中
		rb150Icon.setBounds(0, 0, rb150Icon.getMinimumWidth(),
				rb150Icon.getMinimumHeight()); // 设置边界
		rb_150.setCompoundDrawables(null, null, rb150Icon, null); // 画在文字右方

		Drawable rb200Icon = context.getResources().getDrawable(
				R.drawable.icon_chk);// 未选中
		rb200Icon.setBounds(0, 0, rb200Icon.getMinimumWidth(),
				rb200Icon.getMinimumHeight()); // 设置边界
		rb_200.setCompoundDrawables(null, null, rb200Icon, null); // 画在文字右方

		Drawable rb1024Icon = context.getResources().getDrawable(
				R.drawable.icon_chk);// 未选中
		rb1024Icon.setBounds(0, 0, rb1024Icon.getMinimumWidth(),
				rb1024Icon.getMinimumHeight()); // 设置边界
		rb_1024.setCompoundDrawables(null, null, rb1024Icon, null); // 画在文字右方

		Drawable rb100Icon = context.getResources().getDrawable(
				R.drawable.icon_chk);// 未选中
		rb100Icon.setBounds(0, 0, rb100Icon.getMinimumWidth(),
				rb100Icon.getMinimumHeight()); // 设置边界
		rb_100.setCompoundDrawables(null, null, rb100Icon, null); // 画在文字右方

		Drawable rb500Icon = context.getResources().getDrawable(
				R.drawable.icon_chk);// 未选中
		rb500Icon.setBounds(0, 0, rb500Icon.getMinimumWidth(),
				rb200Icon.getMinimumHeight()); // 设置边界
		rb_500.setCompoundDrawables(null, null, rb500Icon, null); // 画在文字右方

		indexPoint = "150";
		phone = et_phone.getText().toString().trim();
		if (!phone.equals("")) {
			if (phone.length() == 11) {
				dooperator(phone);
			} else {
				UIController.alertByToast(context, "请输入正确的手机号码。");
			}
		} else {
			UIController.alertByToast(context, "请输入或选择充值的号码");
		}
	}

	/**
	 * Same flow as check100 for the 500 package, with rb_500 drawn as checked.
	 */
	public void check500() {
		Drawable rb500Icon = context.getResources().getDrawable(
				R.drawable.icon_chked);// 选中
		rb500Icon.setBounds(0, 0, rb500Icon.getMinimumWidth(),
				rb500Icon.getMinimumHeight()); // 设置边界
		rb_500.setCompoundDrawables(null, null, rb500Icon, null); // 画在文字右方

		Drawable rb200Icon = context.getResources().getDrawable(
				R.drawable.icon_chk);// 未选中
		rb200Icon.setBounds(0, 0, rb200Icon.getMinimumWidth(),
				rb200Icon.getMinimumHeight()); // 设置边界
		rb_200.setCompoundDrawables(null, null, rb200Icon, null); // 画在文字右方

		Drawable rb1024Icon = context.getResources().getDrawable(
				R.drawable.icon_chk);// 未选中
		rb1024Icon.setBounds(0, 0, rb1024Icon.getMinimumWidth(),
				rb1024Icon.getMinimumHeight()); // 设置边界
		rb_1024.setCompoundDrawables(null, null, rb1024Icon, null); // 画在文字右方
		
		Drawable rb100Icon = context.getResources().getDrawable(
				R.drawable.icon_chk);// 未选中
		rb100Icon.setBounds(0, 0, rb100Icon.getMinimumWidth(),
				rb100Icon.getMinimumHeight()); // 设置边界
		rb_100.setCompoundDrawables(null, null, rb100Icon, null); // 画在文字右方
		
		Drawable rb150Icon = context.getResources().getDrawable(
				R.drawable.icon_chk);// 未选中
		rb150Icon.setBounds(0, 0, rb150Icon.getMinimumWidth(),
				rb200Icon.getMinimumHeight()); // 设置边界
		rb_150.setCompoundDrawables(null, null, rb150Icon, null); // 画在文字右方
		indexPoint = "500";
		phone = et_phone.getText().toString().trim();
		if (!phone.equals("")) {
			if (phone.length() == 11) {
				dooperator(phone);
			} else {
				UIController.alertByToast(context, "请输入正确的手机号码。");
			}
		} else {
			UIController.alertByToast(context, "请输入或选择充值的号码");
		}
	}

	/**
	 * Same flow as check100 for the 200 package; it redraws rb_500, rb_1024 and rb_100 as
	 * unchecked.
	 */
	public void check200() {
		Drawable rb200Icon = context.getResources().getDrawable(
				R.drawable.icon_chked);// 选中
		rb200Icon.setBounds(0, 0, rb200Icon.getMinimumWidth(),
				rb200Icon.getMinimumHeight()); // 设置边界
		rb_200.setCompoundDrawables(null, null, rb200Icon, null); // 画在文字右方

		Drawable rb500Icon = context.getResources().getDrawable(
				R.drawable.icon_chk);// 未选中
		rb500Icon.setBounds(0, 0, rb500Icon.getMinimumWidth(),
				rb500Icon.getMinimumHeight()); // 设置边界
		rb_500.setCompoundDrawables(null, null, rb500Icon, null); // 画在文字右方

		Drawable rb1024Icon = context.getResources().getDrawable(
				R.drawable.icon_chk);// 未选中
		rb1024Icon.setBounds(0, 0, rb1024Icon.getMinimumWidth(),
				rb1024Icon.getMinimumHeight()); // 设置边界
		rb_1024.setCompoundDrawables(null, null, rb1024Icon, null); // 画在文字右方
		
		Drawable rb100Icon = context.getResources().getDrawable(
				R.drawable.icon_chk);// 未选中
		rb100Icon.setBounds(0, 0, rb100Icon.getMinimumWidth(),
				rb100Icon.getMinimumHeight()); // 设置边界
		rb_100.setCompoundDrawables(null, null, rb100Icon, null); // 画在文字右方
		
		indexPoint = "200";
		phone = et_phone.getText().toString().trim();
		if (!phone.equals("")) {
			if (phone.length() == 11) {
				dooperator(phone);
			} else {
				UIController.alertByToast(context, "请输入正确的手机号码。");
			}
		} else {
			UIController.alertByToast(context, "请输入或选择充值的号码");
		}
	}

	/**
	 * Same flow as check100 for the 1024 package, but the stored code is "1".
	 */
	public void check1024() {
		Drawable rb1024Icon = context.getResources().getDrawable(
				R.drawable.icon_chked);// 选中
		rb1024Icon.setBounds(0, 0, rb1024Icon.getMinimumWidth(),
				rb1024Icon.getMinimumHeight()); // 设置边界
		rb_1024.setCompoundDrawables(null, null, rb1024Icon, null); // 画在文字右方

		Drawable rb200Icon = context.getResources().getDrawable(
				R.drawable.icon_chk);// 未选中
		rb200Icon.setBounds(0, 0, rb200Icon.getMinimumWidth(),
				rb200Icon.getMinimumHeight()); // 设置边界
		rb_200.setCompoundDrawables(null, null, rb200Icon, null); // 画在文字右方

		Drawable rb500Icon = context.getResources().getDrawable(
				R.drawable.icon_chk);// 未选中
		rb500Icon.setBounds(0, 0, rb500Icon.getMinimumWidth(),
				rb500Icon.getMinimumHeight()); // 设置边界
		rb_500.setCompoundDrawables(null, null, rb500Icon, null); // 画在文字右方
		
		Drawable rb150Icon = context.getResources().getDrawable(
				R.drawable.icon_chk);// 未选中
		rb150Icon.setBounds(0, 0, rb150Icon.getMinimumWidth(),
				rb150Icon.getMinimumHeight()); // 设置边界
		rb_150.setCompoundDrawables(null, null, rb150Icon, null); // 画在文字右方

		Drawable rb100Icon = context.getResources().getDrawable(
				R.drawable.icon_chk);// 未选中
		rb100Icon.setBounds(0, 0, rb100Icon.getMinimumWidth(),
				rb100Icon.getMinimumHeight()); // 设置边界
		rb_100.setCompoundDrawables(null, null, rb100Icon, null); // 画在文字右方
		indexPoint = "1";
		phone = et_phone.getText().toString().trim();
		if (!phone.equals("")) {
			if (phone.length() == 11) {
				dooperator(phone);
			} else {
				UIController.alertByToast(context, "请输入正确的手机号码。");
			}
		} else {
			UIController.alertByToast(context, "请输入或选择充值的号码");
		}
	}

	/**
	 * btn_add_mobile opens the contact list with request code 102; onActivityResult reads the
	 * chosen number by result code 102. The back button records page code "48" with visittime
	 * before finishing. btn_query repeats the same empty and length checks as the check methods.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 点击进入联系人页面
					case R.id.btn_add_mobile:
						Intent intent=new Intent(context,LinkSendFriendActivity.class);
						startActivityForResult(intent,102);
						break;
		case R.id.navbtn_left:
			pagevisiter(visittime, "48");
			AddFlowToMobileActivity.this.finish();
			break;
		case R.id.btn_query:
			phone = et_phone.getText().toString().trim();
			if (!phone.equals("")) {
				if (phone.length() == 11) {
					dooperator(phone);
				} else {
					UIController.alertByToast(context, "请输入正确的手机号码。");
				}
			} else {
				UIController.alertByToast(context, "请输入或选择充值的号码");
			}
			break;
		}
	}

	/**
	 * Shows the progress dialog only while the activity is not finishing and the dialog is not
	 * already up; handler_operator dismisses it on every reply.
	 */
	public void dooperator(String phone) {
		operator = dispostion(phone);
		if (!this.isFinishing()) {
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}

		OperatorTask task = new OperatorTask(this.context, handler_operator);
		task.execute(phone);
	}

	@Override
	protected void onDestroy() {
		// Cleared before super.onDestroy so any handler message that arrives later sees the screen
		// as gone.
		stopThread = false;
		super.onDestroy();
	}

	/**
	 * For message 200, only result "00" opens the confirmation dialog, after taking the server's
	 * operator; "99" and all other codes just toast resultMsg. Any other message toasts the raw
	 * result. The progress dialog is dismissed in every case.
	 */
	private OsnHandler handler_operator = new OsnHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				if ("00".equals(getValue("result"))) {
					operator = getValue("operator");
					OsnMsgDialog oDialog = new OsnMsgDialog(indexPoint, context,
							phone, R.style.CustomProgressDialog);
					if (stopThread)
						oDialog.show();
				} else if ("99".equals(getValue("result"))) {
					UIController
							.alertByToast(context, getValue("resultMsg"));
				} else {
					UIController
							.alertByToast(context, getValue("resultMsg"));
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

	/**
	 * flow充值 提示说明 自动更新
	 */
	private OsnHandler handler_rule = new OsnHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				try {
					JSONObject json = new JSONObject(result);
					if (json.getString("result").equals("00")) {

						Rule rule = new Rule("add_flow_mobile", json
								.getString("resultMsg"), "充至手机账户");
						if (is_dbaccess == -1) {
							List<Rule> rule_list = dbAccess
									.getRuleByType("add_flow_mobile");
							if (rule_list.get(0).content.equals(json
									.getString("resultMsg"))) {
								tv_virtualflow_txt.setText(Html
										.fromHtml(rule_list.get(0).content));
							} else {
								dbAccess.updateRule(rule);
								tv_virtualflow_txt.setText(Html.fromHtml(json
										.getString("resultMsg")));
							}
						} else {
							dbAccess.insertRule(rule);
							tv_virtualflow_txt.setText(Html.fromHtml(json
									.getString("resultMsg")));
						}
					} else {
						// The server reply did not carry "00", so the placeholder replaces
						// whatever text was shown, cached or not.
						tv_virtualflow_txt
								.setText(Html.fromHtml("没有查询到数据"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure keeps any cached text on screen and shows the placeholder
					// only when nothing was cached.
					if (is_dbaccess != -1) {
						tv_virtualflow_txt.setText(Html.fromHtml("没有查询到数据"));
					}
				}
				break;
			}
		}
	};
	/**
	 * 充时时跳 小贴士 更新
	 */
	private OsnHandler handler_rule1 = new OsnHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				try {
					// Writes the raw reply to standard output before parsing.
					System.out.println("result:"+result);
					JSONObject json = new JSONObject(result);
					if (json.getString("result").equals("00")) {

						Rule rule = new Rule("czts", json
								.getString("resultMsg"), "流量充值通知");
						if (is_dbaccess1 == -1) {
							List<Rule> rule_list = dbAccess
									.getRuleByType("czts");
							if (rule_list.get(0).content.equals(json
									.getString("resultMsg"))) {
								tv_virtualflow_txt1.setText(Html
										.fromHtml(rule_list.get(0).content));
							} else {
								dbAccess.updateRule(rule);
								tv_virtualflow_txt1.setText(Html.fromHtml(json
										.getString("resultMsg")));
							}
						} else {
							dbAccess.insertRule(rule);
							tv_virtualflow_txt1.setText(Html.fromHtml(json
									.getString("resultMsg")));
						}
					} else {
						tv_virtualflow_txt1
								.setText(Html.fromHtml("没有查询到数据"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// As in handler_rule, cached tip text survives a malformed reply.
					if (is_dbaccess1 != -1) {
						tv_virtualflow_txt1.setText(Html.fromHtml("没有查询到数据"));
					}
				}
				break;
			}
		}
	};
	
	/**
	 * requestCode 0 is ignored. A result code of 102 carries the picked number in the "phone"
	 * extra.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==0)
			return;
		switch(resultCode){
			case 102:
				String phone=data.getStringExtra("phone");
				// Removes "+86" along with spaces and dashes, e.g. "+86 139-0000-0000" becomes
				// "13900000000".
				if(phone.contains("+86")){
					phone=phone.replace("+86", "").replaceAll("[\\s-]", "");
				}
				// Numbers that are still not 11 characters long after stripping are dropped
				// silently, and the field keeps its old value.
				if(phone.length()==11){
					// setText also fires the TextWatcher, which runs the same operator lookup a
					// second time.
					et_phone.setText(phone);
					operator = dispostion(phone);
					initRadioGroup(operator);
				}
				break;
		}
	}
	
	
	public void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause in pairs so that each visit is timed.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		// Closes the analytics session opened in onResume.
		MobclickAgent.onPause(this);
	}
}
