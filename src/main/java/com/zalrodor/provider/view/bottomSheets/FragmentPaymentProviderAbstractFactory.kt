/*
 * Turns a payment provider name into a new fragment for that provider and passes the caller's
 * bundle along as its arguments.
 */
package com.zalrodor.provider.view.bottomSheets

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zalrodor.billing.purchase.PurchaseType
import com.zalrodor.provider.view.fragments.payment.ContractFragment
import com.zalrodor.provider.view.fragments.payment.ShetabPaymentProviderFragment

abstract class FragmentPaymentProviderAbstractFactory {

    companion object {
        fun get(provider: String, bundle: Bundle?): Fragment {
            // Names are compared with PurchaseType.toName() of SHETAB and CONTRACT; any other
            // value throws IllegalStateException without a message.
            val fragment: Fragment = when (provider) {
                PurchaseType.SHETAB.toName() -> ShetabPaymentProviderFragment()
                PurchaseType.CONTRACT.toName() -> ContractFragment()
                else -> {
                    throw IllegalStateException()
                }
            }
            // A null bundle leaves the fragment with no arguments.
            fragment.arguments = bundle
            return fragment
        }
    }

}
