/*
 * Each call builds a new standalone CoroutineScope on the given context, IO by default; the first
 * overload also launches block and returns its Job.
 */
package com.zalrodor.provider.core.threading

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun newScope(
    context: CoroutineContext = Dispatchers.IO,
    block: suspend CoroutineScope.() -> Unit
): Job = newScope(context).launch(block = block)

fun newScope(context: CoroutineContext = Dispatchers.IO): CoroutineScope =
    CoroutineScope(context)
