/*
 * Checks that the three DEFAULT storages each keep their own value, and that a biz request made
 * through RetrofitAgent carries appid, uid, smid and cv as query parameters. The backend stub
 * echoes every query parameter back as a list of its values, and that is what the assertions read.
 */
package com.pelravex.core.example

import com.pelravex.core.CoreComponent
import com.pelravex.core.network.EchoApi
import com.pelravex.core.network.RetrofitAgent
import com.pelravex.core.network.TestBackend
import com.pelravex.core.network.await
import com.pelravex.core.parameters.Parameters
import com.pelravex.core.parameters.cv
import com.pelravex.core.parameters.smid
import com.pelravex.core.parameters.uid
import com.pelravex.core.storage.FileStorage
import com.pelravex.core.storage.JetpackDataStore
import com.pelravex.core.storage.SpStorage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The example: the app's start finds CoreComponent, and a request carries the common parameters. */
@RunWith(RobolectricTestRunner::class)
class ExampleAppTest {

    @Test
    fun startsCoreComponentAndCallsTheBackend() {
        // The same key "k" goes to all three stores, so each reading back its own value shows they
        // don't share storage.
        SpStorage.DEFAULT.saveString("k", "sp")
        FileStorage.DEFAULT.saveString("k", "file")
        JetpackDataStore.DEFAULT.saveString("k", "datastore")
        assertEquals("sp", SpStorage.DEFAULT.getString("k"))
        assertEquals("file", FileStorage.DEFAULT.getString("k"))
        assertEquals("datastore", JetpackDataStore.DEFAULT.getString("k"))

        CoreComponent.setParams(TestBackend.params())
        Parameters.getInstance().apply { uid = "u1"; smid = "s1"; cv = "1.0" }
        // call(null) leaves uid out of the URL, since Retrofit drops null query values, so the uid
        // the backend sees comes from Parameters.
        val data = RetrofitAgent.INSTANCE.bizService<EchoApi>().call(null).await().data!!

        // The appid given through CoreComponent.setParams arrives under the name ik_appid.
        assertEquals(listOf(TestBackend.APPID), data["ik_appid"])
        assertEquals(listOf("u1"), data["uid"])
        assertEquals(listOf("s1"), data["smid"])
        assertEquals(listOf("1.0"), data["cv"])
    }
}
