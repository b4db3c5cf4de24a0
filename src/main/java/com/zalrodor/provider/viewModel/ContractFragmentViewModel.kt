/*
 * Gives the UI a contract's wallet list and wallet transfers. Each call runs its repository work
 * on an IO coroutine and returns a new LiveData that receives at most one Result. getWallets turns
 * the repository's JSON text into a Wallet array with Gson, and transfer passes an index and
 * authority through. A companion extension builds the factory that supplies the Contract.
 */
package com.zalrodor.provider.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.zalrodor.contract.Contract
import com.zalrodor.contract.Wallet
import com.zalrodor.contract.conectivity.ContractRepositoryImpl
import com.zalrodor.provider.core.bases.viewModel.ViewModel2
import io.appmetrica.analytics.impl.rp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ContractFragmentViewModel(contract: Contract) : ViewModel2() {
    /**
     * The repository is built once from the constructor's Contract, so both calls use the same
     * contract.
     */
    private val repository = ContractRepositoryImpl(contract)
    fun getWallets(): LiveData<Result<Array<Wallet>>> {
        val result = MutableLiveData<Result<Array<Wallet>>>()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response: String = repository.getWalletList()
                // The TypeToken lets Gson read a top-level JSON array, and a parse error reaches
                // the same catch as a repository error.
                val wallets = GsonBuilder().create()
                    .fromJson<Array<Wallet>>(response, object : TypeToken<Array<Wallet>>() {}.type)
                // postValue is used because this code runs off the main thread.
                result.postValue(Result.success(wallets))
            } catch (e: Exception) {
                e.printStackTrace()
                result.postValue(Result.failure(e))
            }
        }
        return result
    }

    fun transfer(index: Int?, authority: String?): LiveData<Result<Boolean>> {
        val result = MutableLiveData<Result<Boolean>>()
        CoroutineScope(Dispatchers.IO).launch {
            // When either argument is null the coroutine stops here, so the returned LiveData
            // never receives a value.
            if (index == null || authority == null){
                rp.x("Index or Authority is Null.")
                return@launch
            }

            try {
                repository.transfer(index, authority)
                result.postValue(Result.success(true))
            } catch (e: Exception) {
                e.printStackTrace()
                result.postValue(Result.failure(e))
            }
        }
        return result
    }

    companion object
}

fun ContractFragmentViewModel.Companion.createWalletViewModel(contract: Contract): ViewModelProvider.Factory {
    return object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The factory ignores modelClass and returns a view model bound to the captured
            // contract.
            return ContractFragmentViewModel(contract) as T
        }
    }
}
