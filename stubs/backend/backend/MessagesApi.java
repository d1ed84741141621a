/* Backend replacement (stand-in for the app's server): the inbox and the prize campaign. */
package backend;

import com.alibaba.fastjson.JSONObject;

public class MessagesApi {

	static void register(Backend b) {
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
	}
}
