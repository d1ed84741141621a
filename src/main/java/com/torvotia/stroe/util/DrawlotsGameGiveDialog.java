/*
 * Shows a full-screen dialog that opens a draw tied to a message id, in one of two modes chosen by
 * drawflag: sendmsg or relaysendmsg. The open button runs DrawgameTask with the stored
 * credentials, the message id and a mode argument. handler_please then saves the results, sends
 * two broadcasts, and either shows a DrawlotsGameOpenDialog or starts RelayFinishDrawGameActivity.
 * The msgid, draw_flow and fdgame fields are static, so all instances share them, and the latest
 * constructor call or reply overwrites them.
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
import android.widget.TextView;

import com.torvotia.stroe.activity.home.RelayFinishDrawGameActivity;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.DrawgameTask;
import com.rd.llbt.R;

import org.json.JSONException;
import org.json.JSONObject;

public class DrawlotsGameGiveDialog extends Dialog {

	private String give_content = "";
	private TextView tv_drawlots_give;
	private String drawflag = "";
	private TextView tv_relay_draw_content;
	/**
	 * Blocks a second DrawgameTask while one is in flight. The click sets it, and the first line
	 * of handler_please clears it for any message code.
	 */
	private boolean isDrawing = false;
	/**
	 * Static and shared across instances. The constructor stores the int message id as text, so 42
	 * becomes "42".
	 */
	public static String msgid = "";
	public static String draw_flow = "";
	public static String fdgame = "";

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_drawlots_open_btn:
				if (DrawlotsGameGiveDialog.this.isDrawing) {
					break;
				}
				DrawlotsGameGiveDialog.this.isDrawing = true;
				DrawgameTask drawgameTask = new DrawgameTask(
						DrawlotsGameGiveDialog.this.context,
						DrawlotsGameGiveDialog.this.handler_please);
				// Only the two known flags start a task: sendmsg passes 0 as the fourth argument
				// and relaysendmsg passes -1. The null checks keep a null flag from reaching
				// equals.
				if (DrawlotsGameGiveDialog.this.drawflag != null
						&& DrawlotsGameGiveDialog.this.drawflag
								.equals("sendmsg")) {
					drawgameTask.execute(DrawlotsGameGiveDialog.this.accountSharePrefernce
							.getPhonenum(),
							DrawlotsGameGiveDialog.this.accountSharePrefernce
									.getPassword(),
							DrawlotsGameGiveDialog.msgid, "0");
				} else if (DrawlotsGameGiveDialog.this.drawflag != null
						&& DrawlotsGameGiveDialog.this.drawflag
								.equals("relaysendmsg")) {
					drawgameTask.execute(DrawlotsGameGiveDialog.this.accountSharePrefernce
							.getPhonenum(),
							DrawlotsGameGiveDialog.this.accountSharePrefernce
									.getPassword(),
							DrawlotsGameGiveDialog.msgid, "-1");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Only code 200 is parsed. For 206 and any other code the handler only clears isDrawing.
	 */
	private OsnHandler handler_please = new OsnHandler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DrawlotsGameGiveDialog.this.isDrawing = false;
			JSONObject json;
			switch (msg.what) {
			case 200:
				try {
					json = new JSONObject(result);
					if (json.getString("result").equals("00")) {
						// These values go into the static fields, so they stay readable through
						// the class after this dialog is dismissed.
						draw_flow = getValue("resultMsg");
						fdgame = getValue("interact");
						// Two broadcasts go out: drawmsg first, then flow after the new flow value
						// is stored, so flow receivers see the saved value.
						Intent intent = new Intent();
						intent.setAction("com.torvotia.stroe.drawmsg");
						DrawlotsGameGiveDialog.this.context
								.sendBroadcast(intent);
						String virtualflow = getValue("flow");
						DrawlotsGameGiveDialog.this.accountSharePrefernce
								.setVirtualflow(virtualflow);
						Intent flow_intent = new Intent();
						flow_intent.setAction("com.torvotia.stroe.flow");
						DrawlotsGameGiveDialog.this.context
								.sendBroadcast(flow_intent);

						if (DrawlotsGameGiveDialog.this.drawflag != null
								&& DrawlotsGameGiveDialog.this.drawflag
										.equals("sendmsg")) {
							DrawlotsGameOpenDialog dialog = new DrawlotsGameOpenDialog(
									DrawlotsGameGiveDialog.this.context,
									R.style.CustomProgressDialog, draw_flow,
									fdgame, "");
							dialog.show();
						} else if (DrawlotsGameGiveDialog.this.drawflag != null
								&& DrawlotsGameGiveDialog.this.drawflag
										.equals("relaysendmsg")) {
							Intent open_intent = new Intent(
									DrawlotsGameGiveDialog.this.context,
									RelayFinishDrawGameActivity.class);
							// draw_flow is parsed to an int for the extra, so a non-numeric
							// resultMsg throws NumberFormatException here. isopenDraw is sent as
							// an empty string.
							open_intent.putExtra("draw_flow", Integer
									.parseInt(draw_flow));
							open_intent.putExtra("fdgame", fdgame);
							open_intent.putExtra("isopenDraw", "");
							DrawlotsGameGiveDialog.this.context
									.startActivity(open_intent);
						}
						// After the broadcasts, the dialog is dismissed in either mode, and also
						// when the flag matches neither mode.
						DrawlotsGameGiveDialog.this.dismiss();
					} else if (json.getString("result").equals("99")) {
						String resultmsg = getValue("resultMsg");
						if (resultmsg.contains("抽签次数不足")) {
							UIController
									.alertByToast(
											DrawlotsGameGiveDialog.this.context,
											resultmsg);
							DrawlotsGameGiveDialog.this.dismiss();
						} else {
							UIController
									.alertByToast(
											DrawlotsGameGiveDialog.this.context,
											resultmsg);
							DrawlotsGameGiveDialog.this.dismiss();
						}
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
	private Context context;
	private AccountSharePrefernce accountSharePrefernce;

	/**
	 * msgid is stored statically rather than per instance, so creating another instance before a
	 * click changes the id that this one sends.
	 */
	public DrawlotsGameGiveDialog(Context context, int theme,
			String give_content, int msgid, String drawflag) {
		super(context, theme);
		this.context = context;
		this.give_content = give_content;
		this.drawflag = drawflag;
		DrawlotsGameGiveDialog.msgid = String.valueOf(msgid);
		this.accountSharePrefernce = new AccountSharePrefernce(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.game_drawlots_give_dialog);

		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.height = WindowManager.LayoutParams.MATCH_PARENT;
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		p.dimAmount = 0.8f;
		getWindow().setAttributes(p);

		tv_drawlots_give = (TextView) findViewById(R.id.tv_drawlots_give);
		tv_relay_draw_content = (TextView) findViewById(R.id.tv_relay_draw_content);
		// An empty give_content leaves both text views as the layout defines them, and a null
		// give_content would throw here. For relaysendmsg the texts are fixed, and give_content is
		// only checked for being non-empty.
		if (!give_content.equals("")) {
			if (drawflag != null && drawflag.equals("sendmsg")) {
				tv_drawlots_give.setText(give_content);
				tv_relay_draw_content.setText("");
			} else if (drawflag != null && drawflag.equals("relaysendmsg")) {
				tv_drawlots_give.setText("接力成功");
				tv_relay_draw_content.setText("送你一只”上上签“打开有惊喜哦");
			}
		}
		Button btn_drawlots_open_btn = (Button) findViewById(R.id.btn_drawlots_open_btn);
		btn_drawlots_open_btn.setOnClickListener(onClickListener);
	}

	/**
	 * This replaces the field only. The open button keeps the listener bound in onCreate, so the
	 * call has effect only before the dialog is first shown.
	 */
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
}
