/*
 * Adds common query parameters to each outgoing request URL, then passes the rebuilt request down
 * the OkHttp chain. Values come from the shared Parameters singleton: ik_appid first, then smid,
 * uid and cv. Each is appended only when its value is non-null and the URL does not already carry
 * that name, so values set by the caller win.
 */
package com.pelravex.core.network.okhttp

import com.pelravex.core.parameters.Parameters
import com.pelravex.core.parameters.appid
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 描述：用于在网络请求前添加必要的公共参数
 */
class ParamsInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Names are read from the original URL, so a parameter the caller already set is never
        // overwritten or added twice.
        val existQueryNames = chain.request().url.queryParameterNames
        val urlBuilder = chain.request().url.newBuilder()

        val appid = Parameters.getInstance().appid
        // The URL key is ik_appid, but the value is stored under appid.
        if (!existQueryNames.contains("ik_appid") && appid != null) {
            urlBuilder.addQueryParameter("ik_appid", appid)
        }

        addCommonParams(urlBuilder, existQueryNames, listOf("smid", "uid", "cv"))

        val request = chain.request().newBuilder()
                .url(urlBuilder.build())
                .build()
        return chain.proceed(request)
    }


    private fun addCommonParams(urlBuilder: HttpUrl.Builder, existQueryNames: Set<String>, keys: List<String>) {
        keys.forEach {
            // Only a null value skips the key; an empty string is still appended.
            Parameters.getInstance().get(it)?.let { value ->
                if (!existQueryNames.contains(it)) {
                    urlBuilder.addQueryParameter(it, value)
                }
            }
        }
    }
}
