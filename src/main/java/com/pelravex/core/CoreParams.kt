/*
 * A fluent holder for the values that setParams reads. Each with-method sets one field and returns
 * the same instance, so calls can be chained.
 */
package com.pelravex.core

class CoreParams {
    class HttpParams(
        val bizUrlHost: String?,
        val uploadUrlHost: String?,
        val analyticsUrlHost: String?
    )

    var httpParams: HttpParams? = null

    var appid: String = ""

    fun withAppid(appid: String): CoreParams {
        this.appid = appid;
        return this
    }

    fun withHttpParams(bizUrlHost: String?, uploadUrlHost: String?, analyticsUrlHost: String?): CoreParams {
        // Wraps the three hosts in a new HttpParams and delegates to the overload below.
        return withHttpParams(HttpParams(bizUrlHost, uploadUrlHost, analyticsUrlHost))
    }

    fun withHttpParams(httpParam: HttpParams?): CoreParams {
        httpParams = httpParam;
        return this
    }
}
