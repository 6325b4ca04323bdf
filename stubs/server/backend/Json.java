// Stand-in for the app's backend (not the real server): small json-simple helpers for building
// responses and reading the seed file.
package backend;

import java.util.Collection;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

@SuppressWarnings("unchecked")
final class Json {

	private Json() {
	}

	/** An object from key/value pairs; null values are left out (the parsers then use their defaults). */
	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			if (kv[i + 1] != null) {
				o.put(kv[i], kv[i + 1]);
			}
		}
		return o;
	}

	static JSONArray arr(Collection<?> items) {
		JSONArray a = new JSONArray();
		a.addAll(items);
		return a;
	}

	/** The error body: success false, the message under the names the parsers look for, the status. */
	static JSONObject error(int status, String msg) {
		return obj("success", Boolean.FALSE, "errMsg", msg, "error_msg", msg, "errorMsg", msg, "respCode", (long) status);
	}

	static String str(JSONObject o, String k) {
		Object v = o == null ? null : o.get(k);
		return v == null ? null : String.valueOf(v);
	}

	static long num(JSONObject o, String k, long def) {
		Object v = o == null ? null : o.get(k);
		return v instanceof Number ? ((Number) v).longValue() : def;
	}

	static boolean bool(JSONObject o, String k) {
		return o != null && Boolean.TRUE.equals(o.get(k));
	}

	static JSONArray list(JSONObject o, String k) {
		Object v = o == null ? null : o.get(k);
		return v instanceof JSONArray ? (JSONArray) v : new JSONArray();
	}

	static JSONObject child(JSONObject o, String k) {
		Object v = o == null ? null : o.get(k);
		return v instanceof JSONObject ? (JSONObject) v : new JSONObject();
	}
}
