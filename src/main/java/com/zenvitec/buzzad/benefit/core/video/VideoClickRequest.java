/*
 * Sends a GET to a URL supplied by the caller and turns the reply into a video ad whose concrete
 * class follows the clicked creative's type. Success or failure is decided by the code field
 * inside the JSON body, not only by HTTP status. No Volley error listener is passed to super, so
 * deliverError maps every failure to an integer code and a message for the listener.
 */
package com.zenvitec.buzzad.benefit.core.video;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.models.Creative;
import com.zenvitec.buzzad.benefit.core.models.DirectVideoAd;
import com.zenvitec.buzzad.benefit.core.models.VastVideoAd;
import com.zenvitec.buzzad.benefit.core.models.VideoAd;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoClickRequest extends Request<VideoAd> {
    private final Creative creative;
    private final VideoClickRequestListener listener;

    /**
     * DEFAULT marks errors that carry no server code. Other values come from the body's code
     * field, such as 9020.
     */
    public interface ErrorCode {
        int DEFAULT = -1;
        int ALREADY_PARTICIPATED = 9020;
    }

    public interface VideoClickRequestListener {
        void onSuccess(VideoAd videoAd);
        void onFailure(int errorCode, String errorMessage);
    }

    public VideoClickRequest(String url, Creative creative, VideoClickRequestListener listener) {
        super(Method.GET, url, null);
        this.creative = creative;
        this.listener = listener;
    }

    /**
     * Takes the place of the error-listener path. A VideoClickRequestError keeps the server's code
     * and message; anything else, such as a timeout or a parse failure, reports DEFAULT with the
     * Volley message.
     */
    @Override
    public void deliverError(VolleyError error) {
        if (listener != null) {
            if (error instanceof VideoClickRequestError) {
                VideoClickRequestError videoError = (VideoClickRequestError) error;
                listener.onFailure(videoError.getCode(), videoError.getMessage());
            } else {
                listener.onFailure(ErrorCode.DEFAULT, error.getMessage());
            }
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        return BuzzAdBenefit.getInstance().getCore().getRequestHeader();
    }

    @Override
    protected Response<VideoAd> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject(jsonString);
            // optInt yields 0 when code is missing or not numeric, and 0 falls into the error
            // branch below.
            int code = jsonObject.optInt("code");

            if (code == 200) {
                VideoAd videoAd;
                // VAST creatives parse into VastVideoAd; every other type falls back to
                // DirectVideoAd.
                switch (creative.getType()) {
                    case VAST:
                        videoAd = gson.fromJson(jsonString, VastVideoAd.class);
                        break;
                    default:
                        videoAd = gson.fromJson(jsonString, DirectVideoAd.class);
                        break;
                }
                return Response.success(videoAd, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                String msg = jsonObject.optString("msg");
                // A body with code 9020 and a msg, for example, reaches the listener as
                // onFailure(9020, msg).
                return Response.error(new VideoClickRequestError(code, msg));
            }
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(VideoAd videoAd) {
        if (listener != null) {
            listener.onSuccess(videoAd);
        }
    }
}
