/*
 * Holds two disclaimer strings for the offer popup, read from a nested JSON object. The class is
 * Serializable and its fields are final strings.
 */
package com.elderex.app.model;

import com.belrolio.util.ParseJsonUtil;

import java.io.Serializable;

import org.json.simple.JSONObject;

public class StringsHomeInfoData implements Serializable {

  public final String offerPopupDisclaimer1;
  public final String offerPopupDisclaimer2;

  private StringsHomeInfoData(final String offerPopupDisclaimer1,
      final String offerPopupDisclaimer2) {
    this.offerPopupDisclaimer1 = offerPopupDisclaimer1;
    this.offerPopupDisclaimer2 = offerPopupDisclaimer2;
  }

  /**
   * Returns null if the value under jsonStr is not a JSON object, because the cast throws and is
   * swallowed, or if either extraction throws. A missing key passes null to extractString, and the
   * result then depends on how that method treats a null object.
   */
  public static StringsHomeInfoData extractStringsData(final String jsonStr,
      final JSONObject json) {

    StringsHomeInfoData stringsData = null;

    try {
      final JSONObject stringsJson = (JSONObject) json.get(jsonStr);
      final String offerPopupDisclaimer1 =
          ParseJsonUtil.extractString("offer_popup_disclaimer1", stringsJson);
      final String offerPopupDisclaimer2 =
          ParseJsonUtil.extractString("offer_popup_disclaimer2", stringsJson);
      stringsData = new StringsHomeInfoData(offerPopupDisclaimer1, offerPopupDisclaimer2);
    } catch (Exception e) {
    }

    return stringsData;

  }

}
