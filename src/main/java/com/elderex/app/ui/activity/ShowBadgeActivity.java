/*
 * Shows badge popups one at a time. checkShowBadge asks BadgeUtil for a badge id to show. If there
 * is one, bindBadge fills the title, icon, points, subtitle and reward level from the local badge
 * table and the saved user badge list, and disableShouldShowBadge is then called for that id. If
 * there is none, the activity finishes and opens MainActivity home. The close button runs
 * checkShowBadge again, so each press either binds the next id BadgeUtil returns or leaves the
 * screen.
 */
package com.elderex.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elderex.app.R;
import com.elderex.app.ui.home.MainActivity;
import com.elderex.app.localcache.database.DbBadgeGeneralInfo;
import com.elderex.app.localcache.preference.SharedPrefUtil;
import com.elderex.app.model.BadgeGeneralInfo;
import com.elderex.app.model.UserBadge;
import com.elderex.app.sdk.CrashUtil;
import com.belrolio.sdk.MixpanelUtil;
import com.belrolio.localcache.TimeStampVar;
import com.elderex.app.util.BadgeUtil;
import com.elderex.app.util.BadgeViewUI;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.ThemeWidgetUtil;

import java.util.ArrayList;

public class ShowBadgeActivity extends AppCompatActivity
{
    private ImageView iconView;
    /**
     * Its click listener is replaced on every bind so that it carries the referral flag of the
     * badge being shown.
     */
    private Button closeButton;

    private TextView titleView;
    private TextView bonusView;
    private TextView bonusPointsView;
    private TextView subtitleView;
    private TextView rewardLevelView;

    // -------------------------------------------------------------------------------- //

    @Override
    public void onCreate( Bundle savedInstanceState ) 
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_show_badge_generic );

        ThemeWidgetUtil.initStatusBarColor( this );
        
        closeButton = (Button) findViewById( R.id.popup_badge_close );

        titleView = (TextView) findViewById( R.id.popup_badge_title );
        iconView = (ImageView) findViewById( R.id.badge_img_icon );
        bonusPointsView = (TextView) findViewById( R.id.popup_badge_bonus );
        bonusView = (TextView) findViewById( R.id.popup_badge_bonus );
        subtitleView = (TextView) findViewById( R.id.popup_badge_subtitle );
        rewardLevelView = (TextView) findViewById( R.id.badge_reward_level );

        // When no badge is pending, checkShowBadge finishes this activity right away.
        checkShowBadge();
    }

    // -------------------------------------------------------------------------------- //

    private void bindBadge( String badgeStrId )
    {
        // If this is the referral badge, refresh the HomeFragment next time.
        final boolean referralEarned = badgeStrId.equals( "badgestrid_referral" );

        // The flag is final so the anonymous listener can capture it; it is true only for the id
        // "badgestrid_referral".
        closeButton.setOnClickListener( createCloseListener( referralEarned ) );

        // Setup rest of the activity, like title, icon, subtitle and level number.
        BadgeGeneralInfo badgeGeneralInfo =
                DbBadgeGeneralInfo.getSpecificEntry( badgeStrId, this );

        // badgeGeneralInfo comes from the local badge table, keyed by the same string id.
        titleView.setText( badgeGeneralInfo.titleStr );
        BadgeViewUI.initImageIconViewActive( iconView, badgeGeneralInfo, this );

        // The points text comes from the user's saved badge list rather than from the general
        // badge info.
        String ptsBonusStr = getBadgePointsDisplay( badgeStrId, this );
        bonusPointsView.setText( ptsBonusStr );

        subtitleView.setText( badgeGeneralInfo.descStr );
        BadgeViewUI.initRewardLevelActive( rewardLevelView, badgeGeneralInfo, this );
    }

    /**
     * Finds the achieved UserBadge for the id in the saved badge list. If reading its points
     * string throws, the exception is logged with the id and "+??" is shown. That includes a
     * NullPointerException when the lookup returns null.
     */
    private static String getBadgePointsDisplay( String badgeStrId, Activity activity )
    {
        String ptsBonusStr;

        ArrayList<UserBadge> badgeList = SharedPrefUtil.getBadgeList( activity );
        UserBadge achievedUserBadge =
                BadgeUtil.findBadgeStrIdAchieved( badgeList, badgeStrId, activity );

        try
        {
            ptsBonusStr = achievedUserBadge.getPointsDisplayStr();
        }
        catch ( Exception ignore ) {
            CrashUtil.logAppend( badgeStrId, ignore );
            ptsBonusStr = "+??";
        }
        return ptsBonusStr;
    }

    // -------------------------------------------------------------------------------- //

    private void checkShowBadge()
    {
        // Despite its name, this becomes true when a badge is bound, and true keeps the activity
        // open.
        boolean activityFinished = false;

        String shouldShowBadgeStrId = BadgeUtil.shouldShowBadgeStrId( this );
        if ( shouldShowBadgeStrId != null )
        {
            bindBadge( shouldShowBadgeStrId );
            // The show flag is disabled for the id just bound, before the user can press close and
            // run the next check.
            BadgeUtil.disableShouldShowBadge( shouldShowBadgeStrId );
            activityFinished = true;
        }

        if ( ! activityFinished )
        {
            // finish is called before MainActivity starts, so this popup does not stay in the back
            // stack.
            finish();
            MainActivity.startMainHome( this );
        }
    }

    // -------------------------------------------------------------------------------- //

    View.OnClickListener createCloseListener( final boolean referralEarned )
    {
        // Each press runs checkShowBadge again, so the same activity shows the next badge or
        // exits.
        return new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                if ( referralEarned )
                {
                    // Refresh the HomeFragment next time when user goes back to it.
                    TimeStampVar.resetTimeStampVar( TimeStampVar.TimeStamp.HOME );
                }

                // Mixpanel badge properties are updated on every close, before the next badge
                // check.
                MixpanelUtil.setPeopleAndSuperPropertiesBadge( ShowBadgeActivity.this );
                checkShowBadge();
            }
        };
    }

    // -------------------------------------------------------------------------------- //

    public static void startActivity( Activity activity )
    {
        // The popup starts with no enter animation and slide_up as the exit animation.
        activity.startActivity( new Intent( activity, ShowBadgeActivity.class ) );
        activity.overridePendingTransition( 0, R.anim.slide_up );
        // The new-reward sound plays right after the launch request.
        AudioUtil.playNewRewardNotice( activity );
    }
}
