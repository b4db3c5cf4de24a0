@file:JvmName("ContractFragmentViewModelKt")

package com.zalrodor.provider.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zalrodor.contract.Contract

fun ContractFragmentViewModel.Companion.createWalletViewModel(contract: Contract): ViewModelProvider.Factory {
    return object : ViewModelProvider.Factory {
        /**
         * The factory ignores modelClass and always builds ContractFragmentViewModel, so the cast
         * to T is unchecked.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ContractFragmentViewModel(contract) as T
        }
    }
}
