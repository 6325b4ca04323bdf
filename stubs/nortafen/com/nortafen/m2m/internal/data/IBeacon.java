// Stand-in for the M2M SDK's beacon model (uuid, major, minor, time and count of sightings). No beacon is seen
// on this host, so none is ever made from a scan.
package com.nortafen.m2m.internal.data;

public class IBeacon {
    private String uuid;
    private int major;
    private int minor;
    private long timestamp;
    private int count;

    public IBeacon(IBeacon other) {
        uuid = other.uuid;
        major = other.major;
        minor = other.minor;
        timestamp = other.timestamp;
        count = other.count;
    }

    public String keyFor() {
        return uuid + ":" + major + ":" + minor;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
