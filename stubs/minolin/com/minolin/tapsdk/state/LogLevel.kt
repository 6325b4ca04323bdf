// Stands in for a missing part of the survey SDK com.minolin.tapsdk: its log levels; the orchestrator page picks one by index.
package com.minolin.tapsdk.state

internal enum class LogLevel {
    DEBUG,
    ERROR,
}
