/*
 * Drives the draw-lots feature through its screens: the games hub routing, a shake built from
 * accelerometer events, the draw and friends buttons, a lot message arriving as intent extras, and
 * the friends page that sends, invites and asks. Each test signs a user in, sets that user's
 * backend State under the state lock, builds the activity with Robolectric, then reads the outcome
 * from both the views and State. The private helpers return the latest dialog's message text and
 * the newest message a given account has received.
 */
package com.torvotia.stroe.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ListView;
import android.widget.TextView;

import com.rd.llbt.R;
import com.torvotia.stroe.TestSupport;
import com.torvotia.stroe.activity.home.DrawLotsActivity;
import com.torvotia.stroe.activity.home.GameDiceActivity;
import com.torvotia.stroe.activity.home.GameGuesspointActivity;
import com.torvotia.stroe.activity.home.GamePKActivity;
import com.torvotia.stroe.activity.home.LikeSendActivity;
import com.torvotia.stroe.activity.home.PlayActivity;
import com.torvotia.stroe.util.DrawlotsGameDialog;
import com.torvotia.stroe.util.DrawlotsGameGiveDialog;
import com.torvotia.stroe.util.DrawlotsGameOpenDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.State;

/** The games hub, the draw-lots screen and its friends page (LikeSendActivity in draw-lots mode). */
@RunWith(RobolectricTestRunner.class)
public class DrawLotsScreenTest {

	@Test
	public void hubOpensEachGame() {
		TestSupport.signIn("13300000501");
		PlayActivity a = Robolectric.buildActivity(PlayActivity.class).setup().get();
		// tiles and games are parallel arrays: the i-th tile must start the i-th activity class.
		int[] tiles = { R.id.rel_game1, R.id.rel_game2, R.id.rel_game3, R.id.rel_game4 };
		Class<?>[] games = { GameDiceActivity.class, DrawLotsActivity.class, GamePKActivity.class, GameGuesspointActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			a.findViewById(tiles[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// activity its own click started.
			assertEquals(games[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void shakeDrawsALot() {
		State.User u = TestSupport.user("13300000502");
		State state = TestSupport.backend().state;
		synchronized (state) {
			u.virtualflow = 30;
		}
		TestSupport.signIn(u.mobile);
		DrawLotsActivity a = Robolectric.buildActivity(DrawLotsActivity.class).setup().get();
		// Robolectric's sensor manager hands events to whatever listeners the activity registered
		// during setup.
		SensorManager sensors = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Two readings 100,000,000 ns (0.1 s) apart: first at rest, then with x and y jumped by
		// 25, a change the activity must treat as a shake.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { 0, 0, 9.8f }).setTimestamp(1000000000L).build());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { 25, 25, 9.8f }).setTimestamp(1100000000L).build());
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DrawlotsGameDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_drawlots_start).performClick();
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DrawlotsGameOpenDialog);
		synchronized (state) {
			// The screen's balance label and the backend balance must match after the draw, with
			// one unit spent.
			assertEquals(u.virtualflow + "M", ((TextView) a.findViewById(R.id.tv_ll)).getText().toString());
			assertEquals(30 - 1 + state.gameRecords.get(state.gameRecords.size() - 1).flowchange, u.virtualflow);
		}
	}

	@Test
	public void buttonOpensTheDrawAndFriendsGoThroughLikeSend() {
		TestSupport.signIn("13300000503");
		DrawLotsActivity a = Robolectric.buildActivity(DrawLotsActivity.class).setup().get();
		// btn_please shows the draw dialog at once, so no wait is needed; it is dismissed so the
		// next click reaches the activity.
		a.findViewById(R.id.btn_please).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof DrawlotsGameDialog);
		ShadowDialog.getLatestDialog().dismiss();
		a.findViewById(R.id.btn_play).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(LikeSendActivity.class.getName(), next.getComponent().getClassName());
		// The isflag extra puts LikeSendActivity into draw-lots mode; its value must match
		// exactly, odd spelling included.
		assertEquals("drawlogsgame", next.getStringExtra("isflag"));
	}

	@Test
	public void lotMessageWithoutQuoteMarkShowsTheGiveDialog() {
		State.User u = TestSupport.signIn("13300090101");
		State.Message lot;
		synchronized (TestSupport.backend().state) {
			lot = TestSupport.backend().state.message(u.mobile, "sysinfo", "drawgame", "好友送你一只上上签");
		}
		// the extras MessageAdapter puts for a read drawgame message
		Intent open = new Intent(TestSupport.context(), DrawLotsActivity.class).putExtra("content", lot.content)
				.putExtra("type", "sendmsg").putExtra("msgid", lot.id).putExtra("changeflow", lot.changeflow)
				.putExtra("interact", lot.interact);
		// Only setup() runs here: the give dialog must appear from the intent extras during
		// creation, without any click.
		Robolectric.buildActivity(DrawLotsActivity.class, open).setup();
		assertTrue(ShadowDialog.getLatestDialog() instanceof DrawlotsGameGiveDialog);
		assertEquals("好友送你一只上上签",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_drawlots_give)).getText().toString());
	}

	/** the text of the latest dialog with a message (ToastDialog), or null */
	private static String dialogText() {
		// Only the latest dialog is read, so a newer dialog without msg_content gives null even
		// while an older one shows a message; callers poll until the expected text appears.
		android.view.View v = ShadowDialog.getLatestDialog().findViewById(R.id.msg_content);
		return v == null ? null : ((TextView) v).getText().toString();
	}

	private static State.Message lastMessageTo(String mobile) {
		State state = TestSupport.backend().state;
		synchronized (state) {
			// Filters to one recipient and takes the last in insertion order; throws if that
			// account has no messages.
			List<State.Message> to = state.messages.stream().filter(m -> m.recipient.equals(mobile)).toList();
			return to.get(to.size() - 1);
		}
	}

	@Test
	public void sendInviteAndAskForALotThroughAFriend() {
		State.User me = TestSupport.user("13300000504"), friend = TestSupport.user("13300000505");
		State state = TestSupport.backend().state;
		synchronized (state) {
			me.virtualflow = 5;
			// Friendship is set on both sides so the friends list holds exactly one entry.
			me.friends.add(friend.mobile);
			friend.friends.add(me.mobile);
		}
		TestSupport.signIn(me.mobile);
		Intent intent = new Intent(TestSupport.context(), LikeSendActivity.class).putExtra("isflag", "drawlogsgame");
		LikeSendActivity a = Robolectric.buildActivity(LikeSendActivity.class, intent).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.olv_friends);
		// The friends list loads asynchronously; the wait ends once the adapter holds the one
		// friend.
		TestSupport.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		a.findViewById(R.id.btn_send).performClick();
		// Sending before any friend is selected is refused on the device with a toast.
		assertEquals("请选择一位好友", ShadowToast.getTextOfLatestToast());
		// Selecting row 0 picks the only friend for the send, invite and ask actions that follow.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);

		a.findViewById(R.id.btn_send).performClick();
		// The trailing space is part of the expected text.
		TestSupport.waitFor(() -> "成功赠送1签，消耗备胎流量1M ".equals(dialogText()));
		State.Message lot = lastMessageTo(friend.mobile);
		int score;
		synchronized (state) {
			// Gifting cost one unit, so 5 became 4; the score is saved so the invite's bonus can
			// be checked as a difference.
			assertEquals(4, me.virtualflow);
			score = me.score;
		}
		assertEquals("sysinfo drawgame 用户0504送你一只“上上签”", lot.type + " " + lot.sType + " " + lot.content);

		a.findViewById(R.id.btn_invite).performClick();
		// An invite adds 2 points to the sender's score.
		TestSupport.waitFor(() -> "邀请成功，+2积分".equals(dialogText()));
		State.Message invite = lastMessageTo(friend.mobile);
		assertEquals("sysinfo drawlog", invite.type + " " + invite.sType);
		synchronized (state) {
			assertEquals(score + 2, me.score);
		}

		a.findViewById(R.id.btn_askfor).performClick();
		TestSupport.waitFor(() -> "求签消息已发送".equals(dialogText()));
		State.Message ask = lastMessageTo(friend.mobile);
		// The ask message's content is a fixed prefix followed by the asker's mobile.
		assertEquals("sysinfo drawblag 【求签】" + me.mobile, ask.type + " " + ask.sType + " " + ask.content);
	}
}
