/*
 * Checks the relay lot game. An owner starts a relay, shares it and invites friends. Helpers join
 * until five have helped, the owner then gets a free lot, opens it and sees the finished result,
 * and a late helper gets a timeout screen. relay() and the AccountDao calls set up the backend
 * directly, while the screens are driven by clicks; next() waits for the activity a click starts
 * and checks its class. message() and lastRecord() read what the backend stored while holding the
 * state's lock.
 */
package com.torvotia.stroe.pk;

import static com.torvotia.stroe.TestSupport.waitFor;
import static com.torvotia.stroe.pk.DicePkTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.rd.llbt.R;
import com.torvotia.stroe.TestSupport;
import com.torvotia.stroe.activity.home.DrawLotsActivity;
import com.torvotia.stroe.activity.home.RallayLikeSendActivity;
import com.torvotia.stroe.activity.home.RelayDrawGameActivity;
import com.torvotia.stroe.activity.home.RelayDrawLoseActivity;
import com.torvotia.stroe.activity.home.RelayDrawShareActivity;
import com.torvotia.stroe.activity.home.RelayFinishDrawGameActivity;
import com.torvotia.stroe.activity.home.RelayGoDrawGameActivity;
import com.torvotia.stroe.activity.home.RelayOpenDrawGameActivity;
import com.torvotia.stroe.dao.AccountDao;
import com.torvotia.stroe.util.AES;
import com.torvotia.stroe.util.DrawlotsGameGiveDialog;
import com.torvotia.stroe.util.RelayFullsuccessDialog;
import com.torvotia.stroe.util.RelaySendSuccessDialog;
import com.torvotia.stroe.util.RelaysuccessDialog;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.State;

@RunWith(RobolectricTestRunner.class)
public class RelayTest {

	static AccountDao dao() {
		// Each call makes a new AccountDao bound to the test context.
		return new AccountDao(TestSupport.context());
	}

	/** an owner with a started relay and the first helpers already in it */
	static void relay(String owner, String... helpers) {
		// The owner's user exists before gamesend starts the relay, and each helper exists before
		// relaycoming joins them to it.
		TestSupport.user(owner);
		dao().gamesend(owner);
		for (String h : helpers) {
			TestSupport.user(h);
			dao().relaycoming(h, owner);
		}
	}

	static Intent next(Activity a, Class<?> expected) {
		// The peek leaves the intent queued, so the wait does not consume the start it is waiting
		// for.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * Returns the first stored message for the recipient with that sType, or null when there is
	 * none.
	 */
	static State.Message message(String recipient, String sType) {
		synchronized (TestSupport.backend().state) {
			for (State.Message m : TestSupport.backend().state.messages)
				if (m.recipient.equals(recipient) && m.sType.equals(sType))
					return m;
		}
		return null;
	}

	@Test
	public void startRelayAndShareIt() throws Exception {
		String me = TestSupport.signIn("13900072001").mobile;
		RelayDrawGameActivity game = Robolectric.buildActivity(RelayDrawGameActivity.class).setup().get();
		game.findViewById(R.id.btn_send).performClick();
		RelayDrawShareActivity share = Robolectric.buildActivity(RelayDrawShareActivity.class,
				next(game, RelayDrawShareActivity.class)).setup().get();
		share.findViewById(R.id.btn_share).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text holds a link whose pf parameter is the owner's mobile encrypted with the
		// AES class.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://share.example/ssq/?pf=" + AES.Encrypt(me)));
		// Once the relay is started, relaysendtime no longer answers error for the owner.
		assertNotEquals("error", new JSONObject(dao().relaysendtime(me).result).getString("result"));
	}

	@Test
	public void inviteSelectedFriends() {
		String me = "13900072011", b = "13900072012", c = "13900072013";
		State.User u = TestSupport.user(me);
		TestSupport.user(b);
		TestSupport.user(c);
		synchronized (TestSupport.backend().state) {
			u.friends.add(b);
			u.friends.add(c);
			// Friendship is set on both sides so the invite list shows exactly these two.
			TestSupport.backend().state.users.get(b).friends.add(me);
			TestSupport.backend().state.users.get(c).friends.add(me);
		}
		relay(me);
		TestSupport.signIn(me);
		RallayLikeSendActivity send = Robolectric.buildActivity(RallayLikeSendActivity.class).setup().get();
		ListView lv = (ListView) send.findViewById(R.id.olv_friends);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		send.findViewById(R.id.btn_relay_draw_query).performClick();
		// Pressing invite with nobody selected only shows a toast.
		assertEquals("请选择好友", ShadowToast.getTextOfLatestToast());

		// performItemClick with each row's view selects both friends.
		for (int i = 0; i < 2; i++)
			lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		send.findViewById(R.id.btn_relay_draw_query).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof RelaySendSuccessDialog);
		// Each invited friend receives a relayinfo message naming the owner.
		assertEquals("【接力签】" + me, message(b, "relayinfo").content);
		assertEquals("【接力签】" + me, message(c, "relayinfo").content);
	}

	@Test
	public void viewOwnProgressThenFinishedLot() {
		String me = "13900072021";
		relay(me, "13900072022", "13900072023");
		TestSupport.signIn(me);
		RelayDrawGameActivity game = Robolectric.buildActivity(RelayDrawGameActivity.class).setup().get();
		game.findViewById(R.id.btn_select).performClick();
		RelayGoDrawGameActivity go = Robolectric.buildActivity(RelayGoDrawGameActivity.class,
				next(game, RelayGoDrawGameActivity.class)).setup().get();
		// Two helpers have joined, and five open the lot, so 5 − 2 = 3 are still needed.
		assertEquals("已接力到第2位好友，还差3人即可免费开签", text(go, R.id.tv_text));
		waitFor(() -> text(go, R.id.tv_time).contains("小时"));
		// Two seconds of main-looper time let the countdown tick, which then reads 23 hours 59
		// minutes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(text(go, R.id.tv_time), text(go, R.id.tv_time).startsWith("23小时59分"));

		// five helpers: once the owner has opened the relay lot, 查看接力 shows the finished lot
		for (String h : new String[] { "13900072024", "13900072025", "13900072026" }) {
			TestSupport.user(h);
			dao().relaycoming(h, me);
		}
		// With three more helpers the relay has five, and the last of them is the fifth user taken
		// here.
		State.User fifth = TestSupport.user("13900072026");
		// The fifth helper's relaysuc call completes the relay and leaves the owner a relaysuc
		// message.
		dao().relaysuc(fifth.mobile, fifth.password, me);
		game.findViewById(R.id.btn_select).performClick();
		// Before the lot is opened, 查看接力 answers with a toast and starts no screen.
		waitFor(() -> "接力成功啦！快去消息中心开上上签啦！".equals(ShadowToast.getTextOfLatestToast()));
		State.User owner = TestSupport.user(me);
		// Opening the lot through drawgame with the relaysuc message's id writes a game record
		// whose flowchange is the prize.
		dao().drawgame(me, owner.password, String.valueOf(message(me, "relaysuc").id), "-1");
		int value = lastRecord().flowchange;

		game.findViewById(R.id.btn_select).performClick();
		Intent finished = next(game, RelayFinishDrawGameActivity.class);
		// Once the lot is opened, the select button starts the finished-lot screen with the
		// isopenDraw text.
		assertEquals("这是已开过的签哦~", finished.getStringExtra("isopenDraw"));
		RelayFinishDrawGameActivity fin = Robolectric.buildActivity(RelayFinishDrawGameActivity.class, finished).setup().get();
		assertEquals(drawFlowText(value), text(fin, R.id.tv_draw_flow));
		// The elapsed time matches zero hours, zero minutes and some seconds.
		waitFor(() -> text(fin, R.id.tv_time).matches("用时：0小时0分\\d+秒"));
	}

	static State.GameRecord lastRecord() {
		synchronized (TestSupport.backend().state) {
			// The newest record is the last in the list, and the list must not be empty.
			return TestSupport.backend().state.gameRecords.get(TestSupport.backend().state.gameRecords.size() - 1);
		}
	}

	static String drawFlowText(int value) {
		// A value of 0 gives "总有失利！", and a value of 3 gives "恭喜3M到手".
		return value == 0 ? "总有失利！" : "恭喜" + value + "M到手";
	}

	@Test
	public void openRelayRewardLot() {
		String owner = "13900072041";
		// Five helpers complete the relay before the owner signs in.
		relay(owner, "13900072042", "13900072043", "13900072044", "13900072045", "13900072046");
		State.User fifth = TestSupport.user("13900072046");
		dao().relaysuc(fifth.mobile, fifth.password, owner);
		State.User u = TestSupport.signIn(owner);
		State.Message lot = message(owner, "relaysuc");
		// the extras MessageAdapter puts for a read relaysuc message
		Intent open = new Intent(TestSupport.context(), DrawLotsActivity.class).putExtra("content", lot.content)
				.putExtra("type", "relaysendmsg").putExtra("msgid", lot.id).putExtra("changeflow", lot.changeflow)
				.putExtra("interact", lot.interact);
		DrawLotsActivity draw = Robolectric.buildActivity(DrawLotsActivity.class, open).setup().get();
		// Opening DrawLotsActivity with these extras shows the give dialog at once.
		assertTrue(ShadowDialog.getLatestDialog() instanceof DrawlotsGameGiveDialog);
		assertEquals("接力成功", text(ShadowDialog.getLatestDialog(), R.id.tv_drawlots_give));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_drawlots_open_btn).performClick();
		// The open button draws the lot and starts the finished screen.
		Intent finished = next(draw, RelayFinishDrawGameActivity.class);

		State.GameRecord record = lastRecord();
		synchronized (TestSupport.backend().state) {
			// The draw is recorded as a jlgame for the owner.
			assertEquals(owner + " jlgame", record.mobile + " " + record.gametype);
			// The owner's balance equals the prize, and the message's changeflow now holds the
			// prize as a string.
			assertEquals(record.flowchange, u.virtualflow);
			assertEquals(String.valueOf(record.flowchange), lot.changeflow);
		}
		// The finished screen gets the prize as the draw_flow extra; -1 comes back only if that
		// extra is missing.
		assertEquals(record.flowchange, finished.getIntExtra("draw_flow", -1));
		RelayFinishDrawGameActivity fin = Robolectric.buildActivity(RelayFinishDrawGameActivity.class, finished).setup().get();
		assertEquals(drawFlowText(record.flowchange), text(fin, R.id.tv_draw_flow));
	}

	@Test
	public void helpFriendsRelayFifthHelperCompletesIt() {
		String owner = "13900072031";
		relay(owner, "13900072032", "13900072033", "13900072034");
		// Both helpers use the same intent, and senddrawmobile names the owner whose relay they
		// join.
		Intent open = new Intent(TestSupport.context(), RelayOpenDrawGameActivity.class).putExtra("senddrawmobile", owner);

		TestSupport.signIn("13900072035");
		RelayOpenDrawGameActivity fourth = Robolectric.buildActivity(RelayOpenDrawGameActivity.class, open).setup().get();
		// Waiting for the countdown text means the relay has loaded before start is pressed.
		waitFor(() -> text(fourth, R.id.tv_time).contains("小时"));
		fourth.findViewById(R.id.btn_start).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof RelaysuccessDialog);
		// Three helpers were in already, so this one is the fourth.
		assertEquals("ok!您是第4位接力者", text(ShadowDialog.getLatestDialog(), R.id.msg_content));

		TestSupport.signIn("13900072036");
		RelayOpenDrawGameActivity fifth = Robolectric.buildActivity(RelayOpenDrawGameActivity.class, open).setup().get();
		waitFor(() -> text(fifth, R.id.tv_time).contains("小时"));
		fifth.findViewById(R.id.btn_start).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof RelayFullsuccessDialog);
		// The fifth helper's dialog says the owner got a free lot.
		assertEquals("好友" + owner + "得到一个免费签", text(ShadowDialog.getLatestDialog(), R.id.msg_content));
		waitFor(() -> fifth.findViewById(R.id.tv_text).getVisibility() == View.VISIBLE);
		State.Message lot = message(owner, "relaysuc");
		assertTrue(lot.content, lot.content.contains("“"));
	}

	@Test
	public void helpingATimedOutRelayShowsOneLoseScreenWithTheServersMessage() {
		String owner = "13900072051";
		relay(owner, "13900072052");
		synchronized (TestSupport.backend().state) {
			// Moving the start time back makes the backend treat the relay as timed out.
			TestSupport.backend().state.relays.get(owner).startTime = "2026-01-01 08:00:00";
		}
		TestSupport.signIn("13900072053");
		Intent open = new Intent(TestSupport.context(), RelayOpenDrawGameActivity.class).putExtra("senddrawmobile", owner);
		RelayOpenDrawGameActivity screen = Robolectric.buildActivity(RelayOpenDrawGameActivity.class, open).setup().get();
		screen.findViewById(R.id.btn_start).performClick();
		// The lose screen carries the server's message as msgcontent.
		assertEquals("接力超时，接力失败", next(screen, RelayDrawLoseActivity.class).getStringExtra("msgcontent"));
		// After the main looper idles, no further activity has been started, so the lose screen
		// opened only once.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
