/*
 * Holds badge row display info in a static list: saveEntries replaces the list reference, and
 * getAllRows returns it, creating and keeping an empty list when none was saved.
 */
package com.elderex.app.localcache.database;

import com.elderex.app.model.BadgeRowDisplayInfo;

import java.util.ArrayList;

public class DbBadgeRowDisplayInfo 
{
	private static ArrayList<BadgeRowDisplayInfo> rows;
	
	private DbBadgeRowDisplayInfo()
	{

    }
	
	public static ArrayList<BadgeRowDisplayInfo> getAllRows()
	{
		if(rows == null)
		{
			rows = new ArrayList<BadgeRowDisplayInfo>();
		}

		return rows;
	}
	
	public static void saveEntries(ArrayList<BadgeRowDisplayInfo> rows)
	{
		DbBadgeRowDisplayInfo.rows = rows;
	}
}
