/*
 * Lets the signed-in user give part of their stored virtual flow to the phone number passed in the
 * "fdmobile" extra. A click on commit checks the typed amount against the balance kept in
 * AccountSharePrefernce and against a minimum of 50, then starts PresentvirFlowTask. Its reply
 * arrives at handler_flow_Presentvir, which writes the new score and flow figures back to the
 * preferences, broadcasts the flow and score update actions and hides the progress dialog.
 * setupView must run before any click, because the views, the progress dialog and the listeners
 * are only bound there. On success a ToastDialog1 shows the outcome, and its close button ends the
 * activity.
 */
package com.torvotia.stroe.activity.friends;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torvotia.stroe.activity.base.BaseActivity;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.PresentvirFlowTask;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

public class SendFlowActivity extends BaseActivity {
	private Button btn_commit;
	private Button btn_cancel;
	private TextView tv_flows;
	private EditText et_flow;
	private String fdmobile;
	private OsnProgressDialog dialog;
	private int flownum;
	
	/**
	 * Time the page was opened, reported with code "10" through pagevisiter when the user leaves
	 * by the back button.
	 */
	private String visittime=""; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_affirm_sendflow);
		visittime = sdf_time.format(new Date(System.currentTimeMillis()));
		context = this;
		// Recipient number, shown in the prompt and sent as the third task argument; it is null if
		// the starting Intent lacks the extra.
		fdmobile = getIntent().getStringExtra("fdmobile");
		setupView();
	}

	@Override
	protected void setupView() {
		super.setupView();
		navbtn_right.setVisibility(View.GONE);
		nav_msgnum.setVisibility(View.GONE);
		navbtn_left.setImageResource(R.drawable.top_icon_back);
		nav_title.setText("确认赠送");
		navbtn_left.setOnClickListener(this);
		dialog = OsnProgressDialog.createDialog(context);

		btn_commit = (Button) findViewById(R.id.btn_commit);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_commit.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);

		et_flow = (EditText) findViewById(R.id.et_flow);
		tv_flows = (TextView) findViewById(R.id.tv_flows);
		// The balance is shown as the raw stored string, which onClick later expects to end in a
		// single unit character.
		tv_flows.setText("亲爱的" + accountSharePrefernce.getUserName() + "，您的备胎账户还有流量"
				+ "(" + accountSharePrefernce.getVirtualflow() +")"
				+ "，确定为" + fdmobile + "用户赠送");
		
		et_flow.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String flow = et_flow.getText().toString().trim();
				// This only warns and does not cut or block the input, so every further edit at
				// eight or more characters shows the toast again.
				if(flow.length()>=8){
					UIController.alertByToast(context,"已达到赠送流量的最大额度。");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Read before the switch, although only the commit branch uses it.
		String flow=et_flow.getText().toString().trim();
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_commit:
			if(!btn_commit.isClickable()){
				btn_commit.setClickable(true);
			}
			if (!flow.equals("")) {
				if(flow.equals("0")){
					UIController.alertByToast(context,"赠送流量不能为0M");
				}else {
				  // Integer.valueOf throws NumberFormatException for text that is not a whole
				  // number or that exceeds the int range.
				  flownum=Integer.valueOf(flow);
				  // Drops the last character of the stored balance before parsing, so "120M"
				  // becomes 120; the stored string is taken to carry exactly one trailing unit
				  // character.
				  String  virtualflow_str =accountSharePrefernce.getVirtualflow().substring(0,(accountSharePrefernce.getVirtualflow().length())-1);
				  int virtualflow = Integer.valueOf(virtualflow_str);
					// The balance is checked first, then the minimum. With a balance of 120, an
					// input of 200 gets the shortfall toast, 30 gets the under-50 toast and 60
					// starts the task.
					if(flownum>virtualflow){
						UIController.alertByToast(context,"当前流量不足，无法赠送，请先充值");
					}else if(flownum>=50){
						dialog.show();
						PresentvirFlowTask pTask=new PresentvirFlowTask(context, handler_flow_Presentvir);
						// Arguments are phone number, password, recipient, then the amount as the
						// trimmed text rather than flownum.
						pTask.execute(new String[] { accountSharePrefernce.getPhonenum(),
													accountSharePrefernce.getPassword(),
													fdmobile, flow });
					}else if(flownum<50){
							UIController.alertByToast(context,"赠送流量不能小于50M");
						}
				   }
			}else {
				UIController.alertByToast(context,"请输入赠送流量值");
			}
			break;
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.navbtn_left:
			pagevisiter(visittime,"10");
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Receives the PresentvirFlowTask reply. Code 200 carries fields read through getValue; any
	 * other code toasts the inherited result text.
	 */
	private OsnHandler handler_flow_Presentvir = new OsnHandler() {
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				// A "00" reply with a success message updates the preferences and shows
				// ToastDialog1. A "00" reply with any other message only toasts that message, yet
				// both paths send the flow and score broadcasts below.
				if ("00".equals(this.getValue("result"))) {
					String resuMsg = this.getValue("resultMsg");
					if(resuMsg.contains("成功")){
							String  score=getValue("score");
							accountSharePrefernce.setScore(score);
							//保存虚拟流量
							String virflow = getValue("virflow");
							accountSharePrefernce.setVirtualflow(virflow);
							//保存赠送的使用流量
							String  virtualpayflow = getValue("use");
							accountSharePrefernce.setVirtualpayflow(virtualpayflow);
							
							// The null check keeps contains() from being called on a missing
							// field; the two dialogs differ only in their text.
							if(getValue("scorefull")!=null&&getValue("scorefull").contains("积分已满")){
							  ToastDialog1 oDialog = new ToastDialog1("赠送成功,本月行为积分已达上限啦，感谢您对备胎的支持",SendFlowActivity.this.context, R.style.CustomProgressDialog);
							  oDialog.show();
							}else {
							   ToastDialog1 oDialog = new ToastDialog1("赠送成功,你已获得2个积分！",SendFlowActivity.this.context, R.style.CustomProgressDialog);
								 oDialog.show();
							}
					}else {
					  UIController.alertByToast(SendFlowActivity.this.context, resuMsg);
					}
					// Sent after the preferences are written, so any listener for these actions
					// reads the new values.
					Intent intent = new Intent();
					intent.setAction("com.torvotia.stroe.flow");
					SendFlowActivity.this.context.sendBroadcast(intent);
					Intent intent11 = new Intent();
					intent11.setAction("com.torvotia.stroe.score");
					SendFlowActivity.this.context.sendBroadcast(intent11);
					
				} else if ("98".equals(this.getValue("result"))) {
					UIController.alertByToast(SendFlowActivity.this.context, this.getValue("resultMsg"));
				} else if ("99".equals(this.getValue("result"))) {
					// One known server message is replaced with a local text; every other "99"
					// message is shown as sent.
					if(this.getValue("resultMsg").equals("暂时不得赠送给非江苏电信用户")){
						UIController.alertByToast(SendFlowActivity.this.context,"您的流量只可赠送江苏电信天翼号码");}else{
							UIController.alertByToast(SendFlowActivity.this.context,this.getValue("resultMsg"));
					}
				} else {
					UIController.alertByToast(SendFlowActivity.this.context, "赠送失败");
				}
				break;
			default:
				UIController.alertByToast(SendFlowActivity.this.context, result);
				break;
			}
			// Runs for every message, so the progress dialog opened in onClick is always closed.
			if (SendFlowActivity.this.dialog.isShowing()) {
				SendFlowActivity.this.dialog.dismiss();
			}
		}
	};
	
	/**
	 * MobclickAgent ----页面数据统计
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	 /**
	  * A non-static inner dialog, so it can call the activity's finish(); closing it leaves the
	  * send screen altogether.
	  */
	 class ToastDialog1 extends Dialog{
		private Context context ;
		private TextView msg_content;
		private String content ;
		private Button btn_cancle ;
		private AccountSharePrefernce prefernce ;
		
		public ToastDialog1(String content,Context context,int theme) {
			super(context,theme);
			this.content=content;
			this.context=context;
			prefernce = new AccountSharePrefernce(context);
			
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.toast_dialog);
			ViewGroup.LayoutParams params=getWindow().getAttributes();
			params.height=ViewGroup.LayoutParams.FILL_PARENT;
			params.width =ViewGroup.LayoutParams.FILL_PARENT;
			getWindow().setAttributes((WindowManager.LayoutParams) params);
			msg_content = (TextView)findViewById(R.id.msg_content);
			msg_content.setText(content);
			
			btn_cancle = (Button)findViewById(R.id.btn_cancle);
			btn_cancle.setOnClickListener(onClickListener);

		}
		
		/**
		 * Bound to the close button in onCreate, which reads this field once, so
		 * setOnClickListener only changes the behaviour if it is called before the dialog is first
		 * shown.
		 */
		private   android.view.View.OnClickListener onClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = null  ;
				switch (v.getId()) {
				case R.id.btn_cancle:
					intent = new Intent();
					intent.setAction("com.torvotia.stroe.msgupdate");
					context.sendBroadcast(intent);
					dismiss();
					// After the message-update broadcast, this closes both the dialog and the
					// enclosing SendFlowActivity.
					finish();
					break;

				default:
					break;
				}
			}
		};
		public void setOnClickListener(View.OnClickListener onClickListener){
			this.onClickListener=onClickListener;
		}
	}
}
