/*
 * Lists pending friend applications for the stored account. initView shows a progress dialog and
 * starts a query with the saved phone number and password. The handler turns each reply entry into
 * an ApplyUserInfo, adds it to lists and binds the list to a MessageDetailAdapter, or shows a
 * toast when there is nothing to show.
 */
package com.torvotia.stroe.activity.home;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.torvotia.stroe.activity.base.BaseActivity;
import com.torvotia.stroe.adapter.MessageDetailAdapter;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.QueryfdapplyforTask;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.view.ApplyUserInfo;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailActivity extends BaseActivity {

	private String visittime = "";
	private OsnProgressDialog dialog;
	private ListView listView;
	private MessageDetailAdapter adapter;
	private AccountSharePrefernce prefernce;
	private List<ApplyUserInfo> lists;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		visittime = sdf_time.format(new Date(System.currentTimeMillis()));
		setupView();
		initView();
	}
	
	@Override
	protected void setupView() {
		super.setupView();
		navbtn_right.setVisibility(View.GONE);
		nav_msgnum.setVisibility(View.GONE);
		navbtn_left.setImageResource(R.drawable.top_icon_back);
		nav_title.setText("好友申请");
		navbtn_left.setOnClickListener(this);
		// Created here because initView, which runs right after setupView, reads the phone number
		// and password from it.
		prefernce = new AccountSharePrefernce(context);
		lists = new ArrayList<ApplyUserInfo>();
		dialog = OsnProgressDialog.createDialog(context);
	}
	
	public void initView(){
		listView = (ListView) findViewById(R.id.lv_msg);
		// The handler closes this dialog when the reply arrives, whatever its status.
		dialog.show();
		QueryfdapplyforTask aTask = new QueryfdapplyforTask(
				context, handler);
		aTask.execute(new String[] { prefernce.getPhonenum(),
				prefernce.getPassword()});
		}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.navbtn_left:
			pagevisiter(visittime, "21");
			finish();
			break;
		default:
			break;
		}
	}
	
	private OsnHandler handler = new OsnHandler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {
			case 200:
				try {
					JSONObject json = new JSONObject(result);
					String TSR_RESULT = json.optString("result");
					if ("00".equals(TSR_RESULT)) {
						// Each resultList entry holds the application details in a nested
						// fdapplyfor object, while nickname and fdheadpath sit on the entry
						// itself.
						JSONArray array = new JSONArray(json.optString("resultList"));
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject = array.getJSONObject(i);
							// getJSONObject throws if fdapplyfor is absent; the JSONException
							// stops the loop, entries added so far stay in lists, and no adapter
							// is set.
							JSONObject jobj = jsonObject.getJSONObject("fdapplyfor");
							ApplyUserInfo obj = new ApplyUserInfo();
							obj.fdmobile = jobj.optString("fdmobile");
							obj.remark = jobj.optString("remark");
							obj.fdMsg = jobj.optString("fdMsg");
							obj.fdStatus = jobj.optString("fdStatus");
							obj.id = jobj.optString("id");
							obj.nickname = jsonObject.optString("nickname");
							obj.fdheadpath = jsonObject.optString("fdheadpath");
							lists.add(obj);
							}
						if(lists.size() > 0){
							// The adapter also receives the phone number and password.
							adapter = new MessageDetailAdapter(context, lists,prefernce.getPhonenum(),
									prefernce.getPassword());
							listView.setAdapter(adapter);
						}
						else{
							// A "00" reply with an empty array gives this toast; any other status
							// gives the one below.
							UIController.alertByToast(context,"当前没有好友申请记录");
						}
					}else{
						UIController.alertByToast(context,"没有好友申请");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Placed after the catch so the dialog also closes when parsing fails.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}

				break;
			default:
				// Any message code other than 200 shows the raw result as a toast.
				UIController.alertByToast(context, result);
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			}
		}
	};
	
	public void onResume() {

		super.onResume();
		// Reports resume and pause to the Umeng analytics agent.
		MobclickAgent.onResume(this);
	}

	public void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);
	}
}
