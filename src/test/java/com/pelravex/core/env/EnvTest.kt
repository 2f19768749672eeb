/*
 * Checks that Env keeps the first environment given to init and stores configs separately per
 * environment, with getCurrentConfig reading from the current one.
 */
package com.pelravex.core.env

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EnvTest {

    @Test
    fun firstInitWinsAndConfigsAreKeptPerEnvironment() {
        // Env is one per process: another test may have set it first, always to QA.
        if (Env.getCurrentEnv() == null) {
            assertNull(Env.getCurrentConfig("env.k"))
        }
        Env.init(Env.QA)
        // A second init returns false and leaves the environment unchanged.
        assertFalse(Env.init(Env.PUBLICATION))
        assertEquals(Env.QA, Env.getCurrentEnv())

        Env.putConfig(Env.QA, "env.k", "qa")
        Env.putConfig(Env.PUBLICATION, "env.k", "pub")
        assertEquals("pub", Env.getConfig(Env.PUBLICATION, "env.k"))
        // getCurrentConfig reads QA's value even though PUBLICATION's was put later under the same
        // key.
        assertEquals("qa", Env.getCurrentConfig("env.k"))
        assertNull(Env.getConfig(Env.QA, "env.absent"))
    }
}
