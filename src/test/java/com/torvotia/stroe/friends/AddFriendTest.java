/*
 * Covers adding a friend in three ways: typing a number on the new-friends screen, refusing the
 * user's own number, and picking a number from the phone's contacts. Flows move between screens by
 * taking each started intent and building the next activity from it, as the system would. Backend
 * State is read under its own lock because backend threads change it. The acceptance step calls
 * AccountDao directly as the other account, and then each side's list is checked through the
 * Friends tab.
 */
package com.torvotia.stroe.friends;

import static com.torvotia.stroe.friends.FriendsScreens.list;
import static com.torvotia.stroe.friends.FriendsScreens.names;
import static com.torvotia.stroe.friends.FriendsScreens.showFriends;
import static com.torvotia.stroe.friends.Screens.dialogText;
import static com.torvotia.stroe.friends.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.rd.llbt.R;
import com.torvotia.stroe.TestSupport;
import com.torvotia.stroe.activity.friends.AddFriendActivity;
import com.torvotia.stroe.activity.friends.AddFriendsActivity;
import com.torvotia.stroe.activity.friends.NewFriendsActivity;
import com.torvotia.stroe.dao.AccountDao;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

import backend.State;

@RunWith(RobolectricTestRunner.class)
public class AddFriendTest {
	/**
	 * The initializer starts the backend once per sandbox and points the proxy at it again for
	 * each test instance, before any screen is built.
	 */
	private final State state = TestSupport.backend().state;

	/**
	 * Waits until something has been started, then consumes it so the next call sees only later
	 * starts.
	 */
	private static Intent nextStarted(Activity from) {
		TestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	@Test
	public void friendRequestByNumberIsAcceptedAndBothListsShowEachOther() {
		State.User me = TestSupport.signIn("13300000701");
		State.User other = TestSupport.user("13300000702");
		NewFriendsActivity search = Robolectric.buildActivity(NewFriendsActivity.class).setup().get();
		((EditText) search.findViewById(R.id.et_phone)).setText(other.mobile);
		search.findViewById(R.id.btn_commit).performClick();

		Intent found = nextStarted(search);
		assertEquals(AddFriendActivity.class.getName(), found.getComponent().getClassName());
		// Built from the found intent, so the detail screen reads the friend's data from its
		// extras.
		AddFriendActivity detail = Robolectric.buildActivity(AddFriendActivity.class, found).setup().get();
		View page = detail.getWindow().getDecorView();
		assertEquals(other.nickname, text(page, R.id.tv_name));
		assertEquals(other.mobile, text(page, R.id.tv_mobile));
		detail.findViewById(R.id.btn_add).performClick();

		assertEquals("好友申请已发送", dialogText());
		// Backend threads add requests, so the list is read under the same lock they use.
		synchronized (state) {
			assertTrue(state.requests.stream().anyMatch(r -> r.from.equals(me.mobile) && r.to.equals(other.mobile)));
		}
		// The other account must also receive a message of type fdinfo that names the requester.
		assertTrue(Screens.messagesTo(other.mobile).stream().anyMatch(m -> m.sType.equals("fdinfo") && m.fdmobile.equals(me.mobile)));

		// the other account accepts it (the request list's add button sends this)
		String answer = new AccountDao(TestSupport.context()).addFriend(other.mobile, other.password, me.mobile, me.nickname).result;
		// The backend's answer doubles as the assertion message, so a failure shows what it
		// replied.
		assertTrue(answer, answer.contains("成功"));

		ListView mine = list(showFriends());
		// Polls until the list holds exactly one friend, the other account.
		TestSupport.waitFor(() -> names(mine).equals(Arrays.asList(other.nickname)));
		// Switches the device's account to the other user; a new main screen then loads that
		// user's list.
		TestSupport.signIn(other.mobile);
		ListView theirs = list(showFriends());
		TestSupport.waitFor(() -> names(theirs).equals(Arrays.asList(me.nickname)));
	}

	@Test
	public void ownNumberIsRefused() {
		State.User me = TestSupport.signIn("13300000801");
		NewFriendsActivity search = Robolectric.buildActivity(NewFriendsActivity.class).setup().get();
		((EditText) search.findViewById(R.id.et_phone)).setText(me.mobile);
		search.findViewById(R.id.btn_commit).performClick();
		// Runs the main looper once; the refusal is decided on the device, so its toast is already
		// shown.
		TestSupport.waitFor(() -> true);

		assertEquals("不能添加自己为好友", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void friendFromThePhonesContacts() {
		TestSupport.signIn("13300000901");
		State.User other = TestSupport.user("13300000902");
		// Granting the permission lets the screen read contacts without a prompt.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		// Robolectric has no contacts provider that keeps inserted rows, so its content resolver hands
		// out the address book's phone rows the way the provider answers Phone.CONTENT_URI
		RoboCursor book = new RoboCursor();
		book.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER));
		// The numbers carry spaces, dashes and a country code, to test how the screen normalises
		// them.
		book.setResults(new Object[][] { { "老王", "138 0000 0001" }, { "小李", "+86 133-0000-0902" } });
		shadowOf(TestSupport.context().getContentResolver()).setCursor(Phone.CONTENT_URI, book);

		NewFriendsActivity newFriends = Robolectric.buildActivity(NewFriendsActivity.class).setup().get();
		newFriends.findViewById(R.id.btn_add).performClick();
		Intent contactsIntent = nextStarted(newFriends);
		assertEquals(AddFriendsActivity.class.getName(), contactsIntent.getComponent().getClassName());
		AddFriendsActivity contacts = Robolectric.buildActivity(AddFriendsActivity.class, contactsIntent).setup().get();
		ListView rows = (ListView) contacts.findViewById(R.id.list_contact);
		assertEquals(2, rows.getAdapter().getCount());
		// The adapter's row order is not assumed: if row 0 shows the second contact's name, p is
		// 0, otherwise p is 1.
		int p = text(rows.getAdapter().getView(0, null, rows), R.id.tv_name).equals("小李") ? 0 : 1;
		View row = rows.getAdapter().getView(p, null, rows);
		// Spaces and dashes are stripped but the plus and country code stay in the shown number.
		assertEquals("+8613300000902", text(row, R.id.tv_phonenum));

		row.findViewById(R.id.btn_add).performClick();
		// Advances the main looper's clock 150 ms, so work scheduled with a short delay after the
		// tap also runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		Intent found = nextStarted(contacts);
		assertEquals(AddFriendActivity.class.getName(), found.getComponent().getClassName());
		// The intent carries the plain 11-digit number and the nickname the backend holds for it,
		// so the lookup matched the registered user.
		assertEquals(other.mobile, found.getStringExtra("fdmobile"));
		assertEquals(other.nickname, found.getStringExtra("nickname"));
	}
}
