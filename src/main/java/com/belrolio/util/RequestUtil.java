package com.belrolio.util;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.belrolio.core.LibResource;
import com.belrolio.crypt.CryptUtil;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.localcache.LibSharedPrefString;
import com.belrolio.model.UserLibInfo;
import com.github.kevinsawicki.http.HttpRequest;

import java.io.BufferedInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * The library's request helpers: the server URL, the default parameters, the HTTP calls (the
 * encrypted parameters travel as "data" in the query string) and reading the encrypted
 * responses.
 */
public class RequestUtil {

    // The server's address when the server-URL setting holds none.
    private static final String DEFAULT_BASE_URL = "https://live.rewardsapp.example";

    private RequestUtil() {
    }

    public static class ReqObject {
        /**
         * The HTTP status, or -1 when the server could not be reached.
         */
        public int respCode;
        /**
         * The raw, still encrypted body; null together with -1.
         */
        public String bufferStr;

        public ReqObject(int respCode, String bufferStr) {
            this.respCode = respCode;
            this.bufferStr = bufferStr;
        }
    }

    /**
     * Its own type for library errors; it adds no fields.
     */
    public static class ErrorObject extends ErrorParseUtil.ErrorObject {
    }

    public static class PopulateInfo {
        public boolean bPopulated;
        public Map<String, String> dataInput;
        public String errorMsg;
        public Exception exception;

        public PopulateInfo(boolean bPopulated, Map<String, String> dataInput, String errorMsg, Exception exception) {
            this.bPopulated = bPopulated;
            this.dataInput = dataInput;
            this.errorMsg = errorMsg;
            this.exception = exception;
        }

        /**
         * A null value is skipped, as in addParam.
         */
        public void addReqParam(String key, String value) {
            addParam(key, value, dataInput);
        }

        // The parameters as the query string that is encrypted.
        public String getDataInput() {
            return CryptUtil.buildQueryString(dataInput);
        }
    }

    public static class MyFileInfo {
        public Uri uri;
        public String fileName;
        public long fileSizeBytes;
        public String mimeType;
        public BufferedInputStream inputStream;

        public MyFileInfo(Uri uri, String fileName, long fileSizeBytes, String mimeType, BufferedInputStream inputStream) {
            this.uri = uri;
            this.fileName = fileName;
            this.fileSizeBytes = fileSizeBytes;
            this.mimeType = mimeType;
            this.inputStream = inputStream;
        }
    }

    // ===============================
    // Base URL
    // ===============================
    public static String getLibBaseURL(Context context) {
        return getLibBaseURL(false, context);
    }

    /**
     * The server-URL setting when one is stored, else the default server.
     */
    public static String getLibBaseURL(boolean isDebug, Context context) {
        // With a null context, or an empty stored value, the default server is used.
        if (context != null) {
            String serverUrl = LibSharedPrefString.getPrefString0(LibSharedPrefString.StringKey.SERVER_URL, context);
            if (serverUrl != null && serverUrl.length() > 0) {
                return serverUrl;
            }
        }
        return DEFAULT_BASE_URL;
    }

    // ===============================
    // Request parameters
    // ===============================
    public static void addParam(String key, String value, Map<String, String> dataInput) {
        // A null value is left out rather than sent empty. A later put with the same key replaces
        // the earlier value.
        if (value != null) {
            dataInput.put(key, value);
        }
    }

    /**
     * The stored user's identity plus the device and app parameters every library request sends.
     */
    public static PopulateInfo initDefaultParams(Context context) {
        Map<String, String> dataInput = new HashMap<String, String>();

        UserLibInfo userInfo = LibSharedPrefJson.getUserInfo(context);
        // Without a stored user, the request carries only the device and app parameters.
        if (userInfo != null) {
            addParam("secure_auth_value1", userInfo.secureAuthVal1, dataInput);
            addParam("client_user_id", userInfo.clientUserId, dataInput);
            addParam("user_id", String.valueOf(userInfo.userId), dataInput);
        }

        addParam("application_name", LibResource.getAppName(context), dataInput);
        addParam("android_id", DeviceUtil.determineAndroidId(context), dataInput);
        addParam("device_name", DeviceUtil.getDeviceName(), dataInput);
        addParam("version", DeviceUtil.determineAppVersion(context), dataInput);
        addParam("client_platform", "android", dataInput);
        addParam("country", DeviceUtil.determineLocaleCountry(context), dataInput);
        addParam("language", DeviceUtil.determineLanguage(context), dataInput);
        addParam("device_brand", DeviceUtil.determineBrand(), dataInput);
        addParam("device_model", DeviceUtil.determineModel(), dataInput);
        addParam("device_os_version", DeviceUtil.determineOSVersion(), dataInput);
        addParam("device_manuf", DeviceUtil.determineManufacturer(), dataInput);
        // context must not be null; several calls here read it.
        addParam("client_pkg_name", context.getPackageName(), dataInput);

        // Always reports populated; the error fields stay null.
        return new PopulateInfo(true, dataInput, null, null);
    }

    /**
     * Base64 of the UTF-8 text, for values sent as they are (raw attribution data, URLs, id lists).
     */
    public static String encodeString(String str) {
        if (str == null) {
            return null;
        }
        // NO_WRAP keeps the result on one line, as a single parameter value needs. Example: "ab"
        // becomes "YWI=".
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    // ===============================
    // HTTP
    // ===============================
    public static HttpRequest requestGET(String url, String data) {
        // false: the library does not encode the URL; data is added as the query value "data".
        return HttpRequest.get(url, false, "data", data);
    }

    public static ReqObject requestGET2(String url, String data) {
        return toReqObject(requestGET(url, data));
    }

    public static ReqObject requestLibGET(String url, CryptUtil.EncryptInfo encryptInfo, Context context) {
        // The encrypted parameters travel as the one "data" value.
        return requestGET2(url, encryptInfo.dataEncodedStr);
    }

    /**
     * A multipart POST: the encrypted parameters as the "data" field and each file as a part.
     */
    public static ReqObject requestLibPOSTFiles(String url, CryptUtil.EncryptInfo encryptInfo, ArrayList<MyFileInfo> files, Context context) {
        // The whole request fails as one: a broken part means nothing is sent.
        HttpRequest request = HttpRequest.post(url);
        try {
            request.part("data", encryptInfo.dataEncodedStr);
            for (int i = 0; i < files.size(); i++) {
                MyFileInfo fileInfo = files.get(i);
                // Parts are named file0, file1 and so on, in list order.
                request.part("file" + i, fileInfo.fileName, fileInfo.mimeType, fileInfo.inputStream);
            }
        } catch (HttpRequest.HttpRequestException e) {
            // A failure while writing the parts counts as unreachable, like a failed send.
            return new ReqObject(-1, null);
        }
        return toReqObject(request);
    }

    // The status and body; -1 and no body when the server could not be reached.
    private static ReqObject toReqObject(HttpRequest request) {
        try {
            // Reading the status sends the request, so a failure to connect or read comes back as
            // -1.
            int code = request.code();
            return new ReqObject(code, request.body());
        } catch (HttpRequest.HttpRequestException e) {
            return new ReqObject(-1, null);
        }
    }

    // ===============================
    // Response
    // ===============================
    /**
     * The decrypted response body as a JSON object, or null when it is missing or unreadable.
     */
    public static JSONObject extractJsonObject(String bufferStr) {
        // An empty body is not decrypted.
        if (bufferStr == null || bufferStr.length() == 0) {
            return null;
        }
        try {
            String jsonStr = CryptUtil.decryptResponse(bufferStr);
            Object parsed = new JSONParser().parse(jsonStr);
            // A body that decrypts to a JSON array or a bare value also yields null.
            return parsed instanceof JSONObject ? (JSONObject) parsed : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isSuccessCode(int respCode) {
        // Example: 200 and 204 pass; 302, 404 and -1 do not.
        return respCode >= 200 && respCode < 300;
    }

    public static boolean isSuccess(int respCode, JSONObject jsonObject) {
        // A 2xx status with an unreadable body is not a success.
        return isSuccessCode(respCode) && jsonObject != null;
    }

    /**
     * The error from an encrypted error body: the server's message, else the default message; a
     * missing body is a connection error.
     */
    public static ErrorObject parseErrorData(String bufferStr, String defaultMsg, Context context) {
        ErrorObject errorObject = new ErrorObject();
        // No body means nothing came back, so it is a connection error whatever the status.
        if (bufferStr == null || bufferStr.length() == 0) {
            errorObject.errorMsg = LocStringUtil.getErrorGeneralConnection(context);
            return errorObject;
        }
        // An unreadable body reaches ErrorParseUtil as null.
        ErrorParseUtil.ErrorObject parsed = ErrorParseUtil.parseErrorData(-1, extractJsonObject(bufferStr), defaultMsg);
        // Only the message is copied; the rest of the parsed error is dropped.
        errorObject.errorMsg = parsed.errorMsg;
        return errorObject;
    }
}
