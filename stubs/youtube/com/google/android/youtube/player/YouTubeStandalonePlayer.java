// Stand-in for the YouTube Android Player API (com.google.android.youtube.player, not served by any registry): the
// intent it builds is for the YouTube app's standalone player, which is not installed here, so nothing answers it.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;

public final class YouTubeStandalonePlayer {
	static final String ACTION_START = "com.google.android.youtube.api.StandalonePlayerActivity.START";
	static final String YOUTUBE_PACKAGE = "com.google.android.youtube";
	static final String EXTRA_INITIALIZATION_RESULT = "initialization_result";

	private YouTubeStandalonePlayer() {
	}

	public static Intent createVideoIntent(Activity activity, String developerKey, String videoId, int timeMillis,
										   boolean autoplay, boolean lightboxMode) {
		return new Intent(ACTION_START)
				.setPackage(YOUTUBE_PACKAGE)
				.putExtra("developer_key", developerKey)
				.putExtra("video_id", videoId)
				.putExtra("start_time_millis", timeMillis)
				.putExtra("autoplay", autoplay)
				.putExtra("lightbox_mode", lightboxMode);
	}

	public static YouTubeInitializationResult getReturnedInitializationResult(Intent resultIntent) {
		String name = resultIntent.getStringExtra(EXTRA_INITIALIZATION_RESULT);
		return name != null ? YouTubeInitializationResult.valueOf(name) : YouTubeInitializationResult.UNKNOWN_ERROR;
	}
}
