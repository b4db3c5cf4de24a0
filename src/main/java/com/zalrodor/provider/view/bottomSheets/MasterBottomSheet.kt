/*
 * Runs a payment checkout inside a bottom sheet. Its arguments supply a purchase, an invoice flag
 * and an optional contract, and the view model starts checkout from them. LiveData events from the
 * view model then drive child fragments into the header and payment containers. Four of these
 * events are observed through MasterBottomSheetObserver instances built with indexes 0 to 3. The
 * companion's static functions take the sheet as a target, so outside code can reach its private
 * handlers. Errors from checkout and from tracking both go to onException, and several exits end
 * by finishing the host activity.
 */
package com.zalrodor.provider.view.bottomSheets

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.zalrodor.billing.purchase.Purchase
import com.zalrodor.contract.Contract
import com.zalrodor.provider.R
import com.zalrodor.provider.core.model.EXTRA_SERIALIZED_OBJECT
import com.zalrodor.provider.core.model.toDeserialize
import com.zalrodor.provider.model.response.AuthorityInfo
import com.zalrodor.provider.view.fragments.PaymentHeaderFragment
import com.zalrodor.provider.view.fragments.ReceiptFragment
import com.zalrodor.provider.viewModel.MasterBottomSheetViewModel
import com.zalrodor.toolbox.SdkExceptionParser
import com.zalrodor.toolbox.beginTransactionAndCommit

internal class MasterBottomSheet : BaseBottomSheet() {

    /**
     * Null until onCreateView sets it; every use goes through ?., so a call made before then does
     * nothing.
     */
    private var viewModel: MasterBottomSheetViewModel? = null

    override fun getLayout(viewGroup: ViewGroup): Int = R.layout.bottomsheet_master

    override val forceDismiss: Boolean
        get() = true

    override fun onCreateView(view: View) {
        // A missing or non-Purchase argument throws here, while a missing or mistyped contract
        // just becomes null.
        val purchase = arguments?.getSerializable("EXTRA_PURCHASE_REQUEST") as Purchase
        val enableShowInvoice = arguments?.getBoolean("EXTRA_SHOW_INVOICE") ?: false
        val contract = arguments?.getSerializable("EXTRA_CONTRACT") as? Contract
        viewModel = ViewModelProvider(this).get(MasterBottomSheetViewModel::class.java)

        // Progress stays visible until a checkout result, a tracking result or some exception
        // types hide it; a null checkout result leaves it showing.
        fadeProgressVisible(true)
        checkout(purchase, contract)
        initTrackingPurchase(enableShowInvoice)
        initPaymentMethodProviderSelector()
        initTimer()
    }

    @SuppressLint("FragmentLiveDataObserve")
    private fun checkout(purchase: Purchase, contract: Contract?) {
        viewModel?.checkoutPurchase(purchase, contract)?.observe(viewLifecycleOwner, MasterBottomSheetObserver(this, 0))
        showHeaderFragment()
    }

    @SuppressLint("FragmentLiveDataObserve")
    private fun showHeaderFragment() {
        viewModel?.headerDetailsEvent?.observe(viewLifecycleOwner, MasterBottomSheetObserver(this, 1))
    }

    private fun initPaymentMethodProviderSelector() {
        viewModel?.paymentMethodSelectorEvent?.observe(viewLifecycleOwner, MasterBottomSheetObserver(this, 2))
    }

    private fun initTimer() {
        // Bound to the fragment's own lifecycle rather than the view's, unlike the other observers
        // here.
        viewModel?.timerEvent?.observe(this, MasterBottomSheetObserver(this, 3))
    }

    private fun onPaymentProviderSelected(paymentProvider: AuthorityInfo.PaymentProvider) {
        // Writes into the sheet's own arguments, so the bundle handed to the factory carries the
        // chosen provider under EXTRA_SERIALIZED_OBJECT.
        arguments?.putString(EXTRA_SERIALIZED_OBJECT, paymentProvider.toSerialize())
        FragmentPaymentProviderAbstractFactory.get(
            paymentProvider.provider, arguments
        ).also {
            beginTransactionAndCommit(
                childFragmentManager, R.id.payment_container, it, true
            )
        }
    }

    private fun initTrackingPurchase(enableShowInvoice: Boolean) {
        // Results are handled while the view is started; one that arrives while it is stopped waits
        // for its start. A failed result goes to onException and stops the elvis chain.
        viewModel?.trackingResultPurchaseEvent?.observe(viewLifecycleOwner) { result ->
            result.exceptionOrNull()?.let { onException(it) } ?: result.getOrThrow().apply {
                // On success progress is hidden; with the invoice flag the receipt replaces the
                // payment content, otherwise the host activity ends.
                fadeProgressVisible(false)
                if (enableShowInvoice)
                    beginTransactionAndCommit(
                        childFragmentManager,
                        R.id.payment_container,
                        ReceiptFragment.newInstance(this),
                        false
                    )
                else activity?.finish()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Skips the default state saving.
    }

    private fun onTimerFinished(unit: Unit) {
        // Allows dismissal even after state was saved; onDestroy then finishes the activity as
        // well.
        dismissAllowingStateLoss()
    }

    private fun invokeDefaultPaymentMethodProviderSelector(bundle: Bundle) {
        val serObj = bundle.getString(EXTRA_SERIALIZED_OBJECT)
        // Returns without a call when the bundle has no serialized object or no method that both
        // matches the default name and is available. Example: with default "A" and methods [A
        // unavailable, B, A available], firstOrNull picks the third.
        val provider = serObj?.let {
            it.toDeserialize(AuthorityInfo::class.java)
        }?.paymentMethods?.firstOrNull {
            it.provider == bundle.getString(EXTRA_DEFAULT_PAYMENT_METHOD) && it.isAvailable
        } ?: return

        viewModel?.callDefaultPaymentMethodSelector(provider)
    }

    private fun onException(throwable: Throwable) {
        val sdkException = SdkExceptionParser().parse(throwable)
        Toast.makeText(context, sdkException.zalroDorLocalMessage, Toast.LENGTH_LONG).show()

        // OauthAccessDenied and NOKTransaction only hide progress and keep the sheet open, an
        // invalid session dismisses the sheet, and any other type finishes the host activity; the
        // toast shows in every case.
        when (sdkException.type) {
            "OauthAccessDenied"
            -> fadeProgressVisible(false)

            "NOKTransaction"
            -> fadeProgressVisible(false)

            "TransactionInvalidSession"
            -> dismissAllowingStateLoss()

            else -> activity?.finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Results without an intent are dropped; the view model's callback decides whether
        // progress shows.
        intent?.apply {
            viewModel?.onActivityResult(requestCode, resultCode, this) {
                fadeProgressVisible(it)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Every destruction of the sheet, including the dismissals above, also finishes the host
        // activity.
        activity?.finish()
    }

    internal companion object {

        const val EXTRA_DEFAULT_PAYMENT_METHOD: String = "EXTRA_DEFAULT_PAYMENT_METHOD"

        @JvmStatic
        fun onCheckoutResult(target: MasterBottomSheet, result: Result<Bundle>?) = target.run {
            // A null result returns before progress is hidden.
            result ?: return@run
            fadeProgressVisible(false)
            if (result.exceptionOrNull() != null)
                // A failed result goes to onException and skips fragment setup entirely.
                return@run onException(result.exceptionOrNull()!!)

            result.getOrThrow().run {
                // A missing type reaches the factory as an empty string; the same bundle becomes
                // the fragment's arguments and then feeds the default-method lookup.
                val type = getString("type") ?: ""
                val fragment = FragmentPurchaseAbstractFactory.get(type)
                fragment.arguments = this
                beginTransactionAndCommit(
                    childFragmentManager, R.id.payment_container, fragment
                )
                invokeDefaultPaymentMethodProviderSelector(this)
            }
        }

        @JvmStatic
        fun showHeaderFragment(target: MasterBottomSheet, bundle: Bundle) = target.run {
            // An existing header found by tag only refreshes its authority from the bundle; apply
            // returns that non-null fragment, so the elvis branch creates a new header only when
            // none is found.
            childFragmentManager.findFragmentByTag(PaymentHeaderFragment.NAME)
                ?.apply { (this as PaymentHeaderFragment).invalidateAuthority(bundle.getString("EXTRA_AUTHORITY")) }
                ?: run {
                    val fragment = PaymentHeaderFragment().apply { arguments = bundle }
                    beginTransactionAndCommit(
                        childFragmentManager, R.id.header_container, fragment
                    )
                }
        }

        @JvmStatic
        fun onPaymentProviderSelected(target: MasterBottomSheet, provider: AuthorityInfo.PaymentProvider) =
            target.onPaymentProviderSelected(provider)

        @JvmStatic
        fun onTimerFinished(target: MasterBottomSheet, unit: Unit) = target.onTimerFinished(unit)
    }

}
