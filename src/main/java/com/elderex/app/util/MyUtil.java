/*
 * Gathers static helpers shared by the app's screens. It routes users to sign-up or to library
 * fragments depending on registration and clears cached session data. It also turns exceptions
 * into short or full trace text, formats times and memory figures, and reads device details such
 * as MAC address, advertising id and carrier. Registration is read from the library's stored user
 * info in checkUserIsRegistered; tryStartStatusVerify and tryStartReferrer branch on it and send
 * unregistered users through gotoSignUpFirstPage, whose chain ends in a sign-in or sign-up reset
 * before the main screen opens. Many remaining methods only forward to library utilities.
 */
package com.elderex.app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Debug;
import android.os.Looper;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elderex.app.localcache.preference.SharedPrefJson;
import com.elderex.app.model.UserData;
import com.elderex.app.sdk.CrashUtil;
import com.elderex.app.ui.home.MainActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.localcache.LibSharedPrefString;
import com.belrolio.localcache.TimeStampVar;
import com.belrolio.model.UserLibInfo;
import com.belrolio.ui.bonus.EnterReferrerFragment;
import com.belrolio.ui.other.ContainerLibActivity;
import com.belrolio.ui.other.SignUpActivity;
import com.belrolio.ui.other.SignUpFirstActivity;
import com.belrolio.util.DeviceUtil;
import com.belrolio.util.LibUtil;
import com.belrolio.util.TimeUtil;
import com.belrolio.util.ToastUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

import org.json.simple.JSONObject;

public class MyUtil {

    private MyUtil(){}

    public enum SaveType {USER,CARD,GIFTCARD,OFFER}

    /**
     * An unregistered user gets the first sign-up page instead of the verification fragment;
     * nothing resumes verification afterwards.
     */
    public static void tryStartStatusVerify(Activity me) {
        //make sure the user is registered
        if (!checkUserIsRegistered(me)) {
            gotoSignUpFirstPage(me);
        }
        else {
            ContainerLibActivity.startFrag1(ContainerLibActivity.FragType.STATUSVERIFY, me);
        }
    }

    /**
     * Same registration gate as tryStartStatusVerify; the callback is dropped for unregistered
     * users.
     */
    public static void tryStartReferrer(final Activity me, EnterReferrerFragment.ISuccessResponse successResponse) {
        //make sure the user is registered
        if (!checkUserIsRegistered(me)) {
            gotoSignUpFirstPage(me);
        }
        else {
            // The callback is handed over before the fragment starts, so it is in place by the
            // time the fragment can report success.
            EnterReferrerFragment.setArchiveResponse(successResponse);
            ContainerLibActivity.startFrag1(ContainerLibActivity.FragType.ENTER_REFERRER, me);
        }
    }

    /**
     * Clears only the listed keys of the "elderex_shared_prefs" file: user, account, badges,
     * cards, offer lists, referrals and the gift card fetch flag. Any other key in that file
     * survives.
     */
    public static void resetAppSession(final Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences(
                "elderex_shared_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = sp.edit();
        preferencesEditor.remove("user");
        preferencesEditor.remove("account");
        preferencesEditor.remove("user_badges");
        preferencesEditor.remove("gift_cards");
        preferencesEditor.remove("user_cards");
        preferencesEditor.remove("ext_offer_list");
        preferencesEditor.remove("aarki_offer_list");
        preferencesEditor.remove("sp_offer_list");
        preferencesEditor.remove("ssa_offer_list");

        preferencesEditor.remove("user_referrals");
        preferencesEditor.remove("video_offer_list");

        preferencesEditor.remove("APP_FLAG_FETCH_GIFTCARDLIST");


        // apply writes all removals as one batch in the background; the in-memory preferences
        // change at once.
        preferencesEditor.apply();
    }

    /**
     * Two-step sign-up. The first page's onGotoSignUpPage opens SignUpActivity, whose three
     * outcomes decide what happens to that first page and which main screen opens.
     */
    private static void gotoSignUpFirstPage(final Activity me) {
        SignUpFirstActivity.startSignUpFirst(me, new SignUpFirstActivity.IResponse() {
            @Override
            public void onGotoSignUpPage(final SignUpFirstActivity signUpFirstActivity) {
                SignUpActivity.startActivityReorder(me, new SignUpActivity.IResponse() {
                    // After sign-in, the first page is finished, crash info and timestamps are
                    // refreshed, and the main screen opens fresh.
                    @Override
                    public void onSignInCompleted() {
                        signUpFirstActivity.finish();
                        handleSignInReset(me);
                        MainActivity.startMainNew(me);
                    }

                    // Uses the library's sign-up reset rather than handleSignInReset, then opens
                    // the home screen.
                    @Override
                    public void navigateToHome() {
                        signUpFirstActivity.finish();
                        LibUtil.handleSignUpReset();
                        MainActivity.startMainHome(me);
                    }

                    // Going back leaves the first sign-up page unfinished and opens the home
                    // screen.
                    @Override
                    public void onGoBack() {
                        MainActivity.startMainHome(me);
                    }
                });
            }
        });
    }

    /**
     * Tags crash reports with the stored user and resets the INVITE, PROFILE and HOME timestamps;
     * called after a sign-in completes.
     */
    public static void handleSignInReset(Context context) {
        CrashUtil.setCrashlyticsUserInfo(LibSharedPrefJson.getUserInfo(context));
        TimeStampVar.resetTimeStampVar(TimeStampVar.TimeStamp.INVITE);
        TimeStampVar.resetTimeStampVar(TimeStampVar.TimeStamp.PROFILE);
        TimeStampVar.resetTimeStampVar(TimeStampVar.TimeStamp.HOME);
    }

    /**************** Fetch from WWW *****************/
    public static Object fetch(String address) throws MalformedURLException,IOException {
        // A malformed address throws MalformedURLException from the URL constructor. Otherwise the
        // content is fetched through the Firebase Performance wrapper so the request is measured.
        // The object's type depends on the content handler.
        URL url = new URL(address);
        Object content = FirebasePerfUrlConnection.getContent(url);
        return content;
    }

    /************* Image from URL functions *******************/
    public static Drawable imageUrlToDrawable(Context context, String address, String src_name) {
        try {
            // Assumes fetch yields an InputStream; only URL and IO failures are turned into a null
            // return.
            Object source = fetch(address);
            Drawable d = Drawable.createFromStream((InputStream) source, src_name);
            return d;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes an image file in two passes: the first reads only its dimensions, and the second
     * decodes pixels at a power-of-two sample size. A missing file gives null.
     */
    private static Bitmap decodeFile(File f) {
        try {
            // Read only the image bounds first
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            // Example: a 500x300 image halves to 250x150 (scale 2), then 125x75 (scale 4). The
            // next halving, 62x37, is under 70, so the loop stops with inSampleSize 4.
            int scale = 1;
            // With inJustDecodeBounds set, decodeStream fills outWidth and outHeight without
            // allocating pixels.
            boundsOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(f), null, boundsOptions);
            int width = boundsOptions.outWidth;
            int height = boundsOptions.outHeight;
            // Halve the sample size while both sides stay at least 70 px
            while (width / 2 >= 70 && height / 2 >= 70) {
                width /= 2;
                height /= 2;
                scale *= 2;
            }
            // A fresh Options object is used so inJustDecodeBounds is false for the real decode.
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = scale;
            return BitmapFactory.decodeStream(new FileInputStream(f), null, decodeOptions);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**************** Strict Mode *****************/
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void enableStrictMode() {
        // Both has* checks return true, so these policies are always installed. They detect every
        // thread and VM violation, log it and, on the thread side, also flash the screen.
        if (hasGingerbread()) {
            StrictMode.ThreadPolicy.Builder threadPolicyBuilder =
                    new StrictMode.ThreadPolicy.Builder()
                            .detectAll()
                            .penaltyLog();
            StrictMode.VmPolicy.Builder vmPolicyBuilder =
                    new StrictMode.VmPolicy.Builder()
                            .detectAll()
                            .penaltyLog();
            if (hasHoneycomb()) {
                threadPolicyBuilder.penaltyFlashScreen();
            }
            StrictMode.setThreadPolicy(threadPolicyBuilder.build());
            StrictMode.setVmPolicy(vmPolicyBuilder.build());
        }
    }

    /**
     * This check and the other has* methods below return true for every device, without reading
     * the API level.
     */
    public static boolean hasGingerbread() {
        return true;
    }

    public static boolean hasFroyo() {
        return true;
    }

    public static boolean hasHoneycomb() {
        return true;
    }

    public static boolean hasHoneycombMR1() {
        return true;
    }

    public static boolean hasJellyBean() {
        return true;
    }

    public static boolean hasKitKat() {
        return true;
    }

    /**
     * Builds one text block with a line per key, giving value, value class or "null", and logs it
     * under tag JSON809. Any exception, such as a non-String key failing the cast, is logged in
     * place of the listing.
     */
    public static void debugJSONObjectKeyValue(JSONObject obj) {
        String s = "";
        try {
        Set set = obj.keySet();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            String k = (String)it.next();
            Object a = obj.get(k);
            if (a != null) {
                s += "Key: " + k + ", Value: " + a.toString() + ", Class: " + a.getClass().toString() + "\n";
            }
            else {
                s += "Key: " + k + " null" + "\n";
            }
        }
        Log.d("JSON809",s);
        }
        catch (Exception e) {
            Log.d("JSON809", "ERROR: " + MyUtil.getFullStringFromException(e));
        }
    }

    /**
     * Dims the button to 20% alpha yet keeps it clickable with the given listener; disableButton
     * uses the same alpha but turns clicks off.
     */
    public static void fadeButton(RelativeLayout button, View.OnClickListener listener) {
        button.setAlpha(0.2f);
        button.setOnClickListener(listener);
        button.setClickable(true);
    }

    /**
     * Like disableButton but with the caller's alpha.
     */
    public static void disableButton2(RelativeLayout button,float a) {
        button.setAlpha(a);
        button.setClickable(false);
    }

    public static void disableButton(RelativeLayout button) {
        button.setAlpha(0.2f);
        button.setClickable(false);
    }

    public static void enableButtonAlpha(View button) {
        button.setAlpha(1.0f);
    }

    /**
     * Appends the number in parentheses, e.g. ("Card", 2) gives "Card (2)".
     */
    public static String initNameWithNumber(String name, int numberIdx) {
        String nameResult;
        String numberSuffix = "";
        numberSuffix = numberSuffix + " (" + numberIdx + ")";
        nameResult = name + numberSuffix;
        return nameResult;
    }

    /**
     * Sets the text view found by textviewID to empty; that id must exist in view, or findViewById
     * yields null and setText throws.
     */
    public static void initDisplayVersion(int textviewID, View view, Activity activity) {
        TextView aboutVersion = (TextView) view.findViewById(textviewID);
        aboutVersion.setText("");
    }

    /**
     * Returns the trimmed trace from filterString. The value is null when trimming fails and ""
     * only if the full trace text is empty.
     */
    public static String getStringFromException(Exception e) {
        String rString = "";
        String exceptionDetails = "";
        try {
            exceptionDetails = MyUtil.getFullStringFromException(e);
            rString = filterString(exceptionDetails);
        }
        catch (Exception ee) {
            rString = null;
            CrashUtil.log(ee);
        }
        return rString;
    }
    
    /**
     * Keeps the first trace line, then lines from the first one containing "elderex" onward,
     * stopping at three lines. Lines are joined without separators; null input or a caught failure
     * yields null.
     */
    private static String filterString(String originalString) {
        String rString = null;
        try {
            // Example trace lines "Ex: msg", "at android.A", "at com.elderex.B", "at android.C",
            // "at x.D" give "Ex: msg" + "at com.elderex.B" + "at android.C" joined without
            // separators. After the first "elderex" line every later line is kept, whatever it
            // contains.
            String[] sArray = originalString.split("\n");
            int count = 0;
            boolean startSave = false;
            for (int k = 0; k < sArray.length; k++) {
                String newString = sArray[k];
                // The first line always opens the result, so a trace with no "elderex" line yields
                // only the exception's own line.
                if (k == 0) {
                    rString = "";
                    rString += newString;
                    count++;
                }
                else if (newString.contains("elderex")) {
                    rString += newString;
                    count++;
                    startSave = true;
                }
                else if (startSave) {
                    rString += newString;
                    count++;
                }
                // The count includes the first line, so at most two further lines follow it.
                if (count >= 3) {
                    break;
                }
            }
        }
        catch (Exception e) {
            CrashUtil.log(e);
        }
        return rString;
    }

    /**
     * Returns the index of the (n+1)-th occurrence of c, or -1 if there are fewer. For example,
     * ("a,b,c", ',', 1) gives 3 and n = 0 gives the first comma.
     */
    private static int ordinalIndexOf(String str, char c, int n) {
        int pos = str.indexOf(c, 0);
        while (n-- > 0 && pos != -1)
            pos = str.indexOf(c, pos+1);
        return pos;
    }

    /**
     * Captures exactly what printStackTrace would print, including causes, as one string with line
     * breaks.
     */
    public static String getFullStringFromException(Exception e) {
        StringWriter errorStackTrace = new StringWriter();
        e.printStackTrace(new PrintWriter(errorStackTrace));
        return errorStackTrace.toString();
    }

    /**
     * Scans the running processes for this process id. If none matches, returns "no_process_found"
     * and reports that to the crash log instead of returning null.
     */
    public static String getProcessName(Context context) {
        String procName = null;
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                procName = processInfo.processName;
            }
        }
        if (procName == null) {
            procName = "no_process_found";
            CrashUtil.log(new Exception("no_process_found"));
        }
        return procName;
    }

    public static String getMemoryStat() {
        // Native heap figures are divided as doubles by 1048576 (bytes per MB), so they keep two
        // decimals, e.g. 3670016 bytes gives "3.50".
        Double allocated = new Double(Debug.getNativeHeapAllocatedSize()) / ((double) 1048576);
        Double available = new Double(Debug.getNativeHeapSize()) / 1048576.0;
        Double free = new Double(Debug.getNativeHeapFreeSize()) / 1048576.0;
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(2);

        // These Java heap values are divided as longs before becoming Double, so fractions are cut
        // off and they always print as whole numbers with ".00".
        Double jtotal = new Double(Runtime.getRuntime().totalMemory() / 1048576);
        Double jmax = new Double(Runtime.getRuntime().maxMemory() / 1048576);
        Double jfree = new Double(Runtime.getRuntime().freeMemory() / 1048576);

        String line = "";
        line += df.format(allocated) + "/" + df.format(available) +
                " MB (" + df.format(free) + " Free)" + "\n";

        line += df.format(jtotal) + "/" + df.format(jmax) +
                " MB (" + df.format(jfree) + " Free)" + "\n";

        return line;
    }

    /**
     * Case-insensitive match on either substring; a null url throws from toLowerCase.
     */
    public static boolean containsKarma(String url) {
        url = url.toLowerCase();
        return url.contains("elderex") || url.contains("cynerix");
    }

    /**
     * Only null, "A" and "F" count as not registered; any other status, including "", counts as
     * registered.
     */
    public static boolean checkStatusIsRegistered (String status) {
        if (status ==null || status.equals("A") ||
                status.equals("F")) {
            return false;
        }
        return true;
    }
    
    /**
     * Turns bytes into lowercase hex with two digits per byte and no separators.
     */
    private static String arrayToString(byte[] a) {
        StringBuffer buff = new StringBuffer();
        // OR with 0x100 forces three hex digits so substring(1, 3) keeps a leading zero: byte 0x0a
        // gives "10a" then "0a", and byte -1 gives "1ff" then "ff".
        for (int i = 0; i < a.length; ++i)
            buff.append(Integer.toHexString((a[i] & 0xff) | 0x100).substring(1, 3));
        return buff.toString();
    }


    /**
     * Returns the colon-separated uppercase MAC of the named interface, matched ignoring case; a
     * null name matches every interface. When several match, the last one's address is returned,
     * and null means none was found or enumeration threw.
     */
    public static String fetchMACFromNetInterface(String interfaceName) {
        String result = null;
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (interfaceName!=null && !networkInterface.getName().equalsIgnoreCase(interfaceName))
                    continue;
                else {
                    byte[] macBytes = networkInterface.getHardwareAddress();
                    // An interface with no hardware address returns "" at once, so this result
                    // skips the empty-to-null step at the end.
                    if (macBytes==null) {
                        return "";
                    }
                    StringBuilder sb = new StringBuilder();
                    for (int idx=0; idx<macBytes.length; idx++) {
                        // Formatter treats a negative byte as unsigned for %X, so (byte) -1 prints
                        // as "FF:".
                        sb.append(String.format("%02X:",macBytes[idx]));
                    }
                    // Drops the trailing colon; a zero-length address leaves "" which is turned
                    // into null below.
                    if (sb.length()>0)
                        sb.deleteCharAt(sb.length()-1);
                    result = sb.toString();
                }
            }
        } catch (Exception e) {
            result = null;
        }
        if (result!=null && result.equals("")) {
            result = null;
        }
        return result;
    }

    /**
     * Reads the advertising id last stored under CURRENT_GOOGLE_ADVID, or defaultId when none is
     * stored; it does not query Google Play services itself.
     */
    public static final String privateFetchGoogleAdvId(String defaultId, Context context) {
        String advId = LibSharedPrefString.getWithDefaultString(LibSharedPrefString.StringKey.CURRENT_GOOGLE_ADVID, defaultId, context);
        return advId;
    }

    public static final String fetchWithDefaultGoogleAdvId(String defaultId, Activity activity) {
        return privateFetchGoogleAdvId(defaultId, activity);
    }

    /**
     * "Unknown" is the fallback when no id has been stored.
     */
    public static final String fetchGoogleAdvId(Context context) {
        return privateFetchGoogleAdvId("Unknown", context);
    }


    /**
     * Gives this process's WebView data its own directory suffix on API 28 and later; earlier
     * versions skip it. Android requires this before the process first uses a WebView.
     */
    @TargetApi(Build.VERSION_CODES.P)
    public static void setWebViewDirectory(String directoryName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WebView.setDataDirectorySuffix(directoryName);
        }
    }

    /**
     * True only on the main thread, whose looper is the main looper.
     */
    public static boolean isUIThread() {
        return (Looper.myLooper() == Looper.getMainLooper());
    }


    /**
     * Copies in 1024-byte chunks until read returns -1. Any exception ends the copy silently, so a
     * partial copy cannot be told from a full one. Neither stream is closed here; the caller owns
     * both.
     */
    public static void CopyStream(InputStream is, OutputStream os) {
        final int buffer_size=1024;
        try
        {
            byte[] bytes=new byte[buffer_size];
            for(;;)
            {
                //Read bytes from input stream
                int count = is.read(bytes, 0, buffer_size);
                if(count==-1)
                    break;
                //Write bytes to output stream
                os.write(bytes, 0, count);
            }
        }
        catch(Exception ex){}
    }

    /**
     * Reads text in the platform default charset and adds the system line separator after every
     * line, including the last.
     */
    private static String fromStream(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder out = new StringBuilder();
        String newLine = System.getProperty("line.separator");
        String line;
        while ((line = reader.readLine()) != null) {
            out.append(line);
            out.append(newLine);
        }
        return out.toString();
    }

    /**
     * Hours are taken modulo 60, not 24. Example: 3723000 ms gives 1 h, 2 min, 3 s, printed "01h
     * 02m 03s", while 61 hours print as "01h".
     */
    public static String formatTimeWithLabel(long millis) {
        long second = (millis/1000) % 60;
        long minute = (millis / (1000*60)) % 60;
        long hour = (millis / (1000*60*60)) % 60;

        String hourLabel = String.valueOf(hour);
        String minuteLabel = String.valueOf(minute);
        String secondLabel = String.valueOf(second);

        // Each part below 10 gets a leading zero so the fields keep two digits.
        if (second < 10) {
            secondLabel = "0" + second;
        }

        if (minute < 10) {
            minuteLabel = "0" + minute;
        }

        if (hour < 10) {
            hourLabel = "0" + hour;
        }

        return String.format("%1$sh %2$sm %3$ss", hourLabel, minuteLabel, secondLabel);
    }

    /**
     * Same split and padding as formatTimeWithLabel, printed with colons, e.g. 3723000 ms gives
     * "01:02:03".
     */
    public static String formatTime(long millis) {
        long second = (millis/1000) % 60;
        long minute = (millis / (1000*60)) % 60;
        long hour = (millis / (1000*60*60)) % 60;

        String hourLabel = String.valueOf(hour);
        String minuteLabel = String.valueOf(minute);
        String secondLabel = String.valueOf(second);

        if (second < 10) {
            secondLabel = "0" + second;
        }

        if (minute < 10) {
            minuteLabel = "0" + minute;
        }

        if (hour < 10) {
            hourLabel = "0" + hour;
        }

        return String.format("%1$s:%2$s:%3$s", hourLabel, minuteLabel, secondLabel);
    }

    /**
     * Sets the text view found by textviewID to empty, with the same id rule as
     * initDisplayVersion.
     */
    public static void initDisplayLastUpdated(int textviewID, View view, Activity activity) {
        TextView lastUpdated = (TextView) view.findViewById(textviewID);
        lastUpdated.setText("");
    }

    /**
     * Only checks for a non-null name containing a dot: "app" fails, "a.b" passes.
     */
    public static boolean isValidPackageName(String packageName) {
        return packageName!=null && packageName.contains(".");
    }

    //region Users

    public static boolean checkUserIsRegistered(Context context) {
        // No stored user info counts as not registered.
        UserLibInfo userInfo = LibSharedPrefJson.getUserInfo(context);
        return userInfo != null && userInfo.isRegistered;
    }

    /**
     * Null before the app holds a user (a first launch).
     */
    public static String getUserIdStr(Context context) {
        UserLibInfo userInfo = LibSharedPrefJson.getUserInfo(context);
        return (userInfo != null) ? String.valueOf(userInfo.userId) : null;
    }

    /**
     * The legacy user and account of the older screens (see SharedPrefJson.getUserData).
     */
    public static UserData getUserInfoAll(Context context) {
        return SharedPrefJson.getUserData(context);
    }

    /**
     * The points a friend gets for joining with the user's invite, as the user's legacy info
     * carries them.
     */
    public static int determineInviteePoints(UserData userData) {
        return userData.getUserInfo().getInviteePoints();
    }

    /**
     * The sign-up screen of the older screens' menus.
     */
    public static void startSignupActivity(Activity activity) {
        SignUpActivity.startActivityReorder(activity);
    }

    //endregion

    //region Views

    public static void showActivityToast(Activity activity, String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showContextToast(String msg, Context context) {
        ToastUtil.showContextToast(msg, context);
    }

    public static void enableButton(View button, View.OnClickListener listener) {
        LibUtil.enableButton(button, listener);
    }

    /**
     * Focuses the view first, because the input method shows the keyboard for the focused view.
     * SHOW_IMPLICIT lets the system decline the request.
     */
    public static void showKeyboard(View input, Context context) {
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }

    public static String reviseInputText(EditText editText) {
        return LibUtil.reviseInputText(editText);
    }

    /**
     * A points balance with grouping, e.g. 12500 gives "12,500".
     */
    public static String getBalanceString(int points) {
        // Grouping follows the default locale, so the separator may be a dot or a space in other
        // locales.
        return NumberFormat.getInstance().format(points);
    }

    //endregion

    //region Device

    public static boolean foundPackageExistsOnDevice(String packageName, Context context) {
        return DeviceUtil.foundPackageExistsOnDevice2(packageName, context.getPackageManager());
    }

    /**
     * The launcher icon of an installed app; null when it is not on the device.
     */
    public static Drawable findIconOnDevice(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = DeviceUtil.findPackageOnDevice2(packageName, pm);
        return (pi != null) ? pi.applicationInfo.loadIcon(pm) : null;
    }

    public static boolean checkIsNotificationEnabled(Context context) {
        return DeviceUtil.checkIsNotificationEnabled(context);
    }

    /**
     * The advertising id is read through Google Play services, so they must be usable.
     */
    public static boolean precheckGoogleIdAccess(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public static String getGooglePlayServicesVersion(Context context) {
        // Reports the installed Google Play services version name, or "Unknown" when the package
        // is not found.
        PackageInfo pi = DeviceUtil.findPackageOnDevice2("com.google.android.gms", context.getPackageManager());
        return (pi != null) ? pi.versionName : "Unknown";
    }

    public static String getCarrierName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Null when the device has no telephony service.
        return (tm != null) ? tm.getNetworkOperatorName() : null;
    }

    //endregion

    public static String returnDateStringUTC(Date date) {
        return TimeUtil.returnDateStringUTC(date);
    }

    /**
     * A broken assumption is reported, not thrown.
     */
    public static void debugAssert(boolean condition) {
        if (!condition) {
            CrashUtil.log(new Exception("debugAssert failed"));
        }
    }
}
