// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) video event listener.
package com.zenvitec.buzzad.benefit.presentation.video;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface VideoEventListener {
    void onVideoStarted();

    void onVideoEnded();

    void onError(@NonNull VideoErrorStatus status, @Nullable String message);

    void onLanding();

    void onPause();

    void onResume();

    void onReplay();
}
