/*
 * Parses a json-simple array of badge objects into immutable BadgeGeneralInfo records holding
 * display text, links and reward strings. extractGeneralBadgeInfos gives each entry its own try
 * block, so one malformed entry is dropped while the rest are kept, and an outer try turns a
 * failure on the array itself, such as a null array, into an empty list.
 */
package com.elderex.app.model;

import com.belrolio.util.ParseJsonUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class BadgeGeneralInfo {
	
	public final String badgeStrId;
	
	public final String achieveDateStr;
	public final String titleStr;
	public final String descStr;
	public final String plusPointsDisplay;
	
	public final String iconURL;
	public final String clientShortcutLinkType;
	public final String clientShortcutLinkText;
	public final String linkUrl;
	public final String linkAppUrl;
	public final String rewardLevelTextStr;
	public final String rewardPercentStr;
	
	public BadgeGeneralInfo(final String badgeStrId,
			final String achieveDateStr,
			final String titleStr,
			final String descStr,
			final String plusPointsDisplay,
			final String iconURL,
			final String clientShortcutLinkType,
			final String clientShortcutLinkText,
			final String linkUrl,
			final String linkAppUrl,
			final String rewardLevelTextStr,
			final String rewardPercentStr) {
		this.badgeStrId = badgeStrId;
		this.achieveDateStr = achieveDateStr;
		this.titleStr = titleStr;
		this.descStr = descStr;
		this.plusPointsDisplay = plusPointsDisplay;
		
		this.iconURL = iconURL;
		this.clientShortcutLinkType = clientShortcutLinkType;
		this.clientShortcutLinkText = clientShortcutLinkText;
		this.linkUrl = linkUrl;
		this.linkAppUrl = linkAppUrl;
		this.rewardLevelTextStr = rewardLevelTextStr;
		this.rewardPercentStr = rewardPercentStr;
	}
	
	public static ArrayList<BadgeGeneralInfo> extractGeneralBadgeInfos(final JSONArray entries) {
		final ArrayList<BadgeGeneralInfo> result = new ArrayList<BadgeGeneralInfo>();
		
		try {
			// A null entries makes size() throw, caught by the outer catch so the method returns
			// the empty list.
			final int count = entries.size();
			for (int index = 0; index < count; index++) {
				try {
					// A non-object element fails this cast and only that entry is skipped.
					final JSONObject entry = (JSONObject) entries.get(index);
					// The id, title and description are cast directly, so a value that isn't a
					// String throws ClassCastException and drops the whole entry; a missing key
					// gives null.
					final String badgeStrId = (String)entry.get("badgeStrId");
					final String achieveDateStr = ParseJsonUtil.extractString("achieveDateStr", entry);
					final String titleStr = (String)entry.get("titleStr");
					final String descStr = (String)entry.get("descStr");
					final String plusPointsDisplay = ParseJsonUtil.extractString("plusPointsDisplay", entry);
					
					final String iconURL = ParseJsonUtil.extractString("iconURL", entry);
					final String clientShortcutLinkType = ParseJsonUtil.extractString("clientShortcutLinkType", entry);
					// The JSON key carries a Str suffix that the clientShortcutLinkText field
					// doesn't.
					final String clientShortcutLinkText = ParseJsonUtil.extractString("clientShortcutLinkTextStr", entry);
					final String linkUrl = ParseJsonUtil.extractString("linkUrl", entry);
					final String linkAppUrl = ParseJsonUtil.extractString("linkAppUrl", entry);
					final String rewardLevelTextStr = ParseJsonUtil.extractString("rewardLevelTextStr", entry);
					final String rewardPercentStr = ParseJsonUtil.extractString("rewardPercentStr", entry);
					
					result.add(new BadgeGeneralInfo(badgeStrId, achieveDateStr, titleStr, descStr, plusPointsDisplay, iconURL, clientShortcutLinkType, clientShortcutLinkText, linkUrl, linkAppUrl, rewardLevelTextStr, rewardPercentStr));
				} catch (Exception e) {}
			}
		} catch (Exception e) {}
		
		return result;
	}

}
