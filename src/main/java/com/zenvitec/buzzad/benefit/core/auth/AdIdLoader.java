/*
 * Reads the device advertising ID from Google Play Services off the main thread and reports the
 * outcome to one listener. loadAdId stores the listener and starts the task, so it has to be the
 * first and only call. doInBackground fetches the ID and records whether a failure is worth
 * retrying. onPostExecute then runs on the main thread and passes either the info or that flag to
 * the listener.
 */
package com.zenvitec.buzzad.benefit.core.auth;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.zenvitec.lib.BuzzLog;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.lang.ref.WeakReference;

class AdIdLoader extends AsyncTask<Void, Void, AdvertisingIdClient.Info> {
    /**
     * Held weakly so the pending task does not keep an Activity or other Context alive.
     */
    private final WeakReference<Context> contextRef;
    private OnAdIdLoadedListener listener;
    /**
     * Stays true unless Play Services is missing. A context that has already been collected
     * returns null without an exception, so it also reports onError(true).
     */
    private boolean retryable = true;

    AdIdLoader(@NonNull Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    protected AdvertisingIdClient.Info doInBackground(Void... voids) {
        try {
            Context context = contextRef.get();
            if (context != null) {
                return AdvertisingIdClient.getAdvertisingIdInfo(context);
            }
        } catch (IOException e) {
            BuzzLog.e(this.getClass().getSimpleName(), "Signaling connection to Google Play Services failed.");
            retryable = true;
        } catch (GooglePlayServicesRepairableException e) {
            BuzzLog.e(this.getClass().getSimpleName(), "There was a recoverable error connecting to Google Play Services.");
            retryable = true;
        } catch (GooglePlayServicesNotAvailableException e) {
            BuzzLog.e(this.getClass().getSimpleName(), "Google Play is not installed on this device.");
            retryable = false;
        }
        return null;
    }

    public void loadAdId(@NonNull OnAdIdLoadedListener listener) {
        this.listener = listener;
        this.execute();
    }

    @Override
    protected void onPostExecute(AdvertisingIdClient.Info info) {
        // An info object whose ID is an empty string counts as a failure, the same as null.
        if (info != null && !info.getId().isEmpty()) {
            listener.onAdIdLoaded(info);
        } else {
            listener.onError(this.retryable);
        }
    }

    public interface OnAdIdLoadedListener {
        void onAdIdLoaded(AdvertisingIdClient.Info info);
        void onError(boolean retry);
    }
}
