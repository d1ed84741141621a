package com.torvotia.stroe.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.rd.llbt.R;
import com.tencent.android.tpush.service.XGPushService;
import com.torvotia.stroe.TestSupport;
import com.torvotia.stroe.activity.MainActivity;
import com.torvotia.stroe.activity.RegisterGiveFlowDialog;
import com.torvotia.stroe.activity.friends.FriendsFragment;
import com.torvotia.stroe.activity.home.FlowDetailGzActivity;
import com.torvotia.stroe.activity.home.HomeFragment;
import com.torvotia.stroe.activity.mine.MineFragment;
import com.torvotia.stroe.data.AccountSharePrefernce;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.State;

/** The main screen's own jobs: session start, tabs, first-registration notice, unread dot, top bar. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private final State state = TestSupport.backend().state;

	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (type.isInstance(f))
				return type.cast(f);
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** the start binds push, refreshes the account from /userquery.do and shows Home; the tabs switch to Friends and Mine */
	@Test
	public void sessionStartRefreshesTheAccountAndTheTabsSwitch() {
		State.User u = TestSupport.signIn("13300000031");
		synchronized (state) {
			u.virtualflow = 250; // changed on the backend since the device last saw it
		}
		MainActivity main = start();
		assertEquals(XGPushService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
		// the answer of its /userquery.do is stored, then the login of the session is recorded
		TestSupport.waitFor(() -> {
			synchronized (state) {
				return state.records.stream().anyMatch(r -> r.getString("kind").equals("recordlogin") && r.getString("mobile").equals(u.mobile));
			}
		});
		assertEquals("250M", new AccountSharePrefernce(main).getVirtualflow());
		assertTrue(tab(main, HomeFragment.class).isVisible());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_top_bt_title).getVisibility());

		main.findViewById(R.id.layout_favorites).performClick();
		TestSupport.waitFor(() -> tab(main, FriendsFragment.class).isVisible());
		assertFalse(tab(main, HomeFragment.class).isVisible());
		assertEquals("好友圈", text(main.getWindow().getDecorView(), R.id.tv_top_title));

		main.findViewById(R.id.layout_account).performClick();
		TestSupport.waitFor(() -> tab(main, MineFragment.class).isVisible());
		assertEquals("我的", text(main.getWindow().getDecorView(), R.id.tv_top_title));
		assertEquals("备胎流量:250M", text(tab(main, MineFragment.class).getView(), R.id.tv_virtualflow));
	}

	/** after the first login of a new account the gift notice shows once, and not on the next start */
	@Test
	public void firstRegistrationNoticeShowsOnce() {
		TestSupport.signIn("13300000032");
		new AccountSharePrefernce(TestSupport.context()).setfirstregister("first"); // as login stores it for a new account
		start();
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice instanceof RegisterGiveFlowDialog);
		assertTrue(notice.isShowing());
		notice.findViewById(R.id.btn_ok).performClick();
		assertFalse(notice.isShowing());

		start();
		TestSupport.waitFor(() -> true);
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof RegisterGiveFlowDialog).count());
	}

	/** unread messages (/msgcount.do) show the dot on the message button */
	@Test
	public void unreadMessagesShowTheDot() {
		State.User u = TestSupport.signIn("13300000033");
		synchronized (state) {
			state.message(u.mobile, "sysinfo", "conlogin", "【连续登录】恭喜您连续登录");
		}
		MainActivity main = start();
		View dot = main.findViewById(R.id.nav_msg_dot);
		TestSupport.waitFor(() -> dot.getVisibility() == View.VISIBLE);
	}

	/** the top bar's rules button opens the 备胎 rules page */
	@Test
	public void rulesButtonOpensTheRulesPage() {
		TestSupport.signIn("13300000034");
		MainActivity main = start();
		main.findViewById(R.id.btn_bt_gz).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(FlowDetailGzActivity.class.getName(), next.getComponent().getClassName());
		FlowDetailGzActivity page = Robolectric.buildActivity(FlowDetailGzActivity.class, next).setup().get();
		assertEquals("备胎规则", text(page.getWindow().getDecorView(), R.id.nav_title));
	}

	/** the top bar's share button opens the system share sheet with the app's link */
	@Test
	public void shareOpensTheShareSheetWithTheAppsLink() {
		TestSupport.signIn("13300000035");
		MainActivity main = start();
		main.findViewById(R.id.btn_share_icon).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("simple.jsp?pkgname=com.rd.llbt"));
	}
}
