/*
 * POSTs the given parameters as a JSON object body to a URL supplied by the caller and passes the
 * JSON reply to a listener. JsonRequest sends the body with a JSON content type. The
 * success-listener slot is null because deliverResponse calls the listener directly, while
 * transport failures reach onFailure through the inline error listener.
 */
package com.zenvitec.buzzad.benefit.core.video;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayTimeRequest extends JsonRequest<JSONObject> {
    private final VideoPlayTimeRequestListener listener;

    public interface VideoPlayTimeRequestListener {
        void onSuccess(JSONObject jsonObject);
        /**
         * Carries no detail, so callers cannot tell a transport error from a parse error.
         */
        void onFailure();
    }

    public VideoPlayTimeRequest(String url, Map<String, String> params, VideoPlayTimeRequestListener listener) {
        super(Method.POST,
                url,
                new JSONObject(params).toString(),
                null,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                });
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() {
        return BuzzAdBenefit.getInstance().getCore().getRequestHeader();
    }

    /**
     * A body that is not valid JSON, or that uses a charset Java lacks, calls onFailure at once
     * and returns a ParseError.
     */
    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            if (listener != null) {
                listener.onFailure();
            }
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject jsonObject) {
        if (listener != null) {
            listener.onSuccess(jsonObject);
        }
    }

}
