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
	}
}
