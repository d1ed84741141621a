/*
 * Maps the app's value objects to rows of tables served by the content provider at authority
 * com.torvotia.stroe.provider, one table per object type. Each type has a private pair of
 * converters, one turning the current Cursor row into an object and one turning an object into
 * ContentValues with the same column keys. The public insert, query, update and delete methods
 * build the table URI with getUri and pass these values through the single ContentResolver given
 * to the constructor. Queries copy every row into a new list before closing the cursor, and failed
 * inserts are only logged under the tag "llbt".
 */
package com.torvotia.stroe.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.torvotia.stroe.view.MessageInfo;
import com.torvotia.stroe.view.MobileFlow;
import com.torvotia.stroe.view.Msginfo;
import com.torvotia.stroe.view.OrderInfo;
import com.torvotia.stroe.view.SixMonth;
import com.torvotia.stroe.vo.Act;
import com.torvotia.stroe.vo.CircleFriends;
import com.torvotia.stroe.vo.FlowInfo;
import com.torvotia.stroe.vo.GameDetail;
import com.torvotia.stroe.vo.GuessRecord;
import com.torvotia.stroe.vo.Rule;

import java.util.ArrayList;
import java.util.List;

public class DBAccess {

	/**
	 * Shared by every method; all reads and writes go through it, so the provider behind the
	 * authority in getUri must be reachable from the resolver's context.
	 */
	private ContentResolver cr;

	public DBAccess(ContentResolver cr) {
		this.cr = cr;
	}

	public Uri getUri(String table) {

		return Uri.parse("content://com.torvotia.stroe.provider/" + table);
	}

	// 规则
	private Rule getRuleCursor(Cursor c) {
		// Reads the row the cursor is already on, so the caller must have moved it with
		// moveToNext; the column names must match the keys written by getRuleValues.
		Rule r = new Rule();

		r.type = c.getString(c.getColumnIndex("type"));
		r.content = c.getString(c.getColumnIndex("content"));
		r.type_name = c.getString(c.getColumnIndex("type_name"));

		return r;
	}

	private ContentValues getRuleValues(Rule r) {

		// Uses the same three keys getRuleCursor reads, so a rule written here reads back into the
		// same fields.
		ContentValues cv = new ContentValues();
		cv.put("type", r.type);
		cv.put("content", r.content);
		cv.put("type_name", r.type_name);

		return cv;
	}

	public void insertRule(Rule r) {

		ContentValues cv = getRuleValues(r);
		// ContentResolver.insert returns a null URI when the provider does not create a row; that
		// case is logged and the caller is not told.
		if (cr.insert(getUri("bt_gz"), cv) == null) {
			Log.e("llbt", "Failed to insert table bt_gz");
		}

	}

	public List<Rule> getAllRule() {

		String where = null;
		String[] selectionArgs = null;
		// An empty sort order requests no ordering, so rules come back in whatever order the
		// provider returns.
		String sortOrder = "";

		Cursor c = cr.query(getUri("bt_gz"), null, where, selectionArgs,
				sortOrder);
		List<Rule> all = new ArrayList<Rule>();
		// A fresh cursor sits before the first row, so this loop visits each row once; an empty
		// table yields an empty list.
		while (c.moveToNext()) {
			Rule a = getRuleCursor(c);
			all.add(a);
		}
		// The cursor is closed only after every row has been copied into plain objects, so the
		// returned list stays usable after the close.
		c.close();
		return all;
	}

	public List<Rule> getRuleByType(String type) {

		String where = "type=?";
		// Concatenating with "" turns a null type into the text "null", so a null argument matches
		// rows whose type is that literal string.
		String[] selectionArgs = new String[] { type + "" };
		String sortOrder = "";

		Cursor c = cr.query(getUri("bt_gz"), null, where, selectionArgs,
				sortOrder);
		List<Rule> all = new ArrayList<Rule>();
		while (c.moveToNext()) {
			Rule a = getRuleCursor(c);
			all.add(a);
		}
		c.close();
		return all;

	}

	public void updateRule(Rule obj) {

		// Rows are matched on type alone, so every rule sharing that type is overwritten with all
		// three values; if none matches, nothing is written and no row is added.
		String where = "type=?";
		String[] selectionArgs = new String[] { obj.type + "" };

		ContentValues cv = getRuleValues(obj);

		cr.update(getUri("bt_gz"), cv, where, selectionArgs);

	}

	// 消息
	private MessageInfo getMessageCursor(Cursor c) {
		// Splits one flat row into the outer MessageInfo fields and a newly built Msginfo holding
		// the message's own columns.
		MessageInfo m = new MessageInfo();
		m.fdmobile = c.getString(c.getColumnIndex("fdmobile"));
		m.fdStatus = c.getString(c.getColumnIndex("fdStatus"));
		m.changeflow = c.getString(c.getColumnIndex("changeflow"));
		m.interact = c.getString(c.getColumnIndex("interact"));

		Msginfo info = new Msginfo();
		info.content = c.getString(c.getColumnIndex("content"));
		info.id = c.getInt(c.getColumnIndex("id"));
		info.createTime = c.getString(c.getColumnIndex("createTime"));
		info.msgId = c.getInt(c.getColumnIndex("msgId"));
		info.sType = c.getString(c.getColumnIndex("sType"));
		info.type = c.getString(c.getColumnIndex("type"));
		info.msgStatus = c.getString(c.getColumnIndex("msgStatus"));
		info.mobile = c.getString(c.getColumnIndex("mobile"));

		m.msginfo = info;
		return m;
	}

	private ContentValues getMessageValues(MessageInfo m) {

		// Reads through m.msginfo, so the nested Msginfo must be set before insertMessage or
		// updateMessage is called.
		ContentValues cv = new ContentValues();
		cv.put("fdmobile", m.fdmobile);
		cv.put("fdStatus", m.fdStatus);

		// The caller's id is stored as a column; updateMessage and deleteMessageById later find
		// the row by this value.
		cv.put("id", m.msginfo.id);
		cv.put("content", m.msginfo.content);
		cv.put("createTime", m.msginfo.createTime);
		cv.put("msgId", m.msginfo.msgId);
		cv.put("sType", m.msginfo.sType);
		cv.put("type", m.msginfo.type);
		cv.put("msgStatus", m.msginfo.msgStatus);
		cv.put("mobile", m.msginfo.mobile);

		cv.put("changeflow", m.changeflow);
		cv.put("interact", m.interact);

		return cv;
	}

	public void insertMessage(MessageInfo obj) {
		ContentValues cv = getMessageValues(obj);
		if (cr.insert(getUri("bt_message"), cv) == null) {
			Log.e("llbt", "Failed to insert table bt_message");
		}
	}

	public List<MessageInfo> getMessageByType(String type) {

		String where = "type=?";

		String[] selectionArgs = new String[] { type + "" };
		// Sorted by createTime descending, so the message with the largest createTime value comes
		// first.
		String sortOrder = "createTime desc";
		Cursor c = cr.query(getUri("bt_message"), null, where,
				selectionArgs, sortOrder);

		List<MessageInfo> all = new ArrayList<MessageInfo>();
		while (c.moveToNext()) {
			MessageInfo a = getMessageCursor(c);
			all.add(a);
		}
		c.close();
		return all;
	}

	public List<MessageInfo> getAllMessage() {

		String where = null;
		String[] selectionArgs = null;
		String sortOrder = "createTime desc";

		Cursor c = cr.query(getUri("bt_message"), null, where,
				selectionArgs, sortOrder);

		List<MessageInfo> all = new ArrayList<MessageInfo>();
		while (c.moveToNext()) {
			MessageInfo a = getMessageCursor(c);
			all.add(a);
		}
		c.close();
		return all;
	}

	public List<MessageInfo> getMessageByTime(String time) {

		// Matches createTime exactly as stored, so the argument must be the same string that was
		// inserted.
		String where = "createTime=?";

		String[] selectionArgs = new String[] { time + "" };
		String sortOrder = "createTime desc";
		Cursor c = cr.query(getUri("bt_message"), null, where,
				selectionArgs, sortOrder);

		List<MessageInfo> all = new ArrayList<MessageInfo>();
		while (c.moveToNext()) {
			MessageInfo a = getMessageCursor(c);
			all.add(a);
		}
		c.close();
		return all;
	}

	public void deleteAllMessage() {
		// A null selection deletes every row in bt_message.
		cr.delete(getUri("bt_message"), null, null);
	}

	public void deleteMessageById(String id) {

		String where = "id=?";
		String[] selectionArgs = new String[] { id + "" };
		cr.delete(getUri("bt_message"), where, selectionArgs);
	}

	public void updateMessage(MessageInfo m) {

		String where = "id=?";
		// The row is found by the nested id, so a message whose msginfo.id is 7 updates the row
		// where id is "7"; every column, id included, is rewritten from the object.
		String[] selectionArgs = new String[] { m.msginfo.id + "" };

		ContentValues cv = getMessageValues(m);

		cr.update(getUri("bt_message"), cv, where, selectionArgs);

	}

	// 活动
	private Act getActCursor(Cursor c) {
		// Activities are filled through setters, unlike the field-based types above, but still
		// read the same column names getActValues writes.
		Act a = new Act();
		a.setTitle(c.getString(c.getColumnIndex("title")));
		a.setUrl(c.getString(c.getColumnIndex("url")));
		a.setId(c.getInt(c.getColumnIndex("id")));
		a.setImg(c.getString(c.getColumnIndex("img")));
		a.setType(c.getString(c.getColumnIndex("type")));
		a.setCity(c.getString(c.getColumnIndex("city")));
		a.setStatus(c.getString(c.getColumnIndex("status")));
		a.setCreate_time(c.getString(c.getColumnIndex("create_time")));
		return a;
	}

	private ContentValues getActValues(Act a) {

		ContentValues cv = new ContentValues();
		// The id comes from the object, so stored activities keep the ids they had when they were
		// passed in.
		cv.put("id", a.getId());
		cv.put("url", a.getUrl());
		cv.put("img", a.getImg());
		cv.put("title", a.getTitle());
		cv.put("type", a.getType());
		cv.put("city", a.getCity());
		cv.put("status", a.getStatus());
		cv.put("create_time", a.getCreate_time());
		return cv;
	}

	public void insertAct(Act a) {

		ContentValues cv = getActValues(a);
		if (cr.insert(getUri("bt_act"), cv) == null) {
			Log.e("llbt", "Failed to insert table bt_act");
		}
	}

	public List<Act> getAllAct() {

		String where = null;
		String[] selectionArgs = null;
		// No ordering is requested for activities.
		String sortOrder = "";

		Cursor c = cr.query(getUri("bt_act"), null, where, selectionArgs,
				sortOrder);
		List<Act> all = new ArrayList<Act>();
		while (c.moveToNext()) {
			Act a = getActCursor(c);
			all.add(a);
		}
		c.close();
		return all;
	}

	/**
	 * Clears the whole bt_act table; there is no per-row delete for activities.
	 */
	public void deleteAllAct() {
		cr.delete(getUri("bt_act"), null, null);
	}

	// 流量包
	private FlowInfo getFlowCursor(Cursor c) {
		FlowInfo f = new FlowInfo();
		// Numeric columns price, flow and id are read with getInt, so values outside int range
		// would not round-trip.
		f.explain = c.getString(c.getColumnIndex("explain"));
		f.type = c.getString(c.getColumnIndex("type"));
		f.price = c.getInt(c.getColumnIndex("price"));
		f.flow = c.getInt(c.getColumnIndex("flow"));
		f.id = c.getInt(c.getColumnIndex("id"));
		f.flow_type = c.getString(c.getColumnIndex("flow_type"));
		return f;

	}

	private ContentValues getFlowValues(FlowInfo obj) {

		ContentValues cv = new ContentValues();
		cv.put("explain", obj.explain);
		cv.put("type", obj.type);
		cv.put("id", obj.id);
		cv.put("price", obj.price);
		cv.put("flow", obj.flow);
		cv.put("flow_type", obj.flow_type);
		return cv;
	}

	public void insertFlow(FlowInfo obj) {

		ContentValues cv = getFlowValues(obj);
		if (cr.insert(getUri("bt_flowinfo"), cv) == null) {
			Log.e("llbt", "Failed to insert table bt_flowinfo");
		}

	}

	public List<FlowInfo> getAllFlow() {
		String where = null;
		String[] selectionArgs = null;
		String sortOrder = "";

		Cursor c = cr.query(getUri("bt_flowinfo"), null, where,
				selectionArgs, sortOrder);

		List<FlowInfo> all = new ArrayList<FlowInfo>();

		while (c.moveToNext()) {
			FlowInfo f = getFlowCursor(c);
			all.add(f);
		}
		c.close();
		return all;

	}

	public List<FlowInfo> getFlowByType(String flow_type) {

		// Filters on flow_type, not on the separate type column that getFlowValues also stores.
		String where = "flow_type=?";
		String[] selectionArgs = new String[] { flow_type + "" };
		String sortOrder = "";

		Cursor c = cr.query(getUri("bt_flowinfo"), null, where,
				selectionArgs, sortOrder);
		List<FlowInfo> all = new ArrayList<FlowInfo>();
		while (c.moveToNext()) {
			FlowInfo f = getFlowCursor(c);
			all.add(f);
		}
		c.close();
		return all;
	}

	public void deleteAllFlowPake() {
		cr.delete(getUri("bt_flowinfo"), null, null);
	}

	/**
	 * Removes every package row sharing the given flow_type, leaving other flow types in place.
	 */
	public void deleteFlowPakeByFlow_type(String flow_type) {
		String where = "flow_type=?";
		String[] selectionArgs = new String[] { flow_type + "" };

		cr.delete(getUri("bt_flowinfo"), where, selectionArgs);
	}

	// 好友
	private CircleFriends getCircleFriendsCursor(Cursor c) {
		// Friend rows live in the table named bt_firend; every friend method uses that exact name.
		CircleFriends f = new CircleFriends();
		f.fdmobile = c.getString(c.getColumnIndex("fdmobile"));
		f.nickname = c.getString(c.getColumnIndex("nickname"));
		f.score = c.getInt(c.getColumnIndex("score"));
		f.winnum = c.getInt(c.getColumnIndex("winnum"));
		f.remark = c.getString(c.getColumnIndex("remark"));
		f.fdheadpath = c.getString(c.getColumnIndex("fdheadpath"));
		return f;

	}

	private ContentValues getCircleFriendsValues(CircleFriends obj) {
		ContentValues cv = new ContentValues();
		cv.put("fdmobile", obj.fdmobile);
		cv.put("nickname", obj.nickname);
		// score and winnum are stored as integers and read back with getInt in
		// getCircleFriendsCursor.
		cv.put("score", obj.score);
		cv.put("winnum", obj.winnum);
		cv.put("remark", obj.remark);
		cv.put("fdheadpath", obj.fdheadpath);
		return cv;
	}

	public void insertFriend(CircleFriends c) {
		ContentValues cv = getCircleFriendsValues(c);
		if (cr.insert(getUri("bt_firend"), cv) == null) {
			Log.e("llbt", "Failed to insert table bt_firend");
		}
	}

	public List<CircleFriends> getAllFriend() {
		String where = null;
		String[] selectionArgs = null;
		String sortOrder = "";

		Cursor c = cr.query(getUri("bt_firend"), null, where,
				selectionArgs, sortOrder);
		List<CircleFriends> all = new ArrayList<CircleFriends>();

		while (c.moveToNext()) {
			CircleFriends f = getCircleFriendsCursor(c);
			all.add(f);
		}
		c.close();
		return all;
	}

	public void updateFriend(CircleFriends obj) {
		// Friends are matched on fdmobile, so all rows with that number are overwritten, and a
		// friend with no stored row is not added.
		String where = "fdmobile=?";
		String[] selectionArgs = new String[] { obj.fdmobile + "" };
		ContentValues cv = getCircleFriendsValues(obj);
		cr.update(getUri("bt_firend"), cv, where, selectionArgs);
	}

	public void deleteAllFriend() {
		cr.delete(getUri("bt_firend"), null, null);
	}

	public void deleteFriendByPhone(String fdphone) {
		// The phone argument is compared with the fdmobile column, the same key updateFriend uses.
		String where = "fdmobile=?";
		String[] selectionArgs = new String[] { fdphone + "" };
		cr.delete(getUri("bt_firend"), where, selectionArgs);
	}

	// 游戏明细
	private GameDetail getGameDetailCursor(Cursor c) {
		GameDetail g = new GameDetail();
		// flowchange is an int here, while the order table below keeps its flowchange as a string.
		g.createTime = c.getString(c.getColumnIndex("createTime"));
		g.mobile = c.getString(c.getColumnIndex("mobile"));
		g.gametype = c.getString(c.getColumnIndex("gametype"));
		g.status = c.getString(c.getColumnIndex("status"));
		g.flowchange = c.getInt(c.getColumnIndex("flowchange"));
		g.id = c.getInt(c.getColumnIndex("id"));
		return g;
	}

	private ContentValues getGameDetailValues(GameDetail obj) {
		ContentValues cv = new ContentValues();
		cv.put("createTime", obj.createTime);
		cv.put("mobile", obj.mobile);
		cv.put("gametype", obj.gametype);
		cv.put("status", obj.status);
		cv.put("flowchange", obj.flowchange);
		// The caller's id is stored so deleteGameDetailById can later remove the row by that
		// value.
		cv.put("id", obj.id);
		return cv;
	}

	public void insertGameDetail(GameDetail obj) {

		ContentValues cv = getGameDetailValues(obj);
		if (cr.insert(getUri("bt_game_detail"), cv) == null) {
			Log.e("llbt", "Failed to insert table bt_game_detail");
		}
	}

	public List<GameDetail> getAllGameDetail() {

		String where = null;
		String[] selectionArgs = null;
		String sortOrder = "createTime desc";
		Cursor c = cr.query(getUri("bt_game_detail"), null, where,
				selectionArgs, sortOrder);

		List<GameDetail> all = new ArrayList<GameDetail>();

		while (c.moveToNext()) {
			GameDetail gameDetail = getGameDetailCursor(c);
			all.add(gameDetail);
		}
		c.close();

		return all;
	}

	public List<GameDetail> getGameDetailByGametype(String gametype) {
		
		String where = "gametype=?";
		String[] selectionArgs = new String[] { gametype + "" };
		// Returns one game type's entries with the largest createTime first, the same order
		// getAllGameDetail uses.
		String sortOrder = "createTime desc";
		Cursor c = cr.query(getUri("bt_game_detail"), null, where,
				selectionArgs, sortOrder);
		
		List<GameDetail> all = new ArrayList<GameDetail>();

		while (c.moveToNext()) {
			GameDetail gameDetail = getGameDetailCursor(c);
			all.add(gameDetail);
		}
		c.close();

		return all;
		
	}

	/**
	 * Removes every detail row of one gametype at once; the id-based delete below removes single
	 * rows.
	 */
	public void deleteGameDetailByGametype(String gametype) {
		String where = "gametype=?";
		String[] selectionArgs = new String[] { gametype + "" };
		
		cr.delete(getUri("bt_game_detail"), where, selectionArgs);
	}
	public void deleteGameDetailById(String id) {
		String where = "id=?";
		String[] selectionArgs = new String[] { id + "" };
		
		cr.delete(getUri("bt_game_detail"), where, selectionArgs);
	}

	// 订单查询
	private OrderInfo getOrderDetailCursor(Cursor c) {
		// Every order field, including price and flowchange, is read as a string.
		OrderInfo g = new OrderInfo();
		g.createTime = c.getString(c.getColumnIndex("createTime"));
		g.mobile = c.getString(c.getColumnIndex("mobile"));
		g.content = c.getString(c.getColumnIndex("content"));
		g.flowchange = c.getString(c.getColumnIndex("flowchange"));
		g.price = c.getString(c.getColumnIndex("price"));
		g.type = c.getString(c.getColumnIndex("type"));
		return g;
	}

	private ContentValues getOrderDetailValues(OrderInfo obj) {
		ContentValues cv = new ContentValues();
		cv.put("createTime", obj.createTime);
		cv.put("mobile", obj.mobile);
		cv.put("content", obj.content);
		cv.put("price", obj.price);
		cv.put("flowchange", obj.flowchange);
		cv.put("type", obj.type);
		return cv;
	}

	/**
	 * Inserts one order row; no id column is written for orders, so there is no per-row update or
	 * delete.
	 */
	public void insertOrderDetai(OrderInfo obj) {
		ContentValues cv = getOrderDetailValues(obj);
		if (cr.insert(getUri("bt_order_detail"), cv) == null) {
			Log.e("llbt", "Failed to insert table bt_order_detail");
		}
	}

	public List<OrderInfo> getAllOrderDetail() {

		String where = null;
		String[] selectionArgs = null;
		// Orders come back with the largest createTime first.
		String sortOrder = "createTime desc";
		Cursor c = cr.query(getUri("bt_order_detail"), null, where,
				selectionArgs, sortOrder);

		List<OrderInfo> all = new ArrayList<OrderInfo>();

		while (c.moveToNext()) {
			OrderInfo order = getOrderDetailCursor(c);
			all.add(order);
		}
		c.close();

		return all;
	}

	public void deleteAllOrderInfo() {
		cr.delete(getUri("bt_order_detail"), null, null);
	}

	// 流量查询
	private MobileFlow getMobileFlowCursor(Cursor c) {
		// All eight values, including the cumulation totals, are kept as strings exactly as
		// stored.
		MobileFlow g = new MobileFlow();
		g.accuName = c.getString(c.getColumnIndex("accuName"));
		g.offerName = c.getString(c.getColumnIndex("offerName"));
		g.startTime = c.getString(c.getColumnIndex("startTime"));
		g.endTime = c.getString(c.getColumnIndex("endTime"));
		g.cumulationTotal = c.getString(c.getColumnIndex("cumulationTotal"));
		g.cumulationAlready = c.getString(c
				.getColumnIndex("cumulationAlready"));
		g.cumulationLeft = c.getString(c.getColumnIndex("cumulationLeft"));
		g.unitName = c.getString(c.getColumnIndex("unitName"));
		return g;
	}

	private ContentValues getMobileFlowValues(MobileFlow obj) {
		ContentValues cv = new ContentValues();
		cv.put("accuName", obj.accuName);
		cv.put("offerName", obj.offerName);
		cv.put("startTime", obj.startTime);
		cv.put("endTime", obj.endTime);
		cv.put("cumulationTotal", obj.cumulationTotal);
		cv.put("cumulationAlready", obj.cumulationAlready);
		cv.put("cumulationLeft", obj.cumulationLeft);
		cv.put("unitName", obj.unitName);
		return cv;
	}

	public void insertMobileFlow(MobileFlow obj) {
		ContentValues cv = getMobileFlowValues(obj);
		if (cr.insert(getUri("bt_mobile_flow"), cv) == null) {
			Log.e("llbt", "Failed to insert table bt_mobile_flow");
		}
	}

	public List<MobileFlow> getAllMobileFlow() {

		String where = null;
		String[] selectionArgs = null;
		// No ordering is requested, so rows come back in the provider's order.
		String sortOrder = "";
		Cursor c = cr.query(getUri("bt_mobile_flow"), null, where,
				selectionArgs, sortOrder);

		List<MobileFlow> all = new ArrayList<MobileFlow>();

		while (c.moveToNext()) {
			MobileFlow flow = getMobileFlowCursor(c);
			all.add(flow);
		}
		c.close();

		return all;

	}

	public void deleteAllMobileFlow() {
		cr.delete(getUri("bt_mobile_flow"), null, null);
	}

	// 近6月流量使用情况

	private SixMonth getSixMonthCursor(Cursor c) {
		SixMonth g = new SixMonth();
		g.month = c.getString(c.getColumnIndex("month"));
		// useflow is read with getFloat, matching the float written by getSixMonthValues.
		g.useflow = c.getFloat(c.getColumnIndex("useflow"));
		return g;
	}

	private ContentValues getSixMonthValues(SixMonth obj) {
		ContentValues cv = new ContentValues();
		cv.put("month", obj.month);
		cv.put("useflow", obj.useflow);
		return cv;
	}

	/**
	 * Inserts are not checked against existing months, so calling this twice with the same month
	 * stores two rows.
	 */
	public void insertSixMonth(SixMonth obj) {
		ContentValues cv = getSixMonthValues(obj);
		if (cr.insert(getUri("bt_sixmonth"), cv) == null) {
			Log.e("llbt", "Failed to insert table bt_sixmonth");
		}
	}

	public List<SixMonth> getAllSixMonth() {

		String where = null;
		String[] selectionArgs = null;
		String sortOrder = "";
		Cursor c = cr.query(getUri("bt_sixmonth"), null, where,
				selectionArgs, sortOrder);

		List<SixMonth> all = new ArrayList<SixMonth>();

		while (c.moveToNext()) {
			SixMonth sixMonth = getSixMonthCursor(c);
			all.add(sixMonth);
		}
		c.close();

		return all;

	}

	/**
	 * Clears every stored month.
	 */
	public void deleteAllSixMonth() {
		cr.delete(getUri("bt_sixmonth"), null, null);
	}
	
	//竞猜记录
	private GuessRecord getGuessDetailCursor(Cursor c) {
		// gameflow, resflow and id are read as ints; the remaining fields are strings.
		GuessRecord g = new GuessRecord();
		g.setCreateTime(c.getString(c.getColumnIndex("createTime")));
		g.setGameflow(c.getInt(c.getColumnIndex("gameflow")));
		g.setGamenum(c.getString(c.getColumnIndex("gamenum")));
		g.setId(c.getInt(c.getColumnIndex("id")));
		g.setMobile(c.getString(c.getColumnIndex("mobile")));
		g.setResflow(c.getInt(c.getColumnIndex("resflow")));
		g.setResnum(c.getString(c.getColumnIndex("resnum")));
		g.setStatus(c.getString(c.getColumnIndex("status")));
		return g;
	}

	private ContentValues getGuessDetailValues(GuessRecord obj) {
		ContentValues cv = new ContentValues();
		cv.put("createTime", obj.getCreateTime());
		cv.put("gameflow", obj.getGameflow());
		cv.put("gamenum", obj.getGamenum());
		// The caller's id is stored so deleteGuessDetailById can remove the row by that value.
		cv.put("id", obj.getId());
		cv.put("mobile", obj.getMobile());
		cv.put("resflow", obj.getResflow());
		cv.put("resnum", obj.getResnum());
		cv.put("status", obj.getStatus());
		return cv;
	}

	public void insertGuessDetail(GuessRecord obj) {

		ContentValues cv = getGuessDetailValues(obj);
		if (cr.insert(getUri("bt_guess_detail"), cv) == null) {
			Log.e("llbt", "Failed to insert table bt_guess_detail");
		}
	}

	public List<GuessRecord> getAllGuessDetail() {

		String where = null;
		String[] selectionArgs = null;
		// Guess records come back with the largest createTime first.
		String sortOrder = "createTime desc";
		Cursor c = cr.query(getUri("bt_guess_detail"), null, where,
				selectionArgs, sortOrder);

		List<GuessRecord> all = new ArrayList<GuessRecord>();

		while (c.moveToNext()) {
			GuessRecord guessDetail = getGuessDetailCursor(c);
			all.add(guessDetail);
		}
		c.close();

		return all;
	}

	/**
	 * Deletes every guess record, unlike deleteGuessDetailById, which removes only rows with one
	 * id.
	 */
	public void deleteGuessDetail() {
		cr.delete(getUri("bt_guess_detail"), null, null);
	}
	public void deleteGuessDetailById(String id) {
		String where = "id=?";
		// The id string is passed unchanged, so "12" removes only rows whose id equals 12.
		String[] selectionArgs = new String[] { id + "" };
		
		cr.delete(getUri("bt_guess_detail"), where, selectionArgs);
	}
}
