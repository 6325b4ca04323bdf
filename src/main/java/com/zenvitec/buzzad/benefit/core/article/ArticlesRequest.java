/*
 * Fetches a page of articles with a Volley GET whose query string carries device, app and paging
 * parameters. The constructor builds the parameter map, turns it into the URL and wires an error
 * listener before the request is queued. Volley then calls getHeaders for a header set with the
 * auth token, and parses the body with Gson on a worker thread in parseNetworkResponse.
 * deliverResponse unpacks the articles and query key from the parsed ArticlesResponse for the
 * caller's listener, while transport errors go through the wrapper made by createErrorListener.
 */
package com.zenvitec.buzzad.benefit.core.article;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.buzzad.benefit.core.models.Article;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.core.network.ParamsBuilder;
import com.zenvitec.lib.BuzzLog;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Map;

public class ArticlesRequest extends Request<ArticlesResponse> {
    
    /**
     * Optional callback. The success and failure paths both check it for null, so a request with
     * no listener still runs but reports nothing.
     */
    final ArticlesRequestListener listener;

    public ArticlesRequest(@NonNull Context context,
                           @NonNull String appId,
                           @NonNull String unitId,
                           int size,
                           @Nullable UserProfile userProfile,
                           @Nullable String queryKey,
                           @Nullable ArticleCategory[] subCategories,
                           @Nullable ArticlesRequestListener listener) {
        // The URL must be complete before super runs, so the parameters are built in static
        // helpers and no instance field can be used here.
        super(Method.GET, buildUrl(buildParams(context, appId, unitId, userProfile, subCategories, queryKey, size)), createErrorListener(listener));
        this.listener = listener;
    }
    
    /**
     * Wraps the caller's listener for Volley transport errors: the error is logged, then passed on
     * as a failed Response, so onFailure gets the same type as it does for parse failures.
     */
    private static Response.ErrorListener createErrorListener(final ArticlesRequestListener listener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BuzzLog.e(ArticlesRequest.class.getSimpleName(), error);

                if (listener != null) {
                    listener.onFailure(Response.error(error));
                }
            }
        };
    }
    
    /**
     * Each map entry becomes a query parameter after the /content/articles path, with Uri.Builder
     * doing the percent-encoding. The map's iteration order decides the parameter order.
     */
    private static String buildUrl(@NonNull Map<String, String> params) {
        Uri.Builder builder = Uri.parse(BuzzAdBenefitCore.getServerUrl() + "/content/articles")
                .buildUpon();

        for (String key : params.keySet()) {
            builder.appendQueryParameter(key, params.get(key));
        }

        return builder.build().toString();
    }

    /**
     * Returns null for a null or zero-length array. Otherwise it joins the elements' toString
     * values with commas, so two categories give "first,second" with no spaces.
     */
    private static String joinCategories(@Nullable ArticleCategory[] subCategories) {
        String categories = null;

        if (subCategories != null && subCategories.length >= 1) {
            categories = TextUtils.join(",", subCategories);
        }

        return categories;
    }

    private static Map<String, String> buildParams(@NonNull Context context,
                                                   @NonNull String appId,
                                                   @NonNull String unitId,
                                                   @Nullable UserProfile userProfile,
                                                   @Nullable ArticleCategory[] subCategories,
                                                   @Nullable String queryKey,
                                                   int size) {
        ParamsBuilder builder = new ParamsBuilder(context);

        // Size travels as its decimal text, so 20 becomes "20". Categories, profile and query key
        // may be null and each goes through a builder method of its own.
        return builder.add(ParamsBuilder.Key.OsVersion)
                .add(ParamsBuilder.Key.UserAgent)
                .add(ParamsBuilder.Key.AppId, appId)
                .add(ParamsBuilder.Key.UnitId, unitId)
                .add(ParamsBuilder.Key.SdkVersion)
                .add(ParamsBuilder.Key.Locale)
                .add(ParamsBuilder.Key.TimeZone)
                .add(ParamsBuilder.Key.DeviceName)
                .add(ParamsBuilder.Key.PlaceType, "0")
                .add(ParamsBuilder.Key.Types, "{\"NATIVE\":[]}")
                .add(ParamsBuilder.Key.Size, Integer.toString(size))
                .categories(joinCategories(subCategories))
                .userProfile(userProfile)
                .queryKey(queryKey)
                .compact()
                .build();
    }

    /**
     * Uses the header set that includes the auth token, unlike the device-creation request.
     */
    @Override
    public Map<String, String> getHeaders() {
        return BuzzAdBenefit.getInstance().getCore().getRequestHeaderWithAuthToken();
    }

    /**
     * If Java does not support the response charset, the listener is told here and a ParseError is
     * returned.
     */
    @Override
    protected Response<ArticlesResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            Gson gson = new Gson();

            return Response.success(
                    gson.fromJson(jsonString, ArticlesResponse.class),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            Response<ArticlesResponse> res = Response.error(new ParseError(e));

            if (listener != null) {
                listener.onFailure(res);
            }

            return res;
        }
    }

    /**
     * Runs on the main thread after a successful parse. A null body object or a missing result
     * field is turned into a ParseError failure rather than a success with nothing in it; Gson
     * yields null for an empty body.
     */
    @Override
    protected void deliverResponse(ArticlesResponse response) {
        if (listener != null) {
            if (response != null && response.result != null) {
                listener.onSuccess(response.result.articles, response.result.queryKey);
            } else {
                Response<ArticlesResponse> res = Response.error(new ParseError());

                listener.onFailure(res);
            }
        }
    }

    /**
     * Either argument of onSuccess may be null when the server's result leaves it out.
     */
    public interface ArticlesRequestListener {
        void onSuccess(@Nullable Collection<Article> articles, @Nullable String queryKey);

        void onFailure(@Nullable Response<ArticlesResponse> response);
    }
}
