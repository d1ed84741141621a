/*
 * Decides when cached flow-query results are stale, and stores or fetches those results per phone
 * number through AccountSharePrefernce. Two separate 15-minute windows exist: the cz_mflow
 * timestamp times the flow query, and the flowtotaltime timestamp times the total query. A check
 * that returns true restarts its window at once, so a second check straight after returns false
 * until another 15 minutes pass.
 */
package com.torvotia.stroe.data;

import android.content.Context;

public class AccountManager {
	
	private Context context;
	
	public static final String CZ_MFLOW="cz_mflow";
	
	public static final String MF="mf";
	
	
	/**
	 * Measured in whole minutes, because both staleness checks divide the elapsed milliseconds by
	 * 60*1000 before comparing.
	 */
	private static final int EFFECTIVETIME=15;//15 minutes
	
	public static final String FLOWTOTALTIME="flowtotaltime";
	public static final String FLOWTOTALCONTENT="flowtotalcontent";
	
	public AccountManager(Context context)
	{
		this.context=context;
	}
	
	public void SetCZ()
	{
		AccountSharePrefernce asp=new AccountSharePrefernce(context);
		asp.setcz_mflow(System.currentTimeMillis(), CZ_MFLOW);
	}
	
	
	//we cache the json for every phonenumber
	public void SetCacheFlowJson(String flow,String phonenumber)
	{
		AccountSharePrefernce asp=new AccountSharePrefernce(context);
		// The key is the mf prefix joined to the number, so each number gets its own cached JSON,
		// while the cz_mflow timestamp is one value for all numbers.
		asp.setMineFlow(flow, MF+phonenumber);
	}
	
	public String getCacheFlowJson(String phonenumber)
	{
		AccountSharePrefernce asp=new AccountSharePrefernce(context);
		String result=asp.getMineFlow(MF+phonenumber);
		return result;
	}
	
	
	public boolean isReQuery()
	{
		AccountSharePrefernce asp=new AccountSharePrefernce(context);
		long time=asp.getcz_mflow(CZ_MFLOW);
		
		// Integer division truncates: 14 min 59 s gives 899000/60000 = 14, still fresh, and
		// exactly 15 min gives 15, a requery. A timestamp never stored reads as 0 and is caught by
		// time<=0.
		long time_difference=(System.currentTimeMillis()-time)/(60*1000);
		
		System.out.println("time_difference:"+time_difference);
		if (time<=0||time_difference>=EFFECTIVETIME) 
		{
			SetCZ();
			return true;
		}
		else {
			return false;
		}

	}
	
	public void SetQueryTotalTime()
	{
		AccountSharePrefernce asp=new AccountSharePrefernce(context);
		asp.setcz_mflow(System.currentTimeMillis(), FLOWTOTALTIME);
	}
	public void SetQueryTotalContent(String flow,String phonenum)
	{
		AccountSharePrefernce asp=new AccountSharePrefernce(context);
		asp.setMineFlow(flow, FLOWTOTALCONTENT+phonenum);
	}
	public String getQueryTotalContent(String phonenum)
	{
		AccountSharePrefernce asp=new AccountSharePrefernce(context);
		
		String flow=asp.getMineFlow(FLOWTOTALCONTENT+phonenum);
		return flow;
	}
	public boolean isReQueryTotal()
	{
		
		AccountSharePrefernce asp=new AccountSharePrefernce(context);
		long time=asp.getcz_mflow(FLOWTOTALTIME);
		
		// Same rule as isReQuery, but on the flowtotaltime key, so the two windows expire
		// independently of each other.
		long time_difference=(System.currentTimeMillis()-time)/(60*1000);
		
		if (time<=0||time_difference>=EFFECTIVETIME) 
		{
			SetQueryTotalTime();
			return true;
		}
		else {
			return false;
		}

	}
	
}
