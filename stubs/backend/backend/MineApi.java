/* Backend replacement (stand-in for the app's server): the Mine tab: profile, feedback. */
package backend;

import com.alibaba.fastjson.JSONObject;

public class MineApi {

	static void register(Backend b) {
		b.route("userupdate.do", c -> {
			State.User u = c.user();
			u.nickname = c.param("nickname");
			u.gender = c.param("gender");
			u.birthday = c.param("birthday");
			u.address = c.param("address");
			u.flowsee = c.param("flowsee");
			// a complete profile: later logins answer login=Y
			u.profileDone = true;
			return State.ok("修改成功");
		});
		b.route("feedbackadd.do", c -> {
			State.User u = c.user();
			String text = c.param("leavemsg").trim();
			if (text.isEmpty())
				throw new Backend.Fail("99", "反馈内容不能为空");
			JSONObject r = new JSONObject(true);
			r.put("kind", "feedback");
			r.put("mobile", u.mobile);
			r.put("leavemsg", text);
			r.put("time", State.now());
			c.state.records.add(r);
			return State.ok("提交成功");
		});
	}
}
