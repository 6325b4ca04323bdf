/*
 * Stores offers the user removed as RemovedOffer rows through SqlOfferRemove and reads them back.
 * DbOffers.getOfferListDiamond uses this list to hide matching offers.
 */
package com.elderex.app.localcache.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elderex.app.model.OfferData;
import com.elderex.app.model.RemovedOffer;
import com.elderex.app.sdk.CrashUtil;
import com.elderex.app.util.MyUtil;

import java.util.ArrayList;
import java.util.Date;

public class DbOfferRemove {

	private DbOfferRemove() {};

	public static void addRemovedOffer(OfferData offer, Date dateObj, Context context) {
		SQLiteDatabase mDb = DBUtil.getSqlWritable(context);
		// The date is stored as a UTC string from MyUtil.returnDateStringUTC, together with the
		// offer's id, source, title and package name. DbOffers later matches on id and source
		// only.
		String dateStr = MyUtil.returnDateStringUTC(dateObj);
		RemovedOffer removedOffer = new RemovedOffer(offer.getId(), offer.getSource(), offer.getTitle(), offer.getPackageName(), dateStr);
		
		SqlOfferRemove.addRemovedOffer(removedOffer, mDb);
	}



	public static ArrayList<RemovedOffer> getAllRemovedOffers(Context context) {
		ArrayList<RemovedOffer> removedOffers = null;

		try {
			SQLiteDatabase mDb = DBUtil.getSqlReadable(context);
			removedOffers = SqlOfferRemove.getAllRemovedOffers(mDb);
			mDb.close();
		}
		catch (Exception e) {
			CrashUtil.logAppend("getRemovedOffers will be empty", e);
		}

		// A failed or empty read yields an empty list, so callers can loop over it without a null
		// check.
		if(removedOffers == null) {
			removedOffers = new ArrayList<RemovedOffer>();
		}

		return removedOffers;
	}
	
}
