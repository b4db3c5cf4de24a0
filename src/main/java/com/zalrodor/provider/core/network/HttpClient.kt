/*
 * Runs HTTP calls through OkHttp as suspend functions and pins the remote endpoint's certificates.
 * asGet and asPost store a Get or Post in the shared method field and then call get(), which
 * builds a pinned client with 30-second timeouts and suspends until the callback-based call
 * finishes. Successful bodies pass through the Deserializer and the optional Interceptor before
 * being returned; failures become exceptions, and a registered HttpClientCallback is also
 * notified.
 */
package com.zalrodor.provider.core.network

import android.content.Context
import com.zalrodor.provider.core.ZalroDorCoreProvider
import com.zalrodor.provider.core.bases.DefaultDeserializer
import com.zalrodor.provider.core.model.toSerialize
import com.zalrodor.provider.core.network.methods.Get
import com.zalrodor.provider.core.network.methods.Method
import com.zalrodor.provider.core.network.methods.Post
import com.zalrodor.provider.core.network.responses.HttpException
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.CertificatePinner
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class HttpClient(
    private val context: Context? = ZalroDorCoreProvider.weakReference?.get(),
    private var method: Method? = null,
) : ISSLCertificatePinning, HttpMethod {
    private val client: OkHttpClient = OkHttpClient()

    private var callback: HttpClientCallback? = null
    private var interceptor: Interceptor? = null
    var deserializer: Deserializer = DefaultDeserializer()

    override suspend fun asGet(url: String, header: HashMap<String, String>?): Response? {
        this.method = Get(url)
        method?.header = header
        return get()
    }

    override suspend fun asPost(
        url: String,
        body: String,
        header: HashMap<String, String>?
    ): Response? {
        this.method = Post(url, body)
        method?.header = header
        return get()
    }

    override suspend fun asPost(
        url: String,
        body: Map<String, Any?>,
        header: HashMap<String, String>?
    ): Response? = asPost(url, body.toSerialize(), header)

    /**
     * Uses the method field, set by the constructor or by the last asGet or asPost call; if none
     * is set, it throws.
     */
    suspend fun get(): Response = method?.let { get(it) } ?: throw Exception("Method is Null")

    suspend fun get(method: Method): Response {
        // Derives a new client from the shared base client on every call, so the pinner and
        // timeouts apply to this request only.
        val okHttpClient =
            client.newBuilder()
                .certificatePinner(getX509certificaterRemoteEndpoint())
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build()
        return okHttpClient.newCall(method.build()).await()
    }

    private suspend fun Call.await(): Response = suspendCancellableCoroutine { continuation ->
        val responseCallback = object : Callback {
            override fun onFailure(call: Call, e: IOException) {

                // IO failures resume the coroutine with the interceptor's replacement throwable,
                // or with the original one when there is no interceptor or it returns null; after
                // that the callback gets code 400.
                continuation.resumeWithException(
                    interceptor?.throwable(e) ?: e
                )
                callback?.onFailure(400, e.message)
            }

            override fun onResponse(call: Call, response: Response) {
                // Reads and consumes the body once; both branches reuse this raw text.
                val rawBody = response.asRaw()
                if (response.code in 200..299) {
                    val deserializedBody = deserializer.deserialize(rawBody)
                    // Rebuilds the response with the deserialized text as its body, so the
                    // returned response can still be read after asRaw consumed the original.
                    val deserializedResponse = response.body(deserializedBody)
                    continuation.resume(
                        interceptor?.execute(deserializedResponse) ?: deserializedResponse,
                    )
                    // The callback gets code 200 for any 2xx status, and only after the coroutine
                    // has been resumed.
                    callback?.onSuccess(200, deserializedBody)
                } else {
                    // For non-2xx statuses the callback is notified first, then the coroutine
                    // fails with an HttpException carrying the status and the raw body.
                    callback?.onFailure(response.code, rawBody)
                    continuation.resumeWithException(
                        interceptor?.throwable(HttpException(response.code, rawBody))
                            ?: HttpException(response.code, rawBody)
                    )
                }
            }
        }
        enqueue(responseCallback)
    }

    // Replaces the response body with the given content, keeping the original media type.
    private fun Response.body(content: String): Response =
        newBuilder().body(content.toResponseBody(body?.contentType())).build()

    fun withInterceptor(interceptor: Interceptor?) = apply {
        this.interceptor = interceptor
    }


    override fun getX509certificaterRemoteEndpoint(): CertificatePinner {
        return CertificatePinner.Builder().apply {
            add("gateway.example", "sha256/wSos11wUfwKnbBBbm/lGRRAoJ4tmDEurPxAjj5NGTtI=")
            add("gateway.example", "sha256/4a6cPehI7OG6cuDZka5NDZ7FR8a60d3auda+sKfg4Ng=")
            add("gateway.example", "sha256/x4QzPSC810K5/cMjb05Qm4k3Bw5zBn4lTdO/nEW/Td4=")
        }.build()
    }

    fun withDeserializer(deserializer: Deserializer) = apply {
        this.deserializer = deserializer
    }

    /**
     * The result reaches only the callback, a failure also as onException; nothing is returned to
     * the caller.
     */
    fun get(callback: HttpClientCallback) {
        // Stores the callback so the await handlers can notify it; get() then uses whichever
        // method is already set.
        this.callback = callback
        GlobalScope.launch {
            try {
                get()
            } catch (e: Exception) {
                callback.onException(e)
            }
        }
    }
}
