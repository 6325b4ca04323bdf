package com.belrolio.util;

import android.content.Context;
import android.text.TextUtils;

import com.elderex.app.R;

/**
 * Static checks for form input, each returning a ValidateInfo instead of throwing.
 */
public class ValidateUtil {

    private ValidateUtil(){}

    /**
     * Result of a check, holding the validity flag and a localized message for the failing
     * case.
     */
    public static class ValidateInfo {
        /**
         * True when the input passed; errorMsg is then null.
         */
        public final boolean bValid;
        public final String errorMsg;

        public ValidateInfo(boolean bValid0, String errorMsg0) {
            bValid = bValid0;
            errorMsg = errorMsg0;
        }
    }

    /**
     * A null or empty address fails first; otherwise the only format check is the presence of an
     * "@", so "a@" passes and errorMsg is null exactly when bValid is true.
     */
    public static ValidateInfo validateEmail(String email, Context context) {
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
        return new ValidateInfo(bValid, errorMsg);
    }

    /**
     * An empty code fails, and so does the user's own code.
     */
    public static ValidateInfo validateReferrerCode(String refCode, String ownCode, Context context) {
        if (TextUtils.isEmpty(refCode)) {
            return new ValidateInfo(false, LocStringUtil.getLocString0(R.string.profile_error_empty_referrer, context));
        }
        // The comparison is exact and case-sensitive, and a null ownCode never matches.
        if (refCode.equals(ownCode)) {
            return new ValidateInfo(false, LocStringUtil.getLocString0(R.string.profile_error_referrer_cannot_be_self, context));
        }
        return new ValidateInfo(true, null);
    }
}
