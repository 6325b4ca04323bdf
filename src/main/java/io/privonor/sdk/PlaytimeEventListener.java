/*
 * Callback that receives PlaytimeEvent objects; each call passes a non-null event.
 */
package io.privonor.sdk;

import org.jetbrains.annotations.NotNull;

public interface PlaytimeEventListener {
    void onReceive(@NotNull PlaytimeEvent playtimeEvent);
}
