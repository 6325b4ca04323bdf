// Stands in for a missing part of the survey SDK com.minolin.tapsdk: the types of the events it reports to the orchestrator page.
package com.minolin.tapsdk.state

internal enum class EventType {
    ERROR,
}
