/*
 * Plays the guess-the-sum game on GameGuesspointActivity, where the player picks up to eight dice
 * sums on a grid. open() gives the user 100 under the state lock and builds the screen, pick()
 * taps the grid cell for a sum, and records() reads the user's rounds back through AccountDao. The
 * tests cover a settled round with its payout and balance, the refusals for no pick and for a
 * ninth pick, and listing and deleting the round records.
 */
package com.torvotia.stroe.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rd.llbt.R;
import com.torvotia.stroe.TestSupport;
import com.torvotia.stroe.activity.home.GameGuessRecordActivity;
import com.torvotia.stroe.activity.home.GameGuesspointActivity;
import com.torvotia.stroe.dao.AccountDao;
import com.torvotia.stroe.util.GameDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.State;

@RunWith(RobolectricTestRunner.class)
public class GuessSumTest {
	/**
	 * The payout for each sum from 3 to 18 sits at index sum - 3, symmetric around the middle: 3
	 * or 18 pays 240, 10 or 11 pays 9.
	 */
	private static final int[] PAYOUT = { 240, 80, 40, 25, 16, 12, 10, 9, 9, 10, 12, 16, 25, 40, 80, 240 };

	private GameGuesspointActivity open(String mobile) {
		State.User u = TestSupport.user(mobile);
		synchronized (TestSupport.backend().state) {
			u.virtualflow = 100;
		}
		TestSupport.signIn(mobile);
		return Robolectric.buildActivity(GameGuesspointActivity.class).setup().get();
	}

	/** taps the sum's cell in the grid */
	private static void pick(GridView grid, int sum) {
		// Grid cells start at sum 3, so sum 7 is position 4.
		int position = sum - 3;
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	private static JSONObject records(State.User u) {
		return JSONObject.parseObject(new AccountDao(TestSupport.context()).sumgamequery(u.mobile, u.password).result);
	}

	@Test
	public void picksAreSettled() {
		GameGuesspointActivity a = open("13300000301");
		GridView grid = a.findViewById(R.id.gv_sum);
		// Eight picks, 7 through 14, at 2 each make the 16 shown.
		for (int sum = 7; sum <= 14; sum++)
			pick(grid, sum);
		assertEquals("你选择8注，16M", ((TextView) a.findViewById(R.id.tv_show_count)).getText().toString());
		a.findViewById(R.id.btn_guess_confirm).performClick();
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof GameDialog);
		String[] points = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_point)).getText().toString().split("\\s+");
		int sum = Integer.parseInt(points[0]) + Integer.parseInt(points[1]) + Integer.parseInt(points[2]);
		// Any sum among the picks is a hit.
		boolean hit = sum >= 7 && sum <= 14;
		String msg = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_content)).getText().toString();
		assertEquals("本次骰子和值" + sum + (hit ? "，恭喜您猜中，获得" + PAYOUT[sum - 3] + "M。" : "，很遗憾，您未猜中！"), msg);
		// Example: a sum of 9 hits and pays PAYOUT[6] = 10, giving 100 - 16 + 10 = 94; a sum of 5
		// misses and leaves 84.
		int balance = 100 - 16 + (hit ? PAYOUT[sum - 3] : 0);
		// The screen's balance updates some time after the dialog appears, so it is polled rather
		// than read once.
		TestSupport.waitFor(() -> (balance + "M").equals(((TextView) a.findViewById(R.id.tv_flow)).getText().toString()));
		synchronized (TestSupport.backend().state) {
			assertEquals(balance, TestSupport.backend().state.users.get("13300000301").virtualflow);
		}
	}

	@Test
	public void noPickOrANinthPickIsRefused() {
		GameGuesspointActivity a = open("13300000302");
		a.findViewById(R.id.btn_guess_confirm).performClick();
		assertEquals("请先选择本次骰子的和值！", ShadowToast.getTextOfLatestToast());
		GridView grid = a.findViewById(R.id.gv_sum);
		// Nine picks, 3 through 11: the ninth is refused and the count stays at 8.
		for (int sum = 3; sum <= 11; sum++)
			pick(grid, sum);
		assertEquals("每局最多只能选8个哦", ShadowToast.getTextOfLatestToast());
		assertEquals("你选择8注，16M", ((TextView) a.findViewById(R.id.tv_show_count)).getText().toString());
	}

	@Test
	public void guessRecordsListAndDelete() {
		State.User u = TestSupport.signIn("13300000303");
		synchronized (TestSupport.backend().state) {
			u.virtualflow = 100;
		}
		AccountDao dao = new AccountDao(TestSupport.context());
		// Rounds are placed directly through the DAO, each as a JSON array of sums: two picks,
		// then one.
		dao.sumgame(u.mobile, u.password, "[3,4]");
		dao.sumgame(u.mobile, u.password, "[10]");
		Activity a = Robolectric.buildActivity(GameGuessRecordActivity.class).setup().get();
		ListView list = a.findViewById(R.id.lv_guessdetail);
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 && list.getChildCount() > 0);
		// Newest first: row 0 is the [10] round, and row 1 is the two-pick round staked at 4.
		assertEquals("10", GameRecordsTest.rowText(list, 0, R.id.tv_gamenum_flow));
		assertEquals("押注额度：4M", GameRecordsTest.rowText(list, 1, R.id.tv_gameflow));

		GameRecordsTest.swipeFirstRow(list);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		TestSupport.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, list.getAdapter().getCount());
		// After row 0 is deleted, the only record left is the [3,4] round, its sums stored as a
		// comma-joined string.
		assertEquals("3,4", records(u).getJSONArray("resultMsg").getJSONObject(0).getString("gamenum"));
		assertEquals(1, records(u).getJSONArray("resultMsg").size());
	}
}
