/*
 * Holds the beacon-scanning state used by the beacon service: maps of feral, naked-ranged and
 * ranged beacons, their cooldowns, the naked-ranging flag and the current sleep interval. The two
 * beaconSeen methods merge sightings into these maps, storing a copy on first sight and
 * incrementing its count afterwards. beaconSeenDuringRanging checks the cooldown map first.
 * Getters hand out the live maps, so callers that iterate or modify them must synchronize on those
 * same map objects. Feral cooldowns are persisted to a cache-directory file through the load and
 * save methods.
 */
package com.nortafen.m2m.internal.beaconservice;

import android.content.Context;

import com.nortafen.m2m.internal.data.IBeacon;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.util.IoUtil;
import com.nortafen.notouch.altbeacon.beacon.BeaconManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is designed to consolidate some of the internally needed state into a single class.
 */
public class ServiceState {
    private static final String logTag = "inmarket." + ServiceState.class.getSimpleName();

    /**
     * Feral beacons, keyed by beacon key.
     */
    private Map<String, IBeacon> feralBeacons;

    /**
     * Beacons to process in naked ranging mode.
     */
    private List<IBeacon> nakedRanges;

    private boolean rangingPaused;

    /**
     * Whether naked ranging is active.
     */
    private boolean nakedRanging;

    /**
     * Beacons seen during naked ranging, keyed by beacon key.
     */
    private Map<String, IBeacon> nakedRangedBeacons;

    /**
     * Cooldown end times of ranged beacons, keyed by beacon key.
     */
    private Map<String, Date> iBeaconCooldown;

    /**
     * Filled only by loadFeralBeaconCooldown, which replaces all entries, and written to disk by
     * saveFeralBeaconCooldown.
     */
    private Map<String, Long> feralBeaconCooldown;

    /**
     * Also serves as the outer lock in beaconSeenDuringRanging.
     */
    private final Map<String, IBeacon> iBeaconRanged;
    /**
     * Starts at 30; ScanSyncReceiver copies this value into each outgoing ping through
     * AppInfo.initLocal.
     */
    private int currentSleepInterval;

    public ServiceState() {
        feralBeacons = new HashMap<>();
        rangingPaused = false;
        nakedRanging = false;
        nakedRanges = new ArrayList<>();
        nakedRangedBeacons = new HashMap<>();
        iBeaconCooldown = new HashMap<>();
        feralBeaconCooldown = new HashMap<>();
        iBeaconRanged = new HashMap<>();
        currentSleepInterval = 30;
    }

    /**
     * Locks the naked-ranged map for the check-then-update. The first sighting stores a copy
     * stamped with the current time in epoch seconds; later sightings bump the stored copy's
     * count, and the caller's object is not merged in.
     */
    public void beaconSeenDuringNakedRanging(IBeacon iBeacon) {
        String iBeaconKey = iBeacon.keyFor();
        synchronized (this.getNakedRangedBeacons()) {
            if (!this.getNakedRangedBeacons().containsKey(iBeaconKey)) {
                Log.BT.v("inmarket.RANGING", "beacon " + iBeaconKey + " will be sent to the /i-beacon/notify endpoint.");
                // WARNING: must create a copy to be used in the Map so referenced objects are not updated later by someone else
                iBeacon = new IBeacon(iBeacon);
                iBeacon.setTimestamp(new Date().getTime() / 1000);
                this.getNakedRangedBeacons().put(iBeaconKey, iBeacon);
            } else {
                iBeacon = this.getNakedRangedBeacons().get(iBeaconKey);
                iBeacon.setCount(iBeacon.getCount() + 1);
                this.getNakedRangedBeacons().put(iBeaconKey,iBeacon);
                Log.BT.v("inmarket.RANGING", "beacon " + iBeaconKey + " already to be sent to the /i-beacon/notify endpoint.");
            }
        }
    }

    public void beaconSeenDuringRanging(IBeacon iBeacon) {
        String iBeaconKey = iBeacon.keyFor();
        // Lock order is the ranged map, then the cooldown map; other code that takes both must use
        // the same order to avoid deadlock.
        synchronized (this.getIBeaconRanged()) {
            synchronized (this.getIBeaconCooldown()) {
                if (this.getIBeaconCooldown().containsKey(iBeaconKey)) {
                    Date coolDown = this.getIBeaconCooldown().get(iBeaconKey);
                    Date now = new Date();
                    // A beacon is still cooling while now is at or before its end time, and such a
                    // sighting is dropped without touching the ranged map. Once that time has
                    // passed, the entry is removed so later sightings skip this check.
                    if (!now.after(coolDown)) {
                        Log.BT.d("inmarket.RANGING", "IBeacon " + iBeaconKey + " has NOT cooled down yet, still " + (coolDown.getTime() - now.getTime()) + " milliseconds to go.");
                        return;
                    }
                    Log.BT.d("inmarket.RANGING", "IBeacon " + iBeaconKey + " has been cool for " + (now.getTime() - coolDown.getTime()) + " milliseconds now.");
                    this.getIBeaconCooldown().remove(iBeaconKey);
                }
            }

            if (!this.getIBeaconRanged().containsKey(iBeaconKey)) {
                Log.BT.v("inmarket.RANGING", "beacon " + iBeaconKey + " will be sent to the /i-beacon/notify endpoint.");
                // WARNING: must create a copy to be used in the Map so referenced objects are not updated later by someone else
                iBeacon = new IBeacon(iBeacon);
                // Whole epoch seconds, truncated: for example, 12345 ms becomes 12.
                iBeacon.setTimestamp(new Date().getTime() / 1000);
                this.getIBeaconRanged().put(iBeaconKey, iBeacon);
            } else {
                iBeacon = this.getIBeaconRanged().get(iBeaconKey);
                iBeacon.setCount(iBeacon.getCount() + 1);
                this.getIBeaconRanged().put(iBeaconKey, iBeacon);
                Log.BT.v("inmarket.RANGING", "beacon " + iBeaconKey + " already to be sent to the /i-beacon/notify endpoint.");
            }
        }
    }

    public int getCurrentSleepInterval() {
        return currentSleepInterval;
    }

    public Map<String, Long> getFeralBeaconCooldown() {
        return feralBeaconCooldown;
    }

    public Map<String, IBeacon> getFeralBeacons() {
        return feralBeacons;
    }

    public Map<String, Date> getIBeaconCooldown() {
        return iBeaconCooldown;
    }

    public Map<String, IBeacon> getIBeaconRanged() {
        return iBeaconRanged;
    }

    public Map<String, IBeacon> getNakedRangedBeacons() {
        return nakedRangedBeacons;
    }

    public List<IBeacon> getNakedRanges() {
        return nakedRanges;
    }

    public Boolean isNakedRanging() {
        return nakedRanging;
    }

    /**
     * True when the application's BeaconManager has at least one ranged region.
     */
    public boolean isRanging(Context aContext) {
        return BeaconManager.getInstanceForApplication(aContext).getRangedRegions().size() > 0;
    }

    public void setCurrentSleepInterval(int currentSleepInterval) {
        this.currentSleepInterval = currentSleepInterval;
    }

    public void setNakedRanging(Boolean nakedRanging) {
        this.nakedRanging = nakedRanging;
    }

    /**
     * Clears first, so when the read yields null the map ends up empty instead of stale. The
     * system can remove cache-directory files, which also leaves the map empty.
     */
    public void loadFeralBeaconCooldown(Context context) {
        synchronized (this.feralBeaconCooldown) {
            this.feralBeaconCooldown.clear();
            Map<String, Long> loadedMap = (Map<String, Long>) IoUtil.deserializeObject(new File(context.getApplicationContext().getCacheDir(), "feralBeaconCoolDown"));
            if (loadedMap != null) {
                this.feralBeaconCooldown.putAll(loadedMap);
            }
        }
    }

    public void saveFeralBeaconCooldown(Context context) {
        synchronized (this.feralBeaconCooldown) {
            // Serializes the live map while holding its lock, so writers that lock the map cannot
            // change it mid-write.
            IoUtil.serializeObject(new File(context.getCacheDir(), "feralBeaconCoolDown"), (Serializable) this.feralBeaconCooldown);
        }
    }
}
