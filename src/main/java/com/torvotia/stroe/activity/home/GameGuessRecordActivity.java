/*
 * Shows the user's guess-sum game records with the same cache-then-server pattern. onCreate loads
 * cached records and shows them or the progress dialog, then always starts GameSumgamequeryTask;
 * handler_gamequery replaces lists with the server rows, clears and rewrites the cache, and
 * rebuilds the adapter. Deleting a swiped row is handed to DeleteguessrecordDialog, which receives
 * lists and the adapter.
 */
package com.torvotia.stroe.activity.home;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvotia.stroe.activity.base.BaseActivity;
import com.torvotia.stroe.adapter.GuessDetailAdapter;
import com.torvotia.stroe.db.DBAccess;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.GameSumgamequeryTask;
import com.torvotia.stroe.util.DeleteguessrecordDialog;
import com.torvotia.stroe.util.SlideCutListView;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.torvotia.stroe.vo.GuessRecord;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 竞猜值记录
 */
public class GameGuessRecordActivity extends BaseActivity implements SlideCutListView.RemoveListener{
	private SlideCutListView lv_guessdetail;
	private GuessDetailAdapter adapter;
	/**
	 * Replaced by the database list in onCreate.
	 */
	private List<GuessRecord> lists = new ArrayList<GuessRecord>();
	private DBAccess dbAccess;
	private OsnProgressDialog dialog;
	private TextView tv_record;
	private String visittime = "";//页面访问时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guess_record);
		visittime = sdf_time.format(new Date(System.currentTimeMillis()));
		setupView();
		// Must run after setupView, which creates dbAccess.
		lists = dbAccess.getAllGuessDetail();
		if(lists.size()>0){
			adapter = new GuessDetailAdapter(context, lists);
			lv_guessdetail.setAdapter(adapter);
		}else{
			// With an empty cache the progress dialog stays until the handler replies.
			dialog.show();
		}
		// Runs in both branches, so cached rows are always refreshed from the server.
		GameSumgamequeryTask task = new GameSumgamequeryTask(context,handler_gamequery);
		task.execute(new String[]{accountSharePrefernce.getPhonenum(),accountSharePrefernce.getPassword()});
	}

	@Override
	protected void setupView() {
		super.setupView();
		navbtn_right.setVisibility(View.GONE);
		nav_msgnum.setVisibility(View.GONE);
		navbtn_left.setImageResource(R.drawable.top_icon_back);
		navbtn_left.setOnClickListener(this);
		nav_title.setText("猜和值记录");
		dialog = OsnProgressDialog.createDialog(context);
		dbAccess = new DBAccess(context.getContentResolver());
		tv_record = (TextView)findViewById(R.id.tv_record);
		lv_guessdetail = (SlideCutListView)findViewById(R.id.lv_guessdetail);
		lv_guessdetail.setSelector(new ColorDrawable(0));
		lv_guessdetail.setRemoveListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.navbtn_left:
			// Reports the visit with its start time and page code "47" before closing.
			pagevisiter(visittime,"47");
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void removeItem(SlideCutListView.RemoveDirection direction, int position) {
		// Passes the current list and adapter so the dialog can remove the row from both.
		DeleteguessrecordDialog oDialog = new DeleteguessrecordDialog(position,context,lists,adapter,R.style.CustomProgressDialog);
		oDialog.show();
	}
	private OsnHandler handler_gamequery = new OsnHandler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				if("00".equals(getValue("result"))){
					try {
						// Here the records sit under "resultMsg", not "resultList"; a missing key
						// throws JSONException, which is only printed.
						JSONArray jarr = new JSONObject(result).getJSONArray("resultMsg");
						if(lists.size()>0){
							// Emptied in place so the list object shared with the adapter and the
							// delete dialog stays the same.
							lists.removeAll(lists);
						}
						GuessRecord obj = null;
						for(int i=0;i<jarr.length();i++){
							JSONObject jobj = jarr.getJSONObject(i);
							obj = new GuessRecord();
							obj.setCreateTime(jobj.getString("createTime"));
							obj.setGameflow(jobj.getInt("gameflow"));
							obj.setGamenum(jobj.getString("gamenum"));
							obj.setId(jobj.getInt("id"));
							obj.setMobile(jobj.getString("mobile"));
							obj.setResflow(jobj.getInt("resflow"));
							obj.setResnum(jobj.getString("resnum"));
							obj.setStatus(jobj.getString("status"));
							lists.add(obj);
						}
						if(lists.size()>0){
							lv_guessdetail.setVisibility(View.VISIBLE);
							tv_record.setVisibility(View.GONE);
							// The whole guess cache is cleared before inserting so it mirrors the
							// server list; an empty server list leaves the cache untouched.
							dbAccess.deleteGuessDetail();
							for(int i=0;i<lists.size();i++){
								dbAccess.insertGuessDetail(lists.get(i));
							}
							adapter = new GuessDetailAdapter(context,lists);
							lv_guessdetail.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}else{
							lv_guessdetail.setVisibility(View.GONE);
							tv_record.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					// Any result other than "00" is treated as no games played; list visibility is
					// left as it was.
					UIController.alertByToast(context, "您还没有参加过游戏哦。");
				}
				break;
			default:
				break;
			}
			// Dismissed after any message, whether or not it was shown.
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		};
	};
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);// 友盟统计数据分析
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);// 友盟统计数据分析
	}	
}
