/*
 * Turns one server JSON object into eight final strings. The constructor is private, so
 * parseMyJsonObject is the only way to build an instance, and extractStringsData is its shortcut
 * from a parent object and key. Each field is read by ParseJsonUtil.extractString under a server
 * key that differs from the field name.
 */
package com.elderex.app.model;

import com.belrolio.model.MyJson;
import com.belrolio.util.ParseJsonUtil;

import java.io.Serializable;

import org.json.simple.JSONObject;

/**
 * Server-sent texts and links of the app (consent dialog, help links, hints), kept as group strings.
 */
public class StringsInfoData implements Serializable {

  public final String gdprAlertTitle;
  public final String gdprAlertMsg;
  public final String termsUrl;
  public final String privacyUrl;
  public final String faqUrl;
  public final String playStoreAppClientUrl;
  public final String ftueGiftCardCatalogFabMsg;
  public final String enterProfileSurveyMsg;

  /**
   * The arguments are all Strings in field order, so only their position keeps them apart.
   */
  private StringsInfoData(final String gdprAlertTitle, final String gdprAlertMsg,
      final String termsUrl, final String privacyUrl, final String faqUrl,
      final String playStoreAppClientUrl, final String ftueGiftCardCatalogFabMsg,
      final String enterProfileSurveyMsg) {
    this.gdprAlertTitle = gdprAlertTitle;
    this.gdprAlertMsg = gdprAlertMsg;
    this.termsUrl = termsUrl;
    this.privacyUrl = privacyUrl;
    this.faqUrl = faqUrl;
    this.playStoreAppClientUrl = playStoreAppClientUrl;
    this.ftueGiftCardCatalogFabMsg = ftueGiftCardCatalogFabMsg;
    this.enterProfileSurveyMsg = enterProfileSurveyMsg;
  }

  /**
   * Null when the strings object is missing.
   */
  public static StringsInfoData parseMyJsonObject(final MyJson.MyJsonObject myJsonObject) {
    // Both the wrapper and its simpleJsonObject must be present; a wrapper that holds no object
    // also gives null.
    if (myJsonObject == null || myJsonObject.simpleJsonObject == null) {
      return null;
    }
    final JSONObject stringsJson = myJsonObject.simpleJsonObject;
    // The key gdpr_AlertTitle maps to gdprAlertTitle, gdpr_AlertLinkUrl_terms to termsUrl and
    // gdpr_AlertLinkUrl_privacy to privacyUrl; the remaining keys are the field names in snake
    // case.
    return new StringsInfoData(
        ParseJsonUtil.extractString("gdpr_AlertTitle", stringsJson),
        ParseJsonUtil.extractString("gdpr_AlertMsg", stringsJson),
        ParseJsonUtil.extractString("gdpr_AlertLinkUrl_terms", stringsJson),
        ParseJsonUtil.extractString("gdpr_AlertLinkUrl_privacy", stringsJson),
        ParseJsonUtil.extractString("faq_url", stringsJson),
        ParseJsonUtil.extractString("playstore_app_client_url", stringsJson),
        ParseJsonUtil.extractString("ftue_giftcard_catalog_fab_msg", stringsJson),
        ParseJsonUtil.extractString("enter_profile_survey_msg", stringsJson));
  }

  /**
   * Reads the strings object under jsonStr; null when it is missing or not an object.
   */
  public static StringsInfoData extractStringsData(final String jsonStr, final JSONObject json) {
    // getMyJsonObject looks up the object under jsonStr, and the null checks in parseMyJsonObject
    // then decide between an instance and null.
    return parseMyJsonObject(ParseJsonUtil.getMyJsonObject(jsonStr, json));
  }
}
