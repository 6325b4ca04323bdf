package com.elderex.app.util;

import android.content.Context;
import android.text.TextUtils;

import com.elderex.app.R;
import com.belrolio.util.LocStringUtil;

public class ErrorUtil {

    private ErrorUtil(){}

    /**
     * Result of an email check, holding the validity flag and a localized message for the failing
     * case.
     */
    public static class EmailRetObject {
        public final boolean bValid;
        public final String errorMsg;

        public EmailRetObject(boolean bValid0, String errorMsg0) {
            bValid = bValid0;
            errorMsg = errorMsg0;
        }
    }

    /**
     * A null or empty address fails first; otherwise the only format check is the presence of an
     * "@", so "a@" passes and errorMsg is null exactly when bValid is true.
     */
    public static EmailRetObject isValidEmail(String email, Context context) {
        String errorMsg;
        boolean bValid = true;
        if (TextUtils.isEmpty(email)) {
            bValid = false;
            errorMsg = LocStringUtil.getLocString0(R.string.auth_error_empty_email, context);
        }
        else {
            if ( !email.contains("@")) {
                bValid = false;
                errorMsg = LocStringUtil.getLocString0(R.string.auth_error_invalid_email_format, context);
            }
            else {
                errorMsg = null;
            }
        }
        return new EmailRetObject(bValid, errorMsg);
    }
}
