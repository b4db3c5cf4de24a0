/*
 * Fetches card payment info through ShetabRepositoryImpl. It passes a digest of the app's signing
 * certificate, read through ZalroDorCoreProvider's stored context.
 */
package com.zalrodor.provider.viewModel

import android.content.pm.PackageManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zalrodor.provider.core.ZalroDorCoreProvider
import com.zalrodor.provider.core.bases.viewModel.ViewModel2
import com.zalrodor.provider.model.response.ShetabResponse
import com.zalrodor.provider.repository.ShetabRepositoryImpl
import kotlinx.coroutines.launch
import java.security.MessageDigest

class ShetabPaymentViewModel : ViewModel2() {
    private val repository = ShetabRepositoryImpl()

    /** Asks the gateway for the card payment of this authority, signed with the app's fingerprint. */
    fun pay(authority: String): LiveData<Result<ShetabResponse>> {
        // Each call returns its own LiveData, posted once when the coroutine finishes; runCatching
        // turns any thrown error into a failed Result.
        val result = MutableLiveData<Result<ShetabResponse>>()
        viewModelScope.launch {
            result.postValue(runCatching { repository.getPaymentInfo(authority, fingerprint()) })
        }
        return result
    }

    // SHA-256 of the app's signing certificate, empty when the app has none.
    @Suppress("DEPRECATION")
    private fun fingerprint(): String = runCatching {
        // Any failure here, including a missing context or no signatures, falls through to
        // getOrDefault.
        val context = ZalroDorCoreProvider.weakReference?.get()!!
        val signature = context.packageManager
            .getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures!!.first()
        // Only the first signature is used. Each digest byte becomes two uppercase hex digits
        // joined by colons, so bytes 0x0A and 0xFF give "0A:FF".
        MessageDigest.getInstance("SHA-256").digest(signature.toByteArray()).joinToString(":") { "%02X".format(it) }
    }.getOrDefault("")
}
