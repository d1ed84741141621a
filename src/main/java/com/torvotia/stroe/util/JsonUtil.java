/*
 * Parses JSON response strings into flow-package, message and friend value objects. Each parser
 * builds an org.json object, checks its "result" code, walks one array field and fills one object
 * per entry. Some parsers accept "0" as the result code and others accept "00". If any step
 * throws, the parser stops and returns whatever it had built so far. The shared SimpleDateFormat
 * fields reformat compact timestamps for display and also turn the current time into a comparable
 * number for 24-hour package expiry checks. SimpleDateFormat and the nameString field are not
 * thread-safe, so one instance should serve one thread at a time.
 */
package com.torvotia.stroe.util;

import android.text.TextUtils;

import com.torvotia.stroe.view.MessageInfo;
import com.torvotia.stroe.view.MobileFlow;
import com.torvotia.stroe.view.Msginfo;
import com.torvotia.stroe.vo.CircleFriends;
import com.torvotia.stroe.vo.Flow;
import com.torvotia.stroe.vo.FlowCard;
import com.torvotia.stroe.vo.FlowInfo;
import com.torvotia.stroe.vo.FlowTotal;

import java.text.Collator;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {

	/**
	 * Compact timestamp pattern, used both to parse the response's time strings and to print the
	 * current time as a digit string. For example, 14:05:09 ends in 140509, so comparing two such
	 * values as numbers follows their order in time.
	 */
	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * One-decimal format, used only by delFloat.
	 */
	DecimalFormat fnum = new DecimalFormat("##0.0");

	/**
	 * Name used to build the sort letter for the friend currently being parsed in
	 * query_friend_json. It is overwritten for each entry.
	 */
	String nameString = "";

	/**
	 * 方法说明：获取流量包剩余包
	 * 
	 * @param result
	 *            json数据
	 * @return
	 */
	public float getLeft(String result) {
		// This sums cumulationLeft over all entries. It gives 0 unless result is "0", and a
		// partial sum if a later entry fails to parse.
		float left = 0;
		try {
			JSONObject json = new JSONObject(result);
			String TSR_RESULT = json.optString("result");
			if ("0".equals(TSR_RESULT)) {
				// optString returns an empty string when the key is absent, and new JSONArray("")
				// throws, so a missing array leads to a return of 0.
				JSONArray array = new JSONArray(json.optString("CumUlationResp"));
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					// 剩余流量
					float cumulationLeft = Float.parseFloat(obj.optString("cumulationLeft"));

					left += cumulationLeft;
				}
				return left;

			}
		} catch (Exception e) {
			return left;
		}

		return left;

	}

	/**
	 * 根据卡密解析json数据
	 * 
	 * @param result
	 * @return
	 */
	public FlowCard getCardLeft(String result) {
		float left = 0;
		// Stays null if the outer object or the array cannot be parsed. Once the card exists, it
		// is returned even when a later step throws.
		FlowCard flowCard = null;
		try {
			JSONObject json = new JSONObject(result);
			JSONArray array = new JSONArray(json.optString("FLOW_ACCUlist"));
			flowCard = new FlowCard();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				float FLOW_LEFT = Float.parseFloat(obj.optString("FLOW_LEFT"));
				left += FLOW_LEFT;
				// Each entry overwrites the expiry, so the last entry's EXP_DATE_DETAIL is the one
				// kept.
				flowCard.exp_date_detail = obj.optString("EXP_DATE_DETAIL");
			}
			String startTime = flowCard.exp_date_detail;
			// Reformats a yyyyMMddHHmmss value into yyyy-MM-dd. If the date cannot be parsed, the
			// card keeps the raw string and this method never assigns flow_left.
			flowCard.exp_date_detail = simpleDateFormat3.format(simpleDateFormat.parse(startTime));

			flowCard.flow_left = delFloat(left);
			return flowCard;

		} catch (Exception e) {
			return flowCard;
		}
	}

	/**
	 * 解析流量总数
	 * @param result
	 * @return
	 */
	public FlowTotal getFlowTotal(String result) {
		// Always returns an object. optLong gives 0 for missing or non-numeric keys and never
		// throws, so only unparseable input leaves every field as constructed.
		FlowTotal flowTotal = new FlowTotal();
		try {
			JSONObject json = new JSONObject(result);
			flowTotal.left = json.optLong("left");
			flowTotal.total = json.optLong("total");
			flowTotal.total_dx = json.optLong("total_dx");
			flowTotal.used = json.optLong("used");
		} catch (Exception e) {
		}

		return flowTotal;
	}


	/**
	 * Formats an amount with a unit suffix. Values up to 999 print as the raw float plus K (512
	 * becomes 512.0K). Values above 999 are divided by 1024 and shown with M (2048 becomes 2.0M).
	 * Values above 1022976, which is 999 × 1024, are divided by 1048576 and shown with G (2097152
	 * becomes 2.0G). The G test comes second, so it overrides the M result.
	 */
	private String delFloat(float f) {
		String str = f + "K";
		if (f > 999) {
			str = fnum.format(f / 1024) + "M";
		}
		if (f > 1022976) {
			str = fnum.format(f / 1048576) + "G";
		}

		return str;
	}

	/**
	 * 把json数据进行解析
	 * 
	 * @param result
	 * @return
	 */

	public List<FlowInfo> dojson_flowinfo(String result) {

		List<FlowInfo> lists = new ArrayList<FlowInfo>();
		try {
			JSONObject json = new JSONObject(result);
			String TSR_RESULT = json.optString("result");

			// Only result "00" yields entries; any other code returns the empty list.
			if ("00".equals(TSR_RESULT)) {

				JSONArray array = new JSONArray(json.optString("resultList"));
				for (int i = 0; i < array.length(); i++) {

					JSONObject jobj = array.getJSONObject(i);

					FlowInfo obj = new FlowInfo();
					obj.explain = jobj.optString("explain");
					// optInt gives 0 when a numeric field is missing or not a number.
					obj.flow = jobj.optInt("flow");
					obj.id = jobj.optInt("id");
					obj.type = jobj.optString("type");
					obj.price = jobj.optInt("price");
					lists.add(obj);

				}
				return lists;

			}
		} catch (Exception e) {
			return lists;
		}

		return lists;

	}


	public List<MessageInfo> dojson_messageInfo(String result) {
		List<MessageInfo> lists = new ArrayList<MessageInfo>();
		try {
			JSONObject json = new JSONObject(result);
			String TSR_RESULT = json.optString("result");

			if ("00".equals(TSR_RESULT)) {

				// This response uses the lower-case key "resultlist", unlike "resultList" in
				// dojson_flowinfo.
				JSONArray array = new JSONArray(json.optString("resultlist"));
				for (int i = 0; i < array.length(); i++) {

					JSONObject jsonObject = array.getJSONObject(i);
					MessageInfo messageinfo = new MessageInfo();
					messageinfo.fdStatus = jsonObject.optString("fdStatus");
					messageinfo.fdmobile = jsonObject.optString("fdmobile");
					// getJSONObject throws when "sm" is missing or not an object. That stops the
					// loop and returns only the messages parsed before it.
					JSONObject jobj = jsonObject.getJSONObject("sm");
					Msginfo obj = new Msginfo();
					obj.content = jobj.optString("content");
					obj.createTime = jobj.optString("createTime");
					obj.id = jobj.optInt("id");
					obj.mobile = jobj.optString("mobile");
					obj.msgId = jobj.optInt("msgId");
					obj.type = jobj.optString("type");
					obj.sType = jobj.optString("sType");
					obj.fdStatus = jobj.optString("fdStatus");
					obj.msgStatus = jobj.optString("msgStatus");
					messageinfo.msginfo = obj;
					messageinfo.changeflow = jsonObject.optString("changeflow");
					messageinfo.interact = jsonObject.optString("interact");
					lists.add(messageinfo);

				}
				return lists;

			}
		} catch (Exception e) {

			System.out.println(e.getMessage());
			return lists;
		}

		return lists;

	}

	/**
	 * 已使用流量
	 * 
	 * @param result
	 * @return
	 */
	public List<MobileFlow> dojson_mobile_flow(String result) {

		// Keeps every field as a raw string, with no numeric parsing or expiry filtering, and
		// reads it only when result is "0".
		List<MobileFlow> lists = new ArrayList<MobileFlow>();
		try {
			JSONObject json = new JSONObject(result);
			String TSR_RESULT = json.optString("result");

			if ("0".equals(TSR_RESULT)) {

				JSONArray array = new JSONArray(json.optString("CumUlationResp"));
				for (int i = 0; i < array.length(); i++) {

					JSONObject jobj = array.getJSONObject(i);

					MobileFlow obj = new MobileFlow();
					obj.accuName = jobj.optString("accuName");
					obj.offerName = jobj.optString("offerName");
					obj.startTime = jobj.optString("startTime");
					obj.endTime = jobj.optString("endTime");
					obj.cumulationTotal = jobj.optString("cumulationTotal");
					obj.cumulationAlready = jobj.optString("cumulationAlready");
					obj.cumulationLeft = jobj.optString("cumulationLeft");
					obj.unitName = jobj.optString("unitName");
					lists.add(obj);

				}
				return lists;

			}
		} catch (Exception e) {

			System.out.println(e.getMessage());
			return lists;
		}

		return lists;
	}

	/**
	 * 方法说明：将json数据转成数字
	 * 
	 * @param result
	 * @return
	 */
	public List<Flow> analyze_ByJson_ToFloat(String result) {

		List<Flow> flows = new ArrayList<Flow>();
		try {
			JSONObject json = new JSONObject(result);
			String TSR_RESULT = json.optString("result");
			if ("0".equals(TSR_RESULT)) {

				JSONArray array = new JSONArray(json.optString("CumUlationResp"));
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					// 已经使用流量
					float cumulationAlready = Float.parseFloat(obj.optString("cumulationAlready"));
					// 剩余流量
					float cumulationLeft = Float.parseFloat(obj.optString("cumulationLeft"));
					// 总流量
					float cumulationTotal = Float.parseFloat(obj.optString("cumulationTotal"));

					Flow flow = new Flow();
					// A colon is appended for display, so "accuName" text such as "Data" becomes
					// "Data:".
					flow.accuName = obj.optString("accuName") + ":";
					flow.offerName = obj.optString("offerName");
					flow.cumulationTotal = cumulationTotal;
					flow.cumulationAlready = cumulationAlready;
					flow.cumulationLeft = cumulationLeft;
					// 24小时包 要做过期判断
					if (flow.offerName.contains("24小时")) {
						// 当前时间
						long sjend = Long.valueOf(simpleDateFormat.format(new Date()));
						// endTime must be a digit string in the same yyyyMMddHHmmss form, or
						// Long.valueOf throws and parsing ends. For example, a current time ending
						// in 140509 against an end time ending in 140000 gives a positive
						// difference, so the entry is dropped.
						long endTime = Long.valueOf(obj.optString("endTime"));
						System.out.println("sjend" + sjend + "endTime" + endTime);
						// An end time equal to the current second also counts as expired.
						if (sjend - endTime >= 0) {
							System.out.println("24小时包过期");
							continue;
						}
					}

					flows.add(flow);
				}
				return flows;
			}
		} catch (Exception e) {
			return flows;
		}

		return flows;


	}

	/**
	 * 解析24小时包流量，过期时返回null
	 * 
	 * @param result
	 * @return
	 */
	public Flow analyze_ByJson_To24hFloat(String result) {

		// Result is the last matching 24-hour entry in the array. An expired match resets flow to
		// null, but a later match can set it again, and entries of other kinds leave the previous
		// value unchanged. Unlike analyze_ByJson_ToFloat, this method requires result "00".
		Flow flow = null;
		try {
			JSONObject json = new JSONObject(result);
			String TSR_RESULT = json.optString("result");
			if ("00".equals(TSR_RESULT)) {

				JSONArray array = new JSONArray(json.optString("CumUlationResp"));
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);

					String offerName = obj.optString("offerName");
					if (offerName.contains("24小时")) {
						flow = new Flow();
						flow.offerName = offerName;
						// 已经使用流量
						float cumulationAlready = Float.parseFloat(obj.optString("cumulationAlready"));
						// 剩余流量
						float cumulationLeft = Float.parseFloat(obj.optString("cumulationLeft"));
						// 总流量
						float cumulationTotal = Float.parseFloat(obj.optString("cumulationTotal"));
						flow.cumulationTotal = cumulationTotal;
						flow.cumulationAlready = cumulationAlready;
						flow.cumulationLeft = cumulationLeft;

						long sjend = Long.valueOf(simpleDateFormat.format(new Date()));
						long endTime = Long.valueOf(obj.optString("endTime"));
						System.out.println("sjend" + sjend + "endTime" + endTime);
						if (sjend - endTime >= 0) {
							System.out.println("24小时定时更新 过期");
							// Returning null tells the caller the 24-hour package has expired.
							flow = null;
						}
					}

				}
				return flow;
			}
		} catch (Exception e) {
			return flow;
		}

		return flow;

	}

	/**
	 * 方法说明：流量包信息转成 String表示
	 * 
	 * @param result
	 * @return
	 */
	public List<Flow> analyze_ByJson_ToStr(String result) {
		List<Flow> flows = new ArrayList<Flow>();
		// Local two-decimal format that hides the one-decimal field of the same name.
		DecimalFormat fnum = new DecimalFormat("##0.00");
		try {
			JSONObject json = new JSONObject(result);
			String TSR_RESULT = json.optString("result");
			if ("00".equals(TSR_RESULT)) {

				JSONArray array = new JSONArray(json.optString("CumUlationResp"));
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					// 已经使用流量
					float cumulationAlready = Float.parseFloat(obj.optString("cumulationAlready"));
					// 剩余流量
					float cumulationLeft = Float.parseFloat(obj.optString("cumulationLeft"));
					// 总流量
					float cumulationTotal = Float.parseFloat(obj.optString("cumulationTotal"));

					Flow flow = new Flow();
					flow.accuName = obj.optString("accuName");
					flow.offerName = obj.optString("offerName");
					// Values are divided by 1024 and suffixed with M, so 1536 becomes "1.50M".
					flow.scumulationTotal = fnum.format(cumulationTotal / 1024) + "M";
					flow.scumulationAlready = fnum.format(cumulationAlready / 1024) + "M";
					flow.scumulationLeft = fnum.format(cumulationLeft / 1024) + "M";
					flow.cumulationTotal = cumulationTotal;
					flow.cumulationAlready = cumulationAlready;
					flow.cumulationLeft = cumulationLeft;
					// 24小时包
					if (flow.offerName.contains("24小时")) {
						// 结束时间
						String endTime = obj.optString("endTime");
						String startTime = obj.optString("startTime");
						// Rewrites yyyyMMddHHmmss as yyyy-MM-dd HH:mm. An unparseable time throws
						// here and returns only the packages added before this one.
						endTime = simpleDateFormat2.format(simpleDateFormat.parse(endTime));
						startTime = simpleDateFormat2.format(simpleDateFormat.parse(startTime));
						flow.accuName = flow.accuName + "\n(有效期从 " + startTime + " 至 " + endTime + ")";

						// 要做过期判断
						long sjend = Long.valueOf(simpleDateFormat.format(new Date()));
						// The raw endTime is read again because the local endTime now holds the
						// formatted display text.
						long endTime2 = Long.valueOf(obj.optString("endTime"));
						System.out.println("sjend" + sjend + "endTime2" + endTime);
						if (sjend - endTime2 >= 0) {
							System.out.println("24小时包过期，截止" + endTime);
							continue;
						}

					}
					flows.add(flow);
				}
				return flows;
			}
		} catch (Exception e) {
			return flows;
		}
		return flows;

	}

	public List<CircleFriends> query_friend_json(String result) {

		List<CircleFriends> lists = new ArrayList<CircleFriends>();
		try {

			JSONObject json = new JSONObject(result);
			String TSR_RESULT = json.optString("result");
			if ("00".equals(TSR_RESULT)) {
				JSONArray array = new JSONArray(json.optString("resultlist"));

				for (int i = 0; i < array.length(); i++) {

					JSONObject jsonObj = array.getJSONObject(i);
					CircleFriends obj = new CircleFriends();
					obj.fdmobile = jsonObj.optString("fdmobile");
					obj.nickname = jsonObj.optString("nickname");
					obj.score = jsonObj.optInt("score");
					obj.remark = jsonObj.optString("remark");
					obj.fdheadpath = jsonObj.optString("fdheadpath");
					obj.winnum = jsonObj.optInt("winnum");
					// A friend without a nickname is sorted and grouped under their mobile number.
					if (TextUtils.isEmpty(obj.nickname)) {
						nameString = obj.fdmobile;
					} else {
						nameString = obj.nickname;
					}

					// Takes the first letter of the upper-cased spelling. If the spelling is
					// empty, substring throws and the method returns the friends gathered so far,
					// unsorted.
					String contactSort = CnToSpell.getFullSpell(nameString.trim()).toUpperCase().substring(0, 1);

					// Names that start with a digit are grouped together under "#".
					if (contactSort.equals("0") || contactSort.equals("1")
							|| contactSort.equals("2") || contactSort.equals("3")
							|| contactSort.equals("4") || contactSort.equals("5")
							|| contactSort.equals("6") || contactSort.equals("7")
							|| contactSort.equals("8") || contactSort.equals("9")) {
						contactSort = "#";
					}
					obj.mark = contactSort;

					lists.add(obj);
				}

				// Sorting happens only after every entry has parsed, so friends come back grouped
				// by mark.
				Comparator cmp = new Mycomparator();
				Collections.sort(lists, cmp);

				return lists;
			}
		} catch (Exception e) {

			return lists;
		}

		return lists;

	}

	/**
	 * Orders friends by their getMark values, using the English collator's ranking of "#" against
	 * letters.
	 */
	public class Mycomparator implements Comparator<CircleFriends> {
		public int compare(CircleFriends c1, CircleFriends c2) {
			// A collator instance is requested on every comparison.
			Comparator cmp = Collator.getInstance(Locale.ENGLISH);
			return cmp.compare(c1.getMark(), c2.getMark());
		}

	}

}
