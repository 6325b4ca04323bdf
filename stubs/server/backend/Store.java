// Stand-in for the app's backend (not the real server): the in-memory state (devices, users,
// points, offers, check-ins, scratch cards, gift cards, referrals, notifications, e-mails sent),
// seeded from seed.json beside this file.
package backend;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

@SuppressWarnings("unchecked")
public final class Store {

	/** One account (anonymous until sign-up) and everything it owns. */
	static final class User {
		long id;
		String clientUserId, secure, mixpanelId, username, email, passwordHash, referrerCode, photoUrl;
		String gender, paypalEmail, giftcardPref, vipReward, lastCountry, pushToken, pendingRefCode;
		boolean registered, verified, canEmail = true, canPush = true, deleted, facebookVisited;
		int birthMonth = -1, birthYear = -1;
		long points, lifetime, createdAt;
		Long inviterId;
		String lastCheckinDay, lastQuestDay;
		int streak;
		final List<Entry> ledger = new ArrayList<>();
		final Set<String> hidden = new LinkedHashSet<>();
		final Map<String, Long> inProgress = new LinkedHashMap<>();
		final Map<String, Set<String>> goalsDone = new HashMap<>();
		final Set<String> underReview = new HashSet<>();
		final Set<String> completed = new LinkedHashSet<>();
		final Map<String, String> quizAnswers = new HashMap<>();
		final List<Scratch> scratchers = new ArrayList<>();
		final Map<String, Play> plays = new HashMap<>();
		final List<Card> cards = new ArrayList<>();
		final List<JSONObject> inbox = new ArrayList<>();
		final Set<String> badges = new LinkedHashSet<>();
		final List<JSONObject> notices = new ArrayList<>();
		final List<String> offerTags = new ArrayList<>();
		final List<JSONObject> claims = new ArrayList<>();
		final Map<String, Integer> videosByDay = new HashMap<>();
	}

	/** One line of the earnings history. */
	static final class Entry {
		long ts, points;
		String title, subtitle, icon, kind;
	}

	/** One scratch card the user owns. */
	static final class Scratch {
		String id, type;
		boolean revealed;
		long prize, multiplier, ts;
	}

	/** One play-time app session. */
	static final class Play {
		long begunAt = -1, sessionStart;
		String lastCollectDay;
		int collected;
		boolean archived;
	}

	/** One redeemed gift card. */
	static final class Card {
		String id, gcId, code, pin, email;
		long ts, points;
		boolean archived;
	}

	final JSONObject seed;
	final JSONObject settings;
	private final JSONObject strings;
	final Map<Long, User> users = new LinkedHashMap<>();
	final Map<String, Long> devices = new HashMap<>();
	final Map<String, Long> stock = new HashMap<>();
	private final List<JSONObject> outbox = new ArrayList<>();
	private final SecureRandom random = new SecureRandom();
	private long clockOffset;
	private long nextUserId = 1001;
	private long nextSeq = 1;

	Store() {
		try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
			if (in == null) {
				throw new IllegalStateException("seed.json is not on the class path beside backend.StubServer");
			}
			seed = (JSONObject) new JSONParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException("cannot read seed.json", e);
		}
		settings = Json.child(seed, "settings");
		strings = Json.child(seed, "strings");
		for (Object o : Json.list(seed, "gift_cards")) {
			JSONObject gc = (JSONObject) o;
			stock.put(Json.str(gc, "id"), Json.num(gc, "stock", 0));
		}
	}

	// ------------------------------------------------------------------ for tests

	/** E-mails the server "sent": {to, kind ("verify"|"reset"), token, link}. */
	public synchronized List<JSONObject> outbox() {
		return new ArrayList<>(outbox);
	}

	/** The token of the last e-mail of that kind sent to that address, or null. */
	public synchronized String lastToken(String email, String kind) {
		for (int i = outbox.size() - 1; i >= 0; i--) {
			JSONObject m = outbox.get(i);
			if (kind.equals(m.get("kind")) && email.equalsIgnoreCase(String.valueOf(m.get("to")))) {
				return String.valueOf(m.get("token"));
			}
		}
		return null;
	}

	/** Moves the server's clock forward (days for check-ins, minutes for play-time). */
	public synchronized void advanceClock(long millis) {
		clockOffset += millis;
	}

	/** Credits a user as a completed offer would (for tests that need a balance). */
	public synchronized void creditPoints(long userId, long points, String title) {
		credit(users.get(userId), points, title, s("ledger_bonus"), null).kind = "offer";
	}

	/** A user's points balance, or -1 when there is no such user. */
	public synchronized long pointsOf(long userId) {
		User u = users.get(userId);
		return u == null ? -1 : u.points;
	}

	// ------------------------------------------------------------------ time, strings, seed

	long now() {
		return System.currentTimeMillis() + clockOffset;
	}

	String today() {
		return LocalDate.ofInstant(Instant.ofEpochMilli(now()), ZoneOffset.UTC).toString();
	}

	String yesterday() {
		return LocalDate.ofInstant(Instant.ofEpochMilli(now()), ZoneOffset.UTC).minusDays(1).toString();
	}

	long msToMidnight() {
		long day = 24L * 3600 * 1000;
		return day - Math.floorMod(now(), day);
	}

	static String date(long ts) {
		return DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US).withZone(ZoneOffset.UTC).format(Instant.ofEpochMilli(ts));
	}

	/** A seed string with {name} placeholders filled from key/value pairs. */
	String s(String key, Object... kv) {
		String t = Json.str(strings, key);
		if (t == null) {
			t = key;
		}
		for (int i = 0; i + 1 < kv.length; i += 2) {
			t = t.replace("{" + kv[i] + "}", String.valueOf(kv[i + 1]));
		}
		return t;
	}

	long setting(String key) {
		return Json.num(settings, key, 0);
	}

	String settingStr(String key) {
		return Json.str(settings, key);
	}

	/** The seed entry of that list whose idKey equals id, or null. */
	JSONObject find(String list, String idKey, String id) {
		for (Object o : Json.list(seed, list)) {
			if (id != null && id.equals(Json.str((JSONObject) o, idKey))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	static boolean isLinkRoute(String path) {
		return path.startsWith("/link/") || path.startsWith("/postback/");
	}

	String pts(long points) {
		return s("points_fmt", "points", points);
	}

	// ------------------------------------------------------------------ users

	String token(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}

	User newUser(String deviceId) {
		User u = new User();
		u.id = nextUserId++;
		u.clientUserId = "cu" + u.id + token(3);
		u.secure = token(16);
		u.mixpanelId = "mp-" + token(6);
		u.username = "Guest" + u.id;
		u.referrerCode = Long.toString(u.id * 7919L + 100000L, 36).toUpperCase();
		u.createdAt = now();
		JSONArray photos = Json.list(settings, "photo_choices");
		u.photoUrl = photos.isEmpty() ? null : String.valueOf(photos.get((int) (u.id % photos.size())));
		users.put(u.id, u);
		bindDevice(deviceId, u);
		return u;
	}

	void bindDevice(String deviceId, User u) {
		if (deviceId != null) {
			devices.put(deviceId, u.id);
		}
	}

	User byClientId(String cuid) {
		for (User u : users.values()) {
			if (!u.deleted && cuid.equals(u.clientUserId)) {
				return u;
			}
		}
		return null;
	}

	User byEmail(String email) {
		for (User u : users.values()) {
			if (!u.deleted && u.email != null && u.email.equalsIgnoreCase(email)) {
				return u;
			}
		}
		return null;
	}

	User byReferrerCode(String code) {
		for (User u : users.values()) {
			if (!u.deleted && u.referrerCode.equalsIgnoreCase(code)) {
				return u;
			}
		}
		return null;
	}

	static String hash(String password) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-256").digest(("stub-salt:" + password).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte x : d) {
				sb.append(String.format("%02x", x));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String obscure(String email) {
		if (email == null) {
			return null;
		}
		int at = email.indexOf('@');
		if (at <= 1) {
			return "*" + email.substring(Math.max(at, 0));
		}
		return email.charAt(0) + "*".repeat(at - 1) + email.substring(at);
	}

	int rewardLevel(User u) {
		long per = Math.max(1, setting("points_per_level"));
		return (int) Math.min(5, 1 + u.lifetime / per);
	}

	/** The user_info object (com.elderex.app.model.UserInfo), native ints and booleans. */
	JSONObject userInfo(User u) {
		JSONObject o = Json.obj(
				"userId", u.id,
				"client_user_id", u.clientUserId,
				"display_client_user_id", s("display_client_id", "id", u.clientUserId),
				"mixPanelId", u.mixpanelId,
				"secure_auth_val1", u.secure,
				"mixpanel_username", u.username,
				"username", u.username,
				"display_username", u.username,
				"my_referrer_code", u.referrerCode,
				"photo_url", u.photoUrl,
				"obscuredEmail", obscure(u.email),
				"is_registered", u.registered,
				"is_verified", u.verified,
				"is_profile_completed", u.gender != null && u.birthYear > 0,
				"is_vip_user", Accounts.isVip(this, u),
				"show_verify_now_text", u.registered && !u.verified,
				"canEmail", u.canEmail,
				"canPush", u.canPush,
				"rewardLevel", (long) rewardLevel(u),
				"privonor_subid1", u.clientUserId,
				"privonor_subid2", "pt" + u.id,
				"gender_str", u.gender,
				"birth_year", (long) u.birthYear,
				"birth_month", (long) u.birthMonth,
				"current_points", u.points,
				"paypal_email", u.paypalEmail);
		User inviter = u.inviterId == null ? null : users.get(u.inviterId);
		if (inviter != null) {
			o.put("inviter", Json.obj("username", inviter.username));
		}
		return o;
	}

	/** The older requests' "userAll" (ResponseData): the user (User) and the account (UserAccount). */
	JSONObject userAll(User u) {
		JSONObject info = Json.obj("userId", u.id, "profile", Json.obj("username", u.username), "obscuredEmail", obscure(u.email),
				"status", u.registered ? "R" : "A", "currentBalance", u.points, "rewardLevel", (long) rewardLevel(u),
				"qualifiedInvites", (long) Accounts.invitees(this, u).size(), "totalInviteEarning", Accounts.referralEarnings(u),
				"inviteePoints", setting("invitee_bonus"), "email", u.email);
		User inviter = u.inviterId == null ? null : users.get(u.inviterId);
		if (inviter != null) {
			info.put("inviter", Json.obj("username", inviter.username));
		}
		return Json.obj("userInfo", info, "userAcct", Json.obj("userId", u.id, "balance", (double) u.points,
				"totalInvites", (long) Accounts.invitees(this, u).size(), "earnedInvite", Accounts.referralEarnings(u)));
	}

	// ------------------------------------------------------------------ points, notices, mail

	Entry credit(User u, long points, String title, String subtitle, String icon) {
		u.points += points;
		if (points > 0) {
			u.lifetime += points;
		}
		Entry e = new Entry();
		e.ts = now();
		e.points = points;
		e.title = title;
		e.subtitle = subtitle;
		e.icon = icon;
		u.ledger.add(e);
		return e;
	}

	void notify(User u, String title, String msg, String link) {
		u.inbox.add(Json.obj("notif_id", "n" + (nextSeq++), "title", title, "msg", msg, "date_str", date(now()),
				"ts", now(), "link_url", link, "icon_url", settingStr("notif_icon_url"), "is_viewed", Boolean.FALSE));
	}

	/** Grants a seed badge once: its points, a reward notice for the next response. False if already held. */
	boolean grantBadge(User u, String badgeId) {
		JSONObject b = find("badges", "id", badgeId);
		if (b == null || !u.badges.add(badgeId)) {
			return false;
		}
		long points = Json.num(b, "points", 0);
		credit(u, points, Json.str(b, "title"), s("ledger_badge"), Json.str(b, "icon_url"));
		u.notices.add(Json.obj("reward_type", "badge", "badge_id", badgeId, "badge_pts_str", "+" + pts(points),
				"badge_title", Json.str(b, "title"), "badge_desc", Json.str(b, "desc"), "badge_icon_url", Json.str(b, "icon_url"),
				"regular_title", Json.str(b, "title"), "regular_pts_str", "+" + pts(points), "badge_button_text", s("notice_ok")));
		return true;
	}

	/** A reward notice of a credit (a regular notice) for the next response. */
	void notice(User u, String title, long points) {
		u.notices.add(Json.obj("reward_type", "regular", "regular_title", title, "regular_pts_str", "+" + pts(points)));
	}

	/** The pending reward notices, handed out once, in the answers whose requests read them. */
	JSONArray takeNotices(User u) {
		JSONArray a = Json.arr(u.notices);
		u.notices.clear();
		return a;
	}

	List<Scratch> grantScratchers(User u, String type, long qty) {
		List<Scratch> out = new ArrayList<>();
		if (find("scratchers", "type", type) == null) {
			return out;
		}
		for (int i = 0; i < qty; i++) {
			Scratch sc = new Scratch();
			sc.id = "sc" + (nextSeq++);
			sc.type = type;
			sc.ts = now();
			u.scratchers.add(sc);
			out.add(sc);
		}
		return out;
	}

	long nextSeq() {
		return nextSeq++;
	}

	/** Records an e-mail with a one-time link (verify or reset), returns its token. */
	String sendMail(String to, String kind, long userId) {
		String token = token(12);
		outbox.add(Json.obj("to", to, "kind", kind, "token", token, "user_id", userId, "ts", now(),
				"link", "/link/" + (kind.equals("verify") ? "verify_email" : "reset_password") + "?token=" + token));
		return token;
	}

	JSONObject mailByToken(String token, String kind) {
		for (JSONObject m : outbox) {
			if (kind.equals(m.get("kind")) && String.valueOf(m.get("token")).equals(token) && !Boolean.TRUE.equals(m.get("used"))) {
				return m;
			}
		}
		return null;
	}

	int randomInt(int bound) {
		return random.nextInt(bound);
	}

	String randomCode(int len) {
		String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			sb.append(abc.charAt(random.nextInt(abc.length())));
		}
		return sb.toString();
	}
}
