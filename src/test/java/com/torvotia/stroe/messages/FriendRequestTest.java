/*
 * Drives MessageDetailActivity against the test backend: a request is sent through FlowDao as one
 * account, the screen is opened as the signed-in recipient, and its list rows are checked and
 * tapped. Accepting waits for the success toast and the button's new label, then reads both
 * accounts' friend sets while holding the backend state's lock; an account with no requests gets a
 * toast instead of rows.
 */
package com.torvotia.stroe.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torvotia.stroe.TestSupport;
import com.torvotia.stroe.activity.home.MessageDetailActivity;
import com.torvotia.stroe.dao.FlowDao;
import com.rd.llbt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.State;

/** MessageDetailActivity: the friend requests addressed to the account. */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest {

	/** a sends b a friend request the way the add-friend screen does */
	static void request(State.User a, State.User b) {
		new FlowDao(TestSupport.context()).fdapplyforsure(a.mobile, a.password, b.mobile, b.nickname, "");
	}

	@Test
	public void acceptingARequestMakesBothFriends() {
		// Only b is signed in, so the screen lists the requests b received; a only has to exist as
		// the sender.
		State.User a = TestSupport.user("13911110001");
		State.User b = TestSupport.signIn("13911110002");
		request(a, b);
		MessageDetailActivity screen = Robolectric.buildActivity(MessageDetailActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.lv_msg);
		// Exactly one row, the request from a, whose name and 添加 button are checked next.
		TestSupport.waitFor(() -> list.getChildCount() == 1);
		assertEquals(a.nickname, ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		Button add = (Button) list.getChildAt(0).findViewById(R.id.btn_commit);
		assertEquals("添加", add.getText().toString());

		add.performClick();
		TestSupport.waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		TestSupport.waitFor(() -> "已添加".equals(((Button) list.getChildAt(0).findViewById(R.id.btn_commit)).getText().toString()));
		synchronized (TestSupport.backend().state) {
			// Read while holding the backend state's lock, as the rest of the suite does for
			// shared state.
			assertTrue(a.friends.contains(b.mobile));
			assertTrue(b.friends.contains(a.mobile));
		}
	}

	@Test
	public void noRequestsSaysSo() {
		TestSupport.signIn("13911110003");
		Robolectric.buildActivity(MessageDetailActivity.class).setup();
		TestSupport.waitFor(() -> "当前没有好友申请记录".equals(ShadowToast.getTextOfLatestToast()));
	}
}
