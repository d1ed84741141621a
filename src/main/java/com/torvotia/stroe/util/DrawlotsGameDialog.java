/*
 * Shows a full-screen prompt whose start button runs a two-step server exchange. The click
 * dismisses the prompt, shows a progress dialog and runs GameexchangeTask, whose reply reaches
 * handler_give; on success that handler runs DrawgameTask, whose reply reaches handler_please.
 * handler_please saves the returned flow, broadcasts it and opens a DrawlotsGameOpenDialog with
 * the draw result. Both requests send the phone number and password from the AccountSharePrefernce
 * built in the constructor.
 */
package com.torvotia.stroe.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.DrawgameTask;
import com.torvotia.stroe.task.GameexchangeTask;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.rd.llbt.R;

import org.json.JSONException;
import org.json.JSONObject;

public class DrawlotsGameDialog extends Dialog {

	private Button btn_drawlots_start;

	/**
	 * onCreate binds this listener to both buttons, so replacing the field through
	 * setOnClickListener takes effect only if called before the dialog is first created.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_drawlots_start:
				// The prompt is dismissed before the progress dialog is shown, so only one of the
				// two windows is visible while the exchange runs.
				DrawlotsGameDialog.this.dismiss();
				DrawlotsGameDialog.this.osn_dialog.show();
				GameexchangeTask gameexchangeTask = new GameexchangeTask(
						DrawlotsGameDialog.this.context,
						DrawlotsGameDialog.this.handler_give);
				// The third argument is an empty string, and the reply is delivered to
				// handler_give.
				gameexchangeTask.execute(accountSharePrefernce.getPhonenum(),
						accountSharePrefernce.getPassword(), "");
				break;
			case R.id.btn_drawlots_cancel:
				DrawlotsGameDialog.this.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Receives the DrawgameTask reply. Only message code 200 is parsed, and 206 and any other code
	 * are ignored. A 00 result needs resultMsg to hold an integer string, because the
	 * DrawlotsGameOpenDialog constructor parses it.
	 */
	private OsnHandler handler_please = new OsnHandler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			JSONObject json;
			String draw_flow = null;
			String fdgame = null;
			switch (msg.what) {
			case 200:
				try {
					json = new JSONObject(result);
					// Result 99 shows resultMsg as a toast, and any other result code is passed
					// over without a message.
					if (json.getString("result").equals("00")) {
						draw_flow = getValue("resultMsg");
						fdgame = getValue("interact");
						String virtualflow = getValue("flow");
						// The flow is stored before the broadcast so receivers of
						// com.torvotia.stroe.flow read the new value.
						DrawlotsGameDialog.this.accountSharePrefernce
								.setVirtualflow(virtualflow);
						Intent flow_intent = new Intent();
						flow_intent.setAction("com.torvotia.stroe.flow");
						DrawlotsGameDialog.this.context
								.sendBroadcast(flow_intent);

						// The opened dialog is kept in the dialog field, so callers can reach it
						// through getDialog.
						DrawlotsGameDialog.this.dialog = new DrawlotsGameOpenDialog(
								DrawlotsGameDialog.this.context,
								R.style.CustomProgressDialog, draw_flow,
								fdgame, "");
						dialog.show();
						DrawlotsGameDialog.this.btn_drawlots_start.setEnabled(true);
						DrawlotsGameDialog.this.btn_drawlots_start.setClickable(true);
					} else if (json.getString("result").equals("99")) {
						UIController.alertByToast(
								DrawlotsGameDialog.this.context,
								getValue("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 206:
				break;
			}
		}
	};
	/**
	 * Receives the GameexchangeTask reply. It chains into the draw request only when result is 00
	 * and resultMsg contains 成功, so a 00 reply without that text ends the flow with no message.
	 */
	private OsnHandler handler_give = new OsnHandler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			JSONObject json;
			switch (msg.what) {
			case 200:
				try {
					json = new JSONObject(result);
					if (json.getString("result").equals("00")) {
						if (getValue("resultMsg").contains("成功")) {
							DrawgameTask drawgameTask = new DrawgameTask(
									DrawlotsGameDialog.this.context,
									DrawlotsGameDialog.this.handler_please);
							// The draw request uses an empty third argument and 0 as the fourth,
							// and its reply goes to handler_please.
							drawgameTask.execute(accountSharePrefernce
									.getPhonenum(), accountSharePrefernce
									.getPassword(), "", "0");
						}
					} else if (json.getString("result").equals("99")) {
						UIController.alertByToast(
								DrawlotsGameDialog.this.context,
								getValue("resultMsg"));
					} else {
						UIController.alertByToast(
								DrawlotsGameDialog.this.context,
								getValue("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			// This runs after the switch, so the progress dialog closes for every message code and
			// after parse failures, even while the draw request is still pending.
			if (DrawlotsGameDialog.this.osn_dialog.isShowing()) {
				DrawlotsGameDialog.this.osn_dialog.dismiss();
			}
		}
	};
	private Context context;
	private DrawlotsGameOpenDialog dialog;
	private OsnProgressDialog osn_dialog;
	private AccountSharePrefernce accountSharePrefernce;

	public DrawlotsGameOpenDialog getDialog() {
		return dialog;
	}

	public void setDialog(DrawlotsGameOpenDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * The progress dialog and preferences are built once here and reused on every click.
	 */
	public DrawlotsGameDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		this.osn_dialog = OsnProgressDialog.createDialog(context, "");
		this.accountSharePrefernce = new AccountSharePrefernce(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.game_drawlots_dialog);

		// Stretches the window to fill the screen and sets the dim amount behind it to 0.8.
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.height = WindowManager.LayoutParams.MATCH_PARENT;
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		p.dimAmount = 0.8f;
		getWindow().setAttributes(p);

		btn_drawlots_start = (Button) findViewById(R.id.btn_drawlots_start);
		btn_drawlots_start.setOnClickListener(onClickListener);
		Button btn_drawlots_cancel = (Button) findViewById(R.id.btn_drawlots_cancel);
		btn_drawlots_cancel.setOnClickListener(onClickListener);
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
}
