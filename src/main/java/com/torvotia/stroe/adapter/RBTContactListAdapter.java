/*
 * Lists phone contacts, each with an add button, and runs a two-step friend request when that
 * button is pressed. A click waits 100 ms through handler, strips the number, turns away the
 * account's own number, then dooperator runs OperatorTask, which reports to handler_operator. When
 * that reply is "00", ApplyFriendTask starts and reports to handler, which opens AddFriendActivity
 * on its own "00" reply. Both handlers share one progress dialog and read the phone field that was
 * set at click time.
 */
package com.torvotia.stroe.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.torvotia.stroe.activity.base.BaseActivity;
import com.torvotia.stroe.activity.friends.AddFriendActivity;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.ApplyFriendTask;
import com.torvotia.stroe.task.OperatorTask;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.torvotia.stroe.vo.Contact;
import com.rd.llbt.R;

import java.util.List;

public class RBTContactListAdapter extends BaseAdapter implements
		View.OnClickListener {

	/**
	 * Held by reference; getCount and getView index straight into it by position.
	 */
	List<Contact> contacts;

	Context context;
	private String operator="";//记录号码所属运营商
 /**
  * Holds the last clicked number after stripping. The click runnable writes it and
  * handler_operator reads it later to build the apply request, so a newer click before the reply
  * replaces it.
  */
 private String phone="";
	/**
	 * Receives the OperatorTask reply and dismisses the shared dialog first. Only a what of 200
	 * with result "00" goes on to the apply step.
	 */
	private OsnHandler handler_operator=new OsnHandler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 200:
				if ("00".equals(getValue("result"))) {
					operator=getValue("operator");
					// Shows the dialog that was just dismissed, because a second task now runs and
					// handler dismisses the dialog when that reply arrives.
					dialog.show();
					ApplyFriendTask aTask=new ApplyFriendTask(context, handler);
					// Sends the stored account number and password with the stripped target phone;
					// the reply goes to handler, not back here.
					aTask.execute(new String[]{prefernce.getPhonenum(),prefernce.getPassword(),phone});
				}

				else if ("99".equals(getValue("result"))) {
					// Result "99" and every other code apart from "00" only show the reply's
					// resultMsg.
					UIController.alertByToast(context, getValue("resultMsg"));
				}

				else {
					UIController.alertByToast(context, getValue("resultMsg"));
				}
				break;

			default:
				// A what other than 200 shows the inherited result text instead of the parsed
				// fields.
				UIController.alertByToast(context, result);
				break;
			}
		}
	};
	
	
	private AccountSharePrefernce prefernce;
	
	/**
	 * A single progress dialog shared by dooperator and both handlers. It is created in the
	 * constructor, before any task can post a message.
	 */
	private OsnProgressDialog dialog;


	/**
	 * Receives the ApplyFriendTask reply. Only result "00" opens AddFriendActivity; "11", "99" and
	 * any other code show resultMsg.
	 */
	private OsnHandler handler = new OsnHandler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 200:
				if (getValue("result").equals("11")) {
					UIController.alertByToast(context, getValue("resultMsg"));

				}

				else if (getValue("result").equals("00")) {// 进入加为好友页面
					Intent intent = new Intent(context, AddFriendActivity.class);
					intent.putExtra("fdmobile", getValue("fdmobile"));
					intent.putExtra("nickname", getValue("nickname"));
					intent.putExtra("headpath", getValue("headpath"));//加好友 的好友的信息
					context.startActivity(intent);
				}

				else if (getValue("result").equals("99")) {
					UIController.alertByToast(context, getValue("resultMsg"));
				}

				else {
					UIController.alertByToast(context, getValue("resultMsg"));
				}
				break;

			default:
				UIController.alertByToast(context, result);

				break;
			}
			// Here the dismissal comes after the switch, unlike in handler_operator, so the dialog
			// is still up while the toast shows or the activity starts.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	};

	public RBTContactListAdapter(Context context, List<Contact> contacts) {
		super();
		this.context = context;
		this.contacts = contacts;
		prefernce=new AccountSharePrefernce(context);
		dialog=OsnProgressDialog.createDialog(context);
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Contact; code that needs the contact must index contacts
		// itself.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Rows are inflated and looked up only when new; a recycled convertView brings its Holder
		// back through getTag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_contact_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_phonenum = (TextView) convertView
					.findViewById(R.id.tv_phonenum);
			holder.btn_add = (Button) convertView.findViewById(R.id.btn_add);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Contact contact = contacts.get(position);

		holder.tv_name.setText(contact.getName());
		holder.tv_phonenum.setText(contact.getPhone());
		// The Contact is stored on the button's tag, so the click acts on the contact bound to
		// that row at click time, even after the row is recycled.
		holder.btn_add.setTag(contact);
		holder.btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Contact contact = (Contact) v.getTag();
				// The work runs 100 ms later through handler instead of inside the click callback.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// Removes "+86" along with spaces and dashes; the number is then sent
						// as it is.
						if (contact.getPhone().contains("+86")) {
							// Example: "+86 123-4567" loses the prefix, the space and the dash and
							// becomes "1234567".
							phone = contact.getPhone().replace("+86", "").replaceAll("[\\s-]", "");
							// Compares against the stored account number; on a match the user gets
							// a toast and no request is sent.
							if (!phone
									.equals(prefernce.getPhonenum())) {
								dooperator(phone);
							} else {
								UIController.alertByToast(context,
										"不能添加自己为好友");
							}
						}

						else {
							// A number without "+86" keeps its spaces and dashes, so "123 4567" is
							// compared and sent exactly like that.
							phone = contact.getPhone();
							if (!phone
									.equals(prefernce.getPhonenum())) {
								dooperator(phone);
							} else {
								UIController.alertByToast(context,
										"不能添加自己为好友");
							}

						}
					}
				}, 100);
			}
		});

		return convertView;
	}

	/**
	 * Kept in the row's tag so that findViewById runs only once for each inflated row.
	 */
	class Holder {
		TextView tv_name;
		TextView tv_phonenum;
		Button btn_add;
	}
	/** 查询电话号码所属运营商 */
	public  void dooperator(String phone) {
		// Sets operator from the local dispostion result first; a successful OperatorTask reply
		// later overwrites it.
		operator = BaseActivity.dispostion(phone);
		
		dialog.show();
		// handler_operator gets the reply, dismisses the dialog, and decides whether the apply
		// step runs.
		OperatorTask task=new OperatorTask(context, handler_operator);
		task.execute(new String[]{phone});

	}

	@Override
	public void onClick(View v) {
	}
}
