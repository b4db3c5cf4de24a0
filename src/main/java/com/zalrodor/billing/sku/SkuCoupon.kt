package com.zalrodor.billing.sku

/** A coupon code that the gateway accepted for a product, with the amount it takes off. */
class SkuCoupon(val discount: Long, val code: String)
