package com.torvotia.stroe.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.torvotia.stroe.vo.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone numbers of the address book (needs READ_CONTACTS).
 */
public class ContactUtil {
	private Context context;

	public ContactUtil(Context context) {
		this.context = context;
	}

	/**
	 * One Contact per number, numbers without spaces or dashes. An empty list when the
	 * permission is missing.
	 */
	public List<Contact> getPhoneContacts() {
		List<Contact> list = new ArrayList<Contact>();
		Cursor c = null;
		try {
			c = context.getContentResolver().query(Phone.CONTENT_URI,
					new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null,
					Phone.DISPLAY_NAME);
			while (c != null && c.moveToNext()) {
				String number = c.getString(1);
				if (number == null)
					continue;
				number = number.replace(" ", "").replace("-", "");
				String name = c.getString(0);
				list.add(new Contact(name == null ? number : name, number));
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		return list;
	}
}
