/*
 * Checks Parameters' put, get and remove for single keys and for sets, and the copy that getAll
 * returns. It also checks the existence check that tells a null value from an absent key, and the
 * observers told about changes. Keys start with t1. or t2. so the two tests don't touch each
 * other's entries.
 */
package com.pelravex.core.parameters

import com.pelravex.core.parameters.observe.ParameterObserver
import com.pelravex.core.parameters.observe.ParametersObserver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Parameters is one per process: each test uses keys of its own. */
@RunWith(RobolectricTestRunner::class)
class ParametersTest {
    private val parameters = Parameters.getInstance()

    @Test
    fun putGetRemoveAndTheNamedProperties() {
        parameters.put("t1.a", "1")
        // put with a map keeps t1.null with a null value; get on a set returns only the keys that
        // were found.
        parameters.put(mapOf("t1.b" to "2", "t1.c" to "3", "t1.null" to null))
        assertEquals("1", parameters.get("t1.a"))
        assertEquals(mapOf("t1.a" to "1", "t1.b" to "2"), parameters.get(setOf("t1.a", "t1.b", "t1.absent")))

        // getAll gives a copy, so changing it leaves the stored value as it was.
        parameters.getAll()["t1.a"] = "changed"
        assertEquals("1", parameters.get("t1.a"))

        // Both keys give a null value; only the flag from getWithExistCheck tells the stored null
        // from the absent key.
        assertEquals(null to true, parameters.getWithExistCheck("t1.null").let { it.first to it.second })
        assertEquals(null to false, parameters.getWithExistCheck("t1.absent").let { it.first to it.second })

        assertEquals("1", parameters.remove("t1.a"))
        assertNull(parameters.get("t1.a"))
        // remove on a set returns only the keys that were present, with their values.
        assertEquals(mapOf("t1.b" to "2"), parameters.remove(setOf("t1.b", "t1.absent")))

        // The uuid property writes the "uuid" key.
        parameters.uuid = "id-1"
        assertEquals("id-1", parameters.get("uuid"))
    }

    private class KeyObserver : ParameterObserver {
        val heard = mutableListOf<Triple<Boolean, String?, String?>>()
        override fun onParameterUpdated(existed: Boolean, newValue: String?, prevValue: String?) {
            heard += Triple(existed, newValue, prevValue)
        }
    }

    private class KeySetObserver : ParametersObserver {
        val heard = mutableListOf<Pair<Set<String>, Map<String, String>>>()
        override fun onParametersUpdated(updatedKeys: Set<String>, newValues: Map<String, String>, prevValues: Map<String, String>) {
            heard += updatedKeys to newValues
        }
    }

    @Test
    fun observersHearOnlyRealChangesOfTheirKeys() {
        val one = KeyObserver()
        parameters.subscribe("t2.a", one)
        parameters.put("t2.a", "1")
        // Putting the same value again gives no callback. heard therefore has three entries: the
        // first put (true, "1", no previous value), the change from 1 to 2, and the removal
        // (false, no new value, previous "2").
        parameters.put("t2.a", "1")
        parameters.put("t2.a", "2")
        parameters.remove("t2.a")
        assertEquals(listOf(Triple(true, "1", null), Triple(true, "2", "1"), Triple(false, null, "2")), one.heard)

        val set = KeySetObserver()
        parameters.subscribe(setOf("t2.x", "t2.z"), set)
        // t2.y isn't subscribed and t2.z isn't in this update, so the set observer hears only
        // t2.x.
        parameters.put(mapOf("t2.x" to "1", "t2.y" to "2"))
        assertEquals(listOf(setOf("t2.x") to mapOf("t2.x" to "1")), set.heard)

        parameters.unsubscribe(one)
        parameters.unsubscribe(set)
        // After unsubscribing, these puts on watched keys add nothing to either list.
        parameters.put("t2.a", "3")
        parameters.put("t2.z", "3")
        assertEquals(3, one.heard.size)
        assertEquals(1, set.heard.size)
    }
}
