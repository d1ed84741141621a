/*
 * Checks the record lists for the dice and draw-lots games, with records seeded straight into
 * backend State. swipeFirstRow and rowText are shared with GuessSumTest: the first fakes a
 * horizontal drag across the first visible row, the second renders a fresh adapter row and reads
 * one TextView from it. The dice test also confirms that a swipe followed by confirmation deletes
 * the record on the backend, and the draw-lots test that only drawgame records are listed.
 */
package com.torvotia.stroe.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rd.llbt.R;
import com.torvotia.stroe.TestSupport;
import com.torvotia.stroe.activity.home.DrawLotsDetailActivity;
import com.torvotia.stroe.activity.home.GameDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.State;

/** the dice and draw-lots records, kept by the backend */
@RunWith(RobolectricTestRunner.class)
public class GameRecordsTest {

	/** swipes row 0 of the list to the right, past a third of its width */
	static void swipeFirstRow(ListView list) {
		// Uses the first child, so the list must already show a row; callers wait for
		// getChildCount() > 0.
		View row = list.getChildAt(0);
		float y = row.getTop() + row.getHeight() / 2f, x = 10, w = list.getWidth();
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Five moves 20 ms apart, each adding an eighth of the width: for a 480-wide list x goes
		// 70, 130, 190, 250, 310, ending five eighths across.
		for (int i = 1; i <= 5; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + w * i / 8f, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + w * 5 / 8f, y, 0));
	}

	static String rowText(ListView list, int position, int id) {
		// getView with no convertView inflates a new row, so the text comes from the adapter's
		// data, whatever is on screen.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void diceRecordsListAndSwipeDelete() {
		State.User u = TestSupport.signIn("13300000201");
		State state = TestSupport.backend().state;
		State.GameRecord lost;
		synchronized (state) {
			state.gameRecord(u, "bigsmallgame", 20, "");
			// Records come back newest first, so this later loss is row 0 and the one the swipe
			// deletes.
			lost = state.gameRecord(u, "bigsmallgame", -5, "");
		}
		Activity a = Robolectric.buildActivity(GameDetailActivity.class).setup().get();
		ListView list = a.findViewById(R.id.lv_gamedetail);
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 && list.getChildCount() > 0);
		assertEquals("押注结果：猜错，备胎流量-5M", rowText(list, 0, R.id.tv_result));
		assertEquals("押注结果：猜对，备胎流量+20M", rowText(list, 1, R.id.tv_result));

		swipeFirstRow(list);
		// The delete must be confirmed in a dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		TestSupport.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, list.getAdapter().getCount());
		synchronized (state) {
			// The backend flags the record as deleted, and the list drops it.
			assertTrue(lost.deleted);
		}
	}

	@Test
	public void drawLotsRecordsList() {
		State.User u = TestSupport.signIn("13300000202");
		State state = TestSupport.backend().state;
		synchronized (state) {
			state.gameRecord(u, "drawgame", 5, "");
			// A dice record for the same user, which the draw-lots list must leave out, so the
			// count stays at 1.
			state.gameRecord(u, "bigsmallgame", 7, "");
		}
		Activity a = Robolectric.buildActivity(DrawLotsDetailActivity.class).setup().get();
		ListView list = a.findViewById(R.id.lv_relay_gamedetail);
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// The row shows the signed change and the lot title; 5 is the value that TITLES in
		// DrawLotsDialogTest maps to the same title.
		assertEquals("结果：+5M,抽中（佳吉）签", rowText(list, 0, R.id.tv_result));
	}
}
