/*
 * Lists the payment methods of an AuthorityInfo deserialized from the arguments and reports a
 * tapped method to the host through setResult, with action ACTION_PAYMENT_INVOKE and the chosen
 * provider as an extra.
 */
package com.zalrodor.provider.view.fragments

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrodor.provider.R
import com.zalrodor.provider.core.model.EXTRA_SERIALIZED_OBJECT
import com.zalrodor.provider.core.model.toDeserialize
import com.zalrodor.provider.model.response.AuthorityInfo
import com.zalrodor.provider.view.adapters.Adapter
import com.zalrodor.provider.view.adapters.OnClickItemListener
import com.zalrodor.provider.view.adapters.PaymentMethodAdapter

internal class PaymentMethodsFragment: BaseFragment() {

    companion object {

        internal const val ACTION_PAYMENT_INVOKE = "ACTION_PAYMENT_INVOKE"
        internal const val EXTRA_PAYMENT_METHOD = "EXTRA_PAYMENT_METHOD"
    }

    private fun initView(authorityInfo: AuthorityInfo?) {
        // Searched from the fragment's root view, which contains the content view added by
        // BaseFragment; view is already set because this runs from onViewCreated.
        val recyclerView : RecyclerView? = this.view?.findViewById(R.id.recycler_view)
        // Null when authorityInfo or its paymentMethods is null, and the RecyclerView then gets no
        // adapter.
        val paymentAdapter : Adapter<AuthorityInfo.PaymentProvider, PaymentMethodAdapter.PaymentMethodViewHolder>? = authorityInfo?.paymentMethods?.let { PaymentMethodAdapter(it) }

        paymentAdapter?.onClickItemListener = object : OnClickItemListener<AuthorityInfo.PaymentProvider>{
            override fun onClick(item: AuthorityInfo.PaymentProvider, view: View, position: Int) {
                // The provider item goes into the intent whole; setResult then adds the fragment
                // name and passes the intent on to mutableTask.
                Intent().apply {
                    action = ACTION_PAYMENT_INVOKE
                    putExtra(EXTRA_PAYMENT_METHOD, item)
                }.also { this@PaymentMethodsFragment.setResult(it) }
            }
        }

        // A vertical linear list is set even when no adapter exists.
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = paymentAdapter
    }

    override fun getLayout(viewGroup: ViewGroup?) = R.layout.fragment_payment_methods

    override fun onCreateView(view: View) {
        // A missing argument leaves authorityInfo null, which gives an empty list.
        val serialized = arguments?.getString(EXTRA_SERIALIZED_OBJECT)
        val authorityInfo = serialized?.toDeserialize(AuthorityInfo::class.java)

        this.initView(authorityInfo)
    }
}
