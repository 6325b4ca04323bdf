package com.belrolio.core;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.belrolio.model.ProfileRewardLevelStatData;

/**
 * Shared constants and callbacks between the library and the app.
 */
public class LibDefines {

    /**
     * Bottom navigation tabs of the main activity.
     */
    public static enum NavPageType {
        HOME, BONUS, REWARDS
    }

    /**
     * How the main activity is started: plain, as a new task, or brought to the front.
     */
    public static enum ActivityLaunchType {
        DEFAULT, NEW, REORDER
    }

    /**
     * Where an offer click came from.
     */
    public static enum ClickSource {
        HOME_PAGE, SUGGESTED_OFFER
    }

    /**
     * Placements of the non-incentivized interstitials.
     */
    public static enum PlacementType {
        SCRATCHER_VIEW_PAGE,
        SCRATCHER_REVEALED,
        KARMA_PLAY_COLLECT
    }

    /**
     * How scratcher rewards are shown in an offer list.
     */
    public static enum ScratcherDispEnum {
        DISP_SCRATCHER_KARMAPLAY
    }

    /**
     * Set by the main activity, so library screens can start it or open the profile.
     */
    public interface IResponseMainActivity {
        /**
         * The only method an implementer must provide; launchType picks a plain, new-task or
         * reorder start.
         */
        void onStartActivity(ActivityLaunchType launchType, Activity originActivity);

        /**
         * Does nothing by default, so an implementer that never opens a tab page can leave it out.
         */
        default void onStartPageActivity(NavPageType navPage, Activity originActivity) {
        }

        /**
         * Also does nothing unless overridden, and the caller gets no sign that no profile was
         * shown.
         */
        default void onShowProfileActivity(Activity originActivity) {
        }
    }

    /**
     * Set by the main activity for the fragments of its tabs.
     */
    public interface IResponseTabPage {
        void setBottomNavBadgeIndicator(NavPageType pageType, boolean showIndicator);

        void refreshMainAppBarTitle(NavPageType pageType);

        Fragment getCurrentFragment();

        void updateHomeRewardLevelData(ProfileRewardLevelStatData data, Activity context);
    }
}
