package com.torvotia.stroe.friends;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.rd.llbt.R;
import com.torvotia.stroe.TestSupport;

import java.util.List;

import org.robolectric.shadows.ShadowDialog;

import backend.State;

/** Steps shared by the Friends tests. */
final class Screens {

	/** makes two accounts friends on the backend */
	static void befriend(State.User a, State.User b) {
		synchronized (TestSupport.backend().state) {
			a.friends.add(b.mobile);
			b.friends.add(a.mobile);
		}
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** waits for a shown dialog with a message (ToastDialog and its kin) and returns the message */
	static String dialogText() {
		TestSupport.waitFor(() -> message() != null);
		return message();
	}

	private static String message() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			View v = shown.get(i).isShowing() ? shown.get(i).findViewById(R.id.msg_content) : null;
			if (v != null)
				return ((TextView) v).getText().toString();
		}
		return null;
	}

	/** the messages the backend holds for an account */
	static List<State.Message> messagesTo(String mobile) {
		State state = TestSupport.backend().state;
		synchronized (state) {
			return state.messages.stream().filter(m -> m.recipient.equals(mobile)).toList();
		}
	}
}
