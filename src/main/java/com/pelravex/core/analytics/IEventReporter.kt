/*
 * The contract for event sinks, with Empty as a no-op implementation that EventReporter uses
 * before a delegate is set.
 */
package com.pelravex.core.analytics

interface IEventReporter {
    fun report(data: Any, md_eid: String, md_etype: String = EventType.other, priority: Int = Priority.normal)

    class Empty : IEventReporter {
        override fun report(data: Any, md_eid: String, md_etype: String, priority: Int) {
            // do nothing
        }
    }
}
