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
            val response = runCatching { repository.validate(productId, coupon) }
            // A thrown error becomes success(null), so observers never see a failure and cannot
            // tell it apart from a null result.
            if (response.exceptionOrNull() != null) result.postValue(Result.success(null))
            // Exactly one of these two posts runs per call.
            if (response.isSuccess) result.postValue(Result.success(response.getOrNull()))
        }
        return result
    }
}
