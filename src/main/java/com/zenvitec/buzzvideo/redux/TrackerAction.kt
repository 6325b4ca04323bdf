/*
 * Tracker actions, whose single case asks for click beacons to be tracked.
 */
package com.zenvitec.buzzvideo.redux

sealed class TrackerAction: BuzzVideoAction {
    object TrackClickBeacons: TrackerAction()
}
