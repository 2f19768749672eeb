/*
 * Checks RetrofitAgent's per-host services against TestBackend's servers and the common parameters
 * added to each request. It also checks when SnInterceptor builds its delegate. The servers are
 * shared by every test in the run, so request counts are compared before and after a call rather
 * than against fixed numbers.
 */
package com.pelravex.core.network

import com.pelravex.core.CoreComponent
import com.pelravex.core.env.Env
import com.pelravex.core.network.okhttp.SnInterceptor
import com.pelravex.core.parameters.Parameters
import com.pelravex.core.parameters.appid
import com.pelravex.core.parameters.uid
import okhttp3.Call
import okhttp3.Connection
import okhttp3.Interceptor
import okhttp3.mockwebserver.MockResponse
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    private val agent = RetrofitAgent.INSTANCE

    @Before
    fun setUp() {
        // Each test starts from TestBackend's params: APPID as appid, the biz and upload servers
        // as hosts, and no analytics host.
        CoreComponent.setParams(TestBackend.params())
    }

    @Test
    fun eachHostTypeReachesItsOwnHostAndAHostNeverGivenThrows() {
        // The counts are read first because earlier tests have already sent requests to the shared
        // servers.
        val biz = TestBackend.biz.requestCount
        val upload = TestBackend.upload.requestCount
        agent.bizService(EchoApi::class.java).call(null).execute()
        assertEquals(biz + 1, TestBackend.biz.requestCount)
        assertEquals(upload, TestBackend.upload.requestCount)
        // The upload server answers only from its queue, so a response is queued before the call
        // is made.
        TestBackend.upload.enqueue(MockResponse().setBody("{\"dm_error\":0}"))
        agent.uploadService<EchoApi>().call(null).execute()
        assertEquals(upload + 1, TestBackend.upload.requestCount)
        assertEquals(biz + 1, TestBackend.biz.requestCount)

        // The reified bizService and the Class form give back the same instance for one interface.
        assertSame(agent.bizService<EchoApi>(), agent.bizService(EchoApi::class.java))
        assertEquals(TestBackend.APPID, Parameters.getInstance().appid)
        // No analytics host was given in params, so asking for that service throws
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { agent.analyticsService<EchoApi>() }
    }

    @Test
    fun commonParametersAreAddedOnlyWhereTheUrlLacksThem() {
        // uid is set to u1 here, but the request passes uid=x in its URL. The expected "x" shows
        // an added parameter never overrides one the URL already has, while ik_appid, absent from
        // the URL, is still added.
        Parameters.getInstance().uid = "u1"
        val data = agent.bizService<EchoApi>().call("x").await().data!!
        assertEquals(listOf("x"), data["uid"])
        assertEquals(listOf(TestBackend.APPID), data["ik_appid"])
    }

    @Test
    fun snInterceptorPassesRequestsUntilAppidEnvAndTokenAreSet() {
        val sn = SnInterceptor()
        // _delegate is private, so it is read through reflection to see whether SnInterceptor has
        // built it.
        val delegate = SnInterceptor::class.java.getDeclaredField("_delegate").apply { isAccessible = true }
        val chain = PassChain()

        // With an empty appid, the interceptor passes the original request on unchanged and leaves
        // _delegate null.
        Parameters.getInstance().appid = ""
        sn.intercept(chain)
        assertSame(chain.request, chain.proceeded)
        assertNull(delegate.get(sn))

        Parameters.getInstance().appid = "sn-app"
        // init takes effect only once per process, and the token is put under whatever environment
        // is current, so this works whichever test set Env first.
        Env.init(Env.QA)
        Env.putConfig(Env.getCurrentEnv()!!, "token", "t1")
        // This is reset so the next assertion sees only what this second call passed to proceed.
        chain.proceeded = null
        sn.intercept(chain)
        assertSame(chain.request, chain.proceeded)
        assertNotNull(delegate.get(sn))
    }

    /** A chain that answers every request itself and remembers what it was given. */
    private class PassChain : Interceptor.Chain {
        /**
         * The request is fixed, and proceed records what it got and returns a bare 200, so no
         * network is touched.
         */
        val request = Request.Builder().url("http://127.0.0.1/echo").build()
        var proceeded: Request? = null

        override fun request() = request
        override fun proceed(request: Request): Response {
            proceeded = request
            return Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK").build()
        }
        override fun connection(): Connection? = null
        /**
         * The test passes only if SnInterceptor never asks this chain for its call, since this
         * throws.
         */
        override fun call(): Call = throw UnsupportedOperationException()
        override fun connectTimeoutMillis() = 0
        override fun withConnectTimeout(timeout: Int, unit: TimeUnit) = this
        override fun readTimeoutMillis() = 0
        override fun withReadTimeout(timeout: Int, unit: TimeUnit) = this
        override fun writeTimeoutMillis() = 0
        override fun withWriteTimeout(timeout: Int, unit: TimeUnit) = this
    }
}
