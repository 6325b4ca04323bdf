// Stands in for a missing part of the survey SDK com.minolin.tapsdk: the holder of its initialization state, read and set from the
// main thread and from its background coroutines (so the field is volatile).
package com.minolin.tapsdk.state;

public final class SdkStateHolder {
    private volatile SdkState state = SdkState.not_started_yet;

    public SdkState getState() {
        return state;
    }

    public void setState(SdkState state) {
        this.state = state;
    }
}
