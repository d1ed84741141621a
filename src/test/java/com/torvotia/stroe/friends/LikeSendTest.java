/*
 * Checks the gift-target screen that the Friends tab opens when the circle is empty. A ten-digit
 * number is refused on the device with a toast and starts nothing. A registered 11-digit number
 * opens the gift screen with that number passed as fdmobile.
 */
package com.torvotia.stroe.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.rd.llbt.R;
import com.torvotia.stroe.TestSupport;
import com.torvotia.stroe.activity.friends.SendFlowActivity;
import com.torvotia.stroe.activity.home.LikeSendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.State;

@RunWith(RobolectricTestRunner.class)
public class LikeSendTest {

	@Test
	public void giftTargetMustBeElevenDigitsThenOpensTheGiftScreen() {
		TestSupport.signIn("13300001001");
		State.User friend = TestSupport.user("13300001002");
		// the Friends tab opens it so when the circle is empty
		Intent intent = new Intent(TestSupport.context(), LikeSendActivity.class).putExtra("isflag", "likesend");
		LikeSendActivity screen = Robolectric.buildActivity(LikeSendActivity.class, intent).setup().get();
		// Waits until the screen's friend list has an adapter, which shows its load has finished.
		TestSupport.waitFor(() -> ((ListView) screen.findViewById(R.id.olv_friends)).getAdapter() != null);
		EditText phone = (EditText) screen.findViewById(R.id.et_phone);

		// Ten digits, one short of a full number.
		phone.setText("1330000100");
		screen.findViewById(R.id.btn_zs).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());

		phone.setText(friend.mobile);
		screen.findViewById(R.id.btn_zs).performClick();
		// Waits because the gift screen may start only after background work finishes.
		TestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(SendFlowActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(friend.mobile, next.getStringExtra("fdmobile"));
	}
}
