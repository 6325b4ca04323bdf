// Stand-in for the M2M SDK's public configuration type, which M2MBeaconMonitor.getConfig() hands to the
// publisher; the SDK's service configuration (M2MSvcConfig) is one.
package com.nortafen.m2m;

public interface M2MConfig {
}
