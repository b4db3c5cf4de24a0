/*
 * A process-wide holder written by launchBillingFlow; both fields stay null until a launch, and
 * each launch overwrites them.
 */
package com.zalrodor.toolbox

import com.zalrodor.client.BillingClientStateListener
import com.zalrodor.provider.core.future.Task
import com.zalrodor.provider.model.response.Receipt

/** What the billing client's caller handed in, for the screens that report to it. */
object ListenerHolder {
    var billingClientStateListener: BillingClientStateListener? = null
    var purchaseTask: ((Task<Receipt>) -> Unit)? = null
}
