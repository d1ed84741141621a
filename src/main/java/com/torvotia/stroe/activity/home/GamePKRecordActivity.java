/*
 * Shows dice PK records for the signed-in account by chaining two server queries, each sent with
 * the stored phone number and password. onCreate starts the first query. Its handler fills
 * friends_send and then starts the second, whose handler fills friends_get. Once the second reply
 * is parsed, records from both lists with status "Y" or "T" are copied into list_record, sent ones
 * first, and bound to a new PKrecordAdapter. If no record qualifies, tv_record is shown in place
 * of the list. A swipe on a row passes that row's position, the shared lists and the adapter to
 * DeletePKrecordDialog.
 */
package com.torvotia.stroe.activity.home;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.torvotia.stroe.activity.base.BaseActivity;
import com.torvotia.stroe.adapter.PKrecordAdapter;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.GameQueryfddiceresTask;
import com.torvotia.stroe.task.GamequerydicepkTask;
import com.torvotia.stroe.util.SlideCutListView;
import com.torvotia.stroe.util.ToastDialog;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.util.DeletePKrecordDialog;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.torvotia.stroe.vo.PKrecord;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GamePKRecordActivity extends BaseActivity implements SlideCutListView.RemoveListener{

	/**
	 * Time the screen opened, formatted with the base class's sdf_time; it is passed to
	 * pagevisiter when the back button closes the screen.
	 */
	private String visittime = "";
	
	private OsnProgressDialog dialog;
	private SlideCutListView lv_record;
	private List<PKrecord> list_record; //页面所展示的PK记录
	private TextView tv_record;
	private PKrecordAdapter adapter;
	/**
	 * Records from the second query (handler_getpk_record); every parsed entry is kept here,
	 * including ones whose status keeps them out of list_record.
	 */
	private List<PKrecord> friends_get = new ArrayList<PKrecord>();
	/**
	 * Records from the first query (handler_send_pk), filled before the second query is started.
	 */
	private List<PKrecord> friends_send = new ArrayList<PKrecord>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_pk_record);
		visittime = sdf_time.format(new Date(System.currentTimeMillis()));
		setupView();
		// The progress dialog stays up across both queries. handler_getpk_record dismisses it, or
		// handler_send_pk when the first query fails.
		dialog.show();
		// Only the first query starts here; the second is started from handler_send_pk, so
		// friends_send is already filled when handler_getpk_record merges the two lists.
		GamequerydicepkTask task=new GamequerydicepkTask(context, handler_send_pk); 
 		task.execute(new String[]{accountSharePrefernce.getPhonenum(),accountSharePrefernce.getPassword()});

		
	}
	
	@Override
	protected void setupView() {
		super.setupView();
		navbtn_right.setVisibility(View.GONE);
		nav_msgnum.setVisibility(View.GONE);
		navbtn_left.setImageResource(R.drawable.top_icon_back);
		nav_title.setText("PK好友查看结果");
		navbtn_left.setOnClickListener(this);
		
		dialog = OsnProgressDialog.createDialog(context);
		list_record = new ArrayList<PKrecord>();
		lv_record = (SlideCutListView) findViewById(R.id.lv_record);
		// A transparent drawable as selector, so a pressed row shows no highlight.
		lv_record.setSelector(new ColorDrawable(0));
		lv_record.setRemoveListener(this);
		tv_record = (TextView) findViewById(R.id.tv_record);
		// Replaces the list made at field initialisation; no query has run yet, so nothing is
		// lost.
		friends_get = new ArrayList<PKrecord>();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.navbtn_left:
			pagevisiter(visittime, "44");
			finish();
			break;
		default:
			break;
		}
	}
	

	@Override
	public void removeItem(SlideCutListView.RemoveDirection direction, int position) {
		// The dialog gets the row position together with the same list instances and adapter this
		// activity displays.
		DeletePKrecordDialog oDialog = new DeletePKrecordDialog(position, context, list_record, 
				friends_send, friends_get, adapter,R.style.CustomProgressDialog);
		oDialog.show();
	}
	//查询对方的挑战结果
	private OsnHandler handler_getpk_record = new OsnHandler() {

		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				// getValue reads the status from the reply held by the handler; the body then
				// parses this.result itself and checks its result field again before reading
				// resultMsg as a JSON array.
				if ("00".equals(this.getValue("result"))) {
					try {
						JSONObject json = new JSONObject(this.result);
						String TSR_RESULT = json.optString("result");
						if ("00".equals(TSR_RESULT)) {  
							JSONArray array = new JSONArray(
									json.optString("resultMsg"));
							if(array.length() > 0){
								for (int i = 0; i < array.length(); i++) {
									JSONObject jsonObj = array.getJSONObject(i);
		 	 			 			PKrecord obj=new PKrecord();
		 	 			 			obj.mobile = jsonObj.optString("mobile");
		 	 			 			obj.mynum = jsonObj.optString("mynum");
		 	 			 			obj.res = jsonObj.optString("res");
		 	 			 			obj.status = jsonObj.optString("status");
		 	 			 			// optInt and optString give 0 and an empty string for missing
		 	 			 			// keys, so a sparse entry still becomes a record and the
		 	 			 			// status comparisons below never see null.
		 	 			 			obj.id = jsonObj.optInt("id");
		 	 			 			obj.flow = jsonObj.optInt("flow");
		 	 			 			obj.fdnum = jsonObj.optString("fdnum");
		 	 			 			obj.fdmobile = jsonObj.optString("fdmobile");
		 	 			 			obj.createTime = jsonObj.optString("createTime");
		 	 			 			friends_get.add(obj);
								}
							}
							// Four cases by which lists are non-empty; each keeps only records
							// whose status is "Y" or "T", tagging sent ones "S" and received ones
							// "Y". For example, sent statuses Y, N, T with nothing received give
							// two rows, both tagged "S".
							if(friends_send.size() > 0 && friends_get.size() <= 0){
									for (int i = 0; i < friends_send.size(); i++) {
										if(friends_send.get(i).status.equals("Y") ||friends_send.get(i).status.equals("T") ){
											friends_send.get(i).send_get_status = "S";
											list_record.add(friends_send.get(i));
										}
									}
									if(list_record.size() > 0){
										lv_record.setVisibility(View.VISIBLE);
										tv_record.setVisibility(View.GONE);
										adapter = new PKrecordAdapter(context, list_record);
										lv_record.setAdapter(adapter);
									}else{
										lv_record.setVisibility(View.GONE);
										tv_record.setVisibility(View.VISIBLE);
									}
		 						
							}else if(friends_get.size() > 0 && friends_send.size() <=0){
								for (int i = 0; i < friends_get.size(); i++) {
									if(friends_get.get(i).status.equals("Y") || friends_get.get(i).status.equals("T")){
										friends_get.get(i).send_get_status = "Y";
										list_record.add(friends_get.get(i));
									}
								}
								if(list_record.size() > 0){
									lv_record.setVisibility(View.VISIBLE);
									tv_record.setVisibility(View.GONE);
									adapter = new PKrecordAdapter(context, list_record);
									lv_record.setAdapter(adapter);
								}else{
									lv_record.setVisibility(View.GONE);
									tv_record.setVisibility(View.VISIBLE);
								}
							}else if(friends_send.size() > 0 && friends_get.size() > 0){
								for (int i = 0; i < friends_send.size(); i++) {
									if(friends_send.get(i).status.equals("Y") || friends_send.get(i).status.equals("T")){
										friends_send.get(i).send_get_status = "S";
										list_record.add(friends_send.get(i));
									}
								}
								for (int i = 0; i < friends_get.size(); i++) {
									if(friends_get.get(i).status.equals("Y") || friends_get.get(i).status.equals("T")){
										friends_get.get(i).send_get_status = "Y";
										list_record.add(friends_get.get(i));
									}
								}
								if(list_record.size() > 0){
									lv_record.setVisibility(View.VISIBLE);
									tv_record.setVisibility(View.GONE);
									adapter = new PKrecordAdapter(context, list_record);
									lv_record.setAdapter(adapter);
								}else{
									lv_record.setVisibility(View.GONE);
									tv_record.setVisibility(View.VISIBLE);
								}
							}else{
								lv_record.setVisibility(View.GONE);
								tv_record.setVisibility(View.VISIBLE);
							}
						}
					} catch (Exception e) {

					}
				} else if ("11".equals(this.getValue("result"))) {
					// Codes "11", "99" and any other non-"00" status are handled alike, each
					// showing the server's resultMsg in a ToastDialog.
					ToastDialog  oDialog = new ToastDialog(this.getValue("resultMsg"), context, R.style.CustomProgressDialog);
        			oDialog.show();
				} else if ("99".equals(this.getValue("result"))) {
					ToastDialog  oDialog = new ToastDialog(this.getValue("resultMsg"), context, R.style.CustomProgressDialog);
        			oDialog.show();
				} else {
					ToastDialog  oDialog = new ToastDialog(this.getValue("resultMsg"), context, R.style.CustomProgressDialog);
        			oDialog.show();
				}
				break;
			default:
				// Any message code other than 200 shows the raw result text as a toast.
				UIController.alertByToast(context, this.result);
				break;
			}
			// Runs for every outcome of the second query, closing the dialog opened in onCreate.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

	};
	
	
	
	
   //查询自己的挑战结果
	private OsnHandler handler_send_pk = new OsnHandler() {

		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				if ("00".equals(this.getValue("result"))) {
					try {
						JSONObject json = new JSONObject(this.result);
						String TSR_RESULT = json.optString("result");
						if ("00".equals(TSR_RESULT)) {  
							JSONArray array = new JSONArray(
									json.optString("resultMsg"));
							
							if(array.length() > 0){
								for (int i = 0; i < array.length(); i++) {
									JSONObject jsonObj = array.getJSONObject(i);
				 	 			 			PKrecord obj=new PKrecord();
				 	 			 			obj.mobile = jsonObj.optString("mobile");
				 	 			 			obj.mynum = jsonObj.optString("mynum");
				 	 			 			obj.res = jsonObj.optString("res");
				 	 			 			obj.status = jsonObj.optString("status");
				 	 			 			obj.id = jsonObj.optInt("id");
				 	 			 			obj.flow = jsonObj.optInt("flow");
				 	 			 			obj.fdnum = jsonObj.optString("fdnum");
				 	 			 			obj.fdmobile = jsonObj.optString("fdmobile");
				 	 			 			obj.createTime = jsonObj.optString("createTime");
				 	 			 			friends_send.add(obj);
									}
								// The second query starts whether or not the first returned
								// records, so an empty sent list still reaches the merge step.
								GameQueryfddiceresTask aTask = new GameQueryfddiceresTask(context, handler_getpk_record);
				 		 		aTask.execute(new String[]{accountSharePrefernce.getPhonenum(),accountSharePrefernce.getPassword()});
							}else{
								GameQueryfddiceresTask aTask = new GameQueryfddiceresTask(context, handler_getpk_record);
				 		 		aTask.execute(new String[]{accountSharePrefernce.getPhonenum(),accountSharePrefernce.getPassword()});
							}
							
						}
					} catch (Exception e) {

					}
				} else if ("11".equals(this.getValue("result"))) {
					ToastDialog  oDialog = new ToastDialog(this.getValue("resultMsg"), context, R.style.CustomProgressDialog);
        			oDialog.show();
				} else if ("99".equals(this.getValue("result"))) {
					ToastDialog  oDialog = new ToastDialog(this.getValue("resultMsg"), context, R.style.CustomProgressDialog);
        			oDialog.show();
				} else {
					ToastDialog  oDialog = new ToastDialog(this.getValue("resultMsg"), context, R.style.CustomProgressDialog);
        			oDialog.show();
				}
				break;
			default:
				UIController.alertByToast(context, this.result);
				break;
			}
			// On a 200 reply with status "00" the dialog is left open for handler_getpk_record to
			// close; any other reply ends the chain here, so the dialog is closed now.
			if ((msg.what != 200 || !"00".equals(this.getValue("result"))) && dialog.isShowing()) {
				dialog.dismiss();
			}
		}

	};
	
	
	
	
	
	public void onResume() {

		super.onResume();
		// Reports the screen's resume and pause to the Umeng analytics agent.
		MobclickAgent.onResume(this);
	}

	public void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);
	}
}
