/*
 * Simulates pushes from the push service by broadcasting intents that carry its action names and
 * extras to the app package. The tests then check what the app's receiver does. It stores tapped
 * promotions that have both content and a state as messages, drops those missing either, and
 * routes friend-page flags to the friends tab. push() idles the main looper after sending, so the
 * receiver has run when it returns. broadcastSent() then looks through every broadcast the
 * application has sent.
 */
package com.torvotia.stroe.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.torvotia.stroe.TestSupport;
import com.torvotia.stroe.activity.MainActivity;
import com.torvotia.stroe.activity.friends.FriendsFragment;
import com.torvotia.stroe.db.MsgDataBase;
import com.torvotia.stroe.vo.MsgInfo;
import com.rd.llbt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Pushes delivered by the XG service to the manifest's XGPushReceiver. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/** a push as the XG service delivers it: feedback 1 = a tapped notification */
	static void push(String action, int feedback, String title, String content, String custom) {
		// Setting the package makes the broadcast explicit, so only receivers in this app get it.
		Intent intent = new Intent(action);
		intent.setPackage(TestSupport.context().getPackageName());
		intent.putExtra("feedback", feedback);
		intent.putExtra("action_type", 0L);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("custom_content", custom);
		TestSupport.context().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean broadcastSent(String action) {
		// The recorded list also holds the broadcasts push() itself sent, so the action checked
		// must differ from the push actions.
		for (Intent i : shadowOf((Application) TestSupport.context()).getBroadcastIntents())
			if (action.equals(i.getAction()))
				return true;
		return false;
	}

	/** MainActivity as it runs for a signed-in account, its first queries answered */
	static MainActivity showMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The wait keeps going while record_login is negative and ends once the first queries have
		// set it.
		TestSupport.waitFor(() -> main.record_login >= 0);
		return main;
	}

	@Test
	public void tappedPromotionWithContentIsStoredAsUnreadPromoMessage() {
		push("com.tencent.android.tpush.action.FEEDBACK", 1, "周末特惠", "流量包五折",
				"{\"state\":\"1\",\"url\":\"http://portal.example/act/9.html\"}");
		// The custom JSON supplies the url and a state of 1, yet the stored message has state "0",
		// the value the test name calls unread.
		List<MsgInfo> stored = new MsgDataBase(TestSupport.context()).getMsgInfos();
		assertEquals(1, stored.size());
		assertEquals("周末特惠", stored.get(0).title);
		assertEquals("流量包五折", stored.get(0).content);
		assertEquals("http://portal.example/act/9.html", stored.get(0).url);
		assertEquals("0", stored.get(0).state);
		// Storing the message goes together with a broadcast of this action.
		assertTrue(broadcastSent("com.erp.msg"));
	}

	@Test
	public void promotionWithoutContentOrStateIsNotStored() {
		// The first push has empty content and the second has no state in its custom JSON, and
		// neither reaches the message database.
		push("com.tencent.android.tpush.action.FEEDBACK", 1, "空", "", "{\"state\":\"1\"}");
		push("com.tencent.android.tpush.action.FEEDBACK", 1, "无状态", "内容", "{\"url\":\"http://portal.example/\"}");
		assertEquals(0, new MsgDataBase(TestSupport.context()).getMsgInfos().size());
	}

	@Test
	public void tappedFriendPageNotificationSwitchesMainToFriends() {
		TestSupport.signIn("13944440001");
		MainActivity main = showMain();
		TextView title = (TextView) main.findViewById(R.id.tv_top_title);
		// The top title is hidden on the starting tab, so its becoming visible marks the switch.
		assertEquals(View.GONE, title.getVisibility());
		push("com.tencent.android.tpush.action.FEEDBACK", 1, "好友", "新的好友消息", "{\"flag_page\":\"friendfragment\"}");
		TestSupport.waitFor(() -> title.getVisibility() == View.VISIBLE);
		assertEquals("好友圈", title.getText().toString());
		// Only the friends fragment is visible, and every other tab fragment is hidden.
		for (Fragment tab : main.getSupportFragmentManager().getFragments())
			assertEquals(tab instanceof FriendsFragment, tab.isVisible());
	}

	@Test
	public void passThroughMessageWithFriendPageFlagAsksMainToShowFriends() {
		push("com.tencent.android.tpush.action.PUSH_MESSAGE", 0, "透传", "透传内容", "{\"flag_page\":\"friendfragment\"}");
		// With feedback 0 the push is not a tapped notification; the flag_page value still leads
		// the app to send this broadcast.
		assertTrue(broadcastSent("com.torvotia.stroe.msgfinishactivity"));
	}
}
