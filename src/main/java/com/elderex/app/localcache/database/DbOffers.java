/*
 * Stores the diamond offer list and builds the list shown from it. getOfferListDiamond reads the
 * stored offers and drops any whose id and source match a row from DbOfferRemove. It then passes
 * the rest to OfferWallUtil.filterOutInstalledOffers. Each database step opens its own handle and
 * closes it before the next step runs.
 */
package com.elderex.app.localcache.database;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elderex.app.model.OfferData;
import com.elderex.app.model.RemovedOffer;
import com.elderex.app.util.OfferWallUtil;

import java.util.ArrayList;

/**
 * Offer list cache is just a simple list of offers.
 * Saving drops the cached diamond offers and repopulates them with the given list.
 */
public class DbOffers {

	private DbOffers() {};

	public static void saveOfferListDiamond(ArrayList<OfferData> offerList, Activity activity) {

		// Deletion errors are only logged inside deleteAllDiamondOffers, so the insert still runs.
		// An insert error is swallowed here and can leave the table empty.
		deleteAllDiamondOffers(activity);		

		try {
			addDiamondOffers(activity, offerList);
		}
		catch (Exception e) {		
		}			
	}

	private static void addDiamondOffers(Activity activity, ArrayList<OfferData> offerList) {
		if (activity != null) {

			ElderexDB dataObject = DBUtil.getEldeRexDb(activity);
			SQLiteDatabase mDb = dataObject.getWritableDatabase();

			if (mDb != null) {
				//now add all!
				for (int i = 0; i < offerList.size(); i++) {
					SqlOffers.addDiamondOffer(offerList.get(i), mDb);
				}

				mDb.close();
			}
		}		
	}

	public static ArrayList<OfferData> getOfferListDiamond(Activity activity) {
		
		ArrayList<OfferData> offerList = null;
		
		if (activity != null) {						

			ElderexDB dataObject = DBUtil.getEldeRexDb(activity);
			SQLiteDatabase mDb = dataObject.getReadableKarmaDatabase();
			if (mDb != null) {
				offerList = SqlOffers.fetchAllDiamond(mDb);
				mDb.close();
			}						
		}			
		// A null activity, a missing handle or a null fetch result all lead to an empty list,
		// which still goes through both filters below.
		if (offerList == null) {
			offerList = new ArrayList<OfferData>();			
		}
		
		// This lookup runs even when activity is null; DbOfferRemove catches exceptions from its
		// read and returns an empty list.
		ArrayList<RemovedOffer> removedOffers = DbOfferRemove.getAllRemovedOffers(activity);
		offerList = excludeRemovedOffers(offerList, removedOffers, activity);
		
		offerList = OfferWallUtil.filterOutInstalledOffers(offerList, activity);

		return offerList;
	}

	/**
	 * Builds a new list that keeps the original order and holds only offers not matched by
	 * isRemovedOffer. A null or empty input gives an empty list.
	 */
	private static ArrayList<OfferData> excludeRemovedOffers(ArrayList<OfferData> offerList, ArrayList<RemovedOffer> removedOffers, Activity activity) {
		ArrayList<OfferData> returnList = new ArrayList<OfferData>();
		
		if(offerList != null && offerList.size() > 0) {
			for(int i=0; i < offerList.size(); i++) {
				OfferData offer = offerList.get(i);
				
				if(!isRemovedOffer(offer, removedOffers)) {
					returnList.add(offer);
				}
			}
		}
		
		return returnList;
	}
	
	
	//not very efficient
	private static boolean isRemovedOffer(OfferData offer, ArrayList<RemovedOffer> removedOffers) {
		// This is a linear scan per offer, so 50 offers checked against 10 removed rows take up to
		// 500 comparisons.
		boolean isRemovedOffer = false;
		
		String id = offer.getId();
		String source = offer.getSource();
		
		
		for(int i=0; i < removedOffers.size(); i++) {
			RemovedOffer removedOffer = removedOffers.get(i);
			String removedId = removedOffer.getOfferId();
			String removedSource = removedOffer.getSource();
			
			// Both id and source must match, so an offer with the same id from another source is
			// kept. The equals calls are made on the offer's values, which therefore must be
			// non-null.
			if(id.equals(removedId) && source.equals(removedSource)) {
				isRemovedOffer = true;
				break;
			}
		}
		
		return isRemovedOffer;

	}

	private static void deleteAllDiamondOffers(Activity activity) {
		try {
			SQLiteDatabase mDb = DBUtil.getSqlWritable(activity);
			SqlOffers.deleteAllDiamond(mDb);
			mDb.close();
		} catch (Exception e) {
			Log.d("dboffer", "delete failed");			
		}		
	}	

}
