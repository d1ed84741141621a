/* Backend replacement (stand-in for the app's server): games with friends: dice PK and the relay lot. */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PkRelayApi {
	static final long DAY = 24L * 60 * 60 * 1000;
	static final int RELAY_SIZE = 5;

	/** one dice PK, kept once for both sides; res and status as the challenger sees them */
	static class Pk {
		int id, flow;
		String challenger, challenged, mynum, fdnum = "", res = "", status = "N", createTime;
		boolean deletedByChallenger, deletedByChallenged;
	}

	/** one relay lot of its owner: the friends who relayed, in order */
	public static class Relay {
		String owner;
		public String startTime;
		final List<JSONObject> participants = new ArrayList<>();
		final Set<String> invited = new HashSet<>();
		boolean completed;
	}

	static void register(Backend b) {
		List<Pk> pks = new ArrayList<>();
		Map<String, Relay> relays = b.state.relays;

		// ---- dice PK (server-api 4.3) ----
		b.route("dicepk.do", c -> {
			State.User u = c.user();
			int flow = c.intParam("flow");
			if (flow != 1 && flow != 2 && flow != 5 && flow != 10)
				throw new Backend.Fail("99", "押注额度错误");
			State.User fd = c.state.users.get(c.param("fdmobile"));
			if (fd == null || !u.friends.contains(fd.mobile))
				throw new Backend.Fail("99", "对方不是您的好友");
			c.state.credit(u, -flow, "pkgame", "向好友" + fd.mobile + "发起PK押注");
			Pk pk = new Pk();
			pk.id = c.state.nextId();
			pk.challenger = u.mobile;
			pk.challenged = fd.mobile;
			pk.flow = flow;
			pk.mynum = roll(c.state);
			pk.createTime = State.now();
			pks.add(pk);
			c.state.message(fd.mobile, "sysinfo", "pk", "【PK】好友" + u.mobile + "向您发起" + flow + "M流量PK，快去应战吧！");
			return State.ok(pk.mynum);
		});
		b.route("dicerespk.do", c -> {
			State.User u = c.user();
			int id = c.intParam("id");
			Pk pk = null;
			for (Pk p : pks)
				if (p.id == id && p.challenged.equals(u.mobile) && p.status.equals("N"))
					pk = p;
			if (pk == null)
				throw new Backend.Fail("99", "该挑战已失效");
			if (u.virtualflow < pk.flow)
				throw new Backend.Fail("99", "备胎流量不足");
			State.User challenger = c.state.users.get(pk.challenger);
			pk.fdnum = roll(c.state);
			int mine = sum(pk.fdnum), theirs = sum(pk.mynum);
			String answer;
			if (theirs > mine) {
				pk.res = "win";
				answer = "输了";
				c.state.credit(u, -pk.flow, "pkgame", "应战好友" + pk.challenger + "失败");
				c.state.credit(challenger, 2 * pk.flow, "pkgame", "好友" + u.mobile + "应战，PK胜利");
				challenger.winnum++;
			} else if (theirs < mine) {
				pk.res = "lose";
				answer = "赢了";
				c.state.credit(u, pk.flow, "pkgame", "应战好友" + pk.challenger + "胜利");
				u.winnum++;
			} else {
				pk.res = "dogfall";
				answer = "平局";
				c.state.credit(challenger, pk.flow, "pkgame", "与好友" + u.mobile + "PK平局，返还押注");
			}
			pk.status = "Y";
			JSONObject o = State.ok(answer);
			o.put("mynum", pk.fdnum);
			return o;
		});
		b.route("querydicepk.do", c -> {
			State.User u = c.user();
			JSONArray list = new JSONArray();
			for (Pk p : pks)
				if (p.challenger.equals(u.mobile) && !p.deletedByChallenger)
					list.add(row(p, u.mobile, p.challenged, p.mynum, p.fdnum));
			return answer(list);
		});
		b.route("querydiceres.do", c -> {
			State.User u = c.user();
			String from = c.param("fdmobile");
			JSONArray list = new JSONArray();
			for (Pk p : pks) {
				if (!p.challenged.equals(u.mobile) || !p.status.equals("N") || (!from.isEmpty() && !from.equals(p.challenger)))
					continue;
				JSONObject o = new JSONObject(true);
				o.put("id", p.id);
				o.put("mobile", u.mobile);
				o.put("fdmobile", p.challenger);
				o.put("flow", p.flow);
				o.put("soursenum", p.mynum);
				o.put("acceptnum", "");
				o.put("createTime", p.createTime);
				list.add(o);
			}
			return answer(list);
		});
		b.route("queryfddiceres.do", c -> {
			State.User u = c.user();
			JSONArray list = new JSONArray();
			for (Pk p : pks)
				if (p.challenged.equals(u.mobile) && !p.deletedByChallenged)
					list.add(row(p, u.mobile, p.challenger, p.fdnum, p.mynum));
			return answer(list);
		});
		b.route("deletedicepk.do", c -> {
			State.User u = c.user();
			int id = c.intParam("id");
			String status = c.param("status");
			for (Pk p : pks) {
				if (p.id != id)
					continue;
				if (status.equals("T") && p.challenger.equals(u.mobile)) {
					if (p.status.equals("Y"))
						p.status = "T";
					return State.ok("修改成功");
				}
				if (status.equals("D") && p.challenger.equals(u.mobile)) {
					p.deletedByChallenger = true;
					return State.ok("删除成功");
				}
				if (status.equals("D") && p.challenged.equals(u.mobile)) {
					p.deletedByChallenged = true;
					return State.ok("删除成功");
				}
			}
			throw new Backend.Fail("99", "没有该PK记录");
		});

		// ---- relay lot (server-api 4.5): interface.do?action=..., numbers AES-encrypted ----
		b.route("interface.do?pulish", c -> {
			State.User u = c.state.users.get(State.plain(c.param("mobile")));
			JSONObject o = new JSONObject(true);
			if (u == null) {
				o.put("result", "请先登录");
				return o;
			}
			Relay r = relays.get(u.mobile);
			if (r == null || r.completed || expired(r)) {
				r = new Relay();
				r.owner = u.mobile;
				r.startTime = State.now();
				relays.put(u.mobile, r);
			}
			o.put("result", "success");
			return o;
		});
		b.route("interface.do?getIcons", c -> {
			Relay r = relays.get(State.plain(c.param("mobile")));
			JSONObject o = new JSONObject(true);
			if (r == null || r.participants.isEmpty()) {
				o.put("result", "还没有接力的好友");
			} else if (!r.completed && r.participants.size() < RELAY_SIZE && expired(r)) {
				o.put("state", "3");
				o.put("result", "接力已超时，请重新发起接力签");
			} else {
				o.put("result", new JSONArray(new ArrayList<Object>(r.participants)));
			}
			return o;
		});
		b.route("interface.do?gettime", c -> {
			Relay r = relays.get(State.plain(c.param("mobile")));
			JSONObject o = new JSONObject(true);
			o.put("result", r == null ? "error" : r.startTime);
			return o;
		});
		b.route("interface.do?replay", c -> {
			String phone = State.plain(c.param("phone"));
			Relay r = relays.get(State.plain(c.param("fromuser")));
			JSONObject o = new JSONObject(true);
			boolean in = false;
			if (r != null)
				for (JSONObject p : r.participants)
					in |= p.getString("phone").equals(phone);
			if (r == null) {
				o.put("state", "1");
				o.put("result", "好友还没有发起接力签");
			} else if (r.owner.equals(phone)) {
				o.put("state", "2");
				o.put("result", "不能为自己接力哦");
			} else if (in) {
				o.put("state", "2");
				o.put("result", "您已经接力过了");
			} else if (r.participants.size() >= RELAY_SIZE) {
				o.put("state", "1");
				o.put("result", "接力人数已满");
			} else if (expired(r)) {
				o.put("state", "4");
				o.put("result", "接力超时，接力失败");
			} else {
				State.User helper = c.state.users.get(phone);
				JSONObject p = new JSONObject(true);
				p.put("icon", "http://203.0.113.10/spare_wheel/" + (helper == null ? "" : helper.headpath));
				p.put("phone", phone);
				p.put("addtime", State.now());
				r.participants.add(p);
				o.put("state", "0");
				o.put("result", "接力成功");
				o.put("pm", String.valueOf(r.participants.size()));
			}
			return o;
		});
		b.route("interface.do?relaysendmsg", c -> {
			State.User u = c.state.users.get(State.plain(c.param("mobile")));
			if (u == null || !u.password.equals(c.param("password")))
				throw new Backend.Fail("99", "用户验证失败");
			Relay r = relays.get(u.mobile);
			if (r == null || r.completed || expired(r))
				throw new Backend.Fail("99", "请先发起接力签");
			List<String> sent = new ArrayList<>();
			boolean any = false;
			for (String fd : c.param("fdmobile").replace("[", "").replace("]", "").split(",")) {
				fd = fd.trim();
				if (fd.isEmpty())
					continue;
				if (!u.friends.contains(fd)) {
					sent.add(fd + "不是您的好友，邀请失败");
				} else if (r.invited.add(fd)) {
					c.state.message(fd, "sysinfo", "relayinfo", "【接力签】" + u.mobile);
					sent.add(fd + "邀请成功");
					any = true;
				}
			}
			if (!any && sent.isEmpty()) {
				JSONObject o = new JSONObject(true);
				o.put("result", "好友已全部邀请过");
				return o;
			}
			return State.ok(sent.toString());
		});
		b.route("relaysuc.do", c -> {
			State.User u = c.user();
			Relay r = relays.get(c.param("sucmobile"));
			boolean in = false;
			if (r != null)
				for (JSONObject p : r.participants)
					in |= p.getString("phone").equals(u.mobile);
			if (r == null || !in || r.participants.size() < RELAY_SIZE)
				throw new Backend.Fail("99", "接力还未完成");
			if (r.completed)
				throw new Backend.Fail("99", "接力签已送出");
			r.completed = true;
			c.state.message(r.owner, "sysinfo", "relaysuc", "您的接力签已集齐" + RELAY_SIZE + "位好友接力，送你一只“上上签”，快去打开吧！");
			return State.ok("接力完成");
		});
	}

	static boolean expired(Relay r) {
		try {
			return System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(r.startTime).getTime() > DAY;
		} catch (ParseException e) {
			return true;
		}
	}

	static String roll(State state) {
		return (state.random.nextInt(6) + 1) + "," + (state.random.nextInt(6) + 1) + "," + (state.random.nextInt(6) + 1);
	}

	static int sum(String dice) {
		int s = 0;
		for (String d : dice.split(","))
			s += Integer.parseInt(d);
		return s;
	}

	/** a PK as one side sees it: mynum the viewer's dice, fdnum the other side's */
	static JSONObject row(Pk p, String me, String other, String mynum, String fdnum) {
		JSONObject o = new JSONObject(true);
		o.put("id", p.id);
		o.put("mobile", me);
		o.put("fdmobile", other);
		o.put("flow", p.flow);
		o.put("mynum", mynum);
		o.put("fdnum", fdnum);
		o.put("res", p.res);
		o.put("status", p.status);
		o.put("createTime", p.createTime);
		return o;
	}

	static JSONObject answer(JSONArray list) {
		JSONObject o = State.ok("");
		o.put("resultMsg", list);
		return o;
	}
}
