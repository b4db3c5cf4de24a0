/*
 * Groups the URLs the SDK calls into start-pay, link and payment gateway namespaces. Templated
 * URLs are lambdas that splice an identifier into the path.
 */
package com.zalrodor.provider

internal class API {
    object Contract {
        /**
         * For example, authority "A1" gives .../StartPay/A1/Zpl?response=json.
         */
        val START_PAY_LOCALIZATION_CONTRACT: (String) -> String = { authority ->
            "https://payment.zalrodor.com/pg/StartPay/$authority/Zpl?response=json"
        }
    }

    object Sku {
        /**
         * Builds the same URL as SKU_DETAILS; only the argument name differs.
         */
        val SKU_AUTHORITY: (String) -> String = { clickId ->
            "https://zarinp.al/api/v4/zarinLink/$clickId.json"
        }
        val SKU_DETAILS: (String) -> String = { token ->
            "https://zarinp.al/api/v4/zarinLink/$token.json"
        }
        const val SKU_VALIDATION_COUPON = "https://zarinp.al/pg/v4/checkout/CouponInquiry.json"
        const val SKU_QUERY_URL = "https://zarinp.al/pg/v4/checkout/PurchaseHistory.json"
    }

    internal class ZalroDor {
        companion object {
            /**
             * Private prefix shared by the checkout lambdas below; the request and verify
             * constants use other hosts.
             */
            private const val API_BASE_URL = "https://next.zalrodor.com/pg/v4"

            const val PAYMENT_REQUEST_URL = "https://www.zalrodor.com/pg/rest/WebGate/PaymentRequest.json"
            const val NEW_PAYMENT_REQUEST_URL = "https://api.zalrodor.com/pg/v4/payment/request.json"
            const val VERIFICATION_URL = "https://api.zalrodor.com/pg/v4/payment/verify.json"

            const val IC_ZALRODOR = "https://cdn.zalrodor.com/sdk/assets/images/zalrodor.png"
            const val IC_SHETAB = "https://cdn.zalrodor.com/sdk/assets/images/shetab.png"

            val LOGO: (String) -> String = {
                "https://cdn.zalrodor.com/logos/banks/80x80/$it.png"
            }

            val AUTHORITY_CHECKOUT: (String) -> String = {
                "$API_BASE_URL/checkout/$it.json"
            }

            /**
             * Takes no argument, so callers must invoke it: PAY_VIA_CARD() gives API_BASE_URL plus
             * /checkout/payByCard.json.
             */
            val PAY_VIA_CARD = {
                "$API_BASE_URL/checkout/payByCard.json"
            }

            val SHETAB_VERIFICATION = {
                "$API_BASE_URL/checkout/VerificationMpg.json"
            }
        }
    }
}
