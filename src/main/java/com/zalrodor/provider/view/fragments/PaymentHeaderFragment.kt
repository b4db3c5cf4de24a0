/*
 * Shows the payment summary: after BaseFragment hands over the content view, onCreateView binds
 * the text and image views and fillData fills them from argument extras for authority, merchant,
 * description, amount and avatar. Callers can later refresh the amount with
 * invalidateAmountWithDiscount and the authority with invalidateAuthority; onAuthorityClicked
 * copies the shown authority to the clipboard without its '#'.
 */
package com.zalrodor.provider.view.fragments

import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.zalrodor.provider.R
import com.zalrodor.provider.core.view.Font
import com.zalrodor.provider.core.view.toCurrency
import com.zalrodor.provider.view.customView.TwiceImageView
import com.zalrodor.toolbox.copyToClipboard
import com.zalrodor.toolbox.setFont
import com.zalrodor.toolbox.toHidden

internal class PaymentHeaderFragment : BaseFragment() {

    lateinit var txtName: TextView
    private lateinit var txtAuthority: TextView
    private lateinit var txtDescription: TextView
    private lateinit var txtMerchantName: TextView
    private lateinit var txtAmount: TextView
    private lateinit var txtDiscount: TextView
    private lateinit var  imgMerchant: TwiceImageView

    companion object {
        internal const val NAME = "PaymentHeaderFragment"

        @JvmStatic
        fun onAuthorityClicked(target: PaymentHeaderFragment, view: View) = target.run {
                // Undoes the '#' added in invalidateAuthority, so '#12345' is copied as '12345'.
                val authority = txtAuthority.text.toString().replace("#","")
                authority.copyToClipboard(view.context)
              Toast.makeText(
                    view.context,
                    this.getText(R.string.zp_sdk_authority_clipboard),
                    Toast.LENGTH_SHORT
                ).show()
        }
    }

    override fun getLayout(viewGroup: ViewGroup?) = R.layout.fragment_payment_details

    override fun onCreateView(view: View) {
        txtAuthority = view.findViewById(R.id.txt_authority)
        txtName = view.findViewById(R.id.txt_name)
        txtDescription = view.findViewById(R.id.txt_description)
        txtMerchantName = view.findViewById(R.id.txt_name_of_merchant)
        imgMerchant = view.findViewById(R.id.img_merchant)
        txtAmount = view.findViewById(R.id.txt_amount)
        txtDiscount = view.findViewById(R.id.txt_discount)


        fillData()
    }

    private fun fillData() {
        invalidateAuthority(getArguments()?.getString("EXTRA_AUTHORITY"))
        txtMerchantName.text = getArguments()?.getString("EXTRA_MERCHANT_NAME")
        txtDescription.text = getArguments()?.getString("EXTRA_DESCRIPTION")
        // Bundle.getLong gives 0 for a missing key; with no arguments at all the text becomes
        // null.
        txtAmount.text = getArguments()?.getLong("EXTRA_AMOUNT")?.toCurrency(getString(R.string.zp_sdk_toman))
        // The host app's own icon is passed to load together with the avatar URL.
        val storeLogo = requireContext().packageManager.getApplicationIcon(requireContext().packageName)
        val strImage = "https:" + getArguments()?.getString("EXTRA_MERCHANT_AVATAR")
        imgMerchant.load(strImage,storeLogo)
        this.txtAuthority.setFont(Font.Bold)
        this.txtName.setFont(Font.Bold)
    }

    /**
     * With no discount the discount view is hidden and the full amount shown; otherwise amount
     * 50000 and discount 10000 show 50000 struck through without the label and 40000 with it.
     */
    fun invalidateAmountWithDiscount(discountAmount: Long?){
        val amount = getArguments()?.getLong("EXTRA_AMOUNT")
        val label = getString(R.string.zp_sdk_toman)
        if (discountAmount == null) {
            txtDiscount.toHidden(true)
            txtAmount.text = getArguments()?.getLong("EXTRA_AMOUNT")?.toCurrency(label)
        } else {
            val finalPrice = amount?.minus(discountAmount)
            txtDiscount.text = amount?.toCurrency()
            // The OR keeps existing paint flags and only adds the strike-through.
            txtDiscount.paintFlags = txtDiscount.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            txtDiscount.toHidden(false)
            txtAmount.text = finalPrice?.toCurrency(label)
        }
    }

    fun invalidateAuthority(authority: String?) {
        // Without an authority the SKU id is shown instead and no click listener is attached.
        if (authority == null) {
            val sku = getArguments()?.getString("EXTRA_SKU_ID")
            this.txtAuthority.text = sku
        } else {
            // Removes every 'A', then leading zeros: 'A0000012345' becomes '#12345'.
            this.txtAuthority.text =
                "#${authority.replace("A", "").trimStart('0')}"
            this.txtAuthority.setOnClickListener(FragmentClickListener(this, 0))
        }
    }
}
