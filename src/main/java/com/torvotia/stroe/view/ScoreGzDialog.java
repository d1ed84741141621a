package com.torvotia.stroe.view;

import android.content.Context;

import com.torvotia.stroe.util.GamepkgzDialog;

/**
 * Rule dialog of the gift screen (LikeSendActivity declares one): the rule text of a type, cached
 * and refreshed from the server as GamepkgzDialog does.
 */
public class ScoreGzDialog extends GamepkgzDialog {

	public ScoreGzDialog(Context context, String type, int theme) {
		super(context, type, theme);
	}
}
