/*
 * Chooses whether a flow-total JSON string comes from a fresh server reply or from
 * AccountManager's cache for that number, then parses it into a FlowTotal.
 */
package com.torvotia.stroe.analyze;

import android.content.Context;

import com.torvotia.stroe.data.AccountManager;
import com.torvotia.stroe.util.JsonUtil;
import com.torvotia.stroe.vo.FlowTotal;

/**
 * 流量分析，主要用于缓存处理流量相关的信息
 */
public class FlowAnz {
	/**
	 * 从服务器请求得到流量总额，设置了缓存处理
	 * @param result
	 * @param phonenum
	 * @param context
	 * @return
	 */

	public FlowTotal getFlowByFloat_Cache(String result,String phonenum,Context context){
		AccountManager aManager=new AccountManager(context);
		FlowTotal flowTotal;
		
		// A fresh query parses result and caches it with the query time only when the parse is
		// non-null. Otherwise result is ignored and the cached string for phonenum is parsed, and
		// a failed parse returns null.
		if (aManager.isReQueryTotal()) {//需要请求服务器
			//获取流量信息并放入缓存
			JsonUtil jsonUtil=new JsonUtil();
			flowTotal=jsonUtil.getFlowTotal(result);
			if (flowTotal!=null) {
				//request success
				aManager.SetQueryTotalTime();//设置获取当前时间
				aManager.SetQueryTotalContent(result, phonenum);//解析到的流量信息写入到缓存
			}
		}
		else {//不需要请求服务器
			String queryTotalContent=aManager.getQueryTotalContent(phonenum);//提前请求的缓存
			JsonUtil jsonUtil=new JsonUtil();
			flowTotal=jsonUtil.getFlowTotal(queryTotalContent);//获得这个缓存的json
		}
		return flowTotal;
	}
}
