// Stand-in for the Ogury (Presage) ads SDK (io.presage, not served by Maven Central): no ad service is reached;
// there is nothing to set up or start.
package io.presage;

import android.content.Context;

public class Presage {
	private static final Presage instance = new Presage();

	public static Presage getInstance() {
		return instance;
	}

	public void setContext(Context context) {
	}

	public void start() {
	}
}
