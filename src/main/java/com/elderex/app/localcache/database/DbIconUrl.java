package com.elderex.app.localcache.database;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * A simple cache for the icon URLs of apps.
 * This class is a glorified wrapper for the sql methods.
 */
public class DbIconUrl {

    /**
     * All members are static.
     */
    private DbIconUrl() {
        //prevent instantiation
    }

    /**
     * The writable handle is left open and shared through DBUtil.getEldeRexDb; nothing here
     * closes it.
     */
    public static int addIconUrl(String packageName, String iconUrl, Activity mActivity) {
        ElderexDB dataObject = DBUtil.getEldeRexDb(mActivity);
        SQLiteDatabase mDb = dataObject.getWritableDatabase();
        return SqlIconUrl.addIconUrl(packageName, iconUrl, mDb);
    }

    public static String queryIconUrl(String packageName, Activity mActivity) {
        ElderexDB dataObject = DBUtil.getEldeRexDb(mActivity);
        SQLiteDatabase mDb = dataObject.getReadableKarmaDatabase();
        return SqlIconUrl.queryIconUrl(packageName, mDb);
    }

    public static ArrayList<SqlIconUrl.IconInfo> fetchIconUrlsFiltered(Activity mActivity) {
        ElderexDB dataObject = DBUtil.getEldeRexDb(mActivity);
        SQLiteDatabase mDb = dataObject.getReadableKarmaDatabase();
        return SqlIconUrl.fetchIconUrlsFiltered(mDb);
    }

    /**
     * Runs the delete through the handle from getReadableKarmaDatabase, not getWritableDatabase.
     */
    public static int deleteAllIconUrls(Activity mActivity) {
        ElderexDB dataObject = DBUtil.getEldeRexDb(mActivity);
        SQLiteDatabase mDb = dataObject.getReadableKarmaDatabase();
        return SqlIconUrl.deleteAllIconUrls(mDb);
    }
}
