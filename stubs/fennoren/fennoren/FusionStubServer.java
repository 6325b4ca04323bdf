// Stand-in for the FennoRen Fusion survey server (an outside service, not available here) that
// com.fennoren.fusionsdkandroid.api.ApiClient talks to: GET sdkSettings and GET surveys/fusionMatch,
// HTTP on the JDK's com.sun.net.httpserver. It is not the real server; it is written from the
// client's ApiService and its JSON adapters. Surveys are matched against the respondent's
// localization and profile answers.
package fennoren;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

@SuppressWarnings("unchecked")
public final class FusionStubServer {

	/** One survey in the server's inventory; qualifications are profile key = required answer. */
	static final class SurveyEntry {
		final String surveyId;
		final String localization;
		final double cpi;
		final int ir;
		final int estimatedLoi;
		final Map<String, String> qualifications = new LinkedHashMap<>();

		SurveyEntry(String surveyId, String localization, double cpi, int ir, int estimatedLoi, String... quals) {
			this.surveyId = surveyId;
			this.localization = localization;
			this.cpi = cpi;
			this.ir = ir;
			this.estimatedLoi = estimatedLoi;
			for (int i = 0; i + 1 < quals.length; i += 2) {
				qualifications.put(quals[i], quals[i + 1]);
			}
		}
	}

	private static final List<String> FIXED_PARAMS = Arrays.asList("respondentId", "respondentLocalization",
			"surveyScoreValue", "starCount", "memberId", "hashed_id", "isSdk");

	private final HttpServer http;
	private final String token;
	private final String currencyName;
	private final List<SurveyEntry> surveys = new ArrayList<>();

	private FusionStubServer(HttpServer http, String token, String currencyName) {
		this.http = http;
		this.token = token;
		this.currencyName = currencyName;
		surveys.add(new SurveyEntry("fs-1001", "en_US", 1.75, 60, 8));
		surveys.add(new SurveyEntry("fs-1002", "en_US", 2.40, 35, 15, "gender", "female"));
		surveys.add(new SurveyEntry("fs-1003", "en_US", 3.10, 20, 20, "gender", "male", "age_group", "25-34"));
		surveys.add(new SurveyEntry("fs-2001", "de_DE", 1.20, 50, 10));
		http.createContext("/", this::serve);
	}

	/** Starts on 127.0.0.1 (port 0: any free port); requests must carry this access token. */
	public static FusionStubServer start(int port, String token, String currencyName) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		FusionStubServer server = new FusionStubServer(http, token, currencyName);
		http.start();
		return server;
	}

	/** Base URL for ApiClient.create (with the trailing slash it needs). */
	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	private void serve(HttpExchange ex) throws IOException {
		int status = 200;
		JSONObject out;
		String path = ex.getRequestURI().getPath();
		if (!token.equals(ex.getRequestHeaders().getFirst("access-token"))) {
			status = 401;
			out = message("invalid access token");
		} else if (!"GET".equals(ex.getRequestMethod())) {
			status = 405;
			out = message("method not allowed");
		} else if (path.equals("/sdkSettings")) {
			out = new JSONObject();
			out.put("currencyName", currencyName);
		} else if (path.equals("/surveys/fusionMatch")) {
			Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
			if (isBlank(query.get("respondentId")) || isBlank(query.get("respondentLocalization"))) {
				status = 400;
				out = message("respondentId and respondentLocalization are required");
			} else {
				out = match(query);
			}
		} else {
			status = 404;
			out = message("not found: " + path);
		}
		byte[] bytes = out.toJSONString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	/** The surveys of the respondent's localization that no profile answer rules out, best first. */
	private JSONObject match(Map<String, String> query) {
		String respondentId = query.get("respondentId");
		boolean withScore = Boolean.parseBoolean(query.get("surveyScoreValue"));
		boolean withStars = Boolean.parseBoolean(query.get("starCount"));
		Map<String, String> profile = new LinkedHashMap<>(query);
		profile.keySet().removeAll(FIXED_PARAMS);

		List<JSONObject> found = new ArrayList<>();
		for (SurveyEntry s : surveys) {
			if (!s.localization.equalsIgnoreCase(query.get("respondentLocalization"))) {
				continue;
			}
			int matched = 0;
			boolean ruledOut = false;
			for (Map.Entry<String, String> q : s.qualifications.entrySet()) {
				String answer = profile.get(q.getKey());
				if (answer == null) {
					continue;
				}
				if (answer.equalsIgnoreCase(q.getValue())) {
					matched++;
				} else {
					ruledOut = true;
				}
			}
			if (ruledOut) {
				continue;
			}
			int total = s.qualifications.size();
			double score = total == 0 ? 1.0 : (double) matched / total;
			JSONObject o = new JSONObject();
			o.put("surveyId", s.surveyId);
			o.put("cpi", s.cpi);
			o.put("score", withScore ? score : 0.0);
			o.put("ir", s.ir);
			o.put("estimatedLoi", s.estimatedLoi);
			o.put("fullOrPartialMatch", matched == total ? "full" : "partial");
			o.put("entryLink", baseUrl() + "entry?surveyId=" + encode(s.surveyId) + "&respondentId=" + encode(respondentId)
					+ (query.get("memberId") != null ? "&memberId=" + encode(query.get("memberId")) : ""));
			o.put("stars", withStars ? 1 + (int) Math.round(score * 4) : 0);
			o.put("_rank", score);
			found.add(o);
		}
		found.sort((a, b) -> {
			int byScore = Double.compare((Double) b.get("_rank"), (Double) a.get("_rank"));
			return byScore != 0 ? byScore : Double.compare((Double) b.get("cpi"), (Double) a.get("cpi"));
		});
		JSONArray list = new JSONArray();
		for (JSONObject o : found) {
			o.remove("_rank");
			list.add(o);
		}
		JSONObject out = new JSONObject();
		out.put("respondentId", respondentId);
		out.put("surveys", list);
		return out;
	}

	private static JSONObject message(String msg) {
		JSONObject o = new JSONObject();
		o.put("message", msg);
		return o;
	}

	private static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String encode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	static Map<String, String> parseQuery(String raw) {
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

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		FusionStubServer server = start(port, System.getProperty("fusion.token", "fusion-stub-token"), "Points");
		System.out.println("listening on " + server.baseUrl());
		System.out.flush();
		Thread.currentThread().join();
	}
}
