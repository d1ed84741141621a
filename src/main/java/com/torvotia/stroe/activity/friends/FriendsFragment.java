/*
 * Shows the user's friend circle in a pull-to-refresh list with single selection, and lets the
 * user send flow to a friend, ask a friend for flow, invite a friend to a game, delete a friend,
 * and change their own head picture. Friends are first read from the local database and then
 * replaced by a server query, whose handler rewrites the database, rebuilds the selection map and
 * installs a fresh adapter. Row clicks and row checkboxes share one selection model: isSelected
 * maps each data index to a flag, and beSelectedData holds at most the one chosen friend, which
 * the action buttons read. Background tasks report through OsnHandler instances that update
 * preferences, the header views and button clickability. Several handlers send broadcasts that the
 * fragment's own receiver, registered in onCreate and unregistered in onDestroy, turns back into
 * header refreshes.
 */
package com.torvotia.stroe.activity.friends;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.torvotia.stroe.activity.home.LikeSendActivity;
import com.torvotia.stroe.activity.mine.MineFragment;
import com.torvotia.stroe.dao.AccountDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.db.DBAccess;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.FlowApplyTask;
import com.torvotia.stroe.task.HeaduploadTask;
import com.torvotia.stroe.task.InviteGameTask;
import com.torvotia.stroe.task.QueryFriendTask;
import com.torvotia.stroe.task.UserqueryTask;
import com.torvotia.stroe.util.FormatTools;
import com.torvotia.stroe.util.JsonUtil;
import com.torvotia.stroe.util.SDcardUtil;
import com.torvotia.stroe.util.ToastDialog;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.view.OsnHeadDialog;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.torvotia.stroe.view.XListView;
import com.torvotia.stroe.vo.CircleFriends;
import com.torvotia.stroe.vo.Response;
import com.rd.llbt.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the list's refresh listener, so pulling down calls onRefresh, and as the click listener
 * for the head image and the action buttons.
 */
public class FriendsFragment extends Fragment implements XListView.IXListViewListener,
		View.OnClickListener {
	private Context context;
	private Button btn_add, btn_zs, btn_sy, btn_yqyx;
	private XListView olv_friends;
	private ImageView iv_head;
	private FriendsAdapter friendsAdapter;
	/**
	 * Holds the list the current adapter was built over; session_friend and the query handler
	 * replace it, and DelFriendTask removes from it in place.
	 */
	private List<CircleFriends> friends = new ArrayList<CircleFriends>();
	private HeadBroadcastReceiver2 hReceiver2;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private OsnProgressDialog dialog;
	private AccountSharePrefernce prefernce2;
	private TextView tv_virtualflow, tv_name;
	/**
	 * Broadcast actions this fragment registers for in onCreate; the handlers below also send
	 * HEADING, FLOW and SCORE themselves.
	 */
	public static final String HEADING = "com.torvotia.stroe.headimg";
	public static final String FLOW = "com.torvotia.stroe.flow";
	public static final String SCORE = "com.torvotia.stroe.score";
	public static final String NAME = "com.torvotia.stroe.name";
	/**
	 * Selection flag per data index, with keys 0 to size-1, rebuilt by initList; getView and both
	 * click paths unbox its values, so it must be filled before a non-empty adapter is shown.
	 */
	private Map<Integer, Boolean> isSelected;
	/**
	 * The friend currently chosen, kept to zero or one entry by the toggle logic; btn_zs, btn_sy
	 * and inviteGame require exactly one.
	 */
	private List<CircleFriends> beSelectedData = new ArrayList<CircleFriends>();
	private int is_dbaccess = 0;
	private DBAccess dbAccess;

	/**
	 * 初始化选中状态，全部设为未选中
	 * @param friends
	 */
	void initList(List<CircleFriends> friends) {
		// On null or empty input this returns before touching isSelected or beSelectedData, so
		// both keep their previous contents.
		if (friends == null || friends.size() == 0) {
			return;
		}
		if (null != isSelected) {
			isSelected = null;
		}
		// For three friends the map becomes {0:false, 1:false, 2:false}, so nothing is selected
		// after each reload or delete.
		isSelected = new HashMap<Integer, Boolean>();
		// 初始化数据
		for (int i = 0; i < friends.size(); i++) {
			isSelected.put(i, false);
		}
		if (beSelectedData.size() > 0) {
			beSelectedData.clear();
		}
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		dbAccess = new DBAccess(context.getContentResolver());
		imageLoader = ImageLoader.getInstance();
		// The user's own head image skips both memory and disk caching, so each display, including
		// the one triggered by the HEADING broadcast, fetches the image again.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_head)
				.showImageForEmptyUri(R.drawable.default_head) // URI为空时显示的图片。
				.showImageOnFail(R.drawable.default_head)
				.cacheInMemory(false).cacheOnDisk(false)
				.displayer(new RoundedBitmapDisplayer(100)).build();
		// The receiver lives from onCreate to onDestroy and is registered on the host activity's
		// context, so onDestroy must unregister it on that same context.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(HEADING);
		intentFilter.addAction(FLOW);
		intentFilter.addAction(SCORE);
		intentFilter.addAction(NAME);
		intentFilter.addAction("com.torvotia.stroe.msgfinishactivity");
		hReceiver2 = new HeadBroadcastReceiver2();
		context.registerReceiver(hReceiver2, intentFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_friends, null);
		olv_friends = (XListView) view.findViewById(R.id.olv_friends);
		olv_friends.setXListViewListener(this);
		// 无加载更多
		olv_friends.setPullLoadEnable(false);

		View headview = LayoutInflater
				.from(getActivity())
				.inflate(
						R.layout.view_friends_top,
						null);
		iv_head = (ImageView) headview.findViewById(R.id.iv_head);
		btn_add = (Button) headview.findViewById(R.id.btn_add);
		// Passing false makes the top view non-selectable; item positions still count it, which is
		// why the click handlers subtract from position.
		olv_friends.addHeaderView(headview, null, false);

		olv_friends.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {
				// Turns the list position into an index into friends by removing the two non-data
				// rows at the top; the dialog only reads friends at that index when the user
				// confirms.
				int position2 = position - 2;
				CommonDialog oDialog = new CommonDialog(position2, context,
						R.style.CustomProgressDialog);
				oDialog.show();
				return false;
			}
		});
		olv_friends.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				boolean cu;
				// Toggle example: with {0:false, 1:true}, tapping index 1 gives cu=false and
				// clears every flag, so nothing is selected; tapping index 0 instead gives
				// {0:true, 1:false} and beSelectedData=[friend 0].
				position = position - 2;
				if (isSelected.get(position)) {
					cu = false;
				} else {
					cu = true;
				}
				for (Integer p : isSelected.keySet()) {
					isSelected.put(p, false);
				}
				isSelected.put(position, cu);

				beSelectedData.clear();
				if (cu) {
					beSelectedData.add(friends.get(position));
				}

				// Sets the tapped row's checkbox at once; notifyDataSetChanged then rebinds the
				// other visible rows so their boxes clear.
				CheckBox chk = (CheckBox) view.findViewById(R.id.chk);
				chk.setChecked(isSelected.get(position));
				friendsAdapter.notifyDataSetChanged();
			}

		});

		btn_zs = (Button) view.findViewById(R.id.btn_zs);
		btn_sy = (Button) view.findViewById(R.id.btn_sy);
		btn_yqyx = (Button) view.findViewById(R.id.btn_yqyx);
		btn_zs.setOnClickListener(this);
		btn_sy.setOnClickListener(this);
		btn_yqyx.setOnClickListener(this);

		iv_head.setOnClickListener(this);
		tv_virtualflow = (TextView) view.findViewById(R.id.tv_virtualflow);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		// prefernce2 and dialog are created here, and onActivityCreated and the handlers rely on
		// them, so they must be set before those run.
		prefernce2 = new AccountSharePrefernce(context);
		dialog = OsnProgressDialog.createDialog(context);
		return view;
	}

	static class ViewHolder {
		TextView tv_left_icon, tv_name, tv_call_number, tv_jf;
		ImageView iv_head;
		CheckBox chk;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The head URL is a fixed server prefix plus the head path cached in preferences.
		String headurl = "http://203.0.113.10/spare_wheel/" + prefernce2.getCacheHeadUrl();
		imageLoader.displayImage(headurl, iv_head, options);
		tv_virtualflow.setText("备胎流量:" + prefernce2.getVirtualflow());
		tv_name.setText(prefernce2.getUserName());
		btn_add.setOnClickListener(this);
		// Loads friends only after btn_add, the list and prefernce2 exist, because session_friend
		// writes to all three.
		session_friend();
	}

	/**
	 * 获取好友圈
	 */
	public void session_friend() {
		// If the database holds friends, they are shown at once and a server query is still sent,
		// and its handler replaces them; if the database is empty, only the query runs and the
		// list stays unset until the handler answers.
		friends = dbAccess.getAllFriend();
		if (friends.size() > 0) {
			initList(friends);
			btn_add.setText(Html
					.fromHtml("朋友圈成员（<font color='#db5565'>" + friends.size()
							+ "</font>）"));
			friendsAdapter = new FriendsAdapter(context, friends);
			olv_friends.setAdapter(friendsAdapter);
			// 设置listview单选模式
			olv_friends.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
			friendsAdapter.notifyDataSetChanged();
			is_dbaccess = -1;
			// Sends the stored phone number and password; the result comes back to handler, which
			// also stops the list's refresh indicator.
			QueryFriendTask aTask = new QueryFriendTask(context, handler);
			aTask.execute(prefernce2.getPhonenum(), prefernce2.getPassword());
		} else {
			QueryFriendTask aTask = new QueryFriendTask(context, handler);
			aTask.execute(prefernce2.getPhonenum(), prefernce2.getPassword());
		}

	}

	@Override
	public void onRefresh() {
		// A pull refresh reloads both the friend list and the user's own profile; each handler
		// calls stopRefresh when its answer arrives.
		session_friend();
		UserqueryTask task = new UserqueryTask(context, handler_user);
		task.execute(prefernce2.getPhonenum(), prefernce2.getPassword());
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the head opens a picker dialog that is given this fragment, so the picked or
		// captured image comes back through onActivityResult.
		case R.id.iv_head:
			OsnHeadDialog dialog = new OsnHeadDialog(this,
					R.style.CustomProgressDialog, context);
			dialog.show();
			break;
		case R.id.btn_add:
			UIController.startActivity(context, NewFriendsActivity.class);
			break;
		// With friends present, exactly one must be selected and its mobile number is passed to
		// SendFlowActivity; with no friends the user goes to LikeSendActivity instead.
		case R.id.btn_zs:
			if (friends.size() > 0) {
				if (beSelectedData.size() == 1) {
					Intent intent = new Intent(context, SendFlowActivity.class);
					intent.putExtra("flag", "frids_fragment");
					intent.putExtra("fdmobile",
							beSelectedData.get(0).fdmobile);
					startActivity(intent);
				} else {
					UIController.alertByToast(context, "请选择一位好友");
				}
			} else {
				Intent intent = new Intent(context, LikeSendActivity.class);
				intent.putExtra("isflag", "likesend");
				startActivity(intent);
			}
			break;
		case R.id.btn_sy:
			if (friends.size() > 0) {
				if (beSelectedData.size() == 1) {
					// btn_sy stays unclickable until handler_flow_apply re-enables it in both its
					// success and failure branches, which blocks repeat requests while one is
					// running.
					noClickable(btn_sy);
					FlowApplyTask aTask = new FlowApplyTask(context,
							handler_flow_apply);
					aTask.execute(prefernce2.getPhonenum(),
							prefernce2.getPassword(),
							beSelectedData.get(0).fdmobile);
				} else {
					UIController.alertByToast(context, "请选择一位好友");
				}
			} else {
				UIController.alertByToast(context, "您的朋友圈还没有好友哦，赶紧添加吧~");
			}
			break;
		case R.id.btn_yqyx:
			if (friends.size() > 0) {
				inviteGame();
			} else {
				UIController.alertByToast(context, "您的朋友圈还没有好友哦，赶紧添加吧~");
			}
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored; super is still called for every result.
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			// Code 0 crops the Uri returned in data, code 1 crops face.jpg on external storage,
			// and code 2 is the crop result started by startPhotoZoom.
			case 0:
				startPhotoZoom(data.getData());
				break;
			case 1:
				if (SDcardUtil.isSDCardAvailable()) {
					File tempFile = new File(
							Environment.getExternalStorageDirectory()
									+ "/face.jpg");
					startPhotoZoom(Uri.fromFile(tempFile));
				} else {
					UIController.alertByToast(context,
							"未找到存储卡，无法存储照片！");
				}
				break;
			case 2:
				if (data != null) {
					setImageToView(data);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void startPhotoZoom(Uri uri) {
		// Starts the system crop action; aspect 2:2 reduces to a square, the output is 100 by 100
		// pixels, and return-data makes the bitmap arrive in the "data" extra that setImageToView
		// reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 是否可裁剪
		intent.putExtra("crop", "true");
		// 裁剪框的比例，1：1
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 2);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("return-data", true); // 设置为true直接返回bitmap格式
		// Request code 2 sends the crop result to setImageToView through onActivityResult.
		startActivityForResult(intent, 2);
	}



	/**
	 * Bytes of the last cropped head image, handed to HeaduploadTask.
	 */
	private byte[] head = null;

	/**
	 * 保存裁剪之后的图片数据
	 */
	private void setImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			// 取出裁剪返回的图片
			Bitmap photo = extras.getParcelable("data");
			// The bitmap is turned into bytes for upload; if that yields null, nothing is shown or
			// sent.
			head = FormatTools.getInstance().Bitmap2Bytes(photo);
			if (head != null) {
				// Upload needs both stored credentials non-empty; otherwise the user only gets a
				// toast and the head view is left as it was.
				if (!prefernce2.getPhonenum().equals("")
						&& !prefernce2.getPassword().equals("")) {
					// Shows the new picture with rounded corners (radius 54) straight away, before
					// the server confirms; handler_img later dismisses the progress dialog shown
					// next.
					iv_head.setImageBitmap(MineFragment.toRoundCorner(photo,
							54.0F));
					dialog.show();
					HeaduploadTask task = new HeaduploadTask(context, head,
							handler_img);
					task.execute(prefernce2.getPhonenum(),
							prefernce2.getPassword());
				} else {
					UIController.alertByToast(context, "用户信息为空");
				}

			}
		}
	}

	/**
	 * 列表适配器类
	 */
	class FriendsAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private List<CircleFriends> items;
		DisplayImageOptions options1;
		ImageLoader loader;

		/**
		 * Binds each friend to a row holding a name, score, mobile number, a colour tab and a
		 * rounded head; it keeps the list reference it is given, so in-place changes to that list
		 * show after notifyDataSetChanged.
		 */
		public FriendsAdapter(Context context, List<CircleFriends> items) {
			this.context = context;
			inflater = LayoutInflater.from(this.context);
			// Unlike the own-head options, row heads are cached in memory, so scrolling back to a
			// row does not fetch the image again.
			options1 = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_head) // 加载过程图片
					.showImageForEmptyUri(R.drawable.default_head) // URI为空时显示的图片。
					.showImageOnFail(R.drawable.default_head).cacheInMemory(true)
					.cacheOnDisk(false).displayer(new RoundedBitmapDisplayer(100))
					.build();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final CircleFriends item = items.get(position);
			final ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored as the view tag, saving the findViewById
			// lookups.
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.list_friends, null);
				holder = new ViewHolder();
				holder.iv_head = (ImageView) convertView
						.findViewById(R.id.iv_head);
				holder.chk = (CheckBox) convertView.findViewById(R.id.chk);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_left_icon = (TextView) convertView
						.findViewById(R.id.tv_left_icon);
				holder.tv_jf = (TextView) convertView.findViewById(R.id.tv_jf);
				holder.tv_call_number = (TextView) convertView
						.findViewById(R.id.tv_call_number);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(Html.fromHtml(item.nickname
					+ "<font color='#c9c9c9'><small>" + "</small></font>"));
			holder.tv_jf.setText("积分：" + item.score);
			holder.tv_call_number.setText(item.fdmobile);
			// The tab colour cycles every five rows; for example, position 7 gives 7 % 5 = 2 and
			// uses position3.
			switch (position % 5) {
			case 0:
				holder.tv_left_icon.setBackgroundColor(getResources().getColor(
						R.color.position1));
				break;
			case 1:
				holder.tv_left_icon.setBackgroundColor(getResources().getColor(
						R.color.position2));
				break;
			case 2:
				holder.tv_left_icon.setBackgroundColor(getResources().getColor(
						R.color.position3));
				break;
			case 3:
				holder.tv_left_icon.setBackgroundColor(getResources().getColor(
						R.color.position4));
				break;
			case 4:
				holder.tv_left_icon.setBackgroundColor(getResources().getColor(
						R.color.position5));
				break;
			}

			// Each friend's head URL is the same server prefix plus that friend's head path.
			String headurl = "http://203.0.113.10/spare_wheel/" + item.fdheadpath;
			ImageLoader.getInstance()
					.displayImage(headurl, holder.iv_head, options1);
			// chk是上面单个自定义类的CheckBox对象
			holder.chk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean cu;
					// Same single-select toggle as the row click, but keyed by the adapter
					// position captured when this row was bound, which is why a new listener is
					// set on every bind.
					if (isSelected.get(position)) {
						cu = false;
					} else {
						cu = true;
					}
					for (Integer p : isSelected.keySet()) {
						isSelected.put(p, false);
					}
					isSelected.put(position, cu);
					notifyDataSetChanged();

					beSelectedData.clear();
					if (cu) {
						beSelectedData.add(items.get(position));
					}

				}
			});

			// Reads the flag for this position; it relies on initList having created a key for
			// every index.
			holder.chk.setChecked(isSelected.get(position));
			return convertView;
		}
	}

	/**
	 * Handles the friend-list query: when the result field equals "00", the list is parsed, the
	 * database is emptied and refilled, and the selection map and adapter are rebuilt; other
	 * message codes show the raw result as a toast.
	 */
	private OsnHandler handler = new OsnHandler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			System.out.println("result:" + result);
			switch (msg.what) {
			case 200:
				if ("00".equals(getValue("result"))) {
					JsonUtil jsonUtil = new JsonUtil();
					// Empties the old list object before the new parsed list replaces the
					// reference, so the old adapter no longer shows stale rows.
					if (friends.size() > 0) {
						friends.removeAll(friends);
					}
					friends = jsonUtil.query_friend_json(result);
					// Deletes every stored friend before inserting the server list, so the
					// database ends up matching the server exactly and removed friends do not
					// remain.
					dbAccess.deleteAllFriend();
					//存数据库
					if(friends.size()>0){
						for(int i=0;i<friends.size();i++){
							dbAccess.insertFriend(friends.get(i));
						}
					}else {
						UIController.alertByToast(context,
								"您的朋友圈还没有好友哦，赶紧添加吧~");
					}
					// 更新好友数
					btn_add.setText(Html
							.fromHtml("朋友圈成员（<font color='#db5565'>"
									+ friends.size() + "</font>）"));
					// 创建list,设置不选中
					initList(friends);
					// A new adapter is built over the new list; initList runs first because
					// getView reads isSelected.
					friendsAdapter = new FriendsAdapter(context, friends);
					olv_friends.setAdapter(friendsAdapter);
					// 设置listview单选模式
					olv_friends.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
					friendsAdapter.notifyDataSetChanged();
				}
				break;
			default:
				UIController.alertByToast(context, result);
				break;
			}
			// Runs after any message, so the pull-to-refresh indicator stops whether the query
			// succeeded or not.
			olv_friends.stopRefresh();
		}
	};

	/**
	 * Handles the user-profile query from onRefresh by copying the nested user fields into
	 * preferences and updating the header texts.
	 */
	private OsnHandler handler_user = new OsnHandler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				if ("00".equals(getValue("result"))) {
					JSONObject json;
					try {
						// The userList value is itself JSON text, so it is parsed a second time
						// into its own object; numeric fields are stored as strings.
						json = new JSONObject(result);
						// 个人信息
						JSONObject array = new JSONObject(
								json.optString("userList"));
						prefernce2
								.setGender(array.optString("gender"));
						prefernce2.setScore(String.valueOf(array
								.optInt("score")));
						prefernce2.setVirtualflow(String.valueOf(array
								.optInt("virtualflow")));
						prefernce2.setWarnnum(String.valueOf(array
								.optInt("warnnum")));
						prefernce2.setUserName(array
								.optString("nickname"));
						prefernce2.setCacheHeadUrl(array
								.optString("headpath"));
						prefernce2.setPassword(array
								.optString("password"));
						prefernce2.setOperator(array.optString("operator"));

						tv_virtualflow.setText("备胎流量:"
								+ prefernce2.getVirtualflow());
						tv_name.setText(prefernce2.getUserName());
						// Broadcasts FLOW and SCORE so other registered screens can reread these
						// values from preferences.
						Intent intent = new Intent();
						intent.setAction(FLOW);
						context.sendBroadcast(intent);

						Intent scoreintent = new Intent();
						scoreintent.setAction(SCORE);
						context.sendBroadcast(scoreintent);
					} catch (JSONException e) {
						e.printStackTrace();
						UIController.alertByToast(context, "出现问题");
					}
				}

				break;
			default:
				UIController.alertByToast(context, result);
				break;
			}
			// Stops the refresh and dismisses the progress dialog on every message, including
			// failures.
			olv_friends.stopRefresh();
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

	};

	/**
	 * Handles the head upload: the progress dialog is closed first, the server's message is always
	 * toasted, and only a success message with a non-empty headpath updates the cached path.
	 */
	private OsnHandler handler_img = new OsnHandler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 200:
				JSONObject json;
				try {
					json = new JSONObject(result);
					String textresult = json.optString("resultMsg");
					String headpath = json.optString("headpath");
					UIController.alertByToast(context, textresult);
					// The HEADING broadcast reaches this fragment's own receiver, which reloads
					// iv_head from the new path without caching.
					if (textresult.contains("成功")) {
						if (!headpath.equals("")) {
							prefernce2.setCacheHeadUrl(headpath);
							Intent intent = new Intent();
							intent.setAction(HEADING);
							context.sendBroadcast(intent);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				UIController.alertByToast(context, result);
				break;
			}
		};
	};
	/**
	 * Handles the request-for-flow reply, reading res, resMsg, score and scorefull; on success it
	 * stores the new score and broadcasts SCORE, and every outcome shows a dialog or toast.
	 */
	private OsnHandler handler_flow_apply = new OsnHandler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				if ("00".equals(getValue("res"))) {
					if (getValue("resMsg").contains("成功")) {
						String score = getValue("score");
						prefernce2.setScore(score);
						Intent intent1 = new Intent();
						intent1.setAction(SCORE);
						context.sendBroadcast(intent1);
						// The scorefull field decides which success text is shown; when it does
						// not contain the full-score text, the fixed success message is shown.
						if (getValue("scorefull") != null
								&& getValue("scorefull").contains(
										"积分已满")) {
							ToastDialog oDialog = new ToastDialog(
									"已向好友发送索要申请,本月行为积分已达上限啦，感谢您对备胎的支持",
									context, R.style.CustomProgressDialog);
							oDialog.show();
						} else {
							ToastDialog oDialog = new ToastDialog(
                                    "索要成功，获赠2积分，坐等收流量喽！",
									context, R.style.CustomProgressDialog);
							oDialog.show();

						}
					} else {
						ToastDialog oDialog = new ToastDialog(
								getValue("resMsg"), context,
								R.style.CustomProgressDialog);
						oDialog.show();

					}
				} else {
					ToastDialog oDialog = new ToastDialog(
							getValue("resultMsg"), context,
							R.style.CustomProgressDialog);
					oDialog.show();
				}
				// Re-enabling here and in the default branch pairs with noClickable in onClick.
				Clickable(btn_sy);
				break;
			default:
				UIController.alertByToast(context, result);
				Clickable(btn_sy);
				break;
			}
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

	};
	/**
	 * Handles the game invite reply; the score is stored and broadcast only when resMsg holds the
	 * score-granted text, and any other result shows resultMsg in a dialog.
	 */
	private OsnHandler handler_invite_game = new OsnHandler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				if ("00".equals(getValue("result"))) {
					if (getValue("resultMsg").contains("发送成功")) {

						if (getValue("resMsg") != null
								&& !getValue("resMsg").equals("")
								&& getValue("resMsg").contains("赠送积分成功")) {
							String score = getValue("score");
							prefernce2.setScore(score);
							Intent intent1 = new Intent();
							intent1.setAction(SCORE);
							context.sendBroadcast(intent1);
							ToastDialog oDialog = new ToastDialog(
									"邀请消息发送成功，你已获得2个积分！",
									context, R.style.CustomProgressDialog);
							oDialog.show();
						} else if (getValue("scorefull") != null
								&& !getValue("scorefull").equals("")
								&& getValue("scorefull").contains("积分已满")) {
							ToastDialog oDialog = new ToastDialog(
									"邀请消息发送成功,本月行为积分已达上限啦，感谢您对备胎的支持",
									context, R.style.CustomProgressDialog);
							oDialog.show();
						}
					}
				}else if ("11".equals(getValue("result"))) {
					ToastDialog oDialog = new ToastDialog(
							getValue("resultMsg"), context,
							R.style.CustomProgressDialog);
					oDialog.show();
				}

				else {
					ToastDialog oDialog = new ToastDialog(
							getValue("resultMsg"), context,
							R.style.CustomProgressDialog);
					oDialog.show();
				}
				// Re-enables btn_yqyx after every reply, pairing with noClickable in inviteGame.
				Clickable(btn_yqyx);
				break;
			default:
				UIController.alertByToast(context, "出现问题");
				Clickable(btn_yqyx);
				break;
			}
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

	};

	/**
	 * Requires exactly one selected friend, then locks btn_yqyx and sends the invite with that
	 * friend's mobile number and a fixed game name.
	 */
	public void inviteGame() {
		if (beSelectedData == null || beSelectedData.size() <= 0) {
			UIController.alertByToast(context, "请选择一位好友");
			return;
		} else {
			CircleFriends friend = beSelectedData.get(0);
			if (beSelectedData.size() == 1) {
				noClickable(btn_yqyx);
				InviteGameTask gTask = new InviteGameTask(context,
						handler_invite_game);
				gTask.execute(prefernce2.getPhonenum(),
						prefernce2.getPassword(), friend.fdmobile, "bigorsmall");
			} else {
				UIController.alertByToast(context, "请选择一位好友");
			}

		}
	}

	/**
	 * 长按listview集合项，弹出dialog
	 * 
	 */

	class CommonDialog extends Dialog {
		private TextView msg_content;
		private Context context;
		private int position;

		/**
		 * Full-screen delete confirmation for one friend; position is the index into friends
		 * computed by the long-click handler.
		 */
		public CommonDialog(int position, Context context, int theme) {
			super(context, theme);
			this.position = position;
			this.context = context;
		}

		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.common_dialog);
			// The window's attributes are widened to match the parent and written back, so the
			// dialog fills the screen instead of using its theme size.
			ViewGroup.LayoutParams params = getWindow().getAttributes();
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
			msg_content = (TextView) findViewById(R.id.msg_content);
			msg_content
					.setText(Html
							.fromHtml("<font color='#ff0d00'>您确定要删除吗？</font>"));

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
					CommonDialog.this.dismiss();
					// The friend is looked up by index when the user confirms, then deleted on the
					// server by a DelFriendTask that is given the current adapter.
					CircleFriends friend = friends.get(position);
					DelFriendTask task = new DelFriendTask(context, friend,
							prefernce2.getPhonenum(),
							prefernce2.getPassword(), friendsAdapter);
					task.execute();
					break;
				case R.id.btn_cancle:
					CommonDialog.this.dismiss();
					break;
				}
			}

		};

		public void setOnClickListener(View.OnClickListener onClickListener) {
			this.onClickListener = onClickListener;
		}

	}

	/**
	 * Deletes one friend on the server in the background and, on success, removes it from the
	 * list, the selection state and the local database.
	 */
	class DelFriendTask extends AsyncTask<String, String, String> {
		private Context context;
		private String phonenum;
		private String password;
		private FriendsAdapter friendsAdapter;
		private CircleFriends item;

		public DelFriendTask(Context context, CircleFriends item,
				String phonenum, String password, FriendsAdapter friendsAdapter) {
			this.context = context;
			this.item = item;
			this.phonenum = phonenum;
			this.password = password;
			this.friendsAdapter = friendsAdapter;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			AccountDao accountDao = new AccountDao(context);
			Response response = accountDao.delFriend(phonenum, password,
					item.fdmobile);
			return response.result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Any exception here, for example a null result, is caught and printed, so the
				// list and database are changed only when the result contains the success text.
				if (result.contains("成功")) {
					// The adapter holds the same list object as friends when it was built from it,
					// so removing here also shrinks the rows it shows; initList then resets the
					// selection to match the new size.
					friends.remove(item);
					initList(friends);
					dbAccess.deleteFriendByPhone(item.fdmobile);
					btn_add.setText(Html
							.fromHtml("朋友圈成员（<font color='#db5565'>"
									+ friends.size() + "</font>）"));
					friendsAdapter.notifyDataSetChanged();
					UIController.alertByToast(context, "好友删除成功");
				} else {
					UIController.alertByToast(context, result);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Paired with Clickable to lock a button while its task runs.
	 */
	public void noClickable(Button btn) {
		btn.setClickable(false);
	}

	public void Clickable(Button btn) {
		btn.setClickable(true);
	}

	/**
	 * 广播
	 * 
	 */

	private class HeadBroadcastReceiver2 extends BroadcastReceiver {
		/**
		 * Refreshes the header from preferences for the action received: the head image without
		 * caching, the name, or the flow text; the finish-activity action reloads the whole friend
		 * list.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(HEADING)) {
				String headurl = "http://203.0.113.10/spare_wheel/"
						+ prefernce2.getCacheHeadUrl();
				ImageLoader.getInstance().displayImage(headurl, iv_head,
						options);

			}
			if (action.equals(NAME)) {
				tv_name.setText(prefernce2.getUserName());
			}
			if (action.equals(FLOW)) {
				tv_virtualflow.setText("备胎流量:" + prefernce2.getVirtualflow());
			}
			if(action.equals("com.torvotia.stroe.msgfinishactivity")){
				session_friend();
			}
			

		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver stops updating views once the
		// fragment is destroyed.
		context.unregisterReceiver(hReceiver2);
	}


}
