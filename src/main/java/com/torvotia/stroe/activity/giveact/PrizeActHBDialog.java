/*
 * Shows a full-screen dialog whose single button asks the server for a prize and then applies it.
 * The button closes the dialog, shows a progress spinner and runs SendprizeTask. handler_sendprize
 * then picks a PrizeActPromptDialog from the returned "puzzler" code, and for codes "1" and "2" it
 * also requests virtual flow through PrizevirtualflowTask. A successful grant makes handler_24 run
 * UserqueryTask, and handler_user copies the fresh score and virtual flow into
 * AccountSharePrefernce and broadcasts the score and flow update actions. Each task is started
 * only from the previous handler, so the steps run in this order.
 */
package com.torvotia.stroe.activity.giveact;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.db.DBAccess;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.PrizevirtualflowTask;
import com.torvotia.stroe.task.SendprizeTask;
import com.torvotia.stroe.task.UserqueryTask;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.rd.llbt.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PrizeActHBDialog extends Dialog {
	private Button btn_open_hb;
	private Context context;
	private AccountSharePrefernce prefernce;
	private OsnProgressDialog dialog;
	
	/**
	 * Formats the order time sent with the prize request as a local date and time to the second.
	 */
	@SuppressLint("SimpleDateFormat")
	public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public PrizeActHBDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		new DBAccess(context.getContentResolver());
		prefernce = new AccountSharePrefernce(context);
		dialog = OsnProgressDialog.createDialog(context);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.acthome_hb_dialog);
		// Stretches the window to fill the screen; the cast holds because a dialog window's
		// getAttributes returns WindowManager.LayoutParams.
		ViewGroup.LayoutParams params = getWindow().getAttributes();
		params.height = ViewGroup.LayoutParams.FILL_PARENT;
		params.width = ViewGroup.LayoutParams.FILL_PARENT;
		getWindow().setAttributes((WindowManager.LayoutParams) params);
		btn_open_hb = (Button) findViewById(R.id.btn_open_hb);
		btn_open_hb.setOnClickListener(onClickListener);
	}

	/**
	 * Set on the button in onCreate, so setOnClickListener has an effect only if it is called
	 * before the dialog is first shown.
	 */
	private android.view.View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_open_hb:
				// This dialog closes before the request is sent, while the separate progress
				// dialog stays up until handler_sendprize finishes.
				PrizeActHBDialog.this.dismiss();
				dialog.show();
				String orderTime = sdf.format(new Date(System.currentTimeMillis()));
				SendprizeTask task = new SendprizeTask(context,handler_sendprize);
				// Arguments are phone number, password, order time, then a fixed "0".
				task.execute(new String[]{prefernce.getPhonenum(),
						 				  prefernce.getPassword(),
						 				  orderTime,
						 				  "0"});
				break;
			default:
				break;
			}
		}
	};

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	private OsnHandler handler_sendprize = new OsnHandler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				try{
				// Code "0" toasts the result text. Codes "1" to "10" each show the prompt keyed
				// "open_hb_tel_" plus the code, and any other value shows nothing.
				String puzzler = this.getValue("puzzler");
				if(puzzler.equals("0")){
					UIController.alertByToast_short(PrizeActHBDialog.this.context, this.getValue("result"));
				}else if(puzzler.equals("1")){
					PrizeActPromptDialog prizehbDialog = new PrizeActPromptDialog(PrizeActHBDialog.this.context,"open_hb_tel_1","",R.style.CustomProgressDialog);
					prizehbDialog.show();
					// Code "1" requests an amount of "100" and code "2" requests "10". Codes 3 to
					// 10 start no further task, so no balance refresh follows for them.
					PrizevirtualflowTask task = new PrizevirtualflowTask(PrizeActHBDialog.this.context,handler_24);
					task.execute(new String[]{prefernce.getPhonenum(),
											  prefernce.getPassword(),
											  "100"});
				}else if(puzzler.equals("2")){
					PrizeActPromptDialog prizehbDialog = new PrizeActPromptDialog(PrizeActHBDialog.this.context,"open_hb_tel_2","",R.style.CustomProgressDialog);
					prizehbDialog.show();
					PrizevirtualflowTask task = new PrizevirtualflowTask(PrizeActHBDialog.this.context,handler_24);
					task.execute(new String[]{prefernce.getPhonenum(),
											  prefernce.getPassword(),
											  "10"});
				}else if(puzzler.equals("3")){
					PrizeActPromptDialog prizehbDialog = new PrizeActPromptDialog(PrizeActHBDialog.this.context,"open_hb_tel_3","",R.style.CustomProgressDialog);
					prizehbDialog.show();
					
				}else if(puzzler.equals("4")){
					PrizeActPromptDialog prizehbDialog = new PrizeActPromptDialog(PrizeActHBDialog.this.context,"open_hb_tel_4","",R.style.CustomProgressDialog);
					prizehbDialog.show();
				}else if(puzzler.equals("5")){
					PrizeActPromptDialog prizehbDialog = new PrizeActPromptDialog(PrizeActHBDialog.this.context,"open_hb_tel_5","",R.style.CustomProgressDialog);
					prizehbDialog.show();
				}else if(puzzler.equals("6")){
					PrizeActPromptDialog prizehbDialog = new PrizeActPromptDialog(PrizeActHBDialog.this.context,"open_hb_tel_6","",R.style.CustomProgressDialog);
					prizehbDialog.show();
				}else if(puzzler.equals("7")){
					PrizeActPromptDialog prizehbDialog = new PrizeActPromptDialog(PrizeActHBDialog.this.context,"open_hb_tel_7","",R.style.CustomProgressDialog);
					prizehbDialog.show();
				}else if(puzzler.equals("8")){
					PrizeActPromptDialog prizehbDialog = new PrizeActPromptDialog(PrizeActHBDialog.this.context,"open_hb_tel_8","",R.style.CustomProgressDialog);
					prizehbDialog.show();
				}else if(puzzler.equals("9")){
					PrizeActPromptDialog prizehbDialog = new PrizeActPromptDialog(PrizeActHBDialog.this.context,"open_hb_tel_9","",R.style.CustomProgressDialog);
					prizehbDialog.show();
				}else if(puzzler.equals("10")){
					PrizeActPromptDialog prizehbDialog = new PrizeActPromptDialog(PrizeActHBDialog.this.context,"open_hb_tel_10","",R.style.CustomProgressDialog);
					prizehbDialog.show();
				}
				}catch(Exception e){
					// Any exception while reading the code or showing a prompt is printed and not
					// rethrown, so the progress dialog below still closes.
					e.printStackTrace();
					System.out.println(e.getMessage());
					
				}
				break;

			default:
				break;
			}
			// Runs for every message, including non-200 ones that show nothing else.
			if(PrizeActHBDialog.this.dialog.isShowing()){
			    PrizeActHBDialog.this.dialog.dismiss();
			}
		}
	};
	
	/**
	 * Handles the flow-grant reply. Only "00" goes on to refresh the user's data, and the
	 * dismissal below does nothing if handler_sendprize already closed the progress dialog.
	 */
	private OsnHandler handler_24 = new OsnHandler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				if(this.getValue("result").equals("00")){
					UserqueryTask aTask = new UserqueryTask(PrizeActHBDialog.this.context,handler_user);
					aTask.execute(new String[]{prefernce.getPhonenum(),prefernce.getPassword()});
				}else if(this.getValue("result").equals("99")){
					UIController.alertByToast(PrizeActHBDialog.this.context,this.getValue("resultMsg"));
				}else UIController.alertByToast(PrizeActHBDialog.this.context,"赠送失败");
				break;
			default:
				break;
			}
			if(PrizeActHBDialog.this.dialog.isShowing()){
		    	PrizeActHBDialog.this.dialog.dismiss();
		    }
		}
	};
	
	/**
	 * Parses the raw result string instead of using getValue, because userList holds a JSON object
	 * encoded as a string. If userList is missing, the inner parse throws JSONException, which is
	 * printed and leaves the preferences untouched. A missing score reads as 0 and a missing
	 * virtualflow reads as an empty string.
	 */
	private OsnHandler handler_user = new OsnHandler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			System.out.println("result:"+msg.what);
			switch (msg.what) {
			case 200:
				if("00".equals(this.getValue("result"))){
					try{
						JSONObject json = new JSONObject(result);
						JSONObject array = new JSONObject(json.optString("userList"));
						prefernce.setScore(String.valueOf(array.optInt("score")));
						prefernce.setVirtualflow(array.optString("virtualflow"));
						Intent intent=new Intent();
						intent.setAction("com.torvotia.stroe.score");
						PrizeActHBDialog.this.context.sendBroadcast(intent);
						Intent intent2=new Intent();
						intent2.setAction("com.torvotia.stroe.flow");
						PrizeActHBDialog.this.context.sendBroadcast(intent2);
					}catch(JSONException e){
						e.printStackTrace();
					}
				}
				// Any 200 reply other than "00" is dropped without a message.
				break;
			default:
				// Non-200 messages toast the inherited result text.
				UIController.alertByToast(PrizeActHBDialog.this.context,result);
				break;
			}
		}
	};
}
