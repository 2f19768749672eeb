/*
 * Registered through AutoService as an AppLifecycleAware so a lifecycle host can discover it. On
 * app start it keeps the application context and initialises the three storage backends. setParams
 * builds the HTTP stack from a CoreParams.
 */
package com.pelravex.core

import android.content.Context

import androidx.annotation.RestrictTo

import com.pelravex.core.lifecycle.AppLifecycleAware
import com.pelravex.core.network.RetrofitAgent
import com.pelravex.core.network.okhttp.ParamsInterceptor
import com.pelravex.core.network.okhttp.SnInterceptor
import com.pelravex.core.parameters.Parameters
import com.pelravex.core.parameters.appid
import com.pelravex.core.storage.FileStorage
import com.pelravex.core.storage.JetpackDataStore
import com.pelravex.core.storage.SpStorage
import com.google.auto.service.AutoService

import kotlin.jvm.JvmStatic

import okhttp3.OkHttpClient

@AutoService(AppLifecycleAware::class)
class CoreComponent : AppLifecycleAware {

    override fun onAppStart(appContext: Context) {
        // appContext is lateinit, so reading it before onAppStart has run throws.
        Companion.appContext = appContext
        SpStorage.initDefault(appContext)
        FileStorage.initDefault(appContext)
        JetpackDataStore.initDefault(appContext)
    }

    override fun onForeground() {
    }

    override fun onBackground() {
    }

    companion object {
        @RestrictTo(RestrictTo.Scope.LIBRARY)
        internal lateinit var appContext: Context

        @JvmStatic
        fun setParams(params: CoreParams) {
            Parameters.getInstance().appid = params.appid
            // ParamsInterceptor is added before SnInterceptor, so OkHttp runs it first on each
            // request.
            val client = OkHttpClient.Builder()
                .addInterceptor(ParamsInterceptor())
                .addInterceptor(SnInterceptor())
                .build()
            // When httpParams is null, all three hosts are passed as null.
            RetrofitAgent.INSTANCE.init(
                client, params.httpParams?.bizUrlHost,
                params.httpParams?.uploadUrlHost, params.httpParams?.analyticsUrlHost
            )
        }
    }

}
