/*
 * Runs the prize campaign's claim flow against the test backend. The test seeds 250 page-visit
 * records for a signed-in user, opens the campaign screen and claims tiers. The 100 tier credits
 * once and the 500 tier is refused below its threshold. A reopened screen shows the claim state it
 * reads from the backend, and a repeated claim is turned away without a second credit or ledger
 * row. Every screen is opened through open(), so each assertion starts after the claim states have
 * loaded.
 */
package com.torvotia.stroe.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.torvotia.stroe.TestSupport;
import com.torvotia.stroe.activity.giveact.PrizeActHomeActivity;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.rd.llbt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.State;

/** The prize campaign: claiming 备胎 flow for accumulated clicks. */
@RunWith(RobolectricTestRunner.class)
public class PrizeCampaignTest {

	private static PrizeActHomeActivity open() {
		// setup() takes the activity through create, start and resume. The wait that follows needs
		// the last tier button in the layout and no dialog on screen.
		PrizeActHomeActivity a = Robolectric.buildActivity(PrizeActHomeActivity.class).setup().get();
		// the claim states arrive one after the other; the last one closes the loading dialog
		TestSupport.waitFor(() -> a.findViewById(R.id.btn_sum500_get) != null && !loading());
		return a;
	}

	private static boolean loading() {
		// Any dialog still showing counts, not only the loading one, so a dialog left open by an
		// earlier step also keeps open() waiting.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing())
				return true;
		return false;
	}

	private static Button tier(PrizeActHomeActivity a, int id) {
		return (Button) a.findViewById(id);
	}

	@Test
	public void claimButtonsFollowTheClaimStateAndATierCreditsOnce() {
		State.User me = TestSupport.signIn("13933330001");
		State state = TestSupport.backend().state;
		// The records are added while holding the state's lock, the same lock the ledger check at
		// the end holds.
		synchronized (state) {
			// the page visits the app has reported: 250 clicks
			for (int i = 0; i < 250; i++) {
				JSONObject visit = new JSONObject();
				visit.put("kind", "pagevisit");
				visit.put("mobile", me.mobile);
				state.records.add(visit);
			}
		}
		PrizeActHomeActivity a = open();
		// 250 clicks leave the 500 tier short, yet all three tiers show the same claim label; the
		// shortfall appears only when that tier is pressed, below.
		for (int id : new int[] { R.id.btn_sum100_get, R.id.btn_sum200_get, R.id.btn_sum500_get })
			assertEquals("立即领取", tier(a, id).getText().toString());

		tier(a, R.id.btn_sum100_get).performClick();
		TestSupport.waitFor(() -> "领取成功，获得100M备胎流量".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已领取", tier(a, R.id.btn_sum100_get).getText().toString());
		assertFalse(tier(a, R.id.btn_sum100_get).isClickable());
		// The balance cached in the account preferences changes to the credited 100M after the
		// claim.
		TestSupport.waitFor(() -> "100M".equals(new AccountSharePrefernce(a).getVirtualflow()));

		tier(a, R.id.btn_sum500_get).performClick();
		TestSupport.waitFor(() -> "累计点击未满500次，暂不能领取".equals(ShadowToast.getTextOfLatestToast()));
		// A refused claim leaves the button's label as it was.
		assertEquals("立即领取", tier(a, R.id.btn_sum500_get).getText().toString());

		// A fresh activity reads the claim states again, so the 100 tier's claimed state here
		// comes from the backend and not from the first screen's views.
		PrizeActHomeActivity again = open();
		assertEquals("已领取", tier(again, R.id.btn_sum100_get).getText().toString());
		assertFalse(tier(again, R.id.btn_sum100_get).isClickable());
		assertEquals("立即领取", tier(again, R.id.btn_sum200_get).getText().toString());
		assertTrue(tier(again, R.id.btn_sum200_get).isClickable());

		// a second claim of the same tier, as the server sees it
		tier(again, R.id.btn_sum100_get).performClick();
		// performClick calls the click listener even on a non-clickable button, so the request is
		// still sent and this toast is the answer to it.
		TestSupport.waitFor(() -> "您已经领取过该奖励".equals(ShadowToast.getTextOfLatestToast()));
		synchronized (state) {
			// The balance is still the single 100 credit and the user has exactly one ledger
			// entry, so neither the refused 500 claim nor the repeated 100 claim wrote anything.
			assertEquals(100, me.virtualflow);
			int rows = 0;
			for (State.LedgerEntry e : state.ledger)
				if (e.mobile.equals(me.mobile))
					rows++;
			assertEquals(1, rows);
		}
	}
}
