// Stand-in for the app's backend (the real server behind https://live.rewardsapp.example is not
// available): HTTP on the JDK's com.sun.net.httpserver, the app's wire encryption, and routing.
// It is not the real server; it is written from the app's requests and parsers.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.simple.JSONObject;

@SuppressWarnings("unchecked")
public final class StubServer {

	/** The key string and IV that com.elderex.app.crypt.CryptoHandler holds (overridable by system property). */
	static final String KEY_STRING = System.getProperty("stub.key", "<KEY_PLACEHOLDER>");
	static final String IV_STRING = System.getProperty("stub.iv", "IV_PLACEHOLDER16");

	/** One endpoint: reads the request and the state, returns the JSON body (or throws ApiError). */
	interface Route {
		JSONObject handle(Req r);
	}

	/** The app's error convention: a non-2xx status and a body with success false and the message. */
	static final class ApiError extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int status;
		final JSONObject extra;

		ApiError(int status, String msg) {
			this(status, msg, null);
		}

		ApiError(int status, String msg, JSONObject extra) {
			super(msg);
			this.status = status;
			this.extra = extra;
		}
	}

	private static final Pattern PERCENT = Pattern.compile("%[0-9A-Fa-f]{2}");

	private final HttpServer http;
	private final ExecutorService pool;
	private final Store store;
	private final Map<String, Route> routes = new HashMap<>();

	private StubServer(HttpServer http, Store store) {
		this.http = http;
		this.store = store;
		this.pool = Executors.newFixedThreadPool(4, task -> {
			Thread t = new Thread(task, "stub-server");
			t.setDaemon(true);
			return t;
		});
		Accounts.register(routes);
		Earning.register(routes);
		Rewards.register(routes);
		http.createContext("/", this::serve);
		http.setExecutor(pool);
	}

	/** Starts on 127.0.0.1; port 0 takes any free port. */
	public static StubServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		StubServer server = new StubServer(http, new Store());
		http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Base URL to put in the app's server-URL setting. */
	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	/** The in-memory state, for tests (outbox, clock). */
	public Store store() {
		return store;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		StubServer server = start(port);
		System.out.println("listening on " + server.baseUrl());
		System.out.flush();
		Thread.currentThread().join();
	}

	// ------------------------------------------------------------------ HTTP

	private void serve(HttpExchange ex) throws IOException {
		int status;
		String body;
		String type = "text/plain; charset=utf-8";
		String path = routeKey(ex.getRequestURI().getPath());
		try {
			Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
			byte[] raw = ex.getRequestBody().readAllBytes();
			String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			Req r = new Req(store, ex.getRequestMethod(), path);
			if (!query.containsKey("data") && raw.length > 0) {
				if (ctype.startsWith("multipart/form-data")) {
					readMultipart(raw, ctype, query, r);
				} else {
					query.putAll(parseForm(new String(raw, StandardCharsets.UTF_8)));
				}
			}
			if (Store.isLinkRoute(path)) {
				// Links the app's e-mails and partners' postbacks open: plain query, plain JSON.
				r.params.putAll(query);
				r.params.remove("data");
				type = "application/json; charset=utf-8";
				JSONObject out = dispatch(r);
				status = r.status;
				body = out.toJSONString();
			} else {
				String plain = null;
				try {
					plain = query.containsKey("data") ? decrypt(query.get("data")) : null;
				} catch (IllegalArgumentException | java.security.GeneralSecurityException bad) {
					r.status = 400;
				}
				JSONObject out;
				if (plain == null) {
					out = Json.error(400, store.s(query.containsKey("data") ? "err_bad_data" : "err_no_data"));
					r.status = 400;
				} else {
					r.params.putAll(splitPlaintext(plain));
					out = dispatch(r);
				}
				status = r.status;
				body = encodeResponse(out.toJSONString());
			}
		} catch (Exception e) {
			status = 500;
			body = encodeResponse(Json.error(500, "Server error: " + e).toJSONString());
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	private JSONObject dispatch(Req r) {
		Route route = routes.get(r.path);
		synchronized (store) {
			try {
				if (route == null) {
					throw new ApiError(404, store.s("err_no_endpoint", "path", r.path));
				}
				JSONObject out = route.handle(r);
				if (!out.containsKey("success")) {
					out.put("success", Boolean.TRUE);
				}
				return out;
			} catch (ApiError e) {
				r.status = e.status;
				JSONObject out = Json.error(e.status, e.getMessage());
				if (e.extra != null) {
					out.putAll(e.extra);
				}
				return out;
			}
		}
	}

	/** /elderex/x and /rewardsapp/x serve the same method x; /user/, /device/ and bare paths stay as they are. */
	static String routeKey(String path) {
		String p = path == null ? "/" : path;
		for (String prefix : new String[]{"/elderex/", "/rewardsapp/"}) {
			if (p.startsWith(prefix)) {
				p = p.substring(prefix.length() - 1);
				break;
			}
		}
		while (p.length() > 1 && p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		return p;
	}

	static Map<String, String> parseForm(String raw) {
		Map<String, String> out = new LinkedHashMap<>();
		if (raw == null || raw.isEmpty()) {
			return out;
		}
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return out;
	}

	/** A multipart body: the "data" field, other text fields, and the size of uploaded files. */
	private static void readMultipart(byte[] raw, String ctype, Map<String, String> fields, Req r) {
		int b = ctype.indexOf("boundary=");
		if (b < 0) {
			return;
		}
		String boundary = "--" + ctype.substring(b + 9).replace("\"", "").trim();
		String text = new String(raw, StandardCharsets.ISO_8859_1);
		for (String part : text.split(Pattern.quote(boundary))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) {
				continue;
			}
			String head = part.substring(0, headEnd);
			String content = part.substring(headEnd + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			java.util.regex.Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (head.contains("filename=")) {
				r.uploadCount++;
				r.uploadBytes += content.length();
			} else if (name.find()) {
				fields.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	// ------------------------------------------------------------------ wire crypto

	private static Cipher cipher(int mode) throws java.security.GeneralSecurityException {
		byte[] key = MessageDigest.getInstance("SHA-256").digest(KEY_STRING.getBytes(StandardCharsets.UTF_8));
		byte[] iv = IV_STRING.getBytes(StandardCharsets.UTF_8);
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return c;
	}

	/** The "data" value after the framework's percent-decoding: decode again if still %XX, Base64 (MIME, lenient), AES. */
	static String decrypt(String data) throws java.security.GeneralSecurityException {
		String d = data;
		if (PERCENT.matcher(d).find()) {
			d = URLDecoder.decode(d, StandardCharsets.UTF_8);
		}
		d = d.replace(' ', '+');
		byte[] ct = Base64.getMimeDecoder().decode(d);
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(ct), StandardCharsets.UTF_8);
	}

	/** What the app sends: AES, Base64 wrapped at 76 like android.util.Base64.DEFAULT, URL-encoded. */
	public static String encrypt(String plain) {
		try {
			byte[] ct = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
			String b64 = Base64.getMimeEncoder(76, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(ct) + "\n";
			return URLEncoder.encode(b64, StandardCharsets.UTF_8);
		} catch (java.security.GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The response body: the same transform, read by CryptUtil.decryptResponse (URL-decode, Base64, AES). */
	static String encodeResponse(String json) {
		return encrypt(json);
	}

	/** Reads a response body the way CryptUtil.decryptResponse does (for tests and tools). */
	public static String decodeResponse(String body) throws java.security.GeneralSecurityException {
		return decrypt(URLDecoder.decode(body.trim(), StandardCharsets.UTF_8));
	}

	/** The plaintext k=v&k=v: split on '&', then on the first '='; values are not URL-decoded. */
	static Map<String, String> splitPlaintext(String plain) {
		Map<String, String> out = new LinkedHashMap<>();
		for (String pair : plain.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int i = pair.indexOf('=');
			out.put(i < 0 ? pair : pair.substring(0, i), i < 0 ? "" : pair.substring(i + 1));
		}
		return out;
	}
}
