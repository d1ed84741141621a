/*
 * Reads the phone's contacts once when the screen opens, lists each by name and number, and hands
 * the tapped contact's number back to the caller. The adapter and the click listener both index
 * the same contacts list by position, so the list must be loaded before the adapter is set.
 */
package com.torvotia.stroe.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvotia.stroe.activity.base.BaseActivity;
import com.torvotia.stroe.util.ContactUtil;
import com.torvotia.stroe.vo.Contact;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 通讯录选号: lists the phone's contacts; picking one returns its number as "phone" with result
 * code 102.
 */
public class LinkSendFriendActivity extends BaseActivity {
	private ListView contactList;
	private List<Contact> contacts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_likesend_friend);
		setupView();
		// This is loaded before setAdapter because getCount reads the list. The adapter never
		// reloads it, so contacts added later show only on a new visit.
		contacts = new ContactUtil(context).getPhoneContacts();
		contactList.setAdapter(new ContactAdapter());
		contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("phone", contacts.get(position).getPhone());
				// The caller must check for result code 102, not RESULT_OK. Leaving by the back
				// button sets no result, so the caller then gets RESULT_CANCELED.
				setResult(102, intent);
				finish();
			}
		});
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
			finish();
			break;
		default:
			break;
		}
	}

	private class ContactAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return contacts.size();
		}

		@Override
		public Object getItem(int position) {
			return contacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when no recycled view is offered. A reused row has its name
			// and number overwritten below, so no stale text stays.
			if (convertView == null)
				convertView = getLayoutInflater().inflate(R.layout.activity_likesend_friend_item, parent, false);
			Contact contact = contacts.get(position);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(contact.getName());
			((TextView) convertView.findViewById(R.id.tv_phonenum)).setText(contact.getPhone());
			return convertView;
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
