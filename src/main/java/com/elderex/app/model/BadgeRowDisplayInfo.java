/*
 * Parses a json-simple array into rows, each with a title, subtitle and up to four badge ids, and
 * lets callers fetch those ids by position. Each entry is parsed in its own try block, so a bad
 * entry is skipped, and a failure on the array itself yields an empty list.
 */
package com.elderex.app.model;

import com.belrolio.util.ParseJsonUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class BadgeRowDisplayInfo {

	public final String titleMsg;
	public final String subtitleMsg;
	
	public final String badgeStrId1;
	public final String badgeStrId2;
	public final String badgeStrId3;
	public final String badgeStrId4;

	public BadgeRowDisplayInfo(final String titleMsg,
			final String subtitleMsg,
			final String badgeStrId1,
			final String badgeStrId2,
			final String badgeStrId3,
			final String badgeStrId4) {
		this.titleMsg = titleMsg;
		this.subtitleMsg = subtitleMsg;
		this.badgeStrId1 = badgeStrId1;
		this.badgeStrId2 = badgeStrId2;
		this.badgeStrId3 = badgeStrId3;
		this.badgeStrId4 = badgeStrId4;
	}
	
	public static ArrayList<BadgeRowDisplayInfo> extractDisplayBadgeInfos(final JSONArray entries) {
		final ArrayList<BadgeRowDisplayInfo> result = new ArrayList<BadgeRowDisplayInfo>();
		
		try {
			final int count = entries.size();
			for (int index = 0; index < count; index++) {
				try {
					// A non-object element fails the cast and only that row is dropped.
					final JSONObject entry = (JSONObject) entries.get(index);
					final String titleMsg = ParseJsonUtil.extractString("titleMsg", entry);
					final String subtitleMsg = ParseJsonUtil.extractString("subtitleMsg", entry);
					final String badgeStrId1 = ParseJsonUtil.extractString("badgeStrId1", entry);
					final String badgeStrId2 = ParseJsonUtil.extractString("badgeStrId2", entry);
					final String badgeStrId3 = ParseJsonUtil.extractString("badgeStrId3", entry);
					final String badgeStrId4 = ParseJsonUtil.extractString("badgeStrId4", entry);
					result.add(new BadgeRowDisplayInfo(titleMsg, subtitleMsg, badgeStrId1, badgeStrId2, badgeStrId3, badgeStrId4));
				} catch (Exception e) {}
			}
		} catch (Exception e) {}
		
		return result;
	}
	
	public String getBadgeStrId(final int index) {
		// Maps positions 0 to 3 onto badgeStrId1 to badgeStrId4, e.g. index 2 returns badgeStrId3;
		// any other index, negative or above 3, returns null.
		return index == 0 ? badgeStrId1 : (index == 1 ? badgeStrId2 : (index == 2 ? badgeStrId3 : (index == 3 ? badgeStrId4 : null)));
	}
	
}
