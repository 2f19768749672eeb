/*
 * Persists strings and Gson-serialized objects as one file per key under a directory inside the
 * app's data dir, passing bytes through a pluggable encoder on write and a decoder on read.
 * saveObj and getObj only wrap the string path with JSON. A Context must be supplied, by the
 * constructor or initDefault, before the first read or write, because the lazy directory reads it
 * then.
 */
package com.pelravex.core.storage

import android.content.Context
import androidx.annotation.WorkerThread
import com.pelravex.core.encrypt.AESUtils
import com.pelravex.core.gson.AfGson
import java.io.File
import okio.buffer
import okio.sink
import okio.source

/**
 * 文件存储
 *
 */
class FileStorage @JvmOverloads constructor(
    private val dirName: String = DEFAULT_DIR,
    context: Context? = null,
    private val encoder: (bytes:ByteArray) -> ByteArray = emptyCoder,
    private val decoder: (bytes:ByteArray) -> ByteArray = emptyCoder
) : AfStorage.ObjectStorage,
    AfStorage.StringStorage {

    companion object {
        private const val DEFAULT_DIR = "pelravex"

        @JvmStatic
        val DEFAULT: FileStorage by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            FileStorage(DEFAULT_DIR)
        }

        val ENCRYPT_DEFAULT: FileStorage by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            FileStorage(
                "pelravex_en",
                encoder = { srcBytes ->
                    AESUtils.encryptBytes(srcBytes, "YOUR_AES_KEY", "YOUR_AES_IV") ?: srcBytes
                },
                decoder = { encodedBytes ->
                    AESUtils.decryptBytes(encodedBytes, "YOUR_AES_KEY", "YOUR_AES_IV") ?: encodedBytes
                }
            )
        }

        @JvmStatic
        fun initDefault(context: Context) {
            // Both shared instances need a context here before use; dir is resolved only once, so
            // a context set later does not move it.
            DEFAULT.mContext = context
            ENCRYPT_DEFAULT.mContext = context
        }
    }

    private lateinit var mContext: Context

    private val dir: File by lazy {
        // Created on first access; this throws if mContext was never set.
        val dir = File(mContext.dataDir, dirName)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        dir
    }

    init {
        context?.let { mContext = it }
    }

    @WorkerThread
    override fun saveString(key: String, str: String) {
        val bytesEncoded: ByteArray = encoder(str.toByteArray())
        val sourceFile = File(dir, key)
        // Opens without append, so an existing file for this key is overwritten.
        val sink = sourceFile.sink().buffer()
        sink.write(bytesEncoded)
        sink.flush()
        sink.close()
    }

    @WorkerThread
    override fun getString(key: String, defaultValue: String?): String? {
        val sourceFile = File(dir, key)
        if (!sourceFile.exists())
            // Returns defaultValue only when no file exists; an empty file instead yields the
            // string decoded from zero bytes.
            return defaultValue

        val source = sourceFile.source()
        val bufferedSource = source.buffer()
        val bytesEncoded = bufferedSource.readByteArray()
        source.close()
        val bytesDecoded = decoder(bytesEncoded)
        return String(bytesDecoded)
    }

    @WorkerThread
    override fun saveObj(key: String, value: Any) {
        saveString(key, AfGson.get().toJson(value))
    }

    @WorkerThread
    override fun <T> getObj(key: String, clz: Class<T>): T? {
        return getString(key, null)?.let { content ->
            AfGson.get().fromJson(content, clz)
        }
    }
}
