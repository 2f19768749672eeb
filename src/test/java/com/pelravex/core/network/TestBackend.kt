package com.pelravex.core.network

import android.os.Looper
import com.pelravex.core.CoreParams
import com.pelravex.core.stubs.BackendStub
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.net.InetAddress
import okhttp3.mockwebserver.MockWebServer
import org.robolectric.Shadows.shadowOf
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

typealias Echo = Map<String, List<String>>

/** Retrofit keeps its first host per type for the run, so every test shares these servers. */
object TestBackend {
    const val APPID = "app-1"
    val biz = BackendStub.start()
    /** Answers what a test enqueues: errors, empty bodies, broken JSON. */
    val upload = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }

    /** The analytics host is never given. */
    fun params(): CoreParams = CoreParams().withAppid(APPID)
        .withHttpParams(biz.url("/").toString(), upload.url("/").toString(), null)
}

interface EchoApi {
    @GET("echo")
    fun call(@Query("uid") uid: String?): Call<AfResponse<Echo>>

    @GET("echo")
    fun single(): Single<AfResponse<Echo>>

    @GET("echo")
    fun maybe(): Maybe<AfResponse<Echo>>

    @GET("echo")
    fun observable(): Observable<AfResponse<Echo>>

    @GET("echo")
    suspend fun suspended(): AfResponse<Echo?>
}

/** What one request reported: the data on success, or the failed arguments. */
class Outcome<T> : AfCallback<T>() {
    var done = false
    var data: T? = null
    var code: Int? = null
    var msg: String? = null
    var error: Throwable? = null

    override fun success(data: T?) {
        this.data = data
        done = true
    }

    override fun failed(code: Int, msg: String, error: Throwable?) {
        this.code = code
        this.msg = msg
        this.error = error
        done = true
    }
}

/** Enqueues the call and idles the main looper until its callback has run. */
fun <T> Call<AfResponse<T>>.await(): Outcome<T> {
    val outcome = Outcome<T>()
    enqueue(outcome)
    val end = System.currentTimeMillis() + 10_000
    while (!outcome.done && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    return outcome
}
