/*
 * An immutable holder built only through forSuccess; its result may be null.
 */
package com.zalrodor.provider.core.future

/** A finished piece of work and its result. */
class Task<T> private constructor(val result: T?) {
    companion object {
        @JvmStatic
        fun <T> forSuccess(result: T?): Task<T> = Task(result)
    }
}
