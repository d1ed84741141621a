/*
 * Robolectric tests for the account hub screen (VirtualflowDetail) and the package grid
 * (ReallyCheapActivity), run against the in-process backend's state. Each test seeds a user in
 * that state under its lock, signs in, builds the activity and uses waitFor to poll until the
 * screen's network loads have landed. Then it checks the shown text and the intents the screen
 * starts.
 */
package com.torvotia.stroe.wallet;

import static com.torvotia.stroe.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.rd.llbt.R;
import com.torvotia.stroe.TestSupport;
import com.torvotia.stroe.activity.home.AddFlowToMobileActivity;
import com.torvotia.stroe.activity.home.FlowDetails;
import com.torvotia.stroe.activity.home.LikeSendActivity;
import com.torvotia.stroe.activity.home.MoreBackActivity;
import com.torvotia.stroe.activity.home.PcOrderActivity;
import com.torvotia.stroe.activity.home.ReallyCheapActivity;
import com.torvotia.stroe.activity.home.VirtualflowDetail;
import com.torvotia.stroe.util.TimingDialog;
import com.torvotia.stroe.vo.FlowInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Png;
import backend.State;

/** The hub and the packages for sale: they compile once LikeSendActivity (friends) and PlayActivity (games) do. */
@RunWith(RobolectricTestRunner.class)
public class WalletHubTest {

	@Test
	public void hubShowsTheAccountAndItsTilesOpenTheScreens() {
		// Backend threads handle requests while holding this same state monitor, so seeding under
		// it keeps the writes from racing a request the app already has in flight.
		State.User u = TestSupport.user("13900041001");
		synchronized (TestSupport.backend().state) {
			u.virtualflow = 120;
			u.headpath = "head/13900041001.png";
			// Backend.answer serves a stored file for any path containing "/spare_wheel/", keyed
			// from "spare_wheel/" on, so this key is the one the head picture request for headpath
			// looks up.
			TestSupport.backend().state.files.put("spare_wheel/" + u.headpath, Png.solid(64, 64, 41));
		}
		TestSupport.signIn(u.mobile);
		VirtualflowDetail a = Robolectric.buildActivity(VirtualflowDetail.class).setup().get();
		TextView balance = a.findViewById(R.id.tv_virtualflow);
		ImageView head = a.findViewById(R.id.iv_head);
		// The balance arrives asynchronously: 120 in the state is shown as "流量额度：120M", so the
		// test polls rather than reading it once after setup.
		waitFor(() -> balance.getText().toString().equals("流量额度：120M"));
		assertEquals("用户1001", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
		// the served picture replaces the default_head placeholder (the displayer rounds it)
		waitFor(() -> head.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
		// The two arrays pair by index: clicking tiles[i] must start screens[i]. TimingDialog is
		// launched as an activity here, not shown as a dialog.
		int[] tiles = { R.id.ll_pic1, R.id.ll_pic2, R.id.ll_pic3, R.id.ll_pic4, R.id.ll_pic5, R.id.ll_pic6 };
		Class<?>[] screens = { AddFlowToMobileActivity.class, TimingDialog.class, ReallyCheapActivity.class,
				LikeSendActivity.class, MoreBackActivity.class, FlowDetails.class };
		for (int i = 0; i < tiles.length; i++) {
			a.findViewById(tiles[i]).performClick();
			// getNextStartedActivity consumes the recorded intent, so each pass sees only the
			// intent its own click started.
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void browseThePackagesAndOpenOne() {
		TestSupport.signIn("13900041011");
		ReallyCheapActivity a = Robolectric.buildActivity(ReallyCheapActivity.class).setup().get();
		GridView grid = a.findViewById(R.id.gv_pc);
		// The adapter is set only after the package list loads, so the wait checks both that it is
		// present and that it holds the four packages.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
		// Position 1 is the second package; the asserts below show it carries id 2, 300M and price
		// 10.
		TextView flow = grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_flow1);
		assertEquals("300M", flow.getText().toString());
		// The item click must start PcOrderActivity with the chosen package serialized as JSON
		// under the "object" extra, which is parsed back below.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PcOrderActivity.class.getName(), next.getComponent().getClassName());
		FlowInfo info = JSON.parseObject(next.getStringExtra("object"), FlowInfo.class);
		assertEquals(2, info.id);
		assertEquals(10, info.price);
	}
}
