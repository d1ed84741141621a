/*
 * Backend replacement (stand-in for the app's server): the state it keeps in memory, shared by the
 * request handlers of every part of the app.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class State {
	/** the key the app's AES class encrypts with for this server */
	private static final String AES_KEY = "torvotiastroe.16";
	public static final int POINTS_CAP = 100;

	public static class User {
		public String mobile, password, token = "", nickname = "", gender = "", birthday = "", address = "", headpath = "";
		public String operator = "江苏电信", flowsee = "";
		public boolean profileDone, firstRegister = true;
		public int score, monthlyPoints, virtualflow, warnnum = 90, winnum;
		/** this month's package: total and used, in M */
		public int planTotal = 1024, planUsed = 300;
		public String lastWarnMonth = "";
		public final List<String> friends = new ArrayList<>();
	}

	public static class FriendRequest {
		public int id;
		public String from, to, remark, fdMsg, fdStatus = "N", createTime;
	}

	public static class Message {
		public int id;
		public String recipient, type, sType, content, createTime, msgStatus = "N", fdStatus = "", fdmobile = "";
		public String changeflow = "", interact = "";
	}

	public static class LedgerEntry {
		public int id;
		public String mobile, type, content, createTime;
		public int price, flowchange;
	}

	public final Map<String, User> users = new LinkedHashMap<>();
	/** mobile -> the last SMS code sent */
	public final Map<String, String> codes = new HashMap<>();
	public final List<FriendRequest> requests = new ArrayList<>();
	public final List<Message> messages = new ArrayList<>();
	public final List<LedgerEntry> ledger = new ArrayList<>();
	/** rule type -> HTML */
	public final Map<String, String> rules = new HashMap<>();
	/** activities and banners: id, type, status, img, title, url, city, create_time */
	public final List<JSONObject> acts = new ArrayList<>();
	/** served files: "spare_sys/x.png", "spare_wheel/head/..", "update.xml", ... */
	public final Map<String, byte[]> files = new HashMap<>();
	/** a log of requests that are only recorded: recordlogin, pagevisit, feedback */
	public final List<JSONObject> records = new ArrayList<>();
	public final Random random = new Random();
	/** the relay lots by owner (PkRelayApi) */
	public final Map<String, PkRelayApi.Relay> relays = new HashMap<>();
	private int nextId = 1;

	public State() {
		for (String type : new String[] { "game", "cq_game", "zs", "pkgz", "guessgz", "relay_game", "prizeact_gz",
				"prizeact_time", "add_flow_mobile", "czts", "ditime_add_flow", "jfdh", "btllxq", "mobile_dg", "td",
				"pc_dg", "jf" })
			rules.put(type, "<p>规则(" + type + ")：以活动页面说明为准。</p>");
		addAct("startact", "", "欢迎使用流量备胎", "start.png");
		addAct("birthdayact", "", "生日快乐", "birthday.png");
		addAct("lz", "http://portal.example/act/1.html", "备胎流量送不停", "banner1.png");
		addAct("lz", "http://portal.example/act/2.html", "邀请好友赚积分", "banner2.png");
		addAct("act", "http://portal.example/act/3.html", "每日签到领流量", "act3.png");
		for (JSONObject act : acts)
			files.put("spare_sys/" + act.getString("img"), Png.solid(64, 32, act.getString("img").hashCode()));
		setUpdate(1, "N");
		files.put("llbt.apk", Png.solid(16, 16, 7));
	}

	private void addAct(String type, String url, String title, String img) {
		JSONObject act = new JSONObject(true);
		act.put("id", nextId());
		act.put("type", type);
		act.put("status", "Y");
		act.put("img", img);
		act.put("title", title);
		act.put("url", url);
		act.put("city", "");
		act.put("create_time", now());
		acts.add(act);
	}

	/** the version file the update checks read; version 1 is the app's own */
	public void setUpdate(int version, String flag) {
		files.put("update.xml", ("<update><version>" + version + "</version>"
				+ "<url>http://203.0.113.10/js_beitai_android/version/llbt.apk</url>"
				+ "<description>新版本" + version + "：修复问题，提升体验</description><flag>" + flag + "</flag></update>")
				.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	public int nextId() {
		return nextId++;
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** the user of a mobile, registered on first use */
	public User userFor(String mobile) {
		User u = users.get(mobile);
		if (u == null) {
			u = new User();
			u.mobile = mobile;
			u.password = Long.toHexString(random.nextLong());
			users.put(mobile, u);
		}
		return u;
	}

	/** the userList object of login and userquery */
	public static JSONObject userList(User u) {
		JSONObject o = new JSONObject(true);
		o.put("mobile", u.mobile);
		o.put("password", u.password);
		o.put("nickname", u.nickname);
		o.put("gender", u.gender);
		o.put("birthday", u.birthday);
		o.put("address", u.address);
		o.put("headpath", u.headpath);
		o.put("score", u.score);
		o.put("virtualflow", u.virtualflow);
		o.put("warnnum", u.warnnum);
		o.put("operator", u.operator);
		return o;
	}

	/** changes a spare-flow balance and writes the ledger row; refuses an overdraft */
	public void credit(User u, int flowchange, String type, String content) {
		if (u.virtualflow + flowchange < 0)
			throw new Backend.Fail("99", "备胎流量不足");
		u.virtualflow += flowchange;
		LedgerEntry e = new LedgerEntry();
		e.id = nextId();
		e.mobile = u.mobile;
		e.type = type;
		e.content = content;
		e.flowchange = flowchange;
		e.createTime = now();
		ledger.add(e);
	}

	/** adds behaviour points up to the monthly cap; false when the cap was already reached */
	public boolean addPoints(User u, int points) {
		if (u.monthlyPoints >= POINTS_CAP)
			return false;
		u.monthlyPoints += points;
		u.score += points;
		return true;
	}

	public Message message(String recipient, String type, String sType, String content) {
		Message m = new Message();
		m.id = nextId();
		m.recipient = recipient;
		m.type = type;
		m.sType = sType;
		m.content = content;
		m.createTime = now();
		messages.add(m);
		return m;
	}

	public static JSONObject ok(String msg) {
		JSONObject o = new JSONObject(true);
		o.put("result", "00");
		o.put("resultMsg", msg);
		return o;
	}

	/** a number as the app sends it: 11 digits plain, otherwise AES-encrypted hex */
	public static String plain(String value) {
		if (value.matches("\\d{11}"))
			return value;
		try {
			byte[] in = new byte[value.length() / 2];
			for (int i = 0; i < in.length; i++)
				in[i] = (byte) Integer.parseInt(value.substring(2 * i, 2 * i + 2), 16);
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes("UTF-8"), "AES"));
			return new String(c.doFinal(in), "UTF-8");
		} catch (Exception e) {
			throw new Backend.Fail("99", "参数错误");
		}
	}

	/** a played game: bigsmallgame, drawgame or jlgame; shared by the single-player games and the relay */
	public static class GameRecord {
		public int id, flowchange;
		public String mobile, gametype, status = "Y", interact = "", createTime;
		public boolean deleted;
	}

	public final List<GameRecord> gameRecords = new ArrayList<>();

	public GameRecord gameRecord(User u, String gametype, int flowchange, String interact) {
		GameRecord r = new GameRecord();
		r.id = nextId();
		r.mobile = u.mobile;
		r.gametype = gametype;
		r.flowchange = flowchange;
		r.interact = interact;
		r.createTime = now();
		gameRecords.add(r);
		return r;
	}
}
