/*
 * Exercises the Friends tab's circle: header and list contents, the local friend cache,
 * pull-to-refresh, deleting by long press, the chosen friend, asking for flow, game invites and a
 * new profile photo. Each test sets up users and friendships on the backend, signs in, and opens
 * the tab through FriendsScreens. It waits until the list has loaded and then acts on rows and
 * buttons. Results are checked in the views, in the local friend cache read through DBAccess, and
 * in backend State read under its lock. The photo test runs in native graphics mode so that bitmap
 * pixels can be compared.
 */
package com.torvotia.stroe.friends;

import static com.torvotia.stroe.friends.FriendsScreens.list;
import static com.torvotia.stroe.friends.FriendsScreens.names;
import static com.torvotia.stroe.friends.FriendsScreens.showFriends;
import static com.torvotia.stroe.friends.Screens.befriend;
import static com.torvotia.stroe.friends.Screens.dialogText;
import static com.torvotia.stroe.friends.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.rd.llbt.R;
import com.torvotia.stroe.TestSupport;
import com.torvotia.stroe.activity.friends.FriendsFragment;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.db.DBAccess;
import com.torvotia.stroe.vo.CircleFriends;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.State;

@RunWith(RobolectricTestRunner.class)
public class FriendsCircleTest {
	/**
	 * The initializer starts the backend once per sandbox and points the proxy at this sandbox's
	 * backend before each test.
	 */
	private final State state = TestSupport.backend().state;

	/**
	 * Returns the mobiles of the friends cached in the local database, sorted so that comparisons
	 * do not depend on insert order.
	 */
	private static List<String> cached() {
		return new DBAccess(TestSupport.context().getContentResolver()).getAllFriend().stream().map(f -> f.fdmobile)
				.sorted().collect(Collectors.toList());
	}

	/** me signed in on the Friends tab, once its list shows b, the one friend */
	private static FriendsFragment circleOf(State.User me, State.User b) {
		// The friendship exists before sign-in, so the tab's first load already includes b.
		befriend(me, b);
		TestSupport.signIn(me.mobile);
		FriendsFragment tab = showFriends();
		TestSupport.waitFor(() -> names(list(tab)).size() == 1);
		return tab;
	}

	@Test
	public void circleShowsHeaderAndFriendsCachesThemAndRefreshes() {
		State.User me = TestSupport.user("13300000101");
		State.User b = TestSupport.user("13300000102"), c = TestSupport.user("13300000103"), d = TestSupport.user("13300000104");
		// User fields are changed under the lock the backend threads use.
		synchronized (state) {
			me.virtualflow = 300;
			b.score = 7;
		}
		befriend(me, b);
		befriend(me, c);
		TestSupport.signIn(me.mobile);

		FriendsFragment tab = showFriends();
		ListView list = list(tab);
		// names counts only CircleFriends items, so the two friends are counted without any header
		// row.
		TestSupport.waitFor(() -> names(list).size() == 2);
		View root = tab.getView();
		assertEquals(me.nickname, text(root, R.id.tv_name));
		assertEquals("备胎流量:300M", text(root, R.id.tv_virtualflow));
		// Position 1 is the circle's top row, and it shows the member count, here 2.
		View top = FriendsScreens.row(list, 1);
		assertEquals("朋友圈成员（2）", text(top, R.id.btn_add));
		View row = FriendsScreens.row(list, FriendsScreens.position(list, b.nickname));
		assertEquals(b.mobile, text(row, R.id.tv_call_number));
		assertEquals("积分：7", text(row, R.id.tv_jf));
		// Both friends are cached in ascending mobile order: 13300000102 comes before 13300000103.
		assertEquals(Arrays.asList(b.mobile, c.mobile), cached());

		// A third friend and a new balance exist only on the backend, so the pull-down must fetch
		// both.
		befriend(me, d);
		synchronized (state) {
			me.virtualflow = 500;
		}
		FriendsScreens.pullDown(list);
		TestSupport.waitFor(() -> names(list).size() == 3 && text(root, R.id.tv_virtualflow).equals("备胎流量:500M"));
		// Compared as sets, because the test does not fix the order of the refreshed list.
		assertEquals(new HashSet<>(Arrays.asList(b.nickname, c.nickname, d.nickname)), new HashSet<>(names(list)));
		assertEquals(Arrays.asList(b.mobile, c.mobile, d.mobile), cached());
	}

	/** a long press on the friend's row, then the dialog's confirm */
	private static void deleteByLongPress(ListView list, String nickname) {
		// Calls the long-click listener directly with a freshly built row, passing the position as
		// the id too, then confirms in the dialog it opens.
		int p = FriendsScreens.position(list, nickname);
		list.getOnItemLongClickListener().onItemLongClick(list, FriendsScreens.row(list, p), p, p);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
	}

	@Test
	public void longPressAndConfirmDeletesAFriend() {
		State.User me = TestSupport.user("13300000201");
		State.User b = TestSupport.user("13300000202"), c = TestSupport.user("13300000203");
		befriend(me, b);
		befriend(me, c);
		TestSupport.signIn(me.mobile);
		FriendsFragment tab = showFriends();
		ListView list = list(tab);
		TestSupport.waitFor(() -> names(list).size() == 2);

		deleteByLongPress(list, b.nickname);

		TestSupport.waitFor(() -> names(list).size() == 1);
		assertEquals(Arrays.asList(c.nickname), names(list));
		assertEquals("好友删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(c.mobile), cached());
		// The backend removes the friendship on both sides: c is the only one left for me, and b
		// no longer lists me.
		synchronized (state) {
			assertEquals(Arrays.asList(c.mobile), me.friends);
			assertFalse(b.friends.contains(me.mobile));
		}
	}

	@Test
	public void deletingTheChosenFriendLeavesNoOneChosenForTheGift() {
		State.User me = TestSupport.user("13300090401");
		State.User b = TestSupport.user("13300090402"), c = TestSupport.user("13300090403");
		befriend(me, b);
		befriend(me, c);
		TestSupport.signIn(me.mobile);
		FriendsFragment tab = showFriends();
		ListView list = list(tab);
		TestSupport.waitFor(() -> names(list).size() == 2);

		// Tapping b makes b the chosen friend before b is deleted.
		FriendsScreens.tapRow(list, b.nickname);
		deleteByLongPress(list, b.nickname);
		TestSupport.waitFor(() -> names(list).equals(Arrays.asList(c.nickname)));

		tab.getView().findViewById(R.id.btn_zs).performClick();
		// After the deletion the gift button finds no chosen friend, so it asks for one and starts
		// nothing.
		assertEquals("请选择一位好友", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(tab.getActivity()).getNextStartedActivity());
	}

	@Test
	public void enterOnTheCircleChoosesTheHighlightedFriendNeverTheHeader() {
		State.User me = TestSupport.user("13300001101"), b = TestSupport.user("13300001102");
		FriendsFragment tab = circleOf(me, b);
		ListView list = list(tab);

		// a keyboard user moves into the list and presses Enter on the row it highlights
		list.requestFocus();
		// Enter is sent as a down and an up event on the list that has focus, and the looper runs
		// the resulting click.
		tab.getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		tab.getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		shadowOf(Looper.getMainLooper()).idle();

		// The tab is still showing, so Enter neither left the screen nor acted on the header row.
		assertTrue(tab.isVisible());
		tab.getView().findViewById(R.id.btn_zs).performClick();
		// The gift intent names b, which shows that Enter chose the friend's row.
		assertEquals(b.mobile, shadowOf(tab.getActivity()).getNextStartedActivity().getStringExtra("fdmobile"));
	}

	@Test
	public void askingAFriendForFlowEarnsPoints() {
		State.User me = TestSupport.user("13300000301"), b = TestSupport.user("13300000302");
		FriendsFragment tab = circleOf(me, b);
		ListView list = list(tab);

		FriendsScreens.tapRow(list, b.nickname);
		tab.getView().findViewById(R.id.btn_sy).performClick();

		// Asking for flow earns 2 points, shown in a dialog.
		assertEquals("索要成功，获赠2积分，坐等收流量喽！", dialogText());
		synchronized (state) {
			assertEquals(2, me.score);
		}
		// The new score is also stored on the device, as a string.
		assertEquals("2", new AccountSharePrefernce(tab.getActivity()).getScore());
		// b receives a helpinfo message that names me.
		assertTrue(Screens.messagesTo(b.mobile).stream().anyMatch(m -> m.sType.equals("helpinfo") && m.fdmobile.equals(me.mobile)));
	}

	@Test
	public void invitingAFriendToTheDiceGameEarnsPoints() {
		State.User me = TestSupport.user("13300000401"), b = TestSupport.user("13300000402");
		FriendsFragment tab = circleOf(me, b);
		ListView list = list(tab);

		FriendsScreens.tapRow(list, b.nickname);
		tab.getView().findViewById(R.id.btn_yqyx).performClick();

		// Like asking for flow, the invite earns 2 points, and b gets a borsmall message.
		assertEquals("邀请消息发送成功，你已获得2个积分！", dialogText());
		synchronized (state) {
			assertEquals(2, me.score);
		}
		assertTrue(Screens.messagesTo(b.mobile).stream().anyMatch(m -> m.sType.equals("borsmall") && m.fdmobile.equals(me.mobile)));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void newProfilePhotoIsUploadedAndShown() {
		State.User me = TestSupport.user("13300000601");
		TestSupport.signIn(me.mobile);
		FriendsFragment tab = showFriends();
		Activity host = tab.getActivity();
		// Waits for the adapter, so the top row and its avatar view exist before they are used.
		TestSupport.waitFor(() -> list(tab).getAdapter() != null);
		ImageView head = (ImageView) FriendsScreens.row(list(tab), 1).findViewById(R.id.iv_head);

		// avatar -> photo-source dialog -> gallery -> crop, the results handed back as the system does
		head.performClick();
		// In the photo-source dialog, btn_xz leads to the gallery pick that is checked next.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_xz).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		// The gallery result gives a content uri, and the app then starts a crop on it.
		shadowOf(host).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult crop = shadowOf(host).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// A solid-blue 100 by 100 bitmap stands in for the cropped photo and is returned in the
		// data extra.
		Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		shadowOf(host).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));

		// The avatar shows a rounded drawable from Universal Image Loader's RoundedBitmapDisplayer
		// only once the new photo is displayed.
		TestSupport.waitFor(() -> head.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		String headpath;
		byte[] stored;
		synchronized (state) {
			headpath = me.headpath;
			// The backend keeps uploads under the spare_wheel/ prefix followed by the user's
			// headpath.
			stored = state.files.get("spare_wheel/" + headpath);
		}
		assertEquals(headpath, new AccountSharePrefernce(host).getCacheHeadUrl());
		// The uploaded bytes decode to blue at the centre, so the photo was stored intact.
		assertEquals(Color.BLUE, BitmapFactory.decodeByteArray(stored, 0, stored.length).getPixel(50, 50));
		assertEquals(Color.BLUE, centre(head.getDrawable()));
	}

	/**
	 * Draws the drawable into a 100 by 100 bitmap and returns pixel (50, 50); rounding changes
	 * only the corners, so the centre keeps the photo's colour.
	 */
	private static int centre(Drawable d) {
		Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, 100, 100);
		d.draw(new Canvas(b));
		return b.getPixel(50, 50);
	}
}
