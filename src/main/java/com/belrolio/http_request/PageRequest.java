/*
 * Fetches the content of one server-driven page by sending its page type to the fetch_page path,
 * then parsing the answer into that page's info object alone. Each public fetch method picks a
 * PageType. fetchPage captures that type in both the params lambda, which sends typeStr, and the
 * parser lambda, so the same type picks the branch of parseResponse. The result always carries
 * exactly one non-null page info, and the other five fields stay null. Requests run one at a time
 * per instance, because LibRequest ignores a call while one is running.
 */
package com.belrolio.http_request;

import android.content.Context;

import com.belrolio.model.GiftCardPreferenceData;
import com.belrolio.model.HelpEntryData;
import com.belrolio.model.OfferTagData;
import com.belrolio.util.ParseJsonUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Fetches the server-driven content of one page (help, delete account, notification settings,
 * profile details, missing rewards, search). Only the info of the requested page is filled in.
 */
public class PageRequest extends LibRequest<PageRequest.ResponseInfo> {
    private static final String DEFAULT_ERROR_MSG = "Page fetch failed.";

    public PageRequest() {
        super(DEFAULT_ERROR_MSG);
    }

    /**
     * Each constant's typeStr is the page_type value sent to the server. Renaming a constant
     * changes nothing on the wire, but changing a string changes what the server is asked for.
     */
    private enum PageType {
        HELP("help"),
        DELETE_ACCOUNT("delete_account"),
        NOTIF_SETTINGS("notif_settings"),
        PROFILE_DETAIL("profile_detail"),
        MISSING_REWARDS("missing_rewards"),
        SEARCH_OFFER("search_offer");

        final String typeStr;

        PageType(String typeStr) {
            this.typeStr = typeStr;
        }
    }

    public interface IRequestResponse extends Callback<ResponseInfo> {
    }

    /**
     * Filled only for HELP pages, with every string read from a top-level key of the response.
     */
    public static class HelpPageInfo {
        public ArrayList<HelpEntryData> helpEntryDataList;
        public String displayClientUserId;
        public String popupMsg;
        public String debugUserIdStr;
        public String debugClientUserId;
    }

    public static class DeleteAccountInfo {
        public String deleteAccountPageTitle;
        public String deleteAccountMsg1;
        public String deleteAccountMsg2;
        public String deleteAccountConfirmMsg;
    }

    public static class NotifSettingsPageInfo {
        public String pushNotifEnabledMsg;
        public String pushNotifDisabledMsg;
    }

    public static class ProfileDetailPageInfo {
        public String paypalEmail;
        public ArrayList<GiftCardPreferenceData> giftCardPreferenceChoiceList;
        public GiftCardPreferenceData giftCardPreferenceSelectedData;
        public ArrayList<OfferTagData> offerTagChoiceList;
        public ArrayList<OfferTagData> offerTagSelectedList;
        /**
         * Bounds of the birth-year choices, each 0 when the server omits it, going by the fallback
         * passed in parseResponse.
         */
        public int youngestChoiceBirthYear;
        public int oldestChoiceBirthYear;
        public boolean isTriggerRefresh;
        public String gender;
        public int monthVal;
        public int yearVal;
    }

    public static class MissingRewardsInfo {
        public String missingRewardsPageTitle;
        public boolean isVerified;
        public boolean isShowWarningText;
        public int notesMaxNumChar;
        /**
         * Read as a long, so a limit past the int range is kept whole.
         */
        public long totalMaxSizeBytes;
        public String fileSizeLimitMsg;
        public String popupErrorFileSizeMsg;
    }

    public static class SearchOfferInfo {
        public String searchOfferHintMsg;
        public String searchOfferNoResultsMsg;
    }

    /**
     * Only the field of the requested page is set, so a caller reading another page's field gets
     * null.
     */
    public static class ResponseInfo {
        public HelpPageInfo helpPageInfo;
        public DeleteAccountInfo deleteAccountInfo;
        public NotifSettingsPageInfo mNotifSettingsPageInfo;
        public ProfileDetailPageInfo mProfileDetailInfo;
        public MissingRewardsInfo missingRewardsInfo;
        public SearchOfferInfo mSearchOfferInfo;
    }

    /**
     * Builds a fresh ResponseInfo per call and fills one branch, reading every page's values from
     * the top level of the same response object.
     */
    private static ResponseInfo parseResponse(PageType pageType, JSONObject jsonObject) {
        ResponseInfo info = new ResponseInfo();
        if (pageType == PageType.HELP) {
            HelpPageInfo pageInfo = new HelpPageInfo();
            pageInfo.helpEntryDataList = HelpEntryData.parseList("help_entry_list", jsonObject);
            pageInfo.displayClientUserId = ParseJsonUtil.extractString("display_client_user_id", jsonObject);
            pageInfo.popupMsg = ParseJsonUtil.extractString("popup_msg", jsonObject);
            pageInfo.debugUserIdStr = ParseJsonUtil.extractString("debug_user_id_str", jsonObject);
            pageInfo.debugClientUserId = ParseJsonUtil.extractString("debug_client_user_id", jsonObject);
            info.helpPageInfo = pageInfo;
        } else if (pageType == PageType.DELETE_ACCOUNT) {
            DeleteAccountInfo pageInfo = new DeleteAccountInfo();
            pageInfo.deleteAccountPageTitle = ParseJsonUtil.extractString("delete_account_page_title", jsonObject);
            pageInfo.deleteAccountMsg1 = ParseJsonUtil.extractString("delete_account_msg_1", jsonObject);
            pageInfo.deleteAccountMsg2 = ParseJsonUtil.extractString("delete_account_msg_2", jsonObject);
            pageInfo.deleteAccountConfirmMsg = ParseJsonUtil.extractString("delete_account_confirm_msg", jsonObject);
            info.deleteAccountInfo = pageInfo;
        } else if (pageType == PageType.NOTIF_SETTINGS) {
            NotifSettingsPageInfo pageInfo = new NotifSettingsPageInfo();
            pageInfo.pushNotifEnabledMsg = ParseJsonUtil.extractString("push_notif_enabled_msg", jsonObject);
            pageInfo.pushNotifDisabledMsg = ParseJsonUtil.extractString("push_notif_disabled_msg", jsonObject);
            info.mNotifSettingsPageInfo = pageInfo;
        } else if (pageType == PageType.PROFILE_DETAIL) {
            ProfileDetailPageInfo pageInfo = new ProfileDetailPageInfo();
            pageInfo.paypalEmail = ParseJsonUtil.extractString("paypal_email", jsonObject);
            // The choice list is parsed before both selection steps below, because each of them
            // searches it.
            pageInfo.giftCardPreferenceChoiceList = GiftCardPreferenceData.parseList("giftcard_preference_choice_list", jsonObject);
            // The selection is the matching entry of the choice list; none when nothing matches.
            String selectedId = ParseJsonUtil.extractString("giftcard_preference_selected_id", jsonObject);
            // When several entries share the selected id, later ones overwrite earlier ones, so
            // the last match is kept. A null selected id matches nothing, since equals(null) is
            // false.
            for (GiftCardPreferenceData choice : pageInfo.giftCardPreferenceChoiceList) {
                if (choice.giftCardPreferenceId.equals(selectedId)) {
                    pageInfo.giftCardPreferenceSelectedData = choice;
                }
            }
            pageInfo.offerTagChoiceList = OfferTagData.parseList("offer_tag_choice_list", jsonObject);
            // The selected tags are sent as ids; each becomes its entry of the choice list.
            pageInfo.offerTagSelectedList = new ArrayList<OfferTagData>();
            // A missing key gives null here, which leaves the empty list in place rather than
            // null.
            JSONArray selectedTagIds = (JSONArray) jsonObject.get("offer_tag_selected_list");
            if (selectedTagIds != null) {
                // The result follows the order of the choice list, not of the id array. Ids with
                // no matching choice are dropped, and a repeated id still adds its choice once.
                // For example, ids [3, 1] against choices 1, 2, 3 give choices 1 then 3. Matching
                // uses equals, so a JSON id must have the same type as tagId.
                for (OfferTagData choice : pageInfo.offerTagChoiceList) {
                    if (selectedTagIds.contains(choice.tagId)) {
                        pageInfo.offerTagSelectedList.add(choice);
                    }
                }
            }
            pageInfo.youngestChoiceBirthYear = ParseJsonUtil.extractInt("youngest_choice_birth_year", 0, jsonObject);
            pageInfo.oldestChoiceBirthYear = ParseJsonUtil.extractInt("oldest_choice_birth_year", 0, jsonObject);
            pageInfo.isTriggerRefresh = ParseJsonUtil.extractBoolean("is_trigger_refresh", false, jsonObject);
            pageInfo.gender = ParseJsonUtil.extractString("gender", jsonObject);
            // A negative month or year means no value.
            pageInfo.monthVal = ParseJsonUtil.extractInt("month_val", -1, jsonObject);
            pageInfo.yearVal = ParseJsonUtil.extractInt("year_val", -1, jsonObject);
            info.mProfileDetailInfo = pageInfo;
        } else if (pageType == PageType.MISSING_REWARDS) {
            MissingRewardsInfo pageInfo = new MissingRewardsInfo();
            pageInfo.missingRewardsPageTitle = ParseJsonUtil.extractString("missing_rewards_page_title", jsonObject);
            // The flags default to false and the limits to 0 when their keys are absent, per the
            // fallbacks passed here.
            pageInfo.isVerified = ParseJsonUtil.extractBoolean("is_verified", false, jsonObject);
            pageInfo.isShowWarningText = ParseJsonUtil.extractBoolean("is_show_warning_text", false, jsonObject);
            pageInfo.notesMaxNumChar = ParseJsonUtil.extractInt("notes_max_num_char", 0, jsonObject);
            pageInfo.totalMaxSizeBytes = ParseJsonUtil.extractLong("total_max_size_bytes", 0L, jsonObject);
            pageInfo.fileSizeLimitMsg = ParseJsonUtil.extractString("file_size_limit_msg", jsonObject);
            pageInfo.popupErrorFileSizeMsg = ParseJsonUtil.extractString("popup_error_file_size_msg", jsonObject);
            info.missingRewardsInfo = pageInfo;
        } else if (pageType == PageType.SEARCH_OFFER) {
            SearchOfferInfo pageInfo = new SearchOfferInfo();
            pageInfo.searchOfferHintMsg = ParseJsonUtil.extractString("search_offer_hint_msg", jsonObject);
            pageInfo.searchOfferNoResultsMsg = ParseJsonUtil.extractString("search_offer_no_results_msg", jsonObject);
            info.mSearchOfferInfo = pageInfo;
        }
        return info;
    }

    /**
     * Uses the five-argument sendRequest, so the request goes out through
     * RequestUtil.requestLibGET.
     */
    private void fetchPage(PageType pageType, Context context, IRequestResponse callback) {
        sendRequest("/fetch_page", populateInfo -> populateInfo.addReqParam("page_type", pageType.typeStr),
                jsonObject -> parseResponse(pageType, jsonObject), callback, context);
    }

    /**
     * The public fetch methods differ only in the PageType they pass. On the same instance, a
     * second call made before the first finishes is ignored, and its callback is never called.
     */
    public void fetchPageHelp(Context context, IRequestResponse callback) {
        fetchPage(PageType.HELP, context, callback);
    }

    public void fetchPageDeleteAccount(Context context, IRequestResponse callback) {
        fetchPage(PageType.DELETE_ACCOUNT, context, callback);
    }

    public void fetchPageNotifSettings(Context context, IRequestResponse callback) {
        fetchPage(PageType.NOTIF_SETTINGS, context, callback);
    }

    public void fetchPageProfileDetail(Context context, IRequestResponse callback) {
        fetchPage(PageType.PROFILE_DETAIL, context, callback);
    }

    public void fetchPageMissingRewards(Context context, IRequestResponse callback) {
        fetchPage(PageType.MISSING_REWARDS, context, callback);
    }

    public void fetchPageSearchOffer(Context context, IRequestResponse callback) {
        fetchPage(PageType.SEARCH_OFFER, context, callback);
    }
}
