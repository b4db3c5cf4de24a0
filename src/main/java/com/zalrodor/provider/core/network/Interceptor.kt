/*
 * Hooks that can replace a successful response or a failure throwable.
 */
package com.zalrodor.provider.core.network

import okhttp3.Response

interface Interceptor {
    fun execute(oldResponse: Response): Response?
    fun throwable(oldThrowable: Throwable): Throwable?
}
