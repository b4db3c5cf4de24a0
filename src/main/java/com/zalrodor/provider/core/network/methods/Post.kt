/*
 * POST request that reuses Method's URL and headers and sends its body as JSON.
 */
package com.zalrodor.provider.core.network.methods

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class Post(
    url: String,
    val body: String
) : Method(url) {
    override fun build(): Request {
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        // method is "POST" here, derived from the class name.
        return super.build().newBuilder().method(method, body.toRequestBody(mediaType)).build()
    }
}
