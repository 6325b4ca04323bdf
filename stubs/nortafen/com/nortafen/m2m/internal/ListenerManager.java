// Stand-in for the M2M SDK's listener registry: passes service starts and errors on to every registered
// publisher listener.
package com.nortafen.m2m.internal;

import com.nortafen.m2m.M2MListenerInterface;

import org.json.JSONObject;

import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerManager {
    private final CopyOnWriteArrayList<M2MListenerInterface> listeners = new CopyOnWriteArrayList<>();

    public void register(M2MListenerInterface listener) {
        // M2MBeaconMonitor.startService() registers null.
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void unregister(M2MListenerInterface listener) {
        listeners.remove(listener);
    }

    public void onStartM2MService() {
        for (M2MListenerInterface listener : listeners) {
            listener.onStartM2MService();
        }
    }

    public void onError(JSONObject error) {
        for (M2MListenerInterface listener : listeners) {
            listener.onError(error);
        }
    }
}
