/*
 * Connects app requests to the shared library's request code. createRequestEncrypted encrypts a
 * PopulateInfo's data input, and its result feeds the requestGET overload taking EncryptInfo,
 * while the other overload sends data that is already encrypted. initRequestHelper supplies the
 * URL prefix as the base URL, "/", then the app name.
 */
package com.elderex.app.util;

import android.content.Context;

import com.elderex.app.MyApplication;
import com.belrolio.core.LibResource;
import com.belrolio.crypt.CryptUtil;
import com.belrolio.http_request.IRequestHelper;
import com.belrolio.util.RequestUtil;

import java.util.Map;

public class RequestAppUtil {
    private RequestAppUtil () {
    }

    private static void addParam(String k, String v, Map<String, String> h) {
        RequestUtil.addParam(k, v, h);
    }

    /**
     * Only popInfo's data input is encrypted; the result goes to requestGET(url, EncryptInfo,
     * context).
     */
    public static CryptUtil.EncryptInfo createRequestEncrypted(RequestUtil.PopulateInfo popInfo, Context context) {
        return CryptUtil.encryptParam2(popInfo.getDataInput(), context);
    }

    public static RequestUtil.ReqObject requestGET(String url, CryptUtil.EncryptInfo encryptData, Context context) {
       return RequestUtil.requestLibGET(url, encryptData, context);
    }

    /**
     * Sends a string that is already encrypted through requestGET2, which takes no context.
     */
    public static RequestUtil.ReqObject requestGET(String url, String encryptedData, Context context) {
       return RequestUtil.requestGET2(url, encryptedData);
    }

    /**
     * The base URL is always resolved from the application instance, whatever context callers
     * hold.
     */
    public static String getBaseURL() {
        return RequestUtil.getLibBaseURL(MyApplication.getInstance());
    }

    public static IRequestHelper initRequestHelper() {
        return initRequestHelper(MyApplication.getInstance());
    }

    public static IRequestHelper initRequestHelper(final Context context) {
        return new IRequestHelper() {
            @Override
            public String getPrefixURL() {
                // Computed on each call, giving "<base URL>/<app name>", so a changed base URL is
                // picked up by helpers already created.
                return RequestAppUtil.getBaseURL() + "/" + LibResource.getAppName(context);
            }
        };
    }
}
