/*
 * Remembers, in the private "tutorial" preferences file, whether the tutorial flag has been set
 * and a separate nav flag, both reading false until written.
 */
package com.torvotia.stroe.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class TutorialSharePrefernce {
	private static final String SPF_NAME = "tutorial";
	private static final String KEY_ISTU = "key_istu"; // 判断是否已经使用过
	private SharedPreferences sharedPreferences;
	
	public TutorialSharePrefernce(Context context) {
		if(context!=null)
			this.sharedPreferences=context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
	}
	
	/**
	 * Only ever writes true, so nothing in this class turns the tutorial flag back off.
	 */
	public void setTu()
	{
		if(sharedPreferences!=null)
		{
			Editor editor=sharedPreferences.edit();
			editor.putBoolean(KEY_ISTU, true);
			editor.commit();
		}
	}
	
	public boolean isTu()
	{
		if(sharedPreferences!=null)
			return sharedPreferences.getBoolean(KEY_ISTU, false);
		
		return false;
	}
	
	
	/**
	 * Stored under the literal key isNav, and it can be set to either true or false.
	 */
	public void setNav(boolean nav)
	{
		 Editor editor=sharedPreferences.edit();
		 editor.putBoolean("isNav", nav);
		 editor.commit();
	}
	
	public boolean getNav()
	{
		return sharedPreferences.getBoolean("isNav", false);		
	}
}
