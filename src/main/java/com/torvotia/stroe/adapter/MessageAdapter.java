/*
 * Binds a list of MessageInfo records to message rows and turns a tap on a row into either a
 * server status update or a jump to another screen. getView fills each row with a short date, a
 * title and a read-state label, each chosen from the message's type and sType, and attaches a
 * click listener to the row's rl_isshow area. On a tap, an unread ("N") message is first marked
 * "Y" through MessageUpdateTask, and handler then updates the local item and opens the screen for
 * that sType; an already read message opens its screen at once. Three OsnHandler fields take task
 * replies: handler gets the status update, handler_user gets a user query that refreshes score and
 * virtual flow in preferences, and handler_get_pk gets a PK record lookup keyed by a phone number
 * taken from a PK message.
 */
package com.torvotia.stroe.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvotia.stroe.activity.friends.SendFlowActivity;
import com.torvotia.stroe.activity.giveact.PrizeActHomeActivity;
import com.torvotia.stroe.activity.home.DrawLotsActivity;
import com.torvotia.stroe.activity.home.FlowDetails;
import com.torvotia.stroe.activity.home.GamePKActivity;
import com.torvotia.stroe.activity.home.GamePKPlaceActivity;
import com.torvotia.stroe.activity.home.LikeSendActivity;
import com.torvotia.stroe.activity.home.MessageDetailActivity;
import com.torvotia.stroe.activity.home.RelayOpenDrawGameActivity;
import com.torvotia.stroe.activity.home.VirtualflowDetail;
import com.torvotia.stroe.activity.mine.MineScoresActivity;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.GamequerydicereTask;
import com.torvotia.stroe.task.MessageUpdateTask;
import com.torvotia.stroe.task.UserqueryTask;
import com.torvotia.stroe.util.ToastDialog;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.view.MessageInfo;
import com.torvotia.stroe.vo.PKrecord;
import com.rd.llbt.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示短信列表的适配器
 */
public class MessageAdapter extends BaseAdapter {
	/**
	 * Credentials sent with every MessageUpdateTask; the user query and the PK query read their
	 * credentials from prefernce instead.
	 */
	private String phonenum;
	private String password;// 密码
	private Context context;
	/**
	 * Backing list, held by reference from the caller; handler writes msgStatus into its elements
	 * after a confirmed update, so the caller sees those changes too.
	 */
	private List<MessageInfo> lists;
	private LayoutInflater inflater;
	/**
	 * Static, so all adapter instances share one counter; each constructor call resets it to the
	 * passed value, and handler increments it on every confirmed update and sends it in the
	 * detelemsg broadcast.
	 */
	public static int count = 0;
	private AccountSharePrefernce prefernce;
	/**
	 * Buffer for the PK records of the latest GamequerydicereTask reply, filled and scanned inside
	 * handler_get_pk.
	 */
	private List<PKrecord> friends_get = new ArrayList<PKrecord>();
	/**
	 * Phone number parsed from the tapped PK message; onClick sets it before the query starts and
	 * handler_get_pk reads it when the reply arrives, so a second PK tap before that reply
	 * replaces the number being matched.
	 */
	String fPhone;

	/**
	 * Stores the context, list and credentials, builds the inflater and preference wrapper once,
	 * and overwrites the shared static count with the passed value.
	 */
	public MessageAdapter(Context context, List<MessageInfo> lists, String phonenum,
			String password, String virtualflow, String virtualpayflow, int count) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.lists = lists;
		this.phonenum = phonenum;
		this.password = password;
		MessageAdapter.count = count;
		prefernce = new AccountSharePrefernce(context);

	}

	@Override
	public int getCount() {
		return this.lists.size();
	}

	@Override
	public Object getItem(int position) {
		return this.lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// View recycling: a new row is inflated and its views cached in a ViewHolder tag, while a
		// recycled row reuses the cached views; any field a branch below does not set keeps the
		// value from the message the row showed before.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.view_message_row, null);
			holder = new ViewHolder();
			holder.rl_isshow = (RelativeLayout) convertView.findViewById(R.id.rl_isshow);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_msg_state = (TextView) convertView.findViewById(R.id.tv_msg_state);
			holder.tv_msgtime = (TextView) convertView.findViewById(R.id.tv_msgtime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The date label takes characters 5 through 9 of createTime; for a value laid out as
		// yyyy-MM-dd HH:mm that is the MM-dd part, and a createTime shorter than ten characters
		// throws StringIndexOutOfBoundsException.
		MessageInfo object = lists.get(position);
		// 显示短信时间
		holder.tv_msgtime.setText(object.msginfo.createTime.substring(5, 10));

		// For sysinfo messages of sType pk, drawblag or relayinfo the title is the content up to
		// and including the first "】", e.g. "【A】123" shows "【A】"; with no "】" indexOf gives -1,
		// the end index becomes 0 and the title is empty. Every other message shows its full
		// content.
		if (object.msginfo.type.equals("sysinfo") && object.msginfo.sType.equals("pk")) {

			String content = object.msginfo.content.substring(0,
					object.msginfo.content.indexOf("】") + 1);
			holder.tv_title.setText(content);
		} else if (object.msginfo.type.equals("sysinfo") && object.msginfo.sType.equals("drawblag")) {
			String content = object.msginfo.content.substring(0,
					object.msginfo.content.indexOf("】") + 1);
			holder.tv_title.setText(content);

		} else if (object.msginfo.type.equals("sysinfo") && object.msginfo.sType.equals("relayinfo")) {
			String content = object.msginfo.content.substring(0,
					object.msginfo.content.indexOf("】") + 1);

			holder.tv_title.setText(content);
		} else {
			holder.tv_title.setText(object.msginfo.content);

		}

		// Each state block maps msgStatus "N" to a red unread label, "Y" to a white read label and
		// "D" to a white deleted label; any other status leaves the label text unchanged.
		// rl_isshow carries the click listener, so a message is only tappable in the branches that
		// make it visible.
		if (object.msginfo.type.equals("sysinfo")) {
			// A non-empty fdStatus is checked before sType, so such a message shows its state and
			// tappable area whatever its sType is.
			if (!object.fdStatus.equals("")) {
				System.out.println("+++++++++++++" + object.fdStatus);
				// fdStatus优先判断
				if (object.msginfo.msgStatus.equals("N")) {
					holder.tv_msg_state.setText("未读");
					holder.tv_msg_state.setTextColor(Color.RED);
				} else if (object.msginfo.msgStatus.equals("Y")) {
					holder.tv_msg_state.setText("已读");
					holder.tv_msg_state.setTextColor(Color.WHITE);
				} else if (object.msginfo.msgStatus.equals("D")) {
					holder.tv_msg_state.setText("已删除");
					holder.tv_msg_state.setTextColor(Color.WHITE);
				}
				holder.rl_isshow.setVisibility(View.VISIBLE);
				holder.tv_msg_state.setVisibility(View.VISIBLE);
			}

			else if (object.msginfo.sType.equals("fdsure") || object.msginfo.sType.equals("warninfo")
					|| object.msginfo.sType.equals("ntflow")
					|| object.msginfo.sType.equals("drawgame")
					|| object.msginfo.sType.equals("drawlog")
					|| object.msginfo.sType.equals("drawblag")
					|| object.msginfo.sType.equals("borsmall")
					|| object.msginfo.sType.equals("scoreinfo")
					|| object.msginfo.sType.equals("relayinfo")
					|| object.msginfo.sType.equals("relaysuc")
					|| object.msginfo.sType.equals("pk")) {

				// The sTypes listed above, including pk, drawblag and relayinfo, show both the
				// state label and the tappable area.
				if (object.msginfo.msgStatus.equals("N")) {
					holder.tv_msg_state.setText("未读");
					holder.tv_msg_state.setTextColor(Color.RED);
				} else if (object.msginfo.msgStatus.equals("Y")) {
					holder.tv_msg_state.setText("已读");
					holder.tv_msg_state.setTextColor(Color.WHITE);
				} else if (object.msginfo.msgStatus.equals("D")) {
					holder.tv_msg_state.setText("已删除");
					holder.tv_msg_state.setTextColor(Color.WHITE);
				}
				holder.rl_isshow.setVisibility(View.VISIBLE);
				holder.tv_msg_state.setVisibility(View.VISIBLE);

			}

			else if (object.msginfo.sType.equals("newuser")) {
				// newuser shows its read state but hides rl_isshow, the view that holds the click
				// listener.
				if (object.msginfo.msgStatus.equals("N")) {
					holder.tv_msg_state.setText("未读");
					holder.tv_msg_state.setTextColor(Color.RED);
				} else if (object.msginfo.msgStatus.equals("Y")) {
					holder.tv_msg_state.setText("已读");
					holder.tv_msg_state.setTextColor(Color.WHITE);
				} else if (object.msginfo.msgStatus.equals("D")) {
					holder.tv_msg_state.setText("已删除");
					holder.tv_msg_state.setTextColor(Color.WHITE);
				}
				holder.rl_isshow.setVisibility(View.GONE);
				holder.tv_msg_state.setVisibility(View.VISIBLE);
			}

			else {
				// Any other sysinfo sType, such as conlogin, hides both the tappable area and the
				// label.
				holder.rl_isshow.setVisibility(View.GONE);
				holder.tv_msg_state.setVisibility(View.GONE);
			}

		}// 结束系统 类型短信
		else if (object.msginfo.type.equals("btinfo")) {// 开始表态类型 短信
			if (object.msginfo.sType.equals("scoreinfo") || object.msginfo.sType.equals("flowinfo")
					|| object.msginfo.sType.equals("preinfo") || object.msginfo.sType.equals("helpinfo")
					|| object.msginfo.sType.equals("back")
					|| object.msginfo.sType.equals("cumorderone")
					|| object.msginfo.sType.equals("cumordertwo")
					|| object.msginfo.sType.equals("cumorderfive")) {
				// btinfo rows with the listed sTypes show both label and tappable area; vflowinfo
				// and any other sType hide both.
				if (object.msginfo.msgStatus.equals("N")) {
					holder.tv_msg_state.setText("未读");
					holder.tv_msg_state.setTextColor(Color.RED);
				} else if (object.msginfo.msgStatus.equals("Y")) {
					holder.tv_msg_state.setText("已读");
					holder.tv_msg_state.setTextColor(Color.WHITE);
				} else if (object.msginfo.msgStatus.equals("D")) {
					holder.tv_msg_state.setText("已删除");
					holder.tv_msg_state.setTextColor(Color.WHITE);
				}
				holder.rl_isshow.setVisibility(View.VISIBLE);
				holder.tv_msg_state.setVisibility(View.VISIBLE);

			} else if (object.msginfo.sType.equals("vflowinfo")) {
				// 短息的备胎流量

				holder.rl_isshow.setVisibility(View.GONE);
				holder.tv_msg_state.setVisibility(View.GONE);
				System.out.println("=============xiaoxi查询备胎流量，更新数据===============");

				// Each bind of a vflowinfo row, including every redraw while scrolling or after
				// notifyDataSetChanged, starts a new UserqueryTask; handler_user stores the
				// returned score and virtual flow and broadcasts the change.
				UserqueryTask aTask = new UserqueryTask(context, handler_user);

				aTask.execute(new String[] { prefernce.getPhonenum(), prefernce.getPassword() });
			} else {

				holder.rl_isshow.setVisibility(View.GONE);
				holder.tv_msg_state.setVisibility(View.GONE);
			}

		}
		// The row's item is kept as the tag so the listener reads the message of the row's current
		// binding, not one captured when a recycled row was first built.
		holder.rl_isshow.setTag(object);
		holder.rl_isshow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				MessageInfo object = (MessageInfo) v.getTag();
				String msgid = String.valueOf(object.msginfo.id);
				// One intent is reused for the whole tap; branches that broadcast before the end
				// send a copy, so setting the detelemsg action at the end does not change what
				// they already sent.
				Intent broadcastIntent = new Intent();

				// Every branch below follows one pattern: an unread message starts
				// MessageUpdateTask with status "Y", and handler opens the target screen only
				// after the server reply reports success; a read message opens its screen
				// directly.
				if (object.msginfo.type.equals("sysinfo")) {// 如果点击是系统消息
					// For friend messages the read path opens MessageDetailActivity at once; after
					// an unread update, handler opens it only when the sType is "fdinfo".
					if (!object.fdStatus.equals("")) {// 点击的是好友消息
						if (object.msginfo.msgStatus.equals("N")) {
							MessageUpdateTask aTask = new MessageUpdateTask(context, handler);
							aTask.execute(new String[] { phonenum, password, msgid, "Y" });
						} else {
							Intent intent = new Intent(context, MessageDetailActivity.class);
							context.startActivity(intent);

						}
					} else if (object.msginfo.sType.equals("pk")) {// pk短信
						// An unread PK message is marked read and also looked up: if its content
						// holds a digit, the first digit run becomes fPhone and
						// GamequerydicereTask fetches PK records so handler_get_pk can open the
						// record for that number; without digits GamePKActivity opens at once.
						// handler has no pk branch, so the status update itself opens nothing.
						if (object.msginfo.msgStatus.equals("N")) {
							MessageUpdateTask aTask = new MessageUpdateTask(context, handler);
							aTask.execute(new String[] { phonenum, password, msgid, "Y" });

							if (hasDigit(object.msginfo.content)) {
								fPhone = getFphoneFromContent(object.msginfo.content);
								if (fPhone != "") {
									GamequerydicereTask queryTask = new GamequerydicereTask(context,
											handler_get_pk);
									queryTask.execute(new String[] { prefernce.getPhonenum(),
											prefernce.getPassword(), fPhone });
								}
							} else {
								UIController.startActivity(context, GamePKActivity.class);
							}

						} else {
							// Read PK messages log the sender's mobile and go to the PK home
							// screen.
							Log.i("---", object.msginfo.mobile);
							UIController.startActivity(context, GamePKActivity.class);
						}

					}

					else if (object.msginfo.sType.equals("fdsure")) {// fdsure: 未读时发请求给服务器，更改短信状态
						if (object.msginfo.msgStatus.equals("N")) {
							MessageUpdateTask aTask = new MessageUpdateTask(context, handler);
							aTask.execute(new String[] { phonenum, password, msgid, "Y" });
						} else {
							// A read fdsure message only broadcasts msgfinishactivity; no screen
							// is started from here.
							broadcastIntent.setAction("com.torvotia.stroe.msgfinishactivity");
							context.sendBroadcast(new Intent(broadcastIntent));

						}

					} else if (object.msginfo.sType.equals("warninfo")) {
						if (object.msginfo.msgStatus.equals("N")) {
							MessageUpdateTask aTask = new MessageUpdateTask(context, handler);
							aTask.execute(new String[] { phonenum, password, msgid, "Y" });
						} else {
							broadcastIntent.setAction("com.torvotia.stroe.home");
							context.sendBroadcast(new Intent(broadcastIntent));

						}
					} else if (object.msginfo.sType.equals("ntflow")) {
						if (object.msginfo.msgStatus.equals("N")) {
							MessageUpdateTask aTask = new MessageUpdateTask(context, handler);
							aTask.execute(new String[] { phonenum, password, msgid, "Y" });
						} else {
							// Read ntflow and scoreinfo messages open FlowDetails with flag_page
							// set to "virtualflow".
							Intent intent = new Intent(context, FlowDetails.class);
							intent.putExtra("flag_page", "virtualflow");
							context.startActivity(intent);
						}

					} else if (object.msginfo.sType.equals("drawgame")) {
						if (object.msginfo.msgStatus.equals("N")) {
							MessageUpdateTask aTask = new MessageUpdateTask(context, handler);
							aTask.execute(new String[] { phonenum, password, msgid, "Y" });
						} else {
							// Passes the content, message id, changeflow and interact with type
							// "sendmsg"; the relaysuc branch sends the same extras with type
							// "relaysendmsg".
							Intent intent = new Intent(context, DrawLotsActivity.class);
							intent.putExtra("content", object.msginfo.content);
							intent.putExtra("type", "sendmsg");
							intent.putExtra("msgid", object.msginfo.id);
							intent.putExtra("changeflow", object.changeflow);
							intent.putExtra("interact", object.interact);

							context.startActivity(intent);
						}

					} else if (object.msginfo.sType.equals("drawlog")) {
						if (object.msginfo.msgStatus.equals("N")) {
							MessageUpdateTask aTask = new MessageUpdateTask(context, handler);
							aTask.execute(new String[] { phonenum, password, msgid, "Y" });
						} else {
							UIController.startActivity(context, DrawLotsActivity.class);
						}

					} else if (object.msginfo.sType.equals("drawblag")) {
						if (object.msginfo.msgStatus.equals("N")) {
							MessageUpdateTask aTask = new MessageUpdateTask(context, handler);
							aTask.execute(new String[] { phonenum, password, msgid, "Y" });
						} else {
							// The friend's phone is taken as everything after the first "】", e.g.
							// "【A】123" gives "123"; with no "】" start is 0 and the whole content
							// is passed.
							int start = object.msginfo.content.indexOf("】") + 1;
							String fdmobile = object.msginfo.content.substring(start,
									object.msginfo.content.length());
							Intent intent = new Intent(context, LikeSendActivity.class);
							intent.putExtra("fdmobile_msg", fdmobile);// 获取好友的手机，服务器返回
							intent.putExtra("isflag", "drawlogsgame");
							context.startActivity(intent);
						}
					} else if (object.msginfo.sType.equals("borsmall")) {
						if (object.msginfo.msgStatus.equals("N")) {
							MessageUpdateTask aTask = new MessageUpdateTask(context, handler);
							aTask.execute(new String[] { phonenum, password, msgid, "Y" });
							// For borsmall the page opens from handler once the server confirms
							// the update.
						} else {
							UIController.startActivity(context, GamePKActivity.class);
						}

					} else if (object.msginfo.sType.equals("scoreinfo")) {
						if (object.msginfo.msgStatus.equals("N")) {
							MessageUpdateTask aTask = new MessageUpdateTask(context, handler);
							aTask.execute(new String[] { phonenum, password, msgid, "Y" });
						} else {
							Intent intent = new Intent(context, FlowDetails.class);
							intent.putExtra("flag_page", "virtualflow");
							context.startActivity(intent);
						}
					} else if (object.msginfo.sType.equals("relayinfo")) {
						if (object.msginfo.msgStatus.equals("N")) {
							MessageUpdateTask aTask = new MessageUpdateTask(context, handler);
							aTask.execute(new String[] { phonenum, password, msgid, "Y" });
						} else {
							// Same split as drawblag: the text after the first "】" is passed as
							// senddrawmobile.
							int start = object.msginfo.content.indexOf("】") + 1;
							String fdmobile = object.msginfo.content.substring(start,
									object.msginfo.content.length());
							Intent intent = new Intent(context, RelayOpenDrawGameActivity.class);
							intent.putExtra("senddrawmobile", fdmobile);// 获取好友的手机，服务器返回
							context.startActivity(intent);
						}

					} else if (object.msginfo.sType.equals("relaysuc")) {
						if (object.msginfo.msgStatus.equals("N")) {
							MessageUpdateTask aTask = new MessageUpdateTask(context, handler);
							aTask.execute(new String[] { phonenum, password, msgid, "Y" });
						} else {
							Intent intent = new Intent(context, DrawLotsActivity.class);
							intent.putExtra("content", object.msginfo.content);
							intent.putExtra("type", "relaysendmsg");
							intent.putExtra("msgid", object.msginfo.id);
							intent.putExtra("changeflow", object.changeflow);
							intent.putExtra("interact", object.interact);

							context.startActivity(intent);
						}

					} else if (object.msginfo.sType.equals("conlogin")) {
						if (object.msginfo.msgStatus.equals("N")) {
							MessageUpdateTask aTask = new MessageUpdateTask(context, handler);
							aTask.execute(new String[] { phonenum, password, msgid, "Y" });
						} else {
							// conlogin and newuser, when read, both open PrizeActHomeActivity, as
							// do the three cumorder sTypes below.
							UIController.startActivity(context, PrizeActHomeActivity.class);
						}
					} 
					else if (object.msginfo.sType.equals("newuser")) {
						if (object.msginfo.msgStatus.equals("N")) {
							MessageUpdateTask aTask = new MessageUpdateTask(context, handler);
							aTask.execute(new String[] { phonenum, password, msgid, "Y" });
						} else {
							UIController.startActivity(context, PrizeActHomeActivity.class);
						}
					}

				}

				else if (object.msginfo.type.equals("btinfo")) {// 如果是表态消息
					if (object.msginfo.sType.equals("scoreinfo")) {
						if (object.msginfo.msgStatus.equals("N")) {
							MessageUpdateTask aTask = new MessageUpdateTask(context, handler);
							aTask.execute(new String[] { phonenum, password, msgid, "Y" });

						} else {
							// btinfo scoreinfo opens the user's score screen rather than
							// FlowDetails.
							UIController.startActivity(context, MineScoresActivity.class);
						}

					}

					else if (object.msginfo.sType.equals("flowinfo")) {
						if (object.msginfo.msgStatus.equals("N")) {
							MessageUpdateTask aTask = new MessageUpdateTask(context, handler);
							aTask.execute(new String[] { phonenum, password, msgid, "Y" });

						} else {
							Intent intent = new Intent(context, FlowDetails.class);
							intent.putExtra("flag_page", "virtualflow");
							context.startActivity(intent);
						}
					}

					else if (object.msginfo.sType.equals("preinfo")) {
						if (object.msginfo.msgStatus.equals("N")) {
							MessageUpdateTask aTask = new MessageUpdateTask(context, handler);
							aTask.execute(new String[] { phonenum, password, msgid, "Y" });
						} else {
							/*
							 * 兼容非联通，移动用户
							 */
							if (!prefernce.getOperator().equals("移动")
									&& !prefernce.getOperator().equals("联通")
									&& !prefernce.getOperator().equals("非江苏电信")) {
								// Operators other than the three checked strings get the flag_page
								// extra; the three listed ones open FlowDetails through
								// UIController with no extras.
								Intent intent = new Intent(context, FlowDetails.class);
								intent.putExtra("flag_page", "virtualflow");

								context.startActivity(intent);
							} else {
								UIController.startActivity(context, FlowDetails.class);
							}
						}

					}

					else if (object.msginfo.sType.equals("helpinfo")) {// 别人求助我的消息我点了已确定，确定后还能点开消息，此时由于msgstatus已经是y状态，所以又能进入，可以算做一个不完备的bug
						if (object.msginfo.msgStatus.equals("N")) {
							MessageUpdateTask aTask = new MessageUpdateTask(context, handler);
							aTask.execute(new String[] { phonenum, password, msgid, "Y" });
						} else {
							// Opens the flow-sending screen prefilled with the row's fdmobile.
							Intent intent = new Intent(context, SendFlowActivity.class);
							intent.putExtra("fdmobile", object.fdmobile);
							context.startActivity(intent);
						}
					} else if (object.msginfo.sType.equals("back")) {
						if (object.msginfo.msgStatus.equals("N")) {
							MessageUpdateTask aTask = new MessageUpdateTask(context, handler);
							aTask.execute(new String[] { phonenum, password, msgid, "Y" });
						} else {
							// back and virtofdpho, when read, both open VirtualflowDetail with
							// flag_page "virtualflow".
							Intent intent = new Intent(context, VirtualflowDetail.class);
							intent.putExtra("flag_page", "virtualflow");
							context.startActivity(intent);
						}
					} else if (object.msginfo.sType.equals("virtofdpho")) {
						if (object.msginfo.msgStatus.equals("N")) {
							MessageUpdateTask aTask = new MessageUpdateTask(context, handler);
							aTask.execute(new String[] { phonenum, password, msgid, "Y" });
						} else {
							Intent intent = new Intent(context, VirtualflowDetail.class);
							intent.putExtra("flag_page", "virtualflow");
							context.startActivity(intent);
						}

					} else if (object.msginfo.sType.equals("cumorderone")) {
						if (object.msginfo.msgStatus.equals("N")) {
							MessageUpdateTask aTask = new MessageUpdateTask(context, handler);
							aTask.execute(new String[] { phonenum, password, msgid, "Y" });
						} else {
							UIController.startActivity(context, PrizeActHomeActivity.class);
						}

					} else if (object.msginfo.sType.equals("cumordertwo")) {
						if (object.msginfo.msgStatus.equals("N")) {
							MessageUpdateTask aTask = new MessageUpdateTask(context, handler);
							aTask.execute(new String[] { phonenum, password, msgid, "Y" });
						} else {
							UIController.startActivity(context, PrizeActHomeActivity.class);
						}
					} else if (object.msginfo.sType.equals("cumorderfive")) {
						if (object.msginfo.msgStatus.equals("N")) {
							MessageUpdateTask aTask = new MessageUpdateTask(context, handler);
							aTask.execute(new String[] { phonenum, password, msgid, "Y" });
						} else {
							UIController.startActivity(context, PrizeActHomeActivity.class);
						}
					}

				}
				// Every tap, whatever branch ran, ends by broadcasting detelemsg without extras;
				// handler later sends the same action with resultcode 112 and count after a
				// confirmed update.
				broadcastIntent.setAction("com.torvotia.stroe.detelemsg");
				context.sendBroadcast(broadcastIntent);

			}
		});

		return convertView;
	}

	/**
	 * Caches the four row views found once per inflated row so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		RelativeLayout rl_isshow;
		TextView tv_title;
		TextView tv_msg_state;
		TextView tv_msgtime;

	}

	/**
	 * Receives the UserqueryTask replies started while binding vflowinfo rows.
	 */
	private OsnHandler handler_user = new OsnHandler()

	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			System.out.println("result:" + msg.what);

			switch (msg.what) {

			case 200: {

				// getValue and result belong to OsnHandler; on "00" the raw result is parsed again
				// and its userList field is read as a JSON object holding score and virtualflow.
				// optInt yields 0 for a missing score, so the stored score becomes "0".
				if ("00".equals(getValue("result"))) {
					try {
						JSONObject json = new JSONObject(result);
						JSONObject array = new JSONObject(json.optString("userList"));
						prefernce.setScore(String.valueOf(array.optInt("score")));
						prefernce.setVirtualflow(array.optString("virtualflow"));

						// 发广播
						Intent intent = new Intent();
						// Score and flow changes go out as two separate broadcasts, one per
						// action.
						intent.setAction("com.torvotia.stroe.score");
						context.sendBroadcast(intent);
						Intent intent2 = new Intent();
						intent2.setAction("com.torvotia.stroe.flow");
						context.sendBroadcast(intent2);

					} catch (JSONException e) {

						// Both JSON constructors run before any write, so a malformed body leaves
						// the preferences unchanged and sends no broadcast.
						e.printStackTrace();
					}

				}

			}

				break;
			default:
				// Any non-200 code shows the raw result text as a toast.
				UIController.alertByToast(context, result);

				break;
			}
		}
	};

	/**
	 * Receives MessageUpdateTask replies and finishes the tap that started the update by opening
	 * the screen for the message's sType.
	 */
	private OsnHandler handler = new OsnHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 200:
				// The message id is the text after the first "|" in result, e.g. "…|42" gives
				// "42"; with no "|" indexOf is -1, the whole result is taken, and Integer.valueOf
				// then fails unless it is all digits.
				String msgid = result.substring(result.indexOf("|") + 1, result.length());
				// Only a resultMsg containing 成功 counts as success; any other 200 reply changes
				// nothing locally and opens nothing.
				if (getValue("resultMsg").contains("成功")) {
					count++;
					// Sent as a copy because the fdsure and warninfo branches below give
					// broadcastIntent a new action and send it again, with the resultcode and
					// count extras still attached.
					Intent broadcastIntent = new Intent();// 创建Intent对象
					broadcastIntent.setAction("com.torvotia.stroe.detelemsg");
					broadcastIntent.putExtra("resultcode", 112);
					broadcastIntent.putExtra("count", count);

					context.sendBroadcast(new Intent(broadcastIntent));
					try {
						// Finds the element whose id equals the returned id, sets its status to
						// "Y" to mirror the server, then opens the screen for its type and sType.
						for (int i = 0; i < lists.size(); i++) {
							if (lists.get(i).msginfo.id == Integer.valueOf(msgid)) {
								lists.get(i).msginfo.msgStatus = "Y";

								if (lists.get(i).msginfo.type.equals("sysinfo")) {
									if (lists.get(i).msginfo.sType.equals("fdinfo")) {
										Intent intent = new Intent(context,
												MessageDetailActivity.class);

										context.startActivity(intent);
									} else if (lists.get(i).msginfo.sType.equals("fdsure")) {
										broadcastIntent
												.setAction("com.torvotia.stroe.msgfinishactivity");

										context.sendBroadcast(broadcastIntent);
									}else if (lists.get(i).msginfo.sType.equals("warninfo")) {
										broadcastIntent.setAction("com.torvotia.stroe.home");

										context.sendBroadcast(broadcastIntent);

									}else if (lists.get(i).msginfo.sType.equals("ntflow")) {
										/*
										 * 兼容非联通，移动用户
										 */

										if (prefernce.getOperator().equals("移动")
												|| prefernce.getOperator().equals("联通")
												|| prefernce.getOperator().equals("非江苏电信")) {

										} else {
											// For the three checked operator strings nothing
											// opens; any other operator opens VirtualflowDetail
											// with flag_page "virtualflow".
											Intent intent = new Intent(context,
													VirtualflowDetail.class);
											intent.putExtra("flag_page", "virtualflow");
											context.startActivity(intent);

										}

									} else if (lists.get(i).msginfo.sType.equals("drawgame")) {
										Intent intent = new Intent(context, DrawLotsActivity.class);
										intent.putExtra("content", lists.get(i).msginfo.content);
										intent.putExtra("type", "sendmsg");
										intent.putExtra("msgid", lists.get(i).msginfo.id);
										intent.putExtra("changeflow", lists.get(i).changeflow);
										intent.putExtra("interact", lists.get(i).interact);
										context.startActivity(intent);

									} else if (lists.get(i).msginfo.sType.equals("drawlog")) {
										UIController.startActivity(context, DrawLotsActivity.class);
									} else if (lists.get(i).msginfo.sType.equals("drawblag")) {// 点赞
										int start = lists.get(i).msginfo.content.indexOf("】") + 1;
										String fdmobile = lists.get(i).msginfo.content.substring(
												start, lists.get(i).msginfo.content.length());

										Intent intent = new Intent(context, LikeSendActivity.class);
										intent.putExtra("fdmobile_msg", fdmobile);// 获取好友的手机，服务器返回
										intent.putExtra("isflag", "drawlogsgame");
										context.startActivity(intent);

									} else if (lists.get(i).msginfo.sType.equals("borsmall")) {
										UIController.startActivity(context, GamePKActivity.class);

									} else if (lists.get(i).msginfo.sType.equals("scoreinfo")) {

										/*
										 * 兼容非联通，移动用户
										 */
										if (prefernce.getOperator().equals("移动")
												|| prefernce.getOperator().equals("联通")
												|| prefernce.getOperator().equals("非江苏电信")) {
											// The three checked operators open FlowDetails with no
											// extras and all others add flag_page; flowinfo,
											// preinfo, back and virtofdpho below use the same
											// split.
											UIController.startActivity(context, FlowDetails.class);

										} else {

											Intent intent = new Intent(context, FlowDetails.class);
											intent.putExtra("flag_page", "virtualflow");
											context.startActivity(intent);

										}

									} else if (lists.get(i).msginfo.sType.equals("relayinfo")) {
										int start = lists.get(i).msginfo.content.indexOf("】") + 1;
										String fdmobile = lists.get(i).msginfo.content.substring(
												start, lists.get(i).msginfo.content.length());

										Intent intent = new Intent(context,
												RelayOpenDrawGameActivity.class);
										intent.putExtra("senddrawmobile", fdmobile);// 获取好友的手机，服务器返回
										context.startActivity(intent);

									} else if (lists.get(i).msginfo.sType.equals("relaysuc")) {
										Intent intent = new Intent(context, DrawLotsActivity.class);
										intent.putExtra("content", lists.get(i).msginfo.content);
										intent.putExtra("type", "relaysendmsg");
										intent.putExtra("msgid", lists.get(i).msginfo.id);
										intent.putExtra("changeflow", lists.get(i).changeflow);
										intent.putExtra("interact", lists.get(i).interact);
										context.startActivity(intent);
									} else if (lists.get(i).msginfo.sType.equals("conlogin")) {
										UIController.startActivity(context,
												PrizeActHomeActivity.class);
									}else if (lists.get(i).msginfo.sType.equals("newuser")) {
										UIController.startActivity(context,
												PrizeActHomeActivity.class);
									}

								} else if (lists.get(i).msginfo.type.equals("btinfo")) {// 如果是表态消息
									if (lists.get(i).msginfo.sType.equals("scoreinfo")) {
										// btinfo scoreinfo goes to the user's score screen.
										UIController.startActivity(context,
												MineScoresActivity.class);

									} else if (lists.get(i).msginfo.sType.equals("flowinfo")) {
										/*
										 * 兼容非联通，移动用户
										 */
										if (prefernce.getOperator().equals("移动")
												|| prefernce.getOperator().equals("联通")
												|| prefernce.getOperator().equals("非江苏电信")) {
											UIController.startActivity(context, FlowDetails.class);

										} else {

											Intent intent = new Intent(context, FlowDetails.class);
											intent.putExtra("flag_page", "virtualflow");
											context.startActivity(intent);

										}

									} else if (lists.get(i).msginfo.sType.equals("preinfo")) {
										/*
										 * 兼容非联通，移动用户
										 */
										if (prefernce.getOperator().equals("移动")
												|| prefernce.getOperator().equals("联通")
												|| prefernce.getOperator().equals("非江苏电信")) {
											UIController.startActivity(context, FlowDetails.class);

										} else {

											Intent intent = new Intent(context, FlowDetails.class);
											intent.putExtra("flag_page", "virtualflow");
											context.startActivity(intent);

										}

									} else if (lists.get(i).msginfo.sType.equals("helpinfo")) {
										// Opens the flow-sending screen with the element's
										// fdmobile.
										Intent intent = new Intent(context, SendFlowActivity.class);
										intent.putExtra("fdmobile", lists.get(i).fdmobile);
										context.startActivity(intent);
									} else if (lists.get(i).msginfo.sType.equals("back")) {
										/*
										 * 兼容非联通，移动用户
										 */

										if (prefernce.getOperator().equals("移动")
												|| prefernce.getOperator().equals("联通")
												|| prefernce.getOperator().equals("非江苏电信")) {
											UIController.startActivity(context, VirtualflowDetail.class);
										} else {
											Intent intent = new Intent(context,
													VirtualflowDetail.class);
											intent.putExtra("flag_page", "virtualflow");
											context.startActivity(intent);

										}

									}

									else if (lists.get(i).msginfo.sType.equals("virtofdpho")) {
										/*
										 * 兼容非联通，移动用户
										 */
										if (prefernce.getOperator().equals("移动")
												|| prefernce.getOperator().equals("联通")
												|| prefernce.getOperator().equals("非江苏电信")) {
											UIController.startActivity(context, VirtualflowDetail.class);
										} else {
											Intent intent = new Intent(context,
													VirtualflowDetail.class);
											intent.putExtra("flag_page", "virtualflow");
											context.startActivity(intent);

										}
									} else if (lists.get(i).msginfo.sType.equals("cumorderone")) {
										UIController.startActivity(context,
												PrizeActHomeActivity.class);
									} else if (lists.get(i).msginfo.sType.equals("cumordertwo")) {
										UIController.startActivity(context,
												PrizeActHomeActivity.class);
									} else if (lists.get(i).msginfo.sType.equals("cumorderfive")) {
										UIController.startActivity(context,
												PrizeActHomeActivity.class);

									}

								}

							}
							// Redraws rows so the new "Y" status shows as read; it sits inside the
							// loop and runs on each pass.
							notifyDataSetChanged();
						}
					} catch (Exception e) {
						// Any exception in the lookup, including a non-numeric id, is shown as a
						// toast with its text.
						UIController.alertByToast(context, e.toString());

					}

				}
				break;
			default:
				// Non-200 codes show the raw result text as a toast.
				UIController.alertByToast(context, result);
				break;
			}

		}
	};

	/**
	 * Returns the first run of digits in s, e.g. "ab12c345" gives "12". The pattern "\\d*" also
	 * matches empty strings between digit runs, which the loop drops. With no digits the list
	 * stays empty and get(0) throws IndexOutOfBoundsException, so onClick calls hasDigit first.
	 */
	public String getFphoneFromContent(String s) {
		// 定义正则表达式
		List<String> mNumArry = new ArrayList<String>();
		String regex = "\\d*";
		Pattern p = Pattern.compile(regex);
		// 拿到Matcher对象
		Matcher m = p.matcher(s);

		while (m.find()) {
			if (!"".equals(m.group())) {// 过滤内容为空的元素
				mNumArry.add(m.group());
			}
		}
		return mNumArry.get(0);
	}

	public boolean hasDigit(String content) {

		boolean flag = false;

		// matches() needs the whole string to fit; e.g. "a1b" gives true and "abc" false. Because
		// "." does not match line terminators by default, content containing a line break gives
		// false even when it holds digits.
		Pattern p = Pattern.compile(".*\\d+.*");

		Matcher m = p.matcher(content);

		if (m.matches())
			flag = true;

		return flag;

	}

	// 查询与好友的pk记录，找到后进入pk页面
	private OsnHandler handler_get_pk = new OsnHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 200:
				System.out.println("result------------>:" + result);
				// On "00" the body is parsed and resultMsg is read as a JSON array string; each
				// element becomes a PKrecord through opt getters, so missing keys become "" or 0.
				if ("00".equals(getValue("result"))) {

					try {

						JSONObject json = new JSONObject(result);
						String TSR_RESULT = json.optString("result");
						if ("00".equals(TSR_RESULT)) {
							JSONArray array = new JSONArray(json.optString("resultMsg"));

							friends_get.clear();
							// An empty array leaves friends_get empty, so no record can match and
							// no screen opens.
							if (array.length() > 0) {

								for (int i = 0; i < array.length(); i++) {
									JSONObject jsonObj = array.getJSONObject(i);
									PKrecord obj = new PKrecord();
									obj.mobile = jsonObj.optString("mobile");
									obj.id = jsonObj.optInt("id");
									obj.flow = jsonObj.optInt("flow");
									obj.fdmobile = jsonObj.optString("fdmobile");
									obj.createTime = jsonObj.optString("createTime");
									obj.acceptnum = jsonObj.optString("acceptnum");
									obj.soursenum = jsonObj.optString("soursenum");

									// friends_get is cleared before each parse, so it holds only
									// the records of this query.
									friends_get.add(obj);
								}

							}
						}
						// 跳转
						System.out.println("***" + fPhone + "***" + friends_get.get(0));

						// Records are compared on fdmobile against the fPhone taken from the
						// tapped message.
						for (int i = 0; i < friends_get.size(); i++) {
							System.out.println(friends_get.get(i).fdmobile);
							// Only the first record whose fdmobile equals fPhone starts
							// GamePKPlaceActivity, so duplicate records open one page.
							if (friends_get.get(i).fdmobile.equals(fPhone)) {
								Intent intent = new Intent(context, GamePKPlaceActivity.class);
								intent.putExtra("getpk_friendinfo", (Serializable)friends_get.get(i)); 
								context.startActivity(intent);
								break;
							}
						}

					} catch (Exception e) {
						// Any exception during parsing or the scan is only printed; no screen
						// opens and no message is shown.
						System.out.println(e.getMessage());
					}

				} else if ("11".equals(getValue("result"))) {
					// Codes "11", "99" and any other non-"00" value all show resultMsg in a
					// ToastDialog with the CustomProgressDialog style.
					ToastDialog oDialog = new ToastDialog(
							getValue("resultMsg"),
							context,
							R.style.CustomProgressDialog);
					oDialog.show();
				} else if ("99".equals(getValue("result"))) {
					ToastDialog oDialog = new ToastDialog(
							getValue("resultMsg"),
							context,
							R.style.CustomProgressDialog);
					oDialog.show();
				} else {
					ToastDialog oDialog = new ToastDialog(
							getValue("resultMsg"),
							context,
							R.style.CustomProgressDialog);
					oDialog.show();

				}
				break;
			default:
				// Non-200 codes show the raw result text as a toast.
				UIController.alertByToast(context, result);
				break;
			}
		}

	};
}
