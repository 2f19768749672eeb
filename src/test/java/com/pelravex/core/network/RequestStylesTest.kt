/*
 * Checks the three ways of making a request: an AfCallback through await, an AfNetObserver on Rx
 * types, and the coroutine request helpers. Each must report success or failed with a code and
 * message. Success is seen in the biz stub's echoed query parameters, and failures are scripted by
 * queuing responses on the upload server.
 */
package com.pelravex.core.network

import com.pelravex.core.CoreComponent
import com.pelravex.core.network.coroutine.request
import com.pelravex.core.network.coroutine.requestMethod
import com.pelravex.core.network.rx.AfNetObserver
import java.net.InetAddress
import java.net.ServerSocket
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class RequestStylesTest {
    private val agent = RetrofitAgent.INSTANCE
    private val biz get() = agent.bizService<EchoApi>()
    private val upload get() = agent.uploadService<EchoApi>()

    @Before
    fun setUp() {
        CoreComponent.setParams(TestBackend.params())
    }

    private fun answer(response: MockResponse) = TestBackend.upload.enqueue(response)
    private fun answer(body: String) = answer(MockResponse().setBody(body))
    /**
     * The body has a non-zero dm_error, which the tests expect to reach failed with 7 as the code
     * and error_msg as the message.
     */
    private val refused = "{\"dm_error\":7,\"error_msg\":\"refused\"}"

    @Test
    fun callbackGetsSuccessOrFailedForEachKindOfResult() {
        assertNotNull(biz.call("u").await().data!!["uid"])

        answer(refused)
        // The HTTP status is 200, yet a non-zero dm_error in the envelope is still reported
        // through failed.
        upload.call(null).await().let { assertEquals(7, it.code); assertEquals("refused", it.msg) }
        answer(MockResponse().setResponseCode(500))
        // A 500 gives the HTTP code and its reason phrase "Server Error" as the message, with no
        // throwable passed to the callback.
        upload.call(null).await().let { assertEquals(500, it.code); assertEquals("Server Error", it.msg); assertNull(it.error) }
        answer(MockResponse().setResponseCode(204))
        // A 204 has no body to read, which is reported as SERVER_DATA_ERROR with the message
        // "server data error".
        upload.call(null).await().let { assertEquals(Error.Code.SERVER_DATA_ERROR, it.code); assertEquals("server data error", it.msg) }
        // The extra closing brace makes the body malformed JSON, which is reported as
        // JSON_EXCEPTION.
        answer("{\"dm_error\":0}}")
        assertEquals(Error.Code.JSON_EXCEPTION, upload.call(null).await().code)

        // A free port is bound and then released at once, so nothing is expected to listen there
        // when the request is made, giving a connection failure.
        val closedPort = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { it.localPort }
        // newBuilder keeps the BIZ Retrofit's client and converters but points it at the closed
        // port.
        val unreachable = agent.getRetrofit(HostType.BIZ).newBuilder().baseUrl("http://127.0.0.1:$closedPort/")
            .build().create(EchoApi::class.java)
        unreachable.call(null).await().let { assertEquals(Error.Code.CONNECTION, it.code); assertNotNull(it.error) }
        // Across these failing calls, the test expects exactly four warnings logged under the
        // AhNetwork tag.
        assertEquals(4, ShadowLog.getLogsForTag("AhNetwork").size)
    }

    private class RxOutcome : AfNetObserver<Echo>() {
        var data: Echo? = null
        var code: Int? = null
        var msg: String? = null
        override fun success(data: Echo?) { this.data = data }
        override fun failed(code: Int, msg: String, error: Throwable?) { this.code = code; this.msg = msg }
    }

    @Test
    fun rxObserverGetsSuccessOrFailed() {
        // blockingSubscribe runs each Rx type to the end on this thread, so the observer's fields
        // are filled when they are read.
        val single = RxOutcome().also { biz.single().blockingSubscribe(it) }
        val maybe = RxOutcome().also { biz.maybe().blockingSubscribe(it) }
        val observable = RxOutcome().also { biz.observable().blockingSubscribe(it) }
        listOf(single, maybe, observable).forEach { assertEquals(listOf(TestBackend.APPID), it.data!!["ik_appid"]) }

        answer(refused)
        RxOutcome().also { upload.single().blockingSubscribe(it) }.let { assertEquals(7, it.code); assertEquals("refused", it.msg) }
        answer(MockResponse().setResponseCode(500))
        // A 500 reaches failed with code 500 on a Maybe as well.
        assertEquals(500, RxOutcome().also { upload.maybe().blockingSubscribe(it) }.code)
    }

    @Test
    fun coroutineRequestGetsSuccessOrFailed() = runBlocking {
        var data: Echo? = null
        // requestMethod builds the request, onSuccess and onFailed attach handlers, and the
        // trailing () invokes it.
        biz.requestMethod { suspended() }.onSuccess { data = it }.onFailed { _, _, _ -> data = null }()
        assertEquals(listOf(TestBackend.APPID), data!!["ik_appid"])

        var failed: Triple<Int, String, Throwable?>? = null
        answer(refused)
        // request takes the suspend call, a success handler (null here) and a failure lambda.
        upload.request({ suspended() }, null) { code, msg, e -> failed = Triple(code, msg, e) }
        assertEquals(Triple(7, "refused", null), failed)
        answer(MockResponse().setResponseCode(500))
        upload.requestMethod { suspended() }.onSuccess { failed = null }.onFailed { code, msg, e -> failed = Triple(code, msg, e) }()
        assertEquals(500, failed!!.first)
        // For an HTTP error status, the throwable handed to onFailed is Retrofit's HttpException.
        assertTrue(failed!!.third is HttpException)

        var goneOn = false
        // UNDISPATCHED starts the body at once on this thread, so it is already suspended in
        // awaitCancellation when cancelAndJoin runs.
        launch(start = CoroutineStart.UNDISPATCHED) {
            upload.requestMethod<EchoApi, Echo> { awaitCancellation() }.onFailed { _, _, _ -> goneOn = true }()
            goneOn = true
        }.cancelAndJoin()
        // goneOn stays false: cancellation neither calls onFailed nor lets the line after the
        // request run.
        assertFalse(goneOn)
    }
}
