/*
 * Wraps each flow-service endpoint in one method. Each method builds the URL with getUrl from a
 * path, gathers form fields as BasicNameValuePair entries, passes both to the inherited
 * executePost and returns its Response unchanged. Most calls add mobile and password first and
 * their own fields after. The methods share no state and can be called in any order. None of them
 * checks its arguments, so each value, null included, goes into its pair as given.
 */
package com.torvotia.stroe.dao;

import android.content.Context;

import com.torvotia.stroe.net.HttpUtils_2;
import com.torvotia.stroe.vo.Response;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 流量数据请求
 */
public class FlowDao extends HttpUtils_2{
	public FlowDao(Context context) {
		
	}
	/**
	 * 查询当月实时流量
	 * @param phonenum
	 * @param password
	 * @return
	 */
	public Response queryCurrentMonth(String phonenum,String password){
		// Sends the same two fields as sixmonthflowquery and virtualmealquery; only the path
		// differs.
		String url=getUrl("/flowmainquery.do");
		//mobile,password
		List<BasicNameValuePair> pairs=new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		Response response=executePost(url, pairs);
		
		
		
		return response;
	}
	/**
	 * 查询包月流量
	 * @param phonenum
	 * @param password
	 * @return
	 */
	public Response queryVirtualflow(String phonenum,String password){
		String url=getUrl("/virtualflowquery.do");
		//mobile,password
		List<BasicNameValuePair> pairs=new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		Response response=executePost(url, pairs);
		return response;
	}
	/**
	 * 查询活动列表
	 * @param phonenum
	 * @return
	 */
	public Response queryact(String phonenum){
		// The body carries only status=Y, with no mobile or password fields.
		String url=getUrl("/actquery.do");
		List<BasicNameValuePair> pairs=new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("status", "Y"));
		Response response=executePost(url, pairs);
		return response;
	}
	/**
	 * 流量查询
	 * @param phonenum
	 * @param password
	 * @param searchtime
	 * @return
	 */
	public Response flowquery(String phonenum,String password,String searchtime){
		String url=getUrl("/flowquery.do");
		
		List<BasicNameValuePair> pairs=new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		// searchtime is passed through as given; no date formatting happens here.
		pairs.add(new BasicNameValuePair("searchtime", searchtime));//设置查询日期
		Response response=executePost(url, pairs);
		return response;
	}
	/**
	 * 最近六个月的流量查询
	 * @param phonenum
	 * @param password
	 * @return
	 */
	public Response sixmonthflowquery(String phonenum,String password){
		String url=getUrl("/sixmonthflowquery.do");
		
		List<BasicNameValuePair> pairs=new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		Response response=executePost(url, pairs);
		return response;
	}
	/**
	 * 包月流量转增
	 * @param phonenum
	 * @param password
	 * @param flow
	 * @param fdmobile
	 * @return
	 */
	public Response virtualtophone(String phonenum,String password,String flow,String fdmobile){
		String url=getUrl("/virtualtophone.do");
		
		List<BasicNameValuePair> pairs=new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		// flow and fdmobile are added after the account pair, both as strings passed through
		// unchanged.
		pairs.add(new BasicNameValuePair("flow", flow));
		pairs.add(new BasicNameValuePair("fdmobile", fdmobile));
		Response response=executePost(url, pairs);
		return response;
	}
	/**
	 * 包月流量提取
	 * @param phonenum
	 * @param password
	 * @return
	 */
	public Response virtualmealquery(String phonenum,String password){
		String url=getUrl("/virtualmealquery.do");
		//mobile,password
		List<BasicNameValuePair> pairs=new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		Response response=executePost(url, pairs);
		return response;
	}
	/**兑换虚拟包月流量
	 * 
	 * @param phonenum
	 * @param password
	 * @param flow
	 * @return
	 */
	public Response prizevirtualflow(String phonenum,String password,String flow){
		// Uses the same /virtualfloworder.do path as virtualfloworder but sends flow instead of id
		// and ordernum, so the two calls differ only in the fields they send.
		String url=getUrl("/virtualfloworder.do");
		List<BasicNameValuePair> pairs=new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		pairs.add(new BasicNameValuePair("flow", flow));
		Response response=executePost(url, pairs);
		return response;
	}
	/**订购备胎流量套餐：支付完成后按套餐编号和订单号充入备胎账户
	 * 
	 * @param phonenum
	 * @param password
	 * @param id 套餐编号
	 * @param ordernum 系统订单号
	 * @return
	 */
	public Response virtualfloworder(String phonenum,String password,String id,String ordernum){
		String url=getUrl("/virtualfloworder.do");
		List<BasicNameValuePair> pairs=new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		// id and ordernum take the place of the flow field that prizevirtualflow sends to this
		// same path.
		pairs.add(new BasicNameValuePair("id", id));
		pairs.add(new BasicNameValuePair("ordernum", ordernum));
		Response response=executePost(url, pairs);
		return response;
	}
	/**
	 * 申请交友
	 * @param phonenum
	 * @param password
	 * @param fdmobile
	 * @return
	 */
	public Response flowapplyfor(String phonenum,String password,String fdmobile){
		String url=getUrl("/flowapplyfor.do");
		List<BasicNameValuePair> pairs=new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		// Adds only fdmobile to the account pair.
		pairs.add(new BasicNameValuePair("fdmobile", fdmobile));
		Response response=executePost(url, pairs);
		return response;
	}
	/**
	 * 赠送虚拟流量
	 * @param phonenum
	 * @param password
	 * @param fdmobile
	 * @param flownum
	 * @return
	 */
	public Response presentvirflow(String phonenum,String password,String fdmobile,String flownum){
		String url=getUrl("/presentvirflow.do");
		List<BasicNameValuePair> pairs=new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		pairs.add(new BasicNameValuePair("fdmobile", fdmobile));
		// Same shape as virtualtophone, but it posts to /presentvirflow.do and uses flownum as the
		// key for the last field.
		pairs.add(new BasicNameValuePair("flownum", flownum));
		Response response=executePost(url, pairs);
		return response;
	}
	/**
	 * 上网币兑换
	 * @param phonenum
	 * @param password
	 * @param type
	 * @return
	 */
	public Response socreconvert(String phonenum,String password,String type){
		String url=getUrl("/socreconvert.do");
		List<BasicNameValuePair> pairs=new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		// type is sent as given; its value is not checked here.
		pairs.add(new BasicNameValuePair("type", type));
		Response response=executePost(url, pairs);
		return response;
	}
	/**
	 * 确认交友
	 * @param phonenum
	 * @param password
	 * @param fdmobile
	 * @param remark
	 * @param fdmsg
	 * @return
	 */
	public Response fdapplyforsure(String phonenum,String password,String fdmobile,String remark,String fdmsg){
		String url=getUrl("/fdapplyforsure.do");
		List<BasicNameValuePair> pairs=new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		pairs.add(new BasicNameValuePair("fdmobile", fdmobile));
		// The account pair is followed by fdmobile, remark and fdmsg in that order, and a null
		// remark or fdmsg goes into its pair unchanged.
		pairs.add(new BasicNameValuePair("remark", remark));
		pairs.add(new BasicNameValuePair("fdmsg", fdmsg));
		Response response=executePost(url, pairs);
		return response;
	}
	/**
	 * Posts the account pair plus ordernum, payway, paytype and proid to /createorder.do; each
	 * parameter name is also its field key.
	 */
	public Response addOrderRecord(String mobile,String password,String ordernum,String payway,String paytype,String proid){
		String url=getUrl("/createorder.do");
		List<BasicNameValuePair> pairs=new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", mobile));
		pairs.add(new BasicNameValuePair("password", password));
		pairs.add(new BasicNameValuePair("ordernum", ordernum));//系统订单号
		pairs.add(new BasicNameValuePair("payway", payway));//支付方式
		pairs.add(new BasicNameValuePair("paytype", paytype));//支付类型
		pairs.add(new BasicNameValuePair("proid", proid));//商品编号
		Response response=executePost(url, pairs);
		return response;
	}

	public Response drawback(String mobile,String password,String account,String virflow,String payway,String realname){
		String url=getUrl("/drawback.do");
		List<BasicNameValuePair> pairs=new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", mobile));
		pairs.add(new BasicNameValuePair("password", password));
		// Fields are added in a different order from the parameters: payway comes before account,
		// virflow and realname, so the body follows the pairs list, not the method signature.
		pairs.add(new BasicNameValuePair("payway", payway));
		pairs.add(new BasicNameValuePair("account", account));
		pairs.add(new BasicNameValuePair("virflow", virflow));
		pairs.add(new BasicNameValuePair("realname", realname));
		Response response=executePost(url, pairs);
		return response;
	}
}
