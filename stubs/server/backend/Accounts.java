// Stand-in for the app's backend (not the real server): boot-up, accounts (anonymous, sign-up,
// sign-in, verify, passwords, e-mail, delete), profile, notifications, referrals and the
// server-driven pages.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import backend.StubServer.ApiError;
import backend.StubServer.Route;
import backend.Store.User;

@SuppressWarnings("unchecked")
final class Accounts {

	private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
	private static final Pattern REF_IN_DATA = Pattern.compile(
			"(?:ref_code|referrer_code|refCode|invite_code)\"?\\s*[:=]\\s*\"?([A-Za-z0-9]{3,20})");

	private Accounts() {
	}

	static void register(Map<String, Route> m) {
		m.put("/bootup", Accounts::bootUp);
		m.put("/get_started", Accounts::getStarted);
		m.put("/anon_create", Accounts::anonCreate);
		m.put("/android_anon_create", Accounts::anonCreate);
		m.put("/device/reg", Accounts::signUp);
		m.put("/sign_up", Accounts::signUp);
		m.put("/sign_in_bootup_v2", Accounts::signIn);
		m.put("/sign_in_insession_v2", Accounts::signIn);
		m.put("/sign_in", Accounts::signIn);
		m.put("/user/android_sign_in_bootup_v2", Accounts::legacySignIn);
		m.put("/user/android_sign_in_insession_v2", Accounts::legacySignIn);
		m.put("/user/android_send_verify_email_v3", Accounts::sendVerify);
		m.put("/send_verify_email", Accounts::sendVerify);
		m.put("/link/verify_email", Accounts::verifyLink);
		m.put("/send_reset_pwd_email", Accounts::sendReset);
		m.put("/user/reset_pwd", r -> {
			JSONObject out = sendReset(r);
			r.status = 201;
			return out;
		});
		m.put("/link/reset_password", Accounts::resetLink);
		m.put("/change_pwd_v2", Accounts::changePassword);
		m.put("/user/android_change_pwd_v2", Accounts::changePassword);
		m.put("/set_password", Accounts::setPassword);
		m.put("/change_email", Accounts::changeEmail);
		m.put("/user/android_change_email", Accounts::changeEmail);
		m.put("/delete_account", Accounts::deleteAccount);
		m.put("/fetch_profile", Accounts::profile);
		m.put("/profile_survey", Accounts::profileSurvey);
		m.put("/update_profile", Accounts::updateProfile);
		m.put("/change_photo_url", Accounts::changePhoto);
		m.put("/change_notif_settings", Accounts::notifSettings);
		m.put("/fetch_notifications", Accounts::notifications);
		m.put("/trigger_badge", Accounts::triggerBadge);
		m.put("/set_referral", Accounts::setReferral);
		m.put("/fetch_referral_list", Accounts::referralList);
		m.put("/fetch_invite_main", Accounts::inviteMain);
		m.put("/set_vip_reward", Accounts::vipReward);
		m.put("/android_refresh_extra", Accounts::refreshExtra);
		m.put("/visit_facebook", Accounts::visitFacebook);
		m.put("/fetch_page", r -> page(r, r.need("page_type", "page type")));
		for (String type : new String[]{"help", "delete_account", "notif_settings", "profile_detail", "missing_rewards", "search_offer"}) {
			m.put("/fetch_page_" + type, r -> page(r, type));
		}
	}

	// ------------------------------------------------------------------ helpers

	static JSONObject withUser(Store st, User u, Object... kv) {
		JSONObject o = Json.obj(kv);
		o.put("user_info", st.userInfo(u));
		return o;
	}

	static String validEmail(Req r, String key) {
		String email = r.need(key, r.store.s("field_email"));
		if (!EMAIL.matcher(email).matches()) {
			throw new ApiError(400, r.store.s("err_email_invalid"), Json.obj("email", r.store.s("err_email_invalid")));
		}
		return email;
	}

	static String validPassword(Req r, String value) {
		if (value == null) {
			throw new ApiError(400, r.store.s("err_empty", "field", r.store.s("field_password")));
		}
		long min = r.store.setting("min_password");
		if (value.length() < min) {
			throw new ApiError(400, r.store.s("err_password_short", "n", min));
		}
		return value;
	}

	static User registered(Req r) {
		User u = r.user();
		if (!u.registered) {
			throw new ApiError(403, r.store.s("err_not_registered"));
		}
		return u;
	}

	/** Base64 (RequestUtil.encodeString) or raw attribution data; a referrer code found in it, or null. */
	static String refCodeIn(String raw) {
		if (raw == null) {
			return null;
		}
		String text = raw;
		try {
			text = raw + "\n" + new String(Base64.getMimeDecoder().decode(raw), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException notBase64) {
			text = raw;
		}
		Matcher m = REF_IN_DATA.matcher(text);
		return m.find() ? m.group(1) : null;
	}

	static JSONArray badgeInfos(Store st, User u) {
		JSONArray a = new JSONArray();
		for (Object o : Json.list(st.seed, "badges")) {
			JSONObject b = (JSONObject) o;
			boolean has = u != null && u.badges.contains(Json.str(b, "id"));
			a.add(Json.obj("badgeStrId", Json.str(b, "id"), "titleStr", Json.str(b, "title"), "descStr", Json.str(b, "desc"),
					"achieveDateStr", has ? Store.date(st.now()) : null, "plusPointsDisplay", "+" + st.pts(Json.num(b, "points", 0)),
					"iconURL", Json.str(b, "icon_url"), "clientShortcutLinkType", Json.str(b, "link_type"),
					"clientShortcutLinkTextStr", Json.str(b, "link_text"), "linkUrl", "", "linkAppUrl", "",
					"rewardLevelTextStr", u == null ? "" : st.s("reward_level_text", "level", st.rewardLevel(u)),
					"rewardPercentStr", "", "is_achieved", has));
		}
		return a;
	}

	static JSONArray badgeGroups(Store st) {
		JSONArray ids = Json.list(st.seed, "badges");
		JSONObject g = Json.obj("titleMsg", st.s("badge_group_title"), "subtitleMsg", st.s("badge_group_subtitle"));
		for (int i = 0; i < 4 && i < ids.size(); i++) {
			g.put("badgeStrId" + (i + 1), Json.str((JSONObject) ids.get(i), "id"));
		}
		return Json.arr(List.of(g));
	}

	/** strings_info (StringsInfoData): the seed's texts plus the consent dialog's texts and links. */
	static JSONObject stringsInfo(Store st) {
		JSONObject o = new JSONObject(Json.child(st.seed, "strings_info"));
		o.putAll(gdpr(st));
		return o;
	}

	static JSONObject gdpr(Store st) {
		JSONObject g = Json.obj("gdpr_AlertTitle", st.s("gdpr_title"), "gdpr_AlertMsg", st.s("gdpr_msg"),
				"gdpr_AlertLinkMsg_privacy", st.s("gdpr_privacy"), "gdpr_AlertLinkUrl_privacy", st.settingStr("privacy_url"),
				"gdpr_AlertLinkMsg_terms", st.s("gdpr_terms"), "gdpr_AlertLinkUrl_terms", st.settingStr("terms_url"));
		JSONObject out = new JSONObject(g);
		out.put("gdpr_dialog_data", Json.obj("title", st.s("gdpr_title"), "msg", st.s("gdpr_msg"),
				"privacy_link_msg", st.s("gdpr_privacy"), "privacy_url", st.settingStr("privacy_url"),
				"terms_link_msg", st.s("gdpr_terms"), "terms_url", st.settingStr("terms_url")));
		return out;
	}

	// ------------------------------------------------------------------ boot, anonymous account

	static JSONObject bootUp(Req r) {
		Store st = r.store;
		User u = null;
		boolean stale = false;
		try {
			u = r.userOrNull();
		} catch (ApiError e) {
			if (e.status != 404) {
				throw e;
			}
			stale = true; // a deleted or unknown account boots as a new user
		}
		if (u == null && !stale && r.opt("android_id") != null) {
			// No identity sent (e.g. a reinstall): the account last used on this device.
			Long bound = st.devices.get(r.opt("android_id"));
			u = bound == null ? null : st.users.get(bound);
		}
		JSONObject out = Json.obj("isNewUser", u == null, "generalBadgesInfos", badgeInfos(st, u), "displayBadgeGroups", badgeGroups(st),
				"home_fetch_wait_ms", st.setting("home_fetch_wait_ms"), "strings_info", stringsInfo(st),
				"enable_native_buzzad", Boolean.FALSE, "bEnableInmarketSdk", Boolean.FALSE);
		out.putAll(gdpr(st));
		if (u != null) {
			out.put("user_info", st.userInfo(u));
		}
		return out;
	}

	static JSONObject getStarted(Req r) {
		Store st = r.store;
		String code = refCodeIn(r.opt("branch_raw_data"));
		if (code == null) {
			code = refCodeIn(r.opt("adjust_raw_data"));
		}
		User inviter = code == null ? null : st.byReferrerCode(code);
		JSONObject out = Json.obj("success", Boolean.TRUE);
		out.putAll(gdpr(st));
		if (inviter != null) {
			long bonus = st.setting("invitee_bonus");
			out.put("referrer_code", inviter.referrerCode);
			out.put("dialog_invite_flow_title", st.s("invite_flow_title", "name", inviter.username));
			out.put("dialog_invite_flow_msg", st.s("invite_flow_msg", "name", inviter.username, "points", bonus));
			out.put("dialog_invite_flow_points_str", "+" + bonus); // the app adds the points word
		}
		return out;
	}

	static JSONObject anonCreate(Req r) {
		Store st = r.store;
		User u = st.newUser(r.opt("android_id"));
		u.lastCountry = r.opt("country") == null ? null : r.opt("country").toUpperCase();
		String code = refCodeIn(r.opt("branch_raw_data"));
		if (code != null && st.byReferrerCode(code) != null) {
			u.pendingRefCode = code;
		}
		return withUser(st, u, "isNewUser", Boolean.TRUE);
	}

	// ------------------------------------------------------------------ sign-up, sign-in, verify

	static JSONObject signUp(Req r) {
		Store st = r.store;
		String email = validEmail(r, "email");
		String password = validPassword(r, r.opt("password"));
		User other = st.byEmail(email);
		User u = r.userOrNull();
		if (other != null && other != u) {
			throw new ApiError(409, st.s("err_email_taken"), Json.obj("email", st.s("err_email_taken"), "conflict", "email"));
		}
		if (u != null && u.registered) {
			throw new ApiError(409, st.s("err_already_registered"));
		}
		if (u == null) {
			u = st.newUser(r.opt("android_id"));
		}
		String name = r.opt("username");
		u.username = name != null ? name : email.substring(0, email.indexOf('@'));
		u.email = email;
		u.passwordHash = Store.hash(password);
		u.registered = true;
		u.verified = false;
		st.bindDevice(r.opt("android_id"), u);
		st.credit(u, st.setting("signup_bonus"), st.s("ledger_signup"), st.s("ledger_bonus"), null).kind = "signup";
		st.grantBadge(u, "bdg_register");
		st.sendMail(email, "verify", u.id);
		String code = r.any("refCode", "ref_code");
		if (code == null) {
			code = refCodeIn(r.opt("branch_raw_data"));
		}
		if (code == null) {
			code = u.pendingRefCode;
		}
		boolean invited = false;
		User inviter = code == null ? null : st.byReferrerCode(code);
		if (inviter != null && inviter != u && u.inviterId == null) {
			applyReferral(st, u, inviter);
			invited = true;
		}
		return withUser(st, u, "autoInvite", invited,
				"autoInviteTitle", invited ? st.s("auto_invite_title") : null,
				"autoInviteMsg", invited ? st.s("auto_invite_msg", "name", inviter.username, "points", st.setting("invitee_bonus")) : null,
				"success_msg", st.s("signup_done", "email", email));
	}

	static JSONObject signIn(Req r) {
		Store st = r.store;
		String email = r.need("email", st.s("field_email"));
		String password = r.need("password", st.s("field_password"));
		User u = st.byEmail(email);
		if (u == null) {
			throw new ApiError(404, st.s("err_unknown_email"), Json.obj("email", st.s("err_unknown_email")));
		}
		if (!Store.hash(password).equals(u.passwordHash)) {
			throw new ApiError(401, st.s("err_wrong_password"), Json.obj("password", st.s("err_wrong_password")));
		}
		if (!u.verified && st.setting("signin_requires_verified") != 0) {
			// Not yet verified: no session, but the id to ask for a new verification e-mail.
			return Json.obj("signin_client_user_id", u.clientUserId, "dialog_title", st.s("verify_needed_title"),
					"dialog_msg", st.s("verify_needed_msg", "email", Store.obscure(u.email)));
		}
		st.bindDevice(r.opt("android_id"), u);
		return withUser(st, u);
	}

	/** The older sign-in (SignInServiceBootup): the user also as "userAll"; an unverified user is a 417_email_not_verified error. */
	static JSONObject legacySignIn(Req r) {
		JSONObject out = signIn(r);
		User u = r.store.byEmail(r.need("email", r.store.s("field_email")));
		if (out.containsKey("signin_client_user_id")) {
			throw new ApiError(400, "417_email_not_verified", Json.obj("unverifiedSigninUserId", u.id));
		}
		out.put("userAll", r.store.userAll(u));
		return out;
	}

	static JSONObject sendVerify(Req r) {
		Store st = r.store;
		String cuid = r.opt("signin_client_user_id");
		User u = cuid != null ? st.byClientId(cuid) : r.user();
		if (u == null) {
			throw new ApiError(404, st.s("err_unknown_user"));
		}
		if (u.email == null) {
			throw new ApiError(400, st.s("err_empty", "field", st.s("field_email")));
		}
		String full = r.any("full_email", "email");
		String obscured = r.opt("obscured_email");
		boolean match = full != null ? full.equalsIgnoreCase(u.email) : obscured == null || obscured.equals(Store.obscure(u.email));
		if (!match) {
			throw new ApiError(400, st.s("err_email_mismatch"));
		}
		if (u.verified) {
			return Json.obj("success_msg", st.s("verify_already"));
		}
		st.sendMail(u.email, "verify", u.id);
		return Json.obj("success_msg", st.s("verify_sent", "email", Store.obscure(u.email)));
	}

	static JSONObject verifyLink(Req r) {
		Store st = r.store;
		JSONObject mail = st.mailByToken(r.need("token", "token"), "verify");
		User u = mail == null ? null : st.users.get(Json.num(mail, "user_id", -1));
		if (u == null || u.deleted || u.email == null || !u.email.equalsIgnoreCase(Json.str(mail, "to"))) {
			throw new ApiError(404, st.s("err_bad_link"));
		}
		mail.put("used", Boolean.TRUE);
		u.verified = true;
		return Json.obj("message", st.s("verify_done", "email", u.email));
	}

	static JSONObject sendReset(Req r) {
		Store st = r.store;
		String email = r.need("email", st.s("field_email"));
		User u = st.byEmail(email);
		if (u == null || !u.registered) {
			throw new ApiError(404, st.s("err_unknown_email"), Json.obj("email", st.s("err_unknown_email")));
		}
		st.sendMail(u.email, "reset", u.id);
		return Json.obj("success_msg", st.s("reset_sent", "email", Store.obscure(u.email)));
	}

	static JSONObject resetLink(Req r) {
		Store st = r.store;
		JSONObject mail = st.mailByToken(r.need("token", "token"), "reset");
		User u = mail == null ? null : st.users.get(Json.num(mail, "user_id", -1));
		if (u == null || u.deleted) {
			throw new ApiError(404, st.s("err_bad_link"));
		}
		u.passwordHash = Store.hash(validPassword(r, r.opt("password")));
		mail.put("used", Boolean.TRUE);
		u.verified = true; // the link proves the address
		return Json.obj("message", st.s("reset_done"));
	}

	static JSONObject changePassword(Req r) {
		Store st = r.store;
		User u = registered(r);
		String old = r.any("old_pwd", "oldPwd");
		if (old == null) {
			throw new ApiError(400, st.s("err_empty", "field", st.s("field_old_password")));
		}
		String fresh = validPassword(r, r.any("new_pwd", "newPwd"));
		if (!Store.hash(old).equals(u.passwordHash)) {
			throw new ApiError(401, st.s("err_wrong_password"));
		}
		u.passwordHash = Store.hash(fresh);
		return withUser(st, u, "success_msg", st.s("password_changed"));
	}

	static JSONObject setPassword(Req r) {
		Store st = r.store;
		User u = registered(r);
		u.passwordHash = Store.hash(validPassword(r, r.any("new_pwd", "password")));
		return withUser(st, u, "success_msg", st.s("password_changed"));
	}

	static JSONObject changeEmail(Req r) {
		Store st = r.store;
		User u = r.user();
		String email = validEmail(r, "email");
		User other = st.byEmail(email);
		if (other != null && other != u) {
			throw new ApiError(409, st.s("err_email_taken"), Json.obj("email", st.s("err_email_taken")));
		}
		boolean changed = u.email == null || !u.email.equalsIgnoreCase(email);
		u.email = email;
		if (changed) {
			u.verified = false;
		}
		if (!u.verified) {
			st.sendMail(email, "verify", u.id);
		}
		return withUser(st, u, "success_msg", st.s("email_changed", "email", email));
	}

	static JSONObject deleteAccount(Req r) {
		Store st = r.store;
		User u = r.user();
		u.deleted = true;
		st.devices.values().removeIf(id -> id == u.id);
		return Json.obj("success_msg", st.s("account_deleted"));
	}

	// ------------------------------------------------------------------ profile

	static JSONObject levelStat(Store st, User u) {
		int level = st.rewardLevel(u);
		long per = Math.max(1, st.setting("points_per_level"));
		long into = level >= 5 ? per : u.lifetime % per;
		return Json.obj("reward_level", (long) level, "level_title", st.s("reward_level_text", "level", level),
				"points_numerator_str", String.valueOf(into), "points_denominator_str", String.valueOf(per),
				"progress_bar_scale_val", (double) into / per, "lifetime_points", u.lifetime,
				"has_preferred_gift_card", u.giftcardPref != null, "current_points", u.points);
	}

	static JSONObject profile(Req r) {
		Store st = r.store;
		User u = r.user();
		int level = st.rewardLevel(u);
		return withUser(st, u, "new_rewards_notice_list", st.takeNotices(u), "generalBadgesInfos", badgeInfos(st, u),
				"displayBadgeGroups", badgeGroups(st),
				"strings_profile_info", Json.obj("reward_level_msg", st.s("reward_level_text", "level", level),
						"reward_percent_msg", st.s("reward_percent_msg", "percent", (level - 1) * 5),
						"reward_popup_msg", st.s("reward_popup_msg")),
				"photo_url", u.photoUrl, "photo_url_choice_list", Json.list(st.settings, "photo_choices"),
				"invite_button_title", st.s("invite_button_title"), "invite_button_cta", st.s("invite_button_cta"),
				"profile_reward_level_stat_data", levelStat(st, u), "profile_info_url", st.settingStr("profile_info_url"));
	}

	static void readSurvey(Req r, User u, boolean required) {
		Store st = r.store;
		String gender = required ? r.need("profile_gender", st.s("field_gender")) : r.opt("profile_gender");
		String month = required ? r.need("profile_birth_month", st.s("field_birth_month")) : r.opt("profile_birth_month");
		String year = required ? r.need("profile_birth_year", st.s("field_birth_year")) : r.opt("profile_birth_year");
		int m = month == null ? u.birthMonth : r.num("profile_birth_month", -1);
		int y = year == null ? u.birthYear : r.num("profile_birth_year", -1);
		if (month != null && (m < 1 || m > 12)) {
			throw new ApiError(400, st.s("err_bad_value", "field", st.s("field_birth_month")));
		}
		if (year != null && (y < st.setting("birth_year_oldest") || y > st.setting("birth_year_youngest"))) {
			throw new ApiError(400, st.s("err_bad_value", "field", st.s("field_birth_year")));
		}
		u.gender = gender == null ? u.gender : gender;
		u.birthMonth = m;
		u.birthYear = y;
	}

	static JSONObject profileSurvey(Req r) {
		Store st = r.store;
		User u = r.user();
		readSurvey(r, u, true);
		st.grantBadge(u, "bdg_profile");
		return withUser(st, u, "new_rewards_notice_list", st.takeNotices(u));
	}

	static JSONObject updateProfile(Req r) {
		Store st = r.store;
		User u = r.user();
		readSurvey(r, u, false);
		String tags = r.any("offer_tags", "offer_tag_ids");
		if (tags != null) {
			List<String> chosen = new ArrayList<>();
			for (String t : tags.split(",")) {
				if (st.find("offer_tags", "tag_id", t.trim()) == null) {
					throw new ApiError(400, st.s("err_bad_value", "field", t));
				}
				chosen.add(t.trim());
			}
			u.offerTags.clear();
			u.offerTags.addAll(chosen);
		}
		String pref = r.opt("giftcard_preference_id");
		if (pref != null) {
			if (st.find("giftcard_preferences", "id", pref) == null) {
				throw new ApiError(400, st.s("err_bad_value", "field", pref));
			}
			u.giftcardPref = pref;
		}
		if (r.opt("paypal_email") != null) {
			u.paypalEmail = validEmail(r, "paypal_email");
		}
		if (u.gender != null && u.birthYear > 0 && u.birthMonth > 0) {
			st.grantBadge(u, "bdg_profile");
		}
		return withUser(st, u, "profile_reward_level_stat_data", levelStat(st, u), "success_msg", st.s("profile_saved"));
	}

	static JSONObject changePhoto(Req r) {
		Store st = r.store;
		User u = r.user();
		String url = r.need("photo_url", st.s("field_photo"));
		if (!url.startsWith("https://") && !url.startsWith("http://")) {
			throw new ApiError(400, st.s("err_bad_value", "field", st.s("field_photo")));
		}
		u.photoUrl = url;
		return withUser(st, u, "photo_url", url);
	}

	// ------------------------------------------------------------------ notifications, badges

	static JSONObject notifSettings(Req r) {
		Store st = r.store;
		User u = r.user();
		if (r.any("email_flag", "emailFlag") == null && r.any("push_flag", "pushFlag") == null) {
			throw new ApiError(400, st.s("err_empty", "field", st.s("field_notif")));
		}
		u.canEmail = r.opt("email_flag") != null ? r.flag("email_flag", u.canEmail) : r.flag("emailFlag", u.canEmail);
		u.canPush = r.opt("push_flag") != null ? r.flag("push_flag", u.canPush) : r.flag("pushFlag", u.canPush);
		if (u.canPush) {
			st.grantBadge(u, "bdg_enabled_pushnotif");
		}
		return withUser(st, u, "push_notif_success_msg", st.s(u.canPush ? "push_on" : "push_off"));
	}

	static JSONObject notifications(Req r) {
		Store st = r.store;
		User u = r.user();
		List<JSONObject> items = new ArrayList<>();
		long unseen = 0;
		for (JSONObject n : u.inbox) {
			items.add(new JSONObject(n));
			if (!Json.bool(n, "is_viewed")) {
				unseen++;
			}
			n.put("is_viewed", Boolean.TRUE);
		}
		Collections.reverse(items);
		return withUser(st, u, "notification_feeds", Json.arr(items), "unviewed_count", unseen,
				"empty_title", st.s("notif_empty_title"), "empty_msg", st.s("notif_empty_msg"));
	}

	static JSONObject triggerBadge(Req r) {
		Store st = r.store;
		User u = r.user();
		String id = r.need("badge_id", "badge");
		if (st.find("badges", "id", id) == null) {
			throw new ApiError(404, st.s("err_not_found", "what", id));
		}
		boolean granted = st.grantBadge(u, id);
		return withUser(st, u, "badge_granted", granted, "new_rewards_notice_list", st.takeNotices(u));
	}

	// ------------------------------------------------------------------ referrals

	static void applyReferral(Store st, User u, User inviter) {
		u.inviterId = inviter.id;
		u.pendingRefCode = null;
		long mine = st.setting("invitee_bonus");
		long theirs = st.setting("inviter_bonus");
		st.credit(u, mine, st.s("ledger_invited", "name", inviter.username), st.s("ledger_bonus"), null).kind = "invitee";
		st.credit(inviter, theirs, st.s("ledger_referral", "name", u.username), st.s("ledger_bonus"), u.photoUrl).kind = "referral";
		st.notify(inviter, st.s("notif_referral_title"), st.s("notif_referral_msg", "name", u.username, "points", theirs), null);
	}

	static JSONObject setReferral(Req r) {
		Store st = r.store;
		User u = r.user();
		String code = r.need("ref_code", st.s("field_ref_code"));
		User inviter = st.byReferrerCode(code);
		if (inviter == u) {
			throw new ApiError(400, st.s("err_ref_self"));
		}
		if (inviter == null) {
			throw new ApiError(404, st.s("err_ref_unknown", "code", code));
		}
		if (u.inviterId != null) {
			throw new ApiError(409, st.s("err_ref_set"));
		}
		applyReferral(st, u, inviter);
		return withUser(st, u, "success_msg", st.s("ref_done", "name", inviter.username, "points", st.setting("invitee_bonus")));
	}

	static List<User> invitees(Store st, User u) {
		List<User> out = new ArrayList<>();
		for (User x : st.users.values()) {
			if (x.inviterId != null && x.inviterId == u.id) {
				out.add(x);
			}
		}
		return out;
	}

	static long referralEarnings(User u) {
		long sum = 0;
		for (Store.Entry e : u.ledger) {
			if ("referral".equals(e.kind) || "vip".equals(e.kind)) {
				sum += e.points;
			}
		}
		return sum;
	}

	static JSONObject shareFields(Store st, User u) {
		String link = st.settingStr("invite_link").replace("{code}", u.referrerCode);
		return Json.obj("branch_invite_link_url", link, "referrer_code_msg", st.s("referrer_code_msg", "code", u.referrerCode),
				"email_share_invite_subject", st.s("share_subject"), "email_share_invite_body", st.s("share_body", "code", u.referrerCode, "link", link));
	}

	static JSONObject referralList(Req r) {
		Store st = r.store;
		User u = r.user();
		List<User> all = invitees(st, u);
		Collections.reverse(all);
		int size = (int) Math.max(1, st.setting("page_size"));
		int page = Math.max(1, r.num("page", 1));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
			User x = all.get(i);
			list.add(Json.obj("date_str", Store.date(x.createdAt), "points_str", "+" + st.pts(st.setting("inviter_bonus")),
					"photo_url", x.photoUrl, "username", x.username));
		}
		JSONObject out = withUser(st, u, "referral_list", list, "has_more", all.size() > page * size,
				"num_qualified_invites_str", String.valueOf(all.size()), "total_invite_earning_str", st.pts(referralEarnings(u)));
		out.putAll(shareFields(st, u));
		return out;
	}

	static boolean isVip(Store st, User u) {
		return invitees(st, u).size() >= st.setting("vip_min_invites");
	}

	static JSONObject inviteMain(Req r) {
		Store st = r.store;
		User u = r.user();
		int n = invitees(st, u).size();
		long need = Math.max(1, st.setting("vip_min_invites"));
		boolean vip = n >= need;
		JSONArray choices = new JSONArray();
		for (Object o : Json.list(st.seed, "vip_rewards")) {
			JSONObject c = (JSONObject) o;
			choices.add(Json.obj("entry_id", Json.str(c, "id"), "disp_text", Json.str(c, "disp"), "is_paypal", Json.bool(c, "paypal"),
					"is_selected", Json.str(c, "id").equals(u.vipReward)));
		}
		JSONObject out = withUser(st, u, "earnings_title", st.s(vip ? "invite_earn_title_vip" : "invite_earn_title", "points", st.setting("inviter_bonus")),
				"earnings_subtitle", st.s("invite_earn_subtitle"), "invitee_title", st.s("invitee_title", "points", st.setting("invitee_bonus")),
				"invitee_subtitle", st.s("invitee_subtitle"), "show_become_vip_button", !vip, "is_vip", vip, "is_registered", u.registered,
				"earnings_numerator_str", String.valueOf(Math.min(n, need)), "earnings_denominator_str", String.valueOf(need),
				"earnings_total_str", String.valueOf(referralEarnings(u)), "progress_bar_scale_val", Math.min(1.0, (double) n / need),
				"invite_progress_desc", st.s(vip ? "invite_progress_vip" : "invite_progress", "n", n, "need", need),
				"vip_reward_choice_list", choices, "vip_reward_selected_id", u.vipReward, "paypal_email", u.paypalEmail,
				"invite_info_url", st.settingStr("invite_info_url"), "dialog_vip_benefits_string_list", Json.list(st.seed, "vip_benefits"),
				"dialog_vip_benefits_disclaimer", st.s("vip_benefits_disclaimer"));
		// InviteMainRequest: the chosen VIP reward, or the first one until the user picks
		for (Object o : choices) {
			JSONObject c = (JSONObject) o;
			if (Boolean.TRUE.equals(c.get("is_selected")) || out.get("vip_selected_reward_choice") == null) {
				out.put("vip_selected_reward_choice", c);
			}
		}
		if (u.registered) {
			out.putAll(shareFields(st, u));
		}
		return out;
	}

	static JSONObject vipReward(Req r) {
		Store st = r.store;
		User u = r.user();
		String id = r.need("entry_id", st.s("field_vip_choice"));
		JSONObject choice = st.find("vip_rewards", "id", id);
		if (choice == null) {
			throw new ApiError(404, st.s("err_not_found", "what", id));
		}
		if (!isVip(st, u)) {
			throw new ApiError(403, st.s("err_not_vip", "need", st.setting("vip_min_invites")));
		}
		if (Json.bool(choice, "paypal")) {
			u.paypalEmail = validEmail(r, "paypal_email");
		}
		u.vipReward = id;
		return withUser(st, u, "success_msg", st.s("vip_saved", "choice", Json.str(choice, "disp")), "paypal_email", u.paypalEmail);
	}

	// ------------------------------------------------------------------ misc

	static JSONObject refreshExtra(Req r) {
		User u = r.user();
		if (r.opt("pushnotif_token") != null) {
			u.pushToken = r.opt("pushnotif_token");
		}
		return Json.obj("success", Boolean.TRUE);
	}

	static JSONObject visitFacebook(Req r) {
		Store st = r.store;
		User u = r.user();
		boolean first = !u.facebookVisited;
		if (first) {
			u.facebookVisited = true;
			st.credit(u, st.setting("facebook_points"), st.s("ledger_facebook"), st.s("ledger_bonus"), null).kind = "bonus";
		}
		return withUser(st, u, "points_awarded", first ? st.setting("facebook_points") : 0L);
	}

	// ------------------------------------------------------------------ server-driven pages

	static JSONObject page(Req r, String type) {
		Store st = r.store;
		User u = r.user();
		JSONObject out = withUser(st, u, "page_type", type);
		switch (type) {
			case "help": {
				JSONArray entries = new JSONArray();
				for (Object o : Json.list(st.seed, "help")) {
					JSONObject h = (JSONObject) o;
					entries.add(Json.obj("entry_type_str", Json.str(h, "type"), "btn_str", Json.str(h, "btn"), "link_url", Json.str(h, "url"),
							"page_title", Json.str(h, "btn")));
				}
				out.putAll(Json.obj("help_page_title", st.s("help_title"), "help_entry_list", entries,
						"display_client_user_id", st.s("display_client_id", "id", u.clientUserId),
						"debug_user_id_str", String.valueOf(u.id), "debug_client_user_id", u.clientUserId));
				break;
			}
			case "delete_account":
				out.putAll(Json.obj("delete_account_page_title", st.s("delete_title"), "delete_account_msg_1", st.s("delete_msg", "points", u.points),
						"delete_account_msg_2", st.s("delete_msg_2"), "delete_account_confirm_msg", st.s("delete_confirm")));
				break;
			case "notif_settings":
				out.putAll(Json.obj("push_notif_enabled_msg", st.s("push_on"), "push_notif_disabled_msg", st.s("push_off"),
						"can_email", u.canEmail, "can_push", u.canPush));
				break;
			case "profile_detail": {
				JSONArray prefs = new JSONArray();
				for (Object o : Json.list(st.seed, "giftcard_preferences")) {
					JSONObject p = (JSONObject) o;
					prefs.add(Json.obj("giftcard_preference_id", Json.str(p, "id"), "disp_text", Json.str(p, "disp"), "title", Json.str(p, "disp"), "icon_url", Json.str(p, "icon_url"),
							"brand_type", Json.str(p, "brand_type"), "country", Json.str(p, "country")));
				}
				JSONArray tags = new JSONArray();
				for (Object o : Json.list(st.seed, "offer_tags")) {
					JSONObject t = (JSONObject) o;
					tags.add(Json.obj("tag_id", Json.str(t, "tag_id"), "tag_disp", Json.str(t, "tag_disp"),
							"tag_choice_disp", Json.str(t, "tag_disp"), "tag_search_result_disp", Json.str(t, "tag_disp")));
				}
				out.putAll(Json.obj("offer_tag_choice_list", tags, "offer_tag_selected_list", Json.arr(u.offerTags),
						"giftcard_preference_choice_list", prefs, "giftcard_preference_selected_id", u.giftcardPref,
						"paypal_email", u.paypalEmail, "gender", u.gender, "month_val", (long) u.birthMonth, "year_val", (long) u.birthYear,
						"youngest_choice_birth_year", st.setting("birth_year_youngest"), "oldest_choice_birth_year", st.setting("birth_year_oldest"),
						"is_trigger_refresh", Boolean.FALSE));
				break;
			}
			case "missing_rewards":
				out.putAll(Earning.missingRewardsPage(st, u));
				break;
			case "search_offer":
				out.putAll(Earning.searchPage(r, u));
				break;
			default:
				throw new ApiError(404, st.s("err_not_found", "what", type));
		}
		return out;
	}
}
