/* Backend replacement (stand-in for the app's server): one request, its parameters and files. */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Call {
	public final String path;
	public final Map<String, String> params = new HashMap<>();
	public final Map<String, byte[]> files = new HashMap<>();
	public final State state;

	Call(HttpExchange ex, State state) throws IOException {
		this.state = state;
		path = ex.getRequestURI().getPath();
		form(ex.getRequestURI().getRawQuery());
		byte[] body = read(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data"))
			multipart(body, type.substring(type.indexOf("boundary=") + 9));
		else
			form(new String(body, StandardCharsets.UTF_8));
	}

	/** the parameter, "" when absent */
	public String param(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	public int intParam(String name) {
		try {
			return Integer.parseInt(param(name).trim());
		} catch (NumberFormatException e) {
			throw new Backend.Fail("99", "参数错误");
		}
	}

	/** the user named by mobile + password; refuses a bad pair */
	public State.User user() {
		State.User u = state.users.get(param("mobile"));
		if (u == null || !u.password.equals(param("password")))
			throw new Backend.Fail("99", "用户验证失败");
		return u;
	}

	private void form(String s) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	private void multipart(byte[] body, String boundary) {
		// the app's multipart type goes on after the boundary ("; charset=US-ASCII")
		if (boundary.indexOf(';') >= 0)
			boundary = boundary.substring(0, boundary.indexOf(';')).trim();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0)
				continue;
			String headers = part.substring(0, head);
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			if (!m.find())
				continue;
			String content = part.substring(head + 4, part.length() - 2);
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (headers.contains("filename="))
				files.put(m.group(1), bytes);
			else
				params.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}
}
