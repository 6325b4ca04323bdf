package unnamed;

import android.os.Handler;
import android.os.Looper;

import rx.functions.Action0;

/**
 * Runs the wrapped action on the main (ui) thread: at once when called there, else posted to the
 * main looper.
 */
public class UiThreadAction implements Action0 {
    private final Action0 action;

    public UiThreadAction(Action0 action) {
        this.action = action;
    }

    @Override
    public void call() {
        // On the main thread the action runs before call returns; elsewhere it runs later, so
        // callers cannot rely on it having run.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            action.call();
        } else {
            // Each post uses a new Handler on the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    action.call();
                }
            });
        }
    }
}
