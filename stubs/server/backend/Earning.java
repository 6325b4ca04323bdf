// Stand-in for the app's backend (not the real server): the home and bonus lists, offers (click
// prechecks, hide, in-progress, completion postbacks, missing-reward claims), daily check-in and
// quest, quizzes, scratch cards, play-time, videos and the earnings history.
package backend;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import backend.StubServer.ApiError;
import backend.StubServer.Route;
import backend.Store.Play;
import backend.Store.Scratch;
import backend.Store.User;

@SuppressWarnings("unchecked")
final class Earning {

	private Earning() {
	}

	static void register(Map<String, Route> m) {
		m.put("/fetch_home_primary", Earning::homePrimary);
		m.put("/fetch_home_secondary", Earning::homeSecondary);
		m.put("/precheck_offer_click", Earning::precheckOffer);
		m.put("/precheck_inprogress_click", Earning::precheckInProgress);
		m.put("/precheck_general_click", Earning::precheckGeneral);
		m.put("/precheck_generalsdk", Earning::precheckGeneral);
		m.put("/precheck_native_sdk", Earning::precheckNative);
		m.put("/android_precheck_viewvideo", Earning::precheckVideo);
		m.put("/add_offer_remove", Earning::hideOffer);
		m.put("/inprogress_offers", Earning::inProgress);
		m.put("/submit_missing_rewards", Earning::missingReward);
		m.put("/postback/offer_complete", Earning::offerComplete);
		m.put("/daily_bonus_checkin", Earning::checkin);
		m.put("/user/daily_bonus", r -> {
			JSONObject out = checkin(r);
			r.status = 201;
			out.put("pointsReceived", out.get("points_awarded"));
			return out;
		});
		m.put("/daily_quest_checkin", Earning::dailyQuest);
		m.put("/grade_quiz", Earning::gradeQuiz);
		m.put("/fetch_scratcher", Earning::fetchScratcher);
		m.put("/revealed_scratcher", Earning::revealScratcher);
		m.put("/app_play_begin", Earning::playBegin);
		m.put("/app_play_collect", Earning::playCollect);
		m.put("/app_play_archive", Earning::playArchive);
		m.put("/fetch_myearnings", Earning::earnings);
	}

	// ------------------------------------------------------------------ offers

	static List<JSONObject> offers(Store st) {
		List<JSONObject> out = new ArrayList<>();
		for (Object o : Json.list(st.seed, "offers")) {
			out.add((JSONObject) o);
		}
		return out;
	}

	static long offerPoints(JSONObject o) {
		long sum = 0;
		for (Object g : Json.list(o, "goals")) {
			sum += Json.num((JSONObject) g, "points", 0);
		}
		return sum;
	}

	static String clickData(JSONObject o) {
		return Json.obj("offer_id", Json.str(o, "id")).toJSONString();
	}

	static String trackingLink(JSONObject o, User u) {
		String url = Json.str(o, "tracking_url");
		return url + (url.contains("?") ? "&" : "?") + "sub_id=" + u.clientUserId;
	}

	/** The offer a request names: by the offer_id inside its JSON data, else by id or title. */
	static JSONObject offerOf(Req r) {
		Store st = r.store;
		String data = r.any("offer_json_data_str", "click_json_data_str", "general_json_data_str");
		String id = r.opt("offer_id");
		if (data != null) {
			try {
				id = Json.str((JSONObject) new JSONParser().parse(data), "offer_id");
			} catch (Exception notJson) {
				id = id != null ? id : data;
			}
		}
		JSONObject o = st.find("offers", "id", id);
		String title = r.any("offer_name", "offer_title");
		if (o == null && title != null) {
			o = st.find("offers", "title", title);
		}
		if (o == null) {
			if (id == null && title == null) {
				throw new ApiError(400, st.s("err_empty", "field", st.s("field_offer")));
			}
			throw new ApiError(404, st.s("err_not_found", "what", id != null ? id : title));
		}
		return o;
	}

	static JSONArray goals(Store st, User u, JSONObject o) {
		JSONArray a = new JSONArray();
		String id = Json.str(o, "id");
		Set<String> done = u.goalsDone.getOrDefault(id, Collections.emptySet());
		for (Object x : Json.list(o, "goals")) {
			JSONObject g = (JSONObject) x;
			String gid = Json.str(g, "id");
			a.add(Json.obj("goal_id", gid, "goal_title", Json.str(g, "title"), "goal_points_str", st.pts(Json.num(g, "points", 0)),
					"is_goal_achieved", done.contains(gid), "is_under_review", u.underReview.contains(id + ":" + gid)));
		}
		return a;
	}

	/** offer_data: OfferCoreData and OfferData fields. */
	static JSONObject offerData(Store st, User u, JSONObject o, int rank) {
		long total = offerPoints(o);
		String type = Json.str(o, "type");
		boolean multi = Json.list(o, "goals").size() > 1;
		JSONObject sc = Json.child(o, "scratcher");
		JSONObject scType = st.find("scratchers", "type", Json.str(sc, "type"));
		JSONArray tagIds = Json.list(o, "tags");
		JSONArray tagDisp = new JSONArray();
		JSONArray tagBonus = new JSONArray();
		for (Object t : tagIds) {
			JSONObject tag = st.find("offer_tags", "tag_id", String.valueOf(t));
			String disp = tag == null ? String.valueOf(t) : Json.str(tag, "tag_disp");
			tagDisp.add(disp);
			tagBonus.add(Json.obj("tag_str", disp, "text_color_hex", Json.num(tag, "text_color_hex", 0xFFFFFFFFL),
					"bg_color_hex", Json.num(tag, "bg_color_hex", 0xFF3F51B5L)));
		}
		return Json.obj("offer_id", Json.str(o, "id"), "offer_reward_type_str", type, "title", Json.str(o, "title"),
				"desc", Json.str(o, "desc"), "points", total, "points_str", st.pts(total),
				"up_to_str", multi ? st.s("up_to", "points", st.pts(total)) : null,
				"tracking_link_url", trackingLink(o, u), "icon_url", Json.str(o, "icon_url"), "icon_bg_url", Json.str(o, "icon_bg_url"),
				"multi_reward_goal_info_list", goals(st, u, o), "multi_reward_str", multi ? st.s("multi_reward", "n", Json.list(o, "goals").size()) : null,
				"tag_bonus_array", tagBonus, "tag_id_array", tagIds, "tag_disp_array", tagDisp, "offer_tags_str", String.join(", ", tagDisp),
				"scratcher_level_str", scType == null ? null : Json.str(scType, "level"),
				"scratcher_animal_type_str", scType == null ? null : Json.str(scType, "animal"),
				"scratcher_qty_str", scType == null ? null : String.valueOf(Json.num(sc, "qty", 1)),
				"popup_top_title", Json.str(o, "title"), "popup_points_str", st.pts(total),
				"popup_scratcher_detail", scType == null ? null : st.s("offer_scratcher_detail", "title", Json.str(scType, "title")),
				"popup_scratch_count_str", scType == null ? null : "x" + Json.num(sc, "qty", 1),
				"popup_up_to_str", multi ? st.s("up_to", "points", st.pts(total)) : "",
				"popup_disclaimer", st.s("offer_disclaimer"), "popup_disclaimer_1", st.s("offer_disclaimer"),
				"popup_disclaimer_2", st.s("offer_disclaimer_2"), "popup_disclaimer_multi_reward", multi ? st.s("offer_disclaimer_multi") : null,
				"appstore_id", Json.str(o, "pkg"), "app_store_id", Json.str(o, "pkg"), "offer_json_data_str", clickData(o),
				"debug_is_duplicate", Boolean.FALSE, "promoted_title", Json.bool(o, "promoted") ? st.s("promoted_title") : null,
				"rank_display_str", "#" + rank, "qualify_iap_str", Json.str(o, "qualify_iap"), "ftue_click_msg", st.s("offer_ftue"),
				"is_in_progress", u.inProgress.containsKey(Json.str(o, "id")));
	}

	/** An in-progress offer: OfferInProgressData (lib) and InProgressOfferData (app) fields. */
	static JSONObject inProgressItem(Store st, User u, JSONObject o) {
		String id = Json.str(o, "id");
		long total = offerPoints(o);
		long earned = 0;
		Set<String> done = u.goalsDone.getOrDefault(id, Collections.emptySet());
		for (Object x : Json.list(o, "goals")) {
			if (done.contains(Json.str((JSONObject) x, "id"))) {
				earned += Json.num((JSONObject) x, "points", 0);
			}
		}
		JSONObject item = offerData(st, u, o, 0);
		String date = Store.date(u.inProgress.get(id));
		item.putAll(Json.obj("date_str", date, "bonus_msg", st.s("inprog_bonus", "points", st.pts(total - earned)),
				"multi_reward_up_to_str", item.get("up_to_str"), "goal_info_array", goals(st, u, o),
				"pts_numerator_str", String.valueOf(earned), "pts_denominator_str", String.valueOf(total),
				"progress_bar_scale_val", total == 0 ? 0.0 : (double) earned / total, "click_json_data_str", clickData(o),
				"popup_scratch_card_str", item.get("popup_scratch_count_str"),
				"offer_title", Json.str(o, "title"), "offer_desc", Json.str(o, "desc"), "date", date,
				"plus_points_str", "+" + st.pts(total - earned), "total_bonus_msg", st.s("inprog_total", "points", st.pts(total)),
				"offer_pkg_name", Json.str(o, "pkg"), "offer_icon_url", Json.str(o, "icon_url"), "offer_tracking_url", trackingLink(o, u)));
		return item;
	}

	static List<JSONObject> visibleOffers(Store st, User u) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : offers(st)) {
			String id = Json.str(o, "id");
			if (!u.hidden.contains(id) && !u.completed.contains(id)) {
				out.add(o);
			}
		}
		return out;
	}

	static JSONObject precheckOffer(Req r) {
		Store st = r.store;
		User u = r.user();
		JSONObject o = offerOf(r);
		String id = Json.str(o, "id");
		if (u.completed.contains(id)) {
			throw new ApiError(409, st.s("err_offer_done"));
		}
		u.hidden.remove(id);
		u.inProgress.putIfAbsent(id, st.now());
		String link = trackingLink(o, u);
		return Accounts.withUser(st, u, "offer_tracking_link", link, "tracking_link", link, "package_name", Json.str(o, "pkg"));
	}

	static JSONObject precheckInProgress(Req r) {
		Store st = r.store;
		User u = r.user();
		JSONObject o = offerOf(r);
		if (!u.inProgress.containsKey(Json.str(o, "id"))) {
			throw new ApiError(404, st.s("err_not_in_progress"));
		}
		String link = trackingLink(o, u);
		return Accounts.withUser(st, u, "tracking_link", link, "offer_tracking_link", link, "package_name", Json.str(o, "pkg"));
	}

	static JSONObject precheckGeneral(Req r) {
		Store st = r.store;
		User u = r.user();
		String id = r.any("general_id", "general_sdk_id");
		if (id == null) {
			throw new ApiError(400, st.s("err_empty", "field", "general_id"));
		}
		JSONObject playSdk = st.find("play_with_app_sdks", "general_id", id);
		String link = playSdk != null ? Json.str(playSdk, "link_url") : Json.str(Json.child(st.seed, "general_links"), id);
		if (link == null) {
			throw new ApiError(404, st.s("err_not_found", "what", id));
		}
		return Accounts.withUser(st, u, "web_link_url", link.replace("{uid}", u.clientUserId), "general_id", id);
	}

	static JSONObject precheckNative(Req r) {
		Store st = r.store;
		User u = r.user();
		String data = r.need("native_req_data", "native_req_data");
		String link = st.settingStr("native_sdk_url") + "?uid=" + u.clientUserId + "&req=" + URLEncoder.encode(data, StandardCharsets.UTF_8);
		return Accounts.withUser(st, u, "web_link_url", link, "tracking_link", link);
	}

	static JSONObject precheckVideo(Req r) {
		Store st = r.store;
		User u = r.user();
		int seen = u.videosByDay.getOrDefault(st.today(), 0);
		long limit = st.setting("video_daily_limit");
		boolean allow = seen < limit;
		if (allow) {
			u.videosByDay.put(st.today(), seen + 1);
		}
		return Json.obj("bAllowVideo", allow, "videos_remaining", Math.max(0, limit - seen - (allow ? 1 : 0)),
				"message", allow ? null : st.s("video_limit"));
	}

	static JSONObject hideOffer(Req r) {
		Store st = r.store;
		User u = r.user();
		JSONObject o = offerOf(r);
		u.hidden.add(Json.str(o, "id"));
		return Json.obj("success_msg", st.s("offer_hidden", "title", Json.str(o, "title")));
	}

	static JSONObject inProgress(Req r) {
		Store st = r.store;
		User u = r.user();
		JSONArray list = new JSONArray();
		List<String> ids = new ArrayList<>(u.inProgress.keySet());
		Collections.reverse(ids);
		for (String id : ids) {
			JSONObject o = st.find("offers", "id", id);
			if (o != null && !u.completed.contains(id)) {
				list.add(inProgressItem(st, u, o));
			}
		}
		return Accounts.withUser(st, u, "inprog_offers_list", list, "inprog_main_title", st.s("inprog_title"),
				"inprog_app_bar_title", st.s("inprog_title"), "inprog_footer_msg", st.s("inprog_footer"),
				"inprog_empty_title", st.s("inprog_empty_title"), "inprog_empty_msg", st.s("inprog_empty_msg"),
				"inprog_sub_header_click_str", st.s("inprog_missing"), "inprog_sub_header_click_link_url", st.settingStr("missing_rewards_help_url"));
	}

	static JSONObject missingRewardsPage(Store st, User u) {
		long max = st.setting("missing_total_max_bytes");
		return Json.obj("missing_rewards_page_title", st.s("missing_title"), "is_verified", u.verified,
				"is_show_warning_text", !u.verified, "notes_max_num_char", st.setting("missing_notes_max_chars"),
				"total_max_size_bytes", max, "file_size_limit_msg", st.s("missing_size", "mb", max / 1000000),
				"popup_error_file_size_msg", st.s("missing_size_error", "mb", max / 1000000));
	}

	static JSONObject missingReward(Req r) {
		Store st = r.store;
		User u = r.user();
		JSONObject o = offerOf(r);
		String id = Json.str(o, "id");
		if (!u.inProgress.containsKey(id)) {
			throw new ApiError(404, st.s("err_not_in_progress"));
		}
		JSONArray gs = Json.list(o, "goals");
		String goal = r.opt("goal_id");
		// A single-goal offer's claim names no real goal (the app sends "dummy_single_offer").
		if ((goal == null || goal.equals("dummy_single_offer")) && gs.size() == 1) {
			goal = Json.str((JSONObject) gs.get(0), "id");
		}
		if (goal == null) {
			throw new ApiError(400, st.s("err_empty", "field", st.s("field_goal")));
		}
		boolean known = false;
		for (Object g : gs) {
			known |= goal.equals(Json.str((JSONObject) g, "id"));
		}
		if (!known) {
			throw new ApiError(404, st.s("err_not_found", "what", goal));
		}
		if (u.goalsDone.getOrDefault(id, Collections.emptySet()).contains(goal)) {
			throw new ApiError(409, st.s("err_goal_done"));
		}
		if (u.underReview.contains(id + ":" + goal)) {
			throw new ApiError(409, st.s("err_claim_open"));
		}
		String notes = r.any("notes", "notes_str", "missing_notes");
		if (notes == null) {
			throw new ApiError(400, st.s("err_empty", "field", st.s("field_notes")));
		}
		if (notes.length() > st.setting("missing_notes_max_chars")) {
			throw new ApiError(400, st.s("err_too_long", "field", st.s("field_notes")));
		}
		if (r.uploadBytes > st.setting("missing_total_max_bytes")) {
			throw new ApiError(400, st.s("missing_size_error", "mb", st.setting("missing_total_max_bytes") / 1000000));
		}
		String claimId = "mr" + st.nextSeq();
		u.underReview.add(id + ":" + goal);
		u.claims.add(Json.obj("claim_id", claimId, "offer_id", id, "goal_id", goal, "notes", notes, "files", (long) r.uploadCount,
				"bytes", r.uploadBytes, "ts", st.now()));
		return Accounts.withUser(st, u, "claim_id", claimId, "success_msg", st.s("missing_sent", "title", Json.str(o, "title")));
	}

	/** An offer network's postback (plain query): credits a goal (or all open goals) of a clicked offer. */
	static JSONObject offerComplete(Req r) {
		Store st = r.store;
		if (!String.valueOf(st.settingStr("postback_secret")).equals(r.opt("secret"))) {
			throw new ApiError(403, st.s("err_auth"));
		}
		String who = r.need("user_id", "user_id");
		User u = who.matches("\\d+") ? st.users.get(Long.parseLong(who)) : st.byClientId(who);
		if (u == null || u.deleted) {
			throw new ApiError(404, st.s("err_unknown_user"));
		}
		JSONObject o = offerOf(r);
		String id = Json.str(o, "id");
		if (!u.inProgress.containsKey(id)) {
			throw new ApiError(409, st.s(u.completed.contains(id) ? "err_offer_done" : "err_not_in_progress"));
		}
		Set<String> done = u.goalsDone.computeIfAbsent(id, k -> new HashSet<>());
		String only = r.opt("goal_id");
		long awarded = 0;
		for (Object x : Json.list(o, "goals")) {
			JSONObject g = (JSONObject) x;
			String gid = Json.str(g, "id");
			if ((only == null || only.equals(gid)) && done.add(gid)) {
				long p = Json.num(g, "points", 0);
				awarded += p;
				u.underReview.remove(id + ":" + gid);
				st.credit(u, p, Json.str(o, "title"), Json.str(g, "title"), Json.str(o, "icon_url")).kind = "offer";
			}
		}
		if (awarded == 0) {
			throw new ApiError(409, st.s("err_goal_done"));
		}
		List<Scratch> cards = new ArrayList<>();
		if (done.size() == Json.list(o, "goals").size()) {
			u.completed.add(id);
			u.inProgress.remove(id);
			JSONObject sc = Json.child(o, "scratcher");
			cards = st.grantScratchers(u, Json.str(sc, "type"), Json.num(sc, "qty", 0));
		}
		st.notify(u, st.s("notif_offer_title"), st.s("notif_offer_msg", "points", awarded, "title", Json.str(o, "title")), null);
		return Json.obj("success", Boolean.TRUE, "points_awarded", awarded, "balance", u.points,
				"offer_completed", u.completed.contains(id), "scratchers_granted", (long) cards.size());
	}

	static JSONObject searchPage(Req r, User u) {
		Store st = r.store;
		String q = r.any("query", "search_query", "search_str");
		JSONArray found = new JSONArray();
		if (q != null) {
			int rank = 1;
			for (JSONObject o : visibleOffers(st, u)) {
				String text = (Json.str(o, "title") + " " + Json.str(o, "desc") + " " + Json.list(o, "tags")).toLowerCase(Locale.ROOT);
				if (text.contains(q.toLowerCase(Locale.ROOT))) {
					found.add(Json.obj("offer_data", offerData(st, u, o, rank++)));
				}
			}
		}
		return Json.obj("search_offer_hint_msg", st.s("search_hint"), "search_offer_no_results_msg", st.s("search_none"),
				"search_result_list", found, "home_data_list", found);
	}

	// ------------------------------------------------------------------ home lists

	static JSONObject homePrimary(Req r) {
		Store st = r.store;
		User u = r.user();
		String code = Accounts.refCodeIn(r.opt("branch_raw_data"));
		if (code != null && u.inviterId == null && st.byReferrerCode(code) != null && st.byReferrerCode(code) != u) {
			u.pendingRefCode = code;
		}
		// home_data_list (HomeData): only the kinds the home page shows; the check-in, quizzes and
		// scratch cards are on the bonus page (home_secondary).
		JSONArray list = new JSONArray();
		list.add(Json.obj("daily_quest_data", questData(st, u)));
		List<String> open = new ArrayList<>();
		for (String id : u.inProgress.keySet()) {
			if (!u.completed.contains(id) && st.find("offers", "id", id) != null) {
				open.add(id);
			}
		}
		if (!open.isEmpty()) {
			JSONArray items = new JSONArray();
			for (String id : open) {
				items.add(inProgressItem(st, u, st.find("offers", "id", id)));
			}
			list.add(Json.obj("category_inprog_offer_data", Json.obj("title", st.s("inprog_title"), "offer_data_list", items)));
		}
		List<JSONObject> listed = listOffers(st, u);
		int limit = (int) Math.min(listed.size(), st.setting("home_offer_limit"));
		List<JSONObject> shown = listed.subList(0, limit);
		List<JSONObject> more = listed.subList(limit, listed.size());
		addSurveyRows(st, u, list);
		playAppAndLevelRows(st, u, list);
		list.addAll(homeRows(r, u));
		// The list also carries the rows' offers, after its own: its count heads it, and the app's
		// search takes as many offers, the rows' first, so that it finds every offer the page shows.
		List<JSONObject> shownAndRows = new ArrayList<>(shown);
		for (JSONObject o : visibleOffers(st, u)) {
			if (inRow(st, o)) {
				shownAndRows.add(o);
			}
		}
		list.add(Json.obj("category_offer_data", Json.obj("max_num_show_offers", (long) shownAndRows.size(),
				"search_bar_data", Json.obj("hint_str", st.s("search_hint"), "search_hint_msg", st.s("search_hint")))));
		int rank = 1;
		for (JSONObject o : shownAndRows) {
			list.add(Json.obj("offer_data", offerData(st, u, o, rank++)));
		}
		if (!more.isEmpty()) {
			list.add(Json.obj("view_more_data", Json.obj("title", st.s("view_more", "n", more.size()))));
		}
		JSONArray notices = st.takeNotices(u);
		JSONArray tags = new JSONArray();
		for (Object t : Json.list(st.seed, "offer_tags")) {
			tags.add(Json.obj("tag_id", Json.str((JSONObject) t, "tag_id"), "tag_disp", Json.str((JSONObject) t, "tag_disp"),
					"tag_choice_disp", Json.str((JSONObject) t, "tag_disp"), "tag_search_result_disp", Json.str((JSONObject) t, "tag_disp")));
		}
		return Accounts.withUser(st, u, "home_data_list", list, "new_reward_notice_array", notices, "new_rewards_notice_list", notices,
				"rate_us_info", Json.obj("rate_us_title", st.s("rate_title"), "rate_us_msg", st.s("rate_msg"), "rate_us_url", st.settingStr("rate_us_url")),
				"do_delete_branch_data", r.opt("branch_raw_data") != null, "do_delete_adjust_data", r.opt("adjust_raw_data") != null,
				"has_available_scratchers", u.scratchers.stream().anyMatch(s -> !s.revealed), "home_info_url", st.settingStr("home_info_url"),
				"has_available_bonuses", u.scratchers.stream().anyMatch(s -> !s.revealed)
						|| Json.list(st.seed, "quizzes").stream().anyMatch(q -> !u.quizAnswers.containsKey(Json.str((JSONObject) q, "id"))),
				"enable_additional_offers", !u.completed.isEmpty(), "additional_offer_list", moreOffers(st, u, rank, more), "all_offer_tag_list", tags,
				"suggested_offer_limit", 3L, "suggested_offer_tag", u.offerTags.isEmpty() ? null : u.offerTags.get(0));
	}

	// HOME's survey rows (HomeData): the survey walls HorizSurveyAdapter opens after the general
	// click precheck, and one native survey per SDK, opened after the native click precheck.
	static void addSurveyRows(Store st, User u, JSONArray list) {
		JSONArray walls = new JSONArray();
		for (Object id : Json.list(st.seed, "survey_walls")) {
			walls.add(Json.obj("general_id", id, "general_json_data_str", Json.obj("general_id", id).toJSONString()));
		}
		list.add(Json.obj("category_survey_data", Json.obj("title", st.s("survey_title"), "survey_sdk_data_list", walls)));
		for (String sdk : new String[] {"cpx", "inbrain", "minolin"}) {
			list.add(Json.obj(sdk + "_native_data", Json.obj("native_req_data", Json.obj("sdk", sdk, "uid", u.clientUserId).toJSONString())));
		}
	}

	/** Whether the offer shows in a HOME row (promoted, or a tag with a home section) instead of the offer list. */
	static boolean inRow(Store st, JSONObject o) {
		for (Object t : Json.list(o, "tags")) {
			if (Json.bool(st.find("offer_tags", "tag_id", String.valueOf(t)), "home_section")) {
				return true;
			}
		}
		return Json.bool(o, "promoted");
	}

	/** The offers of the offer list: the visible offers of no row (HOME shows the first home_offer_limit of them). */
	static List<JSONObject> listOffers(Store st, User u) {
		List<JSONObject> all = new ArrayList<>();
		for (JSONObject o : visibleOffers(st, u)) {
			if (!inRow(st, o)) {
				all.add(o);
			}
		}
		return all;
	}

	/** additional_offer_list: the offers past the list, which view_more_data opens once the user completed an offer. */
	static JSONArray moreOffers(Store st, User u, int rank, List<JSONObject> more) {
		JSONArray a = new JSONArray();
		for (JSONObject o : more) {
			a.add(Json.obj("offer_data", offerData(st, u, o, rank++)));
		}
		return a;
	}

	/** A version's numbers ("2.0.1" gives 2, 0, 1) compared with another's; below 0 when a is older. */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Long.compare(i < x.length ? leadingNumber(x[i]) : 0, i < y.length ? leadingNumber(y[i]) : 0);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	static long leadingNumber(String s) {
		String digits = s.replaceAll("^(\\d*).*", "$1");
		return digits.isEmpty() ? 0 : Long.parseLong(digits);
	}

	/**
	 * HOME's rows above the offer list, from the seed and the user's state: the update reminder (when the app
	 * reports an older version than the seed's latest), the welcome message until a first offer is completed,
	 * the badges still to earn, the promoted offers, one section per home-section tag, the articles.
	 */
	static JSONArray homeRows(Req r, User u) {
		Store st = r.store;
		JSONArray rows = new JSONArray();
		String version = r.opt("version");
		String latest = st.settingStr("latest_app_version");
		if (version != null && latest != null && compareVersions(latest, version) > 0) {
			rows.add(Json.obj("app_update_reminder_data", Json.obj("title", st.s("update_title"),
					"desc", st.s("update_desc", "version", latest), "link_url", st.settingStr("app_update_url"))));
		}
		if (u.completed.isEmpty()) {
			rows.add(Json.obj("app_wall_message_data", Json.obj("title", st.s("home_message_title"), "msg", st.s("home_message_msg"),
					"link_url", st.settingStr("home_info_url"))));
		}
		JSONArray badges = new JSONArray();
		for (Object o : Json.list(st.seed, "badges")) {
			JSONObject b = (JSONObject) o;
			if (!u.badges.contains(Json.str(b, "id"))) {
				badges.add(Json.obj("badge_str_id", Json.str(b, "id"), "title", Json.str(b, "title"), "desc", Json.str(b, "desc"),
						"points_display", "+" + st.pts(Json.num(b, "points", 0)), "icon_url", Json.str(b, "icon_url"),
						"client_shortcut_link_type", Json.str(b, "link_type"), "client_shortcut_link_text", Json.str(b, "link_text")));
			}
		}
		if (!badges.isEmpty()) {
			rows.add(Json.obj("category_badge_data", Json.obj("title", st.s("badge_group_title"), "badge_data_list", badges)));
		}
		JSONArray promoted = new JSONArray();
		for (JSONObject o : visibleOffers(st, u)) {
			if (Json.bool(o, "promoted")) {
				promoted.add(offerData(st, u, o, promoted.size() + 1));
			}
		}
		if (!promoted.isEmpty()) {
			rows.add(Json.obj("category_promoted_offer_data_horiz", Json.obj("offer_data_list", promoted, "max_row_count", 1L)));
		}
		for (Object t : Json.list(st.seed, "offer_tags")) {
			JSONObject tag = (JSONObject) t;
			JSONArray tagged = new JSONArray();
			for (JSONObject o : Json.bool(tag, "home_section") ? visibleOffers(st, u) : List.<JSONObject>of()) {
				if (!Json.bool(o, "promoted") && Json.list(o, "tags").contains(Json.str(tag, "tag_id"))) {
					tagged.add(offerData(st, u, o, tagged.size() + 1));
				}
			}
			if (!tagged.isEmpty()) {
				rows.add(Json.obj("category_tagged_offer_data_horiz", Json.obj("tag_id", Json.str(tag, "tag_id"), "title", Json.str(tag, "tag_disp"),
						"num_initial_visible", (long) tagged.size(), "total_offer_count", (long) tagged.size(), "offer_data_list", tagged, "max_row_count", 1L)));
			}
		}
		JSONArray articles = Json.list(st.seed, "articles");
		if (!articles.isEmpty()) {
			rows.add(Json.obj("category_article_data", Json.obj("title", st.s("article_group_title"), "article_data_list", articles)));
		}
		return rows;
	}

	static JSONObject homeSecondary(Req r) {
		Store st = r.store;
		User u = r.user();
		JSONArray list = new JSONArray();
		reminderRows(st, u, list);
		list.add(Json.obj("general_type_data", checkinEntry(st, u)));
		for (Object o : Json.list(st.seed, "quizzes")) {
			JSONObject q = (JSONObject) o;
			if (!u.quizAnswers.containsKey(Json.str(q, "id"))) {
				list.add(Json.obj("quiz_data", quizItem(st, q)));
			}
		}
		for (Object o : Json.list(st.seed, "play_apps")) {
			JSONObject app = (JSONObject) o;
			Play p = u.plays.get(Json.str(app, "pkg"));
			if (p == null || !p.archived) {
				list.add(Json.obj("karma_play_data", playItem(st, u, app)));
			}
		}
		JSONArray scratchers = new JSONArray();
		for (Scratch sc : u.scratchers) {
			if (!sc.revealed) {
				scratchers.add(scratcherItem(st, sc));
			}
		}
		if (!scratchers.isEmpty()) {
			// BonusPageData: the unrevealed cards as one category row
			list.add(Json.obj("category_scratcher_data", Json.obj("scratcher_data_list", scratchers)));
		}
		int seen = u.videosByDay.getOrDefault(st.today(), 0);
		boolean videos = seen < st.setting("video_daily_limit");
		list.add(Json.obj("general_type_data", Json.obj("general_id", "entry_type_allvideos", "title", st.s("video_title"),
				"desc_1", st.s("video_desc", "n", Math.max(0, st.setting("video_daily_limit") - seen)), "desc_2", "",
				"entry_state", videos ? "video_ready_yes" : "video_ready_no", "fail_popup_msg", st.s("video_limit"), "fail_popup_icon_type", "video",
				"points_container_text_1", st.pts(st.setting("video_points")), "general_json_data_str", Json.obj("general_id", "entry_type_allvideos").toJSONString())));
		list.add(Json.obj("general_type_data", inMarketEntry(st)));
		for (Object id : Json.child(st.seed, "general_links").keySet()) {
			// the survey walls are HOME's (addSurveyRows); the bonus page opens none of them
			if (String.valueOf(id).startsWith("entry_type_") && !"entry_type_allvideos".equals(id) && !Json.list(st.seed, "survey_walls").contains(id)) {
				list.add(Json.obj("general_type_data", Json.obj("general_id", id, "title", st.s("survey_title"), "desc_1", st.s("survey_desc"),
						"entry_state", "ready", "points_container_text_1", st.s("survey_points"),
						"general_json_data_str", Json.obj("general_id", id).toJSONString(),
						// GeneralTypeCoreData: the intro dialog the app shows before the fyber wall
						"fyber_dialog_data", "entry_type_fyber".equals(id) ? Json.obj("dialog_icon_url", "https://img.rewardsapp.example/sdk/fyber.png",
								"dialog_title", st.s("fyber_dialog_title"), "dialog_msg", st.s("fyber_dialog_msg"),
								"dialog_checkbox_msg", st.s("fyber_dialog_checkbox")) : null)));
			}
		}
		JSONArray vp = new JSONArray();
		for (Object id : Json.list(st.settings, "video_priorities")) {
			vp.add(Json.obj("videoSdkId", id));
		}
		String link = st.settingStr("invite_link").replace("{code}", u.referrerCode);
		return Accounts.withUser(st, u, "home_data_list", list, "new_rewards_notice_list", st.takeNotices(u), "videoPriorities", vp,
				"branch_reg_offers_link_url", link, "branch_featured_offers_link_url", link,
				"invitee_pts_str", st.pts(st.setting("invitee_bonus")), "bonus_info_url", st.settingStr("bonus_info_url"));
	}

	/** HOME: a card for each play-with-app SDK of the seed, and the user's reward-level stats. */
	static void playAppAndLevelRows(Store st, User u, JSONArray list) {
		JSONArray sdks = new JSONArray();
		for (Object o : Json.list(st.seed, "play_with_app_sdks")) {
			JSONObject sdk = (JSONObject) o;
			sdks.add(Json.obj("general_id", Json.str(sdk, "general_id"), "title", Json.str(sdk, "title"), "desc_1", Json.str(sdk, "desc_1"),
					"playtime_dialog_data_intro", sdk.get("intro_dialog"),
					"general_json_data_str", Json.obj("general_id", Json.str(sdk, "general_id")).toJSONString()));
		}
		list.add(Json.obj("category_play_app_data", Json.obj("play_with_app_sdk_data_list", sdks)));
		list.add(Json.obj("profile_reward_level_stat_data", Accounts.levelStat(st, u)));
	}

	/** BONUS: the seed's reminders that the user's state calls for; the launch links always. */
	static void reminderRows(Store st, User u, JSONArray list) {
		for (Object o : Json.list(st.seed, "reminders")) {
			JSONObject rm = (JSONObject) o;
			String id = Json.str(rm, "reminder_id");
			boolean due = id.equals("reminder_signup") ? !u.registered
					: id.equals("reminder_verifyemail") ? u.registered && !u.verified
					: id.equals("reminder_enterreferrer") ? u.inviterId == null
					: id.equals("reminder_profile_survey") ? u.gender == null || u.birthYear <= 0
					: id.equals("reminder_enable_pushnotif") ? !u.canPush
					: id.startsWith("reminder_launch_");
			// the points it earns: its badge's while the user lacks the badge, else the bonus setting it names
			String badge = Json.str(rm, "badge");
			long points = Json.num(u.badges.contains(badge) ? null : st.find("badges", "id", badge), "points", st.setting(String.valueOf(rm.get("bonus"))));
			String link = Json.str(rm, "link_url");
			if (due) {
				list.add(Json.obj("reminder_data", Json.obj("reminder_id", id, "title", Json.str(rm, "title"), "desc", Json.str(rm, "desc"),
						"points_str", points > 0 ? st.pts(points) : null, "icon_url", Json.str(rm, "icon_url"),
						"link_url", link == null ? null : link.replace("{uid}", u.clientUserId), "push_notif_dialog_data", rm.get("push_notif_dialog_data"))));
			}
		}
	}

	/** BONUS: the InMarket entry, with the texts of its location dialog. */
	static JSONObject inMarketEntry(Store st) {
		JSONObject e = Json.child(st.seed, "inmarket_entry");
		return Json.obj("general_id", "entry_type_inmarket", "title", Json.str(e, "title"), "desc_1", Json.str(e, "desc_1"), "entry_state", "ready",
				"general_json_data_str", Json.obj("general_id", "entry_type_inmarket").toJSONString(),
				"inmarket_dialog_data", Json.obj("dialog_icon_url", Json.str(e, "dialog_icon_url"), "dialog_title", Json.str(e, "dialog_title"),
						"dialog_msg", Json.str(e, "dialog_msg")));
	}

	// ------------------------------------------------------------------ daily check-in and quest

	static int nextStreak(Store st, User u) {
		if (st.today().equals(u.lastCheckinDay)) {
			return u.streak;
		}
		return st.yesterday().equals(u.lastCheckinDay) ? u.streak % 7 + 1 : 1;
	}

	static long checkinPoints(Store st, int day) {
		JSONArray table = Json.list(st.settings, "checkin_points");
		return table.isEmpty() ? 0 : ((Number) table.get(Math.min(day, table.size()) - 1)).longValue();
	}

	static boolean checkinScratcherDay(Store st, int day) {
		long every = st.setting("checkin_scratcher_every");
		return every > 0 && day % every == 0;
	}

	static JSONObject checkinEntry(Store st, User u) {
		boolean done = st.today().equals(u.lastCheckinDay);
		int day = nextStreak(st, u);
		JSONObject scType = st.find("scratchers", "type", st.settingStr("checkin_scratcher_type"));
		String animal = Json.str(scType, "animal");
		JSONArray days = new JSONArray();
		for (int d = 1; d <= 7; d++) {
			boolean past = done ? d <= day : d < day;
			boolean scratch = checkinScratcherDay(st, d);
			days.add(Json.obj("day_str", st.s("checkin_day", "day", d), "icon_type", scratch ? "scratcher" : "points",
					"animal_type_str", animal, "qty_str", scratch ? "x1" : "", "pts_numerator_str", String.valueOf(checkinPoints(st, d)),
					"pts_numerator_color_type_str", past ? "numerator_achieve_color" : null, "pts_denom_str", st.s("points_unit"),
					"is_day_active_color", past, "is_icon_active_color", past, "is_qty_active_color", past && scratch));
		}
		JSONObject msg = Json.obj("icon_type_str", "scratcher", "animal_type_str", animal, "qty_str", "x1",
				"scratcher_msg", st.s("checkin_scratcher_msg", "every", st.setting("checkin_scratcher_every")));
		return Json.obj("general_id", "entry_type_dailycheckin", "title", st.s("checkin_title"),
				"desc_1", done ? st.s("checkin_done_desc") : st.s("checkin_ready_desc", "points", checkinPoints(st, day)),
				"desc_2", done ? st.s("checkin_next_in") : st.s("checkin_day", "day", day), "entry_state", done ? "done" : "is_ready",
				"ref_time_remaining_millisec", done ? st.msToMidnight() : -1L,
				"fail_popup_msg", st.s("err_checkin_done"), "fail_popup_icon_type", "checkin",
				"points_container_text_1", st.pts(checkinPoints(st, day)), "ftue_msg", st.s("checkin_ftue"),
				"general_json_data_str", Json.obj("general_id", "entry_type_dailycheckin").toJSONString(),
				"daily_checkin_dialog_data", Json.obj("default_day_scratcher_msg_data", msg, "cur_day_scratcher_msg_data", msg,
						"checkin_points_earned_desc", st.s("checkin_earned", "points", checkinPoints(st, day)),
						"points_earned_progress_msg", st.s("checkin_day", "day", day), "daily_scratcher_data_list", days,
						"daily_checkin_ftue_msg", st.s("checkin_ftue")));
	}

	static JSONObject checkin(Req r) {
		Store st = r.store;
		User u = r.user();
		if (st.today().equals(u.lastCheckinDay)) {
			throw new ApiError(409, st.s("err_checkin_done"));
		}
		int day = nextStreak(st, u);
		u.streak = day;
		u.lastCheckinDay = st.today();
		long points = checkinPoints(st, day);
		st.credit(u, points, st.s("checkin_title"), st.s("checkin_day", "day", day), null).kind = "checkin";
		JSONArray cards = new JSONArray();
		if (checkinScratcherDay(st, day)) {
			String type = st.settingStr("checkin_scratcher_type");
			JSONObject t = st.find("scratchers", "type", type);
			if (!st.grantScratchers(u, type, 1).isEmpty()) {
				cards.add(Json.obj("scratcher_level_str", Json.str(t, "level"), "animal_type_str", Json.str(t, "animal"), "scratcher_qty_str", "1"));
			}
		}
		return Accounts.withUser(st, u, "dialog_title", st.s("checkin_title"),
				"dialog_msg", st.s(cards.isEmpty() ? "checkin_msg" : "checkin_msg_scratcher", "points", points, "day", day),
				"animal_and_qty_list", cards, "points_awarded", points, "streak_day", (long) day,
				"general_type_data", checkinEntry(st, u));
	}

	static String questState(Store st, User u) {
		if (u.ledger.stream().noneMatch(e -> "offer".equals(e.kind))) {
			return "not_ready_need_to_complete_offer";
		}
		return st.today().equals(u.lastQuestDay) ? "unlocked_countdown" : "ready_to_unlock";
	}

	static JSONObject questData(Store st, User u) {
		String state = questState(st, u);
		return Json.obj("quest_id", "daily_quest", "title", st.s("quest_title"), "desc", st.s("quest_desc_" + state), "desc_1", st.s("quest_desc_" + state),
				"entry_state_str", state, "entry_state", state, "points_str", st.pts(st.setting("quest_points")),
				"ref_time_remaining_millisec", state.equals("unlocked_countdown") ? st.msToMidnight() : -1L);
	}

	static JSONObject dailyQuest(Req r) {
		Store st = r.store;
		User u = r.user();
		String state = questState(st, u);
		if (state.equals("unlocked_countdown")) {
			throw new ApiError(409, st.s("err_quest_done"));
		}
		if (state.startsWith("not_ready")) {
			throw new ApiError(409, st.s("err_quest_not_ready"));
		}
		long points = st.setting("quest_points");
		u.lastQuestDay = st.today();
		st.credit(u, points, st.s("quest_title"), st.s("ledger_bonus"), null).kind = "quest";
		st.notice(u, st.s("quest_title"), points);
		return Accounts.withUser(st, u, "daily_quest_data", questData(st, u), "new_rewards_notice_list", st.takeNotices(u),
				"dialog_title", st.s("quest_title"), "dialog_quest_msg", st.s("quest_msg", "points", points),
				"dialog_quest_pts_str", "+" + st.pts(points), "points_awarded", points);
	}

	// ------------------------------------------------------------------ quizzes

	static JSONObject quizItem(Store st, JSONObject q) {
		JSONArray opts = Json.list(q, "options");
		JSONObject o = Json.obj("quiz_strid", Json.str(q, "id"), "title", Json.str(q, "title"), "question", Json.str(q, "question"),
				"points", Json.num(q, "points", 0), "points_str", st.pts(Json.num(q, "points", 0)),
				"points_msg_str", st.s("quiz_points", "points", Json.num(q, "points", 0)),
				"pkg_name", Json.str(q, "pkg"), "app_store_id", Json.str(q, "pkg"), "icon_url", Json.str(q, "icon_url"));
		for (int i = 0; i < opts.size(); i++) {
			o.put("opt" + (i + 1), opts.get(i));
		}
		return o;
	}

	static JSONObject gradeQuiz(Req r) {
		Store st = r.store;
		User u = r.user();
		String id = r.need("quiz_strid", st.s("field_quiz"));
		String answer = r.need("quiz_selection_answer", st.s("field_answer"));
		JSONObject q = st.find("quizzes", "id", id);
		if (q == null) {
			throw new ApiError(404, st.s("err_not_found", "what", id));
		}
		if (!answer.matches("opt[1-4]")) {
			throw new ApiError(400, st.s("err_bad_value", "field", st.s("field_answer")));
		}
		if (u.quizAnswers.containsKey(id)) {
			throw new ApiError(409, st.s("err_quiz_done"));
		}
		u.quizAnswers.put(id, answer);
		String right = Json.str(q, "answer");
		boolean correct = right.equals(answer);
		long points = correct ? Json.num(q, "points", 0) : 0;
		if (correct) {
			st.credit(u, points, Json.str(q, "title"), st.s("ledger_quiz"), Json.str(q, "icon_url")).kind = "quiz";
			st.notice(u, st.s("quiz_right_title"), points);
		}
		String rightText = String.valueOf(Json.list(q, "options").get(Integer.parseInt(right.substring(3)) - 1));
		return Accounts.withUser(st, u, "quiz_is_correct", correct, "dialog_title", st.s(correct ? "quiz_right_title" : "quiz_wrong_title"),
				"dialog_msg", correct ? st.s("quiz_right_msg", "points", points) : st.s("quiz_wrong_msg", "answer", rightText),
				"dialog_points_str", correct ? "+" + st.pts(points) : st.pts(0), "points_awarded", points,
				"new_rewards_notice_list", st.takeNotices(u));
	}

	// ------------------------------------------------------------------ scratch cards

	static JSONObject scratcherItem(Store st, Scratch sc) {
		JSONObject t = st.find("scratchers", "type", sc.type);
		return Json.obj("scratcher_id", sc.id, "scratcher_type", sc.type, "animal_type_str", Json.str(t, "animal"),
				"scratcher_level_str", Json.str(t, "level"), "scratcher_qty_str", "1", "title", Json.str(t, "title"),
				"desc", Json.str(t, "subtitle"), "points_container_str", st.s("scratch_up_to", "points", maxPrize(t)),
				"scratch_now_str", st.s("scratch_now"), "ftue_msg", st.s("scratch_ftue"));
	}

	static long maxPrize(JSONObject t) {
		long max = 0, mult = 1;
		for (Object p : Json.list(t, "prizes")) {
			max = Math.max(max, ((Number) p).longValue());
		}
		for (Object m : Json.list(t, "multipliers")) {
			mult = Math.max(mult, ((Number) m).longValue());
		}
		return max * mult;
	}

	/** The card's outcome, drawn once from its own id and kept. */
	static void settle(Scratch sc, JSONObject t) {
		if (sc.multiplier > 0) {
			return;
		}
		Random rnd = new Random(sc.id.hashCode() * 31L + sc.type.hashCode());
		JSONArray prizes = Json.list(t, "prizes");
		JSONArray mults = Json.list(t, "multipliers");
		sc.prize = ((Number) prizes.get(rnd.nextInt(prizes.size()))).longValue();
		sc.multiplier = ((Number) mults.get(rnd.nextInt(mults.size()))).longValue();
	}

	static Scratch ownedScratcher(Req r, User u) {
		String id = r.need("scratcher_id", r.store.s("field_scratcher"));
		for (Scratch sc : u.scratchers) {
			if (sc.id.equals(id)) {
				if (sc.revealed) {
					throw new ApiError(409, r.store.s("err_scratch_done"));
				}
				return sc;
			}
		}
		throw new ApiError(404, r.store.s("err_not_found", "what", id));
	}

	static JSONObject fetchScratcher(Req r) {
		Store st = r.store;
		User u = r.user();
		Scratch sc = ownedScratcher(r, u);
		JSONObject t = st.find("scratchers", "type", sc.type);
		settle(sc, t);
		JSONArray distr = new JSONArray();
		for (Object p : Json.list(t, "prizes")) {
			distr.add(Json.obj("entry_type", "points_distibution", "scratcher_msg", st.pts(((Number) p).longValue()), "active", Boolean.FALSE));
		}
		JSONArray mults = new JSONArray();
		for (Object m : Json.list(t, "multipliers")) {
			mults.add(Json.obj("entry_type", "multiplier", "scratcher_msg", "x" + m, "active", ((Number) m).longValue() == sc.multiplier));
		}
		// A 3x3 board: a winning card shows three matching symbols.
		JSONArray board = new JSONArray();
		Random layout = new Random(sc.id.hashCode());
		int winRow = sc.prize > 0 ? layout.nextInt(3) : -1;
		for (int cell = 0; cell < 9; cell++) {
			board.add(Json.obj("entry_type", "scratcher_board", "scratcher_animal_type_str", Json.str(t, "animal"),
					"active", cell / 3 == winRow));
		}
		return Json.obj("scratcher_id", sc.id, "scratcher_title", Json.str(t, "title"), "scratcher_subtitle", Json.str(t, "subtitle"),
				"max_scratch_points_msg", st.s("scratch_up_to", "points", maxPrize(t)), "payout_table_label", st.s("scratch_payout"),
				"points_distr_text_list", distr, "points_distr_text_array", distr, "multiplier_text_list", mults,
				"scratcher_board_disp_list", board);
	}

	static JSONObject revealScratcher(Req r) {
		Store st = r.store;
		User u = r.user();
		Scratch sc = ownedScratcher(r, u);
		JSONObject t = st.find("scratchers", "type", sc.type);
		settle(sc, t);
		sc.revealed = true;
		long won = sc.prize * sc.multiplier;
		if (won > 0) {
			st.credit(u, won, Json.str(t, "title"), st.s("ledger_scratch"), null).kind = "scratcher";
		}
		return Accounts.withUser(st, u, "points_greater_than_zero", won > 0, "points_awarded", won,
				"dialog_title", st.s(won > 0 ? "scratch_won" : "scratch_lost"),
				"dialog_points_str", won > 0 ? "+" + st.pts(won) : st.pts(0), "dialog_msg", won > 0 && sc.multiplier > 1
						? st.s("scratch_mult", "prize", sc.prize, "mult", sc.multiplier) : "");
	}

	// ------------------------------------------------------------------ play-time

	static String playState(Store st, User u, JSONObject app) {
		Play p = u.plays.get(Json.str(app, "pkg"));
		long remaining = Json.num(app, "plays", 0) - (p == null ? 0 : p.collected);
		if (p != null && (p.archived || remaining <= 0)) {
			return "kp_not_active";
		}
		if (p == null || p.begunAt < 0) {
			return "kp_ready_to_begin";
		}
		if (st.today().equals(p.lastCollectDay)) {
			return "kp_not_ready";
		}
		return st.now() - p.sessionStart >= playMs(app) ? "kp_ready_to_collect" : "kp_inprogress";
	}

	static long playMs(JSONObject app) {
		return Json.num(app, "play_minutes", 0) * 60000L;
	}

	static JSONObject playItem(Store st, User u, JSONObject app) {
		Play p = u.plays.get(Json.str(app, "pkg"));
		String state = playState(st, u, app);
		long remaining = Json.num(app, "plays", 0) - (p == null ? 0 : p.collected);
		long left = state.equals("kp_inprogress") ? playMs(app) - (st.now() - p.sessionStart)
				: state.equals("kp_not_ready") ? st.msToMidnight() : -1;
		JSONObject sc = st.find("scratchers", "type", Json.str(app, "scratcher_type"));
		return Json.obj("karmaplay_state", state, "title", Json.str(app, "title"), "pkg_name", Json.str(app, "pkg"),
				"play_points_reward", Json.num(app, "points", 0), "plays_remaining_int", remaining,
				"plays_remaining_msg", st.s("play_remaining", "n", remaining), "offer_source", Json.str(app, "source"),
				"offer_points", Json.num(app, "offer_points", 0), "offer_rev_str", "", "ftue_msg", st.s("play_ftue", "minutes", Json.num(app, "play_minutes", 0)),
				"bottom_text_time_msg", st.s("play_time_" + state, "minutes", Math.max(0, left) / 60000),
				"play_now_str", st.s("play_now"), "scratcher_animal_type_str", sc == null ? "scratcher_dog" : Json.str(sc, "animal"),
				"scratcher_qty_str", sc == null ? "" : "x1", "ready_to_collect_msg_1", st.s("play_collect_1", "points", Json.num(app, "points", 0)),
				"ready_to_collect_msg_2", st.s("play_collect_2"), "ref_time_remaining_millisec", left,
				"available_str", st.s("play_available"), "tag_play_now_str", st.s("play_now"),
				"tag_not_available_str", st.s("play_tag_not_available"), "tag_time_formatted_msg", st.s("play_tag_time"),
				"play_json_data_str", Json.obj("pkg_name", Json.str(app, "pkg")).toJSONString());
	}

	static JSONObject playApp(Req r) {
		String pkg = r.need("kp_pkg_name", r.store.s("field_app"));
		JSONObject app = r.store.find("play_apps", "pkg", pkg);
		if (app == null) {
			throw new ApiError(404, r.store.s("err_not_found", "what", pkg));
		}
		return app;
	}

	static JSONObject playBegin(Req r) {
		Store st = r.store;
		User u = r.user();
		JSONObject app = playApp(r);
		if (!playState(st, u, app).equals("kp_ready_to_begin")) {
			throw new ApiError(409, st.s("err_play_state"));
		}
		Play p = u.plays.computeIfAbsent(Json.str(app, "pkg"), k -> new Play());
		p.begunAt = st.now();
		p.sessionStart = st.now();
		return Accounts.withUser(st, u, "karma_play_single_data", playItem(st, u, app));
	}

	static JSONObject playCollect(Req r) {
		Store st = r.store;
		User u = r.user();
		JSONObject app = playApp(r);
		if (!playState(st, u, app).equals("kp_ready_to_collect")) {
			throw new ApiError(409, st.s("err_play_state"));
		}
		Play p = u.plays.get(Json.str(app, "pkg"));
		long points = Json.num(app, "points", 0);
		p.collected++;
		p.lastCollectDay = st.today();
		p.sessionStart = st.now();
		st.credit(u, points, Json.str(app, "title"), st.s("ledger_play"), null).kind = "play";
		JSONArray cards = new JSONArray();
		for (Scratch sc : st.grantScratchers(u, Json.str(app, "scratcher_type"), Json.num(app, "scratcher_qty", 0))) {
			cards.add(scratcherItem(st, sc));
		}
		boolean allDone = p.collected >= Json.num(app, "plays", 0);
		return Accounts.withUser(st, u, "karma_play_single_data", playItem(st, u, app), "all_plays_done", allDone,
				"scratcher_list", cards, "dialog_title", st.s("play_collected_title"),
				"dialog_msg", st.s("play_collected_msg", "points", points, "title", Json.str(app, "title")), "points_awarded", points,
				"new_rewards_notice_list", st.takeNotices(u));
	}

	static JSONObject playArchive(Req r) {
		Store st = r.store;
		User u = r.user();
		JSONObject app = playApp(r);
		u.plays.computeIfAbsent(Json.str(app, "pkg"), k -> new Play()).archived = true;
		return Json.obj("success", Boolean.TRUE);
	}

	// ------------------------------------------------------------------ earnings history

	static JSONObject earnings(Req r) {
		Store st = r.store;
		User u = r.user();
		List<Store.Entry> all = new ArrayList<>(u.ledger);
		Collections.reverse(all);
		int size = (int) Math.max(1, st.setting("page_size"));
		int page = Math.max(1, r.num("page", 1));
		JSONArray feeds = new JSONArray();
		for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
			Store.Entry e = all.get(i);
			feeds.add(Json.obj("valueTxt", (e.points >= 0 ? "+" : "") + st.pts(e.points),
					"valueTextColor", e.points >= 0 ? 0xFF2E7D32L : 0xFFC62828L, "titleTxt", e.title, "subtitleTxt", e.subtitle,
					"feedIconURL", e.icon, "dateTxt", Store.date(e.ts), "kind", e.kind, "points", e.points));
		}
		return Accounts.withUser(st, u, "feeds", feeds, "has_more", all.size() > page * size, "page", (long) page,
				"empty_title", st.s("earn_empty_title"), "empty_msg", st.s("earn_empty_msg"));
	}
}
