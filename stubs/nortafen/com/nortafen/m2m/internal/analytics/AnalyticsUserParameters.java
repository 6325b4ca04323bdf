// Stand-in for the M2M SDK's analytics user parameters: application, SDK version and build, device and
// publisher user.
package com.nortafen.m2m.internal.analytics;

public class AnalyticsUserParameters {
    private final String applicationUuid;
    private final String sdkVersion;
    private final int sdkBuild;
    private final String deviceUuid;
    private String publisherUserId;

    public AnalyticsUserParameters(String applicationUuid, String sdkVersion, int sdkBuild, String deviceUuid) {
        this.applicationUuid = applicationUuid;
        this.sdkVersion = sdkVersion;
        this.sdkBuild = sdkBuild;
        this.deviceUuid = deviceUuid;
    }

    public void setPublisherUserId(String publisherUserId) {
        this.publisherUserId = publisherUserId;
    }
}
