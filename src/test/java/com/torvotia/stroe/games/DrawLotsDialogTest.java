/*
 * Exercises the draw-lots dialogs on a bare host activity, with the backend's shared State
 * deciding the outcome. One test has the signed-in user buy a lot and checks that the balance, the
 * game record and the dialog title agree. The other has one user gift a lot through AccountDao,
 * then has the recipient open it twice. Every read or write of State fields happens inside
 * synchronized(state), the same lock the shared helpers take.
 */
package com.torvotia.stroe.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.rd.llbt.R;
import com.torvotia.stroe.TestSupport;
import com.torvotia.stroe.dao.AccountDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.util.DrawlotsGameDialog;
import com.torvotia.stroe.util.DrawlotsGameGiveDialog;
import com.torvotia.stroe.util.DrawlotsGameOpenDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.State;

/**
 * The draw-lots dialogs against the backend, shown over a plain activity; DrawLotsScreenTest drives
 * the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawLotsDialogTest {
	/**
	 * Lot titles indexed by the drawn value; title() handles 100 on its own because it lies past
	 * the last index, 10.
	 */
	private static final String[] TITLES = { "诸佳", "小吉", "诸吉", "", "", "佳吉", "", "", "", "", "中吉" };

	private static String title(int value) {
		return value == 100 ? "大吉" : TITLES[value];
	}

	/**
	 * Gives the newest game record and assumes one exists; an empty list makes get(-1) throw.
	 */
	private static State.GameRecord lastRecord(State state) {
		return state.gameRecords.get(state.gameRecords.size() - 1);
	}

	@Test
	public void ownLotIsBoughtAndOpened() {
		State.User u = TestSupport.user("13300000401");
		State state = TestSupport.backend().state;
		synchronized (state) {
			// A balance of 30 covers the one-unit price; the assertion below expects 30 - 1 +
			// value.
			u.virtualflow = 30;
		}
		TestSupport.signIn(u.mobile);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		DrawlotsGameDialog dialog = new DrawlotsGameDialog(host, R.style.CustomProgressDialog);
		dialog.show();
		// Starting the draw sends the purchase, and the open dialog that replaces this one marks
		// the reply as handled.
		dialog.findViewById(R.id.btn_drawlots_start).performClick();
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DrawlotsGameOpenDialog);
		int value, balance;
		synchronized (state) {
			value = lastRecord(state).flowchange;
			balance = u.virtualflow;
		}
		// Example: a drawn value of 5 leaves 30 - 1 + 5 = 34.
		assertEquals(30 - 1 + value, balance);
		assertEquals(title(value), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_drawlots_title)).getText().toString());
		// The locally stored copy of the balance carries an M suffix, e.g. "34M".
		assertEquals(balance + "M", new AccountSharePrefernce(host).getVirtualflow());
	}

	@Test
	public void giftedLotOpensOnce() {
		State.User sender = TestSupport.user("13300000402");
		State.User u = TestSupport.user("13300000403");
		State state = TestSupport.backend().state;
		synchronized (state) {
			sender.virtualflow = 5;
		}
		// The gift is sent straight through the DAO, so the sender's cost and the stored message
		// can be checked before any screen is involved.
		String answer = new AccountDao(TestSupport.context()).gameexchange(sender.mobile, sender.password, u.mobile).result;
		assertTrue(answer, answer.contains("赠送成功"));
		State.Message gift;
		synchronized (state) {
			// Sending cost one unit: 5 became 4.
			assertEquals(4, sender.virtualflow);
			gift = state.messages.get(state.messages.size() - 1);
			assertEquals(u.mobile + " drawgame 用户0402送你一只“上上签”", gift.recipient + " " + gift.sType + " " + gift.content);
		}
		TestSupport.signIn(u.mobile);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The dialog is built the way a message tap would build it, keyed by the gift message's
		// id.
		new DrawlotsGameGiveDialog(host, R.style.CustomProgressDialog, "用户0402送你一只", gift.id, "sendmsg").show();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_drawlots_open_btn).performClick();
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DrawlotsGameOpenDialog);
		int value;
		synchronized (state) {
			// The drawn value is stored on the message as text, and the recipient's whole balance
			// must equal it, so the recipient starts from zero.
			value = Integer.parseInt(gift.changeflow);
			assertEquals(value, u.virtualflow);
		}
		assertEquals(title(value), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_drawlots_title)).getText().toString());

		// A second open of the same message id must be refused with a toast instead of a new draw.
		new DrawlotsGameGiveDialog(host, R.style.CustomProgressDialog, "用户0402送你一只", gift.id, "sendmsg").show();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_drawlots_open_btn).performClick();
		TestSupport.waitFor(() -> "这是已开过的签哦~".equals(ShadowToast.getTextOfLatestToast()));
	}
}
