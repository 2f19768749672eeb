/*
 * String constants for the md_etype argument; other is the default for send and report.
 */
package com.pelravex.core.analytics

object EventType {
    const val click = "click"
    const val visit = "visit"
    const val basic = "basic"
    const val quality = "quality"
    const val action = "action"
    const val batch = "batch"
    const val other = "other"
}
