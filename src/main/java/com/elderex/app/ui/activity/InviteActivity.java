/*
 * Runs a two-tab invite screen. An inner adapter builds InviteMainFragment for tab 0 and
 * InviteStatsFragment for tab 1, and the ViewPager and TabLayout are linked through a page-change
 * listener. When a page is selected, the listener records the index, selects the matching tab and
 * stamps that tab's view date in shared preferences. For tab 1 it also asks the stats fragment to
 * reload referrals if they are stale. The pagerReady flag is false during the first setCurrentItem
 * and select in onCreate, so the listener skips that selection. The options menu routes to
 * settings, help, invite info, sign-in and sign-up.
 */
package com.elderex.app.ui.activity;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.elderex.app.R;
import com.elderex.app.localcache.preference.SharedPrefString;
import com.elderex.app.sdk.CrashUtil;
import com.elderex.app.ui.adapter.SmartFragmentPagerAdapter;
import com.elderex.app.ui.invite.InviteMainFragment;
import com.elderex.app.ui.invite.InviteStatsFragment;
import com.belrolio.ui.other.ContainerLibActivity;
import com.elderex.app.util.MyUtil;
import com.elderex.app.util.ViewUtil;
import com.belrolio.util.ThemeWidgetUtil;
import com.belrolio.http_request.SignInRequest;
import com.belrolio.ui.other.SignInActivity;
import com.belrolio.util.LibUtil;
import com.elderex.app.ui.home.MainActivity;

public class InviteActivity extends AppCompatActivity
{
    /**
     * Receives the adapter in onCreate, and its page changes drive the listener built by
     * createPageChangeListener.
     */
    private ViewPager viewPager;
    /**
     * Returned by ThemeWidgetUtil.initTabLayout and used from the listener, so it must be set
     * before any page event arrives.
     */
    private TabLayout tabLayout;
    private InviteFragmentPagerAdapter pagerAdapter;

    /**
     * Index of the selected tab, 0 or 1, written in onCreate and in onPageSelected.
     */
    private int selectedTabIndex;
    /**
     * While false, onPageSelected does nothing, which keeps the selection made in onCreate from
     * refreshing dates or loading referrals a second time.
     */
    private boolean pagerReady;

    // -------------------------------------------------------------------------------- //

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_invite_main );

        ThemeWidgetUtil.initStatusBarColor( this );

        String appBarTitle = getString( R.string.appbar_invite );
        ThemeWidgetUtil.initAppBarWithTitle( appBarTitle, R.id.tabanim_toolbar, this );

        // The adapter keeps the Resources so it can resolve page titles later without holding the
        // Activity.
        pagerAdapter = new InviteFragmentPagerAdapter( getResources(), getSupportFragmentManager() );
        viewPager = (ViewPager) findViewById( R.id.tabanim_viewpager );
        viewPager.setAdapter( pagerAdapter );
        // The listener is attached before the tab layout is built, so page events that occur
        // during setup already reach it and are gated by pagerReady.
        viewPager.addOnPageChangeListener( createPageChangeListener() );

        String tabStr0 = getString( R.string.tabbar_invite_invite_friends );
        String tabStr1 = getString( R.string.tabbar_invite_invite_earnings );
        // The two labels are passed in tab order, so the first string belongs to index 0 and the
        // second to index 1.
        tabLayout = ThemeWidgetUtil.initTabLayout( R.id.tab_layout, this, viewPager,
                tabStr0, tabStr1 );

        selectedTabIndex = 0;
        // onPageSelected skips the first selection, so the starting tab's view date is stamped
        // here instead.
        refreshTabViewDate( selectedTabIndex, this );

        // Clearing the flag around the programmatic selection makes any onPageSelected call it
        // triggers return early; it is set to true again right after.
        pagerReady = false;
        viewPager.setCurrentItem( selectedTabIndex );
        tabLayout.getTabAt( selectedTabIndex ).select();
        pagerReady = true;
    }

    private ViewPager.OnPageChangeListener createPageChangeListener()
    {
        return new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageScrolled( int position, float positionOffset,
                                        int positionOffsetPixels )
            {
                // Non-static reference -- this Activity
                tabLayout.setScrollPosition( position, positionOffset, true );
            }

            @Override
            public void onPageSelected( int tabIndex )
            {
                // Non-static reference -- this Activity
                try
                {
                    // Skips selections made during onCreate, when pagerReady is still false.
                    if ( pagerReady )
                    {
                        selectedTabIndex = tabIndex;
                        // Selecting the tab keeps the TabLayout in step when the page changed by a
                        // swipe rather than by a tap.
                        tabLayout.getTabAt( tabIndex ).select();
                        refreshTabViewDate( selectedTabIndex, InviteActivity.this );

                        // Only index 1 has extra work; index 0 and any other value fall through to
                        // default and do nothing more.
                        switch ( tabIndex )
                        {
                            default:
                                break;

                            // The status tab fetches invites each time it becomes selected (when
                            // they are stale); the cast relies on getItem returning an
                            // InviteStatsFragment for index 1.
                            case 1: // referral status
                                InviteStatsFragment inviteStatusFragment =
                                        (InviteStatsFragment) pagerAdapter.getFragment( tabIndex );
                                inviteStatusFragment.loadReferralsIfStale();
                                break;
                        }
                    }
                }
                catch ( Exception ex )
                {
                    // Any exception in the block, such as a failed cast or a null tab or fragment,
                    // is logged through CrashUtil instead of leaving the listener.
                    CrashUtil.log( ex );
                }
            }

            @Override
            public void onPageScrollStateChanged( int state )
            {
            }
        };
    }

    /**
     * Non-static inner adapter with two pages, and getItem creates a new fragment each time the
     * base adapter asks for one.
     */
    private class InviteFragmentPagerAdapter extends SmartFragmentPagerAdapter
    {
        private final Resources resources;

        public InviteFragmentPagerAdapter( Resources resources,
                                           FragmentManager fragmentManager )
        {
            super( fragmentManager );
            this.resources = resources;
        }

        @Override
        public Fragment getItem( int tabIndex )
        {
            switch ( tabIndex )
            {
                case 0: return new InviteMainFragment();
                case 1: return new InviteStatsFragment();
                // Indices outside 0 and 1 yield null; getCount returning 2 keeps the pager within
                // that range.
                default: return null;
            }
        }

        /**
         * Supplies the title for each index; indices other than 0 and 1 return null.
         */
        @Override // set tab title
        public CharSequence getPageTitle( int tabIndex )
        {
            switch ( tabIndex )
            {
                case 0: return resources.getString( R.string.appbar_invite );
                case 1: return resources.getString( R.string.tabbar_invite_invite_earnings );
                default: return null;
            }
        }

        @Override
        public int getCount()
        {
            // Must match the cases handled in getItem and getPageTitle.
            return 2;
        }
    }

    // -------------------------------------------------------------------------------- //

    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        super.onCreateOptionsMenu( menu );
        getMenuInflater().inflate( R.menu.invite_nav, menu );
        // The menu passes through ViewUtil.handleVisibilitySignInAndUp after inflation, and
        // returning true lets it be shown.
        ViewUtil.handleVisibilitySignInAndUp( this, menu );
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        switch ( item.getItemId() )
        {
            case android.R.id.home:
                return ViewUtil.optionReturnBack( this );

            case R.id.action_settings:
                ContainerLibActivity.startFragSettings( this );
                return true;

            case R.id.action_invite_info:
                // When the URL is null nothing opens, but the item still counts as handled.
                String url = InviteMainFragment.getInviteInfoUrl();
                if ( url != null )
                {
                    LibUtil.gotoArticleWebsite( url, this );
                }
                return true;

            case R.id.action_help:
                ContainerLibActivity.startFrag1( ContainerLibActivity.FragType.HELP_MAIN, this );
                return true;

            case R.id.action_signin:
                // Starts an in-session sign-in, and the callback runs only after the login
                // completes.
                SignInActivity.startActivityReorder( SignInRequest.SignInType.INSESSION, this, null,
                        new SignInActivity.IResponseInsession()
                        {
                            @Override
                            public void onLogInCompletedInsession()
                            {
                                // After the login, the sign-in state is reset and a new
                                // MainActivity is started from this screen.
                                LibUtil.handleSignInReset();
                                MainActivity.startMainNew( InviteActivity.this );
                            }
                        } );
                return true;

            case R.id.action_signup:
                MyUtil.startSignupActivity( this );
                return true;

            default:
                // If we got here, user's action was not recognized. Invoke superclass.
                return super.onOptionsItemSelected( item );
        }
    }

    // -------------------------------------------------------------------------------- //

    private static void refreshTabViewDate( int tabIndex, Activity activity )
    {
        // Index 0 stamps VIEW_DATE_INVITE_FRIENDS and index 1 stamps VIEW_DATE_INVITE_STATUS. Each
        // stamp is written only when differentCalendarDate reports a change, and any other index
        // writes nothing.
        if ( tabIndex == 0 )
        {
            if ( SharedPrefString.differentCalendarDate(
                    SharedPrefString.StringKey.VIEW_DATE_INVITE_FRIENDS, activity ) )
            {
                SharedPrefString.setCurrentCalendar(
                        SharedPrefString.StringKey.VIEW_DATE_INVITE_FRIENDS, activity );
            }
        }
        else if ( tabIndex == 1 )
        {
            if ( SharedPrefString.differentCalendarDate(
                    SharedPrefString.StringKey.VIEW_DATE_INVITE_STATUS, activity ) )
            {
                SharedPrefString.setCurrentCalendar(
                        SharedPrefString.StringKey.VIEW_DATE_INVITE_STATUS, activity );
            }
        }
    }

    // -------------------------------------------------------------------------------- //

    public static void startInviteActivity( Activity activity )
    {
        // Plain start with no extras or flags.
        activity.startActivity( new Intent( activity, InviteActivity.class ) );
    }
}
