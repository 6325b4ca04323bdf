/*
 * Shows the email and username passed under the "account_email" and "account_name" extras, with
 * "Unknown" for either one that is missing. Its only action is Up, which resets the app session
 * and restarts from the boot-up screen.
 */
package com.elderex.app.ui.activity;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.elderex.app.R;
import com.elderex.app.ui.bootup.BootUpActivity;
import com.elderex.app.util.MyUtil;
import com.belrolio.util.ThemeWidgetUtil;

public class MultipleAccountActivity extends AppCompatActivity 
{
	private TextView emailToSignIn; // view
	private TextView userNameToSignIn;
	private TextView emailLabel; // label
	private TextView usernameLabel;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_multiple_account );
				
		emailToSignIn = (TextView) findViewById( R.id.account_email );
		userNameToSignIn = (TextView) findViewById( R.id.account_username );
		emailLabel = (TextView) findViewById( R.id.account_email_lbl );
		usernameLabel = (TextView) findViewById( R.id.account_username_lbl );
		
		// grabs username and email from the previous sign-in attempt
		String userNameAttemptSignIn = getIntent().getStringExtra( "account_name" );
		// getStringExtra returns null when the launching Intent did not carry the key, and the
		// checks below handle that case.
		String emailAttemptSignIn = getIntent().getStringExtra( "account_email" );

		// Each label is its resource string followed by a colon and a space.
		emailLabel.setText( getString( R.string.profile_email ) + ": " );
		usernameLabel.setText( getString( R.string.profile_username ) + ": " );

		if ( emailAttemptSignIn != null )
		{
			emailToSignIn.setText( emailAttemptSignIn );
		}
		else
		{
			emailToSignIn.setText( "Unknown" );
		}
		
		if ( userNameAttemptSignIn != null )
		{
			userNameToSignIn.setText( userNameAttemptSignIn );
		}
		else
		{
			userNameToSignIn.setText( "Unknown" );
		}

		// Enables the Up arrow, whose press is handled by the android.R.id.home branch below.
		getSupportActionBar().setDisplayHomeAsUpEnabled( true );

		ThemeWidgetUtil.initStatusBarColor( this );
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
	    int id = item.getItemId();

		// Going up clears the app session and restarts from the boot-up screen, and finish keeps this
		// screen off the back stack.
		if ( id == android.R.id.home )
	    {
	        MyUtil.resetAppSession( this );
			BootUpActivity.startActivity( this );
	        finish();
	        return true;
	    }

	    // Items other than Up go to the default handling.
	    return super.onOptionsItemSelected(item);
	}
}
