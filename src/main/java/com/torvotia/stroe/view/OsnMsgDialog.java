/*
 * Confirmation dialog for moving an amount of flow from the stored account balance to a phone
 * number. When OK is pressed, onClickListener checks the amount against the balance in
 * AccountSharePrefernce, shows the OsnProgressDialog and starts a VirtualtophoneTask that reports
 * back through handler. The handler hides the progress dialog and parses the JSON reply. On
 * success it subtracts the amount from the stored balance, broadcasts an update and shows a result
 * dialog; otherwise it shows an error. The two share the virtualflow field, which the OK path may
 * rewrite from "1" to "1024" before the task starts.
 */
package com.torvotia.stroe.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.VirtualtophoneTask;
import com.torvotia.stroe.util.ToastDialog;
import com.torvotia.stroe.util.UIController;
import com.rd.llbt.R;

import org.json.JSONException;
import org.json.JSONObject;

public class OsnMsgDialog extends Dialog {
	/**
	 * Handles both buttons. Cancel only closes the dialog, while OK validates the amount before
	 * any request is sent.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cancle:
				OsnMsgDialog.this.dismiss();
				break;
			case R.id.btn_ok:
				// An empty amount never reaches the task: the user gets a toast and the dialog
				// closes.
				if (!virtualflow.equals("")) {
					OsnMsgDialog.this.dismiss();
					// The stored balance keeps one trailing character that is dropped before
					// parsing, so it must be at least one character long and otherwise all digits,
					// or substring or Integer.valueOf throws.
					String virtualflow_str = prefernce.getVirtualflow().substring(
							0, prefernce.getVirtualflow().length() - 1);
					int virflow = Integer.valueOf(virtualflow_str);
					// "1" is the 1G choice. Rewriting the field to "1024" makes the balance check,
					// the request and the handler's success message all work in the same unit.
					if (virtualflow.equals("1"))
						virtualflow = "1024";
					// Example: a balance of 2048 and an amount of "1" (now 1024) passes because
					// 2048 >= 1024; an amount of 4096 would fall to the low-balance toast.
					if (virflow >= Integer.valueOf(virtualflow)) {
						dialog.show();
						// When the target is the account's own number, the fourth task argument is
						// an empty string rather than the number.
						if(prefernce.getPhonenum().equals(phone)){
				   		    VirtualtophoneTask task = new VirtualtophoneTask(context, handler);
							task.execute(new String[] { prefernce.getPhonenum(),prefernce.getPassword(), virtualflow,""});
						}
						else{
							VirtualtophoneTask task = new VirtualtophoneTask(context, handler);
							task.execute(new String[] { prefernce.getPhonenum(),prefernce.getPassword(), virtualflow,phone});
						}	

					} else {
						UIController.alertByToast(context, "备胎账户余额不足无法充值到手机流量");
					}
				} else {
					UIController.alertByToast(context, "账户转出流量为空，请选择");
					OsnMsgDialog.this.dismiss();
				}
				break;
			}
		}
	};
	/**
	 * Amount to transfer as a decimal string; "1" means 1G, and any other value is shown as that
	 * many M.
	 */
	private String virtualflow;
	private String phone;
	private TextView msg_content;
	private Context context;
	private AccountSharePrefernce prefernce;

	/**
	 * The progress dialog is made non-cancelable here, so only the handler's dismiss closes it
	 * while the task runs.
	 */
	public OsnMsgDialog(String virtualflow, Context context,String phone, int theme) {
		super(context,theme);
		this.virtualflow = virtualflow;
		this.phone=phone;
		this.context = context;
		prefernce = new AccountSharePrefernce(context);
		dialog = OsnProgressDialog.createDialog(context);
		dialog.setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires the window feature to be requested before setContentView adds content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_osn_msg);
		// Stretches the dialog window to fill the screen in both directions.
		ViewGroup.LayoutParams params = getWindow().getAttributes();
		params.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		params.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes((WindowManager.LayoutParams) params);
		msg_content = (TextView) findViewById(R.id.msg_content);
		// Integer.valueOf throws here if virtualflow is empty or not numeric, so the empty-amount
		// check in the OK path is only reachable with a numeric value.
		if(Integer.valueOf(virtualflow).intValue()==1){
			msg_content.setText(Html.fromHtml("即将转出<font color='#ff0d00'>"
					+ virtualflow + "</font>G流量到"+phone+"手机账户!"));
		}
		else{
			msg_content.setText(Html.fromHtml("即将转出<font color='#ff0d00'>"
					+ virtualflow + "</font>M流量到"+phone+"手机账户!"));
		}
		Button btn_cancle = (Button) findViewById(R.id.btn_cancle);
		btn_cancle.setOnClickListener(onClickListener);
		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(onClickListener);
	}

	private OsnProgressDialog dialog;

	/**
	 * Only takes effect if called before the dialog is first shown, because onCreate attaches
	 * whatever listener the field holds at that moment.
	 */
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
    
	/**
	 * Receives the outcome of VirtualtophoneTask; msg.what chooses between the JSON reply path and
	 * a plain message held in result.
	 */
	private OsnHandler handler = new OsnHandler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The progress dialog is dismissed first, so it closes on every outcome, including
			// parse errors.
			dialog.dismiss();
			switch (msg.what) {
			// Code 200 means result holds a JSON reply with a "result" status and a "resultMsg"
			// detail.
			case 200:
				try {
					JSONObject json = new JSONObject(result);
					String TSR_RESULT = json.optString("result");
					// A JSONException shows an error toast.
					OsnMsgDialog.this.dismiss();
					// Status "00" is a processed request whose resultMsg code picks the message.
					// "99" shows the server's reason, and any other status closes the dialog with
					// nothing shown.
					if ("00".equals(TSR_RESULT)) {
						String resultMsg = json.optString("resultMsg");
						if (resultMsg.equals("00000")) {
                             String virtualflow_str = prefernce.getVirtualflow().substring(
									 0, prefernce.getVirtualflow().length() - 1);
                             int virflow = Integer.valueOf(virtualflow_str);
		                     // Example: a stored balance of 2048 and a transfer of 1024 stores
		                     // "1024" as the new balance.
		                     String vir_str = String.valueOf(virflow - Integer.valueOf(virtualflow));
		                     prefernce.setVirtualflow(vir_str);
                             Intent intent1 = new Intent();
							 // Broadcasts the "com.torvotia.stroe.flow" action so that any
							 // registered receivers can refresh after the balance changed.
							 intent1.setAction("com.torvotia.stroe.flow");
							 context.sendBroadcast(intent1);
                             // 1024 can only come from the "1" choice, so it is reported as 1G.
                             if(virtualflow.equals("1024")){
                            	  ToastDialog oDialog = new ToastDialog(
  										"您已成功充值"
  												+ 1+ "G流量至手机账户，操作正在进行中，具体到账时间以短信通知为准，请注意查看。",
  										context, R.style.CustomProgressDialog);
  								oDialog.show();
                             }
                             else{
							ToastDialog oDialog = new ToastDialog(
									"您已成功充值"
											+ virtualflow
											+ "M流量至手机账户，操作正在进行中，具体到账时间以短信通知为准，请注意查看。",
									context, R.style.CustomProgressDialog);
							oDialog.show();
                             }
						} else if (resultMsg.equals("10001")) {
							ToastDialog oDialog = new ToastDialog("非法手机号码",
									context, R.style.CustomProgressDialog);
							oDialog.show();
						} else if (resultMsg.equals("10003")) {
							ToastDialog oDialog = new ToastDialog("非法参数",
									context, R.style.CustomProgressDialog);
							oDialog.show();
						} else if (resultMsg.equals("10010")) {
							ToastDialog oDialog = new ToastDialog("号码欠费",
									context, R.style.CustomProgressDialog);
							oDialog.show();
						} else if (resultMsg.equals("10016")) {
							ToastDialog oDialog = new ToastDialog("不能重复订购",
									context, R.style.CustomProgressDialog);
							oDialog.show();
						} else {
							ToastDialog oDialog = new ToastDialog("系统异常",
									context, R.style.CustomProgressDialog);
							oDialog.show();
						}
					} else if ("99".equals(TSR_RESULT)) {
						// The server's resultMsg is shown directly as the failure reason.
						String resultMsg = json.optString("resultMsg");
						ToastDialog oDialog = new ToastDialog("充值失败，原因："
								+ resultMsg, context,
								R.style.CustomProgressDialog);
						oDialog.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					UIController.alertByToast(context, "系统异常");
				}
				break;
			// Any other message code shows the result string as a toast.
			default:
				UIController.alertByToast(context, result);
				break;
			}
		}

	};
}
