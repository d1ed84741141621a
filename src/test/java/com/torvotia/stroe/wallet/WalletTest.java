/*
 * Robolectric tests of the wallet screens: order history, buying a package, moving balance to a
 * phone, the contact picker, scheduled freezes, refunds and points exchange. Each test seeds its
 * own user through account(), drives the screen by clicks and text, and waits for dialogs or
 * toasts. It then checks both the screen and the backend state, always reading that state under
 * its lock. The result of a payment is decided by the payer given to PayService, and unpaid()
 * clears it after each test.
 */
package com.torvotia.stroe.wallet;

import static com.torvotia.stroe.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rd.llbt.R;
import com.torvotia.stroe.TestSupport;
import com.torvotia.stroe.activity.home.AddFlowToMobileActivity;
import com.torvotia.stroe.activity.home.LinkSendFriendActivity;
import com.torvotia.stroe.activity.home.MoreBackActivity;
import com.torvotia.stroe.activity.home.MoreBackPayActivity;
import com.torvotia.stroe.activity.home.PcOrderActivity;
import com.torvotia.stroe.activity.mine.JFRuleActivity;
import com.torvotia.stroe.activity.mine.MineScoresActivity;
import com.torvotia.stroe.activity.mine.OrderFormActivity;
import com.torvotia.stroe.activity.mine.ScoreDetailActivity;
import com.torvotia.stroe.dao.FlowDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.util.TimingDialog;
import com.torvotia.stroe.vo.FlowInfo;

import java.time.Duration;
import java.time.LocalDate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.State;
import backend.WalletApi;
import billing.PayService;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	@After
	public void unpaid() {
		// Clears any payer a test installed so it can't leak into later tests;
		// buyingRecordsTheOrderAndUnpaidCreditsNothing relies on having none, which ends the
		// purchase unpaid.
		PayService.setPayer(null);
	}

	/** a signed-in user with this balance (M) and these points */
	private static State.User account(String mobile, int virtualflow, int score) {
		// Fields are set under the state lock because backend request threads read and write users
		// while holding it; the returned user is the one signIn gives back.
		State.User u = TestSupport.user(mobile);
		synchronized (TestSupport.backend().state) {
			u.virtualflow = virtualflow;
			u.score = score;
		}
		return TestSupport.signIn(mobile);
	}

	private static int balance(State.User u) {
		// Read under the lock since a backend thread may be crediting or debiting this user at the
		// same moment.
		synchronized (TestSupport.backend().state) {
			return u.virtualflow;
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Gives "" when there is no dialog, it is not showing, or it has no msg_content view, so
		// waitFor predicates like startsWith can poll safely before the dialog appears.
		TextView t = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.msg_content);
		return t == null ? "" : t.getText().toString();
	}

	private static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
	}

	@Test
	public void orderHistoryListsTheLedger() {
		State.User u = account("13900040001", 300, 0);
		// a transfer to a phone, sent as the transfer dialog sends it
		new FlowDao(TestSupport.context()).virtualtophone(u.mobile, u.password, "100", "13300040002");
		OrderFormActivity a = Robolectric.buildActivity(OrderFormActivity.class).setup().get();
		ListView list = a.findViewById(R.id.lv_form);
		// The list adapter exists only after the history request returns, hence the null check
		// before counting the single row.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("充值100M流量至手机13300040002", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
		assertEquals("-100M", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
	}

	@Test
	public void anotherUsersEmptyHistoryClearsTheCachedOrders() {
		State.User u = account("13300090201", 300, 0);
		synchronized (TestSupport.backend().state) {
			// Writes a ledger entry straight into the state (300 goes to 200) so the first user
			// has exactly one cached order.
			TestSupport.backend().state.credit(u, -100, "phone", "充值100M流量至手机13300090203");
		}
		ListView cached = Robolectric.buildActivity(OrderFormActivity.class).setup().get().findViewById(R.id.lv_form);
		waitFor(() -> cached.getAdapter() != null && cached.getAdapter().getCount() == 1);
		// another user with no orders signs in on this device and opens the screen
		account("13300090202", 0, 0);
		ListView list = Robolectric.buildActivity(OrderFormActivity.class).setup().get().findViewById(R.id.lv_form);
		waitFor(() -> "没有订单数据".equals(ShadowToast.getTextOfLatestToast()));
		// the next layout pass (the list moved, its size unchanged, so it isn't measured again) lays out the rows
		list.layout(list.getLeft(), list.getTop() + 1, list.getRight(), list.getBottom() + 1);
		// Both the adapter count and the laid-out children must be zero, which shows the first
		// user's cached order was dropped and not just hidden.
		assertEquals(0, list.getCount());
		assertEquals(0, list.getChildCount());
	}

	@Test
	public void buyingRecordsTheOrderAndUnpaidCreditsNothing() {
		State.User u = account("13900040011", 0, 0);
		// Package id 2 is the 300M package priced 10, as the asserts here and in
		// aConfirmedPaymentCreditsThePackage expect.
		PcOrderActivity a = startOrder(2);
		assertEquals("300M备胎流量", text(a, R.id.tv_flow1));
		// The rule text loads asynchronously and must carry the pc_dg rule, which the backend
		// returns for the rule type this order page asks for.
		waitFor(() -> text(a, R.id.tv_rule).contains("规则(pc_dg)"));
		a.findViewById(R.id.btn_order).performClick();
		waitFor(() -> "支付未完成，订单未生效".equals(ShadowToast.getTextOfLatestToast()));
		// With no payer the order is still recorded: default payway "alipay", not credited, and
		// the balance stays at 0.
		WalletApi.Order order = order(u);
		assertEquals(2, order.proid);
		assertEquals("alipay", order.payway);
		assertFalse(order.credited);
		assertEquals(0, balance(u));
	}

	@Test
	public void aConfirmedPaymentCreditsThePackage() {
		State.User u = account("13900040021", 20, 0);
		// The payer confirms only when the price is 10, so the test also checks that the package
		// price reaches the payment call.
		PayService.setPayer((activity, ordernum, payway, price) -> price == 10);
		PcOrderActivity a = startOrder(2);
		// btn3 picks the "mobile" payway, which the order then records.
		a.findViewById(R.id.btn3).performClick();
		a.findViewById(R.id.btn_order).performClick();
		waitFor(() -> dialogText().startsWith("订购成功"));
		assertEquals("mobile", order(u).payway);
		assertTrue(order(u).credited);
		// 20M already held plus the 300M package gives 320.
		assertEquals(320, balance(u));
		// The balance saved in local preferences is updated too, as a string with an M suffix.
		assertEquals("320M", new AccountSharePrefernce(a).getVirtualflow());
	}

	/** the order page opened for a package of the backend's list, as ReallyCheapActivity opens it */
	private static PcOrderActivity startOrder(int id) {
		FlowInfo info;
		synchronized (TestSupport.backend().state) {
			// Products are read by list position id - 1, so this assumes package n sits at index n
			// - 1; the JSON round trip turns the backend's object into the app's FlowInfo.
			info = JSON.parseObject(WalletApi.WALLETS.get(TestSupport.backend()).products.get(id - 1).toJSONString(), FlowInfo.class);
		}
		// Marks the package as a pc_flow package before it is passed on in the "object" extra.
		info.flow_type = "pc_flow";
		Intent intent = new Intent(TestSupport.context(), PcOrderActivity.class).putExtra("object", JSON.toJSONString(info));
		return Robolectric.buildActivity(PcOrderActivity.class, intent).setup().get();
	}

	private static WalletApi.Order order(State.User u) {
		synchronized (TestSupport.backend().state) {
			// Gives the first order found for this mobile, or null when there is none; each test
			// uses its own number, so there is at most one.
			for (WalletApi.Order o : WalletApi.WALLETS.get(TestSupport.backend()).orders.values())
				if (o.mobile.equals(u.mobile))
					return o;
		}
		return null;
	}

	@Test
	public void moveBalanceToAPhoneNumber() {
		State.User u = account("13900040031", 300, 0);
		AddFlowToMobileActivity a = Robolectric.buildActivity(AddFlowToMobileActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_phone)).setText("13300040032");
		// Choosing the 100M option opens a confirmation dialog naming the target number;
		// confirming with btn_ok sends the transfer, so 300 becomes 200.
		a.findViewById(R.id.rb_100).performClick();
		waitFor(() -> dialogText().contains("13300040032"));
		click(ShadowDialog.getLatestDialog(), R.id.btn_ok);
		waitFor(() -> dialogText().startsWith("您已成功充值100M"));
		assertEquals(200, balance(u));
		assertEquals("200M", new AccountSharePrefernce(a).getVirtualflow());
	}

	@Test
	public void moveBalanceRefusesANumberThatIsNot11Digits() {
		State.User u = account("13900040041", 300, 0);
		AddFlowToMobileActivity a = Robolectric.buildActivity(AddFlowToMobileActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_phone)).setText("1330004");
		a.findViewById(R.id.rb_100).performClick();
		assertEquals("请输入正确的手机号码。", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(300, balance(u));
	}

	/** the phone's address book for LinkSendFriendActivity */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// MatrixCursor.addRow throws unless the row length matches the column count, so the
			// picker's projection must name exactly two columns, name then number.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { "王五", "+86 133-0004-0052" });
			c.addRow(new Object[] { "赵六", "+86 10-1234-5678" });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** the add-flow screen's contact picker, with the given row of the Contacts stand-in picked and its result handed back */
	private static LinkSendFriendActivity pickContact(AddFlowToMobileActivity a, int row) {
		// Registered under the "com.android.contacts" authority so the picker's contact queries
		// reach this provider.
		Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
		a.findViewById(R.id.btn_add_mobile).performClick();
		Intent picker = shadowOf(a).getNextStartedActivity();
		LinkSendFriendActivity l = Robolectric.buildActivity(LinkSendFriendActivity.class, picker).setup().get();
		ListView list = l.findViewById(R.id.list_contact);
		// Clicking a row picks that contact; the picker then sets its result and finishes.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		// Hands the picker's result intent back to the add-flow screen with result code 102, the
		// code pickTheNumberFromTheContacts asserts.
		shadowOf(a).receiveResult(picker, 102, shadowOf(l).getResultIntent());
		return l;
	}

	@Test
	public void pickTheNumberFromTheContacts() {
		account("13900040051", 300, 0);
		AddFlowToMobileActivity a = Robolectric.buildActivity(AddFlowToMobileActivity.class).setup().get();
		LinkSendFriendActivity l = pickContact(a, 0);
		assertTrue(l.isFinishing());
		assertEquals(102, shadowOf(l).getResultCode());
		// "+86 133-0004-0052" becomes "13300040052": the country code, spaces and dashes are
		// stripped.
		assertEquals("13300040052", text(a, R.id.et_phone));
	}

	@Test
	public void aContactsLandlineLeavesThePhoneFieldAsItWas() {
		State.User u = account("13300090211", 300, 0);
		AddFlowToMobileActivity a = Robolectric.buildActivity(AddFlowToMobileActivity.class).setup().get();
		LinkSendFriendActivity l = pickContact(a, 1);
		// For the landline only the spaces and dashes are removed and +86 stays, giving a number
		// that isn't 11 digits; the phone field keeps its prior value, the user's own number.
		assertEquals("+861012345678", shadowOf(l).getResultIntent().getStringExtra("phone"));
		assertEquals(u.mobile, text(a, R.id.et_phone));
	}

	@Test
	public void scheduleFlowForALaterDate() {
		State.User u = account("13900040061", 300, 0);
		TimingDialog a = Robolectric.buildActivity(TimingDialog.class).setup().get();
		((EditText) a.findViewById(R.id.et_time)).setText(LocalDate.now().plusDays(1).toString());
		a.findViewById(R.id.btn_query).performClick();
		// The first click only asks for confirmation to freeze 200M; the second btn_query click,
		// on the dialog, sends it, so 300 becomes 100.
		assertTrue(dialogText().startsWith("您确定冻结200M备胎流量"));
		click(ShadowDialog.getLatestDialog(), R.id.btn_query);
		waitFor(() -> dialogText().equals("成功冻结200M流量用于次月生效"));
		assertEquals(100, balance(u));
		assertEquals("100M", new AccountSharePrefernce(a).getVirtualflow());
	}

	@Test
	public void scheduleRefusesADateInThePast() {
		State.User u = account("13900040071", 300, 0);
		TimingDialog a = Robolectric.buildActivity(TimingDialog.class).setup().get();
		((EditText) a.findViewById(R.id.et_time)).setText(LocalDate.now().minusDays(1).toString());
		a.findViewById(R.id.btn_query).performClick();
		assertTrue(dialogText().endsWith("之后的日期，具体参考生效规则 。"));
		// Runs any pending main-thread work so a request wrongly sent after the warning would have
		// run before the balance check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(300, balance(u));
	}

	@Test
	public void refundToAPaymentAccount() {
		State.User u = account("13900040081", 300, 0);
		MoreBackActivity a = Robolectric.buildActivity(MoreBackActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_flow)).setText("100");
		((EditText) a.findViewById(R.id.et_zfb_name)).setText("张三");
		// The first screen only gathers the amount and real name and starts MoreBackPayActivity,
		// where the account is entered and the request sent.
		a.findViewById(R.id.btn_returnflow).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		MoreBackPayActivity p = Robolectric.buildActivity(MoreBackPayActivity.class, next).setup().get();
		((EditText) p.findViewById(R.id.et_account)).setText("zhangsan@example.com");
		p.findViewById(R.id.btn_query).performClick();
		click(ShadowDialog.getLatestDialog(), R.id.btn_ok);
		waitFor(() -> dialogText().startsWith("退款请求已发送"));
		// 300 minus the 100M refunded; the backend's refund record must carry the account and real
		// name entered on the two screens.
		assertEquals(200, balance(u));
		synchronized (TestSupport.backend().state) {
			com.alibaba.fastjson.JSONObject r = WalletApi.WALLETS.get(TestSupport.backend()).refunds.stream()
					.filter(x -> x.getString("mobile").equals(u.mobile)).findFirst().get();
			assertEquals("zhangsan@example.com", r.getString("account"));
			assertEquals("张三", r.getString("realname"));
		}
		assertEquals(100, shadowOf(p).getResultCode());
		// The pay screen ends with result code 100, and feeding that back makes MoreBackActivity
		// pass the same code on and finish.
		shadowOf(a).receiveResult(next, 100, null);
		assertEquals(100, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	@Test
	public void refundRefusesAnEmptyAccount() {
		State.User u = account("13900040091", 300, 0);
		// Opens the pay screen directly with the amount and name extras, without going through
		// MoreBackActivity.
		Intent intent = new Intent(TestSupport.context(), MoreBackPayActivity.class).putExtra("flow", "100").putExtra("realname", "张三");
		MoreBackPayActivity p = Robolectric.buildActivity(MoreBackPayActivity.class, intent).setup().get();
		p.findViewById(R.id.btn_query).performClick();
		assertEquals("请输入支付账号", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(300, balance(u));
	}

	@Test
	public void exchange500PointsFor50M() {
		// 600 points covers one 500-point exchange, leaving 100 points and crediting 50M to an
		// empty balance.
		State.User u = account("13900040101", 0, 600);
		MineScoresActivity a = Robolectric.buildActivity(MineScoresActivity.class).setup().get();
		a.findViewById(R.id.btn_dh1).performClick();
		click(ShadowDialog.getLatestDialog(), R.id.btn_ok);
		// Advances the main looper clock by a second so delayed work posted after the confirmation
		// runs before the wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> dialogText().startsWith("兑换成功"));
		assertEquals("当前积分：100", text(a, R.id.tv_jf));
		assertEquals(50, balance(u));
		synchronized (TestSupport.backend().state) {
			assertEquals(100, u.score);
		}
	}

	@Test
	public void exchangeRefusesFewerThan500Points() {
		// 499 is one point short of the 500 needed, so a toast refuses it before any confirmation
		// dialog opens and the score is untouched.
		State.User u = account("13900040111", 0, 499);
		MineScoresActivity a = Robolectric.buildActivity(MineScoresActivity.class).setup().get();
		a.findViewById(R.id.btn_dh1).performClick();
		assertEquals("当前积分不足，无法兑换", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		synchronized (TestSupport.backend().state) {
			assertEquals(499, u.score);
		}
	}

	@Test
	public void thePointsRules() {
		account("13900040131", 0, 0);
		MineScoresActivity a = Robolectric.buildActivity(MineScoresActivity.class).setup().get();
		a.findViewById(R.id.btn_gz).performClick();
		JFRuleActivity r = Robolectric.buildActivity(JFRuleActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		// The rules page loads its text from the backend, which here returns the jf rule.
		waitFor(() -> text(r, R.id.tv_jfgz).contains("规则(jf)"));
	}

	@Test
	public void aWayToEarnPointsLeadsToTheFriends() {
		account("13900040121", 0, 0);
		MineScoresActivity a = Robolectric.buildActivity(MineScoresActivity.class).setup().get();
		a.findViewById(R.id.btn_sd).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		ScoreDetailActivity d = Robolectric.buildActivity(ScoreDetailActivity.class, next).setup().get();
		((View) d.findViewById(R.id.tv_4).getParent()).performClick();
		assertEquals(105, shadowOf(d).getResultCode());
		// Feeding 105 back to the points screen makes it finish as well, returning toward the
		// friends screen.
		shadowOf(a).receiveResult(next, 105, null);
		assertTrue(a.isFinishing());
	}
}
