/*
 * Integer priority levels passed to report; normal (3) is the default.
 */
package com.pelravex.core.analytics

object Priority {
    const val core = 1
    const val important = 2
    const val normal = 3
}
