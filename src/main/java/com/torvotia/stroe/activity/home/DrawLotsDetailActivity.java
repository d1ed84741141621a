/*
 * Shows the user's draw-game records, first from the local database cache and then replaced by
 * server results, and lets a row be swiped away to delete it. onCreate loads cached "drawgame"
 * rows; if any exist they are shown at once and is_dbaccess becomes -1, otherwise a progress
 * dialog is shown. GameRecordQueryTask then reports to handler, which refills the same list from
 * the server reply and rewrites the cache. A swipe opens DeletegamerecordDialog; on confirm it
 * runs GamerecordupdateTask, and on success it removes the row by position from the list and by id
 * from the database.
 */
package com.torvotia.stroe.activity.home;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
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

public class DrawLotsDetailActivity  extends BaseActivity implements SlideCutListView.RemoveListener {

	
	private SlideCutListView lv_relay_gamedetail;
	private List<GameDetail> lists;
	private OsnProgressDialog   dialog;
	private GameDetailAdapter   adapter;
	private  DBAccess     dbAccess;
	private  TextView  tv_relay_gamerecord;
	/**
	 * -1 means the cache held rows at startup, so the server result must replace them instead of
	 * being appended.
	 */
	private  int  is_dbaccess=0;
	//页面访问时间
	private String visittime = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drawlots_game_detail);
		//初始化访问时间
		visittime = sdf_time.format(new Date(System.currentTimeMillis()));
		setupView();
		bindListener();
		// dbAccess is created in setupView, so setupView must run before this query.
		lists=	dbAccess.getGameDetailByGametype("drawgame");
		if(lists.size()>0){//数据库中存在数据
			adapter = new GameDetailAdapter(context,lists);
			lv_relay_gamedetail.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			is_dbaccess=-1;
		}else{
			dialog.show();
		}
		GameRecordQueryTask  task=new GameRecordQueryTask(context, handler);
		// Arguments are phone number, password and game type; the reply comes back through
		// handler.
		task.execute(accountSharePrefernce.getPhonenum(),accountSharePrefernce.getPassword(),"drawgame");
	}

	@Override
	protected void setupView() {
		super.setupView();
		navbtn_right.setVisibility(View.GONE);
		nav_msgnum.setVisibility(View.GONE);	
		navbtn_left.setImageResource(R.drawable.top_icon_back);
		nav_title.setText("抽签游戏记录");
		dialog =OsnProgressDialog.createDialog(context);
		dbAccess=new DBAccess(getContentResolver());
		tv_relay_gamerecord=(TextView) findViewById(R.id.tv_relay_gamerecord);
		lv_relay_gamedetail=(SlideCutListView) findViewById(R.id.lv_relay_gamedetail);
		// A transparent selector hides the default row highlight.
		lv_relay_gamedetail.setSelector(new ColorDrawable(0));
		lv_relay_gamedetail.setRemoveListener(this);
	}

	private void bindListener(){
		navbtn_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.navbtn_left:
			pagevisiter(visittime, "37");
			finish();
			break;

		}
	}

	private OsnHandler handler =new OsnHandler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				// getValue and result come from OsnHandler's parsing of the task reply; only "00"
				// is treated as success.
				if("00".equals(getValue("result"))){
					try {
						JSONArray jarr=new JSONObject(result).getJSONArray("resultList");
						//先移除旧的数据
						if(lists.size()>0){
							// Clears the list in place, so the list object stays the one later
							// indexed by delete positions.
							lists.removeAll(lists);
						}
						for (int i = 0; i < jarr.length(); i++) {
							JSONObject jobj=jarr.getJSONObject(i);
							GameDetail  obj=new GameDetail();
							obj.createTime=jobj.getString("createTime");
							obj.flowchange=jobj.getInt("flowchange");
							obj.mobile=jobj.getString("mobile");
							obj.id=jobj.getInt("id");
							obj.status=jobj.getString("status");
							obj.gametype=jobj.getString("gametype");
							lists.add(obj);
						}
						if(lists.size()>0){
							lv_relay_gamedetail.setVisibility(View.VISIBLE);
							tv_relay_gamerecord.setVisibility(View.GONE);
							// Without cached rows the server rows are inserted directly; with
							// cached rows all "drawgame" rows are deleted first so nothing is
							// duplicated.
							if(is_dbaccess!=-1){
								for (int i = 0; i < lists.size(); i++) {
									dbAccess.insertGameDetail(lists.get(i));
								} 
								
							}else{
								dbAccess.deleteGameDetailByGametype("drawgame");
								for (int i = 0; i < lists.size(); i++) {
									dbAccess.insertGameDetail(lists.get(i));
								}
							}
							
							adapter = new GameDetailAdapter(context,lists);
							lv_relay_gamedetail.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}else{
							tv_relay_gamerecord.setVisibility(View.VISIBLE);
							lv_relay_gamedetail.setVisibility(View.GONE);
							UIController.alertByToast(context, "您还没有参加过游戏哦。");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}				
				}else{
					// Any result other than "00" shows the empty-state text and hides the list.
					tv_relay_gamerecord.setVisibility(View.VISIBLE);
					lv_relay_gamedetail.setVisibility(View.GONE);
					UIController.alertByToast(context, "您还没有参加过游戏哦。");
				}
				break;
			default:
				break;
			}
			// The progress dialog is dismissed after every message, whether it is handled or not.
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}

	};


	@Override
	public void removeItem(
			com.torvotia.stroe.util.SlideCutListView.RemoveDirection direction,
			int position) {
		// position is the swiped row's index into lists and is carried into the dialog for the
		// delete.
		DeletegamerecordDialog  oDialog=new DeletegamerecordDialog(context, position, R.style.CustomProgressDialog);
		oDialog.show();

	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	class DeletegamerecordDialog  extends Dialog{
		private Context context;
		private int position;
		private OsnProgressDialog dialog1;
		private TextView msg_content;
		private String id;
		public DeletegamerecordDialog(Context context, int position,
				int theme) {
			super(context, theme);
			this.position=position;
			this.context=context;
			// Has its own progress dialog, separate from the activity's loading dialog.
			dialog1=OsnProgressDialog.createDialog(context);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.common_dialog);
			// Stretches the dialog window to fill the screen in both directions.
			ViewGroup.LayoutParams params = getWindow().getAttributes();
			params.height = ViewGroup.LayoutParams.FILL_PARENT;
			params.width = ViewGroup.LayoutParams.FILL_PARENT;
			getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
			msg_content=(TextView) findViewById(R.id.msg_content);
			msg_content.setText(Html.fromHtml("<font color='#ff0d00'>您确定要删除吗？</font>"));
			Button  btn_cancle=(Button) findViewById(R.id.btn_cancle);
			btn_cancle.setOnClickListener(onClickListener);
			Button  btn_ok=(Button) findViewById(R.id.btn_ok);
			btn_ok.setOnClickListener(onClickListener);
		}

		public void setOnClickListener(View.OnClickListener onClickListener) {
			this.onClickListener = onClickListener;
		}

		private View.OnClickListener onClickListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_cancle:
					DeletegamerecordDialog.this.dismiss();
					break;
				case R.id.btn_ok:
					DeletegamerecordDialog.this.dismiss();
					// Looks up the record before the request is made; id is kept in a field so the
					// handler can delete the same row from the database.
					GameDetail obj = lists.get(position);
					id=String.valueOf(obj.id);
					dialog1.show();		
					GamerecordupdateTask   aTask=new GamerecordupdateTask(context, handler);
					// Arguments are phone number, password and the record id.
					aTask.execute(accountSharePrefernce.getPhonenum(),accountSharePrefernce.getPassword(),id);
					break;
				}

			}
		};
		private OsnHandler  handler=new OsnHandler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 200:
					if("00".equals(getValue("result"))){
						// Deletion counts as done only when result is "00" and resultMsg contains
						// "成功"; otherwise a failure toast is shown.
						if(getValue("resultMsg").contains("成功")){
							// Removes by list index, then by database id, then refreshes the
							// adapter, which holds this same list.
							lists.remove(position);
							dbAccess.deleteGameDetailById(id);
							adapter.notifyDataSetChanged();
							UIController.alertByToast(context, getValue("resultMsg"));
						}else{
							UIController.alertByToast(context, "删除记录失败");
						}

					}else if("99".equals(getValue("result"))){
						UIController.alertByToast(context, getValue("resultMsg"));
					}
					break;
				default:
					// A message other than 200 shows the raw result text.
					UIController.alertByToast(context, result);
					break;
				}
				if(dialog1.isShowing()){
					dialog1.dismiss();
				}


			}};
	}

}
