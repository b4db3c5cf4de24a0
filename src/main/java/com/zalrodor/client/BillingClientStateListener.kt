/*
 * The callback a host app registers through the billing client's builder.
 */
package com.zalrodor.client

/** Hears the billing client's state, such as a gateway error. */
interface BillingClientStateListener {
    fun onClientSetupFinished(state: ClientState)
}
