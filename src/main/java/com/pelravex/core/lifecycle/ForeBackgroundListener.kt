/*
 * ApplicationMonitor sends these callbacks after each activity start or stop.
 */
package com.pelravex.core.lifecycle

interface ForeBackgroundListener {
    fun onForeground()
    fun onBackground()
}
