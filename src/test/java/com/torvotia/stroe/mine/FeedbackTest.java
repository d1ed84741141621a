/*
 * Drives the feedback screen as a signed-in user and checks the backend's records. A real message
 * yields one feedback record and a thanks dialog whose cancel button closes the screen.
 * Whitespace-only text sends nothing. send() returns after the delayed send has had its time on
 * the main looper, and feedbackOf() counts matching records under the state's lock.
 */
package com.torvotia.stroe.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.torvotia.stroe.TestSupport;
import com.torvotia.stroe.activity.mine.FeedbackActivity;
import com.rd.llbt.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.State;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	/** FeedbackActivity as the Mine menu opens it, with the text typed and sent */
	private FeedbackActivity send(String mobile, String text) {
		FeedbackActivity screen = Robolectric
				.buildActivity(FeedbackActivity.class, new Intent(TestSupport.context(), FeedbackActivity.class)).setup().get();
		// The phone label is filled from the signed-in account before anything is typed.
		assertEquals(mobile, ((TextView) screen.findViewById(R.id.tv_feedphone)).getText().toString());
		((EditText) screen.findViewById(R.id.et_content)).setText(text);
		screen.findViewById(R.id.btn_ok).performClick();
		// the screen sends one second after the click
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		return screen;
	}

	/**
	 * A null text counts every feedback record of the mobile; otherwise leavemsg must match
	 * exactly.
	 */
	private static int feedbackOf(String mobile, String text) {
		State state = TestSupport.backend().state;
		synchronized (state) {
			int n = 0;
			for (com.alibaba.fastjson.JSONObject r : state.records)
				if ("feedback".equals(r.getString("kind")) && mobile.equals(r.getString("mobile"))
						&& (text == null || text.equals(r.getString("leavemsg"))))
					n++;
			return n;
		}
	}

	@Test
	public void feedbackIsStored() {
		TestSupport.signIn("18900000901");
		FeedbackActivity screen = send("18900000901", "希望能按月查看流量明细");
		// The wait also requires msg_content in the dialog, so a showing dialog without that view
		// is not taken for the thanks dialog.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.msg_content) != null);
		Dialog thanks = ShadowDialog.getLatestDialog();
		assertEquals("提交成功，感谢您的意见反馈。", ((TextView) thanks.findViewById(R.id.msg_content)).getText().toString());
		assertEquals(1, feedbackOf("18900000901", "希望能按月查看流量明细"));
		thanks.findViewById(R.id.btn_cancle).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void blankFeedbackSendsNothing() throws Exception {
		TestSupport.signIn("18900000902");
		FeedbackActivity screen = send("18900000902", "   ");
		// A short real pause and one more waitFor pass come before the checks.
		Thread.sleep(300);
		TestSupport.waitFor(() -> true);
		// No dialog of any kind was shown, and the screen stays open.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(0, feedbackOf("18900000902", null));
		assertFalse(screen.isFinishing());
	}
}
