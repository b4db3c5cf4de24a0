/*
 * Drives a checkout bottom sheet. checkoutPurchase loads either an authority checkout or SKU
 * details from the repository, then posts header details and a checkout result through one-shot
 * LiveData events. For direct and authority purchases it also opens a socket keyed by the tracking
 * key and starts an expiry timer. onActivityResult routes returned intents to a repeat checkout,
 * the payment-method selector or verification. Receipts from the socket and verification failures
 * both go through notifyPurchaseResult. onCleared tears down the timer, the socket and the stored
 * callback.
 */
package com.zalrodor.provider.viewModel

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.zalrodor.billing.purchase.AuthorityPurchase
import com.zalrodor.billing.purchase.DirectlyPurchase
import com.zalrodor.billing.purchase.Purchase
import com.zalrodor.billing.purchase.PurchaseType
import com.zalrodor.billing.purchase.SkuPurchase
import com.zalrodor.contract.Contract
import com.zalrodor.provider.core.bases.viewModel.ViewModel2
import com.zalrodor.provider.core.future.SingleLiveEvent
import com.zalrodor.provider.core.future.Task
import com.zalrodor.provider.core.model.Model
import com.zalrodor.provider.core.model.toBundle
import com.zalrodor.provider.model.response.AuthorityInfo
import com.zalrodor.provider.model.response.Receipt
import com.zalrodor.provider.model.response.SkuInfo
import com.zalrodor.provider.repository.AuthorityRepositoryImpl
import com.zalrodor.provider.repository.ZalroDorVerificationRepositoryImpl
import com.zalrodor.toolbox.ListenerHolder
import com.zalrodor.toolbox.Socket
import kotlinx.coroutines.launch
import java.util.Timer
import java.util.TimerTask

class MasterBottomSheetViewModel : ViewModel2() {
    private val repository: AuthorityRepositoryImpl = AuthorityRepositoryImpl()
    /**
     * Every event is published with postValue, because values come from the Timer thread, the
     * socket callback and coroutines, not only the main thread.
     */
    private val authorityTimerLiveData: SingleLiveEvent<Unit> = SingleLiveEvent()
    private val purchaseDetailsLiveData: SingleLiveEvent<Bundle> = SingleLiveEvent()
    private val responseMobilePaymentLiveData: SingleLiveEvent<Result<Receipt>> = SingleLiveEvent()
    private val paymentMethodSelectorLiveData: SingleLiveEvent<AuthorityInfo.PaymentProvider> = SingleLiveEvent()
    private val checkoutPurchaseLiveData: SingleLiveEvent<Result<Bundle>> = SingleLiveEvent()

    /**
     * Holds the pending expiry task so a later checkout can cancel the earlier countdown, and so
     * onCleared can cancel it too.
     */
    private var recoveryAuthorityJob: TimerTask? = null
    /**
     * Kept so a repeat checkout triggered by ACTION_SKU_AUTHORITY_RETRIEVED reuses the contract
     * from the first call.
     */
    private var contractProvider: Contract? = null
    /**
     * Only the SkuPurchase branch sets this, and nothing resets it; after it is set, later
     * checkouts in this view model report this type as the default payment method instead of their
     * own.
     */
    private var defaultPurchaseType: PurchaseType? = null
    private var socket: Socket? = null

    /**
     * Replaced on every onActivityResult call; called with true once verification has been
     * launched.
     */
    private var actionProgressingResult: ((Boolean) -> Unit)? = null

    // Fires the timer event once the authority's remaining time (in seconds) has passed.
    private fun startAuthorityTimer(duration: Long = 60L * 15) {
        val task = object : TimerTask() {
            override fun run() {
                authorityTimerLiveData.postValue(Unit)
            }
        }
        // The old task is cancelled before the new one is stored, so only the latest checkout can
        // fire the timer event.
        recoveryAuthorityJob?.cancel()
        recoveryAuthorityJob = task
        // The delay is in milliseconds, so the default of 900 seconds becomes 900000 ms.
        Timer().schedule(task, duration * 1000)
    }

    private fun addContractProvider(authorityInfo: AuthorityInfo) {
        // Does nothing unless a contract was supplied to checkoutPurchase and the authority
        // carries extraData.
        contractProvider?.let { contract ->
            if (authorityInfo.extraData != null) {
                authorityInfo.createContractProvider(contract.menu)
            }
        }
    }

    private fun connectToSocket(trackingKey: String?) {
        // Any earlier connection is closed first, so at most one socket is open per view model.
        socket?.close()
        // The socket is stored before connect so onCleared can close it. A null response is
        // ignored and the connection stays open. The first non-null response is turned into a
        // Receipt, reported as a success, and then the socket is closed.
        Socket(trackingKey).also { socket = it }.connect { receivedSocket, _, response ->
            if (response != null) {
                val receipt = Receipt().toDeserialize<Receipt>(response.toString())
                notifyPurchaseResult(Result.success(receipt))
                receivedSocket.close()
            }
        }
    }


    /**
     * Authority models add EXTRA_AUTHORITY and SKU models add EXTRA_SKU_ID. Any other Model still
     * posts an empty bundle.
     */
    private fun wrapPurchaseInfo(model: Model) {
        val bundle = Bundle().apply {
            when (model) {
                is AuthorityInfo -> {
                    putLong("EXTRA_AMOUNT", model.amount)
                    putString("EXTRA_MERCHANT_NAME", model.merchantInfo?.name)
                    putString("EXTRA_MERCHANT_AVATAR", model.merchantInfo?.avatar)
                    putString("EXTRA_DESCRIPTION", model.description)
                    putString("EXTRA_AUTHORITY", model.authority)
                }
                is SkuInfo -> {
                    putLong("EXTRA_AMOUNT", model.price)
                    putString("EXTRA_SKU_ID", model.skuId)
                    putString("EXTRA_MERCHANT_NAME", model.merchant?.name)
                    putString("EXTRA_MERCHANT_AVATAR", model.merchant?.avatar)
                    putString("EXTRA_DESCRIPTION", model.description)
                }
            }
        }
        purchaseDetailsLiveData.postValue(bundle)
    }

    /**
     * Returns the same LiveData at once; the result is posted later from the coroutine. Repository
     * failures and unsupported request types become a failure result. Only direct and authority
     * purchases start the socket and timer.
     */
    fun checkoutPurchase(purchaseRequest: Purchase, contractProvider: Contract?): LiveData<Result<Bundle>> {
        viewModelScope.launch {
            repository.setupContract(contractProvider)
            this@MasterBottomSheetViewModel.contractProvider = contractProvider
            try {
                val purchaseModel = when (purchaseRequest) {
                    is DirectlyPurchase, is AuthorityPurchase -> repository.checkout(purchaseRequest).also {
                        addContractProvider(it)
                        connectToSocket(it.tracingKey)
                        startAuthorityTimer(it.remainingTime)
                    }
                    is SkuPurchase -> {
                        defaultPurchaseType = purchaseRequest.type
                        repository.getSkuDetails(purchaseRequest)
                    }
                    else -> throw IllegalStateException()
                }
                wrapPurchaseInfo(purchaseModel)
                val bundle = purchaseModel.toBundle().apply {
                    // Records the simple class name of the request, for example "SkuPurchase".
                    putString("type", purchaseRequest::class.java.simpleName)
                    // Example: a SkuPurchase of type X stores X. A later AuthorityPurchase of type
                    // Y then still reports X's name here.
                    putString("EXTRA_DEFAULT_PAYMENT_METHOD", (defaultPurchaseType
                        ?: purchaseRequest.type).toName())
                }
                checkoutPurchaseLiveData.postValue(Result.success(bundle))
            } catch (exception: Exception) {
                checkoutPurchaseLiveData.postValue(Result.failure(exception))
            }
        }
        return checkoutPurchaseLiveData
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, action: ((Boolean) -> Unit)? = null) {
        // Stored before the null checks, so even a call with no data replaces the previous
        // callback.
        actionProgressingResult = action
        if (data == null) return
        val intentAction = data.action ?: return
        when (intentAction) {
            "ACTION_SKU_AUTHORITY_RETRIEVED" -> {
                val purchase: Purchase = data.getSerializableExtra("EXTRA_PURCHASE_REQUEST") as Purchase
                // Runs checkout again with the request carried in the intent and the contract
                // remembered from the previous checkout.
                checkoutPurchase(purchase, contractProvider)
            }
            "ACTION_PAYMENT_INVOKE" -> {
                invokePaymentMethodSelector(data.extras)
            }
            ACTION_MOBILE_PAYMENT_GATEWAY_MPG_RESULT,
            ACTION_MOBILE_PAYMENT_GATEWAY_CONTRACT_RESULT,
            ACTION_MOBILE_PAYMENT_GATEWAY_IPG_RESULT -> {
                verify(intentAction, data.data)
                // Called right away, before the launched verification has finished.
                actionProgressingResult?.invoke(true)
            }
        }
    }

    private fun invokePaymentMethodSelector(bundle: Bundle?) {
        // Returns silently when there are no extras or the payment method extra is absent.
        val paymentProvider: AuthorityInfo.PaymentProvider = bundle?.getSerializable("EXTRA_PAYMENT_METHOD") as AuthorityInfo.PaymentProvider?
            ?: return
        callDefaultPaymentMethodSelector(paymentProvider)
    }

    fun callDefaultPaymentMethodSelector(it: AuthorityInfo.PaymentProvider) {
        paymentMethodSelectorLiveData.postValue(it)
    }

    /**
     * Observers always receive the result. ListenerHolder's purchase task hears only about
     * successes.
     */
    fun notifyPurchaseResult(result: Result<Receipt>) {
        responseMobilePaymentLiveData.postValue(result)
        if (result.isSuccess) {
            ListenerHolder.purchaseTask?.invoke(Task.forSuccess(result.getOrNull()))
        }
    }

    private fun verify(action: String, data: Uri?) {
        viewModelScope.launch {
            // runCatching also catches a NumberFormatException from a non-numeric amount
            // parameter. A success is not posted here; receipts reach observers through the socket
            // path.
            val result = runCatching {
                VerificationAbstractFactory.verify(ZalroDorVerificationRepositoryImpl(), action, data)
            }
            result.exceptionOrNull()?.let { notifyPurchaseResult(Result.failure(it)) }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Releases the timer task and the socket, and drops the callback so the view model stops
        // holding a reference to the caller.
        recoveryAuthorityJob?.cancel()
        socket?.close()
        actionProgressingResult = null
    }

    class VerificationAbstractFactory {
        companion object {
            // Picks the verification call that matches the payment result action.
            suspend fun verify(repository: ZalroDorVerificationRepositoryImpl, action: String, uri: Uri?) {
                when (action) {
                    ACTION_MOBILE_PAYMENT_GATEWAY_CONTRACT_RESULT -> repository.verifyContract(uri)
                    // Missing id or token parameters become "0", and a missing amount becomes 0L.
                    ACTION_MOBILE_PAYMENT_GATEWAY_MPG_RESULT -> repository.verifyMpg(
                        uri?.getQueryParameter("id") ?: "0",
                        uri?.getQueryParameter("token") ?: "0",
                        uri?.getQueryParameter("amount")?.toLong() ?: 0L
                    )
                    ACTION_MOBILE_PAYMENT_GATEWAY_IPG_RESULT -> repository.verifyIpg("", 0, "")
                }
            }
        }
    }

    companion object {
        /**
         * These action strings are shared by onActivityResult routing and
         * VerificationAbstractFactory.
         */
        const val ACTION_MOBILE_PAYMENT_GATEWAY_MPG_RESULT = "com.zalrodor.provider.mpg.payment.result"
        const val ACTION_MOBILE_PAYMENT_GATEWAY_CONTRACT_RESULT = "com.zalrodor.provider.contract.payment.result"
        const val ACTION_MOBILE_PAYMENT_GATEWAY_IPG_RESULT = "com.zalrodor.provider.ipg.payment.result"
    }

    /**
     * Read-only views over the private events, so only this view model can post to them.
     */
    val headerDetailsEvent: LiveData<Bundle>
        get() = purchaseDetailsLiveData

    val timerEvent: LiveData<Unit>
        get() = authorityTimerLiveData

    val paymentMethodSelectorEvent: LiveData<AuthorityInfo.PaymentProvider>
        get() = paymentMethodSelectorLiveData

    val trackingResultPurchaseEvent: LiveData<Result<Receipt>>
        get() = responseMobilePaymentLiveData
}
