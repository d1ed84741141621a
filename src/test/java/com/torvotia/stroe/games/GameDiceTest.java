/*
 * Plays the dice big-or-small game on GameDiceActivity against the backend: one bet that gets
 * settled, then stakes that are refused before any request. open() gives the user a starting
 * balance under the state lock, signs in and builds the screen. Settlement is checked from both
 * sides: the backend's last game record and balance, and the dice, verdict and message shown in
 * the result dialog.
 */
package com.torvotia.stroe.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.rd.llbt.R;
import com.torvotia.stroe.TestSupport;
import com.torvotia.stroe.activity.home.GameDiceActivity;
import com.torvotia.stroe.util.GameDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.State;

@RunWith(RobolectricTestRunner.class)
public class GameDiceTest {

	private GameDiceActivity open(String mobile, int balance) {
		State.User u = TestSupport.user(mobile);
		synchronized (TestSupport.backend().state) {
			u.virtualflow = balance;
		}
		TestSupport.signIn(mobile);
		return Robolectric.buildActivity(GameDiceActivity.class).setup().get();
	}

	@Test
	public void betIsSettledByTheBackend() {
		GameDiceActivity a = open("13300000101", 100);
		((EditText) a.findViewById(R.id.et_flow)).setText("10");
		// A stake of 10; the backend settles it as plus or minus the stake.
		a.findViewById(R.id.btn_start).performClick();
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof GameDialog);
		Dialog d = ShadowDialog.getLatestDialog();
		State state = TestSupport.backend().state;
		int balance, change;
		synchronized (state) {
			balance = state.users.get("13300000101").virtualflow;
			change = state.gameRecords.get(state.gameRecords.size() - 1).flowchange;
		}
		// Only a win or a loss of exactly the stake is accepted.
		assertTrue(change == 10 || change == -10);
		// Example: a loss gives 100 - 10 = 90.
		assertEquals(100 + change, balance);
		// tv_point holds the three dice values separated by whitespace.
		String[] points = ((TextView) d.findViewById(R.id.tv_point)).getText().toString().split("\\s+");
		int sum = Integer.parseInt(points[0]) + Integer.parseInt(points[1]) + Integer.parseInt(points[2]);
		// the bet was on big: a win means 11..18
		assertEquals(change > 0, sum >= 11);
		// A sum of 11 already counts as big, so sums 3 to 10 show small.
		assertEquals(sum >= 11 ? "大" : "小", ((TextView) d.findViewById(R.id.tv_bigorsmall)).getText().toString());
		assertTrue(((TextView) d.findViewById(R.id.msg_content)).getText().toString()
				.contains(change > 0 ? "押注成功" : "押注失败"));
		assertEquals(balance + "M", ((TextView) a.findViewById(R.id.tv_ll)).getText().toString());
	}

	@Test
	public void emptyOrOverBalanceStakeIsRefused() {
		GameDiceActivity a = open("13300000102", 20);
		// With no stake entered, the click is refused by a toast.
		a.findViewById(R.id.btn_start).performClick();
		assertEquals("请输入押注流量", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.et_flow)).setText("30");
		a.findViewById(R.id.btn_start).performClick();
		// A stake of 30 against a balance of 20 is refused, and the unchanged backend balance
		// below shows no bet was placed.
		assertEquals("当前备胎流量不足，请充值", ShadowToast.getTextOfLatestToast());
		synchronized (TestSupport.backend().state) {
			assertEquals(20, TestSupport.backend().state.users.get("13300000102").virtualflow);
		}
	}

	@Test
	public void stakeTooLongForANumberIsRefused() {
		GameDiceActivity a = open("13300090102", 20);
		((EditText) a.findViewById(R.id.et_flow)).setText("12345678901");
		// An 11-digit stake is beyond the int range, and the screen must still answer with the
		// upper-limit toast.
		a.findViewById(R.id.btn_start).performClick();
		assertEquals("押注额度不得大于200M。", ShadowToast.getTextOfLatestToast());
		synchronized (TestSupport.backend().state) {
			assertEquals(20, TestSupport.backend().state.users.get("13300090102").virtualflow);
		}
	}
}
