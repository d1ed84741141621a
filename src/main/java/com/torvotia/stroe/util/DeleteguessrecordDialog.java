/*
 * Shows a full-screen confirmation. On OK it keeps the id of the record at position, shows a
 * progress dialog and runs GameSumgamedeleteTask with the stored phone number, password and that
 * id. The OsnHandler gets the reply and, on success, removes lists[position], deletes the cached
 * row by the kept id and refreshes the adapter. position, id and lists are shared between the
 * click and the handler, so position must still point at the same record when the reply arrives.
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

import com.torvotia.stroe.adapter.GuessDetailAdapter;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.db.DBAccess;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.GameSumgamedeleteTask;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.torvotia.stroe.vo.GuessRecord;
import com.rd.llbt.R;

import java.util.List;

/**
 * Confirms deleting the guess-sum record at position. After the server confirms, the record is
 * removed from lists and from the local cache.
 */
public class DeleteguessrecordDialog extends Dialog{
	private Button btn_cancle,btn_ok;
	private Context context;
	private TextView msg_content;
	private AccountSharePrefernce prefernce;
	private int position;
	private GuessDetailAdapter adapter;
	private List<GuessRecord> lists;
	private OsnProgressDialog dialog;
	private DBAccess dbAccess;
	private String id;
	
	public DeleteguessrecordDialog(int position,Context context,List<GuessRecord> lists,GuessDetailAdapter adapter,int theme) {
		super(context,theme);
		this.position =position;
		this.context = context;
		this.adapter = adapter;
		this.lists = lists;
		prefernce = new AccountSharePrefernce(context);
		dbAccess = new DBAccess(context.getContentResolver());
		dialog = OsnProgressDialog.createDialog(context);
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_dialog);
		// The window is stretched to fill the screen in both directions.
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
	/**
	 * Field initialisers run before the constructor body and before onCreate, so this listener
	 * exists when onCreate attaches it.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btn_cancle:
				dismiss();
				break;
			case R.id.btn_ok:
				// The confirmation closes at once; the task still holds the handler, so the reply
				// is processed after dismissal.
				dismiss();
				GuessRecord obj = lists.get(position);
				// Kept so the handler deletes the same row from the local cache.
				id = String.valueOf(obj.getId());
				dialog.show();
				GameSumgamedeleteTask aTask = new GameSumgamedeleteTask(context, handler);
				aTask.execute(prefernce.getPhonenum(),prefernce.getPassword(),id);
				break;
			default:
				break;
			}	
		}
	};
	/**
	 * Replaces the field only; buttons wired in onCreate keep the earlier listener, so this must
	 * run before the dialog is first shown.
	 */
	public void setOnClickListener(View.OnClickListener onClickListener){
		this.onClickListener = onClickListener;
	}
	private OsnHandler handler = new OsnHandler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any code other than 200 shows result as a toast.
			switch (msg.what) {
			case 200:
				// Result "00" with resultMsg containing "成功" is success; "99" shows the server
				// message, and any other result code shows nothing.
				if("00".equals(getValue("result"))){
					if(getValue("resultMsg").contains("成功")){
						// The list entry is removed by index and the cache row by the kept id, so
						// both refer to one record only while position is unchanged.
						lists.remove(position);
						dbAccess.deleteGuessDetailById(id);
						adapter.notifyDataSetChanged();
						UIController.alertByToast(context, getValue("resultMsg"));
					}else{
						UIController.alertByToast(context, "删除记录失败");
					}
				} else if ("99".equals(getValue("result"))){
					UIController.alertByToast(context, getValue("resultMsg"));
				}
				break;
			default:
				UIController.alertByToast(context,result);
				break;
			}
			// The progress dialog closes for every outcome, including codes other than 200.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	};
}
