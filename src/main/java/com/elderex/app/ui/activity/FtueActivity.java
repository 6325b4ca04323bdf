/*
 * Shows one-time full-screen tutorial overlays and keeps static state about them. Callers use the
 * static try methods, which show a type only when the feature switch is on, the stored
 * registration date sorts after a fixed cutoff string, the popup handler allows it, and the type's
 * preference flag is still unset. The flag is set before the activity starts, so a type shows once
 * per stored flag. The type name travels as the "ftue_type" extra and picks the layout in
 * onCreate. For offer-click and featured types the offer and adapter are held in statics so the OK
 * button can carry on the original action; showing and justDismissed let other screens see whether
 * an overlay is up or just closed.
 */
package com.elderex.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.elderex.app.R;
import com.elderex.app.localcache.preference.SharedPrefBool;
import com.elderex.app.model.OfferData;
import com.elderex.app.sdk.CrashUtil;
import com.belrolio.ui.home.HomeAdapter;
import com.elderex.app.util.MyUtil;
import com.elderex.app.util.PopupHandler;
import com.belrolio.util.ThemeWidgetUtil;

import java.util.EnumMap;

public class FtueActivity extends AppCompatActivity {

    // FTUE to show
    public enum FtueType {
        /**
         * Each value needs a case in showFtue and an entry in buildSharedPrefKeys; a value left
         * out of the map gets a null key in tryShowFtue.
         */
        OFFERS_1, OFFERS_2, OFFER_CLICK_1, PROFILE_1, FEATURED_1, APP_UNINSTALLED
    }

    // feature toggle
    private static boolean ftueEnabled = true;

    /**
     * Set true when an overlay is launched and false on dismiss; justDismissed is its counterpart,
     * cleared by the next launch or by resetJustDismissed.
     */
    static private boolean showing = false;
    static private boolean justDismissed = false;

    // reference to offer & adapter that invoked FTUE
    static private OfferData pendingOffer;
    /**
     * Set only when an OFFER_CLICK_1 or FEATURED_1 overlay actually starts, and keeps its values
     * after dismiss.
     */
    static private RecyclerView.Adapter pendingAdapter;

    // map using SharedPrefBool
    private static final EnumMap<FtueType, SharedPrefBool.BoolKey> sharedPrefKeys = buildSharedPrefKeys();
    // FtueTypes not included will not be tracked via SharedPrefBool

    private static EnumMap<FtueType, SharedPrefBool.BoolKey> buildSharedPrefKeys() {
        EnumMap<FtueType, SharedPrefBool.BoolKey> kMap = new EnumMap<>(FtueType.class);
        kMap.put(FtueType.OFFERS_1, SharedPrefBool.BoolKey.FTUE_OFFERS_1);
        kMap.put(FtueType.OFFERS_2, SharedPrefBool.BoolKey.FTUE_OFFERS_2);
        kMap.put(FtueType.OFFER_CLICK_1, SharedPrefBool.BoolKey.FTUE_OFFER_CLICK_1);
        kMap.put(FtueType.PROFILE_1, SharedPrefBool.BoolKey.FTUE_PROFILE_1);
        kMap.put(FtueType.FEATURED_1, SharedPrefBool.BoolKey.FTUE_FEATURED_1);
        kMap.put(FtueType.APP_UNINSTALLED, SharedPrefBool.BoolKey.FTUE_APP_UNINSTALLED);
        return kMap;
    }

    public static SharedPrefBool.BoolKey getSharedPrefKey(FtueType ft) {
        // The map is built during class initialization; the other branch logs and rebuilds a fresh
        // map for this one lookup.
        if (null != sharedPrefKeys)
            return sharedPrefKeys.get(ft);
        else {
            CrashUtil.log(new Exception("null kMapBool!"));
            return buildSharedPrefKeys().get(ft);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // init status bar color
        ThemeWidgetUtil.initStatusBarColorCustom(this, getResources().getColor(R.color.overlay_ftue));

        try {
            // A missing or unknown extra makes valueOf throw; the catch logs it and no layout is
            // set.
            FtueType type = FtueType.valueOf(getIntent().getStringExtra("ftue_type"));
            showFtue(type);

        } catch (Exception e) {
            CrashUtil.log(e);
        }

    }

    void showFtue(FtueType type) {
        switch (type) {
            case OFFERS_1: showOffers1Screen(); break;
            case OFFERS_2: showOffers2Screen(); break;
            case OFFER_CLICK_1: showOfferClickScreen(); break;
            case PROFILE_1: showProfileScreen(); break;
            case FEATURED_1: showFeaturedScreen(); break;
            case APP_UNINSTALLED: showUninstalledScreen(); break;
        }

    }

    // show one RelativeLayout, hide other layouts
    private static void showOnlyLayout(final RelativeLayout selectRL, final RelativeLayout[] allRLs) {

        // Compares by reference: the entry identical to selectRL is made visible and every other
        // entry gone; with {p1, p2} and p1 selected, p1 shows and p2 hides.
        int i=0;
        for (i=0; i<allRLs.length; i++) {
            RelativeLayout rl = allRLs[i];
            if (rl == selectRL) {
                rl.setVisibility(View.VISIBLE);
            } else {
                rl.setVisibility(View.GONE);
            }
        }
    }


    /** OFFERS 1 */
    private void showOffers1Screen() {

        // begin ui
        setContentView(R.layout.activity_ftue_offers1);

        // get layouts
        final RelativeLayout p1 = (RelativeLayout)findViewById(R.id.offers1_page1);
        final RelativeLayout p2 = (RelativeLayout)findViewById(R.id.offers1_page2);

        // show 1st layout
        RelativeLayout[] arry = {p1};
        // Only p1 is in the array, so this call sets only p1's visibility.
        showOnlyLayout(p1, arry);

        // NEXT button for 1st layout
        Button nextBtn = (Button)p1.findViewById(R.id.ftue_btn_next);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismissFtue();
            }
        });
    }


    /** OFFERS 2 */
    private void showOffers2Screen() {

        // begin ui
        setContentView(R.layout.activity_ftue_offers2);

        // get layouts
        final RelativeLayout p1 = (RelativeLayout)findViewById(R.id.offers2_page1);
        final RelativeLayout p2 = (RelativeLayout)findViewById(R.id.offers2_page2);

        // default 1st layout
        p1.setVisibility(View.VISIBLE);
        p2.setVisibility(View.GONE);


        // NEXT button for 1st layout
        Button nextBtn = (Button)p1.findViewById(R.id.ftue_offers_btn_next_2_1);
        // Next swaps page one for page two; only page two's OK closes the overlay.
        nextBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                p1.setVisibility(View.GONE);
                p2.setVisibility(View.VISIBLE);
            }
        });


        // OK button
        Button okBtn = (Button)p2.findViewById(R.id.ftue_btn_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FtueActivity.this.dismissFtue();
            }
        });


    }


    /** OFFERCLICK */
    private void showOfferClickScreen() {

        //*** begin ui
        setContentView(R.layout.activity_ftue_offerclick1);

        Button oc1Btn = (Button)findViewById(R.id.ftue_btn_ok);
        oc1Btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // click offer
                if (pendingAdapter instanceof HomeAdapter) {
                    // get reward percent
                    final float REWARD_PERCENT = MyUtil.getUserInfoAll(FtueActivity.this).getUserInfo().getRewardPercent();
                    ((HomeAdapter)pendingAdapter).showOfferSelectPopupRegular(pendingOffer, REWARD_PERCENT);
                }

                // Closes the overlay after the adapter call, whether or not a popup was opened.
                FtueActivity.this.dismissFtue();
            }
        });

    }


    private void showFeaturedScreen() {

        //*** begin ui
        setContentView(R.layout.activity_ftue_featured1);

        Button okBtn = (Button)findViewById(R.id.ftue_btn_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // click offer
                if (pendingAdapter instanceof HomeAdapter) {
                    ((HomeAdapter)pendingAdapter).tryGoToOfferFeatured(pendingOffer, FtueActivity.this);
                }

                FtueActivity.this.dismissFtue();
            }
        });

    }


    /** PROFILE */
    private void showProfileScreen() {

        //*** begin ui
        setContentView(R.layout.activity_ftue_profile1);

        Button okBtn = (Button)findViewById(R.id.ftue_btn_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FtueActivity.this.dismissFtue();
            }
        });

    }


    /*** APP UNINSTALLED TUTORIAL */
    private void showUninstalledScreen() {

        //*** begin ui
        setContentView(R.layout.activity_ftue_app_uninstalled);

        Button okBtn = (Button)findViewById(R.id.ftue_btn_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FtueActivity.this.dismissFtue();
            }
        });

    }
    /*** end ftue types */


    /*************** STATIC METHODS ********************************/

    public static void tryStartActivity(Activity startingActivity, FtueType type) {
        if (ftueEnabled) {

            // warning: type requires more inputs!
            MyUtil.debugAssert(type != FtueType.OFFER_CLICK_1);
            MyUtil.debugAssert(type != FtueType.FEATURED_1);

            tryShowFtue(startingActivity, type);
        }
    }

    public static boolean tryStartOfferClickRegular(Activity startingActivity, RecyclerView.Adapter adapter, OfferData at) {

        if (ftueEnabled) {
            boolean result = tryShowFtue(startingActivity, FtueType.OFFER_CLICK_1);
            // The offer and adapter are stored only when the overlay really starts, so a refused
            // attempt leaves the earlier values in place.
            if (result) {
                pendingOffer = at;
                pendingAdapter = adapter;
            }
            return result;

        } else
            return false;
    }

    public static boolean tryStartOfferClickFeatured(Activity startingActivity, RecyclerView.Adapter adapter, OfferData at) {

        if (ftueEnabled) {
            boolean result = tryShowFtue(startingActivity, FtueType.FEATURED_1);
            if (result) {
                pendingOffer = at;
                pendingAdapter = adapter;
            }
            return result;

        } else
            return false;
    }

    /// general methods
    private static boolean tryShowFtue(Activity startingActivity, FtueType type) {

        // check registration date limit (FTUE only for users who signed up later than preset data/time)
        if (isRegDateAfterCutoff(startingActivity)) {

            // check if can show
            if (!PopupHandler.canShow()) return false;

            // check sharedPrefs
            SharedPrefBool.BoolKey key = getSharedPrefKey(type);

            // A set flag means this type was already shown; an unset flag means show it now.
            boolean shouldShow = !SharedPrefBool.getBooleanFlag(key, startingActivity);

            // The flag is set before the activity starts, so this type will not show again even if
            // the overlay is never dismissed.
            if (shouldShow) {
                // update SharedPrefBool
                SharedPrefBool.enableBooleanFlag(key, startingActivity);

                // show activity and animate
                Intent in = new Intent(startingActivity, FtueActivity.class);
                in.putExtra("ftue_type", type.name());
                startingActivity.startActivity(in);
                // Fade in and out, the same pair dismissFtue uses on the way out.
                startingActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                // Marks the overlay as up and clears any earlier dismiss marker.
                showing = true;
                justDismissed = false;
                return true;

            } else {    // ftue was already shown by user
                return false;
            }

        } else {
            return false;   // don't show for old users
        }
    }

    private static boolean isRegDateAfterCutoff(Activity activity) {

        // check registration date (FTUE only for users who signed up later than preset date/time)
        boolean result = false;
        try {
            // Any null along this chain throws into the catch, which logs and returns false.
            String regStr = MyUtil.getUserInfoAll(activity).getUserInfo().getRegDate();

            // compare
            if (regStr.length() == "2015-12-19T13:00:00.000Z".length()) {
                // Strictly greater, so a date equal to the cutoff string gives false.
                result = (regStr.compareTo("2015-12-19T13:00:00.000Z") > 0);

            } else {
                CrashUtil.log(new Exception("mismatch in time string length: " + regStr));
            }

        } catch (Exception e) {
            CrashUtil.log(e);
        }

        return result;
    }


    /*** static methods */

    public static boolean isShowing() {
        return showing;
    }

    private void dismissFtue() {
        // The flags change before finish, so the screen that resumes afterwards sees showing false
        // and justDismissed true.
        showing = false;
        justDismissed = true;
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Stays true until resetJustDismissed or the next overlay launch clears it.
     */
    public static boolean getJustDismissed() {
        return justDismissed;
    }

    public static void resetJustDismissed() {
        justDismissed = false;
    }


}
