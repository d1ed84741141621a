/*
 * Confirmation dialog that deletes one PK record. OK dismisses the dialog, stores the id of the
 * record at the given position and shows a progress dialog. It then starts GameDeletedicepkTask
 * with the phone number, the password, that id and "D". When the reply has result "00" and a
 * message containing the success word, the handler removes the first match for the id from
 * friends_send and from friends_get. It also removes the entry at position from lists and
 * refreshes the adapter. The progress dialog is closed after every reply.
 */
package com.torvotia.stroe.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.torvotia.stroe.adapter.PKrecordAdapter;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.GameDeletedicepkTask;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.torvotia.stroe.vo.PKrecord;
import com.rd.llbt.R;

import java.util.List;

public class DeletePKrecordDialog extends Dialog{
	private Button btn_cancle,btn_ok;
	private Context context;
	private TextView msg_content;
	private AccountSharePrefernce prefernce;
	private int position;
	private PKrecordAdapter adapter;
	private List<PKrecord> lists;
	private OsnProgressDialog dialog;
	/**
	 * Set on each OK press and read by the handler to find matching records, so a reply is matched
	 * against the most recently pressed record.
	 */
	private String id;
	/**
	 * Caller-owned lists, separate from lists, that are pruned in place when a delete succeeds.
	 */
	private List<PKrecord> friends_send,friends_get;
	
	public DeletePKrecordDialog(int position,Context context,List<PKrecord> lists,List<PKrecord> friends_send,List<PKrecord> friends_get,PKrecordAdapter adapter,int theme) {
		super(context,theme);
		this.position =position;
		this.context = context;
		this.adapter = adapter;
		this.friends_send = friends_send;
		this.friends_get = friends_get;
		this.lists = lists;
		prefernce = new AccountSharePrefernce(context);
		// Created once here and reused on every OK press; only the handler hides it.
		dialog = OsnProgressDialog.createDialog(context);
	}
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.common_dialog);
	ViewGroup.LayoutParams params = getWindow().getAttributes();
	params.height = ViewGroup.LayoutParams.MATCH_PARENT;
	params.width = ViewGroup.LayoutParams.MATCH_PARENT;
	
	getWindow().setAttributes((WindowManager.LayoutParams) params);
	
	msg_content = (TextView)findViewById(R.id.msg_content);
	msg_content.setText(Html.fromHtml("<font color='#ff0d00'>您确定要删除吗？</font>"));
	btn_cancle = (Button) findViewById(R.id.btn_cancle);
	btn_cancle.setOnClickListener(onClickListener);
	btn_ok = (Button) findViewById(R.id.btn_ok);
	btn_ok.setOnClickListener(onClickListener);
	
	
	
}
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btn_cancle:
					dismiss();
				break;
			case R.id.btn_ok:
				dismiss();
				//记录ID，删除标记为D
				PKrecord obj = lists.get(position);
				id = String.valueOf(obj.id);
				// Stays visible until the handler runs, which dismisses it whatever the reply.
				dialog.show();
				GameDeletedicepkTask aTask = new GameDeletedicepkTask(context, handler);
				aTask.execute(prefernce.getPhonenum(),prefernce.getPassword(),id,"D");
				break;
			default:
				break;
			}	
		}
	};
	public void setOnClickListener(View.OnClickListener onClickListener){
		this.onClickListener = onClickListener;
	}
	private OsnHandler handler = new OsnHandler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				
				if("00".equals(getValue("result")))//执行成功
				{
					if(getValue("resultMsg").contains("成功")){
						for (int i = 0; i < friends_send.size(); i++) {
							// The int id is concatenated with "" so it compares as a string
							// against the stored String id. Only the first match is removed before
							// the loop breaks.
							if (id.equals(friends_send.get(i).id+"")) {
								friends_send.remove(i);
								break;
							}
						}
						for (int i = 0; i < friends_get.size(); i++) {
							if (id.equals(friends_get.get(i).id+"")) {
								friends_get.remove(i);
								break;
							}
						}
						// This removes by position, not by id, so lists must still hold the same
						// record at position when the reply arrives.
						lists.remove(position);
						adapter.notifyDataSetChanged();
						UIController.alertByToast(context, getValue("resultMsg"));
					}else{
						UIController.alertByToast(context, "删除pk记录失败");
					}
				} else if ("99".equals(getValue("result")))//执行失败
				{
					// A "99" result shows the server's message. Any other result value under code
					// 200 shows no toast.
					UIController.alertByToast(context, getValue("resultMsg"));
				}
				break;
			default:
				// Non-200 codes show the raw result text.
				UIController.alertByToast(context,result);
				break;
			}
			// Runs after every branch, so the progress dialog closes on success, failure or an
			// unexpected code.
			if (dialog.isShowing()) {
				
				dialog.dismiss();
			}
		}
	};
};
