/* Backend replacement (stand-in for the app's server): friends: requests, list, gifts, invitations, avatars. */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class FriendsApi {

	static void register(Backend b) {
		b.route("fdapplyfor.do", c -> {
			State.User u = c.user();
			State.User target = c.state.users.get(c.param("fdmobile"));
			if (target == null)
				throw new Backend.Fail("11", "该用户还未注册");
			if (target == u)
				throw new Backend.Fail("11", "不能添加自己为好友");
			if (u.friends.contains(target.mobile))
				throw new Backend.Fail("11", "对方已经是您的好友");
			JSONObject o = State.ok("查询成功");
			o.put("fdmobile", target.mobile);
			o.put("nickname", target.nickname);
			o.put("headpath", target.headpath);
			return o;
		});
		b.route("fdapplyforsure.do", c -> {
			State.User u = c.user();
			State.User target = c.state.users.get(c.param("fdmobile"));
			if (target == null || target == u)
				throw new Backend.Fail("99", "无法添加该用户");
			State.FriendRequest r = new State.FriendRequest();
			r.id = c.state.nextId();
			r.from = u.mobile;
			r.to = target.mobile;
			r.remark = c.param("remark");
			r.fdMsg = c.param("fdmsg");
			r.createTime = State.now();
			c.state.requests.add(r);
			State.Message m = c.state.message(target.mobile, "sysinfo", "fdinfo", (u.nickname.isEmpty() ? u.mobile : u.nickname) + "请求添加您为好友");
			m.fdStatus = "N";
			m.fdmobile = u.mobile;
			JSONObject o = new JSONObject(true);
			o.put("res", "00");
			o.put("resMsg", "好友申请已发送");
			return o;
		});
		b.route("queryfdapplyfor.do", c -> {
			State.User u = c.user();
			JSONArray list = new JSONArray();
			for (State.FriendRequest r : c.state.requests) {
				if (!r.to.equals(u.mobile))
					continue;
				State.User from = c.state.users.get(r.from);
				JSONObject apply = new JSONObject(true);
				apply.put("id", r.id);
				apply.put("fdmobile", r.from);
				apply.put("remark", r.remark);
				apply.put("fdMsg", r.fdMsg);
				apply.put("fdStatus", r.fdStatus);
				JSONObject row = new JSONObject(true);
				row.put("fdapplyfor", apply);
				row.put("nickname", from.nickname);
				row.put("fdheadpath", from.headpath);
				list.add(row);
			}
			JSONObject o = State.ok("查询成功");
			o.put("resultList", list);
			return o;
		});
		b.route("friendadd.do", c -> {
			State.User u = c.user();
			State.User from = c.state.users.get(c.param("fdmobile"));
			if (from == null)
				throw new Backend.Fail("99", "该用户不存在");
			if (!u.friends.contains(from.mobile))
				u.friends.add(from.mobile);
			if (!from.friends.contains(u.mobile))
				from.friends.add(u.mobile);
			for (State.FriendRequest r : c.state.requests)
				if ((r.from.equals(from.mobile) && r.to.equals(u.mobile)) || (r.from.equals(u.mobile) && r.to.equals(from.mobile)))
					r.fdStatus = "R";
			c.state.message(from.mobile, "sysinfo", "fdsure", (u.nickname.isEmpty() ? u.mobile : u.nickname) + "已同意您的好友申请").fdmobile = u.mobile;
			return State.ok("添加好友成功");
		});
		b.route("friendquery.do", c -> {
			State.User u = c.user();
			JSONArray list = new JSONArray();
			for (String mobile : u.friends) {
				State.User f = c.state.users.get(mobile);
				JSONObject row = new JSONObject(true);
				row.put("fdmobile", f.mobile);
				row.put("nickname", f.nickname);
				row.put("score", f.score);
				row.put("remark", f.nickname);
				row.put("fdheadpath", f.headpath);
				row.put("winnum", f.winnum);
				list.add(row);
			}
			JSONObject o = State.ok("查询成功");
			o.put("resultlist", list);
			return o;
		});
		b.route("frienddelete.do", c -> {
			State.User u = c.user();
			String fd = c.param("fdmobile");
			if (!u.friends.remove(fd))
				throw new Backend.Fail("99", "对方不是您的好友");
			State.User f = c.state.users.get(fd);
			if (f != null)
				f.friends.remove(u.mobile);
			return State.ok("删除成功");
		});
		b.route("flowapplyfor.do", c -> {
			State.User u = c.user();
			State.User f = registered(c);
			c.state.message(f.mobile, "btinfo", "helpinfo", name(u) + "向您索要备胎流量").fdmobile = u.mobile;
			JSONObject o = new JSONObject(true);
			o.put("res", "00");
			o.put("resMsg", "索要成功");
			points(c, u, o);
			return o;
		});
		b.route("invitegame.do", c -> {
			State.User u = c.user();
			State.User f = registered(c);
			boolean dice = "bigorsmall".equals(c.param("gametype"));
			c.state.message(f.mobile, "sysinfo", dice ? "borsmall" : "drawlog",
					name(u) + (dice ? "邀请您一起玩猜大小" : "邀请您一起玩抽签")).fdmobile = u.mobile;
			JSONObject o = State.ok("邀请发送成功");
			if (points(c, u, o))
				o.put("resMsg", "赠送积分成功");
			return o;
		});
		b.route("drawblag.do", c -> {
			State.User u = c.user();
			State.User f = registered(c);
			c.state.message(f.mobile, "sysinfo", "drawblag", "【求签】" + u.mobile).fdmobile = u.mobile;
			return State.ok("求签消息已发送");
		});
		b.route("presentvirflow.do", c -> {
			State.User u = c.user();
			State.User f = c.state.users.get(c.param("fdmobile"));
			int flow = c.intParam("flownum");
			if (f == null)
				throw new Backend.Fail("99", "对方还未注册流量备胎");
			if (f == u || flow <= 0)
				throw new Backend.Fail("99", "赠送失败");
			if (!"江苏电信".equals(f.operator))
				throw new Backend.Fail("99", "暂时不得赠送给非江苏电信用户");
			c.state.credit(u, -flow, "presentvirflow", "赠送" + f.mobile + "备胎流量" + flow + "M");
			c.state.credit(f, flow, "presentvirflow", name(u) + "赠送备胎流量" + flow + "M");
			c.state.message(f.mobile, "btinfo", "preinfo", name(u) + "赠送您备胎流量" + flow + "M").fdmobile = u.mobile;
			JSONObject o = State.ok("赠送成功");
			points(c, u, o);
			o.put("virflow", u.virtualflow);
			int use = 0;
			for (State.LedgerEntry e : c.state.ledger)
				if (e.mobile.equals(u.mobile) && e.flowchange < 0)
					use -= e.flowchange;
			o.put("use", use);
			return o;
		});
		b.route("headupload.do", c -> head(c, c.user(), c.files.get("item")));
		b.route("presentvirflow", c -> {
			State.User u = c.state.users.get(State.plain(c.param("mobile")));
			if (u == null || !u.password.equals(c.param("password")))
				throw new Backend.Fail("99", "用户验证失败");
			return head(c, u, c.files.get("upload"));
		});
	}

	/** the registered user named by fdmobile */
	private static State.User registered(Call c) {
		State.User f = c.state.users.get(c.param("fdmobile"));
		if (f == null)
			throw new Backend.Fail("11", "该用户还未注册");
		return f;
	}

	private static String name(State.User u) {
		return u.nickname.isEmpty() ? u.mobile : u.nickname;
	}

	/** +2 behaviour points (capped): score, and scorefull once the month's cap is reached */
	private static boolean points(Call c, State.User u, JSONObject o) {
		boolean added = c.state.addPoints(u, 2);
		o.put("score", u.score);
		o.put("scorefull", added ? "" : "本月行为积分已满");
		return added;
	}

	/** stores an uploaded avatar under spare_wheel/ and makes it the user's head */
	private static JSONObject head(Call c, State.User u, byte[] png) {
		if (png == null || png.length == 0)
			throw new Backend.Fail("99", "上传失败");
		u.headpath = "head/" + u.mobile + "_" + c.state.nextId() + ".png";
		c.state.files.put("spare_wheel/" + u.headpath, png);
		JSONObject o = State.ok("上传成功");
		o.put("headpath", u.headpath);
		return o;
	}
}
