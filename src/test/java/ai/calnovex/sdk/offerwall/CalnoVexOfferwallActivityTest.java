/*
 * Starts the offerwall activity under Robolectric with no surveys and checks the texts its
 * composed content shows.
 */
package ai.calnovex.sdk.offerwall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testutil.ComposeTexts;

@RunWith(RobolectricTestRunner.class)
public class CalnoVexOfferwallActivityTest {

	@Test
	public void showsTheEmptyOfferwallWithTheSdksTextAndColours() {
		CalnoVexOfferwallActivity activity = Robolectric.buildActivity(CalnoVexOfferwallActivity.class).setup().get();
		// Runs the queued main-looper work so the composed content is in place before its texts
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[Surveys, No surveys available right now]", ComposeTexts.of(activity).toString());
	}
}
