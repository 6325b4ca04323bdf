// Stand-in for the AerServ ads SDK (com.aerserv.sdk, not served by Maven Central): the ad event listener.
package com.aerserv.sdk;

import java.util.List;

public interface AerServEventListener {
	void onAerServEvent(AerServEvent event, List<Object> args);
}
