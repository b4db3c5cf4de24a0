/*
 * Shows a payment result as a full-screen fragment. Its layout comes from getLayout, and the
 * onCreateView hook fills it in from the arguments. newInstance writes the Receipt fields under
 * private keys, but only the status flag and the transaction id are read back here. The OK button
 * finishes the host activity.
 */
package com.zalrodor.provider.view.fragments

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.zalrodor.provider.R
import com.zalrodor.provider.core.view.ButtonProgress
import com.zalrodor.provider.core.view.fadeAnimation
import com.zalrodor.provider.model.response.Receipt
import com.zalrodor.toolbox.getCompactColor

internal class ReceiptFragment : BaseFragment() {

    override fun getLayout(viewGroup: ViewGroup): Int = R.layout.fragment_receipt

    /**
     * Looks up views through this.view, not the view parameter, so the fragment's view must
     * already be set when this runs or the !! assertions throw.
     */
    override fun onCreateView(view: View) {

        val transactionId = arguments?.getString(EXTRA_TRANSACTION_RECEIPT)


        // Defaults to the failure text, icon and red colour. A missing arguments bundle or a false
        // flag both leave them in place, since getBoolean then yields false.
        var textResult = getString(R.string.zp_sdk_status_false)
        var iconResult = R.drawable.ic_sdk_error
        var textColor = requireContext().getCompactColor(R.color.zp_color_red)

        if (arguments?.getBoolean(EXTRA_IS_OK_RECEIPT) == true) {
            textResult = getString(R.string.zp_sdk_status_true)
            iconResult = R.drawable.ic_sdk_ok
            textColor = requireContext().getCompactColor(R.color.zp_color_green)
        }

        this.view?.findViewById<AppCompatTextView>(R.id.txt_status)!!.apply {
            text = textResult
            setTextColor(textColor)
        }

        val imgState = this.view?.findViewById<AppCompatImageView>(R.id.img_status)!!
        imgState.setImageResource(iconResult)

        // Fades in the status icon after it is set.
        imgState.fadeAnimation(duration = 2000)

        this.view?.findViewById<AppCompatTextView>(R.id.txt_transaction)!!.run {
            // A null transaction id is rendered as the text null by the string template.
            text = "${getString(R.string.zp_sdk_receipt_transaction)} $transactionId"
        }
        this.view?.findViewById<ButtonProgress>(R.id.btn_ok)!!.setOnClickListener(FragmentClickListener(this, 2))
    }

    companion object {

        @JvmStatic
        fun onOkClick(target: ReceiptFragment, view: View) {
            // Finishes the host activity. Unlike the dialog version, there is no separate dismiss
            // step.
            target.activity?.finish()
        }

        fun newInstance(receipt: Receipt) = ReceiptFragment().apply {
            arguments = Bundle().apply {
                // Only an exact status of OK counts as success.
                putBoolean(EXTRA_IS_OK_RECEIPT, receipt.status == "OK")
                putString(EXTRA_NAME_RECEIPT, receipt.description)
                putLong(EXTRA_AMOUNT_RECEIPT, receipt.amount)
                putString(EXTRA_TRANSACTION_RECEIPT, receipt.transactionID)
                putString(EXTRA_DATE_RECEIPT, receipt.date)
            }
        }

        private const val EXTRA_IS_OK_RECEIPT = "EXTRA_IS_OK_RESULT"
        private const val EXTRA_NAME_RECEIPT = "EXTRA_NAME_RECEIPT"
        private const val EXTRA_AMOUNT_RECEIPT = "EXTRA_AMOUNT_RECEIPT"
        private const val EXTRA_TRANSACTION_RECEIPT = "EXTRA_TRANSACTION_RECEIPT"
        private const val EXTRA_DATE_RECEIPT = "EXTRA_DATE_RECEIPT"
    }
}
