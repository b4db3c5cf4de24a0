/*
 * Backs the product details form. getAuthority passes the form's fields to AuthorityRepositoryImpl
 * in a viewModelScope coroutine.
 */
package com.zalrodor.provider.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zalrodor.provider.core.bases.viewModel.ViewModel2
import com.zalrodor.provider.repository.AuthorityRepositoryImpl
import kotlinx.coroutines.launch

class SkuDetailsFragmentViewModel : ViewModel2() {
    private val repository = AuthorityRepositoryImpl()

    /** Asks the gateway for the product's authority with the form's values and the coupon's code. */
    fun getAuthority(
        id: String, name: String?, mobile: String?, email: String?, description: String?, coupon: String?
    ): LiveData<Result<String>> {
        // A fresh LiveData per call, posted once with the authority or the caught error; the work
        // is cancelled when the ViewModel is cleared.
        val result = MutableLiveData<Result<String>>()
        viewModelScope.launch {
            result.postValue(runCatching { repository.getSkuAuthority(id, name, mobile, email, description, coupon) })
        }
        return result
    }
}
