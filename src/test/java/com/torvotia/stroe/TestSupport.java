package com.torvotia.stroe;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import backend.State;

import com.torvotia.stroe.data.AccountSharePrefernce;

import java.util.function.BooleanSupplier;

/** Starts the backend replacement once per Robolectric sandbox of the test JVM and drives the app's background work. */
public final class TestSupport {
	private static Backend backend;
	/** this sandbox's backend port: each Robolectric sandbox (e.g. another graphics mode) has its own backend */
	private static String port;

	public static synchronized Backend backend() {
		try {
			if (backend == null) {
				backend = Backend.startInProcess();
				port = System.getProperty("http.proxyPort");
			}
			// the proxy setting is JVM-wide: point it at this sandbox's backend again
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", port);
			return backend;
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** a registered user with a complete profile, signed in on this device as login would sign it in */
	public static State.User signIn(String mobile) {
		State.User u = user(mobile);
		AccountSharePrefernce p = new AccountSharePrefernce(context());
		p.setPhonenum(u.mobile);
		p.setPassword(u.password);
		p.setToken("t" + u.password);
		p.setUserName(u.nickname);
		p.setOperator(u.operator);
		p.setScore(String.valueOf(u.score));
		p.setVirtualflow(String.valueOf(u.virtualflow));
		p.setBirthday(u.birthday);
		p.setCacheHeadUrl(u.headpath);
		return u;
	}

	/** a registered user with a complete profile on the backend */
	public static State.User user(String mobile) {
		State state = backend().state;
		synchronized (state) {
			State.User u = state.userFor(mobile);
			u.profileDone = true;
			u.firstRegister = false;
			if (u.nickname.isEmpty())
				u.nickname = "用户" + mobile.substring(7);
			return u;
		}
	}

	/** runs the main looper until the condition holds (background tasks reach the backend meanwhile) */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not reached in time");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
