/*
 * Callbacks UpdateHelper calls on its handler thread: a status code, then confirm or cancel from
 * the dialog.
 */
package com.torvotia.stroe.updatea;

public interface UpdateListener {
	
	public void onUpdateReturned(int updateStatus);
	public void onUpdateConfirm();
	public void onUpdateCanceled();

}
