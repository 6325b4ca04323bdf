package rx.android;

import rx.Subscription;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

import unnamed.UiThreadAction;

public final class AndroidSubscriptions {
    /**
     * Static helpers only; the private constructor throws even if it is reached by reflection.
     */
    private AndroidSubscriptions() {
        throw new AssertionError("No instances");
    }

    /**
     * Unsubscribe in ui thread rx.subscription.
     *
     * @param unsubscribe the unsubscribe
     * @return the rx.subscription
     */
    public static Subscription unsubscribeInUiThread(final Action0 unsubscribe) {
        // The action runs when the subscription is unsubscribed, passed through UiThreadAction.
        return Subscriptions.create(new UiThreadAction(unsubscribe));
    }

}
