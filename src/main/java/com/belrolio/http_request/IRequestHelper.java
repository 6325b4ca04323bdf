package com.belrolio.http_request;

import android.content.Context;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.util.RequestUtil;

/**
 * What a library request needs from the app it runs in: the URL prefix of the app's endpoints.
 * The other steps default to the library's own.
 */
public interface IRequestHelper {
    /**
     * The only method with no default, so every app must supply it. LibRequest adds a path such as
     * "/fetch_page" straight after it.
     */
    String getPrefixURL();

    default RequestUtil.PopulateInfo initDefaultParams(Context context) {
        return RequestUtil.initDefaultParams(context);
    }

    /**
     * The default ignores the context argument.
     */
    default RequestUtil.ReqObject requestGET(String url, String data, Context context) {
        return RequestUtil.requestGET2(url, data);
    }

    default CryptUtil.EncryptObject createRequestEncrypted(RequestUtil.PopulateInfo pInfo, Context context) {
        return CryptUtil.encryptParam2(pInfo.dataInput, context);
    }
}
