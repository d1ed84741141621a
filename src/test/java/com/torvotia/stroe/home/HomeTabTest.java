/*
 * Tests the Home tab of MainActivity and the low-flow alarm against backend State. showHome,
 * layout and texts form a chain: they open the main screen on its Home tab, force a 480 by 800
 * layout so the view pagers create their pages, then collect every TextView with a given id from
 * the whole tree, so both flow pages are searched. The SMS tests install a proxy ISms binder and
 * feed in a hand-built PDU broadcast. The update tests switch the backend's update record and
 * restore version 1 in finally, and freshFileProvider clears FileProvider's static cache before
 * each test.
 */
package com.torvotia.stroe.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IInterface;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rd.llbt.R;
import com.torvotia.stroe.TestSupport;
import com.torvotia.stroe.account.WelcomeAndLoginTest;
import com.torvotia.stroe.activity.MainActivity;
import com.torvotia.stroe.activity.WebActivity3;
import com.torvotia.stroe.activity.WebActivity4;
import com.torvotia.stroe.activity.home.HomeFragment;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.service.AlarmService;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

import backend.State;

/** The Home tab's jobs and the flow warning the main screen's alarm runs. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

	/** the main screen for the signed-in user, its Home tab chosen as a user does */
	static MainActivity showHome() {
		// setup() runs create, start and resume; clicking the Home tab must then leave a visible
		// HomeFragment.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.layout_home).performClick();
		TestSupport.waitFor(() -> main.getSupportFragmentManager().getFragments().stream()
				.anyMatch(f -> f instanceof HomeFragment && f.isVisible()));
		return main;
	}

	/** lays the screen out at phone size (the pagers then hold their pages) */
	static View layout(FragmentActivity screen) {
		// EXACTLY specs give the tree a fixed size; without a layout the pagers hold no pages and
		// their texts would be missed.
		View root = screen.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		return root;
	}

	/** the texts of the views with this id, both flow pages included */
	static List<String> texts(FragmentActivity screen, int id) {
		List<String> found = new ArrayList<>();
		// layout() runs on every call, so each search sees the current texts, including any after
		// a refresh.
		collect(layout(screen), id, found);
		return found;
	}

	private static void collect(View v, int id, List<String> found) {
		// Recurses depth first into every ViewGroup, adding matching TextViews in tree order.
		if (v.getId() == id && v instanceof TextView)
			found.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), id, found);
	}

	private static State state() {
		return TestSupport.backend().state;
	}

	/**
	 * plan gauge from /flowmainquery.do and balance from /virtualflowquery.do; the Home tab opens at its
	 * top after login (in the start's touch mode), so a pull right then refreshes both
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void gaugeAndBalanceFollowTheServerAndRefresh() {
		// user() rather than signIn(): this test logs in through the login screen, so MainActivity
		// gets the intent that screen starts.
		State.User u = TestSupport.user("13300000021");
		synchronized (state()) {
			u.planTotal = 1000;
			u.planUsed = 300;
			u.virtualflow = 120;
			// The stored code that the login form is filled with.
			state().codes.put(u.mobile, "246810");
		}
		Intent next = WelcomeAndLoginTest.nextStarted(WelcomeAndLoginTest.typeLogin(u.mobile, "246810"));
		FragmentActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// The gauge shows what remains of the plan, 1000 - 300 = 700, and the balance shows 120.
		TestSupport.waitFor(() -> texts(home, R.id.txt1).contains("700") && texts(home, R.id.txt1).contains("120"));
		// The refreshable content's scroll is 0, at its top, where a pull-to-refresh can begin.
		assertEquals(0, ((ViewGroup) home.findViewById(R.id.refresh_root)).getChildAt(1).getScrollY());
		synchronized (state()) {
			// The new server values only show up if the pull triggers new queries.
			u.planUsed = 400;
			u.virtualflow = 80;
		}
		View refresh = home.findViewById(R.id.refresh_root);
		long t = SystemClock.uptimeMillis();
		// Each row holds an action and a y value; all events share time t and x = 100, dragging
		// from 10 down to 400.
		for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 200 },
				{ MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } })
			refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
		// After the pull: 1000 - 400 = 600, and the balance is 80.
		TestSupport.waitFor(() -> texts(home, R.id.txt1).contains("600") && texts(home, R.id.txt1).contains("80"));
	}

	/** 移动 accounts query the plan by SMS once a day; the reply from 10086 fills the gauge */
	@Test
	public void planFlowBySmsOncePerDay() throws Exception {
		// Must run before any SmsManager call.
		smsService();
		State.User u = TestSupport.user("13900000022");
		synchronized (state()) {
			// Accounts with this operator value query their plan by SMS.
			u.operator = "移动";
		}
		TestSupport.signIn(u.mobile);
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		FragmentActivity home = showHome();
		ShadowSmsManager.TextMultipartParams sent = sms.getLastSentMultipartTextMessageParams();
		assertEquals("10086", sent.getDestinationAddress());
		assertEquals("CXGPRS", sent.getParts().get(0));

		Application app = RuntimeEnvironment.getApplication();
		// Granted so the test's SMS broadcast is delivered.
		shadowOf(app).grantPermissions("android.permission.BROADCAST_SMS");
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { pdu("10086", "您本月套餐总流量1024M，截止当前已使用300.5M") })
				.putExtra("format", "3gpp"));
		// The reply states 1024 in total and 300.5 used: 1024 - 300.5 = 723.5, shown rounded as
		// 724.
		TestSupport.waitFor(() -> texts(home, R.id.txt1).contains("724"));

		// Cleared so that any send caused by the second showHome would be visible.
		sms.clearLastSentMultipartTextMessageParams();
		FragmentActivity later = showHome();
		TestSupport.waitFor(() -> texts(later, R.id.txt1).contains("724"));
		// A second Home tab on the same day fills the gauge from the stored reply, and no SMS goes
		// out.
		assertNull(sms.getLastSentMultipartTextMessageParams());
	}

	/** a flag from yesterday's reply doesn't count for today: the Home tab queries 10086 again */
	@Test
	public void planFlowSmsIsSentAgainOnANewDay() throws Exception {
		smsService();
		State.User u = TestSupport.user("13300090001");
		synchronized (state()) {
			u.operator = "移动";
		}
		TestSupport.signIn(u.mobile);
		AccountSharePrefernce stored = new AccountSharePrefernce(TestSupport.context());
		// Marks an SMS as already sent, but dates it to yesterday: the current time minus
		// 86,400,000 ms, one day.
		stored.setIsSendToday(true);
		stored.setTodayTime(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L)));
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		sms.clearLastSentMultipartTextMessageParams();
		showHome();
		ShadowSmsManager.TextMultipartParams sent = sms.getLastSentMultipartTextMessageParams();
		// The stale flag is ignored and the query is sent again.
		assertNotNull(sent);
		assertEquals("10086", sent.getDestinationAddress());
		assertEquals("CXGPRS", sent.getParts().get(0));
	}

	/** Robolectric has no SMS service, which SmsManager asks for the subscription: a stand-in that has one */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void smsService() throws Exception {
		// ISms is an internal platform interface, so it is loaded by name and implemented with a
		// dynamic proxy.
		Class iSms = Class.forName("com.android.internal.telephony.ISms");
		// The handler answers asBinder with a new Binder, every int method with 1, every boolean
		// method with false, and everything else with null.
		Object service = Proxy.newProxyInstance(iSms.getClassLoader(), new Class[] { iSms },
				(proxy, method, args) -> method.getName().equals("asBinder") ? new Binder()
						: method.getReturnType() == int.class ? 1 : method.getReturnType() == boolean.class ? false : null);
		// Registers the proxy as the isms service so ServiceManager lookups find it.
		ShadowServiceManager.addBinderService("isms", iSms, (IInterface) service);
	}

	/** an SMS-DELIVER PDU from a short number, its text in UCS-2 */
	private static byte[] pdu(String from, String text) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(0);
		b.write(0x04);
		// The address length counts digits, not bytes.
		b.write(from.length());
		b.write(0x81);
		// An odd-length number is padded with F so the digits pair up.
		String digits = from.length() % 2 == 0 ? from : from + "F";
		// Each pair is written with its two digits swapped, as one hex byte: "10086" becomes
		// "10086F", then 0x01, 0x80, 0xF6.
		for (int i = 0; i < digits.length(); i += 2)
			b.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		b.write(0);
		b.write(0x08);
		b.writeBytes(new byte[] { 0x52, 0x10, 0x10, 0, 0, 0, 0 });
		// The length is written as one byte holding the UTF-16BE byte count, two per character
		// here, so the text must stay under 128 characters.
		byte[] ud = text.getBytes(StandardCharsets.UTF_16BE);
		b.write(ud.length);
		b.writeBytes(ud);
		return b.toByteArray();
	}

	/** the carousel shows the banners of /actquery.do (type lz); a tap opens the banner's page */
	@Test
	public void bannerOpensItsPage() {
		TestSupport.signIn("13300000023");
		List<JSONObject> banners = new ArrayList<>();
		synchronized (state()) {
			// Active banner entries, of type lz with status Y, kept in State's order.
			for (JSONObject a : state().acts)
				if (a.getString("type").equals("lz") && a.getString("status").equals("Y"))
					banners.add(a);
		}
		FragmentActivity home = showHome();
		ViewPager pager = home.findViewById(R.id.cycleView).findViewById(R.id.adv_pager);
		TestSupport.waitFor(() -> pager.getAdapter() != null);
		assertEquals(banners.size(), pager.getAdapter().getCount());
		// Laid out so the pager has created child views to click.
		layout(home);
		pager.getChildAt(0).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(WebActivity3.class.getName(), next.getComponent().getClassName());
		assertEquals(banners.get(0).getString("url"), next.getStringExtra("cur_url"));
	}

	/** the menu's 充流量 opens the recharge page */
	@Test
	public void rechargeOpensThePage() {
		TestSupport.signIn("13300000024");
		FragmentActivity home = showHome();
		GridView menu = home.findViewById(R.id.gv_menu);
		// Position 3 of the menu grid is the recharge item, and the click below uses the same
		// position.
		assertEquals("充流量", ((TextView) menu.getAdapter().getView(3, null, menu).findViewById(R.id.pe_txt)).getText());
		menu.performItemClick(null, 3, 3);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(WebActivity4.class.getName(), next.getComponent().getClassName());
		// Built from the started intent, so the page loads the URL that intent carries.
		WebActivity4 page = Robolectric.buildActivity(WebActivity4.class, next).setup().get();
		assertEquals("http://recharge.example/js_bt/alipayzc.jsp",
				shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	/** FileProvider caches the storage roots it first saw, which are another test's directories here */
	@Before
	public void freshFileProvider() throws Exception {
		// sCache is a private static map in FileProvider; clearing it through reflection makes
		// each test resolve the roots from its own storage directories.
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	private static AlertDialog updateDialog() {
		// The update check runs during showHome, and its dialog appears asynchronously.
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有新的版本", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("新版本2"));
		return dialog;
	}

	/** a newer version in update.xml offers the update; accepting downloads the APK and opens the installer */
	@Test
	public void newerVersionIsOfferedAndDownloaded() {
		TestSupport.signIn("13300000025");
		synchronized (state()) {
			// Version 2 with the non-forced flag.
			state().setUpdate(2, "N");
		}
		try {
			showHome();
			AlertDialog dialog = updateDialog();
			// Accepting starts the download; the installer intent is then started on the
			// application.
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Application app = RuntimeEnvironment.getApplication();
			TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
			Intent install = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
		} finally {
			// Restores version 1 so later tests sharing the same State don't get the update
			// dialog.
			synchronized (state()) {
				state().setUpdate(1, "N");
			}
		}
	}

	/** a forced update (flag Y) can only be accepted; the download then opens the installer */
	@Test
	public void forcedUpdateDownloads() {
		TestSupport.signIn("13300000026");
		// Marks external storage as mounted before the download starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		synchronized (state()) {
			state().setUpdate(2, "Y");
		}
		try {
			FragmentActivity home = showHome();
			AlertDialog dialog = updateDialog();
			// A forced update hides the cancel button.
			assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Here the installer is started from the main activity rather than from the
			// application.
			TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
			Intent install = shadowOf(home).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
		} finally {
			synchronized (state()) {
				state().setUpdate(1, "N");
			}
		}
	}

	/** the alarm's broadcast starts AlarmService, which posts the warning /warnnote.do reports */
	@Test
	public void alarmWarnsOfLowFlow() {
		State.User u = TestSupport.signIn("13300000027");
		synchronized (state()) {
			u.planTotal = 1000;
			u.planUsed = 950;
			// 950 of 1000 used, 95%, with warnnum set to 90.
			u.warnnum = 90;
		}
		Application app = RuntimeEnvironment.getApplication();
		// The broadcast reaches the alarm receiver by its action string; the receiver's part ends
		// with starting AlarmService, which the test then runs itself.
		app.sendBroadcast(new Intent("android.receiver.alarmReceiver"));
		TestSupport.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(AlarmService.class.getName(), start.getComponent().getClassName());
		// Robolectric doesn't run started services on its own, so the service is built and given a
		// start command with the captured intent.
		Robolectric.buildService(AlarmService.class, start).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The warning notification is posted with id 1.
		TestSupport.waitFor(() -> shadowOf(nm).getNotification(1) != null);
		Notification n = shadowOf(nm).getNotification(1);
		// The notification uses a custom RemoteViews layout, which is inflated here to read its
		// text.
		View shown = n.contentView.apply(app, null);
		assertEquals("预警成功，你需要充值流量", ((TextView) shown.findViewById(R.id.text)).getText().toString());
		synchronized (state()) {
			// The backend stores the month of the warning as yyyyMM of the current date.
			assertEquals(new java.text.SimpleDateFormat("yyyyMM").format(new java.util.Date()), u.lastWarnMonth);
		}
	}
}
