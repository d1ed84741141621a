package com.torvotia.stroe.mine;

import android.support.v4.app.FragmentActivity;

import com.torvotia.stroe.activity.mine.MineFragment;

import org.robolectric.Robolectric;

/** Hosts the Mine tab for the tests. */
final class MineHost {

	/** the Mine tab shown in its host activity (in the app MainActivity hosts it) */
	static MineFragment showMineTab() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MineFragment tab = new MineFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		return tab;
	}
}
