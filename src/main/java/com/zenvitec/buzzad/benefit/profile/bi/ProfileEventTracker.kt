/*
 * Sends profile-screen analytics events through BenefitBI for one unit id. Enum constants turn
 * into their lowercase keys via toString, and those keys become the event type, name and attribute
 * strings. Each call looks up the type and name pair in a fixed table. It then adds that event
 * class id and version to any caller attributes before sending.
 */
package com.zenvitec.buzzad.benefit.profile.bi

import com.zenvitec.buzzad.benefit.BenefitBI

class ProfileEventTracker(private val unitId: String) {
    enum class EventType(private val key: String) {
        PROFILE("profile"),
        ;
        
        /**
         * The key, not the constant name, is what reaches BenefitBI.
         */
        override fun toString(): String {
            return key
        }
    }

    enum class EventName(private val key: String) {
        SHOW("show"),
        SKIP("skip"),
        CLOSE("close"),
        TRY_SUBMIT("try_submit"),
        SUBMIT_SUCCESS("submit_success"),
        SUBMIT_FAILED("submit_failed"),
        ;

        override fun toString(): String {
            return key
        }
    }

    enum class EventAttributesKey(private val key: String) {
        REASON("reason");

        override fun toString(): String {
            return key
        }
    }

    enum class EventAttributesReasonValue(private val key: String) {
        BIRTH_YEAR("birth_year"),
        GENDER("gender"),
        UNKNOWN("unknown"),
        ;

        override fun toString(): String {
            return key
        }
    }

    data class EventClass(
        val eventType: EventType,
        val eventName: EventName
    )

    data class EventClassInfo(
        val uuid: String,
        val version: Int,
    )

    /**
     * Covers the one type with all six names, so every pair trackEvent can receive has an entry.
     */
    private val eventClassInfoMap = mapOf(
        EventClass(EventType.PROFILE, EventName.SHOW) to EventClassInfo("e291d456-64d0-4be4-a612-2e5fdddb3039", 1),
        EventClass(EventType.PROFILE, EventName.SKIP) to EventClassInfo("05dbb7ae-bc37-42b6-ae83-9ce436263eb6", 1),
        EventClass(EventType.PROFILE, EventName.CLOSE) to EventClassInfo("fc80513b-45f1-4192-9097-7ee4cc1380fd", 1),
        EventClass(EventType.PROFILE, EventName.TRY_SUBMIT) to EventClassInfo("b98f0fdc-81d8-41e8-963c-28e4d6f3fee3", 1),
        EventClass(EventType.PROFILE, EventName.SUBMIT_SUCCESS) to EventClassInfo("a175afac-ba5a-4216-a140-9064712c42a9", 1),
        EventClass(EventType.PROFILE, EventName.SUBMIT_FAILED) to EventClassInfo("1a84d003-dd0e-45e5-a21b-11e7eeb118eb", 1),
    ).withDefault { null }

    /**
     * Copies the caller's attributes, then adds the class fields, which replace caller keys of the
     * same name. For SHOW with no attributes the result holds event_class_id and
     * event_class_version = 1. Null comes back only if both sources are empty.
     */
    private fun buildEventAttributes(
        eventType: EventType,
        eventName: EventName,
        attributes: Map<String, Any>?
    ): Map<String, Any>? {
        val eventAttributes = mutableMapOf<String, Any>()
        attributes?.let {
            eventAttributes.putAll(it)
        }
        eventClassInfoMap[EventClass(eventType, eventName)]?.let {
            eventAttributes["event_class_id"] = it.uuid
            eventAttributes["event_class_version"] = it.version
        }

        return if (eventAttributes.isNotEmpty()) eventAttributes else null
    }

    /**
     * Same as passing null attributes; the class fields are still added.
     */
    fun trackEvent(eventType: EventType, eventName: EventName) = trackEvent(eventType, eventName, null)

    fun trackEvent(eventType: EventType, eventName: EventName, attributes: Map<String, Any>?) {
        BenefitBI.trackEvent(
            unitId,
            eventType.toString(),
            eventName.toString(),
            buildEventAttributes(eventType, eventName, attributes)
        )
    }
}
