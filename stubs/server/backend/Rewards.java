// Stand-in for the app's backend (not the real server): the gift-card catalog by country, redeem
// (points checked and deducted, card recorded), and the received and archived cards.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import backend.StubServer.ApiError;
import backend.StubServer.Route;
import backend.Store.Card;
import backend.Store.User;

@SuppressWarnings("unchecked")
final class Rewards {

	private Rewards() {
	}

	static void register(Map<String, Route> m) {
		m.put("/giftcard_catalog_all", Rewards::catalog);
		m.put("/android_fetch_giftcardlist_v3", Rewards::catalog);
		m.put("/giftcard_catalog_specifics", Rewards::catalog);
		m.put("/android_redeem_giftcard_v3", Rewards::redeem);
		m.put("/redeem_giftcard", Rewards::redeem);
		m.put("/redeemed_card_all", Rewards::received);
		m.put("/redeemed_card_single", Rewards::receivedOne);
		m.put("/archive_card", Rewards::archive);
	}

	/** One catalog entry (GiftCardChoiceData). */
	static JSONObject choice(Store st, JSONObject gc) {
		long points = Json.num(gc, "points", 0);
		return Json.obj("gcStrId", Json.str(gc, "id"), "cardTitle", Json.str(gc, "title"), "name", Json.str(gc, "name"),
				"currencyDenom", Json.str(gc, "denom"), "pointVal", points, "desc", Json.str(gc, "desc"),
				"country", Json.str(gc, "country"), "inStock", st.stock.getOrDefault(Json.str(gc, "id"), 0L) > 0,
				"brandType", Json.str(gc, "brand"), "terms", Json.str(gc, "terms"), "validityMsg", Json.str(gc, "validity"),
				"iconUrl", Json.str(gc, "icon_url"), "bgColorHex", Json.num(gc, "bg_color", 0xFF444444L),
				"popularTxt", Json.str(gc, "popular"), "detail_points_str", st.pts(points), "is_paypal", Json.bool(gc, "paypal"),
				"detail_redeem_bonus_str", st.s("gc_redeem_bonus_none"), "validity_label", st.s("gc_validity_label"),
				"validity_geo", Json.str(gc, "country"));
	}

	/** giftcard_ids: "id1,id2" as RequestUtil.encodeString sent it (Base64) or plain. */
	static List<String> requestedIds(Store st, String raw) {
		List<String> ids = new ArrayList<>();
		String text = raw;
		if (st.find("gift_cards", "id", raw.split(",")[0].trim()) == null) {
			try {
				text = new String(Base64.getMimeDecoder().decode(raw), StandardCharsets.UTF_8);
			} catch (IllegalArgumentException notBase64) {
				text = raw;
			}
		}
		for (String id : text.split(",")) {
			if (!id.trim().isEmpty()) {
				ids.add(id.trim());
			}
		}
		return ids;
	}

	static JSONObject catalog(Req r) {
		Store st = r.store;
		User u = r.user();
		JSONArray list = new JSONArray();
		String raw = r.opt("giftcard_ids");
		if (raw != null) {
			for (String id : requestedIds(st, raw)) {
				JSONObject gc = st.find("gift_cards", "id", id);
				if (gc == null) {
					throw new ApiError(404, st.s("err_not_found", "what", id));
				}
				list.add(choice(st, gc));
			}
		} else if (r.path.endsWith("_specifics")) {
			throw new ApiError(400, st.s("err_empty", "field", "giftcard_ids"));
		} else {
			for (Object o : Json.list(st.seed, "gift_cards")) {
				list.add(choice(st, (JSONObject) o));
			}
		}
		JSONArray countries = new JSONArray();
		String def = st.settingStr("default_country");
		for (Object o : Json.list(st.seed, "countries")) {
			JSONObject c = (JSONObject) o;
			countries.add(Json.obj("countryName", Json.str(c, "name"), "countryTextDisp", Json.str(c, "disp"), "countriesArray", Json.list(c, "countries")));
			if (Json.list(c, "countries").contains(u.lastCountry)) {
				def = Json.str(c, "name");
			}
		}
		return Accounts.withUser(st, u, "gcChoiceList", list, "gcCountrySelectorList", countries, "gcDefaultCountrySelect", def,
				"gcFooterMsg", st.s("gc_footer"), "paypal_email", u.paypalEmail, "rewards_info_url", st.settingStr("rewards_info_url"));
	}

	static JSONObject redeem(Req r) {
		Store st = r.store;
		User u = r.user();
		String id = r.need("gcStrId", st.s("field_gift_card"));
		JSONObject gc = st.find("gift_cards", "id", id);
		if (gc == null) {
			throw new ApiError(404, st.s("err_not_found", "what", id));
		}
		String email = Json.bool(gc, "paypal") ? Accounts.validEmail(r, "email") : r.opt("email");
		long price = Json.num(gc, "points", 0);
		if (st.stock.getOrDefault(id, 0L) <= 0) {
			throw new ApiError(409, st.s("err_out_of_stock"));
		}
		if (u.points < price) {
			throw new ApiError(400, st.s("err_points", "need", price, "have", u.points));
		}
		st.stock.put(id, st.stock.get(id) - 1);
		st.credit(u, -price, Json.str(gc, "title"), st.s("ledger_redeem"), Json.str(gc, "icon_url")).kind = "redeem";
		Card c = new Card();
		c.id = "card" + st.nextSeq();
		c.gcId = id;
		c.ts = st.now();
		c.points = price;
		c.email = email;
		c.code = Json.bool(gc, "paypal") ? null : st.randomCode(4) + "-" + st.randomCode(4) + "-" + st.randomCode(4);
		c.pin = Json.bool(gc, "paypal") ? null : String.valueOf(1000 + st.randomInt(9000));
		u.cards.add(c);
		if (Json.bool(gc, "paypal")) {
			u.paypalEmail = email;
		}
		st.notify(u, st.s("notif_redeem_title"), st.s("notif_redeem_msg", "title", Json.str(gc, "title")), null);
		st.grantBadge(u, "badge_first_redeem");
		return Accounts.withUser(st, u, "curBalance", u.points, "pointsStr", st.pts(u.points), "redeem_points_str", "-" + st.pts(price),
				"redeemBonusTitle", st.s("redeem_title"), "redeemBonusMsg", st.s("redeem_msg", "title", Json.str(gc, "title")),
				"card_id", c.id, "profile_reward_level_stat_data", Accounts.levelStat(st, u));
	}

	/** One received card (GiftCardReceivedData). */
	static JSONObject card(Store st, Card c) {
		JSONObject gc = st.find("gift_cards", "id", c.gcId);
		boolean paypal = Json.bool(gc, "paypal");
		return Json.obj("card_id", c.id, "gcStrId", c.gcId, "brand_type", Json.str(gc, "brand"), "cardTitle", Json.str(gc, "title"),
				"isLocked", Boolean.FALSE, "pinMsg", c.pin == null ? "" : st.s("gc_pin", "pin", c.pin),
				"expireMsg", Json.str(gc, "validity"), "cardCodeValue", paypal ? c.email : c.code,
				"detail_number_msg", paypal ? st.s("gc_paypal_sent", "email", c.email) : st.s("gc_code_label"),
				"clickType", paypal ? null : "click_type_copy_paste", "targetGcAccessNumberMsg", paypal ? "" : c.code,
				"targetGcEventNumberMsg", c.id, "issuedDateMsg", st.s("gc_issued", "date", Store.date(c.ts)),
				"terms", Json.str(gc, "terms"), "validityMsg", Json.str(gc, "validity"), "ref_time_remaining_seconds", -1L,
				"iconUrl", Json.str(gc, "icon_url"), "bgColorHex", Json.num(gc, "bg_color", 0xFF444444L), "is_archived", c.archived,
				"points_str", st.pts(c.points));
	}

	static JSONObject received(Req r) {
		Store st = r.store;
		User u = r.user();
		JSONArray open = new JSONArray();
		JSONArray archived = new JSONArray();
		List<Card> cards = new ArrayList<>(u.cards);
		Collections.reverse(cards);
		for (Card c : cards) {
			(c.archived ? archived : open).add(card(st, c));
		}
		return Accounts.withUser(st, u, "gcReceivedList", open, "gcArchivedList", archived,
				"empty_title", st.s("gc_empty_title"), "empty_msg", st.s("gc_empty_msg"));
	}

	static Card owned(Req r, User u) {
		String id = r.need("card_id", r.store.s("field_card"));
		for (Card c : u.cards) {
			if (c.id.equals(id)) {
				return c;
			}
		}
		throw new ApiError(404, r.store.s("err_not_found", "what", id));
	}

	static JSONObject receivedOne(Req r) {
		Store st = r.store;
		User u = r.user();
		Card c = owned(r, u);
		return Accounts.withUser(st, u, "gcReceivedCard", card(st, c), "archive_confirm_msg", st.s("gc_archive_confirm"));
	}

	static JSONObject archive(Req r) {
		Store st = r.store;
		User u = r.user();
		Card c = owned(r, u);
		if (c.archived) {
			throw new ApiError(409, st.s("err_archived"));
		}
		c.archived = true;
		return Accounts.withUser(st, u, "archive_success_msg", st.s("gc_archived"), "card_id", c.id);
	}
}
