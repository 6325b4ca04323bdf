// Stand-in for the New Relic mobile agent (com.newrelic.agent.android, not served by Maven Central): its timed
// BitmapFactory wrapper, here a plain decode.
package com.newrelic.agent.android.instrumentation;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapFactoryInstrumentation {
	public static Bitmap decodeResource(Resources res, int id) {
		return BitmapFactory.decodeResource(res, id);
	}
}
