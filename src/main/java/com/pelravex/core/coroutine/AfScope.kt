/*
 * Wraps a fixed CoroutineContext as a CoroutineScope, with shared instances for the common
 * dispatchers.
 */
package com.pelravex.core.coroutine

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * scope代理类
 *
 * 使用IO时优先使用withContext(Dispatchers.IO){}
 */
class AfScope(private val context: CoroutineContext = EmptyCoroutineContext) : CoroutineScope {

    /**
     * Each read builds a new SupervisorJob, so coroutines launched through separate reads share no
     * parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + context

    companion object {
        val DEFAULT = AfScope(Dispatchers.Default)
        val IO = AfScope(Dispatchers.IO)
        val MAIN = AfScope(Dispatchers.Main)
        val Unconfined = AfScope(Dispatchers.Unconfined)
        /**
         * Empty carries no dispatcher, so coroutines launched from it fall back to
         * Dispatchers.Default.
         */
        val Empty = AfScope()
    }
}
