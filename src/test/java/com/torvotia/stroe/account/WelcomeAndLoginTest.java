/*
 * Drives the welcome and login screens against the in-process backend from TestSupport and checks
 * where each flow leads. Each test builds a screen with Robolectric, acts on its views, then waits
 * through TestSupport.waitFor so background requests reach the backend and their replies run on
 * the main looper. Only then does it assert on the started activity, toasts, stored preferences or
 * backend State. Tests that touch accounts use different phone numbers, because one backend and
 * its State serve every test in the sandbox.
 */
package com.torvotia.stroe.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.rd.llbt.R;
import com.torvotia.stroe.TestSupport;
import com.torvotia.stroe.activity.MainActivity;
import com.torvotia.stroe.activity.NavgActivity;
import com.torvotia.stroe.activity.account.LoginActivity;
import com.torvotia.stroe.activity.mine.SettingsActivity;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.db.DBAccess;

import backend.Backend;
import backend.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelcomeAndLoginTest {

	/**
	 * Waits until the activity has started something, then consumes that intent: peek leaves it
	 * queued, while get removes it, so a later getNextStartedActivity sees only starts that come
	 * after it.
	 */
	public static Intent nextStarted(Activity a) {
		TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void welcomeStoresTheSplashAndGoesToLoginWithoutAnAccount() {
		// Only starts the backend and points the proxy at it; this test signs nobody in, so the
		// welcome screen has no account and must choose login.
		TestSupport.backend();
		NavgActivity welcome = Robolectric.buildActivity(NavgActivity.class).setup().get();
		Intent next = nextStarted(welcome);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The splash the backend returns is written to the local database; the first stored row's
		// image name is checked.
		assertEquals("start.png", new DBAccess(welcome.getContentResolver()).getAllAct().get(0).getImg());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void welcomeGoesToMainWithAStoredAccount() {
		TestSupport.signIn("13800000010");
		NavgActivity welcome = Robolectric.buildActivity(NavgActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
	}

	/** a tap before the splash reply opens login; the reply then starts no second screen */
	@Test
	public void tappingTheWelcomeBeforeTheReplyOpensLoginOnce() {
		State state = TestSupport.backend().state;
		NavgActivity welcome;
		// the backend answers under this lock, so the reply can't reach the main looper before the tap
		synchronized (state) {
			welcome = Robolectric.buildActivity(NavgActivity.class).setup().get();
			// Nothing has been started yet, which shows the reply is still held back by the lock.
			assertNull(shadowOf(welcome).peekNextStartedActivity());
			welcome.findViewById(R.id.welcome_image_view).performClick();
		}
		// The tap alone started login, so this intent is taken without waiting.
		assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		DBAccess db = new DBAccess(welcome.getContentResolver());
		// A stored splash row means the reply has now been handled on the main looper.
		TestSupport.waitFor(() -> !db.getAllAct().isEmpty());
		// Handling that late reply must not start a second screen after the tap's.
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void aSplashReplyOtherThan00IsShownAndTheWelcomeGoesOn() {
		Backend backend = TestSupport.backend();
		// route returns the handler it replaces; the finally block puts it back so later tests in
		// the same sandbox get the normal splash reply.
		Backend.Handler splash = backend.route("ActServlet?getWelcom", c -> {
			throw new Backend.Fail("99", "暂无欢迎页");
		});
		try {
			NavgActivity welcome = Robolectric.buildActivity(NavgActivity.class).setup().get();
			assertEquals(LoginActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
			// The failure's message is shown as a toast, and the welcome still moves on to login.
			assertEquals("暂无欢迎页", ShadowToast.getTextOfLatestToast());
		} finally {
			backend.route("ActServlet?getWelcom", splash);
		}
	}

	@Test
	public void requestingACodeKeepsItOnTheBackendAndCountsDown() {
		State state = TestSupport.backend().state;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_phone)).setText("13800000011");
		Button yzm = (Button) login.findViewById(R.id.btn_yzm);
		yzm.performClick();
		// The toast appears only after the backend has replied, so it marks the end of the
		// request.
		TestSupport.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(state.codes.get("13800000011"));
		// While the countdown runs, the button is disabled and its text ends with the countdown
		// suffix.
		assertFalse(yzm.isEnabled());
		assertTrue(yzm.getText().toString().endsWith("秒后获取"));
	}

	@Test
	public void aNumberThatIsNotElevenDigitsSendsNothing() {
		State state = TestSupport.backend().state;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText phone = (EditText) login.findViewById(R.id.et_phone);
		phone.setText("1380000");
		login.findViewById(R.id.btn_yzm).performClick();
		// waitFor with a condition that is already true runs the main looper once, so work the tap
		// posted has run before the checks.
		TestSupport.waitFor(() -> true);
		assertEquals("请输入正确的11位手机号", phone.getError().toString());
		// Validation stops the request locally, so the backend holds no code for the short number.
		assertNull(state.codes.get("1380000"));
	}

	/**
	 * Builds a fresh login screen, types the number and code, and taps login; the caller waits for
	 * the outcome.
	 */
	public static LoginActivity typeLogin(String mobile, String code) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_phone)).setText(mobile);
		((EditText) login.findViewById(R.id.et_yzm)).setText(code);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	@Test
	public void aNewAccountLogsInAndCompletesItsProfile() {
		State state = TestSupport.backend().state;
		// Puts the code straight into backend State, so no SMS request is needed and this
		// number-and-code pair must be accepted.
		state.codes.put("13800000012", "123456");
		Intent next = nextStarted(typeLogin("13800000012", "123456"));
		assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
		// The flag extra tells the settings screen that it was opened from login.
		assertEquals("login", next.getStringExtra("flag"));
		AccountSharePrefernce stored = new AccountSharePrefernce(TestSupport.context());
		assertEquals("13800000012", stored.getPhonenum());
		// The password stored on the device must be the one the backend holds for that user.
		assertEquals(state.users.get("13800000012").password, stored.getPassword());
	}

	@Test
	public void anAccountWithAProfileLogsInToMain() {
		// user() marks the profile as done, so login skips settings and goes to main.
		TestSupport.user("13800000013");
		TestSupport.backend().state.codes.put("13800000013", "654321");
		assertEquals(MainActivity.class.getName(), nextStarted(typeLogin("13800000013", "654321")).getComponent().getClassName());
	}

	@Test
	public void aWrongCodeShowsTheBackendsMessage() {
		TestSupport.backend().state.codes.put("13800000014", "111111");
		LoginActivity login = typeLogin("13800000014", "222222");
		TestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// With a wrong code, no screen is started and no phone number is stored on the device.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", new AccountSharePrefernce(login).getPhonenum());
	}
}
