// Stand-in for the app's backend (not the real server): one decrypted request, its parameters and
// the user it identifies.
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

final class Req {
	final Store store;
	final String method;
	final String path;
	final Map<String, String> params = new LinkedHashMap<>();
	int status = 200;
	int uploadCount;
	long uploadBytes;

	Req(Store store, String method, String path) {
		this.store = store;
		this.method = method;
		this.path = path;
	}

	/** The value, trimmed; null when absent or empty. */
	String opt(String key) {
		String v = params.get(key);
		if (v == null) {
			return null;
		}
		v = v.trim();
		return v.isEmpty() || v.equals("null") ? null : v;
	}

	/** The first of several parameter names that is present. */
	String any(String... keys) {
		for (String k : keys) {
			String v = opt(k);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/** A required field: an empty one is the "empty field" error. */
	String need(String key, String label) {
		String v = opt(key);
		if (v == null) {
			throw new StubServer.ApiError(400, store.s("err_empty", "field", label));
		}
		return v;
	}

	int num(String key, int def) {
		try {
			return Integer.parseInt(opt(key));
		} catch (RuntimeException e) {
			return def;
		}
	}

	boolean flag(String key, boolean def) {
		String v = opt(key);
		return v == null ? def : v.equals("true") || v.equals("1");
	}

	private static String validId(String id) {
		return id != null && id.matches("[1-9][0-9]{0,17}") ? id : null;
	}

	/** The user the request identifies, or null when it carries no identity. */
	Store.User userOrNull() {
		// Before the server has given out a user, the app may send an empty or non-positive id.
		String uid = validId(opt("user_id"));
		String cuid = opt("client_user_id");
		String legacy = validId(opt("userId"));
		if (uid == null && cuid == null && legacy == null) {
			return null;
		}
		Store.User u = null;
		if (uid != null || legacy != null) {
			u = store.users.get(Long.parseLong(uid != null ? uid : legacy));
		}
		if (u == null && cuid != null) {
			u = store.byClientId(cuid);
		}
		if (u == null || u.deleted) {
			throw new StubServer.ApiError(404, store.s("err_unknown_user"));
		}
		// The app's requests carry the secret the server gave out in user_info; only the oldest
		// generation (bare "userId") goes without it.
		String secret = opt("secure_auth_value1");
		if (secret == null ? legacy == null : !secret.equals(u.secure)) {
			throw new StubServer.ApiError(403, store.s("err_auth"));
		}
		return u;
	}

	/** The user the request identifies; a request without identity is refused. */
	Store.User user() {
		Store.User u = userOrNull();
		if (u == null) {
			throw new StubServer.ApiError(403, store.s("err_auth"));
		}
		u.lastCountry = opt("country") != null ? opt("country").toUpperCase() : u.lastCountry;
		return u;
	}
}
