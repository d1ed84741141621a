/* Backend replacement (stand-in for the app's server): the inbox and the prize campaign. */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MessagesApi {
	/** campaign tiers by the reqID that claims them: accumulated clicks needed, flow given (M) */
	private static final Map<String, int[]> TIERS = new HashMap<>();
	/** the reqID of boolOrder.do -> the reqID of orderFlow.do that claims the same tier */
	private static final Map<String, String> CLAIM_OF = new HashMap<>();
	static {
		TIERS.put("3", new int[] { 100, 100 });
		TIERS.put("4", new int[] { 200, 200 });
		TIERS.put("5", new int[] { 500, 800 });
		CLAIM_OF.put("5", "3");
		CLAIM_OF.put("6", "4");
		CLAIM_OF.put("7", "5");
	}

	static void register(Backend b) {
		/* claims of this backend: mobile + ":" + reqID; red packets opened: mobile + ":" + day */
		Set<String> claims = new HashSet<>();
		Set<String> packets = new HashSet<>();

		b.route("msgcount.do", c -> {
			State.User u = c.user();
			int count = 0;
			for (State.Message m : c.state.messages)
				if (m.recipient.equals(u.mobile) && "N".equals(m.msgStatus))
					count++;
			JSONObject o = State.ok("查询成功");
			o.put("count", String.valueOf(count));
			return o;
		});
		b.route("sysmessagequery.do", c -> {
			State.User u = c.user();
			JSONArray list = new JSONArray();
			for (int i = c.state.messages.size() - 1; i >= 0; i--) {
				State.Message m = c.state.messages.get(i);
				if (!m.recipient.equals(u.mobile) || "D".equals(m.msgStatus))
					continue;
				JSONObject sm = new JSONObject(true);
				sm.put("id", m.id);
				sm.put("msgId", m.id);
				sm.put("mobile", m.recipient);
				sm.put("type", m.type);
				sm.put("sType", m.sType);
				sm.put("content", m.content);
				sm.put("createTime", m.createTime);
				sm.put("msgStatus", m.msgStatus);
				sm.put("fdStatus", m.fdStatus);
				JSONObject row = new JSONObject(true);
				row.put("fdStatus", m.fdStatus);
				row.put("fdmobile", m.fdmobile);
				row.put("changeflow", m.changeflow);
				row.put("interact", m.interact);
				row.put("sm", sm);
				list.add(row);
			}
			JSONObject o = State.ok("查询成功");
			o.put("resultlist", list);
			return o;
		});
		b.route("sysmessageupdate.do", c -> {
			State.Message m = own(c, c.user(), c.intParam("msgid"));
			String status = c.param("msgstatus");
			if (!status.equals("Y") && !status.equals("D"))
				throw new Backend.Fail("99", "参数错误");
			m.msgStatus = status;
			return State.ok("修改成功");
		});
		b.route("sysmsgupdatetotal.do", c -> {
			State.User u = c.user();
			String type = c.param("type").equals("sys") ? "sysinfo" : c.param("type").equals("bt") ? "btinfo" : null;
			if (type == null)
				throw new Backend.Fail("99", "参数错误");
			for (State.Message m : c.state.messages)
				if (m.recipient.equals(u.mobile) && m.type.equals(type) && "N".equals(m.msgStatus))
					m.msgStatus = "Y";
			return State.ok("已全部标为已读");
		});
		b.route("actmessageadd.do", c -> {
			State.User u = c.user();
			if (!c.param("type").equals("conlogin"))
				throw new Backend.Fail("99", "参数错误");
			c.state.message(u.mobile, "sysinfo", "conlogin", "【连续登录】恭喜您连续登录，快去活动页面领取奖励吧");
			return State.ok("添加成功");
		});

		/* the campaign (iFlow): parameters in the query string, phoneNum plain or the AES JSON param */
		b.route("boolOrder.do", c -> {
			String claim = CLAIM_OF.get(c.param("reqID"));
			if (claim == null)
				throw new Backend.Fail("99", "活动不存在");
			JSONObject o = new JSONObject(true);
			o.put("resultMsg", claims.contains(State.plain(c.param("phoneNum")) + ":" + claim) ? "1" : "0");
			return o;
		});
		b.route("orderFlow.do", c -> {
			JSONObject p = JSON.parseObject(State.plain(c.param("param")));
			JSONObject o = new JSONObject(true);
			State.User u = c.state.users.get(p.getString("phoneNum"));
			int[] tier = TIERS.get(p.getString("reqID"));
			String key = (u == null ? "" : u.mobile) + ":" + p.getString("reqID");
			if (u == null || !u.password.equals(p.getString("pwd")))
				return fail(o, "用户验证失败");
			if (tier == null)
				return fail(o, "活动不存在");
			if (claims.contains(key))
				return fail(o, "您已经领取过该奖励");
			if (clicks(c.state, u) < tier[0])
				return fail(o, "累计点击未满" + tier[0] + "次，暂不能领取");
			c.state.credit(u, tier[1], "prizeact", "累计点击" + tier[0] + "次领取备胎流量");
			claims.add(key);
			o.put("reqResult", "success");
			o.put("resultDes", "领取成功，获得" + tier[1] + "M备胎流量");
			return o;
		});
		b.route("prize.do", c -> {
			JSONObject p = JSON.parseObject(State.plain(c.param("param")));
			State.User u = c.state.users.get(p.getString("phoneNum"));
			if (u == null || !u.password.equals(p.getString("pwd")))
				throw new Backend.Fail("99", "用户验证失败");
			JSONObject o = new JSONObject(true);
			if (!packets.add(u.mobile + ":" + State.now().substring(0, 10))) {
				o.put("puzzler", "0");
				o.put("result", "今天的红包已经拆过了，明天再来吧");
				return o;
			}
			int puzzler = c.state.random.nextInt(11);
			o.put("puzzler", String.valueOf(puzzler));
			o.put("result", puzzler == 0 ? "很遗憾，这次没有中奖" : "恭喜中奖");
			return o;
		});
	}

	/** a message of the user's inbox */
	private static State.Message own(Call c, State.User u, int id) {
		for (State.Message m : c.state.messages)
			if (m.id == id && m.recipient.equals(u.mobile))
				return m;
		throw new Backend.Fail("99", "消息不存在");
	}

	/** the campaign's clicks of a user: the page visits the app reported */
	private static int clicks(State state, State.User u) {
		int n = 0;
		for (JSONObject r : state.records)
			if ("pagevisit".equals(r.getString("kind")) && u.mobile.equals(r.getString("mobile")))
				n++;
		return n;
	}

	private static JSONObject fail(JSONObject o, String des) {
		o.put("reqResult", "fail");
		o.put("resultDes", des);
		return o;
	}
}
