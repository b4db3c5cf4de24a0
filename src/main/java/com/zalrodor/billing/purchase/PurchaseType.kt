/*
 * Payment method kinds; toName gives "shetab" for SHETAB on any device locale.
 */
package com.zalrodor.billing.purchase

import java.util.Locale

enum class PurchaseType {
    SHETAB, CONTRACT, ALL;

    /** The provider name that the gateway's payment methods carry, lower-cased like theirs. */
    fun toName(): String = name.lowercase(Locale.ROOT)
}
