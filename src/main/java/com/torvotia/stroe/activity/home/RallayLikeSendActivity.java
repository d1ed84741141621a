/*
 * Lets the user pick friends from a list and send them a relay request in one batch. The list
 * first comes from the friends cached in DBAccess, and QueryFriendTask then refreshes it from the
 * server; `handler` rewrites the cache and rebuilds the adapter, keeping any ticks the user
 * already made. Ticks live in each CircleFriends `selected` flag, which the adapter and `friends`
 * share because both point at the same list. `relayDraw` joins the ticked mobiles into "[a,b]" for
 * RelaysendmsgTask, and `handler_relay_game` shows the outcome and clears the ticks once the send
 * succeeds.
 */
package com.torvotia.stroe.activity.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.torvotia.stroe.activity.base.BaseActivity;
import com.torvotia.stroe.db.DBAccess;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.QueryFriendTask;
import com.torvotia.stroe.task.RelaysendmsgTask;
import com.torvotia.stroe.util.JsonUtil;
import com.torvotia.stroe.util.RelaySendSuccessDialog;
import com.torvotia.stroe.util.ToastDialog;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.torvotia.stroe.vo.CircleFriends;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 接力赠送流量
 *
 */
public class RallayLikeSendActivity extends BaseActivity {

	// 前台
	private Button btn_relay_draw_query;
	private ListView olv_friends;
	private OsnProgressDialog dialog;
	// Adapter
	private FriendsAdapter friendsAdapter;
	/**
	 * The same list object is given to the adapter, so ticks set through the adapter can be read
	 * back here.
	 */
	private List<CircleFriends> friends = new ArrayList<CircleFriends>();
	/**
	 * Refreshed from `getSelecteds` before each use; `setCheckedAll(false)` empties it.
	 */
	private List<CircleFriends> beSelectedData = new ArrayList<CircleFriends>();
	// imageLoader
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Context context;
	private DBAccess dbAccess;
	private String visittime = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relay_like_send);
		context = this;
		dbAccess = new DBAccess(this.getContentResolver());
		visittime = sdf_time.format(new Date(System.currentTimeMillis()));
		setupView();
		// Cached friends are shown at once; the adapter is only built when the cache has rows, so
		// it can still be null here.
		friends = dbAccess.getAllFriend();
		if(friends.size()>0)
		{
			friendsAdapter = new FriendsAdapter(context, friends);
			olv_friends.setAdapter(friendsAdapter);
		}
		
		// The dialog stays up until `handler` dismisses it after the server query returns.
		dialog.show();
		QueryFriendTask aTask = new QueryFriendTask(context, handler);
		aTask.execute(accountSharePrefernce.getPhonenum(), accountSharePrefernce.getPassword());
		
		this.getRule(null, "zs");
		
	}

	protected void setupView() {
		super.setupView();
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_head)
				.showImageForEmptyUri(R.drawable.default_head)
				.showImageOnFail(R.drawable.default_head).cacheInMemory(true)
				.cacheOnDisk(false)
				.displayer(new RoundedBitmapDisplayer(100)).build();

		this.navbtn_right.setVisibility(View.GONE);
		this.nav_msgnum.setVisibility(View.GONE);
		
		navbtn_left.setImageResource(R.drawable.top_icon_back);
		this.navbtn_left.setOnClickListener(this);
		this.nav_title.setText("好友接力");

		olv_friends = (ListView) findViewById(R.id.olv_friends);
		dialog = OsnProgressDialog.createDialog(this);
		btn_relay_draw_query = (Button) findViewById(R.id.btn_relay_draw_query);
		btn_relay_draw_query.setOnClickListener(this);
		olv_friends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads `friends`, which is the adapter's own list, so position maps straight to
				// the row that was clicked.
				CircleFriends cfriends = friends.get(position);
				// Multi-select mode flips only this friend's tick and leaves the others as they
				// are.
				friendsAdapter.setChecked(friends.get(position).fdmobile,
						!cfriends.selected, true);
			}
		});
	}

	// Handler
	private OsnHandler handler = new OsnHandler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			System.out.println("result:" + result);
			switch (msg.what) {
			case 200:
				// Any code other than "00" on a 200 message changes nothing; the code only falls
				// through to dismiss the dialog.
				if ("00".equals(getValue("result"))) {
					JsonUtil jsonUtil = new JsonUtil();
					friends = jsonUtil.query_friend_json(result);
					
					// The cache is cleared and refilled with the fresh list, so the next launch
					// shows what the server last returned.
					dbAccess.deleteAllFriend();
					if(friends.size()>0)
					{
						for(int i = 0;i < friends.size();i++)
						{
							dbAccess.insertFriend(friends.get(i));
						}
						
						if (friendsAdapter != null) {
							// Reads the ticks from the old adapter before it is replaced, so the
							// user's choices survive the refresh.
							beSelectedData = friendsAdapter.getSelecteds();
						}
						for (int selectedIndex = 0; selectedIndex < beSelectedData
								.size(); selectedIndex++) {
							String temp = beSelectedData.get(selectedIndex).fdmobile; // 已选中的号码
							for (int j = 0; j < friends.size(); j++) {
								// Matches by mobile number; the first match wins and the inner
								// loop stops there.
								if (temp.equals(friends.get(j).fdmobile)) {
									friends.get(j).selected = true;
									break;
								}
							}
						}
						
						friendsAdapter = new FriendsAdapter(context, friends);
						olv_friends.setAdapter(friendsAdapter);
					}else{
						// An empty list still gets an adapter, so any cached rows still on screen
						// are cleared.
						friendsAdapter = new FriendsAdapter(context, friends);
						olv_friends.setAdapter(friendsAdapter);
						UIController.alertByToast(context, "您的朋友圈还没有好友哦，赶紧添加吧~");
					}
					
				}
				break;
			default:
				// Non-200 messages show the raw result text as a toast.
				UIController.alertByToast(context, result);
				break;
			}

			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	};

	// 转发Handler
	private OsnHandler handler_relay_game = new OsnHandler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// 设置请求区按钮可点击
			Clickable(btn_relay_draw_query);
			// 请求结束
			dialog.dismiss();
			switch (msg.what) {
			case 200:
				if ("00".equals(getValue("result"))) {
					// 取出批量通知消息
					String[] resultMsgs = getValue("resultMsg").replace("[", "")
							.replace("]", "").split("," + "");
					if(resultMsgs.length>0){
						String lose = "";
						for (int i = 0; i < resultMsgs.length; i++) {
							if (resultMsgs[i].contains("失败")) {
								// Failed entries are joined with no separator, so in the example
								// `lose` becomes "y失败".
								lose += resultMsgs[i];
							}
						}

						if (!lose.equals("")) {
							// 有发送失败的消息
							ToastDialog oDialog = new ToastDialog(lose, context,R.style.CustomProgressDialog);
							oDialog.show();
						} else {
							// Unticks everyone only when no entry reports a failure; after a
							// partial failure the ticks stay so the user can retry.
							friendsAdapter.setCheckedAll(false);
							RelaySendSuccessDialog oDialog = new RelaySendSuccessDialog(context, R.style.CustomProgressDialog);
							oDialog.show();
						}
					}else{
						friendsAdapter.setCheckedAll(false);
						RelaySendSuccessDialog oDialog = new RelaySendSuccessDialog(context, R.style.CustomProgressDialog);
						oDialog.show();
					}
					
				} else if ("99".equals(getValue("result"))) {
					// On code "99" the server's own message is shown as it is.
					ToastDialog oDialog = new ToastDialog(getValue("resultMsg"), context,R.style.CustomProgressDialog);
					oDialog.show();
				} else {
					// For any other code the ticks are cleared, and the extra notice appears only
					// when the result text contains "已全部邀请".
					friendsAdapter.setCheckedAll(false);
					// error, result!=00
					if (getValue("result").contains("已全部邀请")) {
						ToastDialog oDialog = new ToastDialog("亲不要重复邀请好友，试试分享吧", context,R.style.CustomProgressDialog);
						oDialog.show();
					}
				}
				break;
			default:
				UIController.alertByToast(context, result);
				break;

			}

			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// select data
		if (friendsAdapter != null) {
			// Refreshes the selection before the switch, so every branch sees the current ticks.
			beSelectedData = friendsAdapter.getSelecteds();
		}

		switch (v.getId()) {
		case R.id.btn_relay_draw_query:
			relayDraw();
			break;
		case R.id.navbtn_left:
			// Records the visit that began in `onCreate` before leaving the page.
			pagevisiter(visittime, "9");
			finish();
			break;
		default:
			break;
		}
	}

	public void relayDraw() {
		// select data
		if (friendsAdapter != null) {
			beSelectedData = friendsAdapter.getSelecteds();
		}
		// Shown first; the two branches that send nothing dismiss it themselves.
		dialog.show();
		if (friends.size() > 0) {
			if (beSelectedData.size() > 0) {
				String str_friend = "[";
				for (int i = 0; i < beSelectedData.size(); i++) {
					str_friend += beSelectedData.get(i).fdmobile + ",";

				}
				// Drops the trailing comma, e.g. ticks on "a" and "b" give "[a,b," then "[a,b]".
				str_friend = str_friend.substring(0, str_friend.length() - 1);
				str_friend += "]";

				// The button stays disabled until `handler_relay_game` turns it back on, which
				// blocks a second send while one is in progress.
				noClickable(btn_relay_draw_query);
				RelaysendmsgTask gTask = new RelaysendmsgTask(context, handler_relay_game);
				gTask.execute(accountSharePrefernce.getPhonenum(), accountSharePrefernce.getPassword(),str_friend);
			} else {
				UIController.alertByToast(context, "请选择好友");
				dialog.dismiss();
			}
		} else {
			UIController.alertByToast(context, "您的朋友圈还没有好友哦，赶紧添加吧~");
			dialog.dismiss();
		}
	}

	// 设置请求区按钮不可点击
	public void noClickable(Button btn) {
		btn.setClickable(false);
	}

	public void Clickable(Button btn) {
		btn.setClickable(true);
	}

	/**
	 * Inner (non-static) adapter, so `setCheckedAll` can clear the activity's `beSelectedData`.
	 */
	class FriendsAdapter extends BaseAdapter {

		private List<CircleFriends> items;
		private Context context;
		private LayoutInflater inflater;

		public FriendsAdapter(Context context, List<CircleFriends> items) {
			this.context = context;
			this.inflater = LayoutInflater.from(this.context);
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final CircleFriends item = items.get(position);

			ViewHolder holder = null;
			if (convertView == null) {
				// New rows are inflated and their views cached in a ViewHolder; recycled rows
				// reuse that holder from the tag.
				convertView = inflater.inflate(R.layout.list_friends, null);

				holder = new ViewHolder();
				holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
				holder.chk = (CheckBox) convertView.findViewById(R.id.chk);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_jf = (TextView) convertView.findViewById(R.id.tv_jf);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The checkbox is set from the item each time, because a recycled row may still show
			// another friend's tick.
			holder.chk.setChecked(item.selected);
			// Shows the nickname, then the mobile number in small grey text, parsed as HTML.
			holder.tv_name.setText(Html.fromHtml(item.nickname+ "<font color='#c9c9c9'><small>"
					+"("+item.fdmobile+")"+ "</small></font>"));
			
			holder.tv_jf.setText("好友积分：" + item.score);
			// The avatar URL is a fixed base plus the friend's head path; the loader shows the
			// default head while loading and on an empty URI or failure.
			String headurl = "http://203.0.113.10/spare_wheel/"
					+ item.fdheadpath;
			imageLoader.displayImage(headurl, holder.iv_head, options);

			return convertView;
		}

		/**
		 * Builds a new list on each call, in list order, holding only items whose `selected` flag
		 * is set.
		 */
		public List<CircleFriends> getSelecteds() {
			List<CircleFriends> beSelectedData = new ArrayList<CircleFriends>();
			for (CircleFriends friend : items) {
				if (friend.selected) {
					beSelectedData.add(friend);
				}
			}
			return beSelectedData;
		}

		public void setChecked(String mobile, boolean isselected,boolean mutliselected) {
			// When multi-select is off, every tick is cleared first so only one friend stays
			// selected.
			if (!mutliselected) { // 单选
				for (int i = 0; i < items.size(); i++) {
					items.get(i).selected = false;
				}
			}
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).fdmobile.equals(mobile)) {
					items.get(i).selected = isselected;
					break;
				}
			}
			// Redraws the rows so the checkboxes match the new flags.
			this.notifyDataSetChanged();
		}
		
		public void setCheckedAll(boolean isselected){
			for (int i = 0; i < items.size(); i++) {
				items.get(i).selected = isselected;
			}
			if(!isselected){
				// Empties the activity's own selection list, which is separate from the adapter's
				// items.
				beSelectedData.removeAll(beSelectedData);
			}
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Caches a row's child views so `getView` skips `findViewById` when it recycles a row.
	 */
	static class ViewHolder {
		ImageView iv_head;
		CheckBox chk;
		TextView tv_name;
		TextView tv_jf;
	}
	@Override
	public void onResume() {
	    super.onResume();
	    // Reports page resume and pause to the Umeng analytics agent so it can time the visit.
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}

}
