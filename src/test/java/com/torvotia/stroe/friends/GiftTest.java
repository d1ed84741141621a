/*
 * Gives flow from the signed-in user to a friend on the gift screen and checks both balances, the
 * ledger and the message. The user's balance is set to 300 on the backend before sign-in, so the
 * device's stored profile carries it into the screen. Giving 60 must leave 240 on the device and
 * on the backend, add 60 to the friend's balance, record a -60 and a +60 ledger entry, and send
 * the friend a preinfo message that mentions 60M.
 */
package com.torvotia.stroe.friends;

import static com.torvotia.stroe.friends.Screens.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.rd.llbt.R;
import com.torvotia.stroe.TestSupport;
import com.torvotia.stroe.activity.friends.SendFlowActivity;
import com.torvotia.stroe.data.AccountSharePrefernce;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.State;

@RunWith(RobolectricTestRunner.class)
public class GiftTest {

	@Test
	public void giftMovesTheBalanceToTheFriend() {
		State state = TestSupport.backend().state;
		State.User me = TestSupport.user("13300000501");
		State.User friend = TestSupport.user("13300000502");
		int friendBefore;
		// The friend's earlier balance is read under the lock, so the later check holds whatever
		// that balance was.
		synchronized (state) {
			me.virtualflow = 300;
			friendBefore = friend.virtualflow;
		}
		TestSupport.signIn(me.mobile);
		// as the Friends tab and the gift screen open it for the chosen friend
		Intent intent = new Intent(TestSupport.context(), SendFlowActivity.class).putExtra("flag", "frids_fragment")
				.putExtra("fdmobile", friend.mobile);
		SendFlowActivity screen = Robolectric.buildActivity(SendFlowActivity.class, intent).setup().get();
		// The screen shows the signed-in user's balance, 300 with the M unit.
		assertTrue(Screens.text(screen.getWindow().getDecorView(), R.id.tv_flows).contains("(300M)"));

		((EditText) screen.findViewById(R.id.et_flow)).setText("60");
		screen.findViewById(R.id.btn_commit).performClick();

		assertEquals("赠送成功,你已获得2个积分！", dialogText());
		// The device stores the new balance with its unit: 300 minus 60 gives 240M.
		assertEquals("240M", new AccountSharePrefernce(screen).getVirtualflow());
		synchronized (state) {
			assertEquals(240, me.virtualflow);
			assertEquals(friendBefore + 60, friend.virtualflow);
			assertTrue(state.ledger.stream().anyMatch(e -> e.mobile.equals(me.mobile) && e.flowchange == -60));
			assertTrue(state.ledger.stream().anyMatch(e -> e.mobile.equals(friend.mobile) && e.flowchange == 60));
		}
		assertTrue(Screens.messagesTo(friend.mobile).stream().anyMatch(m -> m.sType.equals("preinfo") && m.content.contains("60M")));
	}
}
