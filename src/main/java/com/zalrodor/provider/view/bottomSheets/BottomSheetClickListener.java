/*
 * Routes a view click to one of two static fragment handlers chosen by caseId, passing along the
 * stored fragment, the argument and the clicked view.
 */
package com.zalrodor.provider.view.bottomSheets;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.zalrodor.provider.model.response.AuthorityInfo;
import com.zalrodor.provider.view.fragments.payment.ContractFragment;

import java.io.Serializable;

public final class BottomSheetClickListener
        implements View.OnClickListener {
    // Selects which click handler receives the event.
    public final int caseId;
    public final Fragment target;
    public final Serializable argument;

    @Override
    public final void onClick(View view) {
        // Case 0 treats target as a SkuCouponBottomSheet and argument as a String; any other
        // caseId, such as 1 or -3, goes to the pay handler, so target and argument must match the
        // chosen case or a ClassCastException is thrown.
        switch (this.caseId) {
            case 0:
                SkuCouponBottomSheet.onCouponButtonClick((SkuCouponBottomSheet) this.target, (String) this.argument, view);
                break;
            default:
                ContractFragment.onPayClicked((ContractFragment) this.target, (AuthorityInfo.PaymentProvider) this.argument, view);
        }
    }

    public BottomSheetClickListener(Fragment target, Serializable argument, int caseId) {
        this.caseId = caseId;
        this.target = target;
        this.argument = argument;
    }
}
