/*
 * POSTs form parameters to a URL supplied by the caller and reports either the JSON reply or the
 * failing exception to a listener. getParams returns the map given to the constructor, which
 * Volley form-encodes as the body. parseNetworkResponse accepts only status 200 with a JSON body,
 * and deliverResponse passes the parsed object on from the main thread. Transport errors reach
 * onFailure through the error listener built inline.
 */
package com.zenvitec.buzzad.benefit.core.video;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPostbackRequest extends Request<JSONObject> {
    /**
     * Returned as is by getParams; the request keeps no copy of its own.
     */
    private final Map<String, String> params;
    private final VideoPostbackRequestListener listener;

    public interface VideoPostbackRequestListener {
        void onSuccess(JSONObject jsonObject);
        void onFailure(Exception e);
    }

    public VideoPostbackRequest(String url, Map<String, String> params, VideoPostbackRequestListener listener) {
        super(Method.POST,
                url,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (listener != null) {
                            listener.onFailure(error);
                        }
                    }
                });
        this.params = params;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() {
        return BuzzAdBenefit.getInstance().getCore().getRequestHeader();
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        // Only exactly 200 is taken as success. Any other status, such as 204 with an empty body,
        // becomes a VolleyError that carries the raw response.
        if (response.statusCode == 200) {
            try {
                String jsonString = new String(
                        response.data,
                        HttpHeaderParser.parseCharset(response.headers));

                return Response.success(new JSONObject(jsonString),
                        HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException | JSONException e) {
                // Parse and charset failures reach the listener with the original exception, not
                // the Volley wrapper.
                if (listener != null) {
                    listener.onFailure(e);
                }
                return Response.error(new ParseError(e));
            }
        } else {
            return Response.error(new VolleyError(response));
        }
    }

    @Override
    protected void deliverResponse(JSONObject jsonObject) {
        if (listener != null) {
            listener.onSuccess(jsonObject);
        }
    }
}
