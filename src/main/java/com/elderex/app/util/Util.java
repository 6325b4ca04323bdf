/*
 * Forwards each call unchanged to the same-named MyUtil method and adds no logic, so any change of
 * behaviour belongs in MyUtil.
 */
package com.elderex.app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Date;

/**
 * The older name of the app's general helpers; each member is the MyUtil one.
 */
public class Util {

    private Util() {}

    public static void enableButton(View button, View.OnClickListener listener) {
        MyUtil.enableButton(button, listener);
    }

    /**
     * This takes a RelativeLayout, unlike enableButton, which accepts any View, so callers must
     * pass that type.
     */
    public static void disableButton(RelativeLayout button) {
        MyUtil.disableButton(button);
    }

    public static void enableButtonAlpha(View button) {
        MyUtil.enableButtonAlpha(button);
    }

    public static com.elderex.app.model.UserData getUserInfoAll(Context context) {
        return MyUtil.getUserInfoAll(context);
    }

    public static boolean checkUserIsRegistered(Context context) {
        return MyUtil.checkUserIsRegistered(context);
    }

    public static void showActivityToast(Activity activity, String msg) {
        MyUtil.showActivityToast(activity, msg);
    }

    /**
     * The thread test is made in MyUtil; this method only returns its answer.
     */
    public static boolean isUIThread() {
        return MyUtil.isUIThread();
    }

    /**
     * The text format of the exception is decided by MyUtil.
     */
    public static String getFullStringFromException(Exception e) {
        return MyUtil.getFullStringFromException(e);
    }

    public static String returnDateStringUTC(Date date) {
        return MyUtil.returnDateStringUTC(date);
    }

    /**
     * Whether anything is checked depends on MyUtil; nothing is done here.
     */
    public static void debugAssert(boolean condition) {
        MyUtil.debugAssert(condition);
    }
}
