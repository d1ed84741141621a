/* Backend replacement (stand-in for the app's server): the Home tab: plan flow, balance, update file. */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HomeApi {

	static void register(Backend b) {
		// this month's package use, in M
		b.route("flowmainquery.do", c -> {
			State.User u = c.user();
			JSONObject o = State.ok("查询成功");
			o.put("total", String.valueOf(u.planTotal));
			o.put("already", String.valueOf(u.planUsed));
			return o;
		});
		// the spare-flow balance and the spare flow spent so far (the ledger's debits), in M
		b.route("virtualflowquery.do", c -> {
			State.User u = c.user();
			int use = 0;
			for (State.LedgerEntry e : c.state.ledger)
				if (e.mobile.equals(u.mobile) && e.flowchange < 0)
					use -= e.flowchange;
			JSONObject o = new JSONObject(true);
			o.put("virtualflow", String.valueOf(u.virtualflow));
			o.put("use", String.valueOf(use));
			return o;
		});
		// the package items of a month (searchtime yyyyMM), in K; success is "0"
		b.route("flowquery.do", c -> {
			State.User u = c.user();
			String month = c.param("searchtime");
			if (!month.matches("\\d{4}(0[1-9]|1[0-2])"))
				throw new Backend.Fail("99", "查询月份不正确");
			Calendar cal = Calendar.getInstance();
			cal.set(Integer.parseInt(month.substring(0, 4)), Integer.parseInt(month.substring(4)) - 1, 1);
			JSONObject item = new JSONObject(true);
			item.put("accuName", "国内通用流量");
			item.put("offerName", "套餐内国内通用流量");
			item.put("startTime", month + "01000000");
			item.put("endTime", month + String.format("%02d", cal.getActualMaximum(Calendar.DAY_OF_MONTH)) + "235959");
			item.put("cumulationTotal", String.valueOf(u.planTotal * 1024));
			item.put("cumulationAlready", String.valueOf(u.planUsed * 1024));
			item.put("cumulationLeft", String.valueOf((u.planTotal - u.planUsed) * 1024));
			item.put("unitName", "KB");
			JSONArray list = new JSONArray();
			list.add(item);
			JSONObject o = new JSONObject(true);
			o.put("result", "0");
			o.put("CumUlationResp", list);
			return o;
		});
		// the minute check of AlarmService: warns once a month when the use reaches warnnum %
		b.route("warnnote.do", c -> {
			State.User u = c.user();
			if (u.planTotal <= 0)
				throw new Backend.Fail("97", "未查询到套餐流量");
			int percent = u.planUsed * 100 / u.planTotal;
			if (percent < u.warnnum)
				return State.ok("未达指定预警值");
			String month = new SimpleDateFormat("yyyyMM").format(new Date());
			if (month.equals(u.lastWarnMonth))
				return State.ok("本月已达到预警值，已提醒过");
			u.lastWarnMonth = month;
			c.state.message(u.mobile, "sysinfo", "warninfo",
					"您本月套餐流量已使用" + percent + "%，已达到您设置的" + u.warnnum + "%预警值");
			return State.ok("预警成功");
		});
	}
}
