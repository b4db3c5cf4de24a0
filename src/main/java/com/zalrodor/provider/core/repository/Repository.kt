/*
 * Callback-based loader: enqueue sends a GET, or a POST when body is non-null, through HttpClient
 * with this object as callback. Success bodies become T via getDeserialize, and failure bodies
 * become a ZException.
 */
package com.zalrodor.provider.core.repository

import android.content.Context

import com.zalrodor.provider.core.network.HttpClient
import com.zalrodor.provider.core.network.HttpClientCallback
import com.zalrodor.provider.core.network.methods.Get
import com.zalrodor.provider.core.network.methods.Post

import org.json.JSONObject

@Deprecated("Repository class is Deprecated")
abstract class Repository<T>(
    var context: Context,
    var URL: String,
) : HttpClientCallback {

    open val body: String? get() = null
    open val authorization: String? get() = null
    open val header: HashMap<String, String> get() = HashMap()

    /**
     * Set by enqueue; onFailure or onSuccess running before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var callback: RepositoryCallback<T>
    private lateinit var httpClient: HttpClient

    open fun enqueue(callback: RepositoryCallback<T>) {
        val method = if (body != null) Post(URL, body!!) else Get(URL)
        method.header = header
        val authorization = this.authorization
        if (authorization != null) {
            // Writes into the map just assigned; the default header getter returns a fresh map, so
            // nothing carries over between calls.
            method.header?.put("Authorization", authorization)
        }
        this.callback = callback
        this.httpClient = HttpClient(context, method)
        this.httpClient.get(this)
    }

    override fun onException(ex: Exception) {
        ex.printStackTrace()
    }

    override fun onFailure(code: Int, body: String?) {
        callback.onFailure(ZException.buildThrowable(body))
    }

    override fun onSuccess(code: Int, body: String?) {
        // A non-JSON body throws JSONException here; {"data":{"id":1}} reaches getDeserialize as
        // {"id":1}, while {"id":1} passes unchanged.
        var dataJsonObject = JSONObject(body)
        // Unwrap the "data" envelope when present
        if (dataJsonObject.has("data"))
            dataJsonObject = (dataJsonObject.getJSONObject("data")) ?: dataJsonObject

        getDeserialize(dataJsonObject.toString()).also { callback.onResponse(it) }
    }

    abstract fun getDeserialize(body: String?): T

}
