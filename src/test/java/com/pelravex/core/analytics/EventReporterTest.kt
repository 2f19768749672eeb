/*
 * Checks that EventReporter drops events until a delegate is set and then forwards each report or
 * send call to it with its arguments. At the end it sets an empty delegate back, so later tests in
 * the same process hear nothing.
 */
package com.pelravex.core.analytics

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventReporterTest {

    @Test
    fun eventsReachTheDelegateOnceOneIsSet() {
        val heard = mutableListOf<List<Any>>()
        val delegate = object : IEventReporter {
            override fun report(data: Any, md_eid: String, md_etype: String, priority: Int) {
                heard += listOf(data, md_eid, md_etype, priority)
            }
        }
        // Both calls happen before any delegate is set, and the final assertion holds only if
        // neither of them reaches it.
        EventReporter.report("dropped", "e0")
        EventReporter.send("dropped", "e0")

        EventReporter.setDelegate(delegate)
        EventReporter.report("d1", "e1", EventType.click, Priority.core)
        EventReporter.send("d2", "e2")
        // The expected values show report passing EventType.click as "click" and Priority.core as
        // 1, while send without those arguments gives "other" and 3.
        assertEquals(listOf(listOf("d1", "e1", "click", 1), listOf("d2", "e2", "other", 3)), heard)
        EventReporter.setDelegate(IEventReporter.Empty())
    }
}
