/*
 * Hosts ProfileFragment inside a generic container layout. onCreate loads the user data to pick
 * the app bar title, stamps the profile view date, then puts a new fragment into the container.
 * The menu opens settings, profile info and help, and Up goes to MainActivity. Two static starters
 * differ only in whether an existing instance is brought to the front.
 */
package com.elderex.app.ui.activity;

import android.app.Activity;
import androidx.fragment.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.elderex.app.R;
import com.elderex.app.ui.home.MainActivity;
import com.elderex.app.localcache.preference.SharedPrefString;
import com.elderex.app.model.UserData;
import com.elderex.app.ui.fragment.ProfileFragment;
import com.belrolio.ui.other.ContainerLibActivity;
import com.elderex.app.util.MyUtil;
import com.belrolio.util.ProfileUtil;
import com.elderex.app.util.ViewUtil;
import com.belrolio.util.ThemeWidgetUtil;

public class ProfileActivity extends AppCompatActivity
{
	/**
	 * Holds the menu passed to onCreateOptionsMenu and stays null until that method runs.
	 */
	private Menu optionsMenu;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.other_page_container_activity );

		// The user data is used only to work out the app bar title below.
		UserData userInfo = MyUtil.getUserInfoAll( this );

		// The profile view date is written only when differentCalendarDate reports a change for
		// VIEW_DATE_MY_PROFILE.
		if ( SharedPrefString.differentCalendarDate(
				SharedPrefString.StringKey.VIEW_DATE_MY_PROFILE, this ) )
		{
			SharedPrefString.setCurrentCalendar(
					SharedPrefString.StringKey.VIEW_DATE_MY_PROFILE, this );
		}

		ThemeWidgetUtil.initStatusBarColor( this );

		String appBarTitle = ProfileUtil.determineTitle( userInfo, this );
		ThemeWidgetUtil.initAppBarWithTitle( appBarTitle, R.id.tabanim_toolbar, this );

		ProfileFragment profileFragment = new ProfileFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// replace removes any fragment already in the container, so a recreated Activity also ends
		// up with a new ProfileFragment.
		transaction.replace( R.id.page_fragment_container, profileFragment );
		transaction.commit();
	}

	// -------------------------------------------------------------------------------- //

	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		super.onCreateOptionsMenu( menu );
		getMenuInflater().inflate( R.menu.profile_nav, menu );
		ViewUtil.handleVisibilitySignInAndUp( this, menu );
		optionsMenu = menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		switch ( item.getItemId() )
		{
			// Up always navigates to MainActivity instead of the previous screen.
			case android.R.id.home:
				MainActivity.startMainHome( this );
				return true;

			case R.id.action_settings:
				ContainerLibActivity.startFragSettings( this );
				return true;

			case R.id.action_profile_info:
				ContainerLibActivity.startFrag1( ContainerLibActivity.FragType.PROFILE_INFO, this );
				return true;

			case R.id.action_help:
				ContainerLibActivity.startFrag1( ContainerLibActivity.FragType.HELP_MAIN, this );
				return true;

			default:
				// If we got here, user's action was not recognized. Invoke superclass.
				return super.onOptionsItemSelected( item );
		}
	}

	// -------------------------------------------------------------------------------- //

	public static void startActivityStandard( Activity activity )
	{
		// Starts with no flags, so a new instance is created on top of the caller.
		activity.startActivity( new Intent( activity, ProfileActivity.class ) );
	}

	public static void startActivityReorder( Activity activity )
	{
		Intent intent = new Intent( activity, ProfileActivity.class );
		// FLAG_ACTIVITY_REORDER_TO_FRONT moves an existing ProfileActivity in the task to the
		// front instead of creating another one.
		intent.addFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		activity.startActivity( intent );
	}
}
