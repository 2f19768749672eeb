/*
 * Checks how the AfGson instance reads loose booleans and untyped numbers, and how it writes
 * strings.
 */
package com.pelravex.core.gson

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AfGsonTest {
    class Flag(val on: Boolean)

    private fun flag(json: String) = AfGson.get().toObj<Flag>("{\"on\":$json}").on

    @Test
    fun readsLooseBooleans() {
        // true, the string "TRUE" and the number 1 read as true. 0, -1, 0.5, the strings "yes" and
        // "1" and an object all read as false rather than failing.
        assertEquals(listOf(true, true, true), listOf("true", "\"TRUE\"", "1").map(::flag))
        assertEquals(List(6) { false }, listOf("0", "-1", "0.5", "\"yes\"", "\"1\"", "{}").map(::flag))
    }

    @Test
    fun keepsIntegralNumbersAsLongAndDoesNotEscapeHtml() {
        // In an untyped map, integral numbers come back as Long (3L) and others as Double (1.5).
        // toJson leaves < and > unescaped.
        val map = AfGson.get().toObj<Map<String, Any>>("{\"n\":3,\"f\":1.5}")
        assertEquals(3L, map["n"])
        assertEquals(1.5, map["f"])
        assertEquals("\"<a>\"", AfGson.get().toJson("<a>"))
    }
}
