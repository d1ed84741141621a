/*
 * Backend replacement: a small working stand-in for the app's server, which can't be had. It is no
 * part of the app. A JDK HttpServer on 127.0.0.1 keeps real state in memory (State) and answers
 * every request the app sends from it. Requests reach it through the JVM proxy setting
 * (http.proxyHost/http.proxyPort), whatever host the app names; it routes on the last path
 * segment and the action= parameter.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Backend {
	/** answers one request: a String or fastjson object becomes the JSON body, byte[] is sent as it is */
	public interface Handler {
		Object handle(Call call) throws Exception;
	}

	/** a refusal: answered as {"result":code,"resultMsg":msg} */
	public static class Fail extends RuntimeException {
		public final String code;

		public Fail(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	public final State state = new State();
	private final Map<String, Handler> routes = new HashMap<>();
	private HttpServer server;

	public Backend() {
		AccountApi.register(this);
		HomeApi.register(this);
		WalletApi.register(this);
		FriendsApi.register(this);
		GamesApi.register(this);
		PkRelayApi.register(this);
		MessagesApi.register(this);
		MineApi.register(this);
	}

	/** routes "name.do", or "name?action" for a request whose action= parameter is action; returns the route it replaces */
	public Handler route(String key, Handler handler) {
		return routes.put(key, handler);
	}

	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serve);
		server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** starts on a free port and points the JVM's HTTP proxy setting at it */
	public static Backend startInProcess() throws IOException {
		Backend backend = new Backend();
		int port = backend.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("http.nonProxyHosts", "");
		return backend;
	}

	public static void main(String[] args) throws IOException {
		int port = new Backend().start(args.length > 0 ? Integer.parseInt(args[0]) : 8899);
		System.out.println("backend replacement on 127.0.0.1:" + port);
	}

	private void serve(HttpExchange ex) throws IOException {
		byte[] out;
		String type = "application/json; charset=UTF-8";
		int status = 200;
		try {
			Call call = new Call(ex, state);
			Object answer = answer(call);
			if (answer == null) {
				status = 404;
				out = ("not found: " + call.path).getBytes(StandardCharsets.UTF_8);
				type = "text/plain; charset=UTF-8";
			} else if (answer instanceof byte[]) {
				out = (byte[]) answer;
				type = call.path.endsWith(".xml") ? "text/xml; charset=UTF-8" : "application/octet-stream";
			} else {
				out = answer.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Fail f) {
			com.alibaba.fastjson.JSONObject o = new com.alibaba.fastjson.JSONObject();
			o.put("result", f.code);
			o.put("resultMsg", f.getMessage());
			out = o.toJSONString().getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = ("服务器错误").getBytes(StandardCharsets.UTF_8);
			type = "text/plain; charset=UTF-8";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private Object answer(Call call) throws Exception {
		String path = call.path;
		for (String dir : new String[] { "/spare_sys/", "/spare_wheel/" }) {
			int i = path.indexOf(dir);
			if (i >= 0 && !path.endsWith(".do") && state.files.containsKey(path.substring(i + 1)))
				return state.files.get(path.substring(i + 1));
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		Handler h = call.param("action").isEmpty() ? null : routes.get(name + "?" + call.param("action"));
		if (h == null)
			h = routes.get(name);
		if (h == null)
			return state.files.get(name);
		synchronized (state) {
			return h.handle(call);
		}
	}
}
