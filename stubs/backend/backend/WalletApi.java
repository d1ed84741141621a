/* Backend replacement (stand-in for the app's server): the spare-flow wallet: orders, packages, transfers, refunds, points. */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WalletApi {
	/** a purchase order of /createorder.do; credited once by /virtualfloworder.do */
	public static class Order {
		public String ordernum, mobile, payway, paytype, createTime;
		public int proid;
		public boolean credited;
	}

	/** the wallet's own records, one set per Backend */
	public static class Wallet {
		/** packages for sale: id, type, flow (M), price (yuan), explain */
		public final List<JSONObject> products = new ArrayList<>();
		public final Map<String, Order> orders = new LinkedHashMap<>();
		/** flow frozen for a later date: mobile, flow, nexttime */
		public final List<JSONObject> reservations = new ArrayList<>();
		/** refunds to a payment account: mobile, payway, account, virflow, realname */
		public final List<JSONObject> refunds = new ArrayList<>();
		/** points exchanged for phone credit: mobile, yuan */
		public final List<JSONObject> credits = new ArrayList<>();
	}

	/** the wallet records of each Backend */
	public static final Map<Backend, Wallet> WALLETS = new java.util.concurrent.ConcurrentHashMap<>();

	static void register(Backend b) {
		Wallet w = new Wallet();
		WALLETS.put(b, w);
		product(w, 1, 100, 5, "100M备胎流量，当月有效");
		product(w, 2, 300, 10, "300M备胎流量，当月有效");
		product(w, 3, 500, 15, "500M备胎流量，当月有效");
		product(w, 4, 1024, 25, "1G备胎流量，当月有效");

		b.route("orderquery.do", c -> {
			State.User u = c.user();
			JSONArray list = new JSONArray();
			for (int i = c.state.ledger.size() - 1; i >= 0; i--) {
				State.LedgerEntry e = c.state.ledger.get(i);
				if (!e.mobile.equals(u.mobile))
					continue;
				JSONObject row = new JSONObject(true);
				row.put("createTime", e.createTime);
				row.put("flowchange", String.valueOf(e.flowchange));
				row.put("mobile", e.mobile);
				row.put("content", e.content);
				row.put("price", e.price == 0 ? "" : String.valueOf(e.price));
				row.put("type", e.type);
				list.add(row);
			}
			JSONObject o = State.ok("查询成功");
			o.put("resultList", list);
			return o;
		});
		b.route("virtualmealquery.do", c -> {
			c.user();
			JSONObject o = State.ok("查询成功");
			o.put("resultList", new JSONArray(new ArrayList<Object>(w.products)));
			return o;
		});
		b.route("createorder.do", c -> {
			State.User u = c.user();
			String ordernum = c.param("ordernum");
			if (ordernum.isEmpty() || w.orders.containsKey(ordernum))
				throw new Backend.Fail("99", "订单号无效");
			product(w, c.intParam("proid"));
			Order order = new Order();
			order.ordernum = ordernum;
			order.mobile = u.mobile;
			order.payway = c.param("payway");
			order.paytype = c.param("paytype");
			order.proid = c.intParam("proid");
			order.createTime = State.now();
			w.orders.put(ordernum, order);
			return State.ok("订单创建成功");
		});
		b.route("virtualfloworder.do", c -> {
			State.User u = c.user();
			if (c.param("ordernum").isEmpty()) {
				// a prize credited by the red-packet activity
				int flow = c.intParam("flow");
				if (flow <= 0)
					throw new Backend.Fail("99", "参数错误");
				c.state.credit(u, flow, "prize", "活动奖励" + flow + "M备胎流量");
				JSONObject o = State.ok("赠送成功");
				o.put("flow", u.virtualflow);
				return o;
			}
			Order order = w.orders.get(c.param("ordernum"));
			if (order == null || !order.mobile.equals(u.mobile) || order.proid != c.intParam("id"))
				throw new Backend.Fail("99", "订单不存在");
			if (order.credited)
				throw new Backend.Fail("99", "订单已充值");
			JSONObject p = product(w, order.proid);
			c.state.credit(u, p.getIntValue("flow"), "order", "订购" + p.getString("explain"));
			c.state.ledger.get(c.state.ledger.size() - 1).price = p.getIntValue("price");
			order.credited = true;
			JSONObject o = State.ok("订购成功");
			o.put("flow", u.virtualflow);
			return o;
		});
		b.route("virtualtophone.do", c -> {
			State.User u = c.user();
			String target = c.param("fdmobile").isEmpty() ? u.mobile : c.param("fdmobile");
			if (!target.matches("\\d{11}"))
				return State.ok("10001");
			int flow = c.intParam("flow");
			if (!Arrays.asList(100, 150, 200, 500, 1024).contains(flow))
				return State.ok("10003");
			c.state.credit(u, -flow, "tophone", "充值" + flow + "M流量至手机" + target);
			if (!target.equals(u.mobile) && c.state.users.containsKey(target))
				c.state.message(target, "btinfo", "virtofdpho", u.mobile + "为您的手机充值了" + flow + "M流量");
			return State.ok("00000");
		});
		b.route("nextmonth.do", c -> {
			State.User u = c.user();
			int flow = c.intParam("flow");
			if (!Arrays.asList(200, 500, 1024).contains(flow))
				throw new Backend.Fail("99", "冻结额度不正确");
			LocalDate date;
			try {
				date = LocalDate.parse(c.param("nexttime"));
			} catch (DateTimeParseException e) {
				throw new Backend.Fail("99", "生效日期不正确");
			}
			LocalDate today = LocalDate.now();
			if (!date.isAfter(today) || date.isAfter(today.plusMonths(2).withDayOfMonth(today.plusMonths(2).lengthOfMonth())))
				throw new Backend.Fail("99", "请设置明天至下下月底之间的生效日期");
			c.state.credit(u, -flow, "nextmonth", "冻结" + flow + "M流量于" + date + "生效");
			JSONObject r = new JSONObject(true);
			r.put("mobile", u.mobile);
			r.put("flow", flow);
			r.put("nexttime", date.toString());
			w.reservations.add(r);
			JSONObject o = State.ok("冻结成功");
			o.put("flow", u.virtualflow);
			return o;
		});
		b.route("drawback.do", c -> {
			State.User u = c.user();
			String account = c.param("account");
			if (account.isEmpty())
				throw new Backend.Fail("98", "请输入支付账号");
			int virflow = c.intParam("virflow");
			if (virflow <= 0)
				throw new Backend.Fail("98", "退款流量不正确");
			if (virflow > u.virtualflow)
				throw new Backend.Fail("98", "备胎流量不足，无法退款");
			c.state.credit(u, -virflow, "drawback", "退款" + virflow + "M流量至账户" + account);
			JSONObject r = new JSONObject(true);
			r.put("mobile", u.mobile);
			r.put("payway", c.param("payway"));
			r.put("account", account);
			r.put("virflow", virflow);
			r.put("realname", c.param("realname"));
			w.refunds.add(r);
			JSONObject o = State.ok("退款申请成功");
			o.put("flow", u.virtualflow);
			return o;
		});
		b.route("socreconvert.do", c -> {
			State.User u = c.user();
			String type = c.param("type");
			if (!type.equals("toflow") && !type.equals("toexpen"))
				throw new Backend.Fail("99", "兑换类型不正确");
			if (u.score < 500)
				throw new Backend.Fail("99", "积分不足500，无法兑换");
			u.score -= 500;
			String msg;
			if (type.equals("toflow")) {
				c.state.credit(u, 50, "socreconvert", "500积分兑换50M备胎流量");
				msg = "兑换成功，50M流量已存入您的备胎账户";
			} else {
				JSONObject r = new JSONObject(true);
				r.put("mobile", u.mobile);
				r.put("yuan", 5);
				w.credits.add(r);
				msg = "兑换成功，5元话费将充值到您的手机";
			}
			JSONObject o = State.ok(msg);
			o.put("score", u.score);
			return o;
		});
	}

	private static void product(Wallet w, int id, int flow, int price, String explain) {
		JSONObject p = new JSONObject(true);
		p.put("id", id);
		p.put("type", "pc_flow");
		p.put("flow", flow);
		p.put("price", price);
		p.put("explain", explain);
		w.products.add(p);
	}

	private static JSONObject product(Wallet w, int id) {
		for (JSONObject p : w.products)
			if (p.getIntValue("id") == id)
				return p;
		throw new Backend.Fail("99", "套餐不存在");
	}
}
