/*
 * Stand-in for the app's backend: its biz, upload and analytics servers can't be had here.
 * An okhttp3 mockwebserver Dispatcher, on 127.0.0.1 at a free port, that answers every request
 * in the AfResponse envelope {"dm_error":0,"error_msg":"","data":{…}}, data holding the query
 * parameters of the request as it arrived, each name with the list of its values.
 */
package com.pelravex.core.stubs

import com.google.gson.Gson
import java.net.InetAddress
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class BackendStub : Dispatcher() {

    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val data = url.queryParameterNames.associateWith { url.queryParameterValues(it) }
        val envelope = mapOf("dm_error" to 0, "error_msg" to "", "data" to data)
        return MockResponse()
            .setHeader("Content-Type", "application/json")
            .setBody(Gson().toJson(envelope))
    }

    companion object {
        fun start(): MockWebServer = MockWebServer().apply {
            dispatcher = BackendStub()
            start(InetAddress.getByName("127.0.0.1"), 0)
        }
    }
}
