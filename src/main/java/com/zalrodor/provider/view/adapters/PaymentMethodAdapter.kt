/*
 * Shows payment providers on top of the generic Adapter, each with an icon loaded from item.icon,
 * a title and a description.
 */
package com.zalrodor.provider.view.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.zalrodor.billing.purchase.PurchaseType
import com.zalrodor.provider.R
import com.zalrodor.provider.core.view.load
import com.zalrodor.provider.model.response.AuthorityInfo
import com.zalrodor.toolbox.clearTint

class PaymentMethodAdapter(methods: List<AuthorityInfo.PaymentProvider>) :
    Adapter<AuthorityInfo.PaymentProvider, PaymentMethodAdapter.PaymentMethodViewHolder>(methods.toTypedArray()) {

    override fun getLayout() = R.layout.item_payment_method

    override fun onBind(vh: PaymentMethodViewHolder, item: AuthorityInfo.PaymentProvider, position: Int) = vh.run {
        imgMethod.load(item.icon, true)
        // clearTint is called only when the provider string equals the contract purchase type's
        // name; all other icons keep whatever tint they have.
        if (item.provider == PurchaseType.CONTRACT.toName()) {
            imgMethod.clearTint()
        }
        txtTitle.text = item.title
        txtSubtext.text = item.description
    }

    /**
     * This is a nested class rather than an inner one, because it reads no adapter state.
     */
    class PaymentMethodViewHolder(v: View) : ViewHolder(v) {
        val txtTitle: TextView = v.findViewById(R.id.txt_title)
        val txtSubtext: TextView = v.findViewById(R.id.txt_subtext)
        val imgMethod: AppCompatImageView = v.findViewById(R.id.img_method)
    }

    override fun onCreateVH(view: View, parent: ViewGroup, viewType: Int) = PaymentMethodViewHolder(view)
}
