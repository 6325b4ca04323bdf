/*
 * Keeps ads in a static list; getAllData returns a new list holding only the ads whose
 * shouldShowOffer is true, so changing the result leaves the stored list alone.
 */
package com.elderex.app.localcache.database;

import com.elderex.app.model.BuzzAdData;

import java.util.ArrayList;

public class DbBuzzAd 
{
    private static ArrayList<BuzzAdData> buzzAds;
	
	private DbBuzzAd()
	{

    }

	public static ArrayList<BuzzAdData> getAllData()
	{
		if(buzzAds == null)
		{
			buzzAds = new ArrayList<BuzzAdData>();
		}

		// Filter out offers which shouldn't show
		ArrayList<BuzzAdData> filteredBuzz = new ArrayList<BuzzAdData>();
		for(int i=0;i<buzzAds.size();i++)
		{
			BuzzAdData buzz = buzzAds.get(i);
			// The check runs again on every call rather than once at save time.
			if(buzz.shouldShowOffer())
			{
				filteredBuzz.add(buzz);
			}
		}

		return filteredBuzz;
	}
	
	public static void saveEntries(ArrayList<BuzzAdData> buzzAds)
	{
		DbBuzzAd.buzzAds = buzzAds;
	}
}
