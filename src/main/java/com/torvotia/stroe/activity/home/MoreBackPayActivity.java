/*
 * Lets the user enter or pick a payout account, confirm it, and send a refund request for the
 * current flow. Saved accounts come from accountSharePrefernce as one comma-joined string. A
 * single saved account is kept in payAccount; several are split into str_payaccount and offered in
 * a popup when the empty field gets focus. The query button copies the trimmed field into
 * payAccount and opens the confirm dialog, whose OK runs DrawbackTask. handler_drawback then
 * parses the reply, stores the new flow, broadcasts it and adds payAccount to the saved list, so
 * payAccount must be set before the task starts.
 */
package com.torvotia.stroe.activity.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torvotia.stroe.activity.base.BaseActivity;
import com.torvotia.stroe.adapter.PopupAdapter;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.DrawbackTask;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreBackPayActivity extends BaseActivity {
	private EditText et_account;
	private Button btn_query, btn_cancel;
	private RadioGroup pay_radiogroup;
	private String flow = "";
	/**
	 * Selected payout method: 1 for the rb_alipay button (the default), 2 for rb_wechat.
	 */
	private int paytrue = 1;
	private String payAccount = "";
	private OsnProgressDialog dialog;
	/**
	 * Duplicate flag for the saved-account check in handler_drawback: reset to 0, set to -1 when
	 * payAccount is already in the list.
	 */
	private int isPay = 0;
	private String visittime = "";
	/**
	 * Saved accounts split on commas; only set when the saved string contains a comma, so null
	 * means zero or one saved account.
	 */
	private String[] str_payaccount;
	private ListView iv_list;
	// 弹出框布局
	private View popupView;
	/**
	 * 弹出框
	 */
	private PopupWindow popupWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_back_pay);
		// Start time of the visit, later passed to pagevisiter when the back button closes the
		// screen.
		visittime = sdf_time.format(new Date(System.currentTimeMillis()));
		setupView();
		flow = this.getIntent().getStringExtra("flow");
		et_account = (EditText) findViewById(R.id.et_account);
		btn_query = (Button) findViewById(R.id.btn_query);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		et_account.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {

					if (et_account.getText() == null
							|| et_account.getText().toString().equals("")) {
						// With several saved accounts an empty field shows the picker; otherwise
						// it is refilled with the single saved account, or with "" if none is
						// saved.
						if (str_payaccount != null&&str_payaccount.length>0) {
							initPopupView(v);// 初始化popupview的布局
						}else {
							et_account.setText(payAccount);
						}
						
					} else {
						// Focus on a field that already has text closes any open picker.
						if (popupWindow != null) {
							popupWindow.dismiss();
						}
					}

				}

			}

		});
		btn_query.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		pay_radiogroup = (RadioGroup) findViewById(R.id.pay_radiogroup);
		pay_radiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb_alipay:
							paytrue = 1;
							break;
						case R.id.rb_wechat:
							paytrue = 2;
							UIController.alertByToast(context, "此功能暂未开启，敬请期待~");
							break;
						}
					}
				});
		// Example: saved "a@x,b@y" gives str_payaccount {"a@x","b@y"} and prefills "b@y", the last
		// entry, while payAccount stays "" until query; saved "a@x" sets payAccount to "a@x" and
		// prefills it.
		if (!accountSharePrefernce.getPayAccount().equals("")) {
			if (accountSharePrefernce.getPayAccount().contains(",")) {
				
				str_payaccount=accountSharePrefernce.getPayAccount().split(",");
				et_account.setText(str_payaccount[str_payaccount.length-1]);
			}else {
				payAccount = accountSharePrefernce.getPayAccount();
				et_account.setText(payAccount);
			}
			
		}

	}

	@Override
	protected void setupView() {
		super.setupView();
		navbtn_right.setVisibility(View.GONE);
		nav_msgnum.setVisibility(View.GONE);
		navbtn_left.setImageResource(R.drawable.top_icon_back);
		nav_title.setText("支付信息");
		navbtn_left.setOnClickListener(this);
		dialog = OsnProgressDialog.createDialog(context);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.navbtn_left:
			pagevisiter(visittime, "8");
			finish();
			break;
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_query:
			// Overwrites payAccount with the typed value; the task and the account saving in
			// handler_drawback both read this field.
			payAccount = et_account.getText().toString().trim();
			if (payAccount.equals("")) {
				UIController.alertByToast(context, "请输入支付账号");
			} else {
				// Only paytrue 1 opens the confirm dialog; paytrue 2 shows the same notice as the
				// radio button and sends nothing.
				if (paytrue == 1) {
					CustomLogOutDialog oDialog = new CustomLogOutDialog(
							"您确定要退至" + payAccount + "支付宝账户吗？", context,
							R.style.CustomProgressDialog);
					oDialog.show();
				} else if (paytrue == 2) {
					UIController.alertByToast(context, "此功能暂未开启，敬请期待~");
				}
			}

			break;
		}
	}

	/**
	 * Confirmation dialog for the refund. OK closes it, shows the progress dialog and starts
	 * DrawbackTask with phone number, password, payAccount, flow, "alipay" and the real name that
	 * MoreBackActivity passed, in that order.
	 */
	public class CustomLogOutDialog extends Dialog {
		private String content;
		private Context context;

		public CustomLogOutDialog(String content, Context context, int theme) {
			super(context, theme);
			this.content = content;
			this.context = context;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.customlogoutdialog);
			// getAttributes returns WindowManager.LayoutParams, so the cast back is valid; both
			// sizes are set to MATCH_PARENT so the dialog window fills the screen.
			android.view.ViewGroup.LayoutParams params = getWindow()
					.getAttributes();
			params.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
			params.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
			getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
			msg_content = (TextView) findViewById(R.id.msg_content);
			msg_content.setText(Html.fromHtml("<font color='#ff0d00'>" + content
					+ "</font>"));
			Button btn_cancle = (Button) findViewById(R.id.btn_cancle);
			btn_cancle.setOnClickListener(onClickListener);
			Button btn_ok = (Button) findViewById(R.id.btn_ok);
			btn_ok.setOnClickListener(onClickListener);
		}

		/**
		 * Field initializers run at construction, before onCreate wires the buttons, so a listener
		 * passed to setOnClickListener takes effect only if it is set before the dialog is first
		 * shown.
		 */
		private android.view.View.OnClickListener onClickListener = new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_ok:
					CustomLogOutDialog.this.dismiss();
					// The outer activity's progress dialog; handler_drawback closes it after
					// handling any message.
					dialog.show();
					DrawbackTask task = new DrawbackTask(CustomLogOutDialog.this.context,
							handler_drawback);
					task.execute(accountSharePrefernce.getPhonenum(),
							accountSharePrefernce.getPassword(), payAccount,
							flow, "alipay", getIntent().getStringExtra("realname"));
					break;
				case R.id.btn_cancle:
					CustomLogOutDialog.this.dismiss();
					break;
				}
			}
		};

		private TextView msg_content;

		public void setOnClickListener(
				android.view.View.OnClickListener onClickListener) {
			this.onClickListener = onClickListener;
		}

	}

	/**
	 * Only what == 200 is parsed; any other code, or a JSONException, ends with the progress
	 * dialog being closed and nothing else. The reply is read from result.
	 */
	private OsnHandler handler_drawback = new OsnHandler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case 200:
				try {
					JSONObject json = new JSONObject(result);
					// The flow update, broadcast and account saving run for every "00" reply, even
					// when resultMsg lacks the success text and no notice is shown.
					if (json.getString("result").equals("00")) {
						if (json.getString("resultMsg").contains("成功")) {
							ToastDialog oDialog = new ToastDialog(
									"退款请求已发送，系统将在2-7个工作日内为您退款至相应账户，请注意查收。",
									context, R.style.CustomProgressDialog);
							oDialog.show();
							setResult(100);
							// The activity is finished when the notice dialog is closed, and the
							// flow update, broadcast and account saving below still run.
						}
						// This local flow shadows the activity field, which keeps the value sent
						// with the request.
						String flow = json.getString("flow");
						accountSharePrefernce.setVirtualflow(flow);
						Intent intent = new Intent();
						// Tells receivers of "com.torvotia.stroe.flow" that the stored virtual flow
						// changed.
						intent.setAction("com.torvotia.stroe.flow");
						context.sendBroadcast(intent);
						// Example: saved "a,b" with payAccount "b" finds a match, so nothing
						// changes; payAccount "c" makes it "a,b,c". The match is exact and
						// case-sensitive.
						if (accountSharePrefernce.getPayAccount().equals("")) {

							accountSharePrefernce.setPayAccount(payAccount);
						} else {
                            String[] str_pay=accountSharePrefernce.getPayAccount().split(",");
                            isPay=0;
                            for (int i = 0; i < str_pay.length; i++) {
								if (str_pay[i].equals(payAccount)) {
									isPay=-1;
									break;
								}
							}
                            if (isPay!=-1) {
                            	accountSharePrefernce.setPayAccount(accountSharePrefernce.getPayAccount()+","+payAccount);
							}
						}
					} else if (json.getString("result").equals("98")) {
						ToastDialog oDialog = new ToastDialog(
								getValue("resultMsg"), context,
								R.style.CustomProgressDialog);
						oDialog.show();
					} else {
						UIController.alertByToast(context, "数据返回出现问题");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	};

	/**
	 * Full-screen notice with one close button; closing it also finishes the activity, both after
	 * a successful refund and after a "98" reply.
	 */
	class ToastDialog extends Dialog {
		private String content;
		private Context context;

		public ToastDialog(String content, Context context, int theme) {
			super(context, theme);
			this.content = content;
			this.context = context;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.toast_dialog);
			android.view.ViewGroup.LayoutParams params = getWindow()
					.getAttributes();
			params.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
			params.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
			getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
			msg_content = (TextView) findViewById(R.id.msg_content);
			msg_content.setText(content);
			Button btn_cancle = (Button) findViewById(R.id.btn_cancle);
			btn_cancle.setOnClickListener(onClickListener);
		}

		private android.view.View.OnClickListener onClickListener = new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_cancle:
					ToastDialog.this.dismiss();
					finish();
					break;
				default:
					break;
				}
			}
		};

		private TextView msg_content;

		public void setOnClickListener(
				android.view.View.OnClickListener onClickListener) {
			this.onClickListener = onClickListener;
		}

	}
	/**
	 * Builds the picker once and reuses it on later focus events; its adapter is bound to the
	 * str_payaccount array from onCreate.
	 */
	private void initPopupView(View paramView) {
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			popupView = layoutInflater.inflate(R.layout.activity_back_popup,
					null);
			iv_list = (ListView) popupView.findViewById(R.id.iv_list);
			PopupAdapter adapter = new PopupAdapter(context, str_payaccount);
			iv_list.setAdapter(adapter);
			// Fixed popup width in pixels.
			int popWidth = 600;
			popupWindow = new PopupWindow(popupView, popWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// 设置弹窗外可点击
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Setting a background drawable lets touches outside the popup close it together with
		// setOutsideTouchable.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// Centers the popup horizontally: on a 1080-pixel-wide display, 540 - 300 = 240 pixels to
		// the right of the anchor's left edge.
		int xPos = manager.getDefaultDisplay().getWidth() / 2
				- popupWindow.getWidth() / 2;
		popupWindow.showAsDropDown(paramView, xPos, 0);
		// Set on every show; picking row n puts str_payaccount[n] in the field and closes the
		// picker.
		iv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				//支持弹窗列表选择
				et_account.setText(str_payaccount[position]);
				et_account.setFocusable(true);
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}

		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics sessions are paired: onResume here, onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
