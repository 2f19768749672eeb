/*
 * Carries a failure code and message, and Code and Msg hold the fixed pairs that the network layer
 * reports.
 */
package com.pelravex.core.network

/**
 * These negative codes stay apart from the positive HTTP status codes that pass through the same
 * code field.
 */
class Error(val code: Int, val msg: String) {
    object Code {
        const val COMMON = -100
        const val DNS = -101
        const val CONNECTION = -102
        const val SSL = -103
        const val IO = -104
        const val JSON_EXCEPTION = -201
        const val SERVER_DATA_ERROR = -202
    }

    object Msg {
        const val COMMON = "NetWork Error!"
        const val DNS = "DNS failed! The IP address of a host could not be determined."
        const val CONNECTION = "Socket connection exception"
        const val SSL = "Https SSL exception"
        const val JSON_EXCEPTION = "json parse exception! please check network response data"
        const val SERVER_DATA_ERROR = "server data error"
    }
}
