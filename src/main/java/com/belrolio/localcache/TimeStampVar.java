package com.belrolio.localcache;

import java.util.EnumMap;

/**
 * In-memory time of the last fetch of each page, in milliseconds; 0 means never fetched, so the
 * page fetches again.
 */
public class TimeStampVar {
    public enum TimeStamp {
        HOME,
        BONUS_PAGE,
        INVITE,
        PROFILE
    }

    /**
     * EnumMap is not thread-safe, so every access goes through the synchronized methods.
     */
    private static final EnumMap<TimeStamp, Long> timeStamps = new EnumMap<>(TimeStamp.class);

    private TimeStampVar() {
    }

    public static synchronized long getTimeStampVar(TimeStamp key) {
        Long value = timeStamps.get(key);
        return value == null ? 0L : value;
    }

    public static synchronized void updateTimeStampVar(TimeStamp key) {
        timeStamps.put(key, System.currentTimeMillis());
    }

    /**
     * Removing the key makes the next read return 0, which makes the page fetch again.
     */
    public static synchronized void resetTimeStampVar(TimeStamp key) {
        timeStamps.remove(key);
    }
}
