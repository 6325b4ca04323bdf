/*
 * Groups two immutable holders as static nested classes, so each can be built without a HomeEntry
 * instance. OtherObject exposes its six fields as public finals, while VideoObject keeps its seven
 * private behind getters. Neither constructor checks its arguments, so any field may be null.
 */
package com.elderex.app.model;

/**
 * Legacy home list entries: the SDK entries cached in the othersdk and videosdk tables.
 */
public class HomeEntry {

    /**
     * An SDK entry opened by a link.
     */
    public static class OtherObject {
        /**
         * linkUrl and linkAppUrl are held as two separate links; which one gets opened is decided
         * outside this class.
         */
        public final String otherId;
        public final String title;
        public final String desc;
        public final String linkUrl;
        public final String linkAppUrl;
        public final String thumb;

        public OtherObject(String otherId, String title, String desc, String linkUrl, String linkAppUrl, String thumb) {
            this.otherId = otherId;
            this.title = title;
            this.desc = desc;
            this.linkUrl = linkUrl;
            this.linkAppUrl = linkAppUrl;
            this.thumb = thumb;
        }
    }

    /**
     * A video SDK entry; sdkState tells whether a video can be watched, the fail popup why not.
     */
    public static class VideoObject {
        private final String videoId;
        private final String title;
        private final String desc;
        private final String thumb;
        /**
         * sdkState is plain text rather than an enum, so callers compare it as a string.
         */
        private final String sdkState;
        private final String failPopupMsg;
        /**
         * The fail popup's message and icon type are kept beside the state as given, and nothing
         * here checks them against sdkState.
         */
        private final String failPopupIconType;

        public VideoObject(String videoId, String title, String desc, String thumb, String sdkState,
                           String failPopupMsg, String failPopupIconType) {
            this.videoId = videoId;
            this.title = title;
            this.desc = desc;
            this.thumb = thumb;
            this.sdkState = sdkState;
            this.failPopupMsg = failPopupMsg;
            this.failPopupIconType = failPopupIconType;
        }

        public String getVideoId() { return videoId; }

        public String getTitle() { return title; }

        public String getDesc() { return desc; }

        public String getThumb() { return thumb; }

        public String getSdkState() { return sdkState; }

        public String getFailPopupMsg() { return failPopupMsg; }

        public String getFailPopupIconType() { return failPopupIconType; }
    }
}
