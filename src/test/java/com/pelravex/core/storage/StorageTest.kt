/*
 * Checks that SpStorage, FileStorage and JetpackDataStore store values by name and read them back.
 * They must return the given default or null for absent keys and remove or clean what they hold.
 * FileStorage.ENCRYPT_DEFAULT must not leave the plain text on disk. Each test uses its own store
 * name, so it doesn't share data with the DEFAULT stores used elsewhere.
 */
package com.pelravex.core.storage

import android.content.Context
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StorageTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    data class Point(val x: Int, val name: String)

    @Test
    fun spStorageRoundTripsRemovesAndCleans() {
        val sp = SpStorage("test_sp", context)
        sp.saveString("s", "v")
        sp.saveInt("i", 3)
        sp.saveBoolean("b", true)
        sp.saveFloat("f", 1.5f)
        // saveObj stores a whole object, and a data class lets assertEquals compare it by field
        // values.
        sp.saveObj("o", Point(1, "p"))
        assertEquals("v", sp.getString("s"))
        assertEquals(3, sp.getInt("i", 0))
        assertTrue(sp.getBoolean("b", false))
        assertEquals(1.5f, sp.getFloat("f", 0f))
        assertEquals(Point(1, "p"), sp.getObj("o", Point::class.java))
        assertEquals(9, sp.getInt("absent", 9))
        // A missing int gives the default passed in, and a missing object gives null.
        assertNull(sp.getObj("absent", Point::class.java))

        sp.remove("s")
        assertEquals("d", sp.getString("s", "d"))
        // clean empties the store, so the int saved above reads back as the default 0.
        sp.clean()
        assertEquals(0, sp.getInt("i", 0))
    }

    @Test
    fun fileStorageRoundTripsAndEncryptsItsEncryptedFile() {
        val files = FileStorage("test_files", context)
        files.saveString("s", "v")
        files.saveObj("o", Point(2, "q"))
        assertEquals("v", files.getString("s"))
        assertEquals(Point(2, "q"), files.getObj("o", Point::class.java))
        assertEquals("d", files.getString("absent", "d"))

        val secret = "plain secret text"
        FileStorage.ENCRYPT_DEFAULT.saveString("secret", secret)
        assertEquals(secret, FileStorage.ENCRYPT_DEFAULT.getString("secret"))
        // The test expects ENCRYPT_DEFAULT to write each key as its own file in a pelravex_en
        // directory under dataDir.
        val written = File(File(context.dataDir, "pelravex_en"), "secret").readBytes()
        // ISO_8859_1 maps each byte to one char, so the plain text would show up as a substring if
        // it had been written raw.
        assertFalse(String(written, Charsets.ISO_8859_1).contains(secret))
    }

    @Test
    fun jetpackDataStoreRoundTripsAndCleans() {
        val store = JetpackDataStore.newInstance("test_datastore", context)
        store.saveString("s", "v")
        store.saveBoolean("b", true)
        store.saveInt("i", 3)
        store.saveFloat("f", 1.5f)
        store.saveLong("l", 4L)
        assertEquals("v", store.getString("s"))
        assertTrue(store.getBoolean("b", false))
        assertEquals(3, store.getInt("i", 0))
        assertEquals(1.5f, store.getFloat("f", 0f))
        assertEquals(4L, store.getLong("l", 0L))
        assertEquals(7L, store.getLong("absent", 7L))
        // A second instance under the same name reads what the first wrote, so values belong to
        // the name and not to one object.
        assertEquals("v", JetpackDataStore.newInstance("test_datastore", context).getString("s"))

        store.clean()
        assertNull(store.getString("s"))
        assertEquals(0, store.getInt("i", 0))
    }
}
