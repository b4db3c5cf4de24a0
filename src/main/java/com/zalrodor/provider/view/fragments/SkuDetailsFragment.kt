/*
 * Shows a sku's detail form, sets up its name, email, mobile and description fields from the sku's
 * field settings, and requests a purchase authority when the user continues. The sku info is read
 * from the arguments in onCreateView before onViewCreated uses it, and each field's tag keeps its
 * status so processSku can later reject empty required fields. A coupon picked in the bottom sheet
 * is kept in skuCoupon, and its code goes with the authority request. The companion's static
 * functions take the fragment as target, so code outside the class can trigger its private
 * actions.
 */
package com.zalrodor.provider.view.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.ViewModelProvider
import com.zalrodor.billing.purchase.AuthorityPurchase
import com.zalrodor.billing.sku.SkuCoupon
import com.zalrodor.provider.R
import com.zalrodor.provider.core.model.EXTRA_SERIALIZED_OBJECT
import com.zalrodor.provider.core.model.toDeserialize
import com.zalrodor.provider.core.view.ButtonProgress
import com.zalrodor.provider.model.response.SkuInfo
import com.zalrodor.provider.model.response.getCaption
import com.zalrodor.provider.view.bottomSheets.SkuCouponBottomSheet
import com.zalrodor.provider.viewModel.SkuDetailsFragmentViewModel
import com.zalrodor.toolbox.SdkExceptionParser
import com.zalrodor.toolbox.toHidden

class SkuDetailsFragment : BaseFragment() {

    private var skuInfo: SkuInfo? = null
    private var viewModel: SkuDetailsFragmentViewModel? = null
    private var skuCoupon: SkuCoupon? = null

    override fun getLayout(viewGroup: ViewGroup?): Int = R.layout.fragment_sku_details

    /**
     * Runs before onViewCreated. skuInfo stays null when the argument is missing, which leaves
     * every field unmarked. The view model is scoped to this fragment.
     */
    override fun onCreateView(view: View) {
        //read args and extract sku details
        skuInfo = arguments?.getString(EXTRA_SERIALIZED_OBJECT)?.toDeserialize(SkuInfo::class.java)
        //init view model
        viewModel = ViewModelProvider(this)[SkuDetailsFragmentViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val requireField = this.skuInfo?.requireField
        // Without field settings no tag is set, so processSku never blocks on an empty field.
        if (requireField != null) {
            //present require fields
            requireView().findViewById<AppCompatEditText>(R.id.edt_name).presentEditTextAsRequireField(requireField.name)
            requireView().findViewById<AppCompatEditText>(R.id.edt_email).presentEditTextAsRequireField(requireField.email)
            requireView().findViewById<AppCompatEditText>(R.id.edt_mobile).presentEditTextAsRequireField(requireField.mobile)
            requireView().findViewById<AppCompatEditText>(R.id.edt_description).presentEditTextAsRequireField(requireField.description)
        }
        //attach listener
        requireView().findViewById<ButtonProgress>(R.id.btn_continue).setOnClickListener(SkuDetailsClickListener(this, 0))
        requireView().findViewById<LinearLayout>(R.id.coupon_layout).setOnClickListener(SkuDetailsClickListener(this, 1))
    }

    private fun hideSoftKeyboard() {
        view ?: return
        val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        val windowToken = view!!.windowToken
        inputMethodManager?.hideSoftInputFromWindow(windowToken, 0)

    }

    private fun showCouponBottomSheet() {
        val bundle = Bundle().apply {
            putString(SkuCouponBottomSheet.EXTRA_SKU_ID, skuInfo?.skuId)
        }
        val couponBottomSheet = SkuCouponBottomSheet().apply {
            arguments = bundle
        }
        couponBottomSheet.show(childFragmentManager)
        couponBottomSheet.observer = SkuDetailsObserver(this, 0)

    }

    /**
     * Returns true only for a field tagged required whose text is empty. Hidden or untagged fields
     * never fail here.
     */
    private fun isEmptyAndRequireStatus(edt: EditText): Boolean {

        return when {
            edt.tag == SkuInfo.Status.required && edt.text.isEmpty() -> true
            else -> false
        }
    }

    /**
     * Checks run in the order name, mobile, email, description. The first failure shows its own
     * message and stops, so only one error appears at a time.
     */
    private fun processSku() {
        if (isEmptyAndRequireStatus(requireView().findViewById(R.id.edt_name))) {
            Toast.makeText(requireContext(), getString(R.string.zp_sdk_sku_payment_provider_name_require_err), Toast.LENGTH_SHORT).show()
            return
        }
        if (isEmptyAndRequireStatus(requireView().findViewById(R.id.edt_mobile))) {
            Toast.makeText(requireContext(), getString(R.string.zp_sdk_sku_payment_provider_mobile_require_err), Toast.LENGTH_SHORT).show()
            return
        }
        if (isEmptyAndRequireStatus(requireView().findViewById(R.id.edt_email))) {
            Toast.makeText(requireContext(), getString(R.string.zp_sdk_sku_payment_provider_email_require_err), Toast.LENGTH_SHORT).show()
            return
        }
        if (isEmptyAndRequireStatus(requireView().findViewById(R.id.edt_description))) {
            Toast.makeText(requireContext(), getString(R.string.zp_sdk_sku_payment_provider_desc_err), Toast.LENGTH_SHORT).show()
            return
        }
        // The progress stays visible until onSkuAuthorityResult reports an error. On success the
        // result is handed back instead.
        fadeProgressVisible(true)
        hideSoftKeyboard()
        viewModel?.getAuthority(
            skuInfo?.skuId ?: "0",
            requireView().findViewById<AppCompatEditText>(R.id.edt_name).text.toString(),
            requireView().findViewById<AppCompatEditText>(R.id.edt_mobile).text.toString(),
            requireView().findViewById<AppCompatEditText>(R.id.edt_email).text.toString(),
            requireView().findViewById<AppCompatEditText>(R.id.edt_description).text.toString(),
            skuCoupon?.code
        )
            ?.observe(viewLifecycleOwner, SkuDetailsObserver(this, 1))

    }

    /**
     * A null setting leaves the field untouched. A hidden status hides it. Any other status is
     * stored in the tag and added to the hint: placeholder "Email" with caption "X" gives "Email
     * (X)".
     */
    private fun EditText.presentEditTextAsRequireField(requireField: SkuInfo.Field?) {
        requireField ?: return
        when (requireField.status) {
            SkuInfo.Status.hidden -> this.toHidden(true)
            else -> {
                this.tag = requireField.status
                this.hint = "${requireField.placeholder} (${requireField.status.getCaption()})"
            }
        }

    }


    companion object {
        const val ACTION_SKU_AUTHORITY_RETRIEVED = "ACTION_SKU_AUTHORITY_RETRIEVED"

        @JvmStatic
        fun onSubmitClicked(target: SkuDetailsFragment, view: View) = target.processSku()

        @JvmStatic
        fun onCouponClicked(target: SkuDetailsFragment, view: View) = target.showCouponBottomSheet()

        @JvmStatic
        fun onCouponChanged(target: SkuDetailsFragment, coupon: SkuCoupon?) = target.run {
            fragmentManager?.findFragmentByTag(PaymentHeaderFragment.NAME)?.let { fragment ->
                (fragment as PaymentHeaderFragment).invalidateAmountWithDiscount(coupon?.discount)
            }
            skuCoupon = coupon
            requireView().findViewById<View>(R.id.coupon_layout).toHidden(true)
        }

        @JvmStatic
        fun onSkuAuthorityResult(target: SkuDetailsFragment, result: Result<String>?) = target.run {
                result ?: return@run
                val authority: String? = result.getOrNull()
                val error = result.exceptionOrNull()
                if (error == null) {
                    setResult(Intent(ACTION_SKU_AUTHORITY_RETRIEVED).apply {
                        this.putExtra("EXTRA_PURCHASE_REQUEST", AuthorityPurchase(authority))
                    })
                    return@run
                } else {
                    val error = SdkExceptionParser().parse(error)
                    Toast.makeText(context, error.zalroDorLocalMessage, Toast.LENGTH_LONG).show()
                    fadeProgressVisible(false)
                }
        }
    }

}
