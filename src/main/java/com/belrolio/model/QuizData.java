/*
 * Holds one quiz parsed from a server JSON entry, together with the installed-package record of
 * the app the quiz is about. parseSingleData reads the texts, the points and the package name,
 * looks the package up on the device through DeviceUtil, and builds the immutable object. The
 * PackageManager it is given is used only for that lookup. Afterwards, getIsOnDevice and
 * getIconDrawable read the stored PackageInfo instead of asking the system again.
 */
package com.belrolio.model;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.belrolio.util.DeviceUtil;
import com.belrolio.util.ParseJsonUtil;

import org.json.simple.JSONObject;

/**
 * A quiz about an app, with its four answer options; the answer is sent back as "opt1" to "opt4".
 */
public class QuizData {
    public final String quizStrId;
    public final String title;
    public final String question;
    public final String opt1;
    public final String opt2;
    public final String opt3;
    public final String opt4;
    /**
     * 0 is the fallback parseSingleData passes to extractInt; pointsStr and pointsMsgStr are
     * display texts kept apart from this number.
     */
    public final int points;
    public final String pointsStr;
    public final String pointsMsgStr;
    public final String packageName;

    /**
     * Null when the app is not installed; looked up once, at parse time.
     */
    private final PackageInfo mPackageInfo;

    public QuizData(String quizStrId, String title, String question, String opt1, String opt2, String opt3, String opt4,
                    int points, String pointsStr, String pointsMsgStr, String packageName, PackageInfo packageInfo) {
        this.quizStrId = quizStrId;
        this.title = title;
        this.question = question;
        this.opt1 = opt1;
        this.opt2 = opt2;
        this.opt3 = opt3;
        this.opt4 = opt4;
        this.points = points;
        this.pointsStr = pointsStr;
        this.pointsMsgStr = pointsMsgStr;
        this.packageName = packageName;
        this.mPackageInfo = packageInfo;
    }

    public boolean getIsOnDevice() {
        // Reflects the install state at parse time: an app removed afterwards still reports true
        // until the quiz is parsed again.
        return mPackageInfo != null;
    }

    /**
     * Null when the app is not installed.
     */
    public Drawable getIconDrawable(PackageManager pm) {
        // The icon is loaded through pm on each call; nothing is cached here.
        if (mPackageInfo != null) {
            return pm.getApplicationIcon(mPackageInfo.applicationInfo);
        } else {
            return null;
        }
    }

    /**
     * Null when the entry cannot be parsed, so the caller drops it.
     */
    public static QuizData parseSingleData(JSONObject quizObj, PackageManager pm) {
        QuizData quizData = null;
        try {
            // The package name is read first because the device lookup needs it, and the same
            // value is then passed to the constructor.
            String packageName = ParseJsonUtil.extractString("pkg_name", quizObj);
            PackageInfo packageInfo = DeviceUtil.findPackageOnDevice2(packageName, pm);
            // quizData is assigned only after every field has been read and the constructor
            // returns, so an exception from any read or from the package lookup leaves it null
            // rather than half-built.
            quizData = new QuizData(ParseJsonUtil.extractString("quiz_strid", quizObj),
                    ParseJsonUtil.extractString("title", quizObj),
                    ParseJsonUtil.extractString("question", quizObj),
                    ParseJsonUtil.extractString("opt1", quizObj),
                    ParseJsonUtil.extractString("opt2", quizObj),
                    ParseJsonUtil.extractString("opt3", quizObj),
                    ParseJsonUtil.extractString("opt4", quizObj),
                    ParseJsonUtil.extractInt("points", 0, quizObj),
                    ParseJsonUtil.extractString("points_str", quizObj),
                    ParseJsonUtil.extractString("points_msg_str", quizObj),
                    packageName,
                    packageInfo);
        } catch (Exception e) {
        }
        return quizData;
    }
}
