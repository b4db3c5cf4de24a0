package com.zalrodor.provider.core.network

import okhttp3.Response

/**
 * Header maps default to null, so callers may omit them.
 */
interface HttpMethod {
    suspend fun asGet(url: String, header: HashMap<String, String>? = null): Response?
    suspend fun asPost(url: String, body: String, header: HashMap<String, String>? = null): Response?
    suspend fun asPost(
        url: String,
        body: Map<String, Any?>,
        header: HashMap<String, String>? = null
    ): Response?
}
