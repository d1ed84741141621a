/*
 * Checks the dice PK game between two mutual friends. A challenge takes the stake, the friend's
 * acceptance settles both balances, and the challenger then sees the outcome. A stake above the
 * balance is refused, and a record deleted on one side stays on the other. pressPk() reaches the
 * challenge screen through the friend list as a user does, while the records test builds its game
 * through AccountDao calls directly.
 */
package com.torvotia.stroe.pk;

import static com.torvotia.stroe.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rd.llbt.R;
import com.torvotia.stroe.TestSupport;
import com.torvotia.stroe.activity.home.GamePKActivity;
import com.torvotia.stroe.activity.home.GamePKPlaceActivity;
import com.torvotia.stroe.activity.home.GamePKRecordActivity;
import com.torvotia.stroe.dao.AccountDao;
import com.torvotia.stroe.util.GamePKDialog;
import com.torvotia.stroe.util.SlideCutListView;
import com.torvotia.stroe.vo.CircleFriends;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.State;

@RunWith(RobolectricTestRunner.class)
public class DicePkTest {

	/** two accounts with a balance each, friends on both sides */
	static State.User[] friends(String a, String b, int balance) {
		// Both users get the same balance and each lists the other, so the friend list on either
		// side has one row.
		State.User ua = TestSupport.user(a), ub = TestSupport.user(b);
		synchronized (TestSupport.backend().state) {
			ua.friends.add(b);
			ub.friends.add(a);
			ua.virtualflow = balance;
			ub.virtualflow = balance;
		}
		return new State.User[] { ua, ub };
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** opens the PK screen and presses the PK button of the friend's row once its state is shown */
	static Intent pressPk(String state) {
		GamePKActivity pk = Robolectric.buildActivity(GamePKActivity.class).setup().get();
		ListView lv = (ListView) pk.findViewById(R.id.lv_pkfriend);
		// The row must carry the expected state, and Objects.equals lets null match a friend with
		// no state set.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1
				&& java.util.Objects.equals(state, ((CircleFriends) lv.getAdapter().getItem(0)).state));
		// getView builds a fresh row view from the adapter, and its PK button starts
		// GamePKPlaceActivity for that friend.
		Button btn = (Button) lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_pk);
		btn.performClick();
		// The started intent is returned so that the place screen can be built with the friend's
		// extras.
		Intent next = shadowOf(pk).getNextStartedActivity();
		assertEquals(GamePKPlaceActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void challengeAcceptedBothSeeResultAndBalancesMove() {
		State.User[] u = friends("13900071001", "13900071002", 20);
		State.User a = u[0], b = u[1];
		TestSupport.signIn(a.mobile);
		// null is the state of the friend's row before any challenge.
		GamePKPlaceActivity place = Robolectric.buildActivity(GamePKPlaceActivity.class, pressPk(null)).setup().get();
		// rb_flow_5 picks a 5M stake.
		place.findViewById(R.id.rb_flow_5).performClick();
		place.findViewById(R.id.btn_start_dekaron).performClick();
		waitFor(() -> text(place, R.id.tv_show_content).equals("等待好友应战！"));
		// The stake leaves the challenger's balance at once: 20 − 5 = 15.
		assertEquals(15, a.virtualflow);

		// the friend accepts on this device
		TestSupport.signIn(b.mobile);
		// After the challenge, the challenger's row on the friend's side has state "G", and the
		// screen opened from it offers the challenge to accept.
		GamePKPlaceActivity accept = Robolectric.buildActivity(GamePKPlaceActivity.class, pressPk("G")).setup().get();
		assertEquals("您的好友" + a.mobile + "向您发起5M流量挑战！", text(accept, R.id.tv_show_content));
		accept.findViewById(R.id.btn_start_dekaron).performClick();
		waitFor(() -> text(accept, R.id.tv_show_content).contains("的PK中"));
		String shown = text(accept, R.id.tv_show_content);
		// The test does not know the dice result ahead, so the expected balance is taken from the
		// shown text: a win gives 20 + 5 = 25, a loss 20 − 5 = 15 and any other result 20.
		int expectB = shown.contains("胜利") ? 25 : shown.contains("失败") ? 15 : 20;
		assertEquals(expectB, b.virtualflow);
		// The challenger holds the rest of the 40 the two started with: 15 if the friend won, 25
		// if the friend lost.
		assertEquals(40 - expectB, a.virtualflow);

		// the challenger sees the result when opening the PK screen
		TestSupport.signIn(a.mobile);
		// Reopening the PK screen as the challenger brings up a GamePKDialog that names the
		// friend.
		Robolectric.buildActivity(GamePKActivity.class).setup();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof GamePKDialog
				&& text(ShadowDialog.getLatestDialog(), R.id.tv_result).contains(b.mobile));
		String result = text(ShadowDialog.getLatestDialog(), R.id.tv_result);
		// The outcome flips between sides: the friend's win (25) reads as a loss here, the
		// friend's loss (15) as a win, and 20 as a draw.
		assertTrue(result, result.contains(expectB == 25 ? "失败了" : expectB == 15 ? "胜利" : "平局"));
	}

	@Test
	public void stakeAboveBalanceIsRefused() {
		State.User a = friends("13900071011", "13900071012", 3)[0];
		TestSupport.signIn(a.mobile);
		// The friend info is built by hand and passed as the sendpk_friendinfo extra, which skips
		// the friend list.
		CircleFriends f = new CircleFriends();
		f.fdmobile = "13900071012";
		f.fdheadpath = "";
		Intent intent = new Intent(TestSupport.context(), GamePKPlaceActivity.class).putExtra("sendpk_friendinfo", f);
		GamePKPlaceActivity place = Robolectric.buildActivity(GamePKPlaceActivity.class, intent).setup().get();
		place.findViewById(R.id.rb_flow_5).performClick();
		place.findViewById(R.id.btn_start_dekaron).performClick();
		// A 5M stake against a balance of 3 is refused, and the button text and balance stay as
		// they were.
		assertEquals("当前备胎流量不足，请充值", ShadowToast.getTextOfLatestToast());
		assertEquals("开始挑战", text(place, R.id.btn_start_dekaron));
		assertEquals(3, a.virtualflow);
	}

	@Test
	public void recordsListedAndOneDeleted() throws Exception {
		State.User[] u = friends("13900071021", "13900071022", 20);
		AccountDao dao = new AccountDao(TestSupport.context());
		// The first user challenges the second for 2M, and the second looks up the pending
		// challenge's id and answers it, all through AccountDao without screens.
		dao.dicepk(u[0].mobile, u[0].password, "2", u[1].mobile);
		String id = String.valueOf(new JSONObject(dao.querydiceres(u[1].mobile, u[1].password).result)
				.getJSONArray("resultMsg").getJSONObject(0).getInt("id"));
		dao.dicerespk(u[1].mobile, u[1].password, id);

		TestSupport.signIn(u[1].mobile);
		GamePKRecordActivity rec = Robolectric.buildActivity(GamePKRecordActivity.class).setup().get();
		SlideCutListView lv = (SlideCutListView) rec.findViewById(R.id.lv_record);
		// The second user's record list shows that one game as a response with its 2M stake.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		ListAdapter adapter = lv.getAdapter();
		View row = adapter.getView(0, null, lv);
		assertEquals("游戏类型：应战", ((TextView) row.findViewById(R.id.tv_game_status)).getText().toString());
		assertEquals("押注额度：2M", ((TextView) row.findViewById(R.id.tv_game_flow)).getText().toString());

		// Removing row 0 to the left opens a confirm dialog, and confirming it deletes the record.
		rec.removeItem(SlideCutListView.RemoveDirection.LEFT, 0);
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// The adapter read before the deletion is emptied in place.
		assertEquals(0, adapter.getCount());

		// gone for this side only: the challenger still has it
		GamePKRecordActivity again = Robolectric.buildActivity(GamePKRecordActivity.class).setup().get();
		// On a fresh screen the wait ends once tv_record becomes visible after the list loads.
		waitFor(() -> again.findViewById(R.id.tv_record).getVisibility() == View.VISIBLE);
		// The challenger's own query still returns the record's id.
		assertTrue(dao.querydicepk(u[0].mobile, u[0].password).result.contains("\"id\":" + id));
	}
}
