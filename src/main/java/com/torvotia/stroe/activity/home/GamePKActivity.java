/*
 * Shows the user's friends together with the game challenges they have sent and received, built
 * from a chain of server queries. At start and on each pull-to-refresh, sent challenges are
 * fetched first; that handler fetches received challenges, whose handler calls session_friend,
 * which merges both lists into the friends cached in the local database, binds the adapter and
 * then fetches the server friend list, whose handler re-caches friends and rebinds. A broadcast
 * receiver updates one friend's state and re-runs a single query when a challenge is sent or
 * received, setting a flag that stops the chain after that query. Whichever handler ends the chain
 * or fails closes the progress dialog and the refresh view.
 */
package com.torvotia.stroe.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.torvotia.stroe.activity.MainActivity;
import com.torvotia.stroe.activity.base.BaseActivity;
import com.torvotia.stroe.adapter.PKFriendsAdapter;
import com.torvotia.stroe.db.DBAccess;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.GamequerydicepkTask;
import com.torvotia.stroe.task.GamequerydiceresTask;
import com.torvotia.stroe.task.QueryFriendTask;
import com.torvotia.stroe.util.GamePKDialog;
import com.torvotia.stroe.util.GamepkgzDialog;
import com.torvotia.stroe.util.JsonUtil;
import com.torvotia.stroe.util.ToastDialog;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.util.refresh.RefreshableView;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.torvotia.stroe.vo.CircleFriends;
import com.torvotia.stroe.vo.PKrecord;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * pk好友
 */

public class GamePKActivity extends BaseActivity implements RefreshableView.RefreshListener {

	/**
	 * Progress dialog shown while the chain runs; handler_get_pk, handler, or a failing
	 * handler_send_pk dismisses it.
	 */
	private OsnProgressDialog dialog;
	/**
	 * Local friend cache: session_friend reads from it and handler replaces its contents with the
	 * server list.
	 */
	private DBAccess dbAccess;
	private GameBroadcastReceiver gameReceiver;
	/**
	 * Null until session_friend first runs; entries get state "N" or "G" when they match a sent or
	 * received challenge by fdmobile.
	 */
	private List<CircleFriends> friends;
	/**
	 * Received challenges appended by handler_get_pk; emptied before each re-query so records are
	 * not duplicated.
	 */
	private List<PKrecord> friends_get;
	/**
	 * Sent challenges appended by handler_send_pk; emptied before each re-query so records are not
	 * duplicated.
	 */
	private List<PKrecord> friends_send;
	/**
	 * Formatted time the screen opened, passed to pagevisiter when the user leaves.
	 */
	private String visittime = "";
	// 游戏PK
	public static final String FRIEND_STATE = "com.torvotia.stroe.friendstate";
	public static final String GETPK_STATE = "com.torvotia.stroe.getpkstate";
	private PKFriendsAdapter adapter;
	private RefreshableView pk_mRefreshableView;
	/**
	 * 0 lets handler_send_pk go on to query received challenges; the receiver sets -1 to stop
	 * that, and only onRefresh sets it back to 0.
	 */
	private int is_setwaitPk = 0;
	/**
	 * 0 lets handler_get_pk go on to session_friend; the receiver sets -1 to stop that, and only
	 * onRefresh sets it back to 0.
	 */
	private int is_getpk_finish = 0;
	/**
	 * Set to -1 by the first pull-to-refresh and never reset, so from then on every ending or
	 * failing handler calls finishRefresh.
	 */
	private int is_refresh = 0;
	private ListView lv_pkfriend;
	private Button btn_pk_content;
	private Button btn_pk_detail;
	/**
	 * Keeps the list in step with challenges made while the screen is open, matching friends by
	 * fdmobile.
	 */
	private class GameBroadcastReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The challenged friend arrives under "sendpk_friendinfo"; every friend with the same
            // fdmobile gets state "N" and the list is redrawn.
            if(action.equals(FRIEND_STATE)){
            	//点击PK按钮
            	CircleFriends friend=(CircleFriends)intent.getSerializableExtra("sendpk_friendinfo");
            	for(int i=0;i<friends.size();i++){
            		if(friends.get(i).fdmobile.equals(friend.fdmobile)){
            			friends.get(i).state="N";
            			adapter.notifyDataSetChanged();
            		}
            	}
            	// Setting -1 before the query makes handler_send_pk only refill friends_send,
            	// without querying received challenges or rebuilding the list.
            	is_setwaitPk=-1;
            	friends_send.removeAll(friends_send);
        		GamequerydicepkTask aTask = new GamequerydicepkTask(context,handler_send_pk);
        		aTask.execute(new String[]{accountSharePrefernce.getPhonenum(),accountSharePrefernce.getPassword()});
            }
            if(action.equals(GETPK_STATE)){
            	//被PK 重置好友状态
            		PKrecord obj=(PKrecord)intent.getSerializableExtra("getpk_friendinfo");
            		for(int i=0;i<friends.size();i++){
                		if(friends.get(i).fdmobile.equals(obj.fdmobile)){
         	    			friends.get(i).state="";
         	    			adapter.notifyDataSetChanged();
                		}
                		}
         	    		
            		friends_get.removeAll(friends_get);
            		is_getpk_finish=-1;
            		//再次查询
            		GamequerydiceresTask aTask = new GamequerydiceresTask(context,handler_get_pk);
            		aTask.execute(new String[]{accountSharePrefernce.getPhonenum(),accountSharePrefernce.getPassword()});
            
            }
        }

    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pk_game);
		// Captured before setupView so the value pagevisiter logs covers the whole visit.
		visittime=sdf_time.format(new Date(System.currentTimeMillis()));
		setupView();
	}
	
	@Override
	protected void setupView() {
		super.setupView();
		navbtn_right.setVisibility(View.GONE);
		nav_msgnum.setVisibility(View.GONE);
		navbtn_left.setImageResource(R.drawable.top_icon_back);
		nav_title.setText("pk好友");
		navbtn_left.setOnClickListener(this);
		// The dialog and database must exist before the first query below, because the handlers
		// use both.
		dialog = OsnProgressDialog.createDialog(context, "");
		dbAccess = new DBAccess(context.getContentResolver());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(FRIEND_STATE);
		//接收好友被PK后通知去应战
		intentFilter.addAction(GETPK_STATE);
        gameReceiver = new GameBroadcastReceiver();
        // Registered with MainActivity.BROADCAST_PERMISSION so only senders holding that
        // permission reach it; onDestroy unregisters it.
        context.registerReceiver(gameReceiver, intentFilter, MainActivity.BROADCAST_PERMISSION, null);
		pk_mRefreshableView = (RefreshableView) findViewById(R.id.pk_refresh);
		pk_mRefreshableView.setRefreshListener(this);
		lv_pkfriend = (ListView) findViewById(R.id.lv_pkfriend);
		btn_pk_content=(Button) findViewById(R.id.btn_pk_content);
		btn_pk_content.setOnClickListener(this);
		btn_pk_detail=(Button) findViewById(R.id.btn_pk_detail);
		btn_pk_detail.setOnClickListener(this);
		
		// Created before the first task because the handlers append to these lists.
		friends_send = new ArrayList<PKrecord>();
		friends_get=new ArrayList<PKrecord>();
		dialog.show();
		// Starts the chain: sent challenges, then received challenges, then session_friend, then
		// the server friend list.
		GamequerydicepkTask aTask = new GamequerydicepkTask(context,
				handler_send_pk);
		aTask.execute(new String[] { accountSharePrefernce.getPhonenum(),
				accountSharePrefernce.getPassword() });
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.navbtn_left:
			// Logs the visit start time under the given page code before closing the screen.
			pagevisiter(visittime,"43");
			finish();
			break;
		case R.id.btn_pk_detail:
			Intent intent=new Intent(context,GamePKRecordActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_pk_content:
			GamepkgzDialog oDialog = new GamepkgzDialog(context,
	 				"pkgz", R.style.CustomProgressDialog);
	 		  oDialog.show();
	 		  break;
		default:
	    break;
		}
	}

	/**
	 * Turns the sent-challenge response into PKrecords in friends_send, then starts the
	 * received-challenge query unless the receiver triggered this call.
	 */
	private OsnHandler handler_send_pk = new OsnHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// On a non-200 message or a result other than "00" the chain stops here, so the
			// refresh view and dialog are closed now; on success later handlers close them.
			if (msg.what != 200 || !"00".equals(getValue("result"))) {
				if(is_refresh==-1){
					pk_mRefreshableView.finishRefresh();
				}
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
			switch (msg.what) {
			case 200:
				System.out.println("查询发出的挑战："+result);
				String TSR_RESULT;
				// Each array element becomes one PKrecord; an empty array still goes on to the
				// next query, exactly as a non-empty one does.
				if ("00".equals(getValue("result"))) {
					try {
						JSONObject json = new JSONObject(result);
						TSR_RESULT = json.optString("result");
						if ("00".equals(TSR_RESULT)) {
							JSONArray array = new JSONArray(
									json.optString("resultMsg"));
							if (array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject jsonObj = array.getJSONObject(i);
									PKrecord obj = new PKrecord();
									obj.mobile = jsonObj.optString("mobile");
									obj.mynum = jsonObj.optString("mynum");
									obj.res = jsonObj.optString("res");
									obj.status = jsonObj.optString("status");
									obj.id = jsonObj.optInt("id");
									obj.flow = jsonObj.optInt("flow");
									obj.fdnum = jsonObj.optString("fdnum");
									obj.fdmobile = jsonObj
											.optString("fdmobile");
									obj.createTime = jsonObj
											.optString("createTime");
									friends_send.add(obj);
								}
								if(is_setwaitPk!=-1){
								GamequerydiceresTask aTask = new GamequerydiceresTask(
										context, handler_get_pk);
								aTask.execute(new String[] {
										accountSharePrefernce.getPhonenum(),
										accountSharePrefernce.getPassword() });
								}
							}
							else{
								if(is_setwaitPk!=-1){
								GamequerydiceresTask aTask = new GamequerydiceresTask(
										context, handler_get_pk);
								aTask.execute(new String[] {
										accountSharePrefernce.getPhonenum(),
										accountSharePrefernce.getPassword() });
								}
							}
						}
					} catch (Exception e) {
						System.out.println(e.getMessage());
					}
				}else if ("11".equals(getValue("result"))) {
					ToastDialog oDialog = new ToastDialog(getValue("resultMsg"),
							context, R.style.CustomProgressDialog);
					oDialog.show();
				}else if ("99".equals(getValue("result"))) {
					ToastDialog oDialog = new ToastDialog(getValue("resultMsg"),
							context, R.style.CustomProgressDialog);
					oDialog.show();
				}else {
					ToastDialog oDialog = new ToastDialog(getValue("resultMsg"),
							context, R.style.CustomProgressDialog);
					oDialog.show();
				}
				break;
				
			default:
				// A non-200 message shows the raw result text as a toast.
				UIController.alertByToast(context, result);
				break;
			}

		};
	};
	
	/**
	 * Turns the received-challenge response into PKrecords (with acceptnum and soursenum) in
	 * friends_get, then calls session_friend unless the receiver triggered this call.
	 */
	private OsnHandler handler_get_pk = new OsnHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only the refresh view is closed on failure here; the dialog is dismissed below
			// whatever the outcome.
			if ((msg.what != 200 || !"00".equals(getValue("result"))) && is_refresh==-1) {
				pk_mRefreshableView.finishRefresh();
			}
			switch (msg.what) {
			case 200:
				System.out.println("result------------>:"+result);
				String TSR_RESULT;
				if ("00".equals(getValue("result"))) {
					try {
						JSONObject json = new JSONObject(result);
						TSR_RESULT = json.optString("result");
						if ("00".equals(TSR_RESULT)) {
							JSONArray array = new JSONArray(
									json.optString("resultMsg"));
							if (array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject jsonObj = array.getJSONObject(i);
									PKrecord obj = new PKrecord();
									obj.mobile = jsonObj.optString("mobile");
									obj.id = jsonObj.optInt("id");
									obj.flow = jsonObj.optInt("flow");
									obj.fdmobile = jsonObj
											.optString("fdmobile");
									obj.createTime = jsonObj
											.optString("createTime");
									obj.acceptnum = jsonObj
											.optString("acceptnum");
									obj.soursenum = jsonObj
											.optString("soursenum");
									friends_get.add(obj);
								}
								if(is_getpk_finish!=-1){
								session_friend();
								}
							}else{
								if(is_getpk_finish!=-1){
								session_friend();
								}
							}
						}
					} catch (Exception e) {
						System.out.println(e.getMessage());
					}
				}else if ("11".equals(getValue("result"))) {
					ToastDialog oDialog = new ToastDialog(getValue("resultMsg"),
							context, R.style.CustomProgressDialog);
					oDialog.show();
				}else if ("99".equals(getValue("result"))) {
					ToastDialog oDialog = new ToastDialog(getValue("resultMsg"),
							context, R.style.CustomProgressDialog);
					oDialog.show();
				}else {
					ToastDialog oDialog = new ToastDialog(getValue("resultMsg"),
							context, R.style.CustomProgressDialog);
					oDialog.show();
				}
				break;
				
			default:
				UIController.alertByToast(context, result);
				break;
			}
			// This runs for success and failure alike, so the dialog never stays open after this
			// query.
			if (dialog.isShowing()) {
				dialog.dismiss();
		}

		};
	};
	
	
	/**
	 * Merges challenges into the cached friends. Example: a friend with fdmobile X and a sent
	 * record for X with status "N" gives the friend state "N", and the record copies the friend's
	 * nickname, fdheadpath and winnum. If a received record for X also exists, the second loop
	 * runs afterwards and overwrites the state with "G".
	 */
	public void session_friend() {
		friends = dbAccess.getAllFriend();
		if (friends.size() > 0) {	
			if(friends_send.size()>0){
			for(int j=0;j<friends.size();j++){
			for (int x = 0; x < friends_send.size(); x++) {
			//被挑战人在好友中
				if (friends.get(j).fdmobile.equals(friends_send.get(x).fdmobile)) {
					if(friends_send.get(x).status.equals("N")){
						friends.get(j).state="N";
						friends_send.get(x).status="N";
					}
					friends_send.get(x).nickname=friends.get(j).nickname;
					friends_send.get(x).fdheadpath=friends.get(j).fdheadpath;
					friends_send.get(x).winnum=friends.get(j).winnum;
				
				}
			}
			}}
			if(friends_get.size()>0){
			for(int j=0;j<friends.size();j++){
			for (int x = 0; x < friends_get.size(); x++) {
				if (friends.get(j).fdmobile.equals(friends_get.get(x).fdmobile)) {
					//去应战
					friends.get(j).state="G";
					friends_get.get(x).status="G";
					friends_get.get(x).nickname=friends.get(j).nickname;
					friends_get.get(x).fdheadpath=friends.get(j).fdheadpath;
					friends_get.get(x).winnum=friends.get(j).winnum;
	             }
			}
			}}
			// Each sent challenge with status "Y" opens its own GamePKDialog, so several such
			// records open several dialogs.
			if(friends_send.size()>0){
				for(int j=0;j<friends_send.size();j++){
					if(friends_send.get(j).status.equals("Y")){
						 GamePKDialog pkdialog = new GamePKDialog(context,friends_send.get(j),"挑战结果",R.style.CustomProgressDialog);
						 pkdialog.show();
					}
					}
			}

			// The list first shows cached friends, then the server friend list is fetched so
			// handler can replace them.
			adapter = new PKFriendsAdapter(context, friends,friends_get,friends_send);
			lv_pkfriend.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			QueryFriendTask aTask = new QueryFriendTask(context, handler);
			aTask.execute(new String[] { accountSharePrefernce.getPhonenum(),
					accountSharePrefernce.getPassword() });
		} else {
			// With no cached friends nothing can be shown yet, so the dialog is shown again until
			// handler fills the list from the server.
			dialog.show();
			QueryFriendTask aTask = new QueryFriendTask(context, handler);
			aTask.execute(new String[] { accountSharePrefernce.getPhonenum(),
					accountSharePrefernce.getPassword() });
		}
	}
	
	/**
	 * Replaces friends with the server list, rewrites the cache, repeats the challenge matching
	 * and rebinds the adapter.
	 */
	private OsnHandler handler = new OsnHandler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				if ("00".equals(getValue("result"))) {
					JsonUtil jsonUtil = new JsonUtil();
					// friends is not null here because session_friend assigned it before starting
					// this query.
					if(friends.size()>0){
						friends.removeAll(friends);
					}
					friends = jsonUtil.query_friend_json(result);
					if(friends.size()==0){
						Toast.makeText(context, "您还未添加任何好友哦，快去朋友圈添加好友一起玩耍吧!",
								Toast.LENGTH_LONG).show();
					}
					// Deleting all rows before inserting makes the cache hold exactly the server
					// list.
					dbAccess.deleteAllFriend();
					for (int i = 0; i < friends.size(); i++) {
						dbAccess.insertFriend(friends.get(i));
					}
					if (friends.size() > 0) {	
						if(friends_send.size()>0){
						for(int j=0;j<friends.size();j++){
						for (int x = 0; x < friends_send.size(); x++) {
						//被挑战人在好友中
							if (friends.get(j).fdmobile.equals(friends_send.get(x).fdmobile)) {
								if(friends_send.get(x).status.equals("N")){
		             					friends.get(j).state="N";
		             					friends_send.get(x).status="N";
		             				}
								friends_send.get(x).nickname=friends.get(j).nickname;
								friends_send.get(x).fdheadpath=friends.get(j).fdheadpath;
								friends_send.get(x).winnum=friends.get(j).winnum;
							}
						}
						}}
						if(friends_get.size()>0){
						for(int j=0;j<friends.size();j++){
						for (int x = 0; x < friends_get.size(); x++) {
							if (friends.get(j).fdmobile.equals(friends_get.get(x).fdmobile)) {
								//去应战
								friends.get(j).state="G";
								friends_get.get(x).status="G";
								friends_get.get(x).nickname=friends.get(j).nickname;
								friends_get.get(x).fdheadpath=friends.get(j).fdheadpath;
								friends_get.get(x).winnum=friends.get(j).winnum;
								// One toast appears for each matched friend and received-challenge
								// pair.
								Toast.makeText(GamePKActivity.this,friends.get(j).nickname+"向您发起游戏PK，快去应战吧！", Toast.LENGTH_LONG).show();
				             }
						}
						}}

						adapter = new PKFriendsAdapter(context, friends,friends_get,friends_send);
						lv_pkfriend.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				UIController.alertByToast(context, result);
				break;
			}
			// This handler ends the chain, so the refresh view and dialog are closed whatever the
			// outcome.
			if(is_refresh==-1){
				pk_mRefreshableView.finishRefresh();
		      }
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

		};
	};

	@Override
	public void onRefresh(RefreshableView view) {
		// Resetting both flags to 0 and emptying the lists lets the whole chain run again without
		// duplicating records.
		is_refresh=-1;
    	 is_setwaitPk = 0;
 		 is_getpk_finish = 0;
 		 friends_send.removeAll(friends_send);
 		 friends_get.removeAll(friends_get);
 		 // friends stays null until session_friend has run at least once.
 		 if (friends != null) {
 		 friends.removeAll(friends);
 		 }
 		 GamequerydicepkTask aTask = new GamequerydicepkTask(context,handler_send_pk);
 		 aTask.execute(new String[]{accountSharePrefernce.getPhonenum(),accountSharePrefernce.getPassword()});
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in setupView.
		context.unregisterReceiver(gameReceiver);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics session timing needs onResume and onPause to be called in pairs.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);
	}
}
