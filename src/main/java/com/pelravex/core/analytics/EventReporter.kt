/*
 * Forwards every report or send call to a swappable delegate. The delegate starts as the no-op
 * Empty reporter until setDelegate replaces it.
 */
package com.pelravex.core.analytics

object EventReporter : IEventReporter {
    private var realReporter: IEventReporter = IEventReporter.Empty();

    override fun report(data: Any, md_eid: String, md_etype: String, priority: Int) {
        realReporter.report(data, md_eid, md_etype, priority)
    }

    /**
     * JvmOverloads generates Java overloads for the defaulted trailing type and priority.
     */
    @JvmOverloads
    fun send(data: Any, md_eid: String, md_etype: String = EventType.other, priority: Int = Priority.normal) {
        realReporter.report(data, md_eid, md_etype, priority)
    }

    fun setDelegate(delegate: IEventReporter) {
        realReporter = delegate
    }

}
