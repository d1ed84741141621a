/*
 * Shows a list of activity entries loaded in the background. onCreate builds the views, shows a
 * progress dialog and starts LoadActivityTask with "Y", whose reply arrives at act_Handler1. On
 * reply code 200 the handler parses the "actList" JSON array into ActEntity objects and binds them
 * through ActAdapter. Tapping a row whose URL is non-empty opens WebActivity. The left nav button
 * closes the screen, and resume and pause are reported to the analytics agent.
 */
package com.torvotia.stroe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torvotia.stroe.activity.base.BaseActivity;
import com.torvotia.stroe.adapter.ActAdapter;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.LoadActivityTask;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.torvotia.stroe.vo.ActEntity;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActActivity extends BaseActivity {
	ListView listview;
	private List<ActEntity> actList;
	private ActAdapter adapter;
	private OsnProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_layout);
		// setupView must run before dialog.show(), because setupView is what creates the dialog.
		setupView();
		/**
		 * 加载活动列表数据
		 */
		dialog.show();
		// act_Handler1 is a field initialiser, so it already exists by the time onCreate passes it
		// to the task.
		LoadActivityTask acttask = new LoadActivityTask(context, act_Handler1);
		acttask.execute("Y");

	}

	@Override
	protected void setupView() {
		super.setupView();
		listview = (ListView) findViewById(R.id.actList);
		dialog = OsnProgressDialog.createDialog(context);
		// Hides the right button and message badge inherited from BaseActivity; only the back
		// button stays active.
		navbtn_right.setVisibility(View.GONE);
		nav_msgnum.setVisibility(View.GONE);
		navbtn_left.setImageResource(R.drawable.top_icon_back);
		nav_title.setText("活动中心");
		// Clicks go to onClick below, which calls super.onClick first.
		navbtn_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.navbtn_left:
			this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 处理活动列表加载结果
	 */
	private OsnHandler act_Handler1 = new OsnHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed before the switch, so the dialog closes on every reply code, not only 200.
			dialog.dismiss();
			switch (msg.what) {
			case 200:
				try {
					// result is the raw reply held by OsnHandler; "actList" holds the array as a
					// string, which is parsed a second time. A missing key throws JSONException,
					// which skips all binding.
					JSONObject jobj = new JSONObject(result);
					JSONArray json = new JSONArray(jobj.getString("actList"));
					if (null != json && json.length() > 0) {
						// actList is replaced only for a non-empty array; an empty array leaves it
						// null on first load, so nothing is bound.
						actList = new ArrayList<ActEntity>();
						for (int i = 0; i < json.length(); i++) {
							ActEntity act = new ActEntity();
							// A row missing "img", "title" or "url" throws, which aborts the loop
							// and the binding after it, so a partly filled list is never shown.
							act.setImg(json.getJSONObject(i).getString("img"));
							act.setTitle(json.getJSONObject(i).getString(
									"title"));
							act.setUrl(json.getJSONObject(i).getString("url"));
							actList.add(act);
						}
					}
					if (null != actList && actList.size() > 0) {
						adapter = new ActAdapter(ActActivity.this, actList);
						listview.setAdapter(adapter);
						listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// position indexes actList directly, in the same order the adapter
								// received.
								ActEntity act = actList.get(position);
								// Rows with a null or empty URL do nothing when tapped.
								if (null != act.getUrl()
										&& !act.getUrl().equals("")) {
									Intent intent = new Intent(context,
											WebActivity.class);
									intent.putExtra("title", act.getTitle());
									intent.putExtra("cur_url", act.getUrl());
									intent.putExtra("web_page", "yhld");
									startActivity(intent);
								}
							}
						});
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause so the session is timed.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
