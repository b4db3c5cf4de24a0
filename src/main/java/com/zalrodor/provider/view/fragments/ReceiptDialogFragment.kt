/*
 * Shows a payment receipt as a dialog that sits near the bottom of the screen and cannot be
 * cancelled. newInstance packs a Receipt into the argument bundle. onCreateView styles the dialog
 * window and inflates the layout, and onViewCreated reads the same keys back into the text and
 * image views. show adds the fragment through a transaction and sets isShow, which
 * dismissAllowingStateLoss clears. onOkClick finishes the host activity and then dismisses the
 * dialog.
 */
package com.zalrodor.provider.view.fragments

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.zalrodor.provider.R
import com.zalrodor.provider.core.view.Font
import com.zalrodor.provider.core.view.ViewPumper
import com.zalrodor.provider.core.view.toCurrency
import com.zalrodor.provider.model.response.Receipt
import com.zalrodor.toolbox.getCompactColor

@Deprecated("")
internal class ReceiptDialogFragment : DialogFragment() {

    /**
     * Applies the R.style.MyDialog theme. onCreateView relies on this dialog existing and having a
     * window.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext(), R.style.MyDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        var layoutView = LayoutInflater.from(context).inflate(R.layout.dialog_receipt, container, false)
        // Throws if the dialog or its window is absent. The dialog?.window calls below configure
        // this same window.
        val window = dialog?.window!!
        window.setGravity(Gravity.BOTTOM)
        val back = ColorDrawable(Color.TRANSPARENT)
        // A transparent background inset by 24dp on every side, so the layout sits 24dp in from
        // the window edges. At 480 dpi that is 24 × 3 = 72px.
        val inset = InsetDrawable(back, convertDpToPixel(24f).toInt())

        this.dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.dialog?.window?.setBackgroundDrawable(inset)
        this.dialog?.window?.setGravity(Gravity.BOTTOM)
        this.dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // With bottom gravity, y moves the window up from the bottom edge: 48dp, or 144px at 480
        // dpi.
        val params = window.attributes
        params.y = convertDpToPixel(24f * 2).toInt()
        window.attributes = params

        ViewPumper.pump(layoutView, Font.Light)


        // Back presses and taps outside do not close the dialog, so the OK handler is the way out.
        setCancelable(false)


        return layoutView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val txtName = view.findViewById<TextView>(R.id.txt_name)
        val txtAmount = view.findViewById<TextView>(R.id.txt_amount)
        val txtTransaction = view.findViewById<TextView>(R.id.txt_transaction)
        val txtDate = view.findViewById<TextView>(R.id.txt_date)
        val txtState = view.findViewById<TextView>(R.id.txt_status)
        val imgState = view.findViewById<ImageView>(R.id.img_status)

        // Each cast expects the key and type written by newInstance, and a missing key makes the
        // cast fail. With no arguments at all, the views keep their layout defaults.
        arguments?.let {
            val isOk = it["_isOK"] as Boolean
            // Starts from the success text, icon and green colour, and swaps all three when the
            // status was not OK.
            var textResult = getString(R.string.zp_sdk_status_true)
            var iconResult = R.drawable.ic_sdk_ok
            var textColor = context!!.getCompactColor(R.color.zp_color_green)

            if (isOk.not()) {
                textResult = getString(R.string.zp_sdk_status_false)
                iconResult = R.drawable.ic_sdk_error
                textColor = context!!.getCompactColor(R.color.zp_color_red)
            }

            txtState.text = textResult
            txtState.setTextColor(textColor)
            imgState.setImageResource(iconResult)

            txtName.text = it["_name"] as String

            val amount = it["_amount"] as Long
            val toman = getString(R.string.zp_sdk_toman)
            txtAmount.text = amount.toCurrency(toman)

            txtTransaction.text = it["_transaction"] as String

            txtDate.text = it["_date"] as String

        }

        view.findViewById<View>(R.id.txt_ok).setOnClickListener(FragmentClickListener(this, 1))
    }


    fun show(manager: FragmentManager) {

        // commitAllowingStateLoss does not throw when the host has already saved its state. isShow
        // is set once the transaction is committed, before the dialog actually appears.
        val ft = manager.beginTransaction()
        ft.add(this, "ReceiptDialogFragment")
        ft.commitAllowingStateLoss()
        isShow = true

    }


    /**
     * Only this override clears isShow.
     */
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        isShow = false
    }

    private fun convertPixelsToDp(px: Float): Float {
        val resources = context!!.resources
        val metrics = resources.displayMetrics
        return px / (metrics.densityDpi / 160f)
    }

    /**
     * densityDpi / 160 gives pixels per dp. For example, 480 dpi gives 3, so 24dp becomes 72px.
     * The fragment must be attached, because context is asserted non-null.
     */
    private fun convertDpToPixel(dp: Float): Float {
        val resources = context!!.resources
        val metrics = resources.displayMetrics
        return dp * (metrics.densityDpi / 160f)
    }

    /**
     * True after show until dismissAllowingStateLoss runs.
     */
    var isShow = false


    companion object {

        @JvmStatic
        fun onOkClick(target: ReceiptDialogFragment, view: View) {
            // Finishes the host activity first, then removes the dialog without state checks.
            target.activity?.finish()
            target.dismissAllowingStateLoss()
        }

        /**
         * _isOK is true only for an exact status of OK. Every value is stored with
         * putSerializable, so onViewCreated reads each one back by key with a cast.
         */
        fun newInstance(receipt: Receipt) = ReceiptDialogFragment().apply {
            arguments = Bundle().apply {
                putSerializable("_isOK", receipt.status == "OK")
                putSerializable("_name", receipt.description)
                putSerializable("_amount", receipt.amount)
                putSerializable("_transaction", receipt.transactionID)
                putSerializable("_date", receipt.date)
            }
        }
    }

}
