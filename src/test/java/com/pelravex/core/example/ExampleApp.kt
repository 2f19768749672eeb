package com.pelravex.core.example

import android.app.Application
import com.pelravex.core.lifecycle.ApplicationMonitor
import com.pelravex.core.lifecycle.AppLifecycleAware
import java.util.ServiceLoader

/**
 * The caller's part: an app starts every AppLifecycleAware that ServiceLoader finds and hands them
 * to ApplicationMonitor.
 */
class ExampleApp : Application() {
    override fun onCreate() {
        super.onCreate()
        val components = ServiceLoader.load(AppLifecycleAware::class.java).toList()
        components.forEach { it.onAppStart(this) }
        ApplicationMonitor.instance.init(this, components)
    }
}
