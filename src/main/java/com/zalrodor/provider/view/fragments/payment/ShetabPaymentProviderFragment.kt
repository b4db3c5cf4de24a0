/*
 * Starts a Shetab payment for one provider authority and hands the gateway response to
 * ShetabRouter. onViewCreated deserializes the provider, fills the header and sets a rate-limited
 * listener on the pay button, and that listener starts the button's progress and requests payment.
 * The result goes to onShetabResult, which stops the progress and routes the response.
 */
package com.zalrodor.provider.view.fragments.payment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.zalrodor.provider.R
import com.zalrodor.provider.core.model.EXTRA_SERIALIZED_OBJECT
import com.zalrodor.provider.core.model.toDeserialize
import com.zalrodor.provider.core.view.ButtonProgress
import com.zalrodor.provider.core.view.OnClickRateLimitListener
import com.zalrodor.provider.core.view.load
import com.zalrodor.provider.model.response.AuthorityInfo
import com.zalrodor.provider.model.response.ShetabResponse
import com.zalrodor.provider.view.bottomSheets.BottomSheetResultObserver
import com.zalrodor.provider.viewModel.ShetabPaymentViewModel
import com.zalrodor.toolbox.ShetabRouter

class ShetabPaymentProviderFragment : BasePaymentProviderFragment() {
    override fun getLayout(viewGroup: ViewGroup?): Int {
        return R.layout.fragment_shetab_payment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so the same view model is returned while the fragment lives.
        val model = ViewModelProvider(this).get(ShetabPaymentViewModel::class.java)
        val provider = arguments?.getString(EXTRA_SERIALIZED_OBJECT)
            ?.toDeserialize(AuthorityInfo.PaymentProvider::class.java)
        headerView?.title = provider?.title
        headerView?.img?.load(
            "https://cdn.provider.example/sdk/assets/images/shetab.png",
            true
        )
        this.view?.findViewById<ButtonProgress>(R.id.btn_pay)!!.setOnClickListener(object : OnClickRateLimitListener {
            // The interval value passed with the click is not used here.
            override fun onClick(v: View?, interval: Int) {
                this@ShetabPaymentProviderFragment.view?.findViewById<ButtonProgress>(R.id.btn_pay)!!.startProgress()
                // No request is made without a provider or an authority. Otherwise the request is
                // observed through the view lifecycle, so updates stop once the view is destroyed.
                provider?.authority?.let { authority ->
                    model.pay(authority)
                        .observe(viewLifecycleOwner, BottomSheetResultObserver(this@ShetabPaymentProviderFragment, 2))
                }

            }

        })


    }

    companion object {
        @JvmStatic
        fun onShetabResult(target: ShetabPaymentProviderFragment, result: Result<ShetabResponse>?) {
            // Only a success stops the progress and routes the response, and a null or failed
            // result changes nothing here.
            result?.onSuccess { shetabResponse ->
                target.view?.findViewById<ButtonProgress>(R.id.btn_pay)!!.stopProgress()
                ShetabRouter(target.requireActivity()).apply(shetabResponse)
            }
        }
    }
}
