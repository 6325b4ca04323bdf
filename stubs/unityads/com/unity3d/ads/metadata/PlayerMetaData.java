// Stand-in for the Unity Ads SDK (com.unity3d.ads, not served by Maven Central): the player's server id, kept
// locally once committed.
package com.unity3d.ads.metadata;

import android.content.Context;

public class PlayerMetaData {
	static String committedServerId;
	private String serverId;

	public PlayerMetaData(Context context) {
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void commit() {
		committedServerId = serverId;
	}
}
