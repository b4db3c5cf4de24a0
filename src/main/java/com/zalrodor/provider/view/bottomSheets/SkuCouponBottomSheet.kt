/*
 * Collects a coupon code for an SKU and validates it through the view model. The continue button
 * gets a listener built with the sheet and the SKU id. The companion functions read the typed code
 * and start validation. When a result arrives they hide progress, show a toast, and either clear
 * the field or pass the coupon to observer and dismiss the sheet.
 */
package com.zalrodor.provider.view.bottomSheets

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zalrodor.billing.sku.SkuCoupon
import com.zalrodor.provider.R
import com.zalrodor.provider.core.view.ButtonProgress
import com.zalrodor.provider.viewModel.CouponBottomSheetViewModel

internal class SkuCouponBottomSheet : BaseBottomSheet() {

    private var viewModel: CouponBottomSheetViewModel? = null

    /**
     * Set by the caller; only a validated, non-null coupon reaches it.
     */
    var observer: Observer<in SkuCoupon>? = null


    override fun getLayout(viewGroup: ViewGroup): Int = R.layout.bottomsheet_sku_coupon

    override fun onCreateView(view: View) {
        viewModel = ViewModelProvider(this)[CouponBottomSheetViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing SKU id is used as an empty string rather than stopping the setup.
        val skuId = arguments?.getString(EXTRA_SKU_ID) ?: ""

        getView()?.findViewById<ButtonProgress>(R.id.btn_continue)!!
            .setOnClickListener(BottomSheetClickListener(this, skuId, 0))
    }

    @SuppressLint("FragmentLiveDataObserve")
    private fun validateCoupon(skuId: String, coupon: String) {
        // An empty field does nothing and leaves progress hidden; a code made only of spaces is
        // not empty and is sent for validation.
        if (coupon.isEmpty()) return

        view?.findViewById<ButtonProgress>(R.id.btn_continue)!!.setProgressVisibility(true)
        viewModel?.validate(skuId, coupon)?.observe(this, BottomSheetResultObserver(this, 0))
    }

    private fun update() = view?.findViewById<AppCompatEditText>(R.id.edt_coupon)!!.text.toString()

    companion object {

        const val EXTRA_SKU_ID: String = "EXTRA_SKU_ID"

        @JvmStatic
        fun onCouponButtonClick(target: SkuCouponBottomSheet, skuId: String, view: View) =
            target.validateCoupon(skuId, target.update())

        @JvmStatic
        fun onCouponValidated(target: SkuCouponBottomSheet, result: Result<SkuCoupon?>?) = target.run {
            view?.findViewById<ButtonProgress>(R.id.btn_continue)!!.setProgressVisibility(false)
            // A null result, a failed result and a null coupon all take the failure path.
            val coupon = result?.getOrNull()
            if (coupon == null) {
                Toast.makeText(
                    requireContext(), getString(R.string.zp_sdk_coupon_failure), Toast.LENGTH_SHORT
                ).show()
                view?.findViewById<AppCompatEditText>(R.id.edt_coupon)!!.text?.clear()
                return@run
            }

            Toast.makeText(
                requireContext(), getString(R.string.zp_sdk_coupon_success), Toast.LENGTH_SHORT
            ).show()

            // The observer is told before the sheet is dismissed.
            observer?.onChanged(coupon)
            dismissAllowingStateLoss()
        }
    }
}
