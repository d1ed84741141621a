/*
 * Shows the user's bet records for one game type, first from the local database cache and then
 * refreshed from the server. onCreate reads the cached rows into lists and shows them at once, or
 * shows the progress dialog if there are none; in both cases it starts GameRecordQueryTask, whose
 * reply goes to handler. The handler replaces lists with the server rows, rewrites the cache and
 * rebuilds the adapter. Swiping a row calls removeItem, which opens a confirmation dialog that
 * sends a delete request and, on success, removes the row from lists, the database and the list
 * view.
 */
package com.torvotia.stroe.activity.home;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.torvotia.stroe.activity.base.BaseActivity;
import com.torvotia.stroe.adapter.GameDetailAdapter;
import com.torvotia.stroe.db.DBAccess;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.GameRecordQueryTask;
import com.torvotia.stroe.task.GamerecordupdateTask;
import com.torvotia.stroe.util.SlideCutListView;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.torvotia.stroe.vo.GameDetail;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏押注记录
 */
public class GameDetailActivity extends BaseActivity implements SlideCutListView.RemoveListener{
	private TextView tv_gamerecord;
	private SlideCutListView lv_gamedetail;
	private GameDetailAdapter adapter;
	private List<GameDetail> lists;
	private DBAccess dbAccess;
	private OsnProgressDialog dialog;
	/**
	 * 0 means the cache was empty at start; -1 means cached rows were shown, so the handler must
	 * delete the old cached rows before inserting the fresh ones.
	 */
	private int is_dbaccess =0;
	private String visittime = "";//页面访问时间
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_detail);
		// Start time of this visit, passed to pagevisiter when the back button closes the page.
		visittime = sdf_time.format(new Date(System.currentTimeMillis()));
		setupView();
		bindListener();
		
		// Must run after setupView, which creates dbAccess and the progress dialog used below.
		lists = dbAccess.getGameDetailByGametype("bigsmallgame");
		
		if(lists.size()>0){
			adapter = new GameDetailAdapter(context, lists);
			lv_gamedetail.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			is_dbaccess = -1;
			GameRecordQueryTask task = new GameRecordQueryTask(context,handler);
			task.execute(new String[]{accountSharePrefernce.getPhonenum(),accountSharePrefernce.getPassword(),"bigorsmall"});
		}else{
			// With nothing cached to show, the progress dialog covers the wait; handler dismisses
			// it when the reply arrives.
			dialog.show();
			GameRecordQueryTask task = new GameRecordQueryTask(context,handler);
			task.execute(new String[]{accountSharePrefernce.getPhonenum(),accountSharePrefernce.getPassword(),"bigorsmall"});
		}
	}
	@Override
	protected void setupView() {
		super.setupView();
		navbtn_right.setVisibility(View.GONE);
		nav_msgnum.setVisibility(View.GONE);
		navbtn_left.setImageResource(R.drawable.top_icon_back);
		nav_title.setText("游戏押注记录");
		
		dialog = OsnProgressDialog.createDialog(context);
		
		dbAccess = new DBAccess(context.getContentResolver());
		
		tv_gamerecord = (TextView)findViewById(R.id.tv_gamerecord);
		
		lv_gamedetail = (SlideCutListView)findViewById(R.id.lv_gamedetail);
		// A transparent selector, so tapped rows get no highlight.
		lv_gamedetail.setSelector(new ColorDrawable(0));
		// Swiped rows are reported to removeItem below.
		lv_gamedetail.setRemoveListener(this);
	}

	private void bindListener() {
		navbtn_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.navbtn_left:
			// Reports the visit with its start time and page code "13" before closing.
			pagevisiter(visittime,"13");
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void removeItem(SlideCutListView.RemoveDirection direction, final int position) {
				
		// position is the swiped row's index in lists; the row stays until the server confirms the
		// delete.
		DeletegamerecordDialog oDialog = new DeletegamerecordDialog(context,position,R.style.CustomProgressDialog);
		oDialog.show();
		
	}
	/**
	 * Confirmation dialog for deleting one bet record; it keeps the row position and record id so
	 * its own handler can update lists, the cache and the adapter after the server replies.
	 */
	class DeletegamerecordDialog extends Dialog {
		private int position;
		private Context context;
		private OsnProgressDialog dialog1;
		private TextView msg_content;
		private String id;
		public DeletegamerecordDialog(Context context, int position, int theme) {
			super(context, theme);
			this.position = position;
			this.context = context;
			dialog1 = OsnProgressDialog.createDialog(context);
		}

		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.common_dialog);
			WindowManager.LayoutParams params = getWindow().getAttributes();
			// -1 is MATCH_PARENT, so the dialog window fills the screen.
			params.height = -1;
			params.width = -1;
			getWindow().setAttributes(params);
			msg_content = (TextView) findViewById(R.id.msg_content);
			msg_content.setText(Html.fromHtml("<font color='#ff0d00'>您确定要删除吗？</font>"));
			Button btn_cancle = (Button) findViewById(R.id.btn_cancle);
			btn_cancle.setOnClickListener(onClickListener);
			Button btn_ok = (Button) findViewById(R.id.btn_ok);
			btn_ok.setOnClickListener(onClickListener);
		}

		private View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_ok:
					// The confirmation closes first, then dialog1 shows while GamerecordupdateTask
					// sends phone, password and record id; the reply goes to this dialog's
					// handler, not the activity's.
					DeletegamerecordDialog.this.dismiss();
					GameDetail obj = lists.get(position);
					// Kept in a field because the handler needs it to delete the cached row.
					id = String.valueOf(obj.id);
					dialog1.show();
					GamerecordupdateTask aTask = new GamerecordupdateTask(context, handler);
					aTask.execute(new String[]{accountSharePrefernce.getPhonenum(),accountSharePrefernce.getPassword(),id});
					break;
				case R.id.btn_cancle:
					DeletegamerecordDialog.this.dismiss();
					break;
				}
			}
		};
		public void setOnClickListener(View.OnClickListener onClickListener) {
			this.onClickListener = onClickListener;
		}
		private OsnHandler handler = new OsnHandler(){
			public void  handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 200:
					// Success needs result "00" and a resultMsg containing the success text; "00"
					// with other text shows a failure toast, "99" shows the server's message, and
					// other codes show nothing.
					if("00".equals(getValue("result"))){
						if(getValue("resultMsg").contains("成功")){
							lists.remove(position);
							dbAccess.deleteGameDetailById(id);
							// lists is the list the adapter was built with, so removing from it
							// and notifying updates the view.
							adapter.notifyDataSetChanged();
							UIController.alertByToast(context, getValue("resultMsg"));
						}else{
							UIController.alertByToast(context, "删除记录失败");
						}
					}else{
						if("99".equals(getValue("result"))){
							UIController.alertByToast(context, getValue("resultMsg"));
						}
					}
					break;
				default:
					// Any message other than 200 shows the raw result text.
					UIController.alertByToast(context, result);
					break;
				}
				// dialog1 is dismissed whatever the outcome.
				if(dialog1.isShowing()){
					dialog1.dismiss();
				}
			}
		};
	}
	
	
	/**
	 * Receives the GameRecordQueryTask reply for the activity and decides between showing the list
	 * and the empty-record text.
	 */
	private OsnHandler handler = new OsnHandler() {
		
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				if("00".equals(getValue("result"))){
					try {
						// Each element of "resultList" becomes one GameDetail; a missing key
						// throws JSONException, which is only printed, so the rest of the update
						// is skipped.
						JSONArray jarr = new JSONObject(result).getJSONArray("resultList");
						if(lists.size()>0){
							// Empties lists in place, so the list object held by the current
							// adapter is reused rather than replaced.
							lists.removeAll(lists);
						}
						GameDetail obj = null;
						for(int i=0;i<jarr.length();i++){
							JSONObject jobj = jarr.getJSONObject(i);
							obj = new GameDetail();
							obj.createTime = jobj.getString("createTime");
							obj.flowchange = jobj.getInt("flowchange");
							obj.mobile = jobj.getString("mobile");
							obj.id = jobj.getInt("id");
							obj.status = jobj.getString("status");
							obj.gametype = jobj.getString("gametype");
							lists.add(obj);
						}
						if(lists.size()>0){
							lv_gamedetail.setVisibility(View.VISIBLE);
							tv_gamerecord.setVisibility(View.GONE);
							// With is_dbaccess 0 the cache was empty, so rows are just inserted;
							// with -1 the old "bigsmallgame" rows are cleared first so the cache
							// matches the server list.
							if(is_dbaccess != -1){
								for(int i=0;i<lists.size();i++){
									dbAccess.insertGameDetail(lists.get(i));
								}
							}else{
								dbAccess.deleteGameDetailByGametype("bigsmallgame");
								for(int i=0;i<lists.size();i++){
									dbAccess.insertGameDetail(lists.get(i));
								}
							}
							adapter = new GameDetailAdapter(context,lists);
							lv_gamedetail.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}else{
							lv_gamedetail.setVisibility(View.GONE);
							tv_gamerecord.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					// A result other than "00" shows the empty-record text instead of the list.
					lv_gamedetail.setVisibility(View.GONE);
					tv_gamerecord.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
			// Runs after any message; the isShowing check covers the case where cached rows meant
			// the dialog was never shown.
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			
		}
	};
	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);// 友盟统计数据分析
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);// 友盟统计数据分析
	}	
}
