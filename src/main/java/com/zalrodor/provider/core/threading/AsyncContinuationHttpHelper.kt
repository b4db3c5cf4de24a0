/*
 * Continuation adapter that reports each resumption once through onResult, either as a value with
 * a null error or as null with the thrown error, using Dispatchers.IO as its context.
 */
package com.zalrodor.provider.core.threading

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.Dispatchers

abstract class AsyncContinuationHttpHelper<T> : Continuation<T> {

    override val context: CoroutineContext get() = Dispatchers.IO

    override fun resumeWith(result: Result<T>) {

        if (result.isSuccess) onResult(result.getOrNull(), null)

        result.exceptionOrNull()?.let {
            onResult(null, it)
        }

    }

    abstract fun onResult(result: T?, error: Throwable?)
}
