/*
 * Turns a JSON array of reward notices into NewRewardNotice objects. Each notice holds the badge
 * texts, the regular texts and a list of scratcher animals with quantities. extractNewRewardsList
 * walks the array and hands each element to parseSingleRewardNotice, which reads every field by
 * key and calls the constructor. The constructor maps the reward_type string onto RewardNoticeType
 * by exact match. It also copies the regular title and points into the default fields.
 */
package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class NewRewardNotice {

  /**
   * Each typeStr is the value the server sends in reward_type.
   */
  public enum RewardNoticeType {
    NOTICE_BADGE("badge"),
    NOTICE_DEFAULT("regular");

    public final String typeStr;

    RewardNoticeType(final String typeStr) {
      this.typeStr = typeStr;
    }
  }

  public final String rewardType;
  public final String badgePtsStr;
  public final String badgeTitle;
  public final String badgeDesc;
  public final String badgeIconURL;

  public final String regularTitle;
  public final String regularPtsStr;

  /**
   * Null for a reward type the app does not show.
   */
  public final RewardNoticeType rewardTypeEnum;
  public final String badgeButtonText;
  // The regular notice's title and points under the names the notice dialog uses.
  public final String defaultTitle;
  public final String defaultPtsStr;
  public final ArrayList<ScratcherAnimalAndQty> defaultAnimalAndQtyList;

  public NewRewardNotice(final String rewardType, final String badgePtsStr, final String badgeTitle,
      final String badgeDesc, final String badgeIconURL,
      final String regularTitle, final String regularPtsStr,
      final String badgeButtonText, final ArrayList<ScratcherAnimalAndQty> defaultAnimalAndQtyList) {

    this.rewardType = rewardType;

    this.badgePtsStr = badgePtsStr;
    this.badgeTitle = badgeTitle;
    this.badgeDesc = badgeDesc;
    this.badgeIconURL = badgeIconURL;

    this.regularTitle = regularTitle;
    this.regularPtsStr = regularPtsStr;

    // Linear scan over both constants. equals is called on the constant's string, so a null
    // rewardType matches nothing and leaves rewardTypeEnum null. A case mismatch such as "Badge"
    // does the same.
    RewardNoticeType foundType = null;
    for (RewardNoticeType type : RewardNoticeType.values()) {
      if (type.typeStr.equals(rewardType)) {
        foundType = type;
        break;
      }
    }
    this.rewardTypeEnum = foundType;
    this.badgeButtonText = badgeButtonText;
    // defaultTitle and defaultPtsStr hold the same references as regularTitle and regularPtsStr.
    // The animal list is stored as the reference passed in.
    this.defaultTitle = regularTitle;
    this.defaultPtsStr = regularPtsStr;
    this.defaultAnimalAndQtyList = defaultAnimalAndQtyList;

  }

  /**
   * Returns an empty list, never null. A missing key makes json.get return null, size() then
   * throws, and the catch swallows it. If an element is not a JSONObject, the cast throws mid-loop
   * and the list keeps only the notices before it. A notice whose own parse failed is added as
   * null, so callers can see null entries.
   */
  public static ArrayList<NewRewardNotice> extractNewRewardsList(
      final String jsonStr, final JSONObject json) {

    final ArrayList<NewRewardNotice> newRewardList = new ArrayList<NewRewardNotice>();

    try {
      final JSONArray rewardNoticeJsonList = (JSONArray) json.get(jsonStr);
      for (int i = 0; i < rewardNoticeJsonList.size(); i++) {
        final JSONObject jsonNewRewardItem = (JSONObject) rewardNoticeJsonList.get(i);
        final NewRewardNotice newRewardItem = parseSingleRewardNotice(jsonNewRewardItem);
        newRewardList.add(newRewardItem);
      }
    } catch (Exception e) {
    }

    return newRewardList;

  }

  /**
   * Returns null if any extraction or the nested list parse throws. The exception is swallowed
   * here and never reaches extractNewRewardsList.
   */
  private static NewRewardNotice parseSingleRewardNotice(final JSONObject json) {

    NewRewardNotice newRewardNotice = null;

    try {
      final String rewardType = ParseJsonUtil.extractString("reward_type", json);
      final String badgePtsStr = ParseJsonUtil.extractString("badge_pts_str", json);
      final String badgeTitle = ParseJsonUtil.extractString("badge_title", json);
      final String badgeDesc = ParseJsonUtil.extractString("badge_desc", json);
      final String badgeIconURL = ParseJsonUtil.extractString("badge_icon_url", json);
      final String regularTitle = ParseJsonUtil.extractString("regular_title", json);
      final String regularPtsStr = ParseJsonUtil.extractString("regular_pts_str", json);

      final String badgeButtonText = ParseJsonUtil.extractString("badge_button_text", json);
      // Nested array of animal and quantity pairs. ScratcherAnimalAndQty.parseList returns an
      // empty list rather than throwing when the key is absent.
      final ArrayList<ScratcherAnimalAndQty> animalAndQtyList = ScratcherAnimalAndQty.parseList("animal_and_qty_list", json);

      newRewardNotice = new NewRewardNotice(
          rewardType, badgePtsStr, badgeTitle, badgeDesc, badgeIconURL, regularTitle, regularPtsStr,
          badgeButtonText, animalAndQtyList);

    } catch (Exception e) {
    }

    return newRewardNotice;

  }

}
