// Stand-in for the Privonor play-time offerwall SDK's PlaytimeEvent (the SDK is served by no registry): what a
// PlaytimeEventListener receives. Nothing in the stand-in sends one.
package io.privonor.sdk;

public final class PlaytimeEvent {
}
