package com.pelravex.core.logger

import android.util.Log

/**
 * The library's logger; warnings go to android.util.Log.
 */
object ALog {
    @JvmStatic
    @JvmOverloads
    fun w(tag: String, msg: String, throwable: Throwable? = null) {
        Log.w(tag, msg, throwable)
    }
}
