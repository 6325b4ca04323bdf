/*
 * Registers the device with the server by POSTing form parameters to /devices and returns the
 * created Device. The constructor keeps the context, app id and profile because Volley asks for
 * the body later through getParams, which builds the map from device details and those inputs.
 * Headers are sent without the auth token. Gson parses the response on a worker thread and
 * deliverResponse hands its result field to the listener, while transport errors reach the
 * listener through the wrapper made by createErrorListener.
 */
package com.zenvitec.buzzad.benefit.core.auth;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.buzzad.benefit.core.models.Device;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.core.network.ParamsBuilder;
import com.zenvitec.lib.BuzzLog;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class CreateDeviceRequest extends Request<CreateDeviceResponse> {
    private final CreateDeviceRequestListener listener;
    private final Context context;
    private final String appId;
    private final UserProfile userProfile;

    public interface CreateDeviceRequestListener {
        void onSuccess(@Nullable Device device);

        void onFailure(@Nullable Response<CreateDeviceResponse> response);
    }

    public CreateDeviceRequest(@NonNull Context context,
                               @NonNull String appId,
                               @NonNull UserProfile userProfile,
                               @NonNull CreateDeviceRequestListener listener) {
        super(Method.POST, BuzzAdBenefitCore.getServerUrl() + "/devices", createErrorListener(listener));

        this.appId = appId;
        this.context = context;
        this.userProfile = userProfile;
        this.listener = listener;

        // 5000 ms timeout with one retry. A backoff multiplier of 1 adds the current timeout to
        // itself, so the retry waits up to 10000 ms.
        setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1f));
    }

    /**
     * Logs the Volley error and forwards it to onFailure as a failed Response.
     */
    private static Response.ErrorListener createErrorListener(final CreateDeviceRequestListener listener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BuzzLog.e(CreateDeviceRequest.class.getSimpleName(), error);

                if (listener != null) {
                    listener.onFailure(Response.error(error));
                }
            }
        };
    }

    /**
     * Lets subclasses reach the same listener that the error wrapper was built with.
     */
    protected CreateDeviceRequestListener getCreateDeviceRequestListener() {
        return this.listener;
    }

    @Override
    public Map<String, String> getHeaders() {
        return BuzzAdBenefit.getInstance().getCore().getRequestHeader();
    }

    /**
     * Volley form-encodes this map as the POST body. It is rebuilt on each call, so device values
     * such as the timestamp are read when the body is produced, not at construction.
     */
    @Override
    protected Map<String, String> getParams() {
        ParamsBuilder builder = new ParamsBuilder(context);

        return builder.add(ParamsBuilder.Key.SdkVersion)
                .add(ParamsBuilder.Key.Package)
                .add(ParamsBuilder.Key.DeviceName)
                .add(ParamsBuilder.Key.OsVersion)
                .add(ParamsBuilder.Key.DeviceResolution)
                .add(ParamsBuilder.Key.DeviceTimestamp)
                .add(ParamsBuilder.Key.Carrier)
                .add(ParamsBuilder.Key.Locale)
                .add(ParamsBuilder.Key.AppId, appId)
                .userProfile(userProfile)
                .compact()
                .build();
    }

    @Override
    protected Response<CreateDeviceResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            Gson gson = new Gson();

            return Response.success(
                    gson.fromJson(jsonString, CreateDeviceResponse.class),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // If the response charset is not supported, the listener is told here and a ParseError
            // is returned.
            Response<CreateDeviceResponse> res = Response.error(new ParseError(e));

            if (listener != null) {
                listener.onFailure(res);
            }

            return res;
        }
    }

    /**
     * Passes on only the parsed result field; the wrapper's message and code are not forwarded.
     */
    @Override
    protected void deliverResponse(CreateDeviceResponse response) {
        if (listener != null) {
            listener.onSuccess(response.result);
        }
    }
}
