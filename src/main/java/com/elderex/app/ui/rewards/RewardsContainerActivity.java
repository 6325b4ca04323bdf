/*
 * Hosts one rewards page per launch, chosen by the PageType name in the "fragment_page" intent
 * extra. The static start methods build that intent, and the detail launchers first store the
 * card, list or callback in static fields of the target fragment, since those objects never travel
 * in the intent. onCreate parses the extra, builds the fragment and toolbar through
 * createFragment, and adds the fragment only on first creation. A missing or unknown page name
 * throws inside the try and is only logged, leaving the container empty.
 */
package com.elderex.app.ui.rewards;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elderex.app.R;
import com.elderex.app.sdk.CrashUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.model.GiftCardBrandChoiceData;
import com.elderex.app.model.GiftCardChoiceData;
import com.belrolio.model.GiftCardReceivedData;
import com.belrolio.ui.reward.GiftCardCatalogDetailFragment;
import com.belrolio.util.LibUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ThemeWidgetUtil;
import com.belrolio.util.ToastUtil;

import java.util.ArrayList;

public class RewardsContainerActivity extends AppCompatActivity {
    /**
     * Constants travel as name() strings and are parsed back with valueOf, so renaming one changes
     * the string the intent must carry.
     */
    private enum PageType {
        My_REWARDS_MAIN,
        MY_REWARDS_DETAIL,
        REDEEM_DETAIL,
        REWARDS_INFO,
    }

    /*
     * launch function
     */
    public static void startMyRewardsMain(Context context){
        Intent intent = new Intent(context, RewardsContainerActivity.class);
        intent.putExtra("fragment_page", RewardsContainerActivity.PageType.My_REWARDS_MAIN.name());
        context.startActivity(intent);
    }
    /**
     * The common rewards questions, from the older rewards screen's menu.
     */
    public static void startRewardsInfo(Context context){
        Intent intent = new Intent(context, RewardsContainerActivity.class);
        intent.putExtra("fragment_page", RewardsContainerActivity.PageType.REWARDS_INFO.name());
        context.startActivity(intent);
    }
    public static void startMyReweardsDetail(GiftCardReceivedData card,
                                             MyRewardsDetailFragment.IArhiveSuccessResponse archiveSuccessResponse,
                                             Context context){
        // Both statics are set before startActivity so the detail fragment finds them when it is
        // created.
        MyRewardsDetailFragment.setArchiveResponse(archiveSuccessResponse);
        MyRewardsDetailFragment.sReceivedCard = card;

        Intent intent = new Intent(context, RewardsContainerActivity.class);
        intent.putExtra("fragment_page", RewardsContainerActivity.PageType.MY_REWARDS_DETAIL.name());
        context.startActivity(intent);
    }
    public static void startRedeemDetail(GiftCardBrandChoiceData brandChoice, ArrayList<GiftCardChoiceData>giftCardList, Context context){
        Intent intent = new Intent(context, RewardsContainerActivity.class);
        intent.putExtra("fragment_page", RewardsContainerActivity.PageType.REDEEM_DETAIL.name());
        // Stored statically before startActivity, for the catalog detail fragment to read when it
        // is created.
        GiftCardCatalogDetailFragment.setGiftCardsList(brandChoice, giftCardList);
        // The older screens pass no response: one left by an earlier catalog visit is dropped.
        GiftCardCatalogDetailFragment.setResponse(null);
        context.startActivity(intent);
    }
    /**
     * The detail page always opens at the brand's first card; the response is told when the user
     * dismisses the notice after a redeem.
     */
    public static void startRedeemDetail(int selectedGiftCardIndex, ArrayList giftCardList, Context context, GiftCardCatalogDetailFragment.IResponse response){
        // The delegated call clears the response, so it must be set after it; in the reverse order
        // the passed response would be lost.
        startRedeemDetail(null, giftCardList, context);
        GiftCardCatalogDetailFragment.setResponse(response);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closes the toast reference opened in onCreate, as the toolbar's back arrow also does.
        ToastUtil.closeToastRef();
    }

    /*
     * android activity function
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.giftcard_page_container_activity);
        ThemeWidgetUtil.initStatusBarColor(this);
        ToastUtil.initToastRef();
        try {
            //* read extra field
            Intent intent = getIntent();
            String pageTypeStr = intent.getStringExtra("fragment_page");
            // valueOf throws for a null or unknown name; the catch below only logs it.
            RewardsContainerActivity.PageType pageType = RewardsContainerActivity.PageType.valueOf(pageTypeStr);

            //* create toolbar , create fragment based on extra field
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Runs even on restore so the toolbar and title are set up; the new fragment is then
            // unused because the fragment manager restores the earlier one.
            Fragment fragment = createFragment(pageType);
            // Replacing on restore would stack a second copy of the page over the restored one.
            if (savedInstanceState == null) {
                transaction.replace(R.id.page_fragment_container, fragment);
                transaction.commit();
            }
        }catch (Exception e){
            // Failures are only logged; the activity stays open with no page.
            CrashUtil.log(e);
        }
    }

    /*
     * utility f()
     */
    private Fragment createFragment(RewardsContainerActivity.PageType pageType) {
        // Stays null only for a PageType with no case; each of the four constants has one.
        Fragment fragment = null;
        String toolbarTitle = "";
        switch (pageType) {
            case My_REWARDS_MAIN:
                // The balance is read once from cached user info, so the title does not change
                // while the page is open.
                String pointStr = LibUtil.getBalanceString(LibSharedPrefJson.getUserInfo(this).currentPoints, this);
                toolbarTitle = LocStringUtil.getLocString0(R.string.appbar_rewards, this)+" ("+pointStr+")";
                fragment = new MyRewardsMainFragment();
                break;
            case REDEEM_DETAIL:
                toolbarTitle = LocStringUtil.getLocString0(R.string.appbar_rewards, this);
                fragment = new GiftCardCatalogDetailFragment();
                break;
            case MY_REWARDS_DETAIL:
                toolbarTitle = LocStringUtil.getLocString0(R.string.appbar_rewards, this);
                fragment = new MyRewardsDetailFragment();
                break;
            case REWARDS_INFO:
                toolbarTitle = LocStringUtil.getLocString0(R.string.appbar_rewards, this);
                fragment = new RewardsInfoFragment();
                break;
        }

        // Captured for the anonymous listener, where this would mean the listener itself.
        RewardsContainerActivity thisActivity = this;
        //* create appBar toolbar
        final AppBarLayout appBarlayout = (AppBarLayout) findViewById(R.id.appbar_default);
        // The toolbar is the action bar, so the pages' options menus (the card's archive) show on it;
        // the action bar shows the activity's title, so the page title is set first.
        setTitle(toolbarTitle);
        // Makes the toolbar the action bar so fragments' options menus attach to it.
        setSupportActionBar((Toolbar) appBarlayout.findViewById(R.id.toolbar));
        // The back arrow finishes the activity and closes the toast, as the system back button
        // does.
        ThemeWidgetUtil.initAppBarDefault(appBarlayout, toolbarTitle, new ThemeWidgetUtil.IAppBarResponse() {
            @Override
            public void onAppBarResponse() {
                //* handle back press
                ToastUtil.closeToastRef();
                thisActivity.finish();
            }
        }, this);

        // Returned for onCreate to add only when there is no saved state.
        return fragment;
    }
}
