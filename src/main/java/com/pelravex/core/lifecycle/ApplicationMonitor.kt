/*
 * Tracks whether the app is in the foreground, and which activity was seen last, through the
 * activity lifecycle callback that init registers. Start and stop events change a started-activity
 * count, set isBackground and notify each registered ForeBackgroundListener. Create, start and
 * resume events refresh a weak reference to the current activity. Nothing is tracked until init
 * has been called with the Application.
 */
package com.pelravex.core.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.LazyThreadSafetyMode

class ApplicationMonitor private constructor(){

    companion object {

        val instance: ApplicationMonitor by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ApplicationMonitor()
        }

        /**
         * Counts activities that have started and not yet stopped. For example, two starts and one
         * stop leave 1, so the app is still in the foreground.
         */
        private var foregroundCount = 0
    }

    private lateinit var mApplication: Application
    /**
     * Set semantics keep a listener that is added twice only once. Iteration runs over a snapshot,
     * so a listener may unregister itself during a callback.
     */
    private val mForeBackgroundListeners = CopyOnWriteArraySet<ForeBackgroundListener>()

    var isBackground = true
        private set

    @Volatile
    private var mCurrentActivityRef: WeakReference<Activity>? = null

    /**
     * Null before the first activity event, or once the referenced activity has been
     * garbage-collected.
     */
    val currentActivity: Activity?
        get() = mCurrentActivityRef?.get()

    fun init(application: Application, listeners: List<ForeBackgroundListener> = emptyList()) {
        this.mApplication = application
        this.mApplication.registerActivityLifecycleCallbacks(createLifecycleCallback())
        this.mForeBackgroundListeners.addAll(listeners)
    }

    fun registerForeBackgroundListener(listener: ForeBackgroundListener){
        this.mForeBackgroundListeners.add(listener)
    }

    fun unregisterForeBackgroundListener(listener: ForeBackgroundListener) {
        this.mForeBackgroundListeners.remove(listener)
    }

    /**
     * Called after every start and stop, not only on transitions, so listeners can receive
     * onForeground again while the app is already in the foreground.
     */
    private fun dispatchLifecycle(){
        for (listener in mForeBackgroundListeners){
            if (isBackground) listener.onBackground() else listener.onForeground()
        }
    }

    private fun createLifecycleCallback(): Application.ActivityLifecycleCallbacks {
        return object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                mCurrentActivityRef = WeakReference(activity)
            }

            override fun onActivityStarted(activity: Activity) {
                mCurrentActivityRef = WeakReference(activity)
                if (foregroundCount <= 0) {
                    isBackground = false
                }
                foregroundCount++
                dispatchLifecycle()
            }

            override fun onActivityResumed(activity: Activity) {
                mCurrentActivityRef = WeakReference(activity)
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
                foregroundCount--
                if (foregroundCount <= 0) {
                    isBackground = true
                }
                dispatchLifecycle()
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }
        }
    }
}
