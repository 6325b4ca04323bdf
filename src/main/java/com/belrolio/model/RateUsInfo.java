/*
 * Reads an optional nested JSON object into an immutable holder for the rate-us prompt's title,
 * message and URL.
 */
package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil;

import org.json.simple.JSONObject;

public class RateUsInfo {

  public final String rateUsTitle;
  public final String rateUsMsg;
  public final String rateUsUrl;

  public RateUsInfo(final String rateUsTitle, final String rateUsMsg, final String rateUsUrl) {
    this.rateUsTitle = rateUsTitle;
    this.rateUsMsg = rateUsMsg;
    this.rateUsUrl = rateUsUrl;
  }

  /**
   * Returns null in three cases: the key is absent, its value is not a JSON object (the cast
   * throws and is swallowed), or any field extraction throws. Otherwise all three fields come from
   * the nested object.
   */
  public static RateUsInfo extractRateUsInfo(final String jsonStr, final JSONObject json) {

    RateUsInfo rateUsInfo = null;

    try {
      final JSONObject rateUsJson = (JSONObject) json.get(jsonStr);
      if (rateUsJson != null) {

        final String rateUsTitle = ParseJsonUtil.extractString("rate_us_title", rateUsJson);
        final String rateUsMsg = ParseJsonUtil.extractString("rate_us_msg", rateUsJson);
        final String rateUsUrl = ParseJsonUtil.extractString("rate_us_url", rateUsJson);

        rateUsInfo = new RateUsInfo(rateUsTitle, rateUsMsg, rateUsUrl);
      }
    } catch (Exception e) {
    }

    return rateUsInfo;

  }

}
