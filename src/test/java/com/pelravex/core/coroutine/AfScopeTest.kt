/*
 * Checks that each of the four non-main AfScope scopes runs a launched block. It also checks that
 * AfScope.MAIN runs its block on the main looper once Robolectric idles that looper.
 */
package com.pelravex.core.coroutine

import android.os.Looper
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class AfScopeTest {

    @Test
    fun launchedWorkRunsAndMainRunsOnTheMainLooper() {
        val ran = AtomicInteger()
        runBlocking {
            // joinAll inside runBlocking waits for all four launches, so the count read afterwards
            // is final; a scope that never ran its block would leave it below 4.
            listOf(AfScope.DEFAULT, AfScope.IO, AfScope.Unconfined, AfScope.Empty)
                .map { it.launch { ran.incrementAndGet() } }
                .joinAll()
        }
        assertEquals(4, ran.get())

        var onMain = false
        AfScope.MAIN.launch { onMain = Looper.myLooper() == Looper.getMainLooper() }
        // Robolectric's main looper runs queued work only when idled; without this call onMain
        // would still be false when asserted.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(onMain)
    }
}
