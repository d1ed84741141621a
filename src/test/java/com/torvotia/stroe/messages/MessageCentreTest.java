/*
 * Exercises the message centre against the test backend and the local push store: messages are
 * seeded into the backend state under its lock or delivered through PushTest.push, the screen is
 * opened with open(), which waits until the system, flow and promo lists exist, and rows are found
 * by title with row() and tapped with tap(). started() drains the activities the screen launched
 * to find one screen, and most checks then read message statuses back from the shared state under
 * the same lock. Several tests also check the broadcasts sent and the main screen's unread dot and
 * tabs.
 */
package com.torvotia.stroe.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.torvotia.stroe.TestSupport;
import com.torvotia.stroe.activity.MainActivity;
import com.torvotia.stroe.activity.MessageActivity;
import com.torvotia.stroe.activity.WebActivity;
import com.torvotia.stroe.activity.home.FlowDetails;
import com.torvotia.stroe.activity.home.GamePKActivity;
import com.torvotia.stroe.activity.home.GamePKPlaceActivity;
import com.torvotia.stroe.activity.home.HomeFragment;
import com.torvotia.stroe.activity.home.MessageDetailActivity;
import com.torvotia.stroe.dao.AccountDao;
import com.torvotia.stroe.db.MsgDataBase;
import com.torvotia.stroe.vo.PKrecord;
import com.rd.llbt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.State;

/** The message centre, started as MainActivity's message button starts it (no extras). */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {
	/**
	 * Push action that PushTest.push uses here to deliver promotions, which the centre lists under
	 * its promo tab.
	 */
	private static final String FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

	private static State.Message message(State.User to, String type, String sType, String content) {
		// Seeding holds the backend state's lock, the same one the checks take when they read
		// statuses back.
		synchronized (TestSupport.backend().state) {
			return TestSupport.backend().state.message(to.mobile, type, sType, content);
		}
	}

	private static ActivityController<MessageActivity> open(Intent intent) {
		ActivityController<MessageActivity> c = Robolectric.buildActivity(MessageActivity.class, intent).setup();
		MessageActivity a = c.get();
		// Returns only after the three lists are found and the system list has an adapter, so
		// callers can count rows right away.
		TestSupport.waitFor(() -> list(a, R.id.lv_system) != null && list(a, R.id.lv_system).getAdapter() != null
				&& list(a, R.id.lv_flow) != null && list(a, R.id.lv_good) != null);
		return c;
	}

	private static ListView list(MessageActivity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** the shown row of a list whose title holds the text, null when none */
	private static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.tv_title);
			// Matches by containment, so a fragment of the title is enough; the first shown row
			// that matches wins.
			if (title != null && title.getText().toString().contains(text))
				return list.getChildAt(i);
		}
		return null;
	}

	private static String state(ListView list, String text) {
		View row = row(list, text);
		// An absent row gives an empty string, which fails a later equality check instead of
		// throwing.
		return row == null ? "" : ((TextView) row.findViewById(R.id.tv_msg_state)).getText().toString();
	}

	/** taps a row's open area once the list shows it (the list is redrawn after each change) */
	private static void tap(ListView list, String text) {
		TestSupport.waitFor(() -> row(list, text) != null);
		// The row is looked up again after the wait because the list may have been redrawn with
		// new views.
		row(list, text).findViewById(R.id.rl_isshow).performClick();
	}

	/** waits until the screen has started the activity; returns the intent that started it */
	private static Intent started(MessageActivity a, Class<?> screen) {
		// A one-element array lets the polled lambda keep what it found across calls.
		Intent[] found = new Intent[1];
		TestSupport.waitFor(() -> {
			// Each call to getNextStartedActivity takes one intent off the queue, so the loop
			// drains every launch and keeps the last one for the wanted screen, skipping the
			// others.
			for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null;)
				if (screen.getName().equals(i.getComponent().getClassName()))
					found[0] = i;
			return found[0] != null;
		});
		return found[0];
	}

	private static ActivityController<MessageActivity> open() {
		return open(new Intent(TestSupport.context(), MessageActivity.class));
	}

	@Test
	public void threeTabsListTheAccountsMessages() {
		State.User me = TestSupport.signIn("13922220001");
		State.User friend = TestSupport.user("13922220002");
		FriendRequestTest.request(friend, me);
		message(me, "btinfo", "preinfo", "好友赠送您50M备胎流量");
		message(friend, "sysinfo", "warninfo", "别人的消息");
		// Delivered as a push whose extra carries state "1" and a page link; it becomes the promo
		// tab's single row.
		PushTest.push(FEEDBACK, 1, "周末特惠", "流量包五折", "{\"state\":\"1\",\"url\":\"http://portal.example/act/9.html\"}");

		MessageActivity a = open().get();
		ListView sys = list(a, R.id.lv_system), bt = list(a, R.id.lv_flow), good = list(a, R.id.lv_good);
		// Exactly one row per tab: the friend request shows in the system tab, and the message
		// addressed to the friend is not listed.
		TestSupport.waitFor(() -> sys.getChildCount() == 1 && bt.getChildCount() == 1 && good.getChildCount() == 1);
		assertEquals("未读", state(sys, friend.nickname + "请求添加您为好友"));
		assertEquals("未读", state(bt, "好友赠送您50M备胎流量"));
		assertNotNull(row(good, "周末特惠"));
		assertEquals(View.VISIBLE, row(good, "周末特惠").findViewById(R.id.unread_icon).getVisibility());
		// All three tabs' unread badges show here, one unread row in each.
		for (int badge : new int[] { R.id.nav_msgnum1, R.id.nav_msgnum2, R.id.nav_msgnum3 })
			assertEquals(View.VISIBLE, a.findViewById(badge).getVisibility());
	}

	@Test
	public void markAllReadClearsTheDots() {
		State.User me = TestSupport.signIn("13922220003");
		message(me, "sysinfo", "warninfo", "本月流量已用90%");
		message(me, "sysinfo", "ntflow", "流量提醒");
		State.Message gift = message(me, "btinfo", "preinfo", "好友赠送您20M备胎流量");
		ActivityController<MessageActivity> c = open();
		MessageActivity a = c.get();
		ListView sys = list(a, R.id.lv_system), bt = list(a, R.id.lv_flow);
		TestSupport.waitFor(() -> sys.getChildCount() == 2 && bt.getChildCount() == 1);

		a.findViewById(R.id.btn_sysall_read).performClick();
		TestSupport.waitFor(() -> "已全部标为已读".equals(ShadowToast.getTextOfLatestToast()));
		// Both system rows turn read and the system badge goes away.
		TestSupport.waitFor(() -> "已读".equals(state(sys, "本月流量已用90%")) && "已读".equals(state(sys, "流量提醒")));
		TestSupport.waitFor(() -> a.findViewById(R.id.nav_msgnum1).getVisibility() == View.GONE);
		synchronized (TestSupport.backend().state) {
			// The gift is in the flow tab, so marking the system tab read leaves it unread.
			assertEquals("N", gift.msgStatus);
		}

		ShadowToast.reset();
		a.findViewById(R.id.btn_btall_read).performClick();
		TestSupport.waitFor(() -> "已全部标为已读".equals(ShadowToast.getTextOfLatestToast()));
		TestSupport.waitFor(() -> "已读".equals(state(bt, "好友赠送您20M备胎流量")));
		TestSupport.waitFor(() -> a.findViewById(R.id.nav_msgnum2).getVisibility() == View.GONE);
		synchronized (TestSupport.backend().state) {
			for (State.Message m : TestSupport.backend().state.messages)
				if (m.recipient.equals(me.mobile))
					assertEquals("Y", m.msgStatus);
		}
		// leaving the centre has the main screen recount its unread dot
		c.pause().stop().destroy();
		// Destroying the centre sends this broadcast, asserted here through PushTest.
		assertTrue(PushTest.broadcastSent("com.torvotia.stroe.msg"));
	}

	@Test
	public void markAllReadWithNothingUnreadSaysSo() {
		State.User me = TestSupport.signIn("13922220004");
		// Pre-set to "Y", so the account has no unread message in the system tab.
		message(me, "sysinfo", "warninfo", "已经看过的提醒").msgStatus = "Y";
		MessageActivity a = open().get();
		TestSupport.waitFor(() -> list(a, R.id.lv_system).getChildCount() == 1);
		a.findViewById(R.id.btn_sysall_read).performClick();
		// Asserted at once, with no wait, since the refusal toast follows the click directly.
		assertEquals("当前没有未读信息", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void markAllReadCanBeRetriedAfterTheServerCouldNotBeReached() throws Exception {
		State.User me = TestSupport.signIn("13300090411");
		message(me, "sysinfo", "warninfo", "本月流量已用70%");
		MessageActivity a = open().get();
		TestSupport.waitFor(() -> list(a, R.id.lv_system).getChildCount() == 1);
		View button = a.findViewById(R.id.btn_sysall_read);
		// Binding to port 0 takes a free port; closing it leaves a port number that nothing
		// listens on.
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		closed.close();
		try {
			// nothing listens there: the request fails as with an unreachable server
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
			button.performClick();
			TestSupport.waitFor(() -> "连接服务器失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			TestSupport.backend();
		}
		// After the failure the button accepts a second press, so the user can retry.
		assertTrue(button.isEnabled());
		assertTrue(button.isClickable());
	}

	@Test
	public void openingAMessageMarksItReadAndGoesToItsScreen() {
		State.User me = TestSupport.signIn("13922220005");
		State.User friend = TestSupport.user("13922220006");
		FriendRequestTest.request(friend, me);
		State.Message invite = message(me, "sysinfo", "borsmall", friend.nickname + "邀请您玩比大小");
		MessageActivity a = open().get();
		ListView sys = list(a, R.id.lv_system);
		TestSupport.waitFor(() -> sys.getChildCount() == 2);

		// The friend request row opens the request screen and the PK invite opens the game screen;
		// both rows end up read on the backend.
		tap(sys, "请求添加您为好友");
		started(a, MessageDetailActivity.class);
		tap(sys, "邀请您玩比大小");
		started(a, GamePKActivity.class);
		// Polled, since the status changes some time after the tap.
		TestSupport.waitFor(() -> {
			synchronized (TestSupport.backend().state) {
				return "Y".equals(invite.msgStatus);
			}
		});
		synchronized (TestSupport.backend().state) {
			for (State.Message m : TestSupport.backend().state.messages)
				if (m.recipient.equals(me.mobile))
					assertEquals("Y", m.msgStatus);
		}
	}

	@Test
	public void anUnreadPkMessageOpensTheAcceptScreen() {
		State.User me = TestSupport.signIn("13922220010");
		State.User friend = TestSupport.user("13922220011");
		synchronized (TestSupport.backend().state) {
			// Me and the friend are made mutual friends, and the friend is given 10 of flow,
			// before the friend's dicepk challenge.
			me.friends.add(friend.mobile);
			friend.friends.add(me.mobile);
			friend.virtualflow = 10;
		}
		// Sent as the friend through AccountDao; its raw answer is kept for the soursenum check
		// below.
		String dice = new AccountDao(TestSupport.context()).dicepk(friend.mobile, friend.password, "2", me.mobile).result;
		MessageActivity a = open().get();
		ListView sys = list(a, R.id.lv_system);
		TestSupport.waitFor(() -> sys.getChildCount() == 1);
		assertEquals("未读", state(sys, "【PK】"));
		tap(sys, "【PK】");
		// The accept screen receives the challenge as a PKrecord extra: friend as challenger, me
		// as opponent, the flow 2 passed to dicepk, and a soursenum that appears quoted in the
		// dicepk answer.
		PKrecord pk = (PKrecord) started(a, GamePKPlaceActivity.class).getSerializableExtra("getpk_friendinfo");
		assertEquals(friend.mobile, pk.fdmobile);
		assertEquals(me.mobile, pk.mobile);
		assertEquals(2, pk.flow);
		assertTrue(dice.contains("\"" + pk.soursenum + "\""));
		synchronized (TestSupport.backend().state) {
			for (State.Message m : TestSupport.backend().state.messages)
				if (m.recipient.equals(me.mobile))
					assertEquals("Y", m.msgStatus);
		}
	}

	@Test
	public void mainOpensTheCentreAndItsDotClearsOnceLeft() {
		State.User me = TestSupport.signIn("13922220012");
		message(me, "sysinfo", "warninfo", "本月流量已用80%");
		MainActivity main = PushTest.showMain();
		View dot = main.findViewById(R.id.nav_msg_dot);
		TestSupport.waitFor(() -> dot.getVisibility() == View.VISIBLE);
		main.findViewById(R.id.nav_msg).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		// The main screen's message button starts the centre without extras; that same intent
		// opens it here.
		assertEquals(MessageActivity.class.getName(), opened.getComponent().getClassName());

		ActivityController<MessageActivity> c = open(opened);
		ListView sys = list(c.get(), R.id.lv_system);
		TestSupport.waitFor(() -> sys.getChildCount() == 1);
		c.get().findViewById(R.id.btn_sysall_read).performClick();
		TestSupport.waitFor(() -> "已全部标为已读".equals(ShadowToast.getTextOfLatestToast()));
		// Marking read inside the centre leaves the main screen's dot shown; it is recounted only
		// once the centre is destroyed.
		assertEquals(View.VISIBLE, dot.getVisibility());
		c.pause().stop().destroy();
		// Polled, since the dot clears after the destroy triggers the recount.
		TestSupport.waitFor(() -> dot.getVisibility() == View.GONE);
	}

	@Test
	public void aMessageForAMainTabClosesTheCentre() {
		State.User me = TestSupport.signIn("13922220009");
		message(me, "sysinfo", "warninfo", "本月流量已用95%");
		MessageActivity a = open().get();
		ListView sys = list(a, R.id.lv_system);
		TestSupport.waitFor(() -> sys.getChildCount() == 1);
		tap(sys, "本月流量已用95%");
		// Tapping a warning finishes the centre and broadcasts the home action for the main
		// screen.
		TestSupport.waitFor(() -> a.isFinishing());
		assertTrue(PushTest.broadcastSent("com.torvotia.stroe.home"));
	}

	/** the centre as the main screen's message button opens it */
	private static MessageActivity openFrom(MainActivity main) {
		main.findViewById(R.id.nav_msg).performClick();
		return open(shadowOf(main).getNextStartedActivity()).get();
	}

	@Test
	public void aSecondTapOpensTheScreenItsMessageNames() {
		State.User me = TestSupport.signIn("13922220013");
		message(me, "sysinfo", "ntflow", "流量提醒").msgStatus = "Y";
		MessageActivity a = openFrom(PushTest.showMain());
		ListView sys = list(a, R.id.lv_system);
		TestSupport.waitFor(() -> sys.getChildCount() == 1);
		// Kept to tell when the list gets a new adapter after the tap.
		Object first = sys.getAdapter();
		tap(sys, "流量提醒");
		started(a, FlowDetails.class);
		// the list is rebuilt after the tap; its new rows open their screens too
		TestSupport.waitFor(() -> sys.getAdapter() != first);
		tap(sys, "流量提醒");
		started(a, FlowDetails.class);
	}

	@Test
	public void aReadWarningClosesTheCentreAndMainShowsItsHomeTab() {
		State.User me = TestSupport.signIn("13922220014");
		message(me, "sysinfo", "warninfo", "本月流量已用85%").msgStatus = "Y";
		MainActivity main = PushTest.showMain();
		// Switching to the Mine tab first makes the later return to Home observable.
		main.findViewById(R.id.layout_account).performClick();
		MessageActivity a = openFrom(main);
		ListView sys = list(a, R.id.lv_system);
		TestSupport.waitFor(() -> sys.getChildCount() == 1);
		tap(sys, "本月流量已用85%");
		TestSupport.waitFor(() -> a.isFinishing());
		// Only the HomeFragment is visible after the centre closes.
		for (Fragment tab : main.getSupportFragmentManager().getFragments())
			assertEquals(tab instanceof HomeFragment, tab.isVisible());
	}

	@Test
	public void longPressDeletesAMessage() {
		State.User me = TestSupport.signIn("13922220007");
		State.Message m = message(me, "btinfo", "flowinfo", "您订购的流量包已到账");
		MessageActivity a = open().get();
		ListView bt = list(a, R.id.lv_flow);
		TestSupport.waitFor(() -> bt.getChildCount() == 1);
		// The listener is called directly, as a long press on the first row would, and the confirm
		// dialog it shows is accepted.
		bt.getOnItemLongClickListener().onItemLongClick(bt, bt.getChildAt(0), 0, 0);
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.btn_ok).performClick();
		TestSupport.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// The adapter count, not the shown children, is checked, so the row is gone from the data
		// itself.
		TestSupport.waitFor(() -> bt.getAdapter().getCount() == 0);
		synchronized (TestSupport.backend().state) {
			// The deletion is recorded as status "D" on the backend message.
			assertEquals("D", m.msgStatus);
		}
	}

	@Test
	public void promoMessageFromPushCanBeViewedOpenedAndDeleted() {
		TestSupport.signIn("13922220008");
		MessageActivity a = open().get();
		ListView good = list(a, R.id.lv_good);
		// Before any push the promo tab shows its empty view.
		TestSupport.waitFor(() -> a.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);

		PushTest.push(FEEDBACK, 1, "周末特惠", "流量包五折", "{\"state\":\"1\",\"url\":\"http://portal.example/act/9.html\"}");
		TestSupport.waitFor(() -> good.getVisibility() == View.VISIBLE && good.getChildCount() == 1);
		assertEquals(View.VISIBLE, a.findViewById(R.id.nav_msgnum3).getVisibility());
		assertEquals("流量包五折", ((TextView) good.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());

		// Opening the promo starts WebActivity with the link from the push's extra as cur_url, and
		// the local store's first record then has state "1".
		good.performItemClick(good.getChildAt(0), 0, 0);
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://portal.example/act/9.html", page.getStringExtra("cur_url"));
		assertEquals("1", new MsgDataBase(a).getMsgInfos().get(0).state);

		good.getOnItemLongClickListener().onItemLongClick(good, good.getChildAt(0), 0, 0);
		// The long press opens the context menu; selecting item 1 deletes the promo from the local
		// store, after which the empty view shows again.
		a.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(1));
		assertEquals(0, new MsgDataBase(a).getMsgInfos().size());
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_empty).getVisibility());
	}
}
