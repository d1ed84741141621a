/*
 * Helpers that open the Friends tab and read or act on its friend list as a user would.
 * showFriends builds a main screen and taps the tab. The readers walk the list's adapter, where
 * only CircleFriends items count as friends, so other rows are skipped. tapRow and pullDown drive
 * the list through clicks and touch events.
 */
package com.torvotia.stroe.friends;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.rd.llbt.R;
import com.torvotia.stroe.TestSupport;
import com.torvotia.stroe.activity.MainActivity;
import com.torvotia.stroe.activity.friends.FriendsFragment;
import com.torvotia.stroe.vo.CircleFriends;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** The Friends tab and its list in the tests. */
final class FriendsScreens {

	/** the Friends tab of the main screen, chosen as a user does */
	static FriendsFragment showFriends() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.layout_favorites).performClick();
		// Waits until the fragment is visible, then looks it up again to return it.
		TestSupport.waitFor(() -> tab(main).isVisible());
		return tab(main);
	}

	private static FriendsFragment tab(MainActivity main) {
		// Returns the first FriendsFragment in the main screen's fragment manager; having none
		// fails the test.
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof FriendsFragment)
				return (FriendsFragment) f;
		throw new AssertionError("no Friends tab");
	}

	static ListView list(FriendsFragment f) {
		return (ListView) f.getView().findViewById(R.id.olv_friends);
	}

	/** the nicknames the list holds, in list order */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		// A list with no adapter yet yields an empty list, so waitFor can poll before loading
		// ends.
		for (int i = 0; a != null && i < a.getCount(); i++)
			if (a.getItem(i) instanceof CircleFriends)
				names.add(((CircleFriends) a.getItem(i)).nickname);
		return names;
	}

	/** the list position of a friend's row */
	static int position(ListView list, String nickname) {
		ListAdapter a = list.getAdapter();
		// Unlike names, this expects the adapter to be set already.
		for (int i = 0; i < a.getCount(); i++)
			if (a.getItem(i) instanceof CircleFriends && nickname.equals(((CircleFriends) a.getItem(i)).nickname))
				return i;
		throw new AssertionError("no row for " + nickname);
	}

	static View row(ListView list, int position) {
		// Asks the adapter for a new view with no view to recycle, rather than using the one on
		// screen.
		return list.getAdapter().getView(position, null, list);
	}

	/** taps a friend's row */
	static void tapRow(ListView list, String nickname) {
		int p = position(list, nickname);
		// Clicks through the list with the adapter's item id, as a touch on the row would.
		list.performItemClick(row(list, p), p, list.getAdapter().getItemId(p));
	}

	/** a finger pulling the list down from its top */
	static void pullDown(ListView list) {
		// A press at y 10, ten moves 40 px apart every 20 ms, and a release at y 410 at 240 ms
		// pull the list 400 px down.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int i = 1; i <= 10; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100, 10 + 40 * i, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, 100, 410, 0));
	}
}
