/*
 * Checks the Mine tab of the main screen, covering the account summary and the four menu rows.
 * Feedback and About open their screens. Logout confirms and clears the saved account, or asks a
 * signed-out user to log in. The update check reports a latest, unreadable or newer version. Rows
 * are clicked through menu(), and started screens are read through nextStarted(), which consumes
 * the intent it returns; tests that change the backend's update entry put it back in a finally
 * block.
 */
package com.torvotia.stroe.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.torvotia.stroe.TestSupport;
import com.torvotia.stroe.activity.mine.MineFragment;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.view.LscMsgDialog;
import com.rd.llbt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.State;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

	private static String text(MineFragment tab, int id) {
		return ((TextView) tab.getView().findViewById(id)).getText().toString();
	}

	/** clicks row position of the Mine menu */
	private static void menu(MineFragment tab, int position) {
		// getChildAt indexes the laid-out rows, which match adapter positions here because all
		// four rows start at the top; the id passed is the position as well.
		ListView list = (ListView) tab.getView().findViewById(R.id.olv_mine);
		list.performItemClick(list.getChildAt(position), position, position);
	}

	private static String nextStarted(MineFragment tab) {
		Intent next = shadowOf(tab.getActivity()).getNextStartedActivity();
		// getNextStartedActivity removes the intent it returns, so a second call sees the next
		// start, or null when none is queued.
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void showsAccountAndMenu() {
		State.User u = TestSupport.user("18900000911");
		synchronized (TestSupport.backend().state) {
			// Score and balance are set before signing in so that the tab's first load shows them.
			u.score = 120;
			u.virtualflow = 35;
		}
		TestSupport.signIn("18900000911");
		MineFragment tab = MineHost.showMineTab();
		// The expected name ends with the mobile's last four digits, 0911.
		assertEquals("用户0911", text(tab, R.id.tv_name));
		assertEquals("备胎流量:35M", text(tab, R.id.tv_virtualflow));
		assertEquals("我的积分:120分", text(tab, R.id.tv_score));
		ListView list = (ListView) tab.getView().findViewById(R.id.olv_mine);
		// Rows are laid out after the adapter loads, so the test waits for all four before reading
		// their titles.
		TestSupport.waitFor(() -> list.getChildCount() == 4);
		String[] names = { "意见反馈", "检查更新", "注销", "关于我们" };
		for (int i = 0; i < 4; i++)
			assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.txt_title)).getText().toString());
		menu(tab, 0);
		assertEquals("com.torvotia.stroe.activity.mine.FeedbackActivity", nextStarted(tab));
		// The Feedback intent was consumed by the previous check, so this call returns the About
		// start.
		menu(tab, 3);
		assertEquals("com.torvotia.stroe.activity.mine.AboutActivity", nextStarted(tab));
	}

	@Test
	public void logoutClearsAccountAndOpensLogin() {
		TestSupport.signIn("18900000912");
		MineFragment tab = MineHost.showMineTab();
		menu(tab, 2);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("您确定要注销吗？", ((TextView) confirm.findViewById(R.id.msg_content)).getText().toString());
		// Confirming clears the phone and password to empty strings, shows a toast and finishes
		// the main activity before starting login.
		confirm.findViewById(R.id.btn_ok).performClick();
		AccountSharePrefernce account = new AccountSharePrefernce(TestSupport.context());
		assertEquals("", account.getPhonenum());
		assertEquals("", account.getPassword());
		assertEquals("注销成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(tab.getActivity().isFinishing());
		assertEquals("com.torvotia.stroe.activity.account.LoginActivity", nextStarted(tab));
	}

	@Test
	public void logoutWhenNotLoggedInPromptsLogin() {
		// Clearing the saved account makes the tab treat the user as signed out.
		new AccountSharePrefernce(TestSupport.context()).clear();
		MineFragment tab = MineHost.showMineTab();
		menu(tab, 2);
		// When signed out, the logout row shows a plain AlertDialog instead of the custom confirm
		// dialog.
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("您还没有登录！", shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> true);
		assertEquals("com.torvotia.stroe.activity.account.LoginActivity", nextStarted(tab));
	}

	@Test
	public void updateCheckSaysLatest() {
		TestSupport.signIn("18900000913");
		MineFragment tab = MineHost.showMineTab();
		menu(tab, 1);
		TestSupport.waitFor(() -> "您当前已经是最新版本了！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void updateCheckThatCannotReadTheVersionSaysSo() {
		State state = TestSupport.backend().state;
		synchronized (state) {
			// Without update.xml the version cannot be read, and the tab reports failure.
			state.files.remove("update.xml");
		}
		try {
			TestSupport.signIn("13300090501");
			MineFragment tab = MineHost.showMineTab();
			menu(tab, 1);
			TestSupport.waitFor(() -> "检测更新失败，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			synchronized (state) {
				// Restores version 1, the entry the latest-version test in this class relies on.
				state.setUpdate(1, "N");
			}
		}
	}

	@Test
	public void updateCheckOffersNewerVersion() {
		State state = TestSupport.backend().state;
		synchronized (state) {
			// With version 2 the backend offers an update, and the offer's message below starts
			// with 新版本2.
			state.setUpdate(2, "N");
		}
		try {
			TestSupport.signIn("18900000914");
			MineFragment tab = MineHost.showMineTab();
			// the main screen's Home tab offers the new version on its own first
			TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			menu(tab, 1);
			// Waiting for the LscMsgDialog type tells the menu's offer apart from the Home tab's
			// AlertDialog awaited above.
			TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LscMsgDialog);
			Dialog offer = ShadowDialog.getLatestDialog();
			assertTrue(offer.isShowing());
			assertEquals("下载更新", ((TextView) offer.findViewById(R.id.ok)).getText().toString());
			assertTrue(((TextView) offer.findViewById(R.id.msg_content)).getText().toString().startsWith("新版本2"));
		} finally {
			synchronized (state) {
				state.setUpdate(1, "N");
			}
		}
	}
}
