/* Backend replacement (stand-in for the app's server): login, account and content requests. */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

public class AccountApi {
	private static final String[][] OPERATORS = {
			{ "移动", "134,135,136,137,138,139,150,151,152,157,158,159,182,183,184,187,178,188,147,1705" },
			{ "联通", "130,131,132,145,155,156,176,185,186,1709" },
			{ "江苏电信", "133,153,177,180,181,189,1349,1700" } };

	static void register(Backend b) {
		b.route("operator.do", c -> {
			String op = operator(c.param("mobile"));
			if (op == null)
				throw new Backend.Fail("99", "无法识别的号码");
			JSONObject o = State.ok("查询成功");
			o.put("operator", op);
			return o;
		});
		b.route("code.do", c -> {
			String mobile = c.param("mobile");
			if (!mobile.matches("\\d{11}"))
				throw new Backend.Fail("99", "手机号码不正确");
			String code = String.format("%06d", c.state.random.nextInt(1000000));
			c.state.codes.put(mobile, code);
			// The code is only printed to standard output here and no SMS is sent, though the
			// answer tells the app that one was.
			System.out.println("SMS code for " + mobile + ": " + code);
			return State.ok("验证码已发送请查收");
		});
		b.route("userlogin.do", c -> {
			String mobile = c.param("mobile");
			String code = c.state.codes.get(mobile);
			if (code == null || !code.equals(c.param("code")))
				throw new Backend.Fail("98", "验证码错误");
			c.state.codes.remove(mobile);
			boolean known = c.state.users.containsKey(mobile);
			State.User u = c.state.userFor(mobile);
			if (!known && operator(mobile) != null)
				u.operator = operator(mobile);
			u.token = Long.toHexString(c.state.random.nextLong());
			JSONObject o = State.ok("登录成功");
			o.put("login", u.profileDone ? "Y" : "N");
			o.put("register", u.firstRegister ? "first" : "nofirst");
			u.firstRegister = false;
			o.put("token", u.token);
			o.put("userList", State.userList(u));
			return o;
		});
		b.route("userquery.do", c -> {
			JSONObject o = State.ok("查询成功");
			o.put("userList", State.userList(c.user()));
			return o;
		});
		b.route("recordlogin.do", c -> record(c, "recordlogin", "model", "imsi", "imei"));
		b.route("pagevisit.do", c -> record(c, "pagevisit", "pagename", "visittime", "remaintime"));
		b.route("RuleServlet?queryRule", c -> {
			String html = c.state.rules.get(c.param("type"));
			if (html == null)
				throw new Backend.Fail("99", "没有查询到数据");
			return State.ok(html);
		});
		b.route("ActServlet?getWelcom", c -> {
			JSONObject o = State.ok("");
			o.put("resultMsg", acts(c, c.param("type")));
			return o;
		});
		b.route("ActServlet?getAct", c -> {
			JSONObject o = State.ok("");
			o.put("resultMsg", acts(c, "act"));
			return o;
		});
		b.route("actquery.do", c -> {
			JSONObject o = new JSONObject(true);
			o.put("actList", acts(c, c.param("type").isEmpty() ? "act" : c.param("type")));
			return o;
		});
	}

	/** the operator of a number by its prefix, null when none fits */
	static String operator(String mobile) {
		if (!mobile.matches("\\d{11}"))
			return null;
		for (String[] op : OPERATORS)
			for (String prefix : op[1].split(","))
				if (mobile.startsWith(prefix))
					return op[0];
		return null;
	}

	private static JSONObject record(Call c, String kind, String... keys) {
		State.User u = c.user();
		JSONObject r = new JSONObject(true);
		r.put("kind", kind);
		r.put("mobile", u.mobile);
		for (String k : keys)
			r.put(k, c.param(k));
		c.state.records.add(r);
		return State.ok("记录成功");
	}

	/** the active activities of a type */
	private static JSONArray acts(Call c, String type) {
		JSONArray list = new JSONArray();
		for (JSONObject act : c.state.acts)
			if (act.getString("type").equals(type) && "Y".equals(act.getString("status")))
				list.add(act);
		return list;
	}

	static byte[] utf8(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}
}
