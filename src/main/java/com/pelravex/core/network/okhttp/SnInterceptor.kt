/*
 * Hands each request to a delegate interceptor from SnInterceptorFactory once an app id, the
 * current environment and that environment's token are all available. Until then, requests pass
 * through unchanged, and setup is retried on every call. Double-checked locking on a volatile
 * field means at most one delegate is ever built.
 */
package com.pelravex.core.network.okhttp

import android.content.Context
import com.pelravex.core.CoreComponent
import com.pelravex.core.env.Env
import com.pelravex.core.network.okhttp.sn.SnInterceptorFactory
import com.pelravex.core.parameters.Parameters
import com.pelravex.core.parameters.appid
import okhttp3.Interceptor
import okhttp3.Response

class SnInterceptor : Interceptor {

    /**
     * Volatile so a delegate set inside the lock is seen by threads that read it without locking.
     */
    @Volatile
    private var _delegate: Interceptor? = null


    override fun intercept(chain: Interceptor.Chain): Response {
        lazyInit()
        _delegate?.let {
            return it.intercept(chain)
        } ?: run {
            return chain.proceed(chain.request())
        }
    }

    private fun lazyInit() {
        if (_delegate == null) {
            synchronized(this) {
                if (_delegate == null) {
                    // Any missing or empty value returns without setting the delegate, so the next
                    // request tries again.
                    val appid = Parameters.getInstance().appid ?: return
                    if (appid.isEmpty()) return
                    val env = Env.getCurrentEnv() ?: return
                    val isPublication = env == Env.PUBLICATION
                    val token = Env.getConfig(env, "token") ?: return
                    if (token.isEmpty()) return
                    val context: Context = CoreComponent.appContext
                    _delegate = SnInterceptorFactory.create(context, appid, token, isPublication)

                }
            }
        }
    }


}
