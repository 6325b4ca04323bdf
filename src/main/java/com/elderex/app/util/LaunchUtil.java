/*
 * Sets up the first-launch slide pager and the boot-time dialogs. initViewPager pairs four slide
 * images with four title strings by index, sizes the pager, and links it to a row of page dots
 * through SliderUtil. The adapter also gets the index of the longest title. The dialog helpers
 * show a have-account question and a data-collection consent alert. Each button dismisses its
 * dialog and then hands the choice to the caller's interface.
 */
package com.elderex.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.elderex.app.R;
import com.elderex.app.localcache.preference.SharedPrefString;
import com.elderex.app.ui.activity.BootSignInActivity;
import com.elderex.app.ui.bootup.BootUpActivity;
import com.elderex.app.ui.bootup.LauncherFragmentAdapter;
import com.elderex.app.utils_dialog.HaveAccountDialogUtil;
import com.elderex.app.widget.CustomViewPager;
import com.belrolio.core.LibResource;
import com.belrolio.model.GDPRDialogData;
import com.belrolio.utils_dialog.GDPRDialogUtil;

import java.util.ArrayList;

public class LaunchUtil {
    private LaunchUtil() {

    }

    /**
     * Compares the lengths of the resolved strings. Strict greater-than keeps the first of equal
     * lengths, e.g. lengths 20, 35, 35, 10 give 1. Returns -1 for an empty list or when every
     * string is empty.
     */
    private static int findLongestTextIndex(ArrayList<Integer> titleResIds, Activity activity) {
        int longestLen = 0;
        int longestIndex = -1;
        for (int index=0; index < titleResIds.size(); ++index) {
            Integer resId = titleResIds.get(index);
            String itemStr = activity.getResources().getText(resId).toString();
            if (itemStr.length() > longestLen) {
                longestLen = itemStr.length();
                longestIndex = index;
            }
        }
        return longestIndex;
    }

    /**
     * Order matters: image i goes with title i from getTitleResIds, and both lists hold four
     * items.
     */
    private static ArrayList<Integer> getImageResIds() {
        ArrayList<Integer> imageResIds = new ArrayList<>();
        imageResIds.add(R.drawable.launch_img1);
        imageResIds.add(R.drawable.launch_img2);
        imageResIds.add(R.drawable.launch_img3);
        imageResIds.add(R.drawable.launch_img4);
        return imageResIds;
    }

    private static ArrayList<Integer> getTitleResIds() {
        ArrayList<Integer> titleResIds = new ArrayList<>();
        titleResIds.add(R.string.launch_slide1_text);
        titleResIds.add(R.string.launch_slide2_text);
        titleResIds.add(R.string.launch_slide3_text);
        titleResIds.add(R.string.launch_slide4_text);
        return titleResIds;
    }

    /**
     * The longest-title index comes from strings resolved through the activity's current
     * resources, so it follows whatever texts those resources give.
     */
    private static LauncherFragmentAdapter createAdapter(AppCompatActivity activity) {
        ArrayList<Integer> titleResIds = getTitleResIds();
        ArrayList<Integer> imageResIds = getImageResIds();
        int longestTextPos = findLongestTextIndex(titleResIds, activity);
        return new LauncherFragmentAdapter(activity.getSupportFragmentManager(),
                imageResIds, titleResIds, longestTextPos);
    }

    public static void initViewPager(AppCompatActivity activity) {
        ArrayList<Integer> imageResIds = getImageResIds();
        // One dot per image, so the dot count follows getImageResIds.
        LinearLayout dotsContainer = SliderUtil.initDotsContainer(R.id.dots_container, imageResIds.size(),
                activity);

        // getDimension returns pixels as a float; the cast drops the fraction.
        int imageHeight = (int)activity.getResources().getDimension(R.dimen.launch_img_height);
        final CustomViewPager pager = (CustomViewPager)activity.findViewById(R.id.launcher_pager);
        pager.setDefaultHeight(imageHeight);
        pager.setAdapter(createAdapter(activity));
        // The listener reacts only to page changes, which is why the first dot is selected
        // separately.
        pager.addOnPageChangeListener(SliderUtil.initPageChangeListener(dotsContainer));

        //select the first slide
        SliderUtil.selectPageDot(0, dotsContainer);
    }

    /**
     * Called when the user chooses to go on without an account.
     */
    public interface IProceedResponse {
        void onProceedAnonymous();
    }

    /**
     * Receives whether the consent dialog was accepted.
     */
    public interface IResponseGDPR {
        void onProceedGDPR(boolean accepted);
    }

    /**
     * The network and Play Services checks of the boot screen; on a failure its dialog finishes
     * the activity.
     */
    public static boolean preCheckConditions(Activity activity) {
        return BootUpActivity.preCheckConditions(activity);
    }

    /**
     * Asks whether the user has an account: yes opens the sign-in screen, whose sign-in is told to
     * signInResponse; no goes on without one.
     */
    public static void showDialogDoYouHaveAccount(final Activity activity, final IProceedResponse proceedResponse,
                                                  final BootSignInActivity.IBootSigninResponse signInResponse) {
        String appName = LibResource.getAppDisplayName(activity);
        // True when the app name starts with an English vowel of either case, e.g. a name
        // beginning with "A" or "e". An empty name gives false without reading a character.
        boolean withVowels = appName.length() > 0 && "AEIOUaeiou".indexOf(appName.charAt(0)) >= 0;
        HaveAccountDialogUtil.showDialogDoYouHaveAccount(appName, withVowels, activity.getLayoutInflater(), activity,
                new HaveAccountDialogUtil.IProceedResponse() {
                    @Override
                    public void onWantToSignIn(AlertDialog alertDialog) {
                        // Each button dismisses the dialog before acting, so it does not stay over
                        // the sign-in screen or the next step.
                        alertDialog.dismiss();
                        BootSignInActivity.startActivitySignin(activity, signInResponse);
                    }

                    @Override
                    public void onProceedAnonymous(AlertDialog alertDialog) {
                        alertDialog.dismiss();
                        proceedResponse.onProceedAnonymous();
                    }
                });
    }

    /**
     * The data-collection consent dialog, with the texts the device check-in stored.
     */
    public static void showGDPRDataCollectionAlert(final IResponseGDPR gdprResponse, Activity activity) {
        // Six stored strings in the order GDPRDialogData takes them: title and message, then a
        // label and a URL for privacy and then for terms.
        GDPRDialogData dialogData = new GDPRDialogData(
                SharedPrefString.getString(SharedPrefString.StringKey.GDPR_ALERT_TITLE, activity),
                SharedPrefString.getString(SharedPrefString.StringKey.GDPR_ALERT_MSG, activity),
                SharedPrefString.getString(SharedPrefString.StringKey.GDPR_ALERT_LINK_MSG_PRIVACY, activity),
                SharedPrefString.getString(SharedPrefString.StringKey.GDPR_ALERT_LINK_URL_PRIVACY, activity),
                SharedPrefString.getString(SharedPrefString.StringKey.GDPR_ALERT_LINK_MSG_TERMS, activity),
                SharedPrefString.getString(SharedPrefString.StringKey.GDPR_ALERT_LINK_URL_TERMS, activity));
        GDPRDialogUtil.showGDPRDataCollectionAlert(dialogData, new GDPRDialogUtil.IResponseGDPR() {
            @Override
            public void onClickGDPR(AlertDialog alertDialog, boolean isAccepted) {
                alertDialog.dismiss();
                // Dismissed first, then the choice is handed on unchanged.
                gdprResponse.onProceedGDPR(isAccepted);
            }
        }, activity);
    }
}
