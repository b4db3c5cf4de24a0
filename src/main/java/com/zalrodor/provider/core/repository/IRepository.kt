/*
 * Default repository behavior: responses and throwables pass through unchanged, plus call, which
 * runs work against a fresh HttpClient with this repository as interceptor.
 */
package com.zalrodor.provider.core.repository

import com.zalrodor.provider.core.network.HttpClient
import com.zalrodor.provider.core.network.Interceptor
import com.zalrodor.provider.core.threading.newScope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

import okhttp3.Response

interface IRepository : Interceptor {

    /**
     * A getter, so each access builds a new, unrelated scope.
     */
    val repositoryScope: CoroutineScope get() = newScope(Dispatchers.IO)

    override fun execute(oldResponse: Response) = oldResponse

    override fun throwable(oldThrowable: Throwable) = oldThrowable

}

fun <T> IRepository.call(action: HttpClient.() -> T): T {
    val httpClient = HttpClient()
    httpClient.withInterceptor(this)
    return action(httpClient)
}
