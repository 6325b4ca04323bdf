/*
 * Parses the mixed entries of an offer list into one wrapper per element, each carrying either a
 * full offer or native request data for one of three providers. parseList checks the payload keys
 * in a fixed order and builds the matching wrapper; callers tell the kind apart by which field is
 * non-null.
 */
package com.belrolio.model;

import android.content.pm.PackageManager;

import com.belrolio.util.ParseJsonUtil;
import com.elderex.app.model.OfferData;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * One entry of the additional offer list; exactly one of the data fields is set.
 */
public class OfferPageData {
    /**
     * Public and mutable; each constructor sets one field and leaves the other three null.
     */
    public OfferData mOfferData;
    public CPXNativeData mCPXNativeData;
    public InBrainNativeData mInBrainNativeData;
    public MinoLinNativeData mMinoLinData;

    public OfferPageData(OfferData offerData) {
        mOfferData = offerData;
    }

    public OfferPageData(CPXNativeData cpxNativeData) {
        mCPXNativeData = cpxNativeData;
    }

    public OfferPageData(InBrainNativeData inBrainNativeData) {
        mInBrainNativeData = inBrainNativeData;
    }

    public OfferPageData(MinoLinNativeData minoLinData) {
        mMinoLinData = minoLinData;
    }

    /**
     * One entry per element; the first payload key present decides the kind. Elements that fail
     * to parse or have no known key are dropped, and a missing list gives an empty one.
     */
    public static ArrayList<OfferPageData> parseList(String key, JSONObject parentJson, PackageManager packageManager) {
        ArrayList<OfferPageData> result = new ArrayList<OfferPageData>();
        Object value = parentJson.get(key);
        if (!(value instanceof JSONArray)) {
            return result;
        }
        for (Object entry : (JSONArray) value) {
            JSONObject json = (JSONObject) entry;
            // All four lookups run before the choice; a value under any of these keys that is not
            // a JSON object makes its cast throw, with no catch here, so the whole list is lost.
            JSONObject offerObject = (JSONObject) json.get("offer_data");
            JSONObject cpxObject = (JSONObject) json.get("cpx_native_data");
            JSONObject inBrainObject = (JSONObject) json.get("inbrain_native_data");
            JSONObject minoLinObject = (JSONObject) json.get("minolin_native_data");
            // Order gives precedence: an element with both offer_data and cpx_native_data becomes
            // an offer entry only, and if OfferData.parseSingleData returns null the element is
            // dropped without falling back to the other keys.
            if (offerObject != null) {
                OfferData offerData = OfferData.parseSingleData(offerObject, packageManager);
                if (offerData != null) {
                    result.add(new OfferPageData(offerData));
                }
            } else if (cpxObject != null) {
                result.add(new OfferPageData(new CPXNativeData(ParseJsonUtil.extractString("native_req_data", cpxObject))));
            } else if (inBrainObject != null) {
                result.add(new OfferPageData(new InBrainNativeData(ParseJsonUtil.extractString("native_req_data", inBrainObject))));
            } else if (minoLinObject != null) {
                result.add(new OfferPageData(new MinoLinNativeData(ParseJsonUtil.extractString("native_req_data", minoLinObject))));
            }
        }
        return result;
    }
}
