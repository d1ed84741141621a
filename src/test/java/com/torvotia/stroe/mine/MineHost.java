package com.torvotia.stroe.mine;

import android.support.v4.app.Fragment;

import com.rd.llbt.R;
import com.torvotia.stroe.TestSupport;
import com.torvotia.stroe.activity.MainActivity;
import com.torvotia.stroe.activity.mine.MineFragment;

import org.robolectric.Robolectric;

/** Hosts the Mine tab for the tests. */
final class MineHost {

	/** the Mine tab of the main screen, chosen as a user does */
	static MineFragment showMineTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.layout_account).performClick();
		TestSupport.waitFor(() -> tab(main).isVisible());
		return tab(main);
	}

	private static MineFragment tab(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof MineFragment)
				return (MineFragment) f;
		throw new AssertionError("no Mine tab");
	}
}
