/*
 * Picks the first fragment of a purchase flow from a purchase-type string and builds a new
 * instance on every call.
 */
package com.zalrodor.provider.view.bottomSheets

import androidx.fragment.app.Fragment
import com.zalrodor.provider.view.fragments.PaymentMethodsFragment
import com.zalrodor.provider.view.fragments.SkuDetailsFragment

abstract class FragmentPurchaseAbstractFactory {

    companion object {
        private val directPurchase = "DirectlyPurchase"
        private val authorityPurchase = "AuthorityPurchase"
        private val skuPurchase = "SkuPurchase"
        fun get(type: String): Fragment = when (type) {
            // Direct and authority purchases both open PaymentMethodsFragment; only skuPurchase
            // opens SkuDetailsFragment.
            directPurchase -> PaymentMethodsFragment()
            authorityPurchase -> PaymentMethodsFragment()
            skuPurchase -> SkuDetailsFragment()
            else -> {
                // Matching is exact and case-sensitive, so any other string throws.
                throw IllegalStateException()
            }
        }
    }

}
