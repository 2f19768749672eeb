/*
 * Builds and caches Retrofit service proxies for three host types through one shared, lazily
 * created instance. init must run first: it stores the shared OkHttpClient and each given base
 * URL, with a trailing slash added. A service lookup then creates one Retrofit per host type on
 * first use and one proxy per interface class, and later lookups return the cached proxy.
 */
package com.pelravex.core.network

import android.util.ArrayMap
import com.pelravex.core.gson.AfGson
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitAgent private constructor() {

    private lateinit var okHttpClient: OkHttpClient
    /**
     * Keyed first by host type, then by service interface class.
     */
    private val serviceCache = ArrayMap<String, ArrayMap<Class<*>, Any>>()
    private val retrofitClients = ArrayMap<String, Retrofit>()
    private val urlHostMap = ArrayMap<String, String>()


    /**
     * A null host leaves any earlier value for that host type in place.
     */
    fun init(okHttpClient: OkHttpClient, bizHost: String?, uploadHost: String?, analyticsHost: String?) {
        this.okHttpClient = okHttpClient
        bizHost?.let {
            urlHostMap[HostType.BIZ] = it.amendUrl()
        }
        uploadHost?.let {
            urlHostMap[HostType.UPLOAD] = it.amendUrl()
        }
        analyticsHost?.let {
            urlHostMap[HostType.ANALYTICS] = it.amendUrl()
        }
    }

    fun <T : Any> bizService(clz: Class<T>): T = getService(clz, HostType.BIZ)

    inline fun <reified T : Any> bizService() = bizService(T::class.java)

    fun <T : Any> uploadService(clz: Class<T>): T = getService(clz, HostType.UPLOAD)

    inline fun <reified T : Any> uploadService() = uploadService(T::class.java)

    fun <T : Any> analyticsService(clz: Class<T>): T = getService(clz, HostType.ANALYTICS)

    inline fun <reified T : Any> analyticsService() = analyticsService(T::class.java)

    /**
     * The lock keeps concurrent first lookups of the same class from each creating a proxy and
     * overwriting the other.
     */
    @Synchronized
    private fun <T : Any> getService(clz: Class<T>, type: String): T {
        // The inner map for a host type is created on its first lookup.
        if (serviceCache[type] == null) {
            serviceCache[type] = ArrayMap()
        }
        val typedServices = serviceCache[type]!!
        if (typedServices[clz] == null) {
            typedServices[clz] = getRetrofit(type).create(clz)
        }
        @Suppress("UNCHECKED_CAST")
        return typedServices[clz] as T
    }

    /**
     * Public and not synchronized on its own. Throws IllegalArgumentException if init gave no base
     * URL for this host type, and the lateinit client throws if init was never called.
     */
    fun getRetrofit(hostType: String): Retrofit {
        var retrofit = retrofitClients[hostType]
        if (retrofit == null) {
            val hostUrl = urlHostMap[hostType] ?: throw IllegalArgumentException("please set url host of $hostType")
            retrofit = Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(hostUrl)
                    .addConverterFactory(GsonConverterFactory.create(AfGson.get()))
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .build()
            retrofitClients[hostType] = retrofit
        }
        return retrofit
    }

    private fun String.amendUrl(): String {
        // Retrofit rejects base URLs without a trailing slash, so "a/b" becomes "a/b/".
        if (!endsWith("/")) {
            return "$this/"
        }
        return this
    }

    companion object {
        @JvmStatic
        val INSTANCE by lazy {
            RetrofitAgent()
        }
    }
}
