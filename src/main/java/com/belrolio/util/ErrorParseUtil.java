package com.belrolio.util;

import org.json.simple.JSONObject;

/**
 * Builds the error object a request hands to its callback: from an exception or a plain message,
 * or from the error body the server sent.
 */
public class ErrorParseUtil {

    public static class ErrorObject {
        public String errorMsg;
        public String techErrorMsg;
        public int respCode;
    }

    private ErrorParseUtil() {
    }

    /**
     * techErrorMsg holds the full stack trace and stays null when no exception is given.
     */
    public static ErrorObject initErrorObject(int respCode, String errorMsg, Exception e) {
        ErrorObject errorObject = new ErrorObject();
        errorObject.respCode = respCode;
        errorObject.errorMsg = errorMsg;
        if (e != null) {
            errorObject.techErrorMsg = ExceptionUtil.getFullStringFromException(e);
        }
        return errorObject;
    }

    public static ErrorObject initErrorObject(int respCode, String errorMsg, Exception e, RequestUtil.PopulateInfo populateInfo) {
        // Gives the same result as the three-argument form.
        return initErrorObject(respCode, errorMsg, e);
    }

    /**
     * The server's message ("errMsg") when the error body holds one, else the default message.
     */
    public static ErrorObject parseErrorData(int respCode, JSONObject jsonObject, String defaultMsg) {
        ErrorObject errorObject = new ErrorObject();
        errorObject.respCode = respCode;
        errorObject.errorMsg = defaultMsg;
        if (jsonObject != null) {
            // Any non-null value is turned to text with toString, so a number still becomes the
            // message. techErrorMsg always stays null here.
            Object errMsg = jsonObject.get("errMsg");
            if (errMsg != null) {
                errorObject.errorMsg = errMsg.toString();
            }
        }
        return errorObject;
    }

    public static ErrorObject parseErrorData(int respCode, JSONObject jsonObject, String defaultMsg, RequestUtil.PopulateInfo populateInfo) {
        // Gives the same result as the three-argument form.
        return parseErrorData(respCode, jsonObject, defaultMsg);
    }
}
