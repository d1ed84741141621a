/*
 * Confirmation dialog that deletes one message from a caller-owned list. Pressing OK dismisses the
 * dialog, then starts MessageUpdateTask with the stored phone number, the password, the id of the
 * message at the given position and the mode "D". The task reports back through the OsnHandler
 * field. If the reply message contains the success word, the handler removes the matching entry
 * from the list and the local database, broadcasts the deletion and refreshes the adapter. The
 * list and the adapter are changed in place and are not copied.
 */
package com.torvotia.stroe.util;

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

import com.torvotia.stroe.adapter.MessageAdapter;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.db.DBAccess;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.MessageUpdateTask;
import com.torvotia.stroe.view.MessageInfo;
import com.rd.llbt.R;

import java.util.List;

public class DeleteMsgDialog extends Dialog{
	private Button btn_cancle,btn_ok;
	private Context context;
	private DBAccess dbAccess;
	private TextView msg_content;
	private AccountSharePrefernce prefernce;
	private int position;
	private MessageAdapter adapter;
	private List<MessageInfo> msg_list;
	/**
	 * Passed through unchanged as the "flag_msg" extra of the deletion broadcast.
	 */
	private String flag_msg = "";
	
	/**
	 * position must still index msg_list when OK is pressed, and theme is the style resource
	 * handed to Dialog.
	 */
	public DeleteMsgDialog(int position,Context context,List<MessageInfo> msg_list,MessageAdapter adapter,int theme,String flag_msg) {
		super(context,theme);
		this.position =position;
		this.context = context;
		this.adapter = adapter;
		this.msg_list = msg_list;
		this.flag_msg = flag_msg;
		dbAccess = new DBAccess(context.getContentResolver());
		prefernce = new AccountSharePrefernce(context);
	}
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.common_dialog);
	// The window attributes are stretched to fill both dimensions and then written back. The later
	// cast holds because a dialog window's attributes are WindowManager.LayoutParams.
	ViewGroup.LayoutParams params = getWindow().getAttributes();
	params.height = ViewGroup.LayoutParams.MATCH_PARENT;
	params.width = ViewGroup.LayoutParams.MATCH_PARENT;
	
	getWindow().setAttributes((WindowManager.LayoutParams) params);
	
	msg_content = (TextView)findViewById(R.id.msg_content);
	msg_content.setText(Html.fromHtml("<font color='#ff0d00'>您确定要删除吗？</font>"));
	btn_cancle = (Button) findViewById(R.id.btn_cancle);
	// Both buttons get whatever listener the field holds at this moment.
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
				// This runs after dismiss(), using the position fixed at construction, so the list
				// must not have shifted since the dialog was built.
				MessageInfo message = msg_list.get(position);
				String msgid = String.valueOf(message.msginfo.id);
				MessageUpdateTask aTask = new MessageUpdateTask(context, handler);
				aTask.execute(prefernce.getPhonenum(),prefernce.getPassword(),msgid,"D");
				break;
			default:
				break;
			}	
		}
	};
	/**
	 * Call this before the dialog is first shown, because onCreate attaches the field's current
	 * listener to both buttons.
	 */
	public void setOnClickListener(View.OnClickListener onClickListener){
		this.onClickListener = onClickListener;
	}
	private OsnHandler handler = new OsnHandler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				// Takes the text after the first '|', so "ok|42" gives "42". With no '|', indexOf
				// returns -1 and the whole string is used.
				String msgid = result.substring(result.indexOf("|")+1, result.length());
				if(getValue("resultMsg").contains("成功")){
					for (int i = 0; i < msg_list.size(); i++) {
						// Integer.valueOf throws NumberFormatException if the extracted text is
						// not a number.
						if (msg_list.get(i).msginfo.id == Integer.valueOf(msgid)) {
							msg_list.remove(i);
							dbAccess.deleteMessageById(msgid);
							Intent intent1 = new Intent();
					        intent1.setAction("com.torvotia.stroe.detelemsg");
					        intent1.putExtra("flag_msg", flag_msg);
					        intent1.putExtra("flag_msgid", position);
					        context.sendBroadcast(intent1);
							UIController.alertByToast(context, "删除成功");
						}
						adapter.notifyDataSetChanged();
					}
				}else{
					UIController.alertByToast(context, "删除失败");
				}
				
				break;
			default:
				// Any other what code shows the raw result text as a toast.
				UIController.alertByToast(context,result);
				break;
			}
		}
	};
};
