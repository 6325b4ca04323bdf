/*
 * Builds a list of referral entries, each with date, points, photo URL and username strings, from
 * a JSON array under a given key. parseDataList drives the loop. parseSingleReferralData reads one
 * object and returns null on failure, so the loop can leave it out.
 */
package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class ReferralData {

  public final String dateStr;
  public final String pointsStr;
  public final String photoUrl;
  public final String username;

  private ReferralData(String dateStr, String pointsStr, String photoUrl, String username) {
    this.dateStr = dateStr;
    this.pointsStr = pointsStr;
    this.photoUrl = photoUrl;
    this.username = username;
  }

  /**
   * There is no try block here. A missing key makes json.get return null, and size() throws
   * NullPointerException to the caller. An element that is not a JSONObject throws
   * ClassCastException to the caller.
   */
  public static ArrayList<ReferralData> parseDataList(final String jsonStr,
      final JSONObject json) {

    final ArrayList<ReferralData> referralDataList = new ArrayList<ReferralData>();

    final JSONArray referralItemJsonList = (JSONArray) json.get(jsonStr);
    for (int i = 0; i < referralItemJsonList.size(); i++) {
      final JSONObject key = (JSONObject) referralItemJsonList.get(i);
      final ReferralData referralData = parseSingleReferralData(key);
      // Entries whose fields failed to extract come back null and are left out, so the result can
      // be shorter than the array.
      if (referralData != null) {
        referralDataList.add(referralData);
      }
    }

    return referralDataList;

  }

  private static ReferralData parseSingleReferralData(final JSONObject json) {

    ReferralData referralData = null;

    try {
      final String dateStr = ParseJsonUtil.extractString("date_str", json);
      final String pointsStr = ParseJsonUtil.extractString("points_str", json);
      final String photoUrl = ParseJsonUtil.extractString("photo_url", json);
      final String username = ParseJsonUtil.extractString("username", json);
      referralData = new ReferralData(dateStr, pointsStr, photoUrl, username);
    } catch (Exception e) {
    }

    return referralData;

  }

}
