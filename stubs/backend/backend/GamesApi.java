/* Backend replacement (stand-in for the app's server): the single-player games: dice, draw lots, guess the sum. */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GamesApi {
	/** the lot values and their weights (out of 100) */
	private static final int[] LOTS = { 0, 1, 2, 5, 10, 100 };
	private static final int[] LOT_WEIGHTS = { 30, 35, 20, 10, 4, 1 };
	/** payout in M of a hit on the sum 3..18, the same table the app shows */
	private static final int[] SUM_PAYOUT = { 240, 80, 40, 25, 16, 12, 10, 9, 9, 10, 12, 16, 25, 40, 80, 240 };

	/** a guess-the-sum round */
	static class GuessRecord {
		int id, gameflow, resflow;
		String mobile, createTime, gamenum, resnum, status = "Y";
		boolean deleted;
	}

	static void register(Backend b) {
		/** own lots bought and not yet opened, by mobile */
		Map<String, Integer> tickets = new HashMap<>();
		List<GuessRecord> guesses = new ArrayList<>();

		b.route("playgame.do", c -> {
			State.User u = c.user();
			String option = c.param("option");
			int flow = c.intParam("flow");
			if (!option.equals("big") && !option.equals("small"))
				throw new Backend.Fail("99", "请选择押大或押小");
			if (flow < 1 || flow > 200)
				throw new Backend.Fail("99", "押注额度须在1M至200M之间");
			if (flow > u.virtualflow)
				throw new Backend.Fail("99", "当前备胎流量不足，请充值");
			int[] points = throwDice(c.state);
			int sum = points[0] + points[1] + points[2];
			boolean win = (sum >= 11) == option.equals("big");
			int change = win ? flow : -flow;
			c.state.credit(u, change, "game", "比大小" + (win ? "赢" : "输") + flow + "M");
			c.state.gameRecord(u, "bigsmallgame", change, "");
			JSONObject o = State.ok(win ? "恭喜您赢了" : "很遗憾您输了");
			o.put("point1", String.valueOf(points[0]));
			o.put("point2", String.valueOf(points[1]));
			o.put("point3", String.valueOf(points[2]));
			o.put("flow", u.virtualflow);
			o.put("use", flow);
			return o;
		});
		b.route("gamerecordquery.do", c -> {
			State.User u = c.user();
			String gametype = c.param("gametype");
			if (gametype.equals("bigorsmall"))
				gametype = "bigsmallgame";
			JSONArray list = new JSONArray();
			for (int i = c.state.gameRecords.size() - 1; i >= 0; i--) {
				State.GameRecord r = c.state.gameRecords.get(i);
				if (r.deleted || !r.mobile.equals(u.mobile) || !r.gametype.equals(gametype))
					continue;
				JSONObject row = new JSONObject(true);
				row.put("id", r.id);
				row.put("gametype", r.gametype);
				row.put("mobile", r.mobile);
				row.put("status", r.status);
				row.put("flowchange", r.flowchange);
				row.put("createTime", r.createTime);
				row.put("interact", r.interact);
				list.add(row);
			}
			JSONObject o = State.ok("查询成功");
			o.put("resultList", list);
			return o;
		});
		b.route("gamerecordupdate.do", c -> {
			State.User u = c.user();
			int id = c.intParam("id");
			for (State.GameRecord r : c.state.gameRecords)
				if (r.id == id && r.mobile.equals(u.mobile) && !r.deleted) {
					r.deleted = true;
					return State.ok("删除成功");
				}
			throw new Backend.Fail("99", "该记录不存在");
		});
		b.route("gameexchange.do", c -> {
			State.User u = c.user();
			String fdmobile = c.param("fdmobile");
			State.User friend = null;
			if (!fdmobile.isEmpty()) {
				friend = c.state.users.get(fdmobile);
				if (friend == null)
					throw new Backend.Fail("11", "该用户还未注册");
				if (friend == u)
					throw new Backend.Fail("11", "不能赠送给自己");
			}
			if (u.virtualflow < 1)
				throw new Backend.Fail("99", "备胎流量不足，请充值");
			if (friend == null) {
				c.state.credit(u, -1, "game", "兑换抽签1次");
				tickets.merge(u.mobile, 1, Integer::sum);
			} else {
				c.state.credit(u, -1, "game", "赠送好友" + friend.mobile + "抽签1次");
				State.Message m = c.state.message(friend.mobile, "sysinfo", "drawgame",
						(u.nickname.isEmpty() ? u.mobile : u.nickname) + "送你一只“上上签”");
				m.fdmobile = u.mobile;
			}
			JSONObject o = State.ok(friend == null ? "兑换成功" : "赠送成功");
			o.put("flow", u.virtualflow);
			return o;
		});
		b.route("drawgame.do", c -> {
			State.User u = c.user();
			String msgid = c.param("msgid");
			boolean relay = "-1".equals(c.param("jl"));
			State.Message gift = null;
			if (msgid.isEmpty()) {
				if (tickets.getOrDefault(u.mobile, 0) < 1)
					throw new Backend.Fail("99", "抽签次数不足，请先兑换");
			} else {
				int id = c.intParam("msgid");
				for (State.Message m : c.state.messages)
					if (m.id == id && m.recipient.equals(u.mobile)
							&& m.sType.equals(relay ? "relaysuc" : "drawgame"))
						gift = m;
				if (gift == null)
					throw new Backend.Fail("99", "没有找到这只签");
				if (!gift.changeflow.isEmpty())
					throw new Backend.Fail("99", "这是已开过的签哦~");
			}
			int value = drawLot(c.state);
			String interact = sameLot(c.state, u, value);
			if (gift == null)
				tickets.merge(u.mobile, -1, Integer::sum);
			else {
				gift.changeflow = String.valueOf(value);
				gift.interact = interact;
			}
			if (value > 0)
				c.state.credit(u, value, "game", (relay ? "接力签" : "抽签") + "获得" + value + "M");
			c.state.gameRecord(u, relay ? "jlgame" : "drawgame", value, interact);
			JSONObject o = State.ok(String.valueOf(value));
			o.put("interact", interact);
			o.put("flow", u.virtualflow);
			return o;
		});
		b.route("sumgame.do", c -> {
			State.User u = c.user();
			String num = c.param("num").trim();
			List<Integer> picks = new ArrayList<>();
			if (num.startsWith("[") && num.endsWith("]") && num.length() > 2)
				for (String s : num.substring(1, num.length() - 1).split(",")) {
					int pick;
					try {
						pick = Integer.parseInt(s.trim());
					} catch (NumberFormatException e) {
						pick = 0;
					}
					if (pick < 3 || pick > 18 || picks.contains(pick))
						throw new Backend.Fail("99", "投注的和值不正确");
					picks.add(pick);
				}
			if (picks.isEmpty() || picks.size() > 8)
				throw new Backend.Fail("99", "每局可选1至8个和值");
			int cost = 2 * picks.size();
			c.state.credit(u, -cost, "game", "猜和值投注" + picks.size() + "注");
			int[] points = throwDice(c.state);
			int sum = points[0] + points[1] + points[2];
			int payout = picks.contains(sum) ? SUM_PAYOUT[sum - 3] : 0;
			if (payout > 0)
				c.state.credit(u, payout, "game", "猜和值猜中" + sum + "获得" + payout + "M");
			GuessRecord r = new GuessRecord();
			r.id = c.state.nextId();
			r.mobile = u.mobile;
			r.createTime = State.now();
			r.gamenum = num.substring(1, num.length() - 1);
			r.gameflow = cost;
			r.resnum = points[0] + "," + points[1] + "," + points[2];
			r.resflow = payout;
			guesses.add(r);
			return State.ok("[" + r.resnum + "]");
		});
		b.route("sumgamequery.do", c -> {
			State.User u = c.user();
			JSONArray list = new JSONArray();
			for (int i = guesses.size() - 1; i >= 0; i--) {
				GuessRecord r = guesses.get(i);
				if (r.deleted || !r.mobile.equals(u.mobile))
					continue;
				JSONObject row = new JSONObject(true);
				row.put("id", r.id);
				row.put("mobile", r.mobile);
				row.put("createTime", r.createTime);
				row.put("gamenum", r.gamenum);
				row.put("gameflow", r.gameflow);
				row.put("resnum", r.resnum);
				row.put("resflow", r.resflow);
				row.put("status", r.status);
				list.add(row);
			}
			JSONObject o = new JSONObject(true);
			o.put("result", "00");
			o.put("resultMsg", list);
			return o;
		});
		b.route("sumgamedelete.do", c -> {
			State.User u = c.user();
			int id = c.intParam("id");
			for (GuessRecord r : guesses)
				if (r.id == id && r.mobile.equals(u.mobile) && !r.deleted) {
					r.deleted = true;
					return State.ok("删除成功");
				}
			throw new Backend.Fail("99", "该记录不存在");
		});
	}

	private static int[] throwDice(State state) {
		return new int[] { 1 + state.random.nextInt(6), 1 + state.random.nextInt(6), 1 + state.random.nextInt(6) };
	}

	private static int drawLot(State state) {
		int n = state.random.nextInt(100);
		for (int i = 0; i < LOTS.length; i++) {
			n -= LOT_WEIGHTS[i];
			if (n < 0)
				return LOTS[i];
		}
		return 0;
	}

	/** the name of a friend who drew a lot of the same value (the latest such draw), or "" */
	private static String sameLot(State state, State.User u, int value) {
		for (int i = state.gameRecords.size() - 1; i >= 0; i--) {
			State.GameRecord r = state.gameRecords.get(i);
			if (r.gametype.equals("drawgame") && r.flowchange == value && u.friends.contains(r.mobile)) {
				State.User friend = state.users.get(r.mobile);
				return friend.nickname.isEmpty() ? friend.mobile : friend.nickname;
			}
		}
		return "";
	}
}
