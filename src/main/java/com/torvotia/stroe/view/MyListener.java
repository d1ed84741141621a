/*
 * Callback with a single no-argument, no-result method for implementers to run.
 */
package com.torvotia.stroe.view;

public interface MyListener {
	public void transfermsg();
}
