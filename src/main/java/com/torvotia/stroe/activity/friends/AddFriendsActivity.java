/*
 * Lists the device's phone contacts so the user can pick a friend to invite. onCreate calls
 * setupView first, so that contactList is bound before the adapter built from ContactUtil's
 * contacts is attached. The back button records the visit through pagevisiter and finishes.
 */
package com.torvotia.stroe.activity.friends;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.torvotia.stroe.activity.base.BaseActivity;
import com.torvotia.stroe.adapter.RBTContactListAdapter;
import com.torvotia.stroe.util.ContactUtil;
import com.torvotia.stroe.vo.Contact;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.List;

public class AddFriendsActivity extends BaseActivity {
	private ListView contactList;
	private RBTContactListAdapter adapter;
	private List<Contact> mContactsNumber;
	/**
	 * Time the screen opened, sent with pagevisiter when back is pressed.
	 */
	private String visittime="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friends);
		visittime=sdf_time.format(new Date(System.currentTimeMillis()));
		setupView();
		// Contacts are read once, synchronously in onCreate; returning to this screen does not
		// reload them.
		mContactsNumber = new ContactUtil(context).getPhoneContacts();
		adapter = new RBTContactListAdapter(context, mContactsNumber);
		contactList.setAdapter(adapter);
	}
	@Override
	protected void setupView() {
		super.setupView();
		navbtn_right.setVisibility(View.GONE);
		nav_msgnum.setVisibility(View.GONE);
		navbtn_left.setImageResource(R.drawable.top_icon_back);
		nav_title.setText("通讯录");
		navbtn_left.setOnClickListener(this);
		contactList = (ListView) findViewById(R.id.list_contact);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.navbtn_left:
			this.pagevisiter(visittime, "11");
			finish();
			break;
		default:
			break;
		}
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

}
