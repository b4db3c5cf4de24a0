/*
 * Checks a coupon code for a product with one POST. It reads meta.discount_amount from the reply
 * as a Long and wraps it with the code in a SkuCoupon.
 */
package com.zalrodor.provider.repository

import com.zalrodor.billing.sku.SkuCoupon
import com.zalrodor.provider.API
import com.zalrodor.provider.core.network.HttpClient
import com.zalrodor.provider.core.network.serialize
import com.zalrodor.provider.core.repository.IRepository

class SkuCouponRepositoryImpl : IRepository {

    internal suspend fun validate(productId: String, code: String): SkuCoupon {
        val map = mapOf("product_id" to productId, "code" to code)
        // If meta or discount_amount is missing from the reply, the Gson accessors fail and no
        // SkuCoupon is built.
        val discount = HttpClient().apply { withInterceptor(this@SkuCouponRepositoryImpl) }
                .asPost(API.Sku.SKU_VALIDATION_COUPON, map)
                .serialize().asJsonObject.getAsJsonObject("meta").getAsJsonPrimitive("discount_amount").asLong
        return SkuCoupon(discount, code)
    }

}
