/*
 * Lists the wallets of a contract and pays from the one the user picks. onViewCreated reads the
 * contract and provider from the arguments, fills the header, shows the fade progress and starts
 * loading wallets, which onWalletsLoaded turns into the list. The pay button's listener carries
 * the provider, and onPayClicked derives the authority and callback from it for pay. The adapter
 * field is shared by these steps and stays null until wallets arrive, so an earlier click does
 * nothing.
 */
package com.zalrodor.provider.view.fragments.payment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.zalrodor.contract.Contract
import com.zalrodor.contract.Wallet
import com.zalrodor.provider.R
import com.zalrodor.provider.core.model.EXTRA_SERIALIZED_OBJECT
import com.zalrodor.provider.core.model.toSerialize
import com.zalrodor.provider.core.threading.newScope
import com.zalrodor.provider.core.view.ButtonProgress
import com.zalrodor.provider.core.view.load
import com.zalrodor.provider.model.response.AuthorityInfo
import com.zalrodor.provider.view.adapters.ContractAdapter
import com.zalrodor.provider.view.bottomSheets.BottomSheetClickListener
import com.zalrodor.provider.view.bottomSheets.BottomSheetResultObserver
import com.zalrodor.provider.view.fragments.setResult
import com.zalrodor.provider.viewModel.ContractFragmentViewModel
import com.zalrodor.provider.viewModel.MasterBottomSheetViewModel
import com.zalrodor.provider.viewModel.createWalletViewModel
import com.zalrodor.toolbox.clearTint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay

class ContractFragment : BasePaymentProviderFragment() {
    private lateinit var viewModel: ContractFragmentViewModel
    /**
     * Null until onWalletsLoaded succeeds; it also holds the wallet choice that onPayClicked
     * reads.
     */
    private var adapter: ContractAdapter? = null
    override fun getLayout(viewGroup: ViewGroup?): Int {
        return R.layout.fragment_contract_wallet_payment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The arguments must hold a Contract under this key, because a missing value makes the
        // cast to a non-null Contract throw.
        val contract = arguments?.getSerializable("EXTRA_CONTRACT") as Contract
        // Null when no serialized provider was passed, and handed to the click listener as is.
        val provider = arguments?.getString(EXTRA_SERIALIZED_OBJECT)
            ?.let {
                GsonBuilder().create().fromJson<AuthorityInfo.PaymentProvider>(
                    it,
                    object : TypeToken<AuthorityInfo.PaymentProvider>() {}.type
                )
            }
        viewModel = ContractFragmentViewModel.createWalletViewModel(contract)
            .create(ContractFragmentViewModel::class.java)
        // Falls back to the default logo when the contract menu or its image is absent.
        val imageUrl = contract.menu?.imageUri?.toString()
            ?: "https://cdn.provider.example/sdk/assets/images/logo.png"
        headerView?.title = contract.menu?.title
        headerView?.img?.let { img ->
            img.load(imageUrl, true)
            img.clearTint()
        }
        // Stays visible until onWalletsLoaded hides it after a successful load.
        fadeProgressVisible(true)
        viewModel.getWallets().observe(this, BottomSheetResultObserver(this, 1))
        this.view?.findViewById<ButtonProgress>(R.id.btn_pay)!!.setOnClickListener(BottomSheetClickListener(this, provider, 1))
    }


    private fun pay(wallet: Wallet?, authority: String?, verificationUrlCallback: String) {
        view?.findViewById<ButtonProgress>(R.id.btn_pay)!!.setProgressVisibility(true)
        // Disables the root view while the transfer runs.
        view?.isEnabled = false
        // A null wallet sends a null wallet id.
        viewModel.transfer(wallet?.walletId, authority)
            .observe(this) { result ->
                view?.findViewById<ButtonProgress>(R.id.btn_pay)!!.setProgressVisibility(false)
                val isSuccessful = result.isSuccess

                // The callback URI is returned whatever the transfer result, after a one-second
                // wait on the main thread.
                newScope(Dispatchers.Main) {
                    // brief pause before the result is handed back
                    delay(1000)
                    val intent = Intent(
                        MasterBottomSheetViewModel.ACTION_MOBILE_PAYMENT_GATEWAY_CONTRACT_RESULT,
                        Uri.parse(verificationUrlCallback)
                    )
                    setResult(intent)
                }
            }
    }

    companion object {
        @JvmStatic
        fun onWalletsLoaded(target: ContractFragment, result: Result<Array<Wallet>>?) = target.run {
            // A null result, a failure or a null array all take the else branch, which shows a
            // timeout toast and pops the fragment.
            result?.getOrNull()?.let {
                adapter = ContractAdapter(it)
                this@run.view?.findViewById<RecyclerView>(R.id.recycler_view)!!.adapter = adapter
                fadeProgressVisible(false)
            } ?: run {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.zp_sdk_error_timeout),
                    Toast.LENGTH_SHORT
                ).show()
                fragmentManager?.popBackStack()
            }
        }

        @JvmStatic
        fun onPayClicked(target: ContractFragment, provider: AuthorityInfo.PaymentProvider?, view: View) = target.run {
            // The click is ignored when there is no adapter or no chosen wallet.
            if (adapter?.lastSelectedWallet == null) return@run
            // Converts the provider's free-form data to Contract.Params by serializing it and
            // parsing it back, which yields the authority and callback URI that pay uses.
            val params = GsonBuilder().create().fromJson<Contract.Params>(
                provider?.data.toSerialize(),
                object : TypeToken<Contract.Params>() {}.type
            )

            val wallet = adapter?.lastSelectedWallet
            pay(wallet, params.authority, params.callback)
        }
    }
}
