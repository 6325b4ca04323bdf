/*
 * Keeps badge general info in a static in-memory list and looks entries up by badge string id
 * through a map that is built lazily from that list. saveEntries swaps in a new list and clears
 * the map, so the next getSpecificEntry rebuilds the map from the new list.
 */
package com.elderex.app.localcache.database;

import android.content.Context;

import com.elderex.app.model.BadgeGeneralInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class DbBadgeGeneralInfo 
{
	private static ArrayList<BadgeGeneralInfo> entries;
	
	static HashMap<String, BadgeGeneralInfo> badgeCache;
		
	private DbBadgeGeneralInfo()
	{

    }
	
	/**
	 * If two entries share a badgeStrId, the later one wins because put overwrites; for example,
	 * [A with id "x", B with id "x"] maps "x" to B.
	 */
	private static HashMap<String, BadgeGeneralInfo> buildBadgeMap(ArrayList<BadgeGeneralInfo> entries)
	{
		HashMap<String, BadgeGeneralInfo> badgeMap = new HashMap<String, BadgeGeneralInfo>();	
		for(int i=0;i<entries.size();i++)
		{
			BadgeGeneralInfo entry = entries.get(i);
			badgeMap.put(entry.badgeStrId, entry);
		}
		return badgeMap;
	}

	private static void clearBadgeCache()
	{
		badgeCache = null;
	}
	
	public static ArrayList<BadgeGeneralInfo> getAllEntries(Context context)
	{
		// With nothing saved yet, an empty list is created and kept, so lookups find nothing
		// instead of failing on null.
		if(entries == null)
		{
			entries = new ArrayList<BadgeGeneralInfo>();
		}

		return entries;
	}
	
	public static BadgeGeneralInfo getSpecificEntry(String badgeStrId, Context context)
	{
		ArrayList<BadgeGeneralInfo> entries = getAllEntries(context);
		// The map is built once per saved list, so entries added to the returned list afterwards
		// are not found until saveEntries clears the map.
		if(badgeCache==null)
		{
			badgeCache = buildBadgeMap(entries);
		}
		
		// Returns null when no entry has that id.
		BadgeGeneralInfo entry = badgeCache.get(badgeStrId);
		
		return entry;
	}
	
	public static void saveEntries(ArrayList<BadgeGeneralInfo> entries, Context context)
	{
		// The map is cleared before the swap so that no lookup is answered from the old list.
		clearBadgeCache();
		DbBadgeGeneralInfo.entries = entries;
	}
}
