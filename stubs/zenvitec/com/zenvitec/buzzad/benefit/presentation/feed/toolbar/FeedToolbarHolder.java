// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) feed toolbar holder: makes the
// toolbar view of the feed screen.
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar;

import android.app.Activity;
import android.view.View;

public interface FeedToolbarHolder {
    View getView(Activity activity, String activityTitle);

    void onTotalRewardUpdated(int totalReward);
}
