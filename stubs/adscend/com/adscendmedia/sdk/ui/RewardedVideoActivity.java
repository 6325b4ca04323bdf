// Stand-in for the Adscend Media rewarded video SDK (com.adscendmedia.sdk, not served by Maven Central): no video
// service is reached, so the video screen says that no video is available and closes as cancelled, crediting
// nothing.
package com.adscendmedia.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class RewardedVideoActivity extends Activity {
	static final String EXTRA_PUBLISHER_ID = "publisher_id";
	static final String EXTRA_ADWALL_ID = "adwall_id";
	static final String EXTRA_SUB_ID = "sub_id";

	public static Intent getIntentForRewardedVideo(Context context, String publisherId, String adwallId, String subId) {
		return new Intent(context, RewardedVideoActivity.class)
				.putExtra(EXTRA_PUBLISHER_ID, publisherId)
				.putExtra(EXTRA_ADWALL_ID, adwallId)
				.putExtra(EXTRA_SUB_ID, subId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toast.makeText(this, "No video available", Toast.LENGTH_SHORT).show();
		setResult(RESULT_CANCELED);
		finish();
	}
}
