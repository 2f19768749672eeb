/*
 * A lifecycle listener that also receives the application context when the app starts.
 */
package com.pelravex.core.lifecycle

import android.content.Context

interface AppLifecycleAware:ForeBackgroundListener {
    fun onAppStart(appContext: Context)
}
