/*
 * Saves the chosen avatar by sending its URL to change_photo_url through the shared lib request
 * flow, and returns the photo URL the server sends back.
 */
package com.belrolio.http_request;

import android.content.Context;

import com.belrolio.util.ParseJsonUtil;

import org.json.simple.JSONObject;

/**
 * Saves the avatar the user chose.
 */
public class PhotoUrlRequest extends LibRequest<PhotoUrlRequest.ResponseInfo> {
    private static final String DEFAULT_ERROR_MSG = "Photo change failed.";

    public PhotoUrlRequest() {
        super(DEFAULT_ERROR_MSG);
    }

    public interface IRequestResponse extends Callback<ResponseInfo> {
    }

    public static class ResponseInfo {
        public String photoUrl;
    }

    private static ResponseInfo parseResponse(JSONObject jsonObject) {
        ResponseInfo info = new ResponseInfo();
        info.photoUrl = ParseJsonUtil.extractString("photo_url", jsonObject);
        return info;
    }

    /**
     * A second call on the same instance while one is running is ignored, and its callback is not
     * called.
     */
    public void changePhotoUrl(String photoUrl, Context context, IRequestResponse callback) {
        sendRequest("/change_photo_url", populateInfo -> populateInfo.addReqParam("photo_url", photoUrl),
                PhotoUrlRequest::parseResponse, callback, context);
    }
}
