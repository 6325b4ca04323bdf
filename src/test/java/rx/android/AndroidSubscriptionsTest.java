/*
 * Checks that the Subscription from AndroidSubscriptions.unsubscribeInUiThread, when unsubscribed
 * on a worker thread, runs its action on the main thread. It also checks that the action is queued
 * rather than run right away.
 */
package rx.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import rx.Subscription;

@RunWith(RobolectricTestRunner.class)
public class AndroidSubscriptionsTest {

	@Test
	public void unsubscribeFromABackgroundThreadRunsOnTheMainThread() throws Exception {
		AtomicReference<Thread> ranOn = new AtomicReference<>();
		Subscription s = AndroidSubscriptions.unsubscribeInUiThread(() -> ranOn.set(Thread.currentThread()));
		Thread worker = new Thread(s::unsubscribe);
		worker.start();
		worker.join();
		// The worker has finished, yet the action has not run, because it is still queued on the
		// main Looper.
		assertNull(ranOn.get());
		// Idling the main Looper runs the queued action on the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Looper.getMainLooper().getThread(), ranOn.get());
	}
}
