/*
 * The entry point for host apps. A builder collects the invoice flag, state listener and contract.
 * launchBillingFlow stores the listener and callback in ListenerHolder, then starts
 * LauncherActivity with the purchase, flag and contract as extras. The sheet reads those extras as
 * its arguments and reports back through ListenerHolder, so each launch replaces what an earlier
 * launch stored.
 */
package com.zalrodor

import android.app.Activity
import android.content.Intent
import com.zalrodor.billing.purchase.Purchase
import com.zalrodor.client.BillingClientStateListener
import com.zalrodor.contract.Contract
import com.zalrodor.provider.core.future.Task
import com.zalrodor.provider.model.response.Receipt
import com.zalrodor.toolbox.ListenerHolder

class ZalroDorBillingClient private constructor(
    private val activity: Activity,
    private val showInvoice: Boolean,
    private val listener: BillingClientStateListener?,
    private val contract: Contract?
) {

    /**
     * Keeps the listener and the callback for the sheet, then opens it over the caller's activity.
     */
    fun launchBillingFlow(purchase: Purchase, callback: (Task<Receipt>) -> Unit) {
        ListenerHolder.billingClientStateListener = listener
        ListenerHolder.purchaseTask = callback
        // The purchase and contract travel as Serializable extras; a null contract is still put
        // under its key, with no value.
        activity.startActivity(
            Intent(activity, LauncherActivity::class.java)
                .putExtra("EXTRA_PURCHASE_REQUEST", purchase)
                .putExtra("EXTRA_SHOW_INVOICE", showInvoice)
                .putExtra("EXTRA_CONTRACT", contract)
        )
    }

    /**
     * Defaults are no invoice, no listener and no contract; each setter returns the builder for
     * chaining.
     */
    class Builder(private val activity: Activity) {
        private var showInvoice = false
        private var listener: BillingClientStateListener? = null
        private var contract: Contract? = null

        fun enableShowInvoice() = apply { showInvoice = true }

        fun setListener(listener: BillingClientStateListener) = apply { this.listener = listener }

        fun setContract(contract: Contract) = apply { this.contract = contract }

        fun build() = ZalroDorBillingClient(activity, showInvoice, listener, contract)
    }

    companion object {
        @JvmStatic
        fun newBuilder(activity: Activity) = Builder(activity)
    }
}
