// Stand-in for the AerServ ads SDK (com.aerserv.sdk, not served by Maven Central): the events an ad reports.
package com.aerserv.sdk;

public enum AerServEvent {
	PRELOAD_READY, AD_FAILED, VC_READY, VC_REWARDED, AD_COMPLETED, AD_DISMISSED
}
