/*
 * Caches offer data in one SQLite table, diamondOffer, with an autoincrement id and 25 data
 * columns. The public diamond methods delegate to insertOffer and queryOffers. Those two take the
 * table name as a parameter and share the columns array, whose entries match the definitions built
 * by getColumnDefinitions. Every method works on the caller's database and none closes it.
 * createTables must run before inserts or reads. The two delete methods return -2 for a null
 * database, -1 when delete throws, and otherwise the number of rows removed.
 */
package com.elderex.app.localcache.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elderex.app.model.OfferData;

import java.util.ArrayList;

public class SqlOffers {

	/**
	 * Name of the only table this class creates, fills and reads.
	 */
	private static final String ExclDiamondTable = "diamondOffer";

	private static final String ID_COL = "id";
	private static final String OFFER_ID_COL = "offerId";
	private static final String GENERICID_COL = "genericid";
	private static final String TITLE_COL = "title";
	private static final String DESC_COL = "desc";
	private static final String BASE_INTEGER_COL = "base_points_int";
	private static final String PLUS_POINTS_TEXT_COL = "pluspoints";
	private static final String STRIKE_TXT_COL = "strikethrough_points";
	private static final String ICONURL_COL = "thumb";
	private static final String LINKURL_COL = "link";
	private static final String SOURCE_COL = "source";
	private static final String PRICETAG_COL = "price";
	private static final String PACKAGE_COL = "packageName";
	private static final String PROMOTED_COL = "display_promoted";
	private static final String RANK_TEXT_COL = "rankvalue_str";
	private static final String OLD_RANK_TEXT_COL = "debug_str";
	private static final String IS_DUPLICATE_COL = "debug_isdup";
	private static final String QUIZ_PAYOUT_COL = "quizPayout";
	private static final String PLAY_COUNT_COL = "playCount";
	private static final String PLAY_REWARD_COL = "playReward";
	private static final String IS_FEATURED_COL = "isFeatured";
	private static final String IS_HIGH_CONVERT_COL = "isHighConverting";	
	private static final String RATING_COL = "rating";
	private static final String CATEGORY_COL = "category";
	private static final String LONG_DESC_COL = "longDesc";
	private static final String CREATIVE_URL_COL = "creativeUrl";
	

	public static void createTables(SQLiteDatabase db) {
		try {
			
			// getColumnDefinitions supplies the column list and the closing parenthesis,
			// completing the statement; any exception is swallowed without a log.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + ExclDiamondTable
					+ " ( " + getColumnDefinitions());
			
		} catch (Exception e) {

		}
	}

	public static void dropTables(SQLiteDatabase db) {
		// No catch here, so an error from the DROP statement reaches the caller.
		db.execSQL("DROP TABLE IF EXISTS " + ExclDiamondTable);
	}

	public static int addDiamondOffer(OfferData offer, SQLiteDatabase db) {

		// Returns insertOffer's code: 1 if no exception was thrown, -1 otherwise.
		return insertOffer(ExclDiamondTable, offer, db);
	}

	private static int insertOffer(String tablename, OfferData ofr,
			SQLiteDatabase db) {

		try {

			ContentValues values = new ContentValues();
			// Each key must name a column created in getColumnDefinitions. A new field needs
			// matching changes here, in the columns array, in getColumnDefinitions and in
			// queryOffers.
			values.put(OFFER_ID_COL, ofr.getId());
			values.put(TITLE_COL, ofr.getTitle());
			values.put(DESC_COL, ofr.getDesc());
			values.put(BASE_INTEGER_COL, ofr.basePointsInt);
			values.put(PLUS_POINTS_TEXT_COL, ofr.plusPointsStr);
			values.put(STRIKE_TXT_COL, ofr.strikeThroughPointsStr);
			values.put(LINKURL_COL, ofr.getLink());
			values.put(ICONURL_COL, ofr.getThumb());
			values.put(SOURCE_COL, ofr.getSource());
			values.put(PRICETAG_COL, ofr.getPrice());
			values.put(PACKAGE_COL, ofr.getPackageName());
			values.put(PROMOTED_COL, ofr.getDisplayPromoted());
			values.put(GENERICID_COL, ofr.genericId);
			values.put(RANK_TEXT_COL, ofr.rankValueStr);
			values.put(OLD_RANK_TEXT_COL, ofr.debugStr);
			// Flags go into BOOLEAN columns, which queryOffers reads back with getInt and treats
			// any value above 0 as true.
			values.put(IS_DUPLICATE_COL, ofr.bDebugIsDuplicate);
			values.put(QUIZ_PAYOUT_COL, ofr.getQuizPayout());
			values.put(PLAY_COUNT_COL, ofr.getPlayCount());
			values.put(PLAY_REWARD_COL, ofr.getPlayReward());
			values.put(IS_FEATURED_COL, ofr.getFeatured());
			values.put(IS_HIGH_CONVERT_COL, ofr.getIsHighConverting());
			values.put(RATING_COL, ofr.getRating());
			values.put(CATEGORY_COL, ofr.getCategory());
			values.put(LONG_DESC_COL, ofr.getLongDesc());
			values.put(CREATIVE_URL_COL, ofr.getCreativeUrl());
			// The row id returned by insert is ignored, so a return of 1 means only that no
			// exception occurred.
			db.insert(tablename, null, values);

			return 1;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return -1;
	}

	public static ArrayList<OfferData> fetchAllDiamond(SQLiteDatabase db) {

		return queryOffers(ExclDiamondTable, db);
	}

	private static ArrayList<OfferData> queryOffers(String tablename,
			SQLiteDatabase db) {

		// Created first, so an empty table or a failed query yields an empty list; a failure
		// partway through returns the rows read so far.
		ArrayList<OfferData> ofrList = new ArrayList<OfferData>();

		Cursor c = null;

		try {

			// columns is declared lower in the class, but static fields are set when the class
			// initialises, before any static method runs.
			c = db.query(tablename, columns, null, null, null, null, null, null);

			if (c.moveToFirst()) {
				do {

					String title = c.getString(c.getColumnIndex(TITLE_COL));
					String desc = c.getString(c.getColumnIndex(DESC_COL));
					int basePts = c.getInt(c.getColumnIndex(BASE_INTEGER_COL));
					String plsPts = c.getString(c
							.getColumnIndex(PLUS_POINTS_TEXT_COL));
					String strikePts = c.getString(c
							.getColumnIndex(STRIKE_TXT_COL));
					String link = c.getString(c.getColumnIndex(LINKURL_COL));
					String offerId = c.getString(c.getColumnIndex(OFFER_ID_COL));
					String thumb = c.getString(c.getColumnIndex(ICONURL_COL));
					String source = c.getString(c.getColumnIndex(SOURCE_COL));
					String price = c.getString(c.getColumnIndex(PRICETAG_COL));
					String pckg = c.getString(c.getColumnIndex(PACKAGE_COL));
					// Stored flags come back as integers; any value above 0 becomes true.
					boolean bPromoted = c.getInt(c
							.getColumnIndex(PROMOTED_COL)) > 0;
					String genericId = c.getString(c
							.getColumnIndex(GENERICID_COL));
					String rankStr = c.getString(c
							.getColumnIndex(RANK_TEXT_COL));
					String oldRankStr = c.getString(c
							.getColumnIndex(OLD_RANK_TEXT_COL));
					boolean bIsDuplicate = c.getInt(c
							.getColumnIndex(IS_DUPLICATE_COL)) > 0;
					String quizPayout = c.getString(c
							.getColumnIndex(QUIZ_PAYOUT_COL));
					// getLong returns a primitive that is autoboxed to Long, so these values are
					// never null here.
					Long playCount = c.getLong(c.getColumnIndex(PLAY_COUNT_COL));
					Long playReward = c.getLong(c.getColumnIndex(PLAY_REWARD_COL));
					boolean isFeatured = c.getInt(c.getColumnIndex(IS_FEATURED_COL)) > 0;
					boolean isHighConvert = c.getInt(c.getColumnIndex(IS_HIGH_CONVERT_COL)) > 0;
					
					String rating = c.getString(c.getColumnIndex(RATING_COL));
					String category = c.getString(c.getColumnIndex(CATEGORY_COL));
					String longDesc = c.getString(c.getColumnIndex(LONG_DESC_COL));
					String creativeUrl = c.getString(c.getColumnIndex(CREATIVE_URL_COL));

					// Arguments must follow OfferData's constructor order, which differs from the
					// column order; the row id is not passed.
					OfferData ofr = new OfferData(title, desc, basePts, plsPts,
							strikePts, link, offerId, thumb, source, price,
							pckg, bPromoted, genericId, rankStr, oldRankStr,
							bIsDuplicate, quizPayout, playCount, playReward, isFeatured, isHighConvert, rating, category, longDesc, creativeUrl);

					ofrList.add(ofr);

				} while (c.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();

		}

		// Closed after the try block, whether the loop finished or threw.
		if (c != null)
			c.close();

		return ofrList;
	}

	public static int deleteAllDiamond(SQLiteDatabase db) {

		if (db == null) {
			// -2 marks a null database, apart from -1 for a failed delete.
			return -2;
		}

		int deleted = -1;
		try {

			deleted = db.delete(ExclDiamondTable, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return deleted;
	}

	public static int deleteDiamondOfferId(String id, SQLiteDatabase db) {

		if (db == null) {
			return -2;
		}

		int deleted = -1;
		try {

			// Nothing in the table makes offerId unique, so every row with that id is removed; an
			// offer stored twice returns 2.
			deleted = db.delete(ExclDiamondTable, OFFER_ID_COL + " = ?", new String[] { id });

		} catch (Exception e) {
			e.printStackTrace();
		}

		return deleted;
	}


	/*
	 * offer table columns
	 */
	private static final String[] columns = { ID_COL, TITLE_COL, DESC_COL,
			BASE_INTEGER_COL, PLUS_POINTS_TEXT_COL, STRIKE_TXT_COL, LINKURL_COL,
			OFFER_ID_COL, ICONURL_COL, SOURCE_COL, PRICETAG_COL, PACKAGE_COL,
			PROMOTED_COL, GENERICID_COL, RANK_TEXT_COL, OLD_RANK_TEXT_COL,
			IS_DUPLICATE_COL, QUIZ_PAYOUT_COL, PLAY_COUNT_COL, PLAY_REWARD_COL, IS_FEATURED_COL, IS_HIGH_CONVERT_COL, RATING_COL, CATEGORY_COL, LONG_DESC_COL, CREATIVE_URL_COL};

	/*
	 * get offer table columns as sql string
	 */
	private static String getColumnDefinitions() {

		// Lists the same columns as the columns array, in the same order. The base points and the
		// play count and reward are INTEGER, the flags are BOOLEAN, and the rest are TEXT. The
		// trailing ")" closes the CREATE TABLE opened in createTables.
		String columnsStr = ID_COL + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ TITLE_COL + " TEXT, " + DESC_COL + " TEXT, "
				+ BASE_INTEGER_COL + " INTEGER, " + PLUS_POINTS_TEXT_COL
				+ " TEXT, " + STRIKE_TXT_COL + " TEXT, " + LINKURL_COL
				+ " TEXT, " + OFFER_ID_COL + " TEXT, " + ICONURL_COL
				+ " TEXT, " + SOURCE_COL + " TEXT, " + PRICETAG_COL + " TEXT, "
				+ PACKAGE_COL + " TEXT, " + PROMOTED_COL
				+ " BOOLEAN," + GENERICID_COL
				+ " TEXT, " + RANK_TEXT_COL + " TEXT, " + OLD_RANK_TEXT_COL
				+ " TEXT, " + IS_DUPLICATE_COL + " BOOLEAN,"
				+ QUIZ_PAYOUT_COL + " TEXT, " + PLAY_COUNT_COL + " INTEGER, " + PLAY_REWARD_COL + " INTEGER, " + IS_FEATURED_COL + " BOOLEAN, " + IS_HIGH_CONVERT_COL + " BOOLEAN, " + RATING_COL + " TEXT, " + CATEGORY_COL + " TEXT, " + LONG_DESC_COL + " TEXT, " + CREATIVE_URL_COL + " TEXT)";

		return columnsStr;
	}

}
