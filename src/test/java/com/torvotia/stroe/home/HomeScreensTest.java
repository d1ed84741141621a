/*
 * Checks three screens reached from the Home tab and the top bar against data the test first reads
 * or sets in backend State: the flow detail list of a plan, the activity centre, and the
 * spare-flow rules page. Each test signs a user in, builds the screen with Robolectric and waits
 * for the asynchronous load to fill the view before comparing it with State. text() reads the
 * string of a TextView found under a root view.
 */
package com.torvotia.stroe.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rd.llbt.R;
import com.torvotia.stroe.TestSupport;
import com.torvotia.stroe.activity.ActActivity;
import com.torvotia.stroe.activity.WebActivity;
import com.torvotia.stroe.activity.home.FlowDetailGzActivity;
import com.torvotia.stroe.activity.home.TaoNeiFlowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.State;

/** The screens the Home tab and the top bar open: plan flow detail, activity centre, rules page. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** the plan gauge's detail link (FlowView1) opens the plan items from /flowquery.do */
	@Test
	public void planFlowDetailListsThePackage() {
		State.User u = TestSupport.signIn("13300000011");
		synchronized (TestSupport.backend().state) {
			u.planTotal = 1024;
			u.planUsed = 256;
		}
		Intent it = new Intent(TestSupport.context(), TaoNeiFlowActivity.class).putExtra("flag_page", "mobileflow");
		TaoNeiFlowActivity page = Robolectric.buildActivity(TaoNeiFlowActivity.class, it).setup().get();
		ListView list = page.findViewById(R.id.list_contact);
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("套餐内国内通用流量", text(row, R.id.tc_name));
		// 1024 in total with 256 used gives used 256.0, remaining 768.0 and 256/1024 = 25.0%.
		assertEquals("已用256.0M", text(row, R.id.txt1));
		assertEquals(",剩余768.0M", text(row, R.id.txt2));
		assertEquals("25.0%", text(row, R.id.flow_proportion));
	}

	/** the activity centre lists the active activities; a tap opens the activity's page */
	@Test
	public void activityCentreOpensAnActivity() {
		TestSupport.signIn("13300000012");
		JSONObject act = null;
		synchronized (TestSupport.backend().state) {
			// Picks the first active entry of type act, which the centre must show at row 0; if
			// none exists, act stays null and the getString calls below throw.
			for (JSONObject a : TestSupport.backend().state.acts)
				if (act == null && a.getString("type").equals("act") && a.getString("status").equals("Y"))
					act = a;
		}
		ActActivity centre = Robolectric.buildActivity(ActActivity.class).setup().get();
		ListView list = centre.findViewById(R.id.actList);
		TestSupport.waitFor(() -> list.getAdapter() != null);
		assertEquals(act.getString("title"), text(list.getAdapter().getView(0, null, list), R.id.text));
		// The click passes position 0 with no view.
		list.performItemClick(null, 0, 0);
		Intent next = shadowOf(centre).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
		// The started WebActivity intent carries the act's url and title as extras.
		assertEquals(act.getString("url"), next.getStringExtra("cur_url"));
		assertEquals(act.getString("title"), next.getStringExtra("title"));
	}

	/** the spare-flow rules page (top bar of the main screen) shows the rule "btllxq" */
	@Test
	public void rulesPageShowsTheSpareFlowRules() {
		TestSupport.signIn("13300000013");
		String rule;
		synchronized (TestSupport.backend().state) {
			rule = TestSupport.backend().state.rules.get("btllxq");
		}
		FlowDetailGzActivity page = Robolectric.buildActivity(FlowDetailGzActivity.class).setup().get();
		TextView text = page.findViewById(R.id.tv_btgz);
		// The rule loads asynchronously, and non-empty text shows it has arrived.
		TestSupport.waitFor(() -> text.getText().length() > 0);
		// The rule is HTML, so the expected value is its plain text from Html.fromHtml.
		assertEquals(Html.fromHtml(rule).toString(), text.getText().toString());
		assertEquals("备胎规则", text(page.getWindow().getDecorView(), R.id.nav_title));
	}
}
