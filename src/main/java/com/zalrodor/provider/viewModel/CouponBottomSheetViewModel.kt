/*
 * Checks a coupon code for a product through the SKU coupon repository on an IO coroutine and
 * returns a LiveData that receives one Result.
 */
package com.zalrodor.provider.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zalrodor.billing.sku.SkuCoupon
import com.zalrodor.provider.core.bases.viewModel.ViewModel2
import com.zalrodor.provider.repository.SkuCouponRepositoryImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CouponBottomSheetViewModel : ViewModel2() {
    private val repository = SkuCouponRepositoryImpl()
    fun validate(productId: String, coupon: String): LiveData<Result<SkuCoupon?>> {
        val result = MutableLiveData<Result<SkuCoupon?>>()
        CoroutineScope(Dispatchers.IO).launch {
            // runCatching turns a throwable from validate into a failed Result instead of letting
            // it escape the coroutine.
            val response = runCatching { repository.validate(productId, coupon) }
            // A thrown error is posted as a failure.
            if (response.exceptionOrNull() != null) result.postValue(Result.failure(response.exceptionOrNull()!!))
            // Only one of the two posts runs per call, and a successful check may still carry a
            // null SkuCoupon.
            if (response.isSuccess) result.postValue(Result.success(response.getOrNull()))
        }
        return result
    }
}
