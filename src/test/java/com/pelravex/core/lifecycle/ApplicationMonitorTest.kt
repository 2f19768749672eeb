/*
 * Drives activities through Robolectric to check that ApplicationMonitor reports foreground when
 * an activity starts and tracks the current activity. It also checks that background comes only
 * once the last started activity stops. A listener unregistered before any change hears nothing.
 */
package com.pelravex.core.lifecycle

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApplicationMonitorTest {

    private class Recorder : ForeBackgroundListener {
        val heard = mutableListOf<String>()
        override fun onForeground() { heard += "foreground" }
        override fun onBackground() { heard += "background" }
    }

    @Test
    fun activityStartGivesForegroundAndTheLastStopGivesBackground() {
        val monitor = ApplicationMonitor.instance
        val listener = Recorder()
        val unregistered = Recorder()
        monitor.registerForeBackgroundListener(listener)
        monitor.registerForeBackgroundListener(unregistered)
        // The listener is removed before any activity starts, so its empty list at the end shows
        // that unregister takes effect.
        monitor.unregisterForeBackgroundListener(unregistered)

        val first = Robolectric.buildActivity(Activity::class.java).setup()
        assertFalse(monitor.isBackground)
        assertSame(first.get(), monitor.currentActivity)
        assertEquals(listOf("foreground"), listener.heard)

        val second = Robolectric.buildActivity(Activity::class.java).setup()
        // With second still started, stopping first must leave the app in foreground; only the
        // later stop of second may give background.
        first.pause().stop()
        assertFalse(monitor.isBackground)
        second.pause().stop()
        assertTrue(monitor.isBackground)
        assertEquals("background", listener.heard.last())
        assertTrue(unregistered.heard.isEmpty())
        // ApplicationMonitor.instance is shared across the process, so the listener is removed to
        // keep it from hearing other tests' activities.
        monitor.unregisterForeBackgroundListener(listener)
    }
}
