/*
 * Holds a single listener: setting a new one replaces the old, and invoking before any listener is
 * set drops the result.
 */
package com.zalrodor.provider.core.future

/** A result that is handed to its completion listener when it is set. */
class MutableTask<T> {
    private var listener: ((T) -> Unit)? = null

    fun setCompletionTaskListener(listener: (T) -> Unit) {
        this.listener = listener
    }

    operator fun invoke(result: T) {
        listener?.invoke(result)
    }
}
